/*
 * The range type http://www.telnebex.org/rdf/Date (NetDB.initDB): a value of this type is sent as
 * a form field, as the text that Parameters holds.
 */
package telnebex.api;

import telnebex.rdf.RDFClass;

public class DateType extends RDFClass {
}
