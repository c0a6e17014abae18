/*
 * Signal provider that loads JSON settings once in its constructor and hands out an already
 * completed future for them, unless a flag turns the signal off.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class SettingsProvider implements SignalProvider {
    public final JSONObject settings;

    public SettingsProvider(Context context) {
        this.settings = JsonSettings.load(context, VersionInfo.current());
    }

    @Override
    public PendingResult getSettingsFuture() {
        // The flag is unboxed from Boolean; when it is true the future holds EmptySettings instead
        // of a SettingsTask built over this provider.
        if ((Boolean) FlagRegistry.instance.reader.get(FlagKeys.settingsSignalDisabled)) {
            return ImmediateFutures.of(EmptySettings.INSTANCE);
        }
        return ImmediateFutures.of(new SettingsTask(2, this));
    }

    @Override
    public int getVersion() {
        return 46;
    }
}
