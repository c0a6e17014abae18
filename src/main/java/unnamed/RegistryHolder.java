/*
 * Immutable holder of a settings source, store backend and client handle, alongside a static
 * insertion-ordered, duplicate-free key set and a shared lock object.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class RegistryHolder {
  public final ClientHandle client;
  public final SettingsSource settings;
  public final StoreBackend store;

  public RegistryHolder(SettingsSource settings, StoreBackend store, ClientHandle client) {
    this.settings = settings;
    this.store = store;
    this.client = client;
  }

  public static final LinkedHashSet ACTIVE_KEYS = new LinkedHashSet<>();
  public static final Object LOCK = new Object();
}
