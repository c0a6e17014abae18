/*
 * Builds an AdPreloader for a preload request, picking a format-specific mode from the request's
 * format value. Every preloader it makes shares the context, client version, scheduler, store,
 * adapter and time tracker held here. The ClientApi is created once per factory and reused. Each
 * preloader gets its own BackoffPolicy, whose base and max delays are read from the flag store
 * when that preloader is created.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.ClientApi;

import java.util.concurrent.ScheduledExecutorService;

public final class CollectorFactory {
    public final Context context;
    public final VersionInfo signalSource;
    public final ScheduledExecutorService scheduler;
    public final PreloadStore dataSource;
    public final ClientApi clientApi;
    public final TimeTracker tracker;
    public final AdLoaderAdapter adapter;
    public final PreloadScheduler listener;
    public final PreloadSettings config;

    public CollectorFactory(Context context, VersionInfo signalSource, ScheduledExecutorService scheduler, PreloadStore dataSource, AdLoaderAdapter adapter, TimeTracker tracker, PreloadScheduler listener, PreloadSettings config) {
        this.context = context;
        this.signalSource = signalSource;
        this.scheduler = scheduler;
        this.dataSource = dataSource;
        this.clientApi = new ClientApi();
        this.tracker = tracker;
        this.adapter = adapter;
        this.listener = listener;
        this.config = config;
    }

    /**
     * Returns null when the format value maps to no AdFormatType, or to a type whose ordinal has
     * no case below.
     */
    public final AdPreloader createProcessor(PreloadConfig request, LoadJob job) {
        AdFormatType type = AdFormatType.fromValue(request.formatValue);
        if (type != null) {
            // Ordinals 1, 2 and 5 pass 1, 2 and 0 as the last constructor argument; every other
            // ordinal falls through to null.
            switch (type.ordinal()) {
                case 1:
                    return new AdPreloader(this.clientApi, this.context, this.signalSource.clientVersion, this.adapter, request, job, this.scheduler, this.dataSource, createBackoff(), this.tracker, 1);
                case 2:
                    return new AdPreloader(this.clientApi, this.context, this.signalSource.clientVersion, this.adapter, request, job, this.scheduler, this.dataSource, createBackoff(), this.tracker, 2);
                case 5:
                    return new AdPreloader(this.clientApi, this.context, this.signalSource.clientVersion, this.adapter, request, job, this.scheduler, this.dataSource, createBackoff(), this.tracker, 0);
            }
        }
        return null;
    }

    /**
     * The flags are read on each call rather than cached, so a preloader made later gets whatever
     * values the store holds at that time.
     */
    public final BackoffPolicy createBackoff() {
        long baseDelay = (Long) FlagRegistry.INSTANCE.store.read(AdFlags.PRELOAD_BACKOFF_BASE);
        long maxDelay = (Long) FlagRegistry.INSTANCE.store.read(AdFlags.PRELOAD_BACKOFF_MAX);
        return new BackoffPolicy(baseDelay, maxDelay, this.tracker, this.config);
    }
}
