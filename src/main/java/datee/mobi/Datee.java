/*
 * Application class that stores the application context in a static field at startup and registers
 * an ActivityTracker for activity lifecycle callbacks.
 */
package datee.mobi;

import android.app.Application;
import android.content.Context;

import unnamed.ActivityTracker;

public class Datee extends Application {
	/*
	 * Allows static access to application context,
	 * as opposed to context of an activity
	 * (remains valid whether the app is focused or not)
	 */
	public static Context appContext;
	public static boolean isActive;

	@Override
	public final void onCreate() {
		super.onCreate();
        // Application.onCreate runs before any activity is created, so activities can read this
        // field.
        Datee.appContext = getApplicationContext();
	    registerActivityLifecycleCallbacks(new ActivityTracker());
	}
}
