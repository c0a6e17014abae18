/*
 * Defines one boolean flag, defaulting to false, that is read through a factory bound to the
 * content URI from UriProvider and built once when the class loads.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags2 {
    public static final FlagValue syntheticDataMitigation;

    static {
        Uri uri = UriProvider.getContentUri();
        syntheticDataMitigation = new FlagFactory(uri, false, true).booleanFlag("measurement.collection.synthetic_data_mitigation", false);
    }
}
