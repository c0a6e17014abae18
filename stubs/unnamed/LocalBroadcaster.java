/*
 * Stands in for androidx LocalBroadcastManager (androidx.localbroadcastmanager): a bus inside the
 * app, one per application context. Each intent sent goes to the receivers registered with a
 * filter that matches it, later, on the main thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per application context is kept in a static map for the life of the process.
 * Matches are collected under the lock when a broadcast is sent, and the whole set is delivered in
 * one main-thread post.
 */
public final class LocalBroadcaster {
    private static final Map<Context, LocalBroadcaster> instances = new HashMap<>();

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcaster(Context appContext) {
        this.appContext = appContext;
    }

    public static LocalBroadcaster getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (instances) {
            LocalBroadcaster instance = instances.get(appContext);
            if (instance == null) {
                instance = new LocalBroadcaster(appContext);
                instances.put(appContext, instance);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i).removed = true;
                }
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it; returns whether there was one.
     * A receiver unregistered before its turn comes does not get it.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<Registration> matching = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                // resolve is false, so only a type set on the intent counts. The real manager
                // resolves the type through the content resolver, which can find one for a content
                // Uri.
                if (registration.filter.match(appContext.getContentResolver(), intent, false, "LocalBroadcaster") >= 0) {
                    matching.add(registration);
                }
            }
        }
        if (matching.isEmpty()) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : matching) {
                    if (!registration.removed) {
                        registration.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        volatile boolean removed;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
