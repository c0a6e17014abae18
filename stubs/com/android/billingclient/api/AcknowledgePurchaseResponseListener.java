/*
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener: told the outcome of a acknowledgement.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
