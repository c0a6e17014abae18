/*
 * Stand-in for Play Billing's ProductDetailsResponseListener: told the outcome of a product
 * details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List productDetails);
}
