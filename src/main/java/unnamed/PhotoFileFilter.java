/*
 * Accepts the cached photo files of one user ("uPhoto.<user id>.<timestamp>...").
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PhotoFileFilter implements FilenameFilter {
    public final String userId;

    public PhotoFileFilter(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.contains("uPhoto." + userId + ".");
    }
}
