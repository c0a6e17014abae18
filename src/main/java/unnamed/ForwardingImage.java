/*
 * Wraps an ImageHandle, passing every accessor straight to it and adding close listeners. close
 * shuts the wrapped image first and then tells each registered listener that this wrapper closed,
 * while the lock guards only the listener set.
 */
package unnamed;

import android.media.Image;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ForwardingImage implements ImageHandle {
    public final ImageHandle delegate;
    public final Object lock = new Object();
    /**
     * Guarded by lock; being a set, adding the same listener twice keeps a single entry.
     */
    public final HashSet listeners = new HashSet();

    public ForwardingImage(ImageHandle imageHandle) {
        this.delegate = imageHandle;
    }

    public final void addListener(CloseListener listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void close() {
        // The delegate is closed before any listener is told, so listeners see an image that is
        // already closed.
        this.delegate.close();
        HashSet hashSet;
        synchronized (this.lock) {
            // Listeners are copied under the lock and called outside it, so a callback may add
            // listeners without blocking or disturbing this iteration.
            hashSet = new HashSet(this.listeners);
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            ((CloseListener) it.next()).onImageClosed(this);
        }
    }

    @Override
    public final Image getImage() {
        return this.delegate.getImage();
    }

    @Override
    public final int getFormat() {
        return this.delegate.getFormat();
    }

    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }

    @Override
    public int getWidth() {
        return this.delegate.getWidth();
    }

    @Override
    public FramePlane[] getPlanes() {
        return this.delegate.getPlanes();
    }

    @Override
    public FrameInfo getImageInfo() {
        return this.delegate.getImageInfo();
    }
}
