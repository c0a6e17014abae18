/*
 * Stands in for the layout library's styleable attribute list. Its attributes aren't part of this
 * build, so the list is empty and no attribute is read.
 */
package unnamed;
public final class StyleableArrays {
    public static final int[] style = new int[0];
}
