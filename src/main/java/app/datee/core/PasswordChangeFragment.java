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
import unnamed.BaseDialogFragment;

import datee.mobi.R;
import unnamed.LocalBroadcaster;

public class PasswordChangeFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnClickListener
{
    private View dialogView = null;
    private boolean exitRequested = false;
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
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
        else if (view.getId() == R.id.subscriptionsButton)
        {
            intent = new Intent("OpenSubscriptionDetails");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
        else if (view.getId() == R.id.generalSettingsButton)
        {
            intent = new Intent("OpenGeneralSettings");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, int which)
    {
        boolean posButtonPushed = false;
        if (DialogInterface.BUTTON_NEGATIVE == which)
        {
            posButtonPushed = true;
        }

        DialogResultListener callback = ((DialogResultListener) getHostActivity());
        if (callback != null)
        {
            callback.onDialogResult(getTag(), posButtonPushed, "Ok");
        }
    }

    Toast toast = null;
    private void openFaq()
    {
        Intent intent = new Intent("FAQ");
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
    }

    // Display the alert message
    private void showAlertMessage (String msg)
    {
        if (!"".equals(msg))
        {
            Intent intent = new Intent("MainScreenAlert");
            intent.putExtra("alert_message", msg);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }

    }
    private String requestId = "";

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

    public static PasswordChangeFragment newLayoutInstance(int layoutId)
    {
        PasswordChangeFragment selection = new PasswordChangeFragment();
        Bundle args = new Bundle();
        args.putInt("alert-viewId", layoutId);
        selection.setArguments(args);
        return selection;
    }

    private void handlePasswordResponse(String response)
    {
        View view = getView();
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
    private void togglePasswordMenu()
    {
        View view = getView();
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

    private void submitNewPassword()
    {
        View view = getView();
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
        view.findViewById(R.id.pChangeButton).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.pProgress).setVisibility(View.VISIBLE);

        InputMethodManager inputManager = (InputMethodManager) getHostActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        String pwHash = DateeUtils.sha1Hex(password1);
        String ipAddress = DateeUtils.getIpAddress();
        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "new_password");
        intent.putExtra("paramStr", "password=" + pwHash + "&device_id=" + DateeUtils.deviceId +
                "&ip=" + ipAddress);
        intent.putExtra("requestId", "" + ++DateeUtils.requestCounter);
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
    }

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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dlgContent = getDialog();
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
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getHostActivity(), R.style.AppCompatAlertDialogStyle);
        //Fetch arguments
        final int dialog_LayoutId = getArguments().getInt("alert-viewId", -1);

        requestId = "" + ++DateeUtils.requestCounter;

        if (dialog_LayoutId != -1)
        {
            final LayoutInflater inflater = getHostActivity().getLayoutInflater();
            dialogView = inflater.inflate(dialog_LayoutId,null);

            if (dialog_LayoutId == R.layout.settings)
            {
                //ROLL THROUGH HERE RECURSIVELY
                bindClickListeners(dialogView);
            }

            builder.setView(dialogView);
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
        LocalBroadcaster.getInstance(getHostActivity()).registerReceiver(responseReceiver, filter);

        Dialog selectionDialog = builder.create();
        return selectionDialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(responseReceiver);
        super.onDismiss(dialog);
    }


    public void closeDialog()
    {
        exitRequested = true;
        DialogResultListener callback = ((DialogResultListener) getHostActivity());
        if (callback != null)
        {
            callback.onDialogResult(getTag(), false, "Ok");
        }
    }
}
