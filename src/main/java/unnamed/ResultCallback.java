/*
 * Callback with separate methods for a successful result and for cancellation.
 */
package unnamed;

public interface ResultCallback {
    void onCancelled();

    void onSuccess(Object obj);
}
