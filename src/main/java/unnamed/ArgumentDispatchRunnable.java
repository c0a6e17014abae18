/*
 * Retries NotificationSettingsDialog.parseSettings with the same reply once the dialog's view
 * exists.
 */
package unnamed;

public final class ArgumentDispatchRunnable implements Runnable {
    public final NotificationSettingsDialog dialog;
    public final String reply;
    public final int kind;
    public final boolean flag;

    public ArgumentDispatchRunnable(NotificationSettingsDialog dialog, String reply, int kind, boolean flag) {
        this.dialog = dialog;
        this.reply = reply;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Because parseSettings is static, the dialog is passed in explicitly; the reply is the
        // string captured when this runnable was made, so the retry parses exactly what the first
        // attempt got.
        NotificationSettingsDialog.parseSettings(dialog, reply);
    }
}
