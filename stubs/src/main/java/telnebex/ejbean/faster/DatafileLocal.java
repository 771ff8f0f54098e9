/*
 * Stand-in for the object server's local datafile bean (a class of the server program, not of
 * this project): an interface that its callers hand in.
 */
package telnebex.ejbean.faster;

public interface DatafileLocal {
    /** The datafile's ID in the study's DDI (fileDscr ID), such as F1. */
    String getDdiDatafileID();
}
