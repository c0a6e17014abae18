/*
 * Reads a view's styled XML attributes into public fields. readAttributes obtains the TypedArray
 * for StyleableArrays.style and visits only the indices that are actually present. It maps each
 * index through ATTR_INDEX_MAP to a case that stores the value, using the field's current value as
 * the default.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;

public final class StyleAttributes {
    public float alphaValue;
    public int integerValue;
    public float scaleX;
    public int intValue;
    public float floatValue;
    public int sizeMode;
    public int integerValue2;
    public String resourceName;
    public int resourceId;
    /**
     * Maps a styleable index to a case number from 1 to 10; get returns 0 for an index not in the
     * map, which matches no case, so that attribute is ignored.
     */
    public static final SparseIntArray ATTR_INDEX_MAP = new SparseIntArray();
    static {
        ATTR_INDEX_MAP.append(3, 1);
        ATTR_INDEX_MAP.append(5, 2);
        ATTR_INDEX_MAP.append(9, 3);
        ATTR_INDEX_MAP.append(2, 4);
        ATTR_INDEX_MAP.append(1, 5);
        ATTR_INDEX_MAP.append(0, 6);
        ATTR_INDEX_MAP.append(4, 7);
        ATTR_INDEX_MAP.append(8, 8);
        ATTR_INDEX_MAP.append(7, 9);
        ATTR_INDEX_MAP.append(6, 10);
    }
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,  StyleableArrays.style);
        // getIndexCount counts only the attributes set in XML or in the style, so unset attributes
        // leave their fields unchanged.
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
              switch (ATTR_INDEX_MAP.get(attr)) {
                  case 1:
                      floatValue = a.getFloat(attr, floatValue);
                      break;
                  case 2:
                      intValue = a.getInt(attr, intValue);
                      break;
                  case 3:
                      int eventUnit = 0;
                      // Type 3 is TypedValue.TYPE_STRING. Any other type is read as an integer and
                      // used as an index into HeightUnitLabels.labels.
                      int type = a.peekValue(attr).type;
                      if (type == 3) {
                          String unitString = a.getString(attr);
                      } else {
                          eventUnit = a.getInteger(attr, eventUnit);
                          String unitString = HeightUnitLabels.labels[eventUnit];
                      }
                      break;
                  case 4:
                      a.getInt(attr, 0);
                      break;
                  case 5:
                      sizeMode = DimensionReader.lookupId(a, attr, sizeMode);
                      break;
                  case 6:
                      integerValue = a.getInteger(attr, integerValue);
                      break;
                  case 7:
                      scaleX = a.getFloat(attr, scaleX);
                      break;
                  case 8:
                      integerValue2 = a.getInteger(attr, integerValue2);
                      break;
                  case 9:
                      alphaValue = a.getFloat(attr, alphaValue);
                      break;
                  case 10:
                      // A TYPE_REFERENCE (1) value gives resourceId directly. A string with "/"
                      // after its first character, such as "@id/x", is also resolved to an id, and
                      // an unresolved value gives -1.
                      type = a.peekValue(attr).type;
                      if (type == 1) {
                          resourceId = a.getResourceId(attr, -1);
                      } else {
                          if (type == 3) {
                              resourceName = a.getString(attr);
                              if (resourceName.indexOf("/") > 0) {
                                  resourceId = a.getResourceId(attr, -1);
                              }
                          } else {
                              a.getInteger(attr, resourceId);
                          }
                      }
                      break;
              }
        }
        // The TypedArray is recycled after the loop, since obtainStyledAttributes hands out pooled
        // arrays; a must not be used after this.
        a.recycle();
    }
}
