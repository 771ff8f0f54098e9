/*
 * The range type http://www.telnebex.org/rdf/Float (NetDB.initDB): a value of this type is sent as
 * a form field, as the text that Parameters holds.
 */
package telnebex.api;

import telnebex.rdf.RDFClass;

public class FloatType extends RDFClass {
}
