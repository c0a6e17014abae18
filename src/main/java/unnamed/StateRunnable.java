/*
 * Shows a state of SubscriptionDetails on the UI thread.
 */
package unnamed;

import datee.mobi.common.SubscriptionDetails;

/**
 * All fields are final, so showState receives exactly the state and text given at construction,
 * however late run executes.
 */
public final class StateRunnable implements Runnable {
    public final SubscriptionDetails activity;
    public final int state;
    public final String text;
    public final int kind;

    public StateRunnable(SubscriptionDetails activity, int state, String text, int kind) {
        this.activity = activity;
        this.state = state;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only state and text reach showState; the same pair always draws the same result.
        activity.showState(state, text);
    }
}
