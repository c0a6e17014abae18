/*
 * Stand-in for Play Billing's Purchase. Only made while tests set BillingClient.paidForTests;
 * the token is made from the product ids and the purchase's number.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final ArrayList<String> products;
    final String productType;
    final String purchaseToken;
    boolean acknowledged = false;

    Purchase(List<String> products, String productType, int number) {
        this.products = new ArrayList<>(products);
        this.productType = productType;
        this.purchaseToken = String.join(",", products) + "#" + number;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }
}
