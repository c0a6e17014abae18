/*
 * In mode 1, builds a GetTopicsRequest from a builder configured by TopicsRequestBuilders, copying
 * only the spec's shouldRecordObservation flag. Any other mode defers to TopicsRequestBase's
 * createRequest with the same spec.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;

public final class TopicsRequestFactory extends TopicsRequestBase {
	public final int mode;

	public TopicsRequestFactory(TopicsManager manager, int mode) {
		super(manager);
		this.mode = mode;
	}

	@Override
	public GetTopicsRequest createRequest(TopicsRequestSpec spec) {
		switch (mode) {
			case 1: {
				var request =
						TopicsRequestBuilders.configure(TopicsRequestBuilders.newBuilder())
								.setShouldRecordObservation(spec.shouldRecordObservation)
								.build();
				return request;
			}
			default: {
				return super.createRequest(spec);
			}
		}
	}

}
