/*
 * Shows an account dialog from a layout resource id given to newInstance, then adds two full-width
 * buttons at run time: one pauses or reactivates dating, the other asks for the account management
 * screen. All outside work goes out as local broadcasts: DateeHttpRequest for server requests,
 * MainScreenAlert for the confirmation prompt, and OpenDeleteAccountSettings for account
 * management. onCreateDialog inflates the view and registers responseReceiver for
 * DateeServiceResponse, and onDismiss unregisters it, so the two must stay paired. Closing never
 * dismisses the dialog directly; it reports a result to the host, which must implement
 * DialogResultListener.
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
import android.os.Bundle;
import android.util.TypedValue;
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

import java.util.ArrayList;

import datee.mobi.R;
import unnamed.LocalBroadcaster;

/**
 * Acts as the click listener for layout buttons (View clicks) and for dialog buttons
 * (DialogInterface clicks); the two onClick overloads are told apart by parameter type.
 */
public class AccountDialogFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Inflated once in onCreateDialog and kept so onRowButtonClick can reach progressLayout; it
     * stays null when no layout id was given, and then no rows are added.
     */
    private View contentView = null;
    private boolean dismissed = false;
    Toast toast = null;

    private String requestId = "";

    private String[] settingNames = new String[0];
    private ArrayList settingValues = new ArrayList();
    private ArrayList settingEnabled = new ArrayList();
    private ArrayList settingLabels = new ArrayList();

    boolean touchOutsideEnabled = true;

    /**
     * Only the exitButton id has an effect; other buttons wired by attachClickListeners land here
     * and are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exitButton) {
            closeDialog();
        }
    }

    /**
     * Reports BUTTON_NEGATIVE as cancelled and every other button as not cancelled, always with
     * the message "Ok"; the cast throws if the host does not implement DialogResultListener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean cancelled = which == DialogInterface.BUTTON_NEGATIVE;
        DialogResultListener drl = (DialogResultListener) getHostActivity();
        if (drl != null) drl.onDialogResult(getTag(), cancelled, "Ok");
    }

    /**
     * Appends a row holding a 40dp-tall button to parent, stacked BELOW prevRow, and returns the
     * row so the caller can chain the next one. The button gets id rowId + 1, which
     * onRowButtonClick reverses, so row ids must be at least two apart to keep view ids unique.
     */
    private RelativeLayout addButtonRow(RelativeLayout parent, RelativeLayout prevRow, String label, final int rowId) {

        int p_10 = DateeUtils.dpToPx(10.0F);
        int p_20 = DateeUtils.dpToPx(20.0F);

        RelativeLayout row = new RelativeLayout(getContext());
        row.setId(rowId);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Row 4040 gets 20dp above and 10dp below, and any other row gets 10dp above and 20dp
        // below. With the call order in onCreateDialog, this leaves 20dp at the top and at the
        // bottom of the two-row block.
        rowParams.topMargin = rowId == 4040 ? p_20 : p_10;
        rowParams.bottomMargin = rowId == 4040 ? p_10 : p_20;
        // A null prevRow leaves the row at the top of parent.
        if (prevRow != null) {
            rowParams.addRule(RelativeLayout.BELOW, prevRow.getId());
        }
        row.setLayoutParams(rowParams);
        parent.addView(row);


        Button rowButton = new Button(getHostActivity());
        rowButton.setId(rowId + 1);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DateeUtils.dpToPx(40.0F));
        rowButton.setPadding(p_10, p_10, p_10, p_10);
        buttonParams.setMargins(0, 0, 0, 0);
        rowButton.setLayoutParams(buttonParams);
        rowButton.setGravity(android.view.Gravity.CENTER);
        rowButton.setAllCaps(false);
        rowButton.setText(label);
        rowButton.setTextColor(Color.parseColor("#000000"));
        rowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rowButton.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        rowButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_ripple_transparent_semidark, null));

        row.addView(rowButton);
        // Routes to onRowButtonClick rather than to this fragment's onClick, so row buttons never
        // reach the exitButton check.
        rowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRowButtonClick(v);
            }
        });
        return row;
    }

    /**
     * Empty messages are dropped. The code travels with the message as yes_no_alert_code so the
     * MainScreenAlert receiver can use it.
     */
    private void broadcastAlert(String msg, int code) {
        if (!"".equals(msg)) {
            Intent i1 = new Intent("MainScreenAlert");
            i1.putExtra("alert_message", msg);
            i1.putExtra("yes_no_alert_code", code);
            LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
            b.sendBroadcast(i1);
        }
    }

    /**
     * The layout id is kept in the fragment arguments, so it survives fragment re-creation;
     * onCreateDialog reads it back, with -1 meaning no layout.
     */
    public static AccountDialogFragment newInstance(int alertViewId) {
        AccountDialogFragment alertDialog = new AccountDialogFragment();
        Bundle args = new Bundle();
        args.putInt("alert-viewId", alertViewId);
        alertDialog.setArguments(args);
        return alertDialog;
    }


    /**
     * Walks the view tree depth-first and wires every Button and ImageButton leaf to this
     * fragment's onClick; ViewGroups themselves are never wired, and a null view ends that branch.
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


    /**
     * Example: a click on button 4051 gives rowId 4050 and opens account management; button 4041
     * gives 4040.
     */
    private void onRowButtonClick(View v) {

        // button ids are the row id plus one
        final int rowId = v.getId() - 1;

        // While dating is active, the user is only asked to confirm through a MainScreenAlert
        // carrying DateeUtils.themeColorRgb as its code; otherwise activation is requested at once
        // and the progress overlay is shown.
        if (rowId == 4040) {
            if (unnamed.DateeUtils.activeDating) {
                broadcastAlert("Pausing your dating will remove your dating profile from the matches and will prevent other users from contacting you. Are you sure you would like to pause your dating?", DateeUtils.themeColorRgb);
            } else {
                View cntView = contentView;
                if (cntView != null) {
                    cntView.findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
                }

                Intent i = new Intent("DateeHttpRequest");
                i.putExtra("requestType", "activate_dating");
                i.putExtra("paramStr", "user_id-:!:-" + unnamed.DateeUtils.userId);
                // The pre-increment gives each request a fresh id: a counter at 7 sends "8" and is
                // left at 8.
                i.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
                b.sendBroadcast(i);
            }
        } else if (rowId == 4050) { // delete account
            Intent si = new Intent("OpenDeleteAccountSettings");
            LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
            b.sendBroadcast(si);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        getDialog().setCanceledOnTouchOutside(true);


        // Requests the notification settings each time the view is created; the reply comes back
        // as a DateeServiceResponse broadcast to responseReceiver.
        Intent i = new Intent("DateeHttpRequest");
        i.putExtra("requestType", "read_notification_settings");
        i.putExtra("requestId", "" + (++DateeUtils.requestCounter));
        LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
        b.sendBroadcast(i);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Consumes both the down and up events of the back key, so the default cancel never runs.
        // It calls closeDialog only on ACTION_UP, so one press reports one result.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) closeDialog();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Registered in onCreateDialog and unregistered in onDismiss; it reads the request id,
     * response body and response type extras of DateeServiceResponse broadcasts.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("DateeServiceResponse")) {
                String reqId = intent.getStringExtra("requestId");
                String responseString = intent.getStringExtra("dateeResponseStr");
                String requestType = intent.getStringExtra("dateeResponseType");
            }
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getHostActivity(), R.style.AppCompatAlertDialogStyle);


        // -1 is both the default for a missing argument and the no-layout marker, so a fragment
        // not built through newInstance inflates no view.
        int alertViewId = getArguments().getInt("alert-viewId", -1);
        // Each dialog creation takes a new id from the shared DateeUtils.requestCounter.
        requestId = "" + (++DateeUtils.requestCounter);

        if (alertViewId != -1) {
            contentView = getHostActivity().getLayoutInflater().inflate(alertViewId, null);

            // Only the general_settings layout has its buttons wired to onClick; other layouts are
            // shown without the exitButton handler.
            if(alertViewId == R.layout.general_settings) {
                attachClickListeners(contentView);
            }
            dialogBuilder.setView(contentView);
        }

        // register broadcast receiver
        IntentFilter alertFilter = new IntentFilter();
        alertFilter.addAction("DateeServiceResponse");

        LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
        // Balanced by the unregister call in onDismiss.
        b.registerReceiver(responseReceiver, alertFilter);


        // The inflated layout must contain mainHolderView. The rows are chained, so the account
        // management button sits below the pause button.
        if (contentView != null) {
            RelativeLayout mainHolderView = contentView.findViewById(R.id.mainHolderView);
            int dW = DateeUtils.screenWidthPx;

            RelativeLayout prevRow = null;
            prevRow = addButtonRow(mainHolderView, prevRow, "Pause my dating", 4040);
            prevRow = addButtonRow(mainHolderView, prevRow, "General account management", 4050);
        }


        AlertDialog dlg = dialogBuilder.create();
        return dlg;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

        // Unregisters the receiver registered in onCreateDialog, then lets the superclass finish
        // the dismiss.
        LocalBroadcaster b = LocalBroadcaster.getInstance(getHostActivity());
        b.unregisterReceiver(responseReceiver);


        super.onDismiss(dialog);
    }

    /**
     * Does not dismiss the dialog itself: it sets dismissed and reports a non-cancelled "Ok"
     * result to the host through DialogResultListener. If the host does not implement that
     * interface, the cast throws.
     */
    public void closeDialog() {
        dismissed = true;

        DialogResultListener drl = (DialogResultListener) getHostActivity();
        if (drl != null) drl.onDialogResult(getTag(), false, "Ok");
    }
}
