/*
 * Keeps a screen's send buttons in step with its input box: kind 2 updates a conversation's send
 * button, kind 1 the two send buttons of the icebreaker screen, kind 4 the new-match screen's
 * cancel and send buttons. The global-chat form (kind 0) has no button that follows its text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import datee.mobi.Icebreakers;
import datee.mobi.MessagingInterface;
import datee.mobi.NewMatch;

public final class InputTextWatcher implements TextWatcher {
    public final Object screen;
    public final int kind;

    public InputTextWatcher(Object screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        switch (kind) {
            case 1:
                ((Icebreakers) screen).updateSendButtons();
                return;
            case 2:
                ((MessagingInterface) screen).updateSendButton();
                return;
            case 4:
                NewMatch newMatch = (NewMatch) screen;
                newMatch.cancelButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                newMatch.updateSendButtonColor();
                return;
        }
    }
}
