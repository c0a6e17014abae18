/*
 * Owner of the "DateeHttpRequest" receiver that SplashScreen registers: it carries the application
 * context that each RequestTask uses for the photo cache and for broadcasting the reply.
 */
package unnamed;

import android.content.Context;

public class HttpRequestHandler {
    public Context context;
}
