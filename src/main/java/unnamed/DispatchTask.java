/*
 * Runnable that holds a target, a context and a long argument and, when run, casts the first two
 * to the types its kind requires and performs one action with them. The actions are sending an
 * output event and notifying listeners, finishing a logged request, logging a timing value,
 * restoring saved state, or recording a screen and enqueuing a service task. Kinds 0 to 3 pick the
 * first four, and any other kind falls to the last.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

// Runnable that performs one of several deferred actions, chosen by kind
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long arg;
    public final Object context;

    public DispatchTask(Object target, Object context, long arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.arg = arg;
    }

    public DispatchTask(int kind, long arg, Object context, Object target, boolean b) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.context = context;
    }

    /**
     * Always builds kind 2, and the null check makes a missing reporter fail here rather than when
     * the task runs.
     */
    public DispatchTask(TimingReporter context, long arg, Descriptor target) {
        this.kind = 2;
        this.arg = arg;
        this.target = target;
        Objects.requireNonNull(context);
        this.context = context;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String label = null;
        long arg = this.arg;
        Object target = this.target;
        Object context = this.context;

        // Target and context must suit the kind: for kind 3, target must be a StateTarget and
        // context a Bundle, or the cast throws ClassCastException inside run.
        switch (kind) {
            case 0: {
                EventRelay holder = (EventRelay) target;
                String logTag = LogTags.DEFAULT_TAG;
                EventHub service = holder.listener.owner;
                EventCollector sink = service.collector;
                EventTime batch = sink.createEventTime();
                OutputEvent task = new OutputEvent(batch, context, arg);
                sink.send(batch, 26, task);
                // Listeners are queued and flushed only when the hub's current output is the very
                // object passed as context, compared by reference.
                if (service.currentOutput == context) {
                    ListenerQueue events = service.listeners;
                    events.queue(26, Events.NOTIFY);
                    events.flush();
                }
                break;
            }
            case 1: {
                LoggedRequest request = (LoggedRequest) context;
                request.eventLog.add((String) target, arg);
                request.eventLog.finish(request.toString());
                break;
            }
            case 2: {
                TimingReporter client = (TimingReporter) context;
                // Without a logger nothing is read or logged, and label stays null unless the
                // descriptor is a NamedDescriptor.
                if (client.logger != null) {
                    Descriptor descriptor = (Descriptor) target;
                    if (descriptor instanceof NamedDescriptor) label = ((NamedDescriptor) descriptor).name;
                    int country = client.getCountry();
                    int network = client.getNetworkType();
                    String osVersion = client.getOsVersion();
                    ReporterState wrapper = client.state;
                    client.logger.log("", "pano_ts", arg, country, network, label, wrapper, osVersion);
                }
                break;
            }
            case 3: {
                StateTarget activity = (StateTarget) target;
                activity.restoreState((Bundle) context, arg);
                break;
            }
            default: {
                ScreenTracker tracker = (ScreenTracker) context;
                tracker.recordScreen((ScreenInfo) target, false, arg);
                tracker.pending = null;
                ServiceClient service = ((HostContext) tracker.host).getServiceClient();
                // The worker and initialization checks both run before the task is enqueued, so a
                // failing check stops the enqueue.
                service.checkOnWorker();
                service.checkInitialized();
                ServiceTask op = new ServiceTask(service, null, 23, false);
                service.enqueue(op);
                break;
            }
        }
    }
}
