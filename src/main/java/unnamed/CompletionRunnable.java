/*
 * Runnable that hands an AdPreloader and a count back to a PreloadScheduler, and the constructor
 * that is called fixes which of two modes it runs in.
 */
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final int mode;
    public final PreloadScheduler owner;
    public final int count;
    public final AdPreloader request;

    public CompletionRunnable(PreloadScheduler owner, AdPreloader request, int count) {
        this.mode = 0;
        this.owner = owner;
        this.request = request;
        this.count = count;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        AdPreloader request = this.request;
        int count = this.count;
        PreloadScheduler owner = this.owner;
        switch (currentMode) {
            // Mode 0 comes from the first constructor and always submits, even when the count is
            // zero or negative.
            case 0:
                owner.submit(request, count);
                break;
            // Mode 1 submits only a positive count, then always asks the owner to schedule its
            // next step with zero delay.
            default:
                if (count > 0) {
                    owner.submit(request, count);
                }
                owner.scheduleNext(0L);
                break;
        }
    }

    /**
     * This constructor differs from the first only in argument order, and that order is what
     * selects mode 1.
     */
    public CompletionRunnable(PreloadScheduler owner, int count, AdPreloader request) {
        this.mode = 1;
        this.owner = owner;
        this.count = count;
        this.request = request;
    }
}
