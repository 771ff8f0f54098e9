package telnebex.util;

/** Thrown when a wait or a call runs past its time limit. */
public class TimeoutException extends Exception {
    public TimeoutException() {
        super("timed out");
    }
}
