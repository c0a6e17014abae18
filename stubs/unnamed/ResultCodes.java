/*
 * Stand-in for Play Billing's fixed results, as the main version names them.
 */
package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public final class ResultCodes {
    public static final BillingResult TIMEOUT = new BillingResult(BillingClient.BillingResponseCode.SERVICE_TIMEOUT);
}
