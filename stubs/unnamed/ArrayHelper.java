/*
 * Stands in for Kotlin's listOf(vararg) as CameraX calls it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayHelper {
    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
