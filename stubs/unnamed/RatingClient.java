/*
 * Stand-in for Play In-App Review's ReviewManager as the matches page names it; requestFlow()
 * asks for a review flow.
 */
package unnamed;

public final class RatingClient extends ReviewPrompt {

    public RatingClient(ContextHolder contextHolder) {
        super(contextHolder);
    }

    public TaskHandle requestFlow() {
        return requestReviewFlow();
    }
}
