/*
 * Static helpers that create the android.media.metrics builders for playback metrics, state,
 * error, network and track-change events. Two further helpers wrap single calls: one compares a
 * LogSessionId with the "none" id, and one sets the DRM type on a metrics builder. Each helper
 * returns the platform object directly, with no state kept here.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class MetricsBuilders {

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }


    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }


    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }


    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }


    /**
     * The track type goes straight to the TrackChangeEvent.Builder constructor, which takes it up
     * front.
     */
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }


    /**
     * Compares with equals against LogSessionId.LOG_SESSION_ID_NONE, so a null argument throws
     * NullPointerException instead of returning false.
     */
    public static boolean isNoneSessionId(LogSessionId logSessionId) {
        boolean equals = logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
        return equals;
    }


    public static void setDrmType(PlaybackMetrics.Builder builder, int drmType) {
        builder.setDrmType(drmType);
    }
}
