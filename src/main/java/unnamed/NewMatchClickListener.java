/*
 * Handles clicks on the new-match screen. Each listener is built with an index that picks the
 * action. The send actions pass the match's user id and a text to sendMessage, then advance to the
 * next match. Other indices clear the input, mark all pending matches reviewed, open the match's
 * user details, or close the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.datee.core.SettingsStore;

import datee.mobi.NewMatch;
import datee.mobi.UserDetailsInterface;

import java.util.ArrayList;

public final class NewMatchClickListener implements View.OnClickListener {
    public final NewMatch match;
    public final int index;

    public NewMatchClickListener(NewMatch newMatch, int i) {
        this.index = i;
        this.match = newMatch;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        NewMatch newMatch = this.match;

        switch (i) {
            case 0:
                // Text is trimmed before the emptiness check, so input of only whitespace shows
                // the alert instead of sending.
                if (newMatch.inputBox.getText().toString().trim().isEmpty()) {
                    try {
                        HeightPickerDialog newAlert = HeightPickerDialog.newMessageAlert("", "Please enter your message or select a suggestion.", true, false);

                        TransactionHelper transaction = new TransactionHelper(newMatch.getFragmentHost());
                        newAlert.show(transaction, "alert:1");
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    DateeUtils.sendMessage(newMatch.matchUserId, newMatch.inputBox.getText().toString().trim());
                    newMatch.advanceToNextMatch();
                    return;
                }
            case 1:
                newMatch.inputBox.setText("");
                newMatch.cancelButton.setVisibility(View.INVISIBLE);
                newMatch.updateSendButtonColor();
                return;
            case 2:
                DateeUtils.sendMessage(newMatch.matchUserId, newMatch.emojiButton1.getText().toString());
                newMatch.advanceToNextMatch();
                return;
            case 3:
                DateeUtils.sendMessage(newMatch.matchUserId, newMatch.emojiButton2.getText().toString());
                newMatch.advanceToNextMatch();
                return;
            case 4:
                DateeUtils.sendMessage(newMatch.matchUserId, newMatch.emojiButton3.getText().toString());
                newMatch.advanceToNextMatch();
                return;
            case 5: {
                int mode = NewMatch.mode;
                ArrayList reviewed = DateeUtils.reviewedNewMatches;
                ArrayList newMatches = DateeUtils.newMatches;
                // The pending matches must be copied before the list is cleared or they would be
                // lost; the reviewed list is saved before the screen closes.
                reviewed.addAll(newMatches);
                newMatches.clear();
                SettingsStore.saveReviewedMatches();
                newMatch.closeMatch();
                return;
            }
            case 6:
                // Strips a leading full_userinfo: prefix; if nothing remains, no details screen
                // opens.
                String userRecord = newMatch.unusedText.replaceFirst("^full_userinfo:", "");
                if ("".equals(userRecord)) {
                    return;
                }
                // The record is passed as a string extra with type 1, and the screen change fades
                // in both directions.
                Intent intent = new Intent(newMatch, UserDetailsInterface.class);
                intent.putExtra("dateeRecord", userRecord);
                intent.putExtra("type", 1);
                newMatch.startActivity(intent);
                newMatch.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case 7: {
                int mode = NewMatch.mode;
                newMatch.closeMatch();
                return;
            }
            // Any unlisted index, for example 8, only advances to the next match.
            default: {
                int mode = NewMatch.mode;
                newMatch.advanceToNextMatch();
                return;
            }
        }
    }
}
