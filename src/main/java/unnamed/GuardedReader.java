/*
 * Wraps a FrameSource so each call runs under one lock, wraps every acquired image in a
 * TrackedImage carrying a shared close listener, and counts the images handed out. cancel flushes
 * the source and closes it at once only while that count is zero. A second constructor fills the
 * same fields from a connection target instead: it puts a resolved proxy list in surface and an
 * empty list in onCloseListener. hasMore reads that pair as a position in the list plus pending
 * items.
 */
package unnamed;

import android.view.Surface;

import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class GuardedReader implements FrameSource {
    /**
     * Guards every delegated call; in the frame-source constructor it is a private object, in the
     * other it is the connection target itself.
     */
    public final Object lock;
    public final Object delegate;
    public Object surface;
    public Object secondary;
    /**
     * Number of images handed out by acquire and acquireNext; cancel closes immediately only while
     * this is zero.
     */
    public int pendingCount;
    public boolean cancelled;
    public final Object onCloseListener;

    public GuardedReader(ConnectionTarget config, MessagingScrollListener queryCache, CallEvents cachePolicy, boolean sdkEnabled) {
        // getClass on the argument serves as a null check, throwing NullPointerException before
        // any field is set.
        queryCache.getClass();
        this.lock = config;
        this.delegate = queryCache;
        this.cancelled = sdkEnabled;
        this.secondary = this.surface = SharedLists.DEFAULT;
        this.onCloseListener = new ArrayList();
        TargetUrl url = config.endpoint;
        url.getClass();
        List resolved;
        URI uri = url.toUri();
        // A URI with no host gets a single direct connection without consulting the selector.
        if (uri.getHost() == null) {
            resolved = ListUtils.of(new Proxy[]{Proxy.NO_PROXY});
        } else {
            List selected = config.proxySelector.select(uri);
            // Fall back to a direct connection when the selector yields nothing
            resolved = (selected == null || selected.isEmpty()) ? ListUtils.of(new Proxy[]{Proxy.NO_PROXY}) : ListUtils.copyOf(selected);
        }
        // The resolved proxy list replaces the shared default placed in surface above.
        this.surface = resolved;
        this.pendingCount = 0;
    }

    public GuardedReader(FrameSource source) {
        this.lock = new Object();
        this.pendingCount = 0;
        this.cancelled = false;
        // One listener, built around this reader, is shared by all wrapped images rather than one
        // per image.
        this.onCloseListener = new ImageCloseListener(1, this);
        this.delegate = source;
        this.surface = source.getSurface();
    }

    /**
     * Example: with three proxies and pendingCount 3, the result is true only if the
     * onCloseListener list still holds items.
     */
    public boolean hasMore() {
        return this.pendingCount < ((List) this.surface).size() || !((ArrayList) this.onCloseListener).isEmpty();
    }

    @Override
    public ImageFrame acquire() {
        synchronized (this.lock) {
            // A null from the delegate is passed through and leaves pendingCount unchanged;
            // otherwise the count rises before the wrapper is returned.
            ImageFrame image = ((FrameSource) this.delegate).acquire();
            ForwardingImage wrapped = null;
            if (image != null) {
                this.pendingCount++;
                wrapped = new TrackedImage(image);
                wrapped.addListener((ImageCloseListener) this.onCloseListener);
            }
            return wrapped;
        }
    }

    @Override
    public ImageFrame acquireNext() {
        synchronized (this.lock) {
            ImageFrame image = ((FrameSource) this.delegate).acquireNext();
            ForwardingImage wrapped = null;
            if (image != null) {
                this.pendingCount++;
                wrapped = new TrackedImage(image);
                wrapped.addListener((ImageCloseListener) this.onCloseListener);
            }
            return wrapped;
        }
    }

    public void cancel() {
        synchronized (this.lock) {
            // The flag is set and the delegate flushed before the count check, all under the lock,
            // so no image can be acquired in between.
            this.cancelled = true;
            ((FrameSource) this.delegate).flush();
            // With images still out, cancel returns without closing.
            if (this.pendingCount == 0) {
                close();
            }
        }
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            // The surface captured at construction is released before the delegate is closed; a
            // null surface is skipped.
            Surface surface = (Surface) this.surface;
            if (surface != null) {
                surface.release();
            }
            ((FrameSource) this.delegate).close();
        }
    }

    @Override
    public int getFormat() {
        int format;
        synchronized (this.lock) {
            format = ((FrameSource) this.delegate).getFormat();
        }
        return format;
    }

    @Override
    public void flush() {
        synchronized (this.lock) {
            ((FrameSource) this.delegate).flush();
        }
    }

    @Override
    public int getHeight() {
        int height;
        synchronized (this.lock) {
            height = ((FrameSource) this.delegate).getHeight();
        }
        return height;
    }

    @Override
    public Surface getSurface() {
        Surface surface;
        synchronized (this.lock) {
            surface = ((FrameSource) this.delegate).getSurface();
        }
        return surface;
    }

    @Override
    public int getWidth() {
        int width;
        synchronized (this.lock) {
            width = ((FrameSource) this.delegate).getWidth();
        }
        return width;
    }

    @Override
    public void addListener(FrameListener listener, Executor executor) {
        synchronized (this.lock) {
            ((FrameSource) this.delegate).addListener(new DispatchAdapter(this, 17, listener), executor);
        }
    }

    @Override
    public int getMaxImages() {
        int maxImages;
        synchronized (this.lock) {
            maxImages = ((FrameSource) this.delegate).getMaxImages();
        }
        return maxImages;
    }
}
