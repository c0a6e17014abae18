/*
 * Receives the Firebase Messaging token (kinds 7 and 21, asked for by LoginScreen) and keeps it as
 * the device id that login and update_deviceid send. Kinds 22 and 29 end the review flow, whose
 * task carries no token, and do nothing.
 */
package unnamed;

public final class TokenListener implements TaskCompleteListener {
    public final int kind;

    public TokenListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onTaskComplete(TaskHandle task) {
        if (kind == 22 || kind == 29) {
            return;
        }
        if (task.isSuccessful() && task.getResult() != null && !DateeUtils.deviceId.equals(task.getResult())) {
            DateeUtils.deviceId = (String) task.getResult();
            DateeUtils.saveSharedPrefs();
        }
    }
}
