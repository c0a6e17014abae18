/*
 * Receives the Firebase Messaging token (kind 21, asked for by LoginScreen) and keeps it as the
 * device id that login and update_deviceid send.
 */
package unnamed;

public final class TokenListener implements TaskCompleteListener {
    public final int kind;

    public TokenListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onTaskComplete(TaskHandle task) {
        if (task.isSuccessful() && task.getResult() != null && !DateeUtils.deviceId.equals(task.getResult())) {
            DateeUtils.deviceId = (String) task.getResult();
            DateeUtils.saveSharedPrefs();
        }
    }
}
