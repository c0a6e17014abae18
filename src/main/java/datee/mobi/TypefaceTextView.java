/*
 * Shows a TextView in the font file named by a custom XML attribute. Each asset path is loaded
 * once and kept in a static cache shared by all instances.
 */
package datee.mobi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class TypefaceTextView extends TextView {

    public static HashMap typefaceCache;

    public TypefaceTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        // The cache is created lazily by the first instance and then reused by every later one.
        if (typefaceCache == null) {
            typefaceCache = new HashMap();
        }

        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TypefaceTextView);
        if (attributes != null) {
            // Index 0 of the styleable holds the asset path. Without it, the default typeface
            // stays.
            String assetFontPath = attributes.getString(0);
            if (assetFontPath != null) {
                Typeface typeface;
                if (typefaceCache.containsKey(assetFontPath)) {
                    typeface = (Typeface) typefaceCache.get(assetFontPath);
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetFontPath);
                    typefaceCache.put(assetFontPath, typeface);
                }
                setTypeface(typeface);
            }
            // recycle returns the TypedArray to the system pool, so it must not be used after this
            // call.
            attributes.recycle();
        }

    }
}
