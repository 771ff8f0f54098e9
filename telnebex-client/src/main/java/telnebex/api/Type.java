/*
 * The range type of a method parameter: how its value is read from the parameters, its Java and
 * form types. RDFClass implements it; the usual range types (StringType, FileType...) refine it.
 */
package telnebex.api;

import telnebex.rdf.NSParameter;

public interface Type {
    Object getValue(NSParameter parameter, Parameters params) throws Exception;

    String getJavaType();

    String getJavaSimpleType();

    String getFormType();

    String getStringToTypeOp();

    String getDefaultValue();

    /** 1 or 2: the value goes as a form field; 3: the value is a file sent in a multipart form. */
    int needsFormType();
}
