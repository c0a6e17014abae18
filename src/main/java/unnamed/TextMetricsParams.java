/*
 * Value object holding the paint, text direction, break strategy and hyphenation frequency used to
 * measure text. It is built either from raw values or from a platform PrecomputedText.Params.
 * equals and hashCode read individual paint attributes rather than comparing paint objects, so two
 * params with distinct but identically configured paints compare equal. toString lists those
 * attributes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextMetricsParams {
    /**
     * The paint is kept by reference, so later changes to it alter equality and hash results.
     */
    public final TextPaint paint;
    public final TextDirectionHeuristic direction;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            PrecomputedTextHelper.build(PrecomputedTextHelper.newBuilder(paint).setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency).setTextDirection(direction));
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Takes each of the four values from the platform params getters.
     */
    public TextMetricsParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Compares field by field and returns false at the first difference.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TextMetricsParams)) {
            return false;
        } else {
            TextMetricsParams other = (TextMetricsParams) obj;
            Paint otherPaint = other.paint;
            // Cheap integer checks run before any paint getter is called.
            if (this.breakStrategy != other.breakStrategy || this.hyphenationFrequency != other.hyphenationFrequency) {
                return false;
            } else if (this.paint.getTextSize() != otherPaint.getTextSize()) {
                return false;
            } else if (this.paint.getTextScaleX() != otherPaint.getTextScaleX()) {
                return false;
            } else if (this.paint.getTextSkewX() != otherPaint.getTextSkewX()) {
                return false;
            } else if (this.paint.getLetterSpacing() != otherPaint.getLetterSpacing()) {
                return false;
            } else if (!TextUtils.equals(this.paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())) {
                return false;
            } else if (this.paint.getFlags() != otherPaint.getFlags() || this.paint.isElegantTextHeight() != otherPaint.isElegantTextHeight()) {
                return false;
            } else if (!this.paint.getTextLocales().equals(otherPaint.getTextLocales())) {
                return false;
            } else {
                Typeface typeface = this.paint.getTypeface();
                // A null typeface matches only another null; otherwise Typeface.equals decides.
                if (typeface == null) {
                    typeface = otherPaint.getTypeface();
                    if (typeface != null) {
                        return false;
                    }
                } else if (!typeface.equals(otherPaint.getTypeface())) {
                    return false;
                }
                // Direction is compared by reference, so both params must hold the same heuristic
                // object.
                return this.direction == other.direction;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The ints and floats are autoboxed so that Objects.hash can combine them in this fixed
        // order.
        Object[] hashObjects = new Object[11];
        hashObjects[0] = this.paint.getTextSize();
        hashObjects[1] = this.paint.getTextScaleX();
        hashObjects[2] = this.paint.getTextSkewX();
        hashObjects[3] = this.paint.getLetterSpacing();
        hashObjects[4] = this.paint.getFlags();
        hashObjects[5] = this.paint.getTextLocales();
        hashObjects[6] = this.paint.getTypeface();
        hashObjects[7] = this.paint.isElegantTextHeight();
        hashObjects[8] = this.direction;
        hashObjects[9] = this.breakStrategy;
        hashObjects[10] = this.hyphenationFrequency;
        return Objects.hash(hashObjects);
    }

    @Override
    public final String toString() {
        // Builds one string of labelled values, e.g. {textSize=14.0, textScaleX=1.0, ...}, and
        // appends it after the opening brace.
        StringBuilder builder = new StringBuilder("{");
        String text = "textSize=";
        text = text + this.paint.getTextSize();
        text = text + ", textScaleX=" + this.paint.getTextScaleX();
        text = text + ", textSkewX=" + this.paint.getTextSkewX();
        text = text + ", letterSpacing=" + this.paint.getLetterSpacing();
        text = text + ", elegantTextHeight=" + this.paint.isElegantTextHeight();
        text = text + ", textLocale=" + this.paint.getTextLocales();
        text = text + ", typeface=" + this.paint.getTypeface();
        text = text + ", variationSettings=" + this.paint.getFontVariationSettings();
        text = text + ", textDir=" + this.direction;
        text = text + ", breakStrategy=" + this.breakStrategy;
        text = text + ", hyphenationFrequency=" + this.hyphenationFrequency;
        text = text + "}";
        builder.append(text);
        return builder.toString();
    }
}
