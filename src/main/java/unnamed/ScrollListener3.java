/*
 * Listener for one of several owners, chosen by kind. Kind 25 takes the bouquet details that
 * SendFlowers asked billing for: it puts them in the screen's pending list and lets a
 * BouquetPriceUpdater show their prices (an empty list shows the connection error). Kind 27
 * watches SplashScreen's window insets and applies them as the window would without a listener.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import datee.mobi.SendFlowers;

import java.util.List;

public final class ScrollListener3 implements View.OnApplyWindowInsetsListener, ProductDetailsResponseListener {
    public final int kind;
    public final Object owner;

    public ScrollListener3(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return WindowInsetsHelper.applyInsets(view, insets);
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        SendFlowers sendFlowers = (SendFlowers) this.owner;
        sendFlowers.pending.clear();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            sendFlowers.pending.addAll(productDetails);
        }
        sendFlowers.runOnUiThread(new BouquetPriceUpdater(sendFlowers, 1));
    }
}
