/*
 * Polls UserDetailsInterface.populateDetails again (kind 0) until the screen closes.
 */
package unnamed;

import datee.mobi.UserDetailsInterface;

/**
 * Only the activity's closing flag is read when the run starts, so a run queued before the screen
 * closed skips populateDetails; kind is stored but run never reads it.
 */
public final class UserDetailsTask implements Runnable {
    public final int kind;
    public final UserDetailsInterface activity;

    public UserDetailsTask(int kind, UserDetailsInterface activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.closing) {
            activity.populateDetails();
        }
    }
}
