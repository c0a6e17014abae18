/*
 * Stand-in for Play Billing's connection listener under the name that the other version's calls
 * use (BillingClientStateListener there).
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
