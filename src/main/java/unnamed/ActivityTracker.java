/*
 * Tracks whether the app is in the foreground from activity lifecycle events: a start marks it
 * foreground, and a stop re-reads the process importance. Listeners hear only real changes, and
 * only while deferredNotify is true. Subclasses may override isBackgroundExempt and
 * onForegroundChanged.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  public boolean deferredNotify;
  public boolean isForeground;
  public ForegroundListener listener;

  public boolean isBackgroundExempt() {
    return false;
  }

  public void onForegroundChanged(boolean foreground) {
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivityResumed(Activity activity) {
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    // If the app is already foreground nothing changes, so repeated starts report once.
    if (!this.isForeground) {
      this.isForeground = true;
      if (this.deferredNotify) {
        this.onForegroundChanged(true);
        ForegroundListener listener = this.listener;
        if (listener != null) {
          listener.onChanged(true);
        }
      }
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(processInfo);
    // Importance 100, or a subclass exemption, keeps the app counted as foreground. For example, a
    // stop while the process still reports 100 leaves the state true and sends nothing.
    boolean isAppInForeground = processInfo.importance == 100 || isBackgroundExempt();
    if (this.isForeground != isAppInForeground) {
      // The flag is updated even when deferredNotify is false, so a change made then is never
      // reported later.
      this.isForeground = isAppInForeground;
      if (this.deferredNotify) {
        this.onForegroundChanged(isAppInForeground);
        ForegroundListener listener = this.listener;
        if (listener != null) {
          listener.onChanged(isAppInForeground);
        }
      }
    }
  }
}
