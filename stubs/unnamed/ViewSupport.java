/*
 * Stand-in for androidx ViewCompat's static map of views.
 */
package unnamed;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
