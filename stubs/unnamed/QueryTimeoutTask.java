/*
 * Stand-in for Play Billing's query timeout: logs the failure and tells the callback that the
 * service timed out.
 */
package unnamed;

public final class QueryTimeoutTask implements Runnable {

    public final BillingSession session;
    public final int reason;
    public final BillingCallback callback;

    public QueryTimeoutTask(BillingSession session, int reason, BillingCallback callback) {
        this.session = session;
        this.reason = reason;
        this.callback = callback;
    }

    @Override
    public void run() {
        session.logFailure(reason, 9, ResultCodes.TIMEOUT);
        callback.onResult(ResultCodes.TIMEOUT);
    }
}
