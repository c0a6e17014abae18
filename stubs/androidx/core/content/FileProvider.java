/*
 * Stands in for androidx.core.content.FileProvider's getUriForFile: maps a file under one of the
 * app's own storage roots (files, cache, external files, external cache) to a content Uri of the
 * given authority, "content://<authority>/<root name>/<path below the root>". The root containing
 * the file with the longest path wins.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put("files", context.getFilesDir());
        roots.put("cache", context.getCacheDir());
        roots.put("external_files", context.getExternalFilesDir(null));
        roots.put("external_cache", context.getExternalCacheDir());
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String bestName = null;
        String bestPath = null;
        for (Map.Entry<String, File> root : roots.entrySet()) {
            if (root.getValue() == null) {
                continue;
            }
            String rootPath;
            try {
                rootPath = root.getValue().getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if ((path.equals(rootPath) || path.startsWith(rootPath + "/")) && (bestPath == null || rootPath.length() > bestPath.length())) {
                bestName = root.getKey();
                bestPath = rootPath;
            }
        }
        if (bestPath == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String below = path.length() > bestPath.length() ? path.substring(bestPath.length() + 1) : "";
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(below, "/")).build();
    }
}
