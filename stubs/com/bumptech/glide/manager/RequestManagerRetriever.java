/*
 * Stands in for Glide's RequestManagerRetriever: hands out a request manager for a context.
 */
package com.bumptech.glide.manager;

import android.content.Context;

import unnamed.ImageRequestManager;

public final class RequestManagerRetriever {
    private final com.bumptech.glide.a glide;

    public RequestManagerRetriever(com.bumptech.glide.a glide) {
        this.glide = glide;
    }

    public ImageRequestManager b(Context context) {
        return new ImageRequestManager(glide, context);
    }
}
