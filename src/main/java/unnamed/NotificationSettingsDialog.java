/*
 * Shows a dialog for notification settings, with a password change form, and talks to the rest of
 * the app only through local broadcasts. onCreateDialog inflates the layout named in the
 * arguments, wires its buttons to onClick and registers responseReceiver, which onDismiss
 * unregisters. onCreateView broadcasts a request to read the settings, and parseSettings turns the
 * reply text into the parallel settingNames and column lists. Wherever getView() is null, the code
 * falls back to inflatedView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import app.datee.core.DialogResultListener;

import datee.mobi.R;

import java.util.ArrayList;

public class NotificationSettingsDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {
    public View inflatedView = null;
    /**
     * Position i in settingNames lines up with position i in each of the three column lists below;
     * parseSettings resizes all four together.
     */
    public String[] settingNames = new String[0];
    public final ArrayList<Integer> firstColumn = new ArrayList<>();
    public final ArrayList<Integer> secondColumn = new ArrayList<>();
    public final ArrayList<String> thirdColumn = new ArrayList<>();
    public final int notificationRequestId = 3871349;
    public final int settingsRequestId = 7897326;
    public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(18, this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCancelable(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        getDialog().setCanceledOnTouchOutside(true);

        // Asks for the current settings; the reply text ends up in parseSettings.
        Intent showNotificationIntent = new Intent("DateeHttpRequest");
        showNotificationIntent.putExtra("requestType", "read_notification_settings");
        showNotificationIntent.putExtra("requestId", (++DateeUtils.requestCounter) + "");
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(showNotificationIntent);

        // Returns no view, so the view lookups elsewhere fall back to inflatedView.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setOnKeyListener(new DialogKeyListener(this, 2));
    }

    @Override
    public Dialog onCreateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getHostActivity(), R.style.AppCompatAlertDialogStyle);
        // A missing "alert-viewId" argument gives -1, and the dialog is then built with no custom
        // view.
        int alertViewId = getArguments().getInt("alert-viewId", -1);
        DateeUtils.requestCounter++;
        if (alertViewId != -1) {
            inflatedView = getHostActivity().getLayoutInflater().inflate(alertViewId, null);
            alertDialogBuilder.setView(inflatedView);

            // Button listeners are attached only for the notification_settings layout; other
            // layouts show without click handling.
            if (alertViewId == R.layout.notification_settings) {
                addClickListeners(inflatedView);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        // Registered here and unregistered in onDismiss, so replies are received only while the
        // dialog exists.
        LocalBroadcaster.getInstance(getHostActivity()).registerReceiver(responseReceiver, filter);

        return alertDialogBuilder.create();
    }

    /**
     * Walks the view tree depth-first. Every Button or ImageButton, at any depth, gets this
     * fragment as its click listener; other leaf views are left alone.
     */
    public final void addClickListeners(View myView) {
        if (myView != null) {
            if (myView instanceof ViewGroup) {
                ViewGroup item = (ViewGroup)myView;
                for (int x = 0; x < item.getChildCount(); x++) {
                    addClickListeners((View) item.getChildAt(x));
                }
            } else if ((myView instanceof Button) || (myView instanceof ImageButton)) {
                myView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener's second argument is true only for the negative button.
        boolean negativeButton = which == Dialog.BUTTON_NEGATIVE;

        DialogResultListener activity = (DialogResultListener) getHostActivity();
        if (activity != null) {
            activity.onDialogResult(getTag(), negativeButton, "Ok");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exitButton) {
            DialogResultListener activity = (DialogResultListener) getHostActivity();
            if (activity != null) {
                // The exit button always reports false, as a non-negative result.
                activity.onDialogResult(getTag(), false, "Ok");
            }
        } else if (v.getId() == R.id.changePasswordMenuOpenerButton) {
            View progressView = getView() != null ? getView() : inflatedView;

            if (progressView != null) {
                // Toggles the change-password menu between VISIBLE and GONE on each press.
                progressView.findViewById(R.id.changePasswordMenu).setVisibility(progressView.findViewById(R.id.changePasswordMenu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (v.getId() == R.id.pChangeButton) {
            View progressView = getView() != null ? getView() : inflatedView;

            if (progressView != null) {
                String pass1 = ((AppCompatEditText)progressView.findViewById(R.id.password1)).getText().toString();
                String pass2 = ((AppCompatEditText)progressView.findViewById(R.id.password2)).getText().toString();

                // The checks run in order and stop at the first failure. For example, "abc" with
                // any retype fails on length before the retype is checked.
                if ("".equals(pass1)) {
                    showAlert("Please enter your new password.");
                    return;
                } else if (pass1.length() < 8) {
                    showAlert("The password is too short. Please use at least 8 characters.");
                    return;
                } else if ("".equals(pass2)) {
                    showAlert("Please retype your password.");
                    return;
                } else if (!(pass1.equals(pass2))) {
                    showAlert("The passwords do not match.");
                    return;
                }

                // Swaps the button for a progress bar and hides the keyboard while the request is
                // out.
                progressView.findViewById(R.id.pChangeButton).setVisibility(View.INVISIBLE);
                progressView.findViewById(R.id.pProgress).setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(progressView.getWindowToken(), 0);

                String hexPassword = app.datee.core.DateeUtils.sha1Hex(pass1);
                String ipAddress = DateeUtils.getIpAddress();
                Intent changePasswordIntent = IntentFactory.create("DateeHttpRequest", "requestType", "new_password");
                // The parameter string is built from, in order, "password=", the hex hash of the
                // new password, "&device_id=", the device id, "&ip=" and the address.
                changePasswordIntent.putExtra("paramStr", IntentFactory.concat(QueryBuilder.join("password=", hexPassword, "&device_id="), DateeUtils.deviceId, "&ip=", ipAddress));
                changePasswordIntent.putExtra("requestId", (++DateeUtils.requestCounter) + "");
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(changePasswordIntent);
            }
        } else if (v.getId() == R.id.notificationSettingsButton) {
            Intent openNotificationSettingsIntent = new Intent("OpenNotificationSettings");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(openNotificationSettingsIntent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters before the base dismissal, pairing the registration made in onCreateDialog.
        LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(responseReceiver);

        super.onDismiss(dialog);
    }

    public final void showAlert(String message) {
        // An empty message sends nothing.
        if (!"".equals(message)) {
            Intent toastIntent = IntentFactory.create("MainScreenAlert", "alert_message", message);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(toastIntent);
        }
    }

    /**
     * The save button and its progress bar are always set to opposite states: true shows the
     * button and hides the progress bar, false does the reverse. Nothing changes unless
     * mainHolderView is in the layout.
     */
    public final void setSaveButtonVisible(boolean visible) {
        View progressView = getView() != null ? getView() : inflatedView;

        if (progressView != null && progressView.findViewById(R.id.mainHolderView) != null) {
            Button saveButton = progressView.findViewById(4250);
            ProgressBar saveProgress = progressView.findViewById(4251);

            if (saveButton != null) {
                saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (saveProgress != null) {
                saveProgress.setVisibility(!visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Accepts a block of newline-separated text. A "settings_line:" line sets the setting names,
     * and tab-separated rows after a "#column_id" header fill the three columns by index. When it
     * is done, it hands off to the UI thread.
     */
    public static void parseSettings(NotificationSettingsDialog self, String holder) {
        final ArrayList<Integer> firstColumn = self.firstColumn;
        final ArrayList<Integer> secondColumn = self.secondColumn;
        final ArrayList<String> thirdColumn = self.thirdColumn;

        if ((self.getView() != null ? self.getView() : self.inflatedView) == null) {
            // try again when @inflatedView is found
            new Handler(Looper.getMainLooper()).postDelayed(new ArgumentDispatchRunnable(self, holder, 8, false),
                    100);
            return;
        }

        String[] linesOfText = holder.split("\n");
        boolean columnHeaderFound = false;
        int index = 0;

        for (String lineOfText: linesOfText) {
            if (lineOfText.contains("settings_line:")) {
                // Strips the marker, trims spaces and colons at both ends, and splits on "::". For
                // example, "settings_line: a::b::c :" gives names a, b and c. All three columns
                // are then reset to zeros and empty strings, one entry per name.
                self.settingNames = lineOfText.replace("settings_line:", "").replaceAll("^[ :]+|[ :]+$", "").split("::");
                firstColumn.clear();
                secondColumn.clear();
                thirdColumn.clear();

                for (int i=0; i<self.settingNames.length; i++) {
                    firstColumn.add(new Integer(0));
                    secondColumn.add(new Integer(0));
                    thirdColumn.add("");
                }
            }

            // The header flag is set only after this check, so the "#column_id" line itself is
            // never read as a data row.
            if (columnHeaderFound) {
                String[] competitionData = lineOfText.split("\t");
                // Rows with fewer than four tab fields are skipped. For example, "1\t1\t0\tx" sets
                // entry 1 to 1, 0 and "x".
                if (competitionData.length >= 4) {
                    index = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, competitionData[0]);
                    // An index outside 0 to settingNames.length-1 is ignored, so rows before any
                    // settings line, or beyond its names, change nothing.
                    if ((index >= 0) && (index < self.settingNames.length)) {
                        // The two flag columns are parsed with bounds 0 and 1.
                        int value1 = DateeUtils.parseIntClamped(0, 0, 1, competitionData[1]);
                        int value2 = DateeUtils.parseIntClamped(0, 0, 1, competitionData[2]);
                        firstColumn.set(index, new Integer(value1));
                        secondColumn.set(index, new Integer(value2));
                        thirdColumn.set(index, competitionData[3]);
                    }
                }
            }

            if (lineOfText.contains("#column_id")) {
                columnHeaderFound = true;
            }
        }
        self.getHostActivity().runOnUiThread(new DispatchRunnable(19, self));
    }
}
