/*
 * Starts session tracking: logs, calls app.ensureReady, then registers the activity callbacks on
 * the Application context and launches a coroutine task bound to this initializer and those
 * callbacks. If the application context is not an Application, it only logs an error, and nothing
 * is registered or launched.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class SessionInitializer {
	public final Repository repository;
	public final AppHandle app;

    public SessionInitializer(AppHandle app, Repository repository, ScopeContext coroutineScope, ActivityCallbacks callbacks) {
        this.app = app;
        this.repository = repository;
        Log.d("FirebaseSessions", "Initializing Firebase Sessions 3.0.4.");
        app.ensureReady();
        Context applicationContext = app.context.getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(callbacks);
            CoroutineLauncher.launch(Scopes.scopeOf(coroutineScope), null, null, new CoroutineTask(this, callbacks, null, 13), 3);
        } else {
            Log.e("FirebaseSessions", "Failed to register lifecycle callbacks, unexpected context " + applicationContext.getClass() + ".");
        }
    }
}
