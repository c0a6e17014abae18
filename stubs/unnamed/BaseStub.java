/*
 * Stands in for the Play services binder stub base: a Binder that local service objects extend.
 */
package unnamed;

import android.os.Binder;
public abstract class BaseStub extends Binder {
}
