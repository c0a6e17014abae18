/*
 * Runs the sign-in screen, which offers email join, email login, a password reset and Google
 * sign-in, each through its own sliding panel. Each submit checks its inputs, shows at most one
 * error, swaps its button for a spinner and sends a local "DateeHttpRequest" broadcast. That
 * broadcast carries a requestType, a paramStr and a requestId taken from the shared
 * DateeUtils.requestCounter. Replies arrive through responseReceiver, which onCreate registers
 * before any request is sent and onDestroy unregisters. Google sign-in runs on credentialExecutor
 * and comes back through onCredentialResponse, then loginWithGoogle. On start, onCreate either
 * logs in again from stored credentials or fetches the profile, depending on the age of the
 * session.
 */
package datee.mobi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.datee.core.KeyboardResizer;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.datee.core.DialogResultListener;
import unnamed.Activity2;
import unnamed.BaseDialogFragment;
import unnamed.Credential;
import unnamed.CredentialCallback;
import unnamed.CredentialError;
import unnamed.CredentialManagerProvider;
import unnamed.CredentialOption;
import unnamed.CredentialProvider;
import unnamed.CredentialRequest;
import unnamed.CredentialResponse;
import unnamed.CredentialUtils;
import unnamed.DataHolder;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.TransactionHelper;
import unnamed.DispatchRunnable;
import unnamed.DispatchRunnable2;
import unnamed.FocusHelper;
import unnamed.GoogleIdCredential;
import unnamed.GoogleIdOption;
import unnamed.GoogleSignInData;
import unnamed.HeightPickerDialog;
import unnamed.IntentFactory;
import unnamed.LocalBroadcaster;
import unnamed.QueryBuilder;
import unnamed.TokenListener;
import unnamed.WorkerRunnable;

public class LoginScreen extends Activity2 implements View.OnClickListener, DialogResultListener {

    public static final int INITIAL_STATE = 0;
    /**
     * Each request id is set just before its broadcast goes out. Email login and join also keep
     * the hashed password and username here, and an automatic login in onCreate resets them to
     * empty. googleEmail is set only from Google sign-in data.
     */
    public String hashedPassword = "", loginRequestId = "", joinRequestId = "", username = "", googleEmail = "";
    /**
     * The same final instance is registered in onCreate and unregistered in onDestroy, so both
     * calls always refer to one receiver.
     */
    public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(12, this);
    /**
     * One static single-thread executor is shared by every instance of this activity. Credential
     * results are delivered on it, which is why onCredentialResponse checks the thread before
     * touching views.
     */
    private static final ExecutorService credentialExecutor = Executors.newSingleThreadExecutor();

