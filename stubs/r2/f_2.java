/*
 * Stand-in for Play Billing's purchases query listener under the name that the other version's
 * calls use (PurchasesResponseListener there): a(result, purchases).
 */
package r2;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface f_2 {
    void a(BillingResult billingResult, List purchases);
}
