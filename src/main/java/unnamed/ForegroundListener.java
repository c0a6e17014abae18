/*
 * Hears the foreground state changes that ActivityTracker reports.
 */
package unnamed;

public interface ForegroundListener {
    void onChanged(boolean foreground);
}
