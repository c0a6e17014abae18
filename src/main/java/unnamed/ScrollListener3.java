/*
 * Listener for one of several owners, chosen by kind. Kind 25 takes the bouquet details that
 * SendFlowers asked billing for: it puts them in the screen's pending list and lets a
 * BouquetPriceUpdater show their prices (an empty list shows the connection error). Kind 27
 * watches SplashScreen's window insets and applies them as the window would without a listener.
 * Kind 14 only holds DirectMessageOptions for the stats fetch. Kind 17 watches the card scroll of
 * the hot-or-not page: the first scroll down asks for the shown user's full details, and every
 * scroll turns the card into the details view. Kinds 18, 20 and 21 run the camera step of their
 * owner: the frame analyzer (18) or a start-up step (20, 21).
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

import datee.mobi.SendFlowers;

import java.util.List;

public final class ScrollListener3 implements View.OnApplyWindowInsetsListener, ProductDetailsResponseListener,
        NestedScrollView.OnScrollChangeListener, AsyncTransform, FrameAnalysis.Analyzer {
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

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        HotOrNotFragment fragment = (HotOrNotFragment) this.owner;
        // Detail mode 1 means nothing was asked for the shown card yet; 2 marks the request as
        // sent until the reply sets 3 (or the next card sets 1 again).
        if (fragment.detailMode == 1 && scrollY > 0) {
            fragment.detailMode = 2;
            String userId = HotOrNotFragment.getCurrentUserId();
            if (!"".equals(userId)) {
                Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "full_userinfo");
                intent.putExtra("paramStr", "user_id-:!:-" + userId + "\nrequested_by-:!:-hot_or_not_fragment");
                intent.putExtra("requestId", "hot_or_not_fragment".concat(userId));
                LocalBroadcaster.getInstance(fragment.getHostActivity()).sendBroadcast(intent);
            }
        }
        fragment.applyScrollProgress(scrollY);
    }

    @Override
    public final PendingFuture apply(Object input) throws Exception {
        return ((AsyncTransform) this.owner).apply(input);
    }

    @Override
    public final void analyze(CameraFrame frame) {
        ((FrameAnalysis.Analyzer) this.owner).analyze(frame);
    }
}
