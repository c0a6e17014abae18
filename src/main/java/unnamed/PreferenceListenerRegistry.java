/*
 * When the enabled flag is set, reads a config string of preference namespaces and registers one
 * change listener per new namespace on the matching SharedPreferences. It then appends a snapshot
 * of the parsed map. The listeners map doubles as the record of which namespaces are already
 * registered, and both collections are touched only under the instance lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class PreferenceListenerRegistry {

    public final Context context;

    /** Map of namespace -> listener */
    public final HashMap<String, NamespaceChangeListener> listeners = new HashMap<>();

    /** List of active namespace snapshots */
    public final ArrayList<PreferenceSnapshot> snapshots = new ArrayList<>();

    public PreferenceListenerRegistry(Context context) {
        this.context = context;
    }

    public final void registerPreferenceListeners() {
        if (!((Boolean) ConfigService.instance.settings.getValue(ConfigFlags.ENABLED_FLAG))) {
            return;
        }

        ConfigUtils helper = ServiceLocator.instance.helper;
        String configString = (String) ConfigService.instance.settings.getValue(ConfigFlags.PREFS_LIST);
        HashMap<String, ArrayList<String>> configMap = ConfigUtils.parseMap(configString);

        Iterator<String> it = configMap.keySet().iterator();
        while (it.hasNext()) {
            String namespace = it.next();
            synchronized (this) {
                // A namespace already in the map is skipped, so repeat calls never add a second
                // listener for it.
                if (this.listeners.containsKey(namespace)) {
                    continue;
                }

                // The reserved name "__default__" selects the app's default preferences; any other
                // name opens that preferences file with mode 0 (private).
                SharedPreferences prefs = Objects.equals(namespace, "__default__")
                        ? PreferenceManager.getDefaultSharedPreferences(this.context)
                        : this.context.getSharedPreferences(namespace, 0);

                NamespaceChangeListener listener = new NamespaceChangeListener(this, namespace);
                this.listeners.put(namespace, listener);
                prefs.registerOnSharedPreferenceChangeListener(listener);
            }
        }

        // A snapshot is added on every enabled call, even when every namespace was already
        // registered.
        PreferenceSnapshot snapshot = new PreferenceSnapshot(configMap);
        synchronized (this) {
            this.snapshots.add(snapshot);
        }
    }
}
