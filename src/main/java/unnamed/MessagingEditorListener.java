/*
 * Sends the typed text of a conversation when the keyboard's send or done key is pressed. Empty
 * text is not sent, as with the send button.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import datee.mobi.MessagingInterface;

public final class MessagingEditorListener implements TextView.OnEditorActionListener {
    public final MessagingInterface activity;

    public MessagingEditorListener(MessagingInterface activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        String text = view.getText().toString();
        if (!text.equals("")) {
            activity.sendTextMessage(text);
        }
        return true;
    }
}
