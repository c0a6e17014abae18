/*
 * The membership levels; id is the "SubscriptionClass" number that offers carry (2 Basic, 3 Gold,
 * 4 Ultimate).
 */
package unnamed;

public enum MembershipLevel {
    NONE(0), GoldOriginal(1), Basic(2), Gold(3), Ultimate(4);

    public final int id;

    MembershipLevel(int id) {
        this.id = id;
    }
}
