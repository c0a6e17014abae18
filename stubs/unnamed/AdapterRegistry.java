/*
 * Stand-in for the Google Mobile Ads mediation adapter registry; there are no adapters here.
 */
package unnamed;

public final class AdapterRegistry {
}
