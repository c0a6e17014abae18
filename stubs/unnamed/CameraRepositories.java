/*
 * Stands in for CameraX's per-device store of lifecycle camera repositories.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CameraRepositories {
    public static final LinkedHashMap repositories = new LinkedHashMap();
}
