/*
 * Stand-in for the object server's logger (a class of the server program, not of this project):
 * logs through java.util.logging under the name of the class it is got for.
 */
package telnebex.log;

import java.util.logging.Logger;

public class NSLogger {
    private final Logger logger;

    private NSLogger(Logger logger) {
        this.logger = logger;
    }

    public static NSLogger getLogger(Class<?> cls) {
        return new NSLogger(Logger.getLogger(cls.getName()));
    }

    public void debug(String message) {
        logger.fine(message);
    }
}
