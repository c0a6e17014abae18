/*
 * Stand-in for Play Billing's purchases query task (BillingSession.submit runs it): it asks for
 * the purchases of one product type and tells the callback the session's result.
 */
package unnamed;

public final class ProductQueryTask implements Runnable {

    public final BillingSession session;
    public final BillingCallback callback;
    public final String productType;

    public ProductQueryTask(BillingSession session, BillingCallback callback, String productType) {
        this.session = session;
        this.callback = callback;
        this.productType = productType;
    }

    @Override
    public void run() {
        callback.onResult(session.currentResult());
    }
}
