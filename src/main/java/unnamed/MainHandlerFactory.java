/*
 * Builds a Handler on a given looper whose messages are asynchronous where the platform permits.
 * At class load it also tries to wrap such a main-looper handler in a MainDispatcher. Any
 * Throwable in that attempt is captured as a ResultFailure, so class initialization does not fail.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class MainHandlerFactory {
    private static volatile Choreographer choreographer;

    static {
        Object result;
        try {
            result = new MainDispatcher(createAsyncHandler(Looper.getMainLooper()), false);
        } catch (Throwable th) {
            result = new ResultFailure(th);
        }
        MainDispatcher dispatcher = (MainDispatcher) (result instanceof ResultFailure ? null : result);
    }

    public static final Handler createAsyncHandler(Looper looper) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                Class[] parameterTypes = {Looper.class};
                // createAsync is static, so invoke is given a null receiver.
                Object handler = Handler.class.getDeclaredMethod("createAsync", parameterTypes).invoke(null, looper);
                // getClass acts as a null check: a null result throws here rather than being
                // returned.
                handler.getClass();
                return (Handler) handler;
            }
            // Before API 28 the async handler is only reachable through a hidden constructor.
            Constructor<Handler> declaredConstructor;
            try {
                declaredConstructor = Handler.class
                        .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
            } catch (NoSuchMethodException e) {
                // Without the hidden constructor, the code settles for a plain synchronous handler
                // rather than failing.
                return new Handler(looper);
            }
            // Passes a null callback and true for the boolean that makes messages asynchronous.
            return declaredConstructor.newInstance(looper, null, Boolean.TRUE);
        } catch (Throwable thrown) {
            // Any other reflection failure propagates as the same object, without needing a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reflection failure unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
