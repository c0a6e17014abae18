/*
 * Stands in for the settings of a slide-to-close library: scrim colour and dim amount, the
 * fraction of the screen height from which a slide starts, a mode, the on switch and the listener
 * told when the screen was slid closed; the scrim alpha, edge width share, position,
 * edge-only touches and tap listener that other screens set.
 */
package unnamed;

public class OverlayConfig {
    public int color;
    public float dimAmount;
    public float heightFraction;
    public int mode;
    public boolean enabled;
    public RefreshListener callback;
    public float alpha;
    public float relativeWidth;
    public int numOfColors;
    public boolean dispatchTouches;
    public Object overlayOnClickListener;
}
