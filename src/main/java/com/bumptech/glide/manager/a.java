/*
 * Keeps one request manager per lifecycle, so repeated calls with the same lifecycle get the same
 * instance back. On a miss it wraps the lifecycle in a LifecycleLifecycle, builds the manager from
 * glide, the wrapped tree node and a RequestTrackerFactory, stores it, and adds a LifecycleRemover
 * to the wrapped lifecycle. The map has no locking, so every call must come from the main thread,
 * which the assertions check.
 */
package com.bumptech.glide.manager;

import android.content.Context;

import java.util.HashMap;

import unnamed.ConnectivityMonitorFactory;
import unnamed.ImageRequestBuilder;
import unnamed.LifecycleRemover;
import unnamed.RequestManagerTreeNode;
import unnamed.RequestTrackerFactory;
import unnamed.ThreadUtils;
import unnamed.TreeNodeListener;

public final class a {
   /**
    * Maps each lifecycle to its request manager; it is read and written only after the main-thread
    * check.
    */
   public final HashMap a = new HashMap();
   public final ConnectivityMonitorFactory b;

   public a(ConnectivityMonitorFactory connectivityFactory) {
      this.b = connectivityFactory;
   }

   public final ImageRequestBuilder a(Context context, com.bumptech.glide.a glide, androidx.lifecycle.a lifecycle, RequestManagerTreeNode treeNode, boolean isInItsOwnView) {
      ThreadUtils.assertMainThread();
      ThreadUtils.assertMainThread();
      HashMap lifecycleToManager = this.a;
      ImageRequestBuilder requestManager = (ImageRequestBuilder)lifecycleToManager.get(lifecycle);
      if (requestManager == null) {
         LifecycleLifecycle glideLifecycle = new LifecycleLifecycle(lifecycle);
         TreeNodeListener treeNodeWrapper = new TreeNodeListener(this, treeNode);
         this.b.getClass();
         requestManager = new ImageRequestBuilder(glide, glideLifecycle, treeNodeWrapper, new RequestTrackerFactory(5), glide.n0, context);
         lifecycleToManager.put(lifecycle, requestManager);
         glideLifecycle.c(new LifecycleRemover(this, lifecycle));
         // Only a newly built manager is started here; a cached manager is returned as it is.
         if (isInItsOwnView) {
            requestManager.onStart();
         }
      }

      return requestManager;
   }
}
