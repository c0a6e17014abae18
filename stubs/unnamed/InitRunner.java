/*
 * Stand-in for the Google Mobile Ads start-up task run on an executor: it initializes now.
 */
package unnamed;

public final class InitRunner implements Runnable {

    public final AdsInitializer initializer;
    public final int kind;

    public InitRunner(AdsInitializer initializer, int kind) {
        this.initializer = initializer;
        this.kind = kind;
    }

    @Override
    public void run() {
        initializer.initializeNow();
    }
}
