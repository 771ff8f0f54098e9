/*
 * An operation that runs on the client when a method invocation is loaded into the operations DB
 * (Protocol.getOpsDB, MethodInvocation.localExecute); its classes are mapped by Init.clientInit.
 */
package telnebex.api;

import telnebex.rdf.RDFObject;

public abstract class Operation extends RDFObject {
    public abstract void execute() throws Exception;
}
