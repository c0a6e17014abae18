/*
 * Stand-in for Play Billing's client under the names of the main version, whose screens call the
 * library's inlined internals (DateeUtils.sessionRef). It is the stand-in BillingClient: it never
 * reports a purchase, lists the products asked for with prices made from their ids, and every
 * purchase flow ends cancelled by the user (unless tests set BillingClient.paidForTests).
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingSession extends BillingClient {

    public BillingSession(PurchasesUpdatedListener purchasesListener) {
        super(purchasesListener);
    }

    public boolean isConnected() {
        return connected;
    }

    public Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    /** There is no service to wait for, so tasks run on the calling thread. */
    public Executor executor() {
        return Runnable::run;
    }

    public void logFailure(int reason, int operation, Object result) {
        Log.w("BillingSession", "operation " + operation + " failed (" + reason + "): " + result);
    }

    /**
     * Runs the task on the executor and, if it has not finished after timeoutMillis, cancels it
     * and runs onTimeout on the handler. Returns the task's future.
     */
    public static Future submit(ProductQueryTask task, long timeoutMillis, QueryTimeoutTask onTimeout, Handler handler, Executor executor) {
        FutureTask future = new FutureTask(task, null);
        executor.execute(future);
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public void queryProductDetails(ProductQueryParams params, ProductDetailsResponseListener listener) {
        ArrayList<ProductInfo> details = new ArrayList<>();
        if (connected) {
            for (Object item : params.products) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                details.add(new ProductInfo(product.productId, product.productType));
            }
        }
        listener.onProductDetailsResponse(currentResult(), details);
    }

    public BillingResult launchPurchase(Activity activity, PurchaseParams params) {
        ArrayList<String> productIds = new ArrayList<>();
        String productType = null;
        for (Object item : params.productParams) {
            ProductInfo details = ((ProductParams) item).productDetails;
            productIds.add(details.productId);
            productType = details.productType;
        }
        return launch(productIds, productType);
    }
}
