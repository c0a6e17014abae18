/*
 * Stands in for CameraX's CameraSelector: a camera is chosen when every filter accepts its lens.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class LensSelector {
    public final LinkedHashSet filters;

    public LensSelector(LinkedHashSet filters) {
        this.filters = filters;
    }

    public boolean matches(int lensFacing) {
        for (Object filter : filters) {
            if (((LensFacingFilter) filter).lensFacing != lensFacing) {
                return false;
            }
        }
        return true;
    }
}
