/*
 * Holds a controller's configuration and start state. Builder values are copied into final fields,
 * and a ControllerHandler is built from the builder's source with the same source list and clock.
 * The listener set, entry map and event queue start empty.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaybackController {
    public final Context context;
    public final SourceList sourceList;
    public final boolean enabled;
    public final TimeSource clock;
    public final ControllerListener listener;
    public final ControllerHandler handler;
    public final CopyOnWriteArraySet listeners;
    public final SparseArray entries;
    public EventQueue queue;
    public int currentIndex;
    public final long timeOffset;
    public int mode;
    public StateHolder stateHolder;
    public Pair pendingState;
    public int count;
    public long positionUs;

    public PlaybackController(ControllerBuilder builder) {
        this.context = builder.context;
        this.queue = new EventQueue();
        ControllerListener listener = builder.listener;
        // A null builder listener throws NullPointerException here, before the handler is built.
        listener.getClass();
        this.listener = listener;
        this.entries = new SparseArray();
        SeqView emptyView = SeqFactory.EMPTY_VIEW;
        RegularSeq emptySeq = RegularSeq.EMPTY;
        this.enabled = builder.enabled;
        this.clock = builder.clock;
        // The offset is stored negated: a builder offset of 500 becomes -500.
        this.timeOffset = -builder.offset;
        this.sourceList = builder.sourceList;
        SourceProvider source = builder.source;
        this.handler = new ControllerHandler(source, this.sourceList, this.clock);
        this.listeners = new CopyOnWriteArraySet();
        FormatBuilder position = new FormatBuilder();
        new TrackFormat(position);
        // Start state: position -9223372036854775807, no current index (-1) and a count of zero.
        this.positionUs = -9223372036854775807L;
        this.currentIndex = -1;
        this.count = 0;
    }
}
