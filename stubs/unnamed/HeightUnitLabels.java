/*
 * Stands in for the layout library's names of its easing curves, by index.
 */
package unnamed;
public final class HeightUnitLabels {
    public static final String[] labels = {"standard", "accelerate", "decelerate", "linear"};
}
