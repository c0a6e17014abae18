/*
 * Listener that gets session events and a session result through separate methods.
 */
package unnamed;

public interface SessionCallbacks {
    void onEvent(SessionEvent event);

    void onResult(SessionResult result);
}
