/*
 * Stands in for Glide's LifecycleLifecycle: wraps an androidx lifecycle and keeps the listeners
 * added to it.
 */
package com.bumptech.glide.manager;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleLifecycle {
    public final androidx.lifecycle.a lifecycle;
    public final List<Object> listeners = new ArrayList<>();

    public LifecycleLifecycle(androidx.lifecycle.a lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void c(Object listener) {
        listeners.add(listener);
    }
}
