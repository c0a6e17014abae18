/*
 * Stands in for Glide's RequestManager and RequestBuilder: j/loadUrl start a request for a URL,
 * load sets the model (http(s) URL, file path, file/content Uri, File or resource id), the option
 * calls return the builder, listener/addListener/z/setCallback set the ResultCallback and
 * into/y/setTarget load the image on a worker thread and deliver it on the main thread: the
 * callback gets onSuccess(BitmapDrawable) and the view shows it, or onCancelled() when nothing
 * could be decoded. A view shows only the result of the last request made for it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.a;
import com.bumptech.glide.manager.LifecycleLifecycle;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads run on a four-thread daemon pool with no memory or disk cache, unlike Glide. After a newer
 * into for the same view, an older load keeps running and only its delivery is dropped. A thrown
 * error, out of memory included, is handled like an image that could not be decoded.
 */
public class ImageRequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last request made for each view. */
    private static final Map<ImageView, ImageRequestBuilder> REQUESTS = new WeakHashMap<>();

    public final a glide;
    public final Context context;
    public Object model;
    public ResultCallback callback;
    public ImageTransformation transformation;
    public CacheSignature cacheSignature;

    public ImageRequestBuilder(a glide, ImageRequestBuilder requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public ImageRequestBuilder(a glide, LifecycleLifecycle lifecycle, RequestManagerTreeNode treeNode, RequestTrackerFactory tracker, ConnectivityMonitorFactory monitorFactory, Context context) {
        this(glide, null, null, context);
    }

    /** Starts tracking requests (nothing is paused here). */
    public void onStart() {
    }

    public DrawableRequestBuilder j(String url) {
        return (DrawableRequestBuilder) new DrawableRequestBuilder(glide, this, BitmapDrawable.class, context).load(url);
    }

    public DrawableRequestBuilder loadUrl(String url) {
        return j(url);
    }

    public ImageRequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public ImageRequestBuilder e() {
        return this;
    }

    public ImageRequestBuilder applyDefaults() {
        return this;
    }

    public ImageRequestBuilder applyOptions() {
        return this;
    }

    public ImageRequestBuilder q(ImageTransformation transformation, boolean required) {
        this.transformation = transformation;
        return this;
    }

    public ImageRequestBuilder signature(CacheSignature signature) {
        this.cacheSignature = signature;
        return this;
    }

    public ImageRequestBuilder listener(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageRequestBuilder addListener(ResultCallback callback) {
        return listener(callback);
    }

    public ImageRequestBuilder z(ResultCallback callback) {
        return listener(callback);
    }

    public ImageRequestBuilder setCallback(ResultCallback callback) {
        return listener(callback);
    }

    public ImageRequestBuilder y(ImageView view) {
        return into(view);
    }

    public ImageRequestBuilder setTarget(ImageView view) {
        return into(view);
    }

    public ImageRequestBuilder into(ImageView view) {
        final Context loadContext = context != null ? context : view.getContext();
        synchronized (REQUESTS) {
            REQUESTS.put(view, this);
        }
        LOADER.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode(loadContext, model);
                if (bitmap != null && transformation != null) {
                    bitmap = transformation.transform(bitmap);
                }
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> deliver(loadContext, view, result));
        });
        return this;
    }

    private void deliver(Context loadContext, ImageView view, Bitmap bitmap) {
        synchronized (REQUESTS) {
            if (REQUESTS.get(view) != this) {
                return;
            }
            REQUESTS.remove(view);
        }
        if (bitmap == null) {
            if (callback != null) {
                callback.onCancelled();
            }
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(loadContext.getResources(), bitmap);
        if (callback != null) {
            callback.onSuccess(drawable);
        }
        view.setImageDrawable(drawable);
    }

    /**
     * Decodes at the image's full size, where Glide downsamples to the size of the target view.
     */
    private static Bitmap decode(Context context, Object model) throws Exception {
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        Uri uri;
        if (model instanceof Uri) {
            uri = (Uri) model;
        } else if (model instanceof String && !((String) model).isEmpty()) {
            String text = (String) model;
            uri = text.startsWith("/") ? null : Uri.parse(text);
            if (uri == null || uri.getScheme() == null) {
                return BitmapFactory.decodeFile(text);
            }
        } else {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // The setting datee.server, which points the app's requests at a server, also
            // replaces the scheme and host of image URLs.
            String server = System.getProperty("datee.server", "");
            String address = server.isEmpty() ? uri.toString() : uri.toString().replaceFirst("^\\w+://[^/]+", server);
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }
}
