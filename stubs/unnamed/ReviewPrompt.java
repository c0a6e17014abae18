/*
 * Stand-in for Play In-App Review's ReviewManager. Asking for a review flow succeeds at once, and
 * launching it completes without showing anything: there is no Play store here.
 */
package unnamed;

import android.app.Activity;

public class ReviewPrompt {

    public final ContextHolder contextHolder;

    public ReviewPrompt(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    TaskHandle requestReviewFlow() {
        return new TaskHandle(true, new ReviewToken());
    }

    public TaskHandle launch(Activity activity, ReviewToken token) {
        return new TaskHandle(true, null);
    }
}
