/*
 * Taps on the icebreaker screen, by mode: 0 closes the question selector, 1 opens it, 2 sends the
 * typed text and 4 "Hi! " plus the suggestion to the selected profile, 3 clears the input, and 5
 * (a question row) makes that question the suggestion. After a send to a selected profile the
 * time is recorded and the screen closes, as on the daily-hi screen.
 */
package unnamed;

import android.view.View;

import datee.mobi.Icebreakers;

public final class IcebreakerClickListener implements View.OnClickListener {
    public final Icebreakers host;
    public final int mode;

    public IcebreakerClickListener(Icebreakers host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                host.hideQuestionSelector();
                return;
            case 1:
                host.questionSelectorOverlay.animate().setDuration(0).alpha(0.1f).translationY(DateeUtils.screenHeight)
                        .setListener(new HideSelectorListener(host, 1));
                return;
            case 3:
                host.inputBox.setText("");
                return;
            case 5:
                host.currentSuggestion = host.suggestions[((IcebreakerViewHolder) view.getTag()).getAdapterPosition()];
                host.updateSayText();
                host.hideQuestionSelector();
                return;
        }
        String text = mode == 2 ? host.inputBox.getText().toString().trim() : "Hi! " + host.currentSuggestion;
        if (text.isEmpty()) {
            return;
        }
        boolean selected = host.selectedProfileIndex >= 0;
        host.sendMessage(text);
        if (selected && !host.isFinishing()) {
            DateeUtils.lastIcebreakerTime = System.currentTimeMillis() / 1000L;
            DateeUtils.saveSharedPrefs();
            host.finish();
        }
    }
}
