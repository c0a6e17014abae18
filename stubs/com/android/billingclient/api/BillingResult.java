/*
 * Stand-in for Play Billing's BillingResult: a response code; b() is the name that the other
 * version's calls use for getResponseCode().
 */
package com.android.billingclient.api;

public final class BillingResult {

    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
