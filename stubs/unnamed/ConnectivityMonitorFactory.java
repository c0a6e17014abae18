/*
 * Stands in for Glide's ConnectivityMonitorFactory (no network monitoring here).
 */
package unnamed;

public final class ConnectivityMonitorFactory {
}
