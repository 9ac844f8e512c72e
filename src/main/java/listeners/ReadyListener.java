/*
 * A single callback with no arguments, which signals readiness.
 */
package listeners;

public interface ReadyListener {
    void onReady();
}
