/*
 * Stands in for the ads library's Topics request settings: whether the call is recorded as an
 * observation.
 */
package unnamed;
public final class TopicsRequestSpec {
    public final boolean shouldRecordObservation;

    public TopicsRequestSpec(boolean shouldRecordObservation) {
        this.shouldRecordObservation = shouldRecordObservation;
    }
}
