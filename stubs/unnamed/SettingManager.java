/*
 * Stand-in for the Google Mobile Ads setting manager (a service binder). The stand-in
 * AdsInitializer never finds one.
 */
package unnamed;

import android.os.RemoteException;

public interface SettingManager {
    void setInitListener(Object callback) throws RemoteException;

    void setAdapterRegistry(AdapterRegistry registry) throws RemoteException;
}
