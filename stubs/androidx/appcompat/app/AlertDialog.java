/*
 * Stands in for androidx.appcompat.app.AlertDialog and its Builder, backed by the framework
 * android.app.AlertDialog: title, message, custom view and the two buttons go to the framework
 * dialog. A list of items (or of check boxes) is a ListView shown as the dialog's view, above a
 * custom view if there is one; a tap on an item tells its listener, and a plain item also closes
 * the dialog.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class AlertDialog extends AppCompatDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemListener;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            this.multiChoiceListener = null;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.multiChoiceListener = listener;
            this.itemListener = null;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            View content = view;
            // The list is added even when a message is set. In AndroidX a message takes the place
            // of the list, so the list is not shown.
            if (items != null) {
                ListView list = itemList(dialog);
                if (view == null) {
                    content = list;
                } else {
                    LinearLayout both = new LinearLayout(context);
                    both.setOrientation(LinearLayout.VERTICAL);
                    both.addView(list);
                    both.addView(view);
                    content = both;
                }
            }
            if (content != null) {
                dialog.setView(content);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        private ListView itemList(AlertDialog dialog) {
            ListView list = new ListView(context);
            // A null listener passed to setMultiChoiceItems makes this a plain item list whose
            // taps close the dialog. AndroidX still shows check boxes in that case.
            boolean multi = multiChoiceListener != null;
            list.setAdapter(new ArrayAdapter<>(context, multi ? android.R.layout.select_dialog_multichoice : android.R.layout.select_dialog_item, items));
            if (multi) {
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; checkedItems != null && i < checkedItems.length && i < items.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
            }
            list.setOnItemClickListener((parent, itemView, position, id) -> {
                if (multi) {
                    boolean checked = list.isItemChecked(position);
                    if (checkedItems != null && position < checkedItems.length) {
                        checkedItems[position] = checked;
                    }
                    multiChoiceListener.onClick(dialog, position, checked);
                } else {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
            return list;
        }
    }
}
