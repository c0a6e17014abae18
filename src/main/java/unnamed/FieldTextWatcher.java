/*
 * Typing in a text field of the profile screen (kind 3) marks the profile as changed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import datee.mobi.common.MyProfile;

public final class FieldTextWatcher implements TextWatcher {
    public final MyProfile profile;
    public final int kind;

    public FieldTextWatcher(MyProfile profile, int kind) {
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        profile.isDirty = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
