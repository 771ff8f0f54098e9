/*
 * Runs a no-argument method on a target in its own thread and waits for it at most a given time.
 */
package telnebex.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodExecutor {

    /**
     * @param timeoutMillisecs the longest wait; 0 or less waits without limit
     * @throws TimeoutException when the call is still running after the wait; it is interrupted
     * @throws Exception the exception the method threw
     */
    public static Object enforceTimeout(final Object target, final Method method, int timeoutMillisecs)
            throws Exception {
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = method.invoke(target);
            } catch (InvocationTargetException e) {
                error[0] = e.getTargetException();
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "MethodExecutor " + method.getName());
        thread.start();
        thread.join(Math.max(timeoutMillisecs, 0));
        if (thread.isAlive()) {
            thread.interrupt();
            throw new TimeoutException();
        }
        if (error[0] instanceof Exception)
            throw (Exception) error[0];
        if (error[0] != null)
            throw new Exception(error[0]);
        return result[0];
    }
}
