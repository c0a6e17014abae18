package datee.mobi.common;

/**
 * Posted to the UI thread to call loadSubscriptions, which rebuilds the plan list.
 */
class ReloadTask implements Runnable {
    final SubscriptionDetails subscriptionDetails;

    ReloadTask(SubscriptionDetails details) {
        this.subscriptionDetails = details;
    }

    @Override
    public void run() {
        this.subscriptionDetails.loadSubscriptions();
    }
}
