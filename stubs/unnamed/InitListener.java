/*
 * Stand-in for the listener that SplashScreen passes to the Google Mobile Ads start-up; the app
 * does nothing when it completes.
 */
package unnamed;

public final class InitListener {
    public void onInitializationComplete() {
    }
}
