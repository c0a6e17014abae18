/*
 * Prepares a request call from a CallContext and hands it to RequestExecutor, unless the context
 * is already closed.
 */
package unnamed;

import java.util.List;

public interface StreamRequestFactory {
    // Each set bit of mask replaces the matching argument with null.
    static CallResult execute(CallContext callContext, CallInterceptor interceptor, CallBody requestBody, RequestOptions requestOptions, List list, List list2, List list3, int mask) {
        if ((mask & 1) != 0) {
            interceptor = null;
        }
        if ((mask & 2) != 0) {
            requestBody = null;
        }
        if ((mask & 4) != 0) {
            requestOptions = null;
        }
        if ((mask & 8) != 0) {
            list = null;
        }
        if ((mask & 16) != 0) {
            list2 = null;
        }
        if ((mask & 32) != 0) {
            list3 = null;
        }
        // A closed context is reported to ErrorReporter and yields null. Otherwise the arguments
        // pass through with a null fifth argument and a fixed 8; for example, mask 6 sends a null
        // body and null options.
        if (!callContext.closeState.isClosed()) {
            return RequestExecutor.execute(callContext.client, interceptor, requestBody, requestOptions, null, list, list2, list3, 8);
        }
        ErrorReporter.report(callContext, " after close.", "");
        return null;
    }
}
