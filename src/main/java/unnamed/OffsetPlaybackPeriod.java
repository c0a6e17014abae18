/*
 * Wraps another playback period and shifts every position by a fixed offset, so the wrapped period
 * works in its own time base while callers see outer positions. Positions going in have offsetUs
 * subtracted, and positions coming out have it added back, with marker values passed through
 * unchanged. The wrapper also sits between the wrapped period and the caller's callback. prepare
 * stores the caller's callback and registers this object in its place, and the callback methods
 * forward to the stored callback with this wrapper as the source. Track streams handed to callers
 * are wrapped in OffsetTrackStream together with the offset.
 */
package unnamed;

public final class OffsetPlaybackPeriod implements PlaybackPeriod, PlaybackPeriodCallback {
    /**
     * Set by prepare; the forwarding callbacks below dereference it, so prepare must run before
     * the wrapped period reports back.
     */
    public PlaybackPeriodCallback callback;
    public final PlaybackPeriod mediaPeriod;
    /**
     * Added to inner positions to form outer ones; with 1,000,000 here, an outer position of
     * 5,000,000 is 4,000,000 to the wrapped period.
     */
    public final long offsetUs;

    public OffsetPlaybackPeriod(PlaybackPeriod mediaPeriod, long offsetUs) {
        this.mediaPeriod = mediaPeriod;
        this.offsetUs = offsetUs;
    }

    @Override
    public final void discardBuffer(long positionUs) {
        this.mediaPeriod.discardBuffer(positionUs - this.offsetUs);
    }

    @Override
    public final boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public final void prepare(PlaybackPeriodCallback callback, long positionUs) {
        this.callback = callback;
        // Registers this wrapper rather than the caller's callback, so preparation and loading
        // requests come back here and reach the caller with this object as their source.
        this.mediaPeriod.prepare(this, positionUs - this.offsetUs);
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekSettings) {
        long offset = this.offsetUs;
        // Shifts into the inner time base and back: with an offset of 500,000, a request for
        // 2,000,000 is adjusted as 1,500,000, and the inner answer gets 500,000 added.
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs - offset, seekSettings) + offset;
    }

    @Override
    public final boolean continueLoading(LoadingState loadingState) {
        long positionUs = loadingState.positionUs;
        // A new state is built rather than the caller's being changed; only the speed, the last
        // rebuffer time and the shifted position are carried across.
        LoadingStateBuilder builder = new LoadingStateBuilder(0);
        builder.playbackSpeed = loadingState.playbackSpeed;
        builder.lastRebufferTimeMs = loadingState.lastRebufferTimeMs;
        builder.positionUs = positionUs - this.offsetUs;
        return this.mediaPeriod.continueLoading(new LoadingState(builder));
    }

    @Override
    public final long getNextLoadPositionUs() {
        long e = this.mediaPeriod.getNextLoadPositionUs();
        // Long.MIN_VALUE is a marker that must come out unchanged; adding the offset would turn it
        // into an ordinary, very negative position.
        if (e == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return e + this.offsetUs;
    }

    @Override
    public final long seekToUs(long positionUs) {
        long offset = this.offsetUs;
        return this.mediaPeriod.seekToUs(positionUs - offset) + offset;
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs - this.offsetUs);
    }

    @Override
    public final void onPrepared(PlaybackPeriod period) {
        PlaybackPeriodCallback callback = this.callback;
        // Throws NullPointerException when no callback was stored, which happens if the wrapped
        // period calls back before prepare.
        callback.getClass();
        callback.onPrepared(this);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceLoader loader) {
        PlaybackPeriodCallback callback = this.callback;
        callback.getClass();
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final long selectTracks(SelectedTrack[] selections, boolean[] mayRetainStreamFlags, TrackStream[] streams, boolean[] streamResetFlags, long positionUs) {
        TrackStream[] innerStreams = new TrackStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            // Every non-null entry must be an OffsetTrackStream that this method handed out
            // earlier, or the cast fails; the wrapped period only ever sees the unwrapped streams.
            OffsetTrackStream offsetStream = (OffsetTrackStream) streams[i];
            innerStreams[i] = offsetStream != null ? offsetStream.stream : null;
        }
        long offset = this.offsetUs;
        long innerPositionUs = positionUs - offset;
        long selectedPositionUs = this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, innerStreams, streamResetFlags, innerPositionUs);
        for (int i2 = 0; i2 < streams.length; i2++) {
            TrackStream stream = innerStreams[i2];
            if (stream == null) {
                streams[i2] = null;
            } else {
                TrackStream current = streams[i2];
                // An existing wrapper is kept when the wrapped period returned the same inner
                // stream, so callers keep the same object; a changed or new inner stream gets a
                // fresh wrapper carrying the current offset.
                if (current == null || ((OffsetTrackStream) current).stream != stream) {
                    streams[i2] = new OffsetTrackStream(stream, offset);
                }
            }
        }
        return selectedPositionUs + offset;
    }

    @Override
    public final void maybeThrowPrepareError() {
        this.mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public final TrackGroups getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public final long readDiscontinuity() {
        long u = this.mediaPeriod.readDiscontinuity();
        // This marker from the wrapped period is returned as it is instead of being shifted by the
        // offset.
        if (u == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        return u + this.offsetUs;
    }

    @Override
    public final long getBufferedPositionUs() {
        long buffered = this.mediaPeriod.getBufferedPositionUs();
        // The same marker rule as in getNextLoadPositionUs applies, so an unshifted Long.MIN_VALUE
        // stays recognisable to callers.
        if (buffered == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        return buffered + this.offsetUs;
    }
}
