/*
 * Runnable that rebuilds a MediaView's content: it removes the child views, drops the old
 * component API, loads a fresh media view API, attaches it and then initializes it.
 */
package com.facebook.ads;

import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

public final class f implements Runnable {
    public final MediaView X;

    public f(MediaView view) {
        this.X = view;
    }

    @Override
    public final void run() {
        MediaView mediaView = X;
        mediaView.removeAllViews();
        mediaView.mAdComponentViewApi = null;
        mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext()).createMediaViewApi();
        // Attached before initialize, so initialization runs on an attached API.
        mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
        mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
    }
}
