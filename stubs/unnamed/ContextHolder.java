/*
 * Stands in for the context holder that Play In-App Review's factory takes (FrontPage and
 * PhotoBlockData build one for the rating prompt).
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
