/*
 * Builds this app's alert dialogs from a Bundle of arguments: the static factories write keys that
 * onCreateDialog reads back to choose a title, a text message or a "::" item list, a custom
 * layout, multi-choice items and button labels. For the height layout it wires the feet and inch
 * pickers and a centimetre field so they stay in step, and updatingEntry stops updateCmEntry from
 * writing the field while it is already writing it. Button presses reach onClick, which reports to
 * a target fragment, a MyProfile activity or the host activity. Height dialogs report a
 * "feet,inches" string, and a dismissal while resultSent is false broadcasts a cancel.
 */
package unnamed;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import app.datee.core.DialogResultListener;

import datee.mobi.R;
import datee.mobi.common.MyProfile;

public class HeightPickerDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public final int minHeightCm = 91;
    public final int maxHeightCm = 242;
    /**
     * Selects the transparent theme in onCreateDialog; only newViewAlert sets it, and only for the
     * GPS-required layout.
     */
    public boolean transparentStyle = false;
    /**
     * onDismiss sends its "NonButtonAlertCancel" broadcast only while this is false.
     */
    public boolean resultSent = false;
    /**
     * True only during updateCmEntry's setText, so a nested call set off by that text change
     * returns without writing the field again.
     */
    public boolean updatingEntry = false;
    /**
     * Joins the two picker values as "feet,inches", the same format setHeightPickers parses; for
     * example 5 and 4 give "5,4". Returns "" if either picker is absent, and the dialog must be an
     * AlertDialog or the cast throws.
     */
    public static String getHeightSelection(DialogInterface dialog) {
        final AlertDialog alertDialog = (AlertDialog) dialog;
        final NumberPicker feetNP = (NumberPicker) alertDialog.findViewById(R.id.height_feet_selector);
        final NumberPicker inchesNP = (NumberPicker) alertDialog.findViewById(R.id.height_inch_selector);
        return feetNP != null && inchesNP != null ? feetNP.getValue() + "," + inchesNP.getValue() : "";
    }
    /**
     * The hint is stored as the title; for the height layout onCreateDialog reads it as the
     * starting "feet,inches" value and does not show it as a title.
     */
    public static HeightPickerDialog newViewAlert(String hint, int viewId, boolean hasOk, boolean hasCancel) {
        HeightPickerDialog dialog = new HeightPickerDialog();
        Bundle b = new Bundle();
        b.putString("alert-title", hint);
        b.putInt("alert-viewId", viewId);
        b.putBoolean("alert-cancel", hasCancel);
        b.putBoolean("alert-ok", hasOk);
        dialog.setArguments(b);
        if (viewId == R.layout.gps_required_alert)
            dialog.transparentStyle = true;
        return dialog;
    }
    /**
     * No ok or cancel flags are stored, so getBoolean later yields false and a button appears only
     * when its label is non-empty; the empty title shows no title.
     */
    public static HeightPickerDialog newButtonAlert(String message, String okText, String cancelText) {
        HeightPickerDialog dialog = new HeightPickerDialog();
        Bundle b = new Bundle();
        b.putString("alert-title", "");
        b.putString("alert-message", message);
        b.putString("alert-cancelButtonTitle", cancelText);
        b.putString("alert-okButtonTitle", okText);
        dialog.setArguments(b);
        return dialog;
    }
    /**
     * A message containing "::" is shown as a clickable list rather than as text.
     */
    public static HeightPickerDialog newMessageAlert(String title, String message, boolean hasOk, boolean hasCancel) {
        HeightPickerDialog dialog = new HeightPickerDialog();
        Bundle b = new Bundle();
        b.putString("alert-title", title);
        b.putString("alert-message", message);
        b.putBoolean("alert-cancel", hasCancel);
        b.putBoolean("alert-ok", hasOk);
        dialog.setArguments(b);
        return dialog;
    }
    /**
     * Loads a "feet,inches" string into the pickers, with feet limited to 3..7 and inches to
     * 0..11; the limits come from the fixed "3:7" and "0:11" strings, parsed the same way. A
     * wholly unparseable value such as "abc" leaves 5 ft 4 in. Nothing happens if either picker is
     * missing from v.
     */
    public static void setHeightPickers(View v, String value) {
        final NumberPicker feetNP = (NumberPicker) v.findViewById(R.id.height_feet_selector);
        final NumberPicker inchesNP = (NumberPicker) v.findViewById(R.id.height_inch_selector);
        if (feetNP != null && inchesNP != null) {
            String[] parsedV2 = value.split(",");
            final String[] defaultrange = "3:7".split(":");
            final String[] inchRange = "0:11".split(":");
            int minInch = 0;
            int feetVal = 5;
            int inchVal = 4;
            // malformed values keep the defaults
            try {
                // Feet are stored before inches are parsed, so "6" sets feet to 6 and then fails
                // on the missing second element, leaving inches at 4.
                feetVal = Integer.parseInt(parsedV2[0]);
                inchVal = Integer.parseInt(parsedV2[1]);
            } catch (Exception e) {
            }
            int minFeet = 3;
            int maxFeet = 7;
            try {
                minFeet = Integer.parseInt(defaultrange[0]);
                maxFeet = Integer.parseInt(defaultrange[1]);
            } catch (Exception e) {
            }
            int maxInch = 11;
            try {
                minInch = Integer.parseInt(inchRange[0]);
                maxInch = Integer.parseInt(inchRange[1]);
            } catch (Exception e) {
            }
            // Each picker gets its bounds before its value, so setValue is checked against the
            // final range and not against the picker's earlier one.
            feetNP.setMinValue(minFeet);
            feetNP.setMaxValue(maxFeet);
            feetNP.setValue(feetVal);
            inchesNP.setMinValue(minInch);
            inchesNP.setMaxValue(maxInch);
            inchesNP.setValue(inchVal);
        }
    }
    public HeightPickerDialog() {
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is forced on both in the field and on any dialog that already exists.
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
    }
    @Override
    public final Dialog onCreateDialog() {
        // The theme is fixed when the dialog is built, so transparentStyle must be set before the
        // dialog is created.
        int defaultTheme = (transparentStyle || getArguments().getInt("alert-viewId", -1) == R.layout.gps_required_alert) ? R.style.AppCompatAlertDialogTransparentStyle : R.style.AppCompatAlertDialogStyle;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), defaultTheme);
        Bundle b = getArguments();
        final String title = b.getString("alert-title");
        String message = b.getString("alert-message");
        CharSequence[] items = b.getCharSequenceArray("alert-items");
        boolean[] checkedItems = b.getBooleanArray("alert-checkedItems");
        String cancelButtonTitle = b.getString("alert-cancelButtonTitle");
        String okButtonTitle = b.getString("alert-okButtonTitle");
        boolean hasOk = b.getBoolean("alert-ok");
        boolean hasCancel = b.getBoolean("alert-cancel");
        // -1 means no custom layout was given, and the whole view block below is then skipped.
        int viewId = b.getInt("alert-viewId", -1);
        // The height layout uses the title as its picker value and the email layout uses it to
        // choose a text variant, so neither shows it as a heading.
        if (title != null && title.length() > 0 && viewId != R.layout.height_selector && viewId != R.layout.email_validation_alert) {
            builder.setTitle(title);
        }
        // For example "Yes::No" becomes the items "Yes" and "No", handled by
        // MessageItemClickListener, and no message text is set.
        if (message != null && message.contains("::")) {
            // a "::"-separated message is shown as a list of items
            String[] strItems = message.split("::");
            MessageItemClickListener itemListener = new MessageItemClickListener(this, strItems);
            builder.setItems(strItems, itemListener);
        } else {
            if (message != null && message.length() > 0) {
                builder.setMessage(message);
            }
        }
        if (viewId != -1) {
            View v = getActivity().getLayoutInflater().inflate(viewId, null);
            // Feet changes report index 0 and inch changes index 1 to HeightChangeListener, and
            // typing in the centimetre field goes to CmEntryTextWatcher. updateCmEntry then fills
            // the field from the starting picker values.
            if (viewId == R.layout.height_selector) {
                final NumberPicker feetNP = (NumberPicker) v.findViewById(R.id.height_feet_selector);
                final NumberPicker inchesNP = (NumberPicker) v.findViewById(R.id.height_inch_selector);
                if (feetNP != null && inchesNP != null) {
                    feetNP.setOnValueChangedListener(new HeightChangeListener(this, v, 0));
                    inchesNP.setOnValueChangedListener(new HeightChangeListener(this, v, 1));
                }
                final AppCompatEditText cmEntry = (AppCompatEditText) v.findViewById(R.id.cmEntry);
                if (cmEntry != null) {
                    cmEntry.addTextChangedListener(new CmEntryTextWatcher(this, cmEntry, v));
                }
                // An empty title falls back to "5,2": 62 in × 2.54 = 157.48, so the field shows
                // 157.
                setHeightPickers(v, title.length() > 0 ? title : "5,2");
                updateCmEntry(v);
            }
            if (viewId == R.layout.rating_view
                    || viewId == R.layout.rating_view2
                    || viewId == R.layout.email_validation_alert
                    || viewId == R.layout.gps_required_alert
            ) {
                // These layouts carry their own buttons, so every Button in them is wired to this
                // fragment.
                attachButtonListeners(v);
            }
            // Only the title "posting" rewrites a phrase in aText; any other non-empty title
            // leaves the layout's text as it is.
            if (viewId == R.layout.email_validation_alert && !"".equals(title)) {
                if ("posting".equals(title)) {
                    String txe = ((TextView) v.findViewById(R.id.aText)).getText().toString();
                    txe = txe.replace("before contacting other users", "to activate posting");
                    ((TextView) v.findViewById(R.id.aText)).setText(txe);
                }
            }
            if (v.findViewById(R.id.aLogoFontAwesome) != null) {
                ((TextView) v.findViewById(R.id.aLogoFontAwesome)).setTypeface(DateeUtils.fontSolid);
            }
            if (viewId == R.layout.gps_required_alert) {
                Context co = getContext();
                // the settings button is shown unless location mode is known to be on
                boolean needGPS = true;
                try {
                    needGPS = Settings.Secure.getInt(co.getContentResolver(), "location_mode") == 0;
                } catch (Exception e) {
                }
                if (needGPS && v.findViewById(R.id.btnGpsSettings) != null) {
                    v.findViewById(R.id.btnGpsSettings).setVisibility(View.VISIBLE);
                }
            }
            if (viewId == R.layout.over_likes_limit_alert) {
                if (v.findViewById(R.id.overLikesText) != null) {
                    // The message is built from the small and large daily limits in DateeUtils.
                    String overLikesMsg = "You've run out of today's likes. Men get " + DateeUtils.likesLimitSmall + " free likes, and women get ";
                    overLikesMsg = StringFormatter.concat(new StringBuilder(overLikesMsg), DateeUtils.likesLimitLarge, " free likes every day. More likes will be deposited into your account tomorrow!\n\nUpgrade to Pairly Basic for more likes right now!");
                    ((TextView) v.findViewById(R.id.overLikesText)).setText(overLikesMsg);
                }
            }
            // The view is attached only after all the edits above, so the dialog shows the final
            // texts and visibility.
            builder.setView(v);
        }
        // Multi-choice needs both arrays to be non-empty; it replaces any "::" items set above,
        // labels the positive button "Ok" unless a label was given, and sends it to
        // ItemsClickListener instead of onClick.
        if (items != null && checkedItems != null && items.length > 0 && checkedItems.length > 0) {
            builder.setMultiChoiceItems(items, checkedItems, new MultiChoiceListener());
            okButtonTitle = okButtonTitle != null ? okButtonTitle : "Ok";
            builder.setPositiveButton(okButtonTitle, new ItemsClickListener(this, items, checkedItems, 0));
        } else {
            // A non-empty label wins over the boolean flag, the flag alone gives "Ok" or "Cancel",
            // and with neither there is no button; both buttons call onClick.
            if (okButtonTitle != null && okButtonTitle.length() > 0) {
                builder.setPositiveButton(okButtonTitle, this);
            } else if (hasOk) {
                builder.setPositiveButton("Ok", this);
            }
        }
        if (cancelButtonTitle != null && cancelButtonTitle.length() > 0) {
            builder.setNegativeButton(cancelButtonTitle, this);
        } else if (hasCancel) {
            builder.setNegativeButton("Cancel", this);
        }
        Dialog finalAlert = builder.create();
        return finalAlert;
    }
    /**
     * Walks the view tree depth-first and gives every Button ClickActionListener2(2, this); other
     * leaf views and a null v are skipped.
     */
    public final void attachButtonListeners(View v) {
        if (v != null) {
            if (!(v instanceof ViewGroup)) {
                if (v instanceof Button) {
                    Button b = (Button) v;
                    b.setOnClickListener(new ClickActionListener2(2, this));
                }
            } else {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View view = vg.getChildAt(i);
                    attachButtonListeners(view);
                }
            }
        }
    }
    /**
     * Converts the picker height to centimetres by total inches × 2.54, rounded: 5 ft 4 in = 64 in
     * = 162.56, so 163. If either picker is missing the result is 0.
     */
    public final void updateCmEntry(View v) {
        final NumberPicker feetNP = (NumberPicker) v.findViewById(R.id.height_feet_selector);
        final NumberPicker inchesNP = (NumberPicker) v.findViewById(R.id.height_inch_selector);
        int ft = 0;
        int in = 0;
        if (feetNP != null && inchesNP != null) {
            ft = feetNP.getValue();
            in = inchesNP.getValue();
        }
        int cm = (int) Math.round((12 * ft + in * 1.0) * 2.54);
        final AppCompatEditText cmEntry = (AppCompatEditText) v.findViewById(R.id.cmEntry);
        if (cmEntry != null && !updatingEntry) {
            updatingEntry = true;
            cmEntry.setText(cm + "");
            updatingEntry = false;
        }
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        resultSent = true;
        boolean noOrCancel = which == DialogInterface.BUTTON_NEGATIVE;
        Fragment tf = getTargetFragment();
        if (tf != null) {
            Intent intent = new Intent();
            // The dialog is treated as a height dialog when the feet picker exists in it; the same
            // test is repeated in each route below.
            boolean isHeight = ((AlertDialog)dialog).findViewById(R.id.height_feet_selector) != null;
            if (isHeight) {
                intent = new Intent().putExtra("selected_height", getHeightSelection(dialog));
            } else {
                // For example tag "logout" with the negative button gives "logout-:-1"; the result
                // code is 1 in both intent routes.
                intent = new Intent().putExtra("standard_dialog", getTag() + "-:-" + (noOrCancel ? "1" : "0"));
            }
            tf.onActivityResult(getTargetRequestCode(), 1, intent);
        } else {
            // With no target fragment, a MyProfile host receives the result under the fixed
            // request code 1001.
            if (getActivity() instanceof MyProfile) {
                MyProfile aActivity = (MyProfile) getActivity();
                Intent intent = new Intent();
                boolean isHeight = ((AlertDialog)dialog).findViewById(R.id.height_feet_selector) != null;
                if (isHeight) {
                    intent = new Intent().putExtra("selected_height", getHeightSelection(dialog));
                } else {
                    intent = new Intent().putExtra("standard_dialog", getTag() + "-:-" + (noOrCancel ? "1" : "0"));
                }
                aActivity.onActivityResult(1001, 1, intent);
            } else {
                // Any other host reaches this cast and must implement DialogResultListener. Height
                // results are passed as "selected_height:" plus the selection, other dialogs as
                // "Ok", each with the noOrCancel flag.
                DialogResultListener currentActivity = (DialogResultListener) getActivity();
                if (currentActivity != null) {
                    boolean isHeight = ((AlertDialog)dialog).findViewById(R.id.height_feet_selector) != null;
                    if (isHeight) {
                        String selection = getHeightSelection(dialog);
                        currentActivity.onDialogResult(getTag(), noOrCancel, "selected_height:"+selection);
                    } else {
                        currentActivity.onDialogResult(getTag(), noOrCancel, "Ok");
                    }
                }
            }
        }
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A dismissal with resultSent still false, such as a back press or an outside tap, is
        // announced by a local broadcast carrying alert_tag.
        if (!resultSent) {
            Context currentActivity = getActivity();
            Intent intent = new Intent("NonButtonAlertCancel");
            intent.putExtra("alert_tag", getTag());
            LocalBroadcaster.getInstance(currentActivity).sendBroadcast(intent);
        }
        // The base dismissal runs after the broadcast has been sent.
        super.onDismiss(dialog);
    }
}
