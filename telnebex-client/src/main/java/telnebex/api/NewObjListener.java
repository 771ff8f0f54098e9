/*
 * Told about each new object of the class it listens to.
 */
package telnebex.api;

public interface NewObjListener {
    void newObject(Object obj);
}
