package unnamed;

import android.net.Uri;

public final class MeasurementFlags2 {
    public static final FlagValue syntheticDataMitigation;

    static {
        Uri uri = FlagUris.defaultUri();
        syntheticDataMitigation = new FlagBuilder(uri, false, true).booleanFlag("measurement.collection.synthetic_data_mitigation", false);
    }
}
