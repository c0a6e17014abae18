/*
 * Stands in for the flag service's content URI. No such provider exists in this build, so the URI
 * is empty.
 */
package unnamed;

import android.net.Uri;
public final class UriProvider {

    public static Uri getContentUri() {
        return Uri.EMPTY;
    }
}
