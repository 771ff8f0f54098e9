/*
 * Stand-in for the object server's main bean (a class of the server program, not of this
 * project). Outside that server there is no bridge bean.
 */
package telnebex.ejbean;

public class NEOOMMainBean {
    public static Object getBridgeBean() throws Exception {
        throw new Exception("no bridge bean outside the object server");
    }
}
