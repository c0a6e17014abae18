/*
 * The slide-to-close listener of a screen (kind 11 the full-size photo, 18 the search filters),
 * handed to the overlay in its config.
 */
package unnamed;

public final class OverlayTapListener {
    public final int kind;
    public final Object owner;

    public OverlayTapListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
