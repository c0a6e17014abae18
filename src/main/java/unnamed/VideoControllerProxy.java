/*
 * Exposes a video controller interface in which only callback access, aspect ratio and current
 * time do any work. Every playback command and every state or duration query throws
 * RemoteException, so callers must treat those calls as failing.
 */
package unnamed;

import android.os.RemoteException;

public final class VideoControllerProxy extends VideoControllerStub {
    /**
     * Guards every read or call of delegate, so setCallback and getChildCallback do not
     * interleave.
     */
    public final Object lock = new Object();
    public final VideoController delegate;
    public final VideoSource videoController;

    public VideoControllerProxy(VideoController delegate, VideoSource videoController) {
        this.delegate = delegate;
        this.videoController = videoController;
    }

    @Override
    public final void play() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void pause() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean isPlaying() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void setCallback(VideoCallback callback) {
        synchronized (this.lock) {
            if (this.delegate != null) {
                this.delegate.setCallback(callback);
            }
        }
    }

    @Override
    public final float getAspectRatio() {
        if (this.videoController != null) {
            return this.videoController.getAspectRatio();
        }
        return 0.0F;
    }

    @Override
    public final int getPlaybackState() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float getCurrentTime() {
        if (this.videoController != null) {
            return this.videoController.getCurrentTime();
        }
        return 0.0F;
    }

    @Override
    public final void mute() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float getDuration() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean isMuted() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean isClickToPlay() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final VideoCallback getChildCallback() {
        synchronized (this.lock) {
            if (this.delegate == null) {
                return null;
            }
            return this.delegate.getChildCallback();
        }
    }

    @Override
    public final void setMuted(boolean mute) throws RemoteException {
        throw new RemoteException();
    }
}
