/*
 * Settings dialog that inflates the layout id given to newLayoutInstance and lets the user set a
 * new password. Its buttons share one click handler, and several of them just hand a named intent,
 * such as OpenGeneralSettings or FAQ, to a_2.b(w()).d. The password button validates both fields,
 * hashes the password with DateeCore.sha1Hex and sends a 'DateeHttpRequest' intent.
 * responseReceiver, passed to a_2.b(w()).c in m2 and to .e in onDismiss, waits for a
 * 'new_password' response, then restores the form and shows the outcome. Views are looked up
 * through j0(), with the inflated dialogView as the fallback.
 */
package app.datee.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import datee.mobi.R;
import o1.a_2;

public class PasswordChangeFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener
{
    /**
     * The inflated layout, kept for view lookups when j0() returns null.
     */
    private View dialogView = null;
    private boolean exitRequested = false;
    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View view)
    {
        Intent intent;
        if (view.getId() == R.id.exitButton)
        {
            closeDialog();
        }
        else if (view.getId() == R.id.changePasswordMenuOpenerButton)
        {
            togglePasswordMenu();
        }
        else if (view.getId() == R.id.pChangeButton)
        {
            submitNewPassword();
        }
        else if (view.getId() == R.id.notificationSettingsButton)
        {
            intent = new Intent("OpenNotificationSettings");
            a_2.b(w()).d(intent);
        }
        else if (view.getId() == R.id.subscriptionsButton)
        {
            intent = new Intent("OpenSubscriptionDetails");
            a_2.b(w()).d(intent);
        }
        else if (view.getId() == R.id.generalSettingsButton)
        {
            intent = new Intent("OpenGeneralSettings");
            a_2.b(w()).d(intent);
        }
    }

    /**
     * Reports the dialog button to DialogResultCallback with the payload 'Ok'; the flag is true
     * only for the negative button.
     */
    @Override
    public void onClick(final DialogInterface dialog, int which)
    {
        boolean posButtonPushed = false;
        if (DialogInterface.BUTTON_NEGATIVE == which)
        {
            posButtonPushed = true;
        }

        DialogResultCallback callback = ((DialogResultCallback) w());
        if (callback != null)
        {
            callback.onDialogResult(g0(), posButtonPushed, "Ok");
        }
    }

    Toast toast = null;
    private void openFaq()
    {
        Intent intent = new Intent("FAQ");
        a_2.b(w()).d(intent);
    }

    // Display the alert message
    private void showAlertMessage (String msg)
    {
        // Empty messages are dropped; any other message goes out as a 'MainScreenAlert' intent
        // with the alert_message extra.
        if (!"".equals(msg))
        {
            Intent intent = new Intent("MainScreenAlert");
            intent.putExtra("alert_message", msg);
            a_2.b(w()).d(intent);
        }

    }
    /**
     * Set from the shared DateeCore.requestCounter each time m2 runs.
     */
    private String requestId = "";

    /**
     * Acts only on 'DateeServiceResponse' intents whose requestId extra is non-empty and whose
     * dateeResponseType is 'new_password'.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, final Intent intent)
        {
            if (intent.getAction().equals("DateeServiceResponse"))
            {
                String requestIdFromServer = intent.getStringExtra("requestId");
                String response = intent.getStringExtra("dateeResponseStr");
                String type = intent.getStringExtra("dateeResponseType");
                if (requestIdFromServer != null && requestIdFromServer.length() > 0)
                {
                    if (type.equals("new_password"))
                    {
                        handlePasswordResponse(response);
                    }
                }
            }
        }
    };

    /**
     * Stores the layout id under alert-viewId; without it, m2 falls back to -1 and inflates
     * nothing.
     */
    public static PasswordChangeFragment newLayoutInstance(int layoutId)
    {
        PasswordChangeFragment selection = new PasswordChangeFragment();
        Bundle args = new Bundle();
        args.putInt("alert-viewId", layoutId);
        selection.O1(args);
        return selection;
    }

    /**
     * First restores the form: change button shown, spinner hidden, both fields cleared, menu
     * collapsed. It then reports success only if the response text contains 'successful'; any
     * other text gives the not-responding message.
     */
    private void handlePasswordResponse(String response)
    {
        View view = j0();
        if (view == null)
        {
            view = dialogView;
        }
        if (view != null)
        {
            view.findViewById(R.id.pChangeButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.pProgress).setVisibility(View.INVISIBLE);
            ((AppCompatEditText) view.findViewById(R.id.password1)).setText("");
            ((AppCompatEditText) view.findViewById(R.id.password2)).setText("");
            view.findViewById(R.id.changePasswordMenu).setVisibility(View.GONE);
        }
        if (!response.contains("successful"))
        {
            showAlertMessage("The server is not responding. Please try again in 5-10 minutes.");
        }
        else
        {
            showAlertMessage("Your password has been changed.");
        }
    }
    /**
     * Switches changePasswordMenu from VISIBLE to GONE; any other state, including INVISIBLE,
     * becomes VISIBLE.
     */
    private void togglePasswordMenu()
    {
        View view = j0();
        if (view == null)
        {
            view = dialogView;
        }
        if (view == null)
        {
            return;
        }

        view.findViewById(R.id.changePasswordMenu).setVisibility(
                view.findViewById(R.id.changePasswordMenu).getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
    }

    /**
     * The checks run in order and stop at the first failure: empty password, fewer than 8
     * characters, empty confirmation, then mismatch. For example, 'abc' fails the length check
     * before the confirmation field is looked at.
     */
    private void submitNewPassword()
    {
        View view = j0();
        if (view == null)
        {
            view = dialogView;
        }
        if (view == null)
        {
            return;
        }

        String password1 = ((AppCompatEditText)view.findViewById(R.id.password1)).getText().toString();
        String password2 = ((AppCompatEditText)view.findViewById(R.id.password2)).getText().toString();
        if ("".equals(password1))
        {
            showAlertMessage("Please enter your new password.");
            return;
        }
        if (password1.length() < 8)
        {
            showAlertMessage("The password is too short. Please use at least 8 characters.");
            return;
        }
        if ("".equals(password2))
        {
            showAlertMessage("Please retype your password.");
            return;
        }
        if (!password1.equals(password2))
        {
            showAlertMessage("The passwords do not match.");
            return;
        }
        // Swaps the button for the progress view until handlePasswordResponse swaps them back.
        view.findViewById(R.id.pChangeButton).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.pProgress).setVisibility(View.VISIBLE);

        InputMethodManager inputManager = (InputMethodManager) w().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Only the SHA-1 hex of the password goes into paramStr, along with the device id and the
        // IP address.
        String pwHash = DateeCore.sha1Hex(password1);
        String ipAddress = DateeCore.getIpAddress();
        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "new_password");
        intent.putExtra("paramStr", "password=" + pwHash + "&device_id=" + DateeCore.deviceId +
                "&ip=" + ipAddress);
        // Increments the shared counter, so every submission sends a fresh number, separate from
        // the one m2 stored in requestId.
        intent.putExtra("requestId", "" + ++DateeCore.requestCounter);
        a_2.b(w()).d(intent);
    }

    /**
     * Recursively binds every Button and ImageButton leaf to onClick(View); m2 calls it only for
     * the settings layout.
     */
    @SuppressWarnings("deprecation")
    private void bindClickListeners(View subView)
    {
        if (subView == null) return;

        if (subView instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) subView;
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                bindClickListeners(vg.getChildAt(i));
            }
        }
        else
        {
            if ((subView instanceof Button) || (subView instanceof ImageButton))
            {
                    subView.setOnClickListener(PasswordChangeFragment.this);
            }
        }
    }

    @Override
    public void G0(Bundle savedInstanceState)
    {
        super.G0(savedInstanceState);
        r2(true);
    }

    @Override
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        k2().setCanceledOnTouchOutside(true);
        return super.K0(inflater, container, savedInstanceState);
    }

    @Override
    public void b1()
    {
        super.b1();
        Dialog dlgContent = k2();
        // The back key is routed through closeDialog and consumed; other keys pass through.
        dlgContent.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public Dialog m2(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(w(), R.style.AppCompatAlertDialogStyle);
        //Fetch arguments
        final int dialog_LayoutId = C().getInt("alert-viewId", -1);

        requestId = "" + ++DateeCore.requestCounter;

        if (dialog_LayoutId != -1)
        {
            final LayoutInflater inflater = w().getLayoutInflater();
            dialogView = inflater.inflate(dialog_LayoutId,null);

            // Only the settings layout gets its buttons bound, but contactUsLabel is looked up for
            // every layout, so any layout passed in must contain that id.
            if (dialog_LayoutId == R.layout.settings)
            {
                //ROLL THROUGH HERE RECURSIVELY
                bindClickListeners(dialogView);
            }

            builder.n(dialogView);
            dialogView.findViewById(R.id.contactUsLabel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openFaq();
                }
            });


        }
        // FILTER
        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        a_2.b(w()).c(responseReceiver, filter);

        Dialog selectionDialog = builder.a();
        return selectionDialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        a_2.b(w()).e(responseReceiver);
        super.onDismiss(dialog);
    }


    /**
     * Used by the exit button and the back key; sets exitRequested, then reports 'Ok' with a false
     * flag to DialogResultCallback.
     */
    public void closeDialog()
    {
        exitRequested = true;
        DialogResultCallback callback = ((DialogResultCallback) w());
        if (callback != null)
        {
            callback.onDialogResult(g0(), false, "Ok");
        }
    }
}
