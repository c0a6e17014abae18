/*
 * Stand-in for Play Billing's subscription update options, as the main version names them.
 */
package unnamed;

public final class UpdateOptions {
    public int mode;
    public boolean enabled;
}
