/*
 * State of one subscription level as the server reports it.
 */
package unnamed;

public enum SubscriptionStatus {
    NotPurchased, InactiveExpired, InactiveCancelled, ActiveCancelled, ActiveRenewing
}
