/*
 * Stand-in for a Google Mobile Ads preloader of one ad format. There is no ad network here, so it
 * holds its format and never has an ad.
 */
package unnamed;

import android.content.Context;

public final class AdPreloader {

    public final AdKind kind;

    public AdPreloader(Context context, AdKind kind) {
        this.kind = kind;
    }
}
