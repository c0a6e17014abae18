/*
 * Routes lists of strings to outside services. dispatchMessages either hands each message straight
 * to Sender or, when settings.useTracker is set, wraps it in a timestamped TrackEvent tagged with
 * the source id and enqueues it on the tracker's queue. fetchAndSend turns each URL into a future,
 * sampled when the flag allows, and attaches a callback built from the timeout that runs on
 * Executors2.MAIN.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Random;

public final class MessageDispatcher {
	public final Listener listener;
	public final Sampler sampler;
	public final Sender sender;
	public final Settings settings;
	public final Source source;
	public final Tracker tracker;

	public MessageDispatcher(Sender sender, Tracker tracker, Settings settings, Source source, Sampler sampler, Listener listener) {
		this.settings = settings;
		this.source = source;
		this.sender = sender;
		this.tracker = tracker;
		this.sampler = sampler;
		this.listener = listener;
	}

	public final void dispatchMessages(final ArrayList messages, final Receiver receiver) {
		int size = messages.size();
		int index = 0;
		while(index < size) {
			Object msg = messages.get(index);
			index++;
			String message = (String)msg;
			Settings settings = this.settings;
			// The flag is read for each message, so one call can mix direct sends and tracked
			// events if useTracker changes mid-loop.
			if(!settings.useTracker) {
				this.sender.send(message, settings.trackerConfig, this.listener, receiver);
				continue;
			}
			String id = this.source.id;
			Tracker tracker = this.tracker;
			// Calling getClass() throws NullPointerException here, before any event is built, if
			// tracker is null.
			tracker.getClass();
			long currentTimeMillis = System.currentTimeMillis();
			TrackEvent event = new TrackEvent(2, currentTimeMillis, id, message);
			EventQueue queue = tracker.queue;
			QueueTask task = new QueueTask(queue, 23, event);
			queue.enqueue(task);
		}
	}

	public final void fetchAndSend(final int timeout, final ArrayList messages) {
		int size = messages.size();
		int index = 0;
		while(index < size) {
			Object msg = messages.get(index);
			index++;
			String url = (String)msg;
			BoolKey key = Keys.SAMPLING_ENABLED;
			ResultFuture future;
			// Sampling requires both the SAMPLING_ENABLED flag and Sampler.shouldSample(url);
			// otherwise the future comes from Futures.create(url).
			if(((Boolean)Configs.flags.store.get(key)) && Sampler.shouldSample(url)) {
				Random random = Randoms.INSTANCE.random;
				future = this.sampler.sample(url, random);
			} else {
				future = Futures.create(url);
			}
			AlertDialogBuilder callback = new AlertDialogBuilder(timeout, 17, this);
			Executor executor = Executors2.MAIN;
			future.addListener(new ListenerWrapper(future, 0, callback), executor);
		}
	}
}
