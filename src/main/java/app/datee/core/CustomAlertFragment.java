/*
 * Shows one alert dialog whose content depends on the bundle built by the three static factories:
 * a title and message, a tappable list split from a '::'-separated message, a multi-select list,
 * or an inflated layout such as a feet/inches height picker linked to a centimetre field. m2 reads
 * those alert-* keys and assembles the dialog. Clicks report back along one of three routes, tried
 * in order: the fragment from h0() through B0, a w() that is an ActivityResultReceiver, or w()
 * cast to DialogResultCallback. buttonClicked is set by the button handlers, so onDismiss can tell
 * a button close from any other dismissal.
 */
package app.datee.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import datee.mobi.R;
import o1.a_2;

public class CustomAlertFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Chooses the transparent style in m2; only newLayoutAlert sets it, and only for the
     * GPS-required layout.
     */
    boolean transparentTheme = false;

    /**
     * Set when a dialog button or an embedded button is pressed; onDismiss sends its
     * NonButtonAlertCancel intent only while this is still false.
     */
    boolean buttonClicked = false;
    /**
     * Together with maxCentimeters, this is the clamp range for typed heights in
     * updateHeightFromCm, e.g. 80 becomes 91 and 300 becomes 242.
     */
    int minCentimeters = 91;
    int maxCentimeters = 242;
    /**
     * Feedback guard: while the pickers are written from the centimetre field, or the field from
     * the pickers, the reverse update is skipped, so the two never keep re-triggering each other.
     */
    boolean updatingPickers = false;
    /**
     * Returns the picker selection as 'feet,inches', e.g. '5,11', or an empty string if either
     * picker is missing from the dialog.
     */
    private String getHeightFromPicker(DialogInterface dialog)
    {
        String height = "";
        AppCompatDialog alertDialog = (AlertDialog)dialog;
        NumberPicker feetPicker = (NumberPicker)alertDialog.findViewById(R.id.height_feet_selector);
        NumberPicker inchPicker = (NumberPicker)alertDialog.findViewById(R.id.height_inch_selector);
        if (feetPicker != null && inchPicker != null)
        {
            height = feetPicker.getValue() + "," + inchPicker.getValue();
        }
        return height;
    }
    /**
     * Both picker listeners end up here and recompute the centimetre field from both pickers'
     * current values.
     */
    private void onFeetChanged(View view, NumberPicker picker,
                                   int oldFeet, int newFeet)
    {
        updateCmFromHeight(view);
    }
    private void onInchChanged(View view, NumberPicker picker,
                                   int oldInch, int newInch)
    {
        updateCmFromHeight(view);
    }
    /**
     * Builds an alert around a layout id that m2 inflates and then handles according to which
     * layout it is. For the height selector, the title string carries the initial 'feet,inches'
     * value instead of a heading; for the email-validation layout it carries a mode word.
     */
    public static CustomAlertFragment newLayoutAlert(String title,
                                                     int dialog_LayoutId,
                                                     boolean okButton,
                                                     boolean cancelButton)
    {
        CustomAlertFragment alertFragment = new CustomAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert-title",title);
        bundle.putInt("alert-viewId",dialog_LayoutId);
        bundle.putBoolean("alert-cancel",cancelButton);
        bundle.putBoolean("alert-ok",okButton);

        alertFragment.O1(bundle);

        // Only the GPS-required layout gets the transparent dialog style.
        if (dialog_LayoutId == R.layout.gps_required_alert)
        {
            alertFragment.transparentTheme = true;
        }

        return alertFragment;
    }

    /**
     * Message alert with custom button captions. This factory sets neither alert-ok nor
     * alert-cancel, so a null or empty caption means that button is not added at all.
     */
    public static CustomAlertFragment newButtonAlert(String title,
                                                     String message,
                                                     String okButtonTitle,
                                                     String cancelButtonTitle)
    {
        CustomAlertFragment alertFragment = new CustomAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert-title",title);
        bundle.putString("alert-message",message);
        bundle.putString("alert-cancelButtonTitle",cancelButtonTitle);
        bundle.putString("alert-okButtonTitle",okButtonTitle);

        alertFragment.O1(bundle);

        return alertFragment;
    }

    /**
     * Message alert whose two flags add buttons with the default captions 'Ok' and 'Cancel'. A
     * message containing '::' is shown as a tappable list instead, e.g. 'Red::Blue' gives two
     * items.
     */
    public static CustomAlertFragment newMessageAlert(String title,
                                                      String message,
                                                      boolean okButton,
                                                      boolean cancelButton)
    {
        CustomAlertFragment alertFragment = new CustomAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert-title",title);
        bundle.putString("alert-message",message);
        bundle.putBoolean("alert-cancel",cancelButton);
        bundle.putBoolean("alert-ok",okButton);

        alertFragment.O1(bundle);

        return alertFragment;
    }

    /**
     * Handles the positive and negative buttons of every dialog built with this object as the
     * listener. It sends the height as 'feet,inches' when the height pickers are present.
     * Otherwise it sends g0() followed by '-:-' and then '1' for the negative button or '0' for
     * any other.
     */
    @Override
    public void onClick(final DialogInterface dialog, int which)
    {
        // Only the negative button counts as no or cancel; any other button gives false.
        boolean noOrCancel = (DialogInterface.BUTTON_NEGATIVE == which);
        // Set before reporting, so that onDismiss, which runs after the button closes the dialog,
        // does not also send the cancel intent.
        buttonClicked = true;

        Fragment fragment = null;
        // Routing order: h0() first, then a w() that implements ActivityResultReceiver, and only
        // then the DialogResultCallback cast.
        if (h0() != null)
        {
            fragment = h0();
            Intent intent = new Intent();
            // Whether the height picker is present in the dialog decides between the
            // selected_height extra and the standard_dialog extra.
            if (((AlertDialog)dialog).findViewById(R.id.height_feet_selector) != null)
            {
                String height = getHeightFromPicker(dialog);
                intent.putExtra("selected_height",height);
            }
            else
            {
                intent.putExtra("standard_dialog", ""+g0()+"-:-" + (noOrCancel? "1" : "0"));
            }
            fragment.B0(i0(), 1, intent);
        }
        else
        {
            if (w() instanceof ActivityResultReceiver)
            {
                ActivityResultReceiver resultReceiver = (ActivityResultReceiver) w();

                Intent intent = new Intent();
                if (((AlertDialog) dialog).findViewById(R.id.height_feet_selector) != null)
                {
                    String height = getHeightFromPicker(dialog);
                    intent.putExtra("selected_height", height);
                }
                else
                {
                    intent.putExtra("standard_dialog", "" + g0() + "-:-" + (noOrCancel ? "1" : "0"));
                }
                // This route always uses request code 1001 and result 1, whichever button was
                // pressed; the button itself is encoded in the extra.
                resultReceiver.onActivityResult(1001, 1, intent);
            }
            else
            {
                // This route passes the no/cancel flag directly, with the payload 'Ok' or
                // 'selected_height:' followed by 'feet,inches'.
                DialogResultCallback callback =
                        ((DialogResultCallback) w());
                if (callback != null)
                {
                    if (((AlertDialog)dialog).findViewById(R.id.height_feet_selector) != null)
                    {
                        String height = getHeightFromPicker(dialog);
                        callback.onDialogResult(g0(), noOrCancel, "selected_height:"+height);
                    }
                    else
                    {
                        callback.onDialogResult(g0(), noOrCancel, "Ok");
                    }
                }
            }
        }
    }

    /**
     * Parses 'feet,inches' (e.g. '5,2') and 'min:max' ranges (e.g. '3:7' and '0:11') and applies
     * them to the two pickers. A part that fails to parse keeps its default: 5 ft 4 in, a range of
     * 3 to 7 ft, and a range of 0 to 11 in. Does nothing if either picker is missing.
     */
    private void setupHeightPickers(View view, String feetInches, String minMaxFeet, String minMaxInches)
    {
        NumberPicker feetPicker = (NumberPicker)view.findViewById(R.id.height_feet_selector);
        NumberPicker inchPicker = (NumberPicker)view.findViewById(R.id.height_inch_selector);

        if (feetPicker != null && inchPicker != null)
        {
            String splitMe[] = feetInches.split(",");
            String feetChunk[] = minMaxFeet.split(":");
            String inchChunk[] = minMaxInches.split(":");

            int feet = 5;
            int inches = 4;

            // Each pair is parsed in its own try block, so one bad string does not reset the
            // others. Within a pair, a value parsed before the failure is kept: '6' sets feet to
            // 6, then indexing the missing part fails and inches stays 4.
            try
            {
                feet = Integer.parseInt(splitMe[0]);
                inches = Integer.parseInt(splitMe[1]);
            }
            catch (Exception e)
            {

            }

            int minFeet = 3;
            int maxFeet = 7;
            try
            {
                minFeet = Integer.parseInt(feetChunk[0]);
                maxFeet = Integer.parseInt(feetChunk[1]);
            }
            catch (Exception e)
            {

            }

            int minInches = 0;
            int maxInches = 11;
            try
            {
                minInches = Integer.parseInt(inchChunk[0]);
                maxInches = Integer.parseInt(inchChunk[1]);
            }
            catch (Exception e)
            {

            }

            // Min and max are set before each value, so the value is applied against the new
            // range.
            feetPicker.setMinValue(minFeet);
            feetPicker.setMaxValue(maxFeet);
            feetPicker.setValue(feet);
            inchPicker.setMinValue(minInches);
            inchPicker.setMaxValue(maxInches);
            inchPicker.setValue(inches);

        }

    }

    /**
     * Writes the pickers' height in centimetres, from DateeCore.feetInchesToCm, into cmEntry. If
     * either picker is missing, 0 ft 0 in is converted.
     */
    private void updateCmFromHeight(View view)
    {
        NumberPicker feetPicker = (NumberPicker)view.findViewById(R.id.height_feet_selector);
        NumberPicker inchPicker = (NumberPicker)view.findViewById(R.id.height_inch_selector);
        int feet = 0;
        int inches = 0;
        if (feetPicker != null && inchPicker != null)
        {
            feet = feetPicker.getValue();
            inches = inchPicker.getValue();
        }

        int divideCm = DateeCore.feetInchesToCm(feet,inches);

        AppCompatEditText cmEntry = (AppCompatEditText)view.findViewById(R.id.cmEntry);

        // Setting the text fires cmEntry's TextWatcher, which calls updateHeightFromCm; this flag
        // makes that call skip rewriting the pickers.
        if (cmEntry != null && !updatingPickers)
        {
            updatingPickers = true;
            cmEntry.setText(""+divideCm);
            updatingPickers = false;
        }
    }

    /**
     * Moves the pickers to the typed centimetre value. Text that cannot be parsed counts as 0 and
     * is then raised to minCentimeters, so an empty field puts the pickers at the 91 cm
     * equivalent.
     */
    private void updateHeightFromCm(View view)
    {
        AppCompatEditText cmEntry = (AppCompatEditText)view.findViewById(R.id.cmEntry);
        if (cmEntry != null && cmEntry.getText() != null)
        {
            int height = 0;
            try
            {
                height = Integer.parseInt(cmEntry.getText().toString());
            }
            catch (Exception e)
            {

            }

            if (height < minCentimeters)
            {
                height = minCentimeters;
            }
            if (height > maxCentimeters)
            {
                height = maxCentimeters;
            }

            // The result is passed as setupHeightPickers' feetInches argument, so it has to be in
            // the 'feet,inches' form that method splits on the comma.
            String cmHeight = DateeCore.heightToFeetInches(height);

            if (!updatingPickers)
            {
                updatingPickers = true;
                // This also resets the picker ranges to the fixed 3–7 ft and 0–11 in.
                setupHeightPickers(view,cmHeight,"3:7","0:11");
                updatingPickers = false;
            }
        }
    }

    /**
     * Walks the view tree depth-first and gives every Button leaf a listener that reports
     * v.getId() and then calls h2(). The report goes through B0 as g0() + ':__:' + id when h0() is
     * non-null, and otherwise to a DialogResultCallback as 'embeddedButton:' + id.
     */
    private void bindEmbeddedButtons(View subView)
    {
        if (subView == null) return;

        if (subView instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)subView;
            for (int i =0; i < vg.getChildCount(); i++)
            {
                bindEmbeddedButtons(vg.getChildAt(i));
            }
        }
        else
        {
            if (subView instanceof Button)
            {
                Button btn = (Button)subView;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v)
                    {
                        Fragment fragment = null;
                        if (h0() != null)
                        {
                            fragment = h0();
                            Intent intent = new Intent();
                            intent.putExtra("embeddedButton", ""+g0()+":__:" + v.getId());
                            fragment.B0(i0(), 1, intent);
                        }
                        else
                        {
                            DialogResultCallback callback = null;

                            // A failed cast is swallowed and leaves callback null, so nothing is
                            // reported on this path.
                            try
                            {
                                callback = ((DialogResultCallback) w());
                            }
                            catch (Exception e)
                            {

                            }
                            if (callback != null)
                            {
                                callback.onDialogResult(g0(),false, "embeddedButton:" + v.getId());
                            }
                        }
                        // Marked before h2() is called, so any later onDismiss sees a button press
                        // and skips the cancel intent; exceptions from h2() are ignored.
                        buttonClicked = true;
                        try
                        {
                            h2();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });
            }
        }
    }

    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
        r2(true);
    }

    @Override
    public void d1()
    {
        super.d1();


    }

    /**
     * Reads every alert-* key and assembles the dialog in a fixed order: title, then message or
     * choice list, then custom layout, then multi-select list or OK button, then cancel button.
     * None of the three factories here set alert-items or alert-checkedItems.
     */
    @SuppressWarnings("unused")
    @Override
    public Dialog m2(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(w(), transparentTheme? R.style.AppCompatAlertDialogTransparentStyle : R.style.AppCompatAlertDialogStyle);
        //Fetch arguments
        final String title = C().getString("alert-title");
        final String messages = C().getString("alert-message");
        final CharSequence[] dialog_Selections = C().getCharSequenceArray("alert-items");
        final boolean[] checkedItems = C().getBooleanArray("alert-checkedItems");
        final String btnCancelTitle = C().getString("alert-cancelButtonTitle");
        final String btnOkTitle = C().getString("alert-okButtonTitle");
        final boolean okButton = C().getBoolean("alert-ok");
        final boolean cancelButton = C().getBoolean("alert-cancel");
        // -1 means no custom layout was given.
        final int dialog_LayoutId = C().getInt("alert-viewId", -1);

        //+ Check if title exists
        if (title != null && title.length() > 0 && (dialog_LayoutId != R.layout.height_selector) && (dialog_LayoutId != R.layout.email_validation_alert))
        {
            // Skipped for the height and email-validation layouts, whose title argument carries
            // data instead: the initial 'feet,inches' value or the word 'posting'.
            builder.m(title);
        }


        // A message containing '::' becomes a list of choices, e.g. 'Yes::No::Maybe' gives three
        // items. Tapping one reports that item's text, not its index.
        if (messages != null && messages.contains("::"))
        {
            final CharSequence[] choices = messages.split("::");

            builder.f(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {
                    //Pass this name to the parent's listener
                    Fragment fragment = null;

                    if (h0() != null) {
                        fragment = h0();
                        Intent intent = new Intent();
                        // The payload is g0() + ':__:' + the chosen text, e.g. one ending in
                        // ':__:No'.
                        intent.putExtra("selected_value", "" + g0() + ":__:" + choices[which]);
                        fragment.B0(i0(), 1, intent);
                    } else {
                        // This uses the same fixed 1001/1 codes as the button route in onClick.
                        if (w() instanceof ActivityResultReceiver)
                        {
                            ActivityResultReceiver resultReceiver = (ActivityResultReceiver) w();
                            Intent intent = new Intent();
                            intent.putExtra("selected_value", "" + g0() + ":__:" + choices[which]);
                            resultReceiver.onActivityResult(1001, 1, intent);
                        }
                        else
                        {
                            DialogResultCallback callback =
                                    ((DialogResultCallback) w());
                            if (callback != null) {
                                callback.onDialogResult(g0(), false, choices[which]);
                            }
                        }
                    }

                }
            });

        } else if (messages != null && messages.length() > 0)
            {
                builder.g(messages);
            }


        if (dialog_LayoutId != -1)
        {
            // Inflated with a null parent, so the view is handled as a detached tree until it is
            // handed to the builder.
            View view = w().getLayoutInflater().inflate(dialog_LayoutId,null);

            if (dialog_LayoutId == R.layout.height_selector)
            {
                final AppCompatEditText cmEntry = (AppCompatEditText)view.findViewById(R.id.cmEntry);


                NumberPicker feetPicker = (NumberPicker)view.findViewById(R.id.height_feet_selector);
                NumberPicker inchPicker = (NumberPicker)view.findViewById(R.id.height_inch_selector);
                if (feetPicker != null && inchPicker != null)
                {
                    // The listeners capture the inflated layout, not the dialog, because the
                    // dialog does not exist yet while m2 runs.
                    final CustomAlertFragment self = this;
                    final View layout = view;
                    feetPicker.setOnValueChangedListener((picker, oldFeet, newFeet)
                            -> self.onFeetChanged(layout,picker,oldFeet,newFeet));
                    inchPicker.setOnValueChangedListener((picker, oldInch, newInch)
                            -> self.onInchChanged(layout, picker, oldInch, newInch));
                }
                if (cmEntry != null)
                {
                    cmEntry.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // Text that cannot be parsed, including an empty field, leaves value
                            // at 0.
                            int value = 0;
                            try
                            {
                                value = Integer.parseInt(cmEntry.getText().toString());
                            }
                            catch (Exception e)
                            {

                            }
                            // A negative number is replaced by '0', and that setText fires this
                            // watcher again before the outer call continues.
                            if (value < 0)
                            {
                                cmEntry.setText("0");
                            }

                            updateHeightFromCm(view);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {


                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                }
                //Set initial value
                setupHeightPickers(view,
                         ((title.length() > 0)? title: "5,2"), "3:7","0:11");
                // The pickers were just set from the title, or from '5,2' when the title is empty;
                // this fills the centimetre field to match them.
                updateCmFromHeight(view);
            }

            // Only these four layouts get their embedded buttons bound to the reporting listener.
            if (dialog_LayoutId == R.layout.rating_view ||
                dialog_LayoutId == R.layout.rating_view2||
                dialog_LayoutId == R.layout.email_validation_alert ||
                dialog_LayoutId == R.layout.gps_required_alert)
            {
                bindEmbeddedButtons(view);
            }

            if (dialog_LayoutId == R.layout.email_validation_alert)
            {
                if (!"".equals(title))
                {
                    // With the title 'posting', the phrase 'before contacting other users' in
                    // aText is replaced by 'to activate posting'. The phrase must match the layout
                    // text exactly, or nothing changes.
                    if ("posting".equals(title))
                    {
                        String textStr = ((TextView)view.findViewById(R.id.aText)).getText().toString();
                        textStr = textStr.replace("before contacting other users", "to activate posting");
                        ((TextView)view.findViewById(R.id.aText)).setText(textStr);
                    }
                }

            }
            // Any layout that contains aLogoFontAwesome gets DateeCore.fontRegular applied to it.
            if (view.findViewById(R.id.aLogoFontAwesome) != null)
            {
                ((TextView)view.findViewById(R.id.aLogoFontAwesome)).setTypeface(DateeCore.fontRegular);
            }
            if (dialog_LayoutId == R.layout.gps_required_alert)
            {
                // The GPS settings button keeps its layout visibility unless
                // DateeCore.isLocationEnabled returns false, in which case it is made visible.
                if (!DateeCore.isLocationEnabled(E()))
                {
                    if (view.findViewById(R.id.btnGpsSettings) != null)
                    {
                        view.findViewById(R.id.btnGpsSettings).setVisibility(View.VISIBLE);
                    }
                }
            }

            builder.n(view);


        }
        // The multi-select branch needs both arrays non-null and non-empty. Otherwise the OK
        // button falls back to the custom caption or the alert-ok flag.
        if ((dialog_Selections != null && checkedItems != null) &&
                (dialog_Selections.length > 0 && checkedItems.length > 0))
        {
            builder.h(dialog_Selections,checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which, final boolean isChecked) {}
            });
            builder.k((btnOkTitle == null? "Ok" : btnOkTitle), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {
                    //Pass this name to the parent's listener
                    buttonClicked = true;
                    ArrayList<String> nameGetter = new ArrayList<String>();
                    nameGetter.clear();
                    // checkedItems is indexed by dialog_Selections' length, so the two arrays must
                    // be the same length.
                    for (int index = 0; index < dialog_Selections.length; index++)
                    {
                        if (checkedItems[index])
                        {
                            nameGetter.add("" + dialog_Selections[index]);
                        }
                    }
                    DialogResultCallback callback =
                            ((DialogResultCallback)w());
                    if (callback != null)
                    {
                        // The checked items' text goes to gc.b_2.c with '::', and the result is
                        // reported only through DialogResultCallback, never through h0() or
                        // ActivityResultReceiver.
                        callback.onDialogResult(g0(), false, gc.b_2.c(nameGetter, "::"));
                    }
                }
            });
        } else if (btnOkTitle != null && btnOkTitle.length() > 0)
        {
            // A non-empty custom OK caption takes precedence over the alert-ok flag; both are
            // handled by onClick above.
            builder.k(btnOkTitle, this);
        } else if (okButton)
        {
            builder.k("Ok", this);
        }

        // Cancel follows the same precedence: the custom caption first, otherwise 'Cancel' when
        // alert-cancel is true.
        if (btnCancelTitle != null && btnCancelTitle.length() > 0)
        {
            builder.i(btnCancelTitle, this);
        }
        else if (cancelButton)
        {
            builder.i("Cancel", this);
        }




        return builder.a();

    }

    /**
     * A dismissal with no recorded button press hands a 'NonButtonAlertCancel' intent, carrying
     * g0() as alert_tag, to a_2.b(w()).d before the normal dismiss handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (!buttonClicked)
        {
            Intent intent = new Intent("NonButtonAlertCancel");
            intent.putExtra("alert_tag", g0());
            a_2.b(
                    w()).d(intent);
        }

        super.onDismiss(dialog);
    }


}
