/*
 * Hosts a full-screen form for writing a global chat message. onCreate sizes the cutout spacers,
 * applies a dimmed overlay, wires the exit and submit buttons, focuses the EditText with the soft
 * keyboard raised, and registers responseReceiver for "DateeServiceResponse" local broadcasts.
 * handlePostResult takes a server answer and shows a result alert tagged "alert:2". onDialogResult
 * closes the activity with RESULT_OK when that alert is dismissed without cancelling. The paused
 * and destroyed flags are shared between the lifecycle callbacks and these handlers, and the
 * receiver stays registered from onCreate until onDestroy.
 */
package datee.mobi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import unnamed.Activity2;
import unnamed.HeightPickerDialog;
import unnamed.FragmentManagerCompat;
import app.datee.core.DialogResultListener;
import unnamed.BaseDialogFragment;
import unnamed.ClickActionListener2;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.DispatchRunnable2;
import unnamed.LayoutListener;
import unnamed.TransactionHelper;
import unnamed.IntentFactory;
import unnamed.LocalBroadcaster;
import unnamed.OverlayCallback;
import unnamed.OverlayConfig;
import unnamed.OverlayHelper;
import unnamed.InputTextWatcher;
import app.datee.core.KeyboardResizer;

public class GlobalChatMessageEntry extends Activity2 implements View.OnClickListener, DialogResultListener {

	public RelativeLayout mainView = null;
	public Button exitButton;
	public EditText messageEditText = null;
	/**
	 * Set in onPause and cleared in onWindowFocusChanged, so the keyboard is raised again only on
	 * the first focus gain after a pause.
	 */
	public boolean paused = false;
	public RelativeLayout progressLayout;
	public final int retryLimit = 3;
	public final int maxLength = 2000;
	/**
	 * Set in onDestroy so that a late call to handlePostResult returns before touching any view.
	 */
	public boolean destroyed = false;
	public String pendingMessage = "";
	public final static int DEFAULT_RESULT_CODE = 0;

	/**
	 * Matched as a substring anywhere in the server response, not only at its start.
	 */
	public final String blockedMessage = "account has been blocked";

	public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(6, this);

	@Override
	public final void onDialogResult(String tag, boolean cancelled, CharSequence result) {
		// Tags are built by showAlert as "alert:" plus the type, so "alert:2" gives alertCode 2; a
		// tag without a parsable number leaves alertCode at -1 and nothing runs.
		if (!cancelled && tag.startsWith("alert:")) {
			// alert not canceled
			int alertCode = -1;
			try {
				alertCode = Integer.parseInt(tag.split(":")[1]);
			} catch (Exception exp) {
			}
			if (alertCode >= 0) {
				if (alertCode == 49) {
					// user clicked an embedded button
					final String resultText = String.valueOf(result);
					// The result text carries a view id after the prefix, e.g. "embeddedButton:"
					// plus an id, which is stripped off and compared with the profile and resend
					// button ids.
					if (resultText.startsWith("embeddedButton:")) {
						int clicked = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, resultText.replace("embeddedButton:", ""));
						if (clicked == R.id.btnMyProfile) {
							LocalBroadcaster.getInstance(this).sendBroadcast(IntentFactory.create("ChangeView", "viewType", "91"));
						} else if (clicked == R.id.btnResend) {
							final long timestamp = System.currentTimeMillis() / 1000;
							// Times are in seconds, so a resend needs more than 180 s since the
							// last one and an unvalidated email; with the last resend at 1000 and
							// now 1100 the gap is 100, no request is sent, yet the alert below is
							// still shown.
							if (timestamp - DateeUtils.lastResendTime > 180 && !DateeUtils.emailValidated) {
								DateeUtils.lastResendTime = timestamp;
								// The counter is bumped before use so each request carries a new
								// requestId.
								DateeUtils.requestCounter++;
								Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "resend_validation_email");
								intent.putExtra("requestId", "" + DateeUtils.requestCounter);
								LocalBroadcaster.getInstance(this).sendBroadcast(intent);
							}
							showAlert(8, "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Datee in your Inbox in the next 5 minutes.");
							return;
						}
					}
					// Except for resend, which closes once its alert is dismissed, the screen closes after handling the button.
					DateeUtils.hideKeyboardFromFocus(this);
					setResult(RESULT_OK, new Intent());
					finish();
				} else if (alertCode == 1 || alertCode == 2 || alertCode == 8) {
					DateeUtils.hideKeyboardFromFocus(this);
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}
		} else if (cancelled && tag.startsWith("alert:")) {
			// alert cancelled
			try {
				Integer.parseInt(tag.split(":")[1]);
			} catch (Exception exp) {
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.exit) {
			DateeUtils.hideKeyboardFromFocus(this);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_chat_message_entry);
		KeyboardResizer.attach(this);
		final View topView = findViewById(R.id.topCutoutBlock);
		// Spacer heights come straight from DateeUtils fields set elsewhere.
		topView.getLayoutParams().height = DateeUtils.unreadCount;
		topView.setBackgroundColor(Color.TRANSPARENT);
		final View bottomView = findViewById(R.id.bottomCutoutBlock);
		bottomView.getLayoutParams().height = DateeUtils.visibleCount;

		final OverlayConfig config = new OverlayConfig();
		config.color = Color.BLACK;
		config.dimAmount = .25f;
		config.heightFraction = .18f;
		config.mode = 3;

		config.enabled = true;
		// With flagCount 24 and screenHeightDp 720 this gives (48 + 24) / 720 = 0.1 of the screen
		// height.
		config.heightFraction = ((float) 48 + DateeUtils.flagCount) / (float) DateeUtils.screenHeightDp;
		config.color = Color.parseColor("#bb000000");
		config.dimAmount = .4f;
		config.callback = new OverlayCallback(this);
		
		OverlayHelper.apply(this, config);

		mainView = findViewById(R.id.mainView);
		final TextView title = findViewById(R.id.title);
		exitButton = findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		exitButton.setTypeface(DateeUtils.fontMaterialIcons);
		final Button submitButton = findViewById(R.id.submitButton);
		submitButton.setTypeface(DateeUtils.fontSolid);
		submitButton.setOnClickListener(new ClickActionListener2(6, this));

		progressLayout = findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.VISIBLE);
		final TextView progressText = findViewById(R.id.progressText);
		progressLayout.setVisibility(View.INVISIBLE);

