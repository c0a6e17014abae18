/*
 * Stands in for androidx.cardview.widget.CardView: a FrameLayout on a rounded rectangle of the
 * card colour, raised by the card elevation, that clips its content to the rounded outline.
 */
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
        if (getBackground() == null) {
            card.setColor(0xFFFFFFFF);
            setBackground(card);
        }
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
        if (getBackground() != card) {
            setBackground(card);
        }
    }

    public void setRadius(float radius) {
        card.setCornerRadius(radius);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
