/*
 * Stands in for the slide-to-close library's listener: onRefresh is the screen slid closed.
 */
package unnamed;

public interface RefreshListener {
    void onRefresh();
}
