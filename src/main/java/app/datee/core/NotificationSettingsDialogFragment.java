/*
 * Shows a settings dialog with a password change form and notification checkbox rows built from a
 * server reply. onCreateDialog inflates the layout and registers responseReceiver, and
 * onCreateView sends read_notification_settings. applySettings parses the reply into four parallel
 * per-setting lists and turns them into two sections of checkbox rows. Saving reads the checkboxes
 * back by their generated ids and sends save_notification_settings, and onSaveResponse reports the
 * outcome to the host through DialogResultListener. Generated view ids are fixed offsets from row
 * ids, so the row builders, setSaving and saveSettings must agree on those offsets.
 */
package app.datee.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import datee.mobi.R;
import o1.a_2;

/**
 * Serves both as the View click listener for buttons wired by attachClickListeners and as a
 * DialogInterface click listener.
 */
public class NotificationSettingsDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private View contentView = null;
    private boolean dismissed = false;
    Toast toast = null;

    private String requestId = "";

    /**
     * settingNames holds one name per setting from the settings_line, and the three lists below
     * use the same indexes; each settings_line resets all four to the same length.
     */
    private String[] settingNames = new String[0];
    private ArrayList settingValues = new ArrayList();
    private ArrayList settingEnabled = new ArrayList();
    private ArrayList settingLabels = new ArrayList();

    /**
     * A row whose id equals masterRowId gets masterCheckboxId as its checkbox id instead of rowId
     * + 500.
     */
    private int masterCheckboxId = 3871349;
    private int masterRowId = 7897326;

    /**
     * Dispatches by button id. The notificationSettingsButton branch hands an
     * OpenNotificationSettings Intent to a_2's d method instead of acting locally.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exitButton) {
            closeDialog();
        } else if (v.getId() == R.id.changePasswordMenuOpenerButton) {
            togglePasswordMenu();
        } else if (v.getId() == R.id.pChangeButton) {
            changePassword();

        } else if (v.getId() == R.id.notificationSettingsButton) {
            Intent i1 = new Intent("OpenNotificationSettings");
            a_2 b = a_2.b(w());
            b.d(i1);
        }
    }

    /**
     * BUTTON_NEGATIVE counts as cancelled and anything else as accepted; the result message is
     * always "Ok".
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean cancelled = which == DialogInterface.BUTTON_NEGATIVE;
        DialogResultListener drl = (DialogResultListener) w();
        if (drl != null) drl.onDialogResult(g0(), cancelled, "Ok");
    }


    /**
     * Walks the tree depth-first and attaches this fragment to every Button and ImageButton leaf,
     * skipping ViewGroups themselves; a null view is ignored.
     */
    private void attachClickListeners(View v) {
        if (v == null) return;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                attachClickListeners(vg.getChildAt(i));
            }
        } else {
            if (v instanceof Button || v instanceof ImageButton) {
                v.setOnClickListener(this);
            }
        }
    }


    // ADD SAVE ROW
    private RelativeLayout addSaveRow(RelativeLayout parent, RelativeLayout prevRow, String label, final int rowId) {
        // Builds a row with 40dp margins holding a centred 150x42dp Save button (id rowId + 250)
        // and a 4dp indeterminate progress bar (id rowId + 251). For rowId 4000 these ids are 4250
        // and 4251, the fixed ids that setSaving looks up.
        int textSize = 16;

        RelativeLayout settingsRowView = new RelativeLayout(E());
        settingsRowView.setId(rowId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = AppCore.dpToPx(40.0F);
        rowParams.bottomMargin = AppCore.dpToPx(40.0F);


        if (prevRow != null) {
            rowParams.addRule(RelativeLayout.BELOW, prevRow.getId());
        }
        settingsRowView.setLayoutParams(rowParams);
        parent.addView(settingsRowView);


        Button saveButton = new Button(E());
        saveButton.setId(rowId + 250);
        RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(AppCore.dpToPx(150.0F), AppCore.dpToPx(42.0F));
        saveParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        saveButton.setBackgroundResource(R.drawable.btn_transparent_action_color);
        saveButton.setGravity(android.view.Gravity.CENTER);
        saveButton.setLayoutParams(saveParams);
        saveButton.setTextColor(Color.parseColor("#ffffff"));
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        saveButton.setTypeface(AppCore.fontSansSerifLight);
        saveButton.setText(label);
        settingsRowView.addView(saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                saveSettings();
            }
        });


        // Positioned against the button's bottom edge with a 19dp offset. It starts GONE, and
        // setSaving shows it in place of the button.
        ProgressBar pBar = new ProgressBar(E(), null, android.R.attr.progressBarStyleHorizontal);
        pBar.setId(rowId + 251);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(AppCore.dpToPx(150.0F), AppCore.dpToPx(4.0F));
        progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, saveButton.getId());
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBarParams.bottomMargin = AppCore.dpToPx(19.0F);
        pBar.setLayoutParams(progressBarParams);
        pBar.setIndeterminate(true);
        settingsRowView.addView(pBar);

        pBar.setVisibility(View.GONE);

        return settingsRowView;
    }


    // ADD SECTION HEADER
    private RelativeLayout addSectionHeader(RelativeLayout parent, RelativeLayout prevRow, String label, final int rowId) {
        // Adds a label-only row 20dp below prevRow, with the label indented 20dp; the label gets
        // no id, so nothing looks it up later.
        int textSize = 16;

        RelativeLayout settingsRowView = new RelativeLayout(E());
        settingsRowView.setId(rowId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = AppCore.dpToPx(20.0F);

        if (prevRow != null) {
            rowParams.addRule(RelativeLayout.BELOW, prevRow.getId());
        }
        settingsRowView.setLayoutParams(rowParams);
        parent.addView(settingsRowView);

        TextView label2 = new TextView(E());

        RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label2Params.setMargins(AppCore.dpToPx(20.0F), 0, 0, 0);
        label2.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
        label2.setLayoutParams(label2Params);
        label2.setTextColor(Color.parseColor("#555555"));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        label2.setTypeface(AppCore.fontSansSerifLight);
        label2.setText(label);
        settingsRowView.addView(label2);

        return settingsRowView;
    }


    // ADD SETTING ROW
    private RelativeLayout addSettingRow(RelativeLayout parent, RelativeLayout prevRow, String label, boolean isChecked, final int rowId) {
        // Adds a row with a 70dp checkbox on the right and a right-aligned label to its left. The
        // checkbox gets rowId + 500 (or masterCheckboxId for masterRowId) and the label gets rowId
        // + 250. Example: rowId 2003 gives checkbox 2503, which saveSettings finds as index 3 +
        // 2500.
        int rowHeight = 44;
        int textSize = 14;

        RelativeLayout settingsRowView = new RelativeLayout(E());
        settingsRowView.setId(rowId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = AppCore.dpToPx(20.0F);

        settingsRowView.setGravity(android.view.Gravity.CENTER_VERTICAL);

        if (prevRow != null) {
            rowParams.addRule(RelativeLayout.BELOW, prevRow.getId());
        }
        settingsRowView.setLayoutParams(rowParams);
        parent.addView(settingsRowView);

        int settingId = rowId;
        if (rowId == masterRowId) {
            settingId = masterCheckboxId;
        } else {
            settingId = rowId + 500;
        }

        AppCompatCheckBox scb = new AppCompatCheckBox(E());
        scb.setId(settingId);
        RelativeLayout.LayoutParams scbParams = new RelativeLayout.LayoutParams(AppCore.dpToPx(70.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        scbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scb.setLayoutParams(scbParams);
        scb.setTextColor(Color.parseColor("#ffffff"));
        scb.setChecked(isChecked);
        settingsRowView.addView(scb);

        TextView label2 = new TextView(E());
        label2.setId(rowId + 250);
        RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label2Params.setMargins(AppCore.dpToPx(20.0F), 0, AppCore.dpToPx(40.0F), 0);
        label2Params.addRule(RelativeLayout.LEFT_OF, scb.getId());
        label2.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
        label2.setLayoutParams(label2Params);
        // Keeps short labels at least 30dp tall (rowHeight 44 minus 14).
        label2.setMinimumHeight(AppCore.dpToPx(rowHeight - 14));
        label2.setTextColor(Color.parseColor("#000000"));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        label2.setTypeface(AppCore.fontSansSerifLight);
        label2.setText(label);
        settingsRowView.addView(label2);


        return settingsRowView;
    }

    /**
     * Sends a MainScreenAlert without a yes/no code; empty messages are dropped.
     */
    private void showAlert(String msg) {
        if (!"".equals(msg)) {
            Intent i1 = new Intent("MainScreenAlert");
            i1.putExtra("alert_message", msg);
            a_2 b = a_2.b(w());
            b.d(i1);
        }
    }

    /**
     * Packs the layout id under alert-viewId; onCreateDialog reads it back, with -1 as the default
     * when it is missing.
     */
    public static NotificationSettingsDialogFragment newInstance(int alertViewId) {
        NotificationSettingsDialogFragment alertDialog = new NotificationSettingsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("alert-viewId", alertViewId);
        alertDialog.O1(args);
        return alertDialog;
    }


    /**
     * Handles the reply to save_notification_settings. setSaving(true) brings the Save button back
     * and hides the progress bar before the outcome is reported. Any reply containing
     * settings_saved counts as success, and anything else gets the server-not-responding message;
     * both results carry a "msg:" prefix and cancelled false.
     */
    private void onSaveResponse(String jsonStr) {
        setSaving(true);
        if (jsonStr.contains("settings_saved")) {

            DialogResultListener drl = (DialogResultListener) w();
            if (drl != null)
                drl.onDialogResult(g0(), false, "msg:Your notification settings have been saved.");

        } else {
            // error
            DialogResultListener drl = (DialogResultListener) w();
            if (drl != null)
                drl.onDialogResult(g0(), false, "msg:The server is not responding. Please try again in 5-10 minutes.");
        }

    }

    /**
     * Does nothing when there is no view. Anything not VISIBLE, including INVISIBLE, becomes
     * VISIBLE, and VISIBLE becomes GONE.
     */
    private void togglePasswordMenu() {
        View view = j0();
        if (view == null) view = contentView;
        if (view == null) return;
        View changePasswordMenu = view.findViewById(R.id.changePasswordMenu);
        changePasswordMenu.setVisibility(
                changePasswordMenu.getVisibility() == View.VISIBLE ?
                        View.GONE : View.VISIBLE
        );
    }


    /**
     * Parses the read_notification_settings reply and builds the rows. The reply is
     * newline-separated: a line containing settings_line: lists setting names joined by "::", and
     * each line after the one containing #column_id is a tab-separated record of id, value,
     * enabled and label.
     */
    private void applySettings(String jsonStr) {
        View view = j0();
        if (view == null) {
            view = contentView;
        }

        final View cntView = view;

        // While neither view is available, the same reply is retried every 100ms on the main
        // looper until one exists.
        if (cntView == null) {

            // the view is not ready yet, retry shortly
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    applySettings(jsonStr);
                }
            }, 100);
            return;
        }


        String[] arr = jsonStr.split("\n");

        String str = "";

        boolean valuesStarted;
        valuesStarted = false;
        {
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                str = arr[i];
                if (str.contains("settings_line:")) {
                    str = str.replace("settings_line:", "");
                    // Trims spaces and colons from both ends before splitting. Example:
                    // "settings_line: :likes::messages:" becomes "likes::messages" and then
                    // [likes, messages].
                    str = str.replaceAll("^[ :]+|[ :]+$", "");
                    settingNames = str.split("::");
                    // A new names line resets the three lists to one default entry per name (0, 0,
                    // empty label), so a record can only fill an index that the names line
                    // created.
                    settingValues.clear();
                    settingEnabled.clear();
                    settingLabels.clear();
                    for (int j = 0; j < settingNames.length; j++) {
                        settingValues.add(new Integer(0));
                        settingEnabled.add(new Integer(0));
                        settingLabels.add("");
                    }
                }

                // This check runs before #column_id is tested, so the header line itself is never
                // parsed as a record.
                if (valuesStarted) {
                    str = arr[i];
                    String[] arr2 = str.split("\t");
                    // Lines with fewer than four tab fields are skipped, and ids outside 0 to
                    // settingNames.length - 1 are dropped. Example: fields 1, 0, 1, Likes with two
                    // names set index 1 to value 0, enabled 1 and label Likes.
                    if (arr2.length >= 4) {
                        int id = AppCore.parseIntClamped(arr2[0], -1, -1, Integer.MAX_VALUE);
                        if (id >= 0 && id < settingNames.length) {
                            int val = AppCore.parseIntClamped(arr2[1], 0, 0, 1);
                            int enbl = AppCore.parseIntClamped(arr2[2], 0, 0, 1);
                            settingValues.set(id, new Integer(val));
                            settingEnabled.set(id, new Integer(enbl));
                            settingLabels.set(id, arr2[3]);
                        }
                    }
                }
                if (str.contains("#column_id")) {
                    valuesStarted = true;
                }
            }
        }


        // Row building is posted with runOnUiThread and looks the view up again there.
        w().runOnUiThread(new Runnable() {
            public void run() {
                View cntView = j0();
                if (cntView == null) {
                    cntView = contentView;
                }

                if (cntView != null) {
                    cntView.findViewById(R.id.progressLayout).setVisibility(View.GONE);


                    RelativeLayout mainHolderView = cntView.findViewById(R.id.mainHolderView);


                    RelativeLayout lastRow = null;

                    // Two passes: section 0 (push) lists enabled settings whose value is 0, and
                    // section 1 (email) lists those whose value is 1. Headers get ids 1000 and
                    // 1001, and setting i gets row id 2000 + i, so the Likes record above appears
                    // under Push notifications: as row 2001.
                    for (int vId = 0; vId < 2; vId++) {
                        String label = "";
                        if (vId == 0) {
                            label = "Push notifications:";
                        } else if (vId == 1) {
                            label = "Emails:";
                        }

                        lastRow = addSectionHeader(mainHolderView, lastRow, label, 1000 + vId);

                        for (int i = 0; i < settingNames.length; i++) {

                            int enbl = (Integer) settingEnabled.get(i);
                            int val = (Integer) settingValues.get(i);
                            String label2 = (String) settingLabels.get(i);

                            if (enbl == 1 && val == vId) {
                                // The checkbox starts checked unless the setting's name from the
                                // settings_line is exactly "0"; the value field only picks the
                                // section.
                                boolean isChecked = !"0".equals(settingNames[i]);
                                lastRow = addSettingRow(mainHolderView, lastRow, label2, isChecked, i + 2000);
                            }
                        }
                    }

                    // Save row id 4000 fixes the ids 4250 and 4251 that setSaving relies on.
                    lastRow = addSaveRow(mainHolderView, lastRow, "Save", 4000);
                }

            }
        });
    }

    /**
     * Checks in this order and stops at the first failure with an alert: password empty, shorter
     * than 8 characters, retype empty, mismatch. Example: "abc1234" (7 characters) gets the
     * too-short alert even when the retype matches.
     */
    private void changePassword() {
        View view = j0();
        if (view == null) view = contentView;
        if (view == null) return;

        AppCompatEditText et1 = view.findViewById(R.id.password1);
        AppCompatEditText et2 = view.findViewById(R.id.password2);

        String pw1 = et1.getText().toString();
        String pw2 = et2.getText().toString();

        if ("".equals(pw1)) {
            showAlert("Please enter your new password.");
            return;
        }
        if (pw1.length() < 8) {
            showAlert("The password is too short. Please use at least 8 characters.");
            return;
        }

        if ("".equals(pw2)) {
            showAlert("Please retype your password.");
            return;
        }

        if (!pw1.equals(pw2)) {
            showAlert("The passwords do not match.");
            return;
        }


        // Hides the button and shows the progress indicator before sending, and closes the
        // keyboard using the view's window token.
        view.findViewById(R.id.pChangeButton).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.pProgress).setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) w().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Only the AppCore.sha1Hex value of the password goes into the request, together with
        // AppCore.deviceId and the address from AppCore.getIpAddress.
        String p = AppCore.sha1Hex(pw1);
        String ip = AppCore.getIpAddress();

        Intent i = new Intent("DateeHttpRequest");
        i.putExtra("requestType", "new_password");
        i.putExtra("paramStr", "password=" + p + "&device_id=" + AppCore.deviceId + "&ip=" + ip);
        i.putExtra("requestId", "" + (++AppCore.requestCounter));
        a_2 b = a_2.b(w());
        b.d(i);
    }


    /**
     * true shows the Save button (4250) and hides the progress bar (4251), and false does the
     * reverse. saveSettings passes false while a save is pending, and onSaveResponse passes true
     * when it ends; missing views are skipped.
     */
    private void setSaving(boolean saving) {
        View view = j0();
        if (view == null) view = contentView;
        if (view == null) return;


        RelativeLayout mainHolderView = (RelativeLayout) view.findViewById(R.id.mainHolderView);
        if (mainHolderView == null) return;

        Button saveButton = view.findViewById(4250);
        ProgressBar pBar = (ProgressBar) view.findViewById(4251);
        if (saveButton != null) {
            saveButton.setVisibility(saving ? View.VISIBLE : View.GONE);
        }
        if(pBar != null) {
            pBar.setVisibility(saving ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Encodes one :1: or :0: per setting, in settingNames order, and sends the result as t=…; each
     * checkbox is found at id 2500 + index. Example: three names where checkbox 2500 is checked,
     * 2501 is missing with name "0", and 2502 is unchecked give "t=:1::0::0:".
     */
    private void saveSettings() {
        View view = j0();
        if (view == null) view = contentView;
        if (view == null) return;

        RelativeLayout mainHolderView = (RelativeLayout) view.findViewById(R.id.mainHolderView);
        if (mainHolderView == null) return;


        String params = "";

        for (int i=0; i<settingNames.length; i++) {
            AppCompatCheckBox scb = (AppCompatCheckBox) view.findViewById(i+2500);
            // A setting with no row keeps the state derived from its name, the same rule
            // addSettingRow's caller uses for the initial check.
            if (scb == null) {
                params += "0".equals(settingNames[i]) ? ":0:" : ":1:";
            } else if (!scb.isChecked()) {
                params += ":0:";
            } else {
                params += ":1:";
            }
        }

        // false swaps the Save button for the progress bar until onSaveResponse restores it.
        setSaving(false);

        Intent i = new Intent("DateeHttpRequest");
        i.putExtra("requestType", "save_notification_settings");
        i.putExtra("paramStr", "t=" + params);
        i.putExtra("requestId", "" + (++AppCore.requestCounter));
        a_2 b = a_2.b(w());
        b.d(i);
    }


    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
        r2(true);
    }

    /**
     * Sets dismissed and reports a non-cancelled "Ok" to the host; the dialog is not dismissed
     * here.
     */
    public void closeDialog() {
        dismissed = true;
        DialogResultListener drl = (DialogResultListener) w();
        if (drl != null) drl.onDialogResult(g0(), false, "Ok");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        k2().setCanceledOnTouchOutside(true);


        // Each created view sends a fresh read_notification_settings request with a new id from
        // AppCore.requestCounter; its reply reaches responseReceiver and then applySettings.
        Intent i = new Intent("DateeHttpRequest");
        i.putExtra("requestType", "read_notification_settings");
        i.putExtra("requestId", "" + (++AppCore.requestCounter));
        a_2 b = a_2.b(w());
        b.d(i);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void b1() {
        super.b1();

        // Every back key event, down or up, calls closeDialog and is consumed, so the default back
        // handling never runs.
        k2().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replies without a request id are ignored. The rest are routed by dateeResponseType, and any
     * type other than the two below is ignored.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        // Called when the BroadcastReceiver gets an Intent it's registered to receive

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("DateeServiceResponse")) {
                String reqId = intent.getStringExtra("requestId");
                String responseString = intent.getStringExtra("dateeResponseStr");
                String requestType = intent.getStringExtra("dateeResponseType");

                if (reqId == null || reqId.length() <= 0) {
                    return;
                }

                if (requestType.equals("read_notification_settings")) {

                    applySettings(responseString);

                } else if (requestType.equals("save_notification_settings")) {
                    onSaveResponse(responseString);

                }
            }
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(w(), R.style.AppCompatAlertDialogStyle);


        // -1 means there is no layout argument; then nothing is inflated and the builder gets no
        // view.
        int alertViewId = C().getInt("alert-viewId", -1);

        requestId = "" + (++AppCore.requestCounter);

        if (alertViewId != -1) {
            contentView = w().getLayoutInflater().inflate(alertViewId, null);
            // Only the notification_settings layout has its buttons wired to onClick.
            if(alertViewId == R.layout.notification_settings) {
                attachClickListeners(contentView);
            }
            dialogBuilder.n(contentView);
        }

        // register broadcast receiver
        IntentFilter alertFilter = new IntentFilter();
        alertFilter.addAction("DateeServiceResponse");

        a_2 b = a_2.b(w());
        // Must stay paired with the e(responseReceiver) call in onDismiss.
        b.c(responseReceiver, alertFilter);



        AlertDialog dlg = dialogBuilder.a();
        return dlg;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

        // Passes responseReceiver to e, pairing the c call made in onCreateDialog, before the
        // superclass handles the dismiss.
        a_2 b = a_2.b(w());
        b.e(responseReceiver);


        super.onDismiss(dialog);
    }


}
