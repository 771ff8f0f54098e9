/*
 * Runs a bookmark through an Executor and keeps its result or error.
 */
package telnebex.api;

/**
 * Passed to the Executor as its ExecutorLog, so the Executor's done and err calls fill _result and
 * _error; read them through getResult and getError after executeIt.
 */
public class BasicExecutorLog implements ExecutorLog {
    Bookmark _bookmark;
    int _timeout;
    HTMLViewer _viewer;
    boolean _wantResult;
    Executor _executor;
    MIMEObject _result;
    Exception _error;

    public BasicExecutorLog(Bookmark bookmark, int timeout, HTMLViewer viewer, boolean wantResult) {
        _bookmark = bookmark;
        _timeout = timeout;
        _viewer = viewer;
        _wantResult = wantResult;
    }

    public void setBookmark(Bookmark bookmark) {
        _bookmark = bookmark;
    }

    /**
     * Both fields are cleared first so that a second run does not report the previous run's result
     * or error. A negative timeout, such as -1, becomes Executor.NO_TIMEOUT.
     */
    public void executeIt() {
        _result = null;
        _error = null;
        _executor = new Executor(_bookmark.getURL(), this, _timeout < 0 ? Executor.NO_TIMEOUT : _timeout, _viewer, _wantResult);
        _executor.execute();
    }

    public Executor getExecutor() {
        return _executor;
    }

    public MIMEObject getResult() {
        return _result;
    }

    public Exception getError() {
        return _error;
    }

    public void done(MIMEObject result) {
        _result = result;
    }

    /**
     * Finishing without a result leaves _result null.
     */
    public void done() {
    }

    public void err(Exception e) {
        _error = e;
    }
}
