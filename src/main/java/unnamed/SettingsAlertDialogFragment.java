/*
 * Shows a cancelable settings dialog built from a layout id passed in its arguments. It wires the
 * dialog's buttons to this fragment and turns clicks into local broadcasts or into dialog results
 * for the host activity. onCreateDialog registers a receiver for service responses, and onDismiss
 * unregisters it, so the two must stay paired. The password form validates its two fields, hashes
 * the new password with SHA-1 and broadcasts a request carrying the hash, device id, IP and a
 * fresh request counter. The notification, subscription and general settings buttons each
 * broadcast their own action.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import app.datee.core.DialogResultListener;

import datee.mobi.R;

public class SettingsAlertDialogFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnClickListener
{
	public View			inflatedView		= null;
	/**
	 * This same receiver instance is registered in onCreateDialog and unregistered in onDismiss;
	 * unregistering needs the identical object.
	 */
	public final DateeBroadcastReceiver		responseReceiver	= new DateeBroadcastReceiver (22, this);

	@Override
	public final void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		// Cancelation is enabled on the fragment and, when the dialog already exists, on the
		// dialog as well.
		setCancelable (true);
		if (getDialog () != null)
		{
			getDialog ().setCancelable (true);
		}
	}

	@Override
	public final View onCreateView (final LayoutInflater inflater, final ViewGroup container)
	{
		// Returns no view, so the content comes from the builder in onCreateDialog; getDialog()
		// must be non-null here or this line throws.
		getDialog ().setCanceledOnTouchOutside (true);
		return (null);
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		// A new key listener is installed on every resume and replaces the one set before.
		getDialog ().setOnKeyListener (new DialogKeyListener (this, 3));
	}

	@Override
	public final Dialog onCreateDialog () 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder (getHostActivity (), R.style.AppCompatAlertDialogStyle);
		// A value of -1 means no layout was given, so the dialog gets no custom view and no
		// contact link.
		final int viewId = getArguments().getInt ("alert-viewId", -1);
		// The shared counter is bumped on each dialog creation, which also shifts the request ids
		// built in onClick.
		DateeUtils.requestCounter++;
		if (viewId != -1)
		{
			inflatedView = getHostActivity ().getLayoutInflater ().inflate (viewId, null);
			builder.setView (inflatedView);
			// Only the settings layout gets its buttons wired to this fragment; buttons in other
			// layouts receive no listener.
			if (viewId == R.layout.settings)
			{
				bindClickListeners (inflatedView);
			}
			// Every inflated layout must contain contactUsLabel; otherwise findViewById returns
			// null and this call throws.
			inflatedView.findViewById (R.id.contactUsLabel).setOnClickListener (new ClickActionListener2 (9, this));
		}
		final IntentFilter intentFilter = new IntentFilter ("DateeServiceResponse");
		LocalBroadcaster.getInstance (getHostActivity ()).registerReceiver (responseReceiver, intentFilter);
		return (builder.create ());
	}

	/**
	 * Walks the view tree depth first and makes this fragment the click listener of each Button
	 * and ImageButton; ViewGroups are only descended into, and a null view is ignored.
	 */
	public final void bindClickListeners (final View view)
	{
		if (view != null)
		{
			if (view instanceof ViewGroup)
			{
				final ViewGroup viewGroup = (ViewGroup) view;
				for (int index = 0 ; index < viewGroup.getChildCount () ; index++)
				{
					bindClickListeners (viewGroup.getChildAt (index));
				}
			}
			else if (view instanceof Button)
			{
				view.setOnClickListener (this);
			}
			else if (view instanceof ImageButton)
			{
				view.setOnClickListener (this);
			}
		}
	}

	public final void showAlertMessage (final String text)
	{
		// Only the empty string is filtered out; a null text still passes this test and is
		// broadcast.
		if ("".equals (text) == false)
		{
			final Intent intent = IntentFactory.create ("MainScreenAlert", "alert_message", text);
			LocalBroadcaster.getInstance (getHostActivity ()).sendBroadcast (intent);
		}
	}

	@Override
	public final void onClick (final View view)
	{
		// Because this flag is constant, the exit button always reports a result that is not
		// canceled.
		final boolean gone = false;
		if (view.getId () == R.id.exitButton)
		{
			// The cast throws if the host activity does not implement DialogResultListener; the
			// null check only covers a missing host.
			final DialogResultListener dialogResultTarget = (DialogResultListener) getHostActivity ();
			if (dialogResultTarget != null)
			{
				dialogResultTarget.onDialogResult (getTag (), gone, "Ok");
			}
		}
		else if (view.getId () == R.id.changePasswordMenuOpenerButton)
		{
			// getView() is null when onCreateView returns null, as it does here, so the view
			// inflated in onCreateDialog is used.
			final View view2 = (getView () == null) ? inflatedView : getView ();
			if (view2 != null)
			{
				// Visibility 0 is View.VISIBLE, so a visible menu becomes GONE and any other state
				// becomes VISIBLE.
				view2.findViewById (R.id.changePasswordMenu).setVisibility (view2.findViewById (R.id.changePasswordMenu).getVisibility () == 0 ? View.GONE : View.VISIBLE);
				return;
			}
		}
		else if (view.getId () == R.id.pChangeButton)
		{
			final View view2 = (getView () == null) ? inflatedView : getView ();
			if (view2 != null)
			{
				final String newPassword = ((AppCompatEditText) view2.findViewById (R.id.password1)).getText ().toString ();
				final String retypedPassword = ((AppCompatEditText) view2.findViewById (R.id.password2)).getText ().toString ();
				// The checks run in order and the first failure alerts and stops: empty, then
				// shorter than 8 characters, then an empty retype, then a mismatch. For example,
				// "abc" triggers the too-short message and the retype field is never checked.
				if ("".equals (newPassword))
				{
					showAlertMessage ("Please enter your new password.");
					return;
				}
				if (newPassword.length () < 8)
				{
					showAlertMessage ("The password is too short. Please use at least 8 characters.");
					return;
				}
				if ("".equals (retypedPassword))
				{
					showAlertMessage ("Please retype your password.");
					return;
				}
				if (newPassword.equals (retypedPassword) == false)
				{
					showAlertMessage ("The passwords do not match.");
					return;
				}
				// Hiding the button prevents a second submission while the progress indicator is
				// shown.
				view2.findViewById (R.id.pChangeButton).setVisibility (View.INVISIBLE);
				view2.findViewById (R.id.pProgress).setVisibility (View.VISIBLE);
				final InputMethodManager inputManager = (InputMethodManager) getHostActivity ().getSystemService (Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow (view2.getWindowToken (), 0);
				// Only this SHA-1 hex digest goes into the request; the plain password is not
				// sent.
				final String password = app.datee.core.DateeUtils.sha1Hex (newPassword);
				final String ip = DateeUtils.getIpAddress ();
				final Intent intent = IntentFactory.create ("DateeHttpRequest", "requestType", "new_password");
				// The parameters are joined as password=, the hash, &device_id=, the device id,
				// &ip= and the IP, in that order.
				final String paramStr = IntentFactory.concat (QueryBuilder.start ("password=", password, "&device_id="), DateeUtils.deviceId, "&ip=", ip);
				intent.putExtra ("paramStr", paramStr);
				// Pre-increment makes the id the new value, so a counter at 4 yields request id
				// "5".
				final int counter = ++DateeUtils.requestCounter;
				intent.putExtra ("requestId", "" + counter);
				LocalBroadcaster.getInstance (getHostActivity ()).sendBroadcast (intent);
				return;
			}
		}
		else
		{
			if (view.getId () == R.id.notificationSettingsButton)
			{
				final Intent intent = new Intent ("OpenNotificationSettings");
				LocalBroadcaster.getInstance (getHostActivity ()).sendBroadcast (intent);
				return;
			}
			if (view.getId () == R.id.subscriptionsButton)
			{
				final Intent intent = new Intent ("OpenSubscriptionDetails");
				LocalBroadcaster.getInstance (getHostActivity ()).sendBroadcast (intent);
				return;
			}
			if (view.getId () == R.id.generalSettingsButton)
			{
				final Intent intent = new Intent ("OpenGeneralSettings");
				LocalBroadcaster.getInstance (getHostActivity ()).sendBroadcast (intent);
				return;
			}
		}
	}

	/**
	 * BUTTON_NEGATIVE is reported as canceled, while positive and neutral buttons are reported as
	 * not canceled, each with the fixed text "Ok".
	 */
	@Override
	public final void onClick (final DialogInterface dialogInterface, final int code)
	{
		final boolean cancel = code == DialogInterface.BUTTON_NEGATIVE;
		final DialogResultListener dialogResultTarget = (DialogResultListener) getHostActivity ();
		if (dialogResultTarget != null)
		{
			dialogResultTarget.onDialogResult (getTag (), cancel, "Ok");
		}
	}

	@Override
	public final void onDismiss (final DialogInterface dialogInterface)
	{
		// The receiver registered in onCreateDialog is released before the base dismissal runs.
		LocalBroadcaster.getInstance (getHostActivity ()).unregisterReceiver (responseReceiver);
		super.onDismiss (dialogInterface);
	}
}
