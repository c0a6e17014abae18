/*
 * Tests the sign-in flows by driving the app through an AppHarness, whose step() advances the app
 * and returns the activity in front, then checking the DateeServer from AppHarness.server() and
 * the static login fields in DateeUtils. The helpers build on one another: runUntil steps until a
 * given screen is in front and records in seen the screens it passed over, answerAlert waits for
 * and dismisses a dialog, and submitJoin and submitLogin fill a panel and press its submit button.
 * logInAndLeave tears the activity stack down after logging in, so a later launch starts from
 * saved login data alone. The test reads the server's users and sessions maps only while holding
 * the server's lock.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.DateeServer;
import unnamed.DateeUtils;

/**
 * Sign-in jobs from SplashScreen against the local server: register, log in, recover a password,
 * stay logged in, open a shared profile link, Google sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Each openLoginScreen call and each relaunch replaces the harness, so the helpers always step
     * the most recent app instance.
     */
    private AppHarness harness;
    /**
     * Keeps duplicates and is never cleared between runUntil calls within one launch, so a test
     * can check whether a screen such as FrontPage appeared on the way.
     */
    private final List<Class<?>> seen = new ArrayList<>();

    /** Steps the app until an activity of the class is in front; returns it. */
    private Activity runUntil(Class<?> cls) throws Exception {
        // Takes one step before the loop, so a screen that is already in front is returned without
        // any sleep.
        Activity front = harness.step();
        // Gives up after 300 rounds of 20 ms, about six seconds plus stepping time, or as soon as
        // no activity is in front; either way the check below then fails the test.
        for (int i = 0; i < 300 && front != null && front.getClass() != cls; i++) {
            seen.add(front.getClass());
            Thread.sleep(20);
            front = harness.step();
        }
        // The class must match exactly, so a subclass of cls in front would not pass.
        assertEquals(cls, front.getClass());
        return front;
    }

    /**
     * Steps a fixed number of times with no target, for tests that expect the screen to stay where
     * it is while background work finishes.
     */
    private void run(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            harness.step();
        }
    }

    /** Waits for an alert, clicks its OK button and returns its message. */
    private String answerAlert() throws Exception {
        // Polls one step at a time for at most 300 steps.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            run(1);
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf makes a missing message the text "null" instead of throwing.
        String message = String.valueOf(shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without the reset, the next call would find this same dismissed dialog and return at
        // once.
        ShadowAlertDialog.reset();
        return message;
    }

    private LoginScreen openLoginScreen() throws Exception {
        harness = new AppHarness().launch();
        return (LoginScreen) runUntil(LoginScreen.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Takes no steps, so an error text checked right after it must have been set during the click
     * itself.
     */
    private void submitJoin(LoginScreen login, String email, String password, boolean agree) {
        login.findViewById(R.id.joinButton).performClick();
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(agree);
        login.findViewById(R.id.joinSubmitButton).performClick();
    }

    private LoginScreen submitLogin(String email, String password) throws Exception {
        LoginScreen login = openLoginScreen();
        login.findViewById(R.id.loginButton).performClick();
        type(login, R.id.input_username_login, email);
        type(login, R.id.input_password_login, password);
        login.findViewById(R.id.loginSubmitButton).performClick();
        return login;
    }

    /** Logs in through the login panel, then closes every screen, as when the app is left. */
    private void logInAndLeave(DateeServer.User user, String password) throws Exception {
        // Waits at most 100 × 20 ms for the stored session id to match the one in memory, so the
        // saved login reaches the preferences before the screens go away.
        submitLogin(user.email, password);
        runUntil(IncompleteProfile.class);
        SharedPreferences prefs = harness.application.getSharedPreferences(DateeUtils.prefsName, 0);
        for (int i = 0; i < 100 && !prefs.getString("session_id", "").equals(DateeUtils.sessionId); i++) {
            Thread.sleep(20);
        }
        // Pops from the top of the stack and drives each activity through pause, stop and destroy
        // in the order Android uses.
        while (!harness.stack.isEmpty()) {
            harness.stack.pop().pause().stop().destroy();
        }
    }

    @Test
    public void registerStoresUserAndOpensOnboarding() throws Exception {
        DateeServer server = AppHarness.server();
        LoginScreen login = openLoginScreen();
        submitJoin(login, "join@example.com", "secret1", true);
        assertEquals("Thank you for registering with Datee. Please check your email to activate your account.", answerAlert());
        runUntil(IncompleteProfile.class);
        // Registration passes through FrontPage on its way to onboarding.
        assertTrue(seen.contains(FrontPage.class));
        synchronized (server) {
            // DateeUtils.userId is a string, and the server's users map is looked up here by its
            // parsed int value.
            DateeServer.User user = server.users.get(Integer.parseInt(DateeUtils.userId));
            assertEquals("join@example.com", user.email);
            // The server holds the SHA-1 hex of the password, never the typed text.
            assertEquals(DigestUtils.sha1Hex("secret1"), user.pwSha1);
            assertEquals((Integer) user.uid, server.sessions.get(DateeUtils.sessionId));
        }
    }

    @Test
    public void registerMistakesShowMessageAndSendNothing() throws Exception {
        DateeServer server = AppHarness.server();
        server.addUser("taken@example.com", DigestUtils.sha1Hex("secret1"));
        LoginScreen login = openLoginScreen();
        // Counted after the taken address is added, so only the join attempts below could change
        // it.
        int users = server.users.size();
        TextView error = login.findViewById(R.id.errorMessage);
        // Each of these three attempts breaks one rule: no @ in the address, a four-letter
        // password, and the terms box left unchecked.
        submitJoin(login, "mail.example.com", "secret1", true);
        assertEquals("Please enter your email address.", error.getText().toString());
        submitJoin(login, "mail@example.com", "abcd", true);
        assertEquals("Your password should be at least 5 characters long.", error.getText().toString());
        submitJoin(login, "mail@example.com", "secret1", false);
        assertEquals("Please read and accept our Terms of Use to register with Datee.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        run(10);
        // An empty joinRequestId after ten steps shows that none of the three refused attempts
        // started a request.
        assertEquals("", login.joinRequestId);
        assertEquals(users, server.users.size());
        // The server's refusal is shown after the code's prefix.
        submitJoin(login, "taken@example.com", "secret1", true);
        assertEquals("Error. Email already registered", answerAlert());
        assertEquals(users, server.users.size());
    }

    @Test
    public void logInStoresSessionAndGoesOn() throws Exception {
        DateeServer server = AppHarness.server();
        DateeServer.User user = server.addUser("ann@example.com", DigestUtils.sha1Hex("secret2"));
        submitLogin("ann@example.com", "secret2");
        runUntil(IncompleteProfile.class);
        // The app keeps the uid as its decimal string.
        assertEquals("" + user.uid, DateeUtils.userId);
        synchronized (server) {
            assertEquals((Integer) user.uid, server.sessions.get(DateeUtils.sessionId));
        }
        // DateeUtils.password holds the SHA-1 hex, the same value as the server's pwSha1.
        assertEquals(user.pwSha1, DateeUtils.password);
    }

    @Test
    public void logInWithWrongPasswordShowsMessage() throws Exception {
        AppHarness.server().addUser("bea@example.com", DigestUtils.sha1Hex("secret2"));
        submitLogin("bea@example.com", "wrong2");
        assertEquals("Incorrect username or password. Please try again.", answerAlert());
        run(5);
        // harness.stack.peek().get() is the front activity, still the login screen.
        assertEquals(LoginScreen.class, harness.stack.peek().get().getClass());
        assertEquals("", DateeUtils.sessionId);
    }

    @Test
    public void recoverPasswordShowsMessage() throws Exception {
        DateeServer server = AppHarness.server();
        server.addUser("cat@example.com", DigestUtils.sha1Hex("secret3"));
        LoginScreen login = openLoginScreen();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        type(login, R.id.input_fp_email, "cat@example.com");
        login.findViewById(R.id.fpSubmitButton).performClick();
        assertTrue(answerAlert().startsWith("Instructions on how to reset your Datee password have been emailed to you."));
        synchronized (server) {
            // Each reset entry starts with the email and a tab, and the newest entry is last.
            assertTrue(server.passwordResets.get(server.passwordResets.size() - 1).startsWith("cat@example.com\t"));
        }
    }

    @Test
    public void recoverPasswordForUnknownEmailShowsServerText() throws Exception {
        LoginScreen login = openLoginScreen();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        type(login, R.id.input_fp_email, "nobody@example.com");
        login.findViewById(R.id.fpSubmitButton).performClick();
        TextView error = login.findViewById(R.id.fpErrorMessage);
        // This error is set as text on the panel rather than shown as an alert, so the loop waits
        // for the text to appear, for up to 200 steps.
        for (int i = 0; i < 200 && error.getText().length() == 0; i++) {
            run(1);
        }
        assertEquals("No account with this email address.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void secondStartLogsInWithSavedLogin() throws Exception {
        DateeServer server = AppHarness.server();
        DateeServer.User user = server.addUser("dan@example.com", DigestUtils.sha1Hex("secret4"));
        logInAndLeave(user, "secret4");
        // Clears the in-memory login, so the second start can only log in from what logInAndLeave
        // saved.
        DateeUtils.sessionId = DateeUtils.userId = DateeUtils.username = DateeUtils.password = "";
        // A rise in this count afterwards shows that the relaunch made a new login request instead
        // of reusing the old session.
        int sessions = server.sessions.size();
        harness = new AppHarness().launch();
        seen.clear();
        runUntil(IncompleteProfile.class);
        // The saved login takes the app past the login screen; it never comes to the front.
        assertFalse(seen.contains(LoginScreen.class));
        assertTrue(seen.contains(FrontPage.class));
        assertEquals("" + user.uid, DateeUtils.userId);
        synchronized (server) {
            assertTrue(server.sessions.size() > sessions);
            assertEquals((Integer) user.uid, server.sessions.get(DateeUtils.sessionId));
        }
    }

    @Test
    public void loginScreenLogsInAgainWhenSessionIsOld() throws Exception {
        DateeServer server = AppHarness.server();
        DateeServer.User user = server.addUser("eve@example.com", DigestUtils.sha1Hex("secret5"));
        logInAndLeave(user, "secret5");
        String oldSession = DateeUtils.sessionId;
        // Moves the last login back by 24 × 3600 × 1000 = 86,400,000 ms; the new session asserted
        // below shows the screen then logs in again.
        DateeUtils.lastLoginTimestamp -= 24 * 3600 * 1000L;
        harness = new AppHarness();
        // Builds LoginScreen directly, without SplashScreen, so only the login screen's own check
        // can renew the session.
        harness.stack.push(Robolectric.buildActivity(LoginScreen.class).setup());
        runUntil(IncompleteProfile.class);
        assertNotEquals(oldSession, DateeUtils.sessionId);
        synchronized (server) {
            assertEquals((Integer) user.uid, server.sessions.get(DateeUtils.sessionId));
        }
    }

    @Test
    public void sharedProfileLinkOpensThatUsersCardInTheHub() throws Exception {
        DateeServer.User user = HubTest.user("Fay", "w", "w");
        // The shared user is not among the user's own cards; another user is.
        DateeServer.User shared = HubTest.user("Gus", "m", "m");
        HubTest.user("Ida", "w", "w");
        // Frames follow the looper clock, so the card page's animations don't keep the looper busy.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        harness = new AppHarness();
        HubTest.saveLogin(harness, user);
        // The link's path is "x9" followed by the shared user's uid; for uid 12 the path is
        // /x912/.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amorly.example/x9" + shared.uid + "/"));
        link.setPackage(harness.application.getPackageName());
        // Setting the package restricts resolution to this app, and the check proves the manifest
        // sends such links to SplashScreen.
        assertEquals(SplashScreen.class.getName(), harness.application.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        harness.stack.push(Robolectric.buildActivity(SplashScreen.class, link).setup());
        FrontPage hub = (FrontPage) runUntil(FrontPage.class);
        // The hub asks the server for that user's listing record and puts it first, over Ida's card.
        for (int i = 0; i < 300 && !(DateeUtils.pendingList.size() == 2 && String.valueOf(DateeUtils.pendingList.get(0)).startsWith(shared.uid + "#,#")); i++) {
            run(1);
        }
        // An empty pendingText shows that no error text was left pending.
        assertEquals("", DateeUtils.pendingText);
        assertEquals("" + user.uid, DateeUtils.userId);
        // The card in front is Gus's, named first and followed by the age.
        assertTrue(((TextView) hub.findViewById(R.id.nameAge)).getText().toString().startsWith("Gus, "));
    }

    @Test
    public void googleSignInEndsInFailureAlert() throws Exception {
        // Starts the server even though no user is needed, so the login screen has a server to
        // reach.
        AppHarness.server();
        LoginScreen login = openLoginScreen();
        login.findViewById(R.id.signInWithGoogleButton).performClick();
        assertEquals("Sign in with Google failed.", answerAlert());
        // After the failure the button is back, the progress bar is gone and no login request id
        // is left pending, so the user can try again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.signInWithGoogleButton).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.signInProgressBar).getVisibility());
        assertEquals("", login.loginRequestId);
    }
}
