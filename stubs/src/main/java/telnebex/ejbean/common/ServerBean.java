/*
 * Stand-in for the object server's server bean (a class of the server program, not of this
 * project); its callers only name it as the category of their log.
 */
package telnebex.ejbean.common;

public interface ServerBean {
}
