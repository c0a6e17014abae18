package app.datee.core;

/*
 * Listener interface for alert dialog result.
 * */

public interface DialogResultListener {
    void onDialogResult(String dialogTag, boolean cancelled, CharSequence resultMessage);
}
