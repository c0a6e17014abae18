/*
 * Stand-in for Play In-App Review's ReviewInfo: the permission to show one review flow.
 */
package unnamed;

public final class ReviewToken {
}
