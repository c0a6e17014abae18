/*
 * Stand-in for Play Billing's purchases-response listener as the main version calls it. No
 * purchase is ever found here, so a result is only logged. fail(message) is the library's
 * argument check: it throws.
 */
package unnamed;

import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class BillingCallback {

    public final int kind;

    public BillingCallback(int kind) {
        this.kind = kind;
    }

    public void onResult(BillingResult result) {
        Log.d("BillingCallback", kind + ": " + result);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
