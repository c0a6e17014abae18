/*
 * Stands in for the ads library's Topics API request maker bound to a TopicsManager; by default
 * it makes a request with the platform's defaults.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
public class TopicsRequestBase {
    public final TopicsManager manager;

    public TopicsRequestBase(TopicsManager manager) {
        this.manager = manager;
    }

    public GetTopicsRequest createRequest(TopicsRequestSpec spec) {
        return new GetTopicsRequest.Builder().build();
    }
}
