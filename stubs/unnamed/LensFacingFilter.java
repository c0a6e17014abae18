/*
 * Stands in for CameraX's lens-facing camera filter.
 */
package unnamed;

public final class LensFacingFilter {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public final int lensFacing;

    public LensFacingFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
