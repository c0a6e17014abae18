/*
 * Builds one boolean flag, default true, from the provider's content URI when the class first
 * loads.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags {
    public static final FlagValue DEEPLINK_FLAG;

    static {
        Uri uri = UriProvider.getContentUri();
        DEEPLINK_FLAG = new FlagFactory(uri, false, true).booleanFlag("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);
    }
}
