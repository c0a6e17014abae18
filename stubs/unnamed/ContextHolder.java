/*
 * Stand-in for Play In-App Review's holder of the context the review manager is made with.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
