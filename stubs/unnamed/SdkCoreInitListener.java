/*
 * Stand-in for the Google Mobile Ads callback told when its web view for signal collection has
 * started, or has failed to.
 */
package unnamed;

public interface SdkCoreInitListener {
    void onInitFailed(Throwable error);

    void onInitialized(Object result);
}
