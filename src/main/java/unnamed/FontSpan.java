/*
 * A text span drawn in the given typeface: the typeface span of app.datee.core.DateeUtils, made
 * from the typeface alone.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontSpan extends app.datee.core.DateeUtils.CustomTypefaceSpan {

    public FontSpan(Typeface typeface) {
        super("", typeface);
    }
}
