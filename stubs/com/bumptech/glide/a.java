/*
 * Stands in for Glide's entry class (com.bumptech.glide.Glide): b(Context) gives the request
 * manager retriever, d(owner) a request manager for a fragment, view or context.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.manager.RequestManagerRetriever;

import unnamed.ConnectivityMonitorFactory;
import unnamed.ImageRequestManager;

public final class a {
    private static a glide;

    public final ConnectivityMonitorFactory n0 = new ConnectivityMonitorFactory();
    public final RequestManagerRetriever retriever = new RequestManagerRetriever(this);

    public static synchronized a get() {
        if (glide == null) {
            glide = new a();
        }
        return glide;
    }

    public static RequestManagerRetriever b(Context context) {
        return get().retriever;
    }

    /** A request manager for the context the owner (fragment, view, activity or context) lives in. */
    public static ImageRequestManager d(Object owner) {
        Context context = null;
        if (owner instanceof Context) {
            context = (Context) owner;
        } else if (owner instanceof View) {
            context = ((View) owner).getContext();
        } else if (owner instanceof Fragment) {
            Activity activity = ((Fragment) owner).getActivity();
            context = activity;
        }
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
        return get().retriever.b(context);
    }
}
