/*
 * Stands in for the media library's listener told of each video frame about to be shown.
 */
package unnamed;

import android.media.MediaFormat;
public interface FrameInfoListener {
    void onFrameInfo(long timeUs, long releaseTime, TrackFormat format, MediaFormat mediaFormat);
}
