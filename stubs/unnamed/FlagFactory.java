/*
 * Stands in for the measurement flag factory bound to the flag service's content URI; booleanFlag
 * makes a flag with its default. The two options concern the flag service, which this build
 * lacks.
 */
package unnamed;

import android.net.Uri;
public final class FlagFactory {
    public final Uri uri;

    public FlagFactory(Uri uri, boolean option1, boolean option2) {
        this.uri = uri;
    }

    public FlagValue booleanFlag(String name, boolean defaultValue) {
        return new FlagValue(name, defaultValue);
    }
}
