/*
 * Stands in for the Play services remote-interface type: an IInterface.
 */
package unnamed;

import android.os.IInterface;
public interface RemoteInterface extends IInterface {
}
