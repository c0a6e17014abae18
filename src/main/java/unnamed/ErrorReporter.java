/*
 * Completion of a background task whose failure is only worth a log line (kind 17: a face
 * detection of the camera screen, whose failure listener already handles the screen).
 */
package unnamed;

import android.util.Log;

public final class ErrorReporter implements TaskCompleteListener {
    public final int kind;

    public ErrorReporter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onTaskComplete(TaskHandle task) {
        if (task.getException() != null) {
            Log.w("Datee", "task " + kind + " failed", task.getException());
        }
    }
}
