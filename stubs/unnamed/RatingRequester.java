/*
 * Stand-in for Play In-App Review's ReviewManager as FrontPage names it; getRequest() asks for a
 * review flow.
 */
package unnamed;

public final class RatingRequester extends ReviewPrompt {

    public RatingRequester(ContextHolder contextHolder) {
        super(contextHolder);
    }

    public TaskHandle getRequest() {
        return requestReviewFlow();
    }
}
