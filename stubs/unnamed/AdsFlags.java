/*
 * Stand-in for the Google Mobile Ads client flags. There is no flag service to load, so init
 * does nothing and every flag keeps its default.
 */
package unnamed;

import android.content.Context;

public final class AdsFlags {

    public static final FlagDefinition backgroundInit = FlagDefinition.create("background_init", false);

    public static void init(Context context) {
    }
}
