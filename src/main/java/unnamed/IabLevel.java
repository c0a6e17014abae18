/*
 * The Play product through which a membership level was bought (ActionClickListener opens its
 * subscription page).
 */
package unnamed;

public final class IabLevel {
    public final String iabId;

    public IabLevel(String iabId) {
        this.iabId = iabId;
    }
}