		final CardView mainLayoutHolder = findViewById(R.id.mainLayoutHolder);
		final ScrollView messageEntryScroll = findViewById(R.id.entryPageScroll);

		messageEditText = findViewById(R.id.messageEntryTextview);

		// The field is focused at once so the keyboard opens when the form appears.
		messageEditText.requestFocus();
		showSoftKeyboard(messageEditText);

		messageEditText.addTextChangedListener(new InputTextWatcher(this, 0));

		mainView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(4, this));
		// listen for local broadcasts from datee service
		final IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("DateeServiceResponse");
		// Paired with the unregister call in onDestroy; only "DateeServiceResponse" actions reach
		// the receiver.
		LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, localIntentFilter);

	}

	@Override
	public final void onDestroy() {
		destroyed = true;
		LocalBroadcaster.getInstance(this).unregisterReceiver(this.responseReceiver);
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		paused = true;
		messageEditText.clearFocus();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain after onPause; focus is cleared so showSoftKeyboard
		// can request it afresh.
		if (hasFocus && paused) {
			paused = false;
			messageEditText.clearFocus();
			showSoftKeyboard(messageEditText);
		}
	}

	public void showSoftKeyboard(View view){
	    // The keyboard is requested only when the view actually takes focus; SHOW_IMPLICIT asks
	    // for it as a non-explicit request.
	    if(view.requestFocus()){
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	    }
	}

	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		// System UI is hidden again after every base refresh.
		DateeUtils.hideSystemUi(this);
	}

	/**
	 * Shows a message alert tagged "alert:" + alertType.
	 */
	public final void showAlert(int alertType, String alertText) {
		// Any exception while building or presenting the alert is swallowed, so no alert appears
		// and onDialogResult is never called for it.
		try {
			final BaseDialogFragment alert = HeightPickerDialog.newMessageAlert("", alertText, true, false);
			FragmentManagerCompat host = getFragmentHost();
			alert.show(new TransactionHelper(host), "alert:" + alertType);
		} catch (Exception exp) {

		}
	}

	public final void handlePostResult(String postServerResponse) {
		// After onDestroy no views or alerts are touched.
		if (destroyed) {
			return;
		}
		final int targetWidth = DateeUtils.screenWidth;
		final String serverResponse = postServerResponse;
		// View and alert work happens only on the main thread; other threads take the else branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			findViewById(R.id.progressLayout).setVisibility(View.INVISIBLE);
			// The flag stays false unless the response lacks the "error:" prefix.
			DateeUtils.chatFlag = false;
			String confirmationText = "Your message has been posted.";
			if (serverResponse.startsWith("error:")) {
				confirmationText = serverResponse.replace("error:", "");
				DateeUtils.statusText = "";
				DateeUtils.chatFlag = false;
			} else {
				DateeUtils.chatFlag = true;
			}

			// Checked before the generic error branch, so "error: account has been blocked" shows
			// the fixed text "This account has been blocked." instead of the server text.
			if (serverResponse.contains(blockedMessage)) {
				showAlert(2, "This account has been blocked.");
				return;
			}

			if (serverResponse.startsWith("error:")) {
				// Only the first prefix is removed, e.g. "error:limit reached" becomes "Error:
				// limit reached".
				showAlert(2, "Error: " + serverResponse.replaceFirst("error:", ""));
				return;
			}

			showAlert(2, confirmationText);
		} else {
			// Off the main thread the response is handed to runOnUiThread inside a
			// DispatchRunnable2 instead of touching views here.
			runOnUiThread(new DispatchRunnable2(this, 10, serverResponse));
		}
	}

}
