/*
 * Answers cache and state queries by forwarding them to the deferrer held in delegate once one is
 * set, and returns fixed defaults before that. Open-session requests are not run at once; they are
 * registered with the SessionRegistry as DeferredOpenSession objects.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class NativeSessionDeferrer {
  	public static final ObjectCache CACHE = new ObjectCache(16);
  	public final AtomicReference delegate;
  	public final SessionRegistry registry;

  	public NativeSessionDeferrer(SessionRegistry registry) {
    	this.delegate = new AtomicReference(null);
    	this.registry = registry;
    	// The constructor also registers a listener built around this instance.
    	registry.register(new ScrollListener3(5, this));
  	}

  	public final ObjectCache getCache() {
    	NativeSessionDeferrer deferrer = (NativeSessionDeferrer) delegate.get();
    	// With no delegate, the shared cache built with 16 is returned.
    	return deferrer == null ? CACHE : deferrer.getCache();
  	}

  	public final boolean isInitialized() {
    	NativeSessionDeferrer deferrer = (NativeSessionDeferrer) delegate.get();
    
    	// Both state checks report false until a delegate is set.
    	if (deferrer != null) {
      		if (deferrer.isInitialized()) {
        		return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
  	}

	public final boolean isSessionOpen() {
    	NativeSessionDeferrer deferrer = (NativeSessionDeferrer) delegate.get();

    	if (deferrer != null) {
      		if (deferrer.isSessionOpen()) {
        		return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
  	}

	public final void deferNativeOpenSession(String sessionId, long startTime, SessionCallback callback) {
    	String msg = QueryBuilder.concat("Deferring native open session: ", sessionId);
    	// Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is enabled
    	// for that tag.
    	if (Log.isLoggable("FirebaseCrashlytics", 2))
      		Log.v("FirebaseCrashlytics", msg, null);

    	DeferredOpenSession session = new DeferredOpenSession(sessionId, startTime, callback);
    	registry.register(session);
  	}
}
