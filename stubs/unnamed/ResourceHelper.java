/*
 * Stands in for the per-thread TypedValue cache of androidx ResourcesCompat, which
 * DateeUtils.getPrimaryColor reads before it asks the resources for the colour.
 */
package unnamed;

public final class ResourceHelper {
    public static final ThreadLocal typedValueCache = new ThreadLocal();
}
