/*
 * Stands in for the Play services client's handler on its looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
public class Handler2 extends Handler {

    public Handler2(Looper looper) {
        super(looper);
    }
}
