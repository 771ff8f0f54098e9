/*
 * Stand-in for the object server's executor log of web requests (a class of the server program,
 * not of this project). MethodInvocation only tests for it to choose the server-internal path.
 */
package telnebex.server;

public class WebExecutorLog {
}
