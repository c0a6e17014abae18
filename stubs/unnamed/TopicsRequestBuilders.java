/*
 * Stands in for the ads library's Topics request builder helpers. No SDK-wide settings apply in
 * this build, so configure hands the builder back as it is.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
public final class TopicsRequestBuilders {

    public static GetTopicsRequest.Builder newBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static GetTopicsRequest.Builder configure(GetTopicsRequest.Builder builder) {
        return builder;
    }
}
