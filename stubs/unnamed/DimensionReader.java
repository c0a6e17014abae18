/*
 * Stands in for the layout library's attribute reader: lookupId gives the resource id of a
 * reference value, else the value as an int, else the default.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.TypedValue;
public final class DimensionReader {

    public static int lookupId(TypedArray array, int index, int defaultValue) {
        TypedValue value = array.peekValue(index);
        if (value != null && value.type == TypedValue.TYPE_REFERENCE) {
            return array.getResourceId(index, defaultValue);
        }
        return array.getInt(index, defaultValue);
    }
}
