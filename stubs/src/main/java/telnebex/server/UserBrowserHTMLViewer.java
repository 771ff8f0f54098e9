/*
 * Stand-in for the object server program's HTML viewer class, which is not part of this project.
 * Init.objectBrowserInit names it by class name; it only has to exist so that start-up runs.
 */
package telnebex.server;

public class UserBrowserHTMLViewer {
}
