/*
 * Marks a membership level whose plans billing knows; SubscriptionDetails fills in the rows of
 * such levels only.
 */
package unnamed;

public final class MembershipDetails {
}
