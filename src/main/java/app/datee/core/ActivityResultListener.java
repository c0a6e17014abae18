/*
 * Declares a callback that takes a request code, a result code and a result Intent.
 */
package app.datee.core;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int reqCode, int resultCode, Intent intent);
}
