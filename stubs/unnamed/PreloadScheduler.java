/*
 * Stands in for the ads SDK's preload scheduler. submit(request, count) adds count loads for a
 * request; scheduleNext(delay) runs the next round on the main thread after delay ms. There is no
 * ad network here, so a round ends every pending load without an ad.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
public final class PreloadScheduler {
    public final LinkedHashMap<AdPreloader, Integer> pending = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void submit(AdPreloader request, int count) {
        Integer queued = pending.get(request);
        pending.put(request, (queued == null ? 0 : queued) + count);
    }

    public void scheduleNext(long delayMillis) {
        handler.postDelayed(this::runRound, delayMillis);
    }

    private synchronized void runRound() {
        pending.clear();
    }
}
