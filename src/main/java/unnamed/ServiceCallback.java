package unnamed;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onStart();

    void onResult(CallbackResult result);
}
