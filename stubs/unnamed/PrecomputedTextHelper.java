/*
 * Stands in for the core library's PrecomputedText helpers (API 29 and up): a params builder for
 * a paint, and building it.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;
public final class PrecomputedTextHelper {

    public static PrecomputedText.Params.Builder newBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