    /**
     * An empty Google email puts the buttons back (state 1) and sends nothing. Otherwise the
     * token, names and email are hex-encoded, and the password field carries the fixed text
     * "google_auth2" instead of a hash.
     */
    public final void loginWithGoogle(GoogleSignInData googleSignInData) {
        String googleToken = googleSignInData.idToken,
                googleFirstName = googleSignInData.firstName,
                googleLastName = googleSignInData.lastName;
        googleEmail = googleSignInData.email;
        if (googleEmail.isEmpty()) {
            setScreenState(1);
        } else {
            String hexToken = DateeUtils.hexEncode(googleToken),
                    hexGoogleFn = DateeUtils.hexEncode(googleFirstName),
                    hexGoogleLn = DateeUtils.hexEncode(googleLastName),
                    hexUsername = DateeUtils.hexEncode(googleEmail);
            // The counter is pre-incremented, so a counter of 41 becomes 42, and both
            // loginRequestId and googleLoginRequestId hold the same string "42".
            loginRequestId = DateeUtils.googleLoginRequestId = "" + ++DateeUtils.requestCounter;
            Intent intent = IntentFactory.createIntent("DateeHttpRequest", "requestType", "login");
            // The query is assembled from alternating key fragments and values across three calls:
            // username, password and device_id, then the first and last names, and the token last.
            StringBuilder loginParams = QueryBuilder.startQuery("username=", hexUsername, "&password=google_auth2&device_id=");
            QueryBuilder.appendParams(loginParams, DateeUtils.deviceId, "&hex_google_first_name=", hexGoogleFn, "&hex_google_last_name=");
            String paramStr = IntentFactory.buildParamString(loginParams, hexGoogleLn, "&hex_google_token=", hexToken);
            intent.putExtra("paramStr", paramStr);
            intent.putExtra("requestId", DateeUtils.googleLoginRequestId);
            LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public final void onDialogResult(String tag, boolean isResourceId, CharSequence label) {
        if (!isResourceId && tag.startsWith("alert:")) {
            int alertNum = -1;
            try {
                String[] alertParts = tag.split(":");
                alertNum = Integer.parseInt(alertParts[1]);
            } catch (Exception e) {
                // Invalid alert type
            }
            if (alertNum >= 0) {
                switch (alertNum) {
                    case 1:
                        requestProfileInfo();
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
        }
    }

    /**
     * Holds seconds, not milliseconds; setScreenState(2) sets it.
     */
    public long waitStartTime = 0;
    /**
     * Used by setScreenState as the delay before its posted runnable runs: 30 seconds becomes
     * 30,000 ms.
     */
    public final long timeoutSeconds = 30;

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.joinButton) {
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.joinHolder), 1);
        } else if (v.getId() == R.id.loginButton) {
            DateeUtils.hideKeyboard(this);
            // Pre-fills the login field with the stored username when there is one, so a returning
            // user only types the password.
            if (!DateeUtils.username.isEmpty()) {
                RelativeLayout loginHolder = this.findViewById(R.id.loginHolder);
                EditText inputUsername = loginHolder.findViewById(R.id.input_username_login);
                inputUsername.setText(DateeUtils.username);
            }
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.loginHolder), 1);
        } else if (v.getId() == R.id.signInWithGoogleButton) {
            // Builds a credential request holding a single GoogleIdOption. It then switches to
            // state 2, which hides the sign-in buttons, shows the spinner and schedules the
            // delayed runnable.
            Context context = LoginScreen.this;
            GoogleIdOption googleIdOption = new GoogleIdOption();
            List<CredentialOption> elements = new ArrayList<>();
            elements.add(googleIdOption);
            List<CredentialOption> options = CredentialUtils.toOptionList(elements);
            CredentialRequest request = new CredentialRequest(options);
            setScreenState(2);
            CredentialProvider credentialProvider;
            android.os.CancellationSignal cancellationSignal = new CancellationSignal();
            ExecutorService executor = credentialExecutor;
            CredentialCallback result = new CredentialCallback(LoginScreen.this);
            DataHolder dh = new DataHolder(7, LoginScreen.this);
            if ((Object) request == "androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL") {
                credentialProvider = dh.findCredentialProvider();
            } else {
                for (CredentialOption credentialOption : options) {
                    // Intentionally empty
                }
                // On devices that report neither the leanback nor the automotive feature and run
                // API 34 or newer, the platform CredentialManagerProvider is used if available on
                // the device. Every other path asks the DataHolder for a provider.
                if (!context.getPackageManager().hasSystemFeature("android.software.leanback") && !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        CredentialManagerProvider credentialManagerProvider = new CredentialManagerProvider(context);
                        credentialProvider = null;
                        if (credentialManagerProvider.isAvailableOnDevice()) {
                            credentialProvider = credentialManagerProvider;
                        }
                        if (credentialProvider == null) {
                            credentialProvider = dh.findCredentialProvider();
                        }
                    } else {
                        credentialProvider = dh.findCredentialProvider();
                    }
                } else {
                    credentialProvider = dh.findCredentialProvider();
                }
            }
            // When no provider is found, the error goes through the same CredentialCallback that
            // would have received a successful credential, and the request is not started.
            if (credentialProvider == null) {
                CredentialError e = new CredentialError(2, "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added");
                result.propagateError(e);
                return;
            }
            // Runs asynchronously: the callback receives the result on credentialExecutor, not on
            // the main thread.
            credentialProvider.onGetCredential(
                    LoginScreen.this,
                    request,
                    cancellationSignal,
                    executor,
                    result
            );
        } else if (v.getId() == R.id.joinHolder) {
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout) this.findViewById(R.id.joinHolder), 2);
        } else if (v.getId() == R.id.joinCancelButton) {
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.joinHolder), 2);
        } else if (v.getId() == R.id.joinSubmitButton) {
            DateeUtils.hideKeyboard(this);
            RelativeLayout joinHolder = this.findViewById(R.id.joinHolder);
            EditText inputPassword = joinHolder.findViewById(R.id.input_password),
                    inputEmail = joinHolder.findViewById(R.id.input_email);
            TextView errorMessage = joinHolder.findViewById(R.id.errorMessage);
            AppCompatCheckBox agreeCheckbox = this.findViewById(R.id.agree_checkbox);
            String password = inputPassword.getText().toString(),
                    email = inputEmail.getText().toString();
            String errorText = "";
            if (password.length() == 0) {
                errorText = "Please enter a password.";
            } else if (email.length() == 0 || !email.contains("@") || !email.contains(".")) {
                errorText = "Please enter your email address.";
            } else if (email.length() > 250) {
                errorText = "Your email should be shorter than 250 characters.";
            } else if (password.length() < 5) {
                errorText = "Your password should be at least 5 characters long.";
            } else if (!agreeCheckbox.isChecked()) {
                errorText = "Please read and accept our Terms of Use to register with Datee.";
            }
            errorMessage.setText(errorText);
            // Hiding the view when the text is empty also clears an error left from an earlier
            // attempt.
            errorMessage.setVisibility(errorText.length() == 0 ? View.GONE : View.VISIBLE);

            // At this point, proceed with Join request
            if (errorText.length() > 0) { return; }
            setButtonProgress(R.id.joinSubmitButton, R.id.joinProgress, 2);
            joinRequestId = "" + ++DateeUtils.requestCounter;
            // The raw password is never sent: only the sha1Hex result goes out, and it is also
            // kept in hashedPassword. The email is URL-encoded here, whereas the Google path
            // hex-encodes it.
            hashedPassword = app.datee.core.DateeUtils.sha1Hex(password);
            // The join email becomes the username kept for this screen.
            username = email;
            String encodedEmail = app.datee.core.DateeUtils.urlEncode(email);
            Intent intent = IntentFactory.createIntent("DateeHttpRequest", "requestType", "add_user");
            StringBuilder sb = new StringBuilder("password=");
            String paramStr = IntentFactory.buildParamString(sb, hashedPassword, "&email=", encodedEmail);
            intent.putExtra("paramStr", paramStr);
            intent.putExtra("requestId", joinRequestId);
            LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        } else if (v.getId() == R.id.loginHolder) {
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.loginHolder), 2);
        } else if (v.getId() == R.id.loginCancelButton) {
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.loginHolder), 2);
        } else if (v.getId() == R.id.loginSubmitButton) {
            // Login only checks that both fields are non-empty. The username is URL-encoded and
            // the device id is appended as it stands, so it is empty until a token has been stored
            // (onResumeFragments asks for one when it is empty).
            DateeUtils.hideKeyboard(this);
            RelativeLayout loginHolder = this.findViewById(R.id.loginHolder);
            EditText inputUsername = loginHolder.findViewById(R.id.input_username_login),
                    inputPassword = loginHolder.findViewById(R.id.input_password_login);
            TextView errorMessage = loginHolder.findViewById(R.id.errorMessage_login);
            String usernameStr = inputUsername.getText().toString(),
                    passwordStr = inputPassword.getText().toString();
            String errorText = "";
            if (usernameStr.length() == 0) {
                errorText = "Please enter your username.";
            } else if (passwordStr.length() == 0) {
                errorText = "Please enter your password.";
            }
            errorMessage.setText(errorText);
            errorMessage.setVisibility(errorText.length() == 0 ? View.GONE : View.VISIBLE);

            // At this point, proceed with Login request
            if (errorText.length() > 0) { return; }
            setButtonProgress(R.id.loginSubmitButton, R.id.loginProgress, 2);
            loginRequestId = "" + ++DateeUtils.requestCounter;
            hashedPassword = app.datee.core.DateeUtils.sha1Hex(passwordStr);
            username = usernameStr;
            Intent intent = IntentFactory.createIntent("DateeHttpRequest", "requestType", "login");
            String params = "username=" + app.datee.core.DateeUtils.urlEncode(username) + "&password=" + hashedPassword + "&device_id=" + DateeUtils.deviceId;
            intent.putExtra("paramStr", params);
            intent.putExtra("requestId", loginRequestId);
            LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        } else if (v.getId() == R.id.forgotPasswordButton) {
            // Closes the login panel first, then slides in the reset panel, so the two are never
            // open at the same time.
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.loginHolder), 2);
            DateeUtils.hideKeyboard(this);
            DateeUtils.animateSlide((RelativeLayout)this.findViewById(R.id.forgotPasswordViewHolder), 1);
        } else if (v.getId() == R.id.forgotPasswordViewHolder) {
            hideForgotPassword();
        } else if (v.getId() == R.id.fpCancelButton) {
            hideForgotPassword();
        } else if (v.getId() == R.id.fpSubmitButton) {
            // Applies the same email rules as join. Unlike login and join, this request's id is
            // not kept in a field, and the request also carries the address returned by
            // getIpAddress.
            DateeUtils.hideKeyboard(this);
            RelativeLayout forgotPasswordViewHolder = this.findViewById(R.id.forgotPasswordViewHolder);
            EditText inputFpEmail = forgotPasswordViewHolder.findViewById(R.id.input_fp_email);
            TextView errorMessage = forgotPasswordViewHolder.findViewById(R.id.fpErrorMessage);
            String emailStr = inputFpEmail.getText().toString();
            String errorText = "";
            if (emailStr.length() == 0 || !emailStr.contains("@") || !emailStr.contains(".")) {
                errorText = "Please enter your correct email address.";
            } else if (emailStr.length() > 250) {
                errorText = "Your email should be shorter than 250 characters.";
            }
            errorMessage.setText(errorText);
            errorMessage.setVisibility(errorText.length() == 0 ? View.GONE : View.VISIBLE);

            // At this point, proceed with Change password request
            if (errorText.length() > 0) { return; }
            setButtonProgress(R.id.fpSubmitButton, R.id.fpProgress, 2);
            String encodedEmail = app.datee.core.DateeUtils.urlEncode(emailStr);
            String ip = DateeUtils.getIpAddress();
            Intent intent = IntentFactory.createIntent("DateeHttpRequest", "requestType", "change_password");
            String params = QueryBuilder.build("email=", encodedEmail, "&ip=", ip);
            intent.putExtra("paramStr", params);
            intent.putExtra("requestId", "" + ++DateeUtils.requestCounter);
            LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Does nothing when either view is missing from the layout. State 2 makes the button INVISIBLE
     * instead of GONE, so it keeps its space and the spinner shows in its place. Any other value
     * restores the button and removes the spinner.
     */
    public final void setButtonProgress(int buttonId, int progressId, int state) {
        final Button actionButton = this.findViewById(buttonId);
        final ProgressBar progressBar = this.findViewById(progressId);
        if (actionButton == null || progressBar == null) { return; }
        switch (state) {
            case 2:
                // In progress
                actionButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                // Reset
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears the error and the email field and restores the submit button before sliding the panel
     * out, so the form opens empty the next time.
     */
    public final void hideForgotPassword() {
        DateeUtils.hideKeyboard(this);
        RelativeLayout forgotPasswordViewHolder = this.findViewById(R.id.forgotPasswordViewHolder);
        ((TextView)forgotPasswordViewHolder.findViewById(R.id.fpErrorMessage)).setVisibility(View.GONE);
        ((EditText)forgotPasswordViewHolder.findViewById(R.id.input_fp_email)).setText("");
        setButtonProgress(R.id.fpSubmitButton, R.id.fpProgress, 1);
        DateeUtils.animateSlide((RelativeLayout)forgotPasswordViewHolder, 2);
    }

    /**
     * isDestroyed is set first thing in onDestroy, before the receiver is unregistered.
     */
    public boolean isDestroyed = false, signInPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById call below, or those calls return null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_screen);
        KeyboardResizer.attach(this);
        DateeUtils.hideSystemUi(this);
        // The top and bottom spacer heights are taken directly from DateeUtils.unreadCount and
        // DateeUtils.visibleCount.
        this.findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        this.findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        this.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DateeServiceResponse");
        intentFilter.addAction("WriteDefaults");
        // Registered before the login or profile request at the end of this method is sent, so the
        // receiver is already in place when that request's reply arrives.
        LocalBroadcaster.getInstance(this).registerReceiver(this.responseReceiver, intentFilter);
        this.findViewById(R.id.joinButton).setOnClickListener(this);
        this.findViewById(R.id.joinCancelButton).setOnClickListener(this);
        this.findViewById(R.id.joinSubmitButton).setOnClickListener(this);
        this.findViewById(R.id.loginButton).setOnClickListener(this);
        this.findViewById(R.id.signInWithGoogleButton).setOnClickListener(this);
        this.findViewById(R.id.loginCancelButton).setOnClickListener(this);
        this.findViewById(R.id.loginSubmitButton).setOnClickListener(this);
        this.findViewById(R.id.forgotPasswordButton).setOnClickListener(this);
        this.findViewById(R.id.forgotPasswordViewHolder).setOnClickListener(this);
        this.findViewById(R.id.fpCancelButton).setOnClickListener(this);
        this.findViewById(R.id.fpSubmitButton).setOnClickListener(this);
        ((Button)this.findViewById(R.id.loginCancelButton)).setTypeface(DateeUtils.fontMaterialRound);
        ((Button)this.findViewById(R.id.joinCancelButton)).setTypeface(DateeUtils.fontMaterialRound);
        TextView joinFooterText = this.findViewById(R.id.joinFooterText);
        joinFooterText.setMovementMethod(LinkMovementMethod.getInstance());
        this.findViewById(R.id.joinHolder).setOnClickListener(this);
        this.findViewById(R.id.loginHolder).setOnClickListener(this);
        View.OnFocusChangeListener focusChangeHandler = new FocusHelper(this);
        this.findViewById(R.id.input_password).setOnFocusChangeListener(focusChangeHandler);
        this.findViewById(R.id.input_email).setOnFocusChangeListener(focusChangeHandler);
        FirebaseMessaging.c().e().a(new TokenListener(21));

        // Session older than 23 hours or missing: log in again, otherwise fetch the profile
        if (System.currentTimeMillis() - DateeUtils.lastLoginTimestamp > 1000 * 60 * 60 * 23 || DateeUtils.sessionId.isEmpty() || !DateeUtils.hasLoginCredentials()) {
            if (DateeUtils.hasLoginCredentials()) {
                // The loading alert is tagged "alert:22", which onDialogResult ignores.
                BaseDialogFragment progressAlert = HeightPickerDialog.newViewAlert("", R.layout.loading_alert, false, false);
                try { progressAlert.show(new TransactionHelper(this.getFragmentHost()), "alert:22"); } catch (Exception e) {
                    // Failed to show alert
                }

                // The id is stored in loginRequestId before the request goes out. The username,
                // hash and Google email are then cleared, since this login uses the stored
                // credentials instead.
                DateeUtils.sendLoginRequest(this, loginRequestId = "" + ++DateeUtils.requestCounter);
                username = "";
                hashedPassword = "";
                googleEmail = "";
            }
        } else {
            // A session younger than 23 hours with a session id and credentials skips login and
            // only fetches the profile.
            requestProfileInfo();
        }
    }

    @Override
    public final void onDestroy() {
        // The flag is raised before the receiver is removed and the activity is torn down.
        isDestroyed = true;
        LocalBroadcaster.getInstance(this).unregisterReceiver(this.responseReceiver);

        super.onDestroy();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        DateeUtils.hideSystemUi(this);
        // Each resume during which either load flag is false starts a new plain thread running
        // WorkerRunnable, off the main thread.
        if (!DateeUtils.loadedFromPrefs || !DateeUtils.loadedAll) {
            new Thread(new WorkerRunnable(29, this)).start();
        }
        // Asks FirebaseMessaging for a token again whenever no device id is stored, since login
        // requests include device_id.
        if (DateeUtils.deviceId.length() == 0) {
            FirebaseMessaging.c().e().a(new TokenListener(7));
        }
    }

    /**
     * The "alert:" + alertId tag is what onDialogResult parses later, so an alertId of 1 fetches
     * the profile when the dialog reports a result. Any exception thrown while showing is
     * swallowed, and the screen stays as it is.
     */
    public final void showAlert(int alertId, String message) {
        try { HeightPickerDialog.newMessageAlert("", message, true, false).show(new TransactionHelper(this.getFragmentHost()), "alert:" + alertId); } catch (Exception e) {
            // Failed to show alert
        }
    }

    /**
     * Builds its intent directly instead of through IntentFactory, and its request id is not
     * stored.
     */
    public final void requestProfileInfo() {
        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "get_profile_info");
        String params = "profile_info=1";
        intent.putExtra("paramStr", params);
        intent.putExtra("requestId", "" + ++DateeUtils.requestCounter);
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Callbacks arriving off the main thread are handed to a DispatchRunnable2 on the UI thread,
     * because the branch below changes views.
     */
    public final void onCredentialResponse(final CredentialResponse result) {
        if (!DateeUtils.isMainThread()) {
            runOnUiThread(new DispatchRunnable2(this, 19, result));
        } else {
            Credential cred = result.credential;
            // Only a GoogleIdCredential whose type is the Google ID token type is handled, and any
            // other credential is ignored here. If reading its bundle throws, the buttons come
            // back and an alert tagged "alert:0" is shown.
            if (cred instanceof GoogleIdCredential && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals((String)cred.type)) {
                try {
                    GoogleSignInData googleSignInData = GoogleSignInData.fromBundle((Bundle) cred.data);
                    loginWithGoogle(googleSignInData);
                } catch (Exception e) {
                    // Failed to read Google sign-in data
                    setScreenState(1);
                    showAlert(0, "Sign in with Google failed.");
                }
            }
        }
    }

    /**
     * State 1 shows the six sign-in views and hides the spinner, while any other value hides them
     * and shows the spinner. Only state 2 also records waitStartTime in seconds (a call at 5,000
     * ms stores 5) and posts a DispatchRunnable to the main looper after timeoutSeconds * 1000 =
     * 30,000 ms. Each call with state 2 posts one more runnable.
     */
    public final void setScreenState(int state) {
        final View orLine = this.findViewById(R.id.orLine),
                orTitle = this.findViewById(R.id.orTitle),
                useEmailTitle = this.findViewById(R.id.useEmailTitle),
                buttonBlock = this.findViewById(R.id.buttonBlock),
                signInWithGoogleButtonBackground = this.findViewById(R.id.signInWithGoogleButtonBackground),
                signInWithGoogleButton = this.findViewById(R.id.signInWithGoogleButton),
                signInProgressBar = this.findViewById(R.id.signInProgressBar);
        orLine.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        orTitle.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        useEmailTitle.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        buttonBlock.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        signInWithGoogleButtonBackground.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        signInWithGoogleButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        signInProgressBar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        if (state == 2) {
            waitStartTime = System.currentTimeMillis() / 1000;
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(18, this), timeoutSeconds * 1000);
        }
    }
}
