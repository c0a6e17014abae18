/*
 * Stand-in for the settings of the slide-to-close library (SlidrConfig): scrim colour and alpha,
 * edge width as a share of the screen, position, edge-only touches and the screen's listener.
 */
package unnamed;

public final class OverlayConfig {
    public int color;
    public float alpha;
    public float relativeWidth;
    public int numOfColors;
    public boolean dispatchTouches;
    public Object overlayOnClickListener;
}
