/*
 * Stands in for com.google.android.material.textfield.TextInputLayout: a vertical LinearLayout
 * around an EditText that shows the layout's hint in the EditText while hints are enabled.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private EditText editText;
    private CharSequence hint;
    private boolean hintEnabled = true;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            if (hint == null) {
                hint = editText.getHint();
            }
            showHint();
        }
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        showHint();
    }

    public void setHintEnabled(boolean enabled) {
        hintEnabled = enabled;
        showHint();
    }

    /** The hint here never moves, so there is no animation to turn on or off. */
    public void setHintAnimationEnabled(boolean enabled) {
    }

    private void showHint() {
        if (editText != null) {
            editText.setHint(hintEnabled ? hint : null);
        }
    }
}
