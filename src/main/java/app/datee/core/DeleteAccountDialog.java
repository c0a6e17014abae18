/*
 * A dialog fragment that inflates the layout id passed to newInstance, adds a "Delete My Account"
 * button to it, and reports close and button results to the hosting activity. onCreateDialog
 * builds the view, wires its buttons and registers a receiver for "DateeServiceResponse";
 * onDismiss unregisters it, so the two must stay paired. onCreateView sends a
 * "read_notification_settings" request broadcast. Tapping the added button does not delete
 * anything: it broadcasts a yes/no alert for another component to show. The exit button and the
 * back key both go through dismissDialog.
 */
package app.datee.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import unnamed.BaseDialogFragment;
import unnamed.LocalBroadcaster;

import datee.mobi.R;

/**
 * The hosting activity must implement DialogResultListener. Results reach it under this fragment's
 * tag.
 */
public class DeleteAccountDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private boolean dismissRequested = false;
    /**
     * Refreshed from the shared DateeUtils.requestCounter every time onCreateDialog runs.
     */
    private String requestId = "";
    /**
     * Stays null when no layout id was supplied, and then no delete button is added.
     */
    private View dialogView = null;
    Toast toast = null;

    @Override
    public void onClick(View v) {
        // Every Button and ImageButton wired by setClickListenersRecursively lands here, but only
        // the exitButton id acts; the rest are ignored.
        if (v.getId() == R.id.exitButton) {
            dismissDialog();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button counts as a cancel; positive and neutral both report false.
        boolean cancelAction = (which == DialogInterface.BUTTON_NEGATIVE);
        // getActivity is null once the fragment is detached, so the null check drops the result
        // instead of crashing.
        DialogResultListener callback = (DialogResultListener) getActivity();
        if (callback != null) {
            callback.onDialogResult(getTag(), cancelAction, "Ok");
        }
    }

    /**
     * Builds a full-width wrapper with id layoutId that holds a 40dp button with id layoutId + 1.
     * For example, 4050 gives a wrapper 4050 and a button 4051. The wrapper is placed below
     * previousLayout when one is given and is returned so the next row can stack under it.
     */
    private RelativeLayout addDeleteAccountButton(RelativeLayout parentLayout, RelativeLayout previousLayout,
                                                  String toptext, int layoutId) {

        int paddingValue = DateeUtils.dpToPx(10);

        int gap = DateeUtils.dpToPx(20);

        RelativeLayout myLayout = new RelativeLayout(getContext());
        myLayout.setId(layoutId);

        RelativeLayout.LayoutParams relativeParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParams.topMargin = DateeUtils.dpToPx(20);
        relativeParams.bottomMargin = DateeUtils.dpToPx(20);

        if (previousLayout != null) {
            // BELOW refers to the previous wrapper's id, so each wrapper needs its own id set
            // before rows are chained.
            relativeParams.addRule(RelativeLayout.BELOW, previousLayout.getId());
        }
        myLayout.setLayoutParams(relativeParams);

        parentLayout.addView(myLayout);

        Button deleteAccountButton = new Button(getActivity());

        deleteAccountButton.setId(layoutId + 1);
        ViewGroup.MarginLayoutParams deleteAccountButtonLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DateeUtils.dpToPx(40));
        deleteAccountButton.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        deleteAccountButtonLayoutParams.setMargins(0, 0, 0, 0);
        deleteAccountButton.setLayoutParams(deleteAccountButtonLayoutParams);
        deleteAccountButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        deleteAccountButton.setAllCaps(false);
        deleteAccountButton.setText("Delete My Account");
        deleteAccountButton.setTextColor(Color.parseColor("#555555"));
        // Dip units, not sp, so the text ignores the user's font-scale setting.
        deleteAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteAccountButton.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        Drawable transparentBGDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_ripple_transparent_semidark, null);
        deleteAccountButton.setBackground(transparentBGDrawable);
        myLayout.addView(deleteAccountButton);

        // Clicking sets this listener, not the fragment, because the button is added after the
        // recursive wiring has run.
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDeleteConfirmation();
            }
        });

        return myLayout;
    }

    /**
     * An empty message sends nothing. Otherwise the message and code travel on a "MainScreenAlert"
     * broadcast as "alert_message" and "yes_no_alert_code".
     */
    private void showConfirmAlert(String message, int code) {
        if (!"".equals(message)) {
            Intent shiftIntent = new Intent("MainScreenAlert");
            shiftIntent.putExtra("alert_message", message);
            shiftIntent.putExtra("yes_no_alert_code", code);

            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(shiftIntent);
        }
    }

    /**
     * The layout id is stored in the arguments so it survives fragment recreation; onCreateDialog
     * reads it back and treats -1 as "no custom view".
     */
    public static DeleteAccountDialog newInstance(int layoutViewId) {
        DeleteAccountDialog frag = new DeleteAccountDialog();
        Bundle args = new Bundle();
        args.putInt("alert-viewId", layoutViewId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Walks the tree depth first. Only leaf Button or ImageButton views get this fragment as their
     * listener; ViewGroups are only descended into. ImageButton is not a Button subclass, so it
     * needs its own check.
     */
    private void setClickListenersRecursively(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                setClickListenersRecursively(childView);
            }
        } else {
            if ((view instanceof Button) || (view instanceof ImageButton)) {
                view.setOnClickListener(this);
            }
        }
    }

    private void showDeleteConfirmation() {
        // The accent colour value is what goes out as the alert's yes/no code.
        showConfirmAlert(
                "\nWould you like to permanently delete your Heartnest account?\n\n" +
                        "All your messages, chats, likes, and favorites will be permanently lost.\n\n" +
                        "This action is not reversible.\n",
                DateeUtils.accentColorRgb);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable, but onStart takes over the back key, so back goes through dismissDialog
        // rather than a plain cancel.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is already set here because DialogFragment creates the dialog before it calls
        // onCreateView.
        getDialog().setCanceledOnTouchOutside(true);

        Intent addIntent = new Intent("DateeHttpRequest");
        addIntent.putExtra("requestType", "read_notification_settings");
        // The shared counter is bumped before use, so this request gets an id not used by earlier
        // requests in the process.
        DateeUtils.requestCounter++;
        addIntent.putExtra("requestId", "" + DateeUtils.requestCounter);

        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(addIntent);

        // The visible content comes from the builder's setView in onCreateDialog, not from this
        // returned view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Installed in onStart because the dialog exists by then. Back is consumed on both down
        // and up, so the default cancel never runs, while dismissDialog fires once, on key up.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        // -1 is the sentinel for "no layout id supplied".
        int layoutFileId = getArguments().getInt("alert-viewId", -1);

        DateeUtils.requestCounter++;
        requestId = "" + DateeUtils.requestCounter;

        if (layoutFileId != -1) {
            // Inflated with a null root, so the layout file's own root layout params are not
            // applied.
            dialogView = getActivity().getLayoutInflater().inflate(layoutFileId, null);
            dialogBuilder.setView(dialogView);

            // The buttons are wired only for this layout, and this must run before
            // addDeleteAccountButton so the added button keeps its own listener.
            if (layoutFileId == R.layout.delete_account_settings) {
                setClickListenersRecursively(dialogView);
            }
        }

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("DateeServiceResponse");
        // Registered every time the dialog is built and released in onDismiss.
        LocalBroadcaster.getInstance(getActivity()).registerReceiver(responseReceiver, iFilter);

        if (dialogView != null) {
            // The layout must contain a RelativeLayout with id mainHolderView; otherwise
            // addDeleteAccountButton receives null.
            RelativeLayout accountDeleteLayout = dialogView.findViewById(R.id.mainHolderView);
            addDeleteAccountButton(accountDeleteLayout, null, "Delete My Account", 4050);
        }

        AlertDialog alertDialog = dialogBuilder.create();

        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LocalBroadcaster.getInstance(getActivity()).unregisterReceiver(responseReceiver);
        super.onDismiss(dialog);
    }

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the filter's single action, so other intents are skipped.
            if (action.equals("DateeServiceResponse")) {

                String requestId = intent.getStringExtra("requestId");
                String responseStr = intent.getStringExtra("dateeResponseStr");
                String responseType = intent.getStringExtra("dateeResponseType");
            }
        }
    };

    /**
     * Reports a non-cancel "Ok" result to the activity; nothing here dismisses the dialog itself.
     */
    public void dismissDialog() {
        dismissRequested = true;
        DialogResultListener callback = (DialogResultListener) getActivity();
        if (callback != null) {
            callback.onDialogResult(getTag(), false, "Ok");
        }
    }
}
