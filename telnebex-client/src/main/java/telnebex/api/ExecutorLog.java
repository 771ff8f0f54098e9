/*
 * Receives what an Executor does: the result of its request, or the error it met.
 */
package telnebex.api;

public interface ExecutorLog {
    void done(MIMEObject result);

    void done();

    void err(Exception e);
}
