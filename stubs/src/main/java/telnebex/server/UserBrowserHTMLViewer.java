/*
 * Stand-in for the object server program's HTML viewer class, which is not part of this project.
 * Init.objectBrowserInit names it by class name and makes it the viewer class; it only has to exist
 * so that start-up runs. It is no telnebex.api.HTMLViewer (this module is built before the API), so
 * showing a page after that start fails.
 */
package telnebex.server;

public class UserBrowserHTMLViewer {
}
