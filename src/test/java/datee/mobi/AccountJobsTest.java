/*
 * Drives a logged-in user from the hub through the plan, subscription, upgrade, settings, account,
 * help and tutorial flows, and checks both the screens and the local server's user record. Each
 * test starts with login or launch, which seeds a new user, saves its login in preferences and
 * starts the app. The helper until then steps the harness and keeps front as the activity on top,
 * and dialog and most conditions read it. Dialogs are found by their fragment tags, and prompts
 * are often answered by calling onDialogResult on the hub directly.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import com.android.billingclient.api.BillingClient;
import datee.mobi.common.SubscriptionDetails;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import server.DateeServer;
import unnamed.Membership;
import unnamed.MembershipLevel;
import unnamed.SettingsAlertDialogFragment;

/**
 * The jobs of the plan picker, the settings dialogs, the account and the help screens, run from
 * the hub of a logged-in user against the local server and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counts the users seeded so far; its number keeps each email and password distinct, and
     * deleteAccountThenTheLoginIsGone rebuilds the plain password from it.
     */
    private static int accounts;
    private DateeServer.User user;
    private AppHarness harness;
    /**
     * Set only by until, so it stays null before the first wait and is the activity that dialog
     * and the lambda conditions look at.
     */
    private Activity front;

    /** Seeds a user whose profile is complete, starts the app logged in and waits for the hub. */
    private FrontPage login(boolean howToShown) throws Exception {
        // Saves 0 as the minimum version; only upgradePromptWhenBelowMinimumVersion launches with
        // a minimum above this build's version.
        launch(howToShown, 0f);
        // Returns only once the hub is in front; otherwise until fails the test after its 10 s
        // limit.
        return (FrontPage) until(() -> front instanceof FrontPage);
    }

    /** Seeds the user and starts the app with its login saved and the minimum version known. */
    private void launch(boolean howToShown, float minVersion) throws Exception {
        DateeServer server = AppHarness.server();
        // The pre-increment makes the first account number 1; the server gets the sha1Hex value,
        // and the same value is saved below as the login password.
        String password = app.datee.core.DateeUtils.sha1Hex("password" + ++accounts);
        user = server.addUser("jobs" + accounts + "@example.com", password);
        user.profile.put("first_name", "Ann");
        user.profile.put("occ", "Nurse");
        user.profile.put("hgt", "5,9");
        user.profile.put("about_me", "hello");
        user.profile.put("birthday", "1990-01-01");
        user.profile.put("gender_self", "1");
        user.profile.put("gender_other", "2");
        user.emailValidated = 1;
        // One byte each gives non-null photo and selfie, which together with the fields above make
        // up the profile this user is seeded with.
        user.photo = user.selfie = new byte[] {1};
        harness = new AppHarness();
        unnamed.DateeUtils.locationMode = 1;
        unnamed.DateeUtils.latitude = 40.7;
        unnamed.DateeUtils.longitude = -74.0;
        app.datee.core.SettingsStore.saveDeviceLocation(harness.application);
        // commit() writes synchronously, so the credentials, howToShown and min_version are stored
        // before launch starts anything; last_min_version_check is the current time in seconds.
        harness.application.getSharedPreferences("DateePreferences", 0).edit().putString("username", user.email)
                .putString("password", password).putBoolean("howToShown", howToShown).putFloat("min_version", minVersion)
                .putLong("last_min_version_check", System.currentTimeMillis() / 1000).commit();
        // Only the launcher activity is created here; nothing further happens until until steps
        // the looper.
        harness.launch();
    }

    /** Runs the app until the condition holds (10 s at most); returns the activity in front. */
    private Activity until(BooleanSupplier condition) throws Exception {
        // The condition is checked before each step, so one already true returns at once and front
        // keeps its last value; each pass sleeps 10 ms for server and worker threads, then steps
        // the looper for 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            Thread.sleep(10);
            front = harness.step();
        }
        // Also reached on timeout, where this assertion fails the test.
        assertTrue(condition.getAsBoolean());
        return front;
    }

    /** The message of the last alert shown under the tag, or null. */
    private static String alert(Activity activity, String tag) {
        String message = null;
        // Walks every fragment of the host and keeps the last match under the tag; the casts
        // require the activity to be an Activity2 and every listed fragment to be a Fragment.
        for (Object fragment : ((unnamed.Activity2) activity).getFragmentHost().fragmentList.getAll()) {
            if (tag.equals(((Fragment) fragment).getTag())) {
                // A matching fragment without an alert-message argument gives null here, and one
                // without arguments at all would throw.
                message = ((Fragment) fragment).getArguments().getString("alert-message");
            }
        }
        return message;
    }

    /** The dialog fragment shown under the tag, once it is there. */
    private android.app.Dialog dialog(String tag) throws Exception {
        // Waits on front, not on a given screen, so the dialog has to belong to whichever activity
        // is on top.
        until(() -> ((unnamed.Activity2) front).getFragmentHost().findFragmentByTag(tag) != null);
        return ((android.app.DialogFragment) ((unnamed.Activity2) front).getFragmentHost().findFragmentByTag(tag)).getDialog();
    }

    private SettingsAlertDialogFragment openSettings(FrontPage hub) throws Exception {
        // The settings menu appears under alert:5; callers press buttons in its inflatedView.
        hub.findViewById(R.id.underbutton_settings).performClick();
        until(() -> hub.getFragmentHost().findFragmentByTag("alert:5") != null);
        return (SettingsAlertDialogFragment) hub.getFragmentHost().findFragmentByTag("alert:5");
    }

    @Test
    public void choosePlanListsPricesAndBuyingEndsCancelled() throws Exception {
        FrontPage hub = login(true);
        hub.onDialogResult("alert:7863", false, "Ok"); // the over-likes-limit prompt answered yes
        // Waits for the selector to be in front and for its loading overlay to be GONE, so
        // availableSkus and planList are read after they are filled.
        Subscription_Selector selector = (Subscription_Selector) until(() -> front instanceof Subscription_Selector
                && ((Subscription_Selector) front).loadingOverlay.getVisibility() == View.GONE);
        assertEquals(MembershipLevel.Basic, selector.subscriptionClass);
        assertFalse(selector.availableSkus.isEmpty());
        assertEquals(selector.availableSkus.size(), selector.planList.getChildCount());
        // Each sku entry holds the product id before "::"; its price p from BillingClient appears
        // in the button text as "Continue - p total".
        String price = BillingClient.priceOf(((String) selector.availableSkus.get(0)).split("::")[0]);
        assertEquals("Continue - " + price + " total", selector.continueButton.getText().toString());

        // Nothing marks the purchase paid here, so the flow ends cancelled: the button shows
        // again, the level stays NONE, no alert:1 appears and the selector stays open.
        selector.continueButton.performClick();
        until(() -> selector.continueButton.getVisibility() == View.VISIBLE);
        assertEquals(MembershipLevel.NONE, Membership.currentLevel());
        assertNull(alert(selector, "alert:1"));
        assertFalse(selector.isFinishing());
    }

    @Test
    public void subscriptionDetailsShowNoneAndGoldOfferWaitsForServer() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.subscriptionsButton).performClick();
        SubscriptionDetails details = (SubscriptionDetails) until(() -> front instanceof SubscriptionDetails
                && ((SubscriptionDetails) front).noSubscriptionsLayout.getVisibility() == View.VISIBLE);
        // A new user has no subscriptions, so the list is empty and the empty layout shows.
        assertTrue(details.subscriptions.isEmpty());
        details.findViewById(R.id.exit).performClick();
        until(() -> front instanceof FrontPage);

        // The Gold offer of the popular-today page; billing here has the purchase go through.
        hub.startActivityForResult(new android.content.Intent(hub, datee.mobi.common.SubscriptionManagement.class)
                .putExtra("min_level", "gold").putExtra("description", "Unlock locations with the Gold Subscription."),
                unnamed.DateeUtils.defaultCode);
        // The details block must be visible before its text is read below.
        datee.mobi.common.SubscriptionManagement offer = (datee.mobi.common.SubscriptionManagement) until(() ->
                front instanceof datee.mobi.common.SubscriptionManagement
                && front.findViewById(R.id.subscriptionDetailsBLock).getVisibility() == View.VISIBLE);
        android.widget.TextView text = offer.findViewById(R.id.subscriptionDetails);
        // The details text has to name the Gold product's price followed by "billed monthly".
        assertTrue(text.getText().toString().contains(BillingClient.priceOf(app.datee.core.DateeUtils.goldProductId) + " billed monthly"));
        // paidForTests is static, so the finally block resets it even when a wait fails; left on,
        // it would let purchases go through in later tests.
        BillingClient.paidForTests = true;
        try {
            offer.findViewById(R.id.btnGoldSubscription).performClick();
            android.widget.TextView progress = offer.findViewById(R.id.progressText);
            // Read right after the click, so this text is set before any server reply.
            assertEquals("validating subscription...", progress.getText().toString());
            // The wait ends only when the progress text has been emptied.
            until(() -> progress.getText().length() == 0); // the server's answer came
        } finally {
            BillingClient.paidForTests = false;
        }
        // After the server's answer Gold is still inactive and the offer screen stays open.
        assertFalse(app.datee.core.DateeUtils.goldActive);
        assertFalse(offer.isFinishing());
    }

    @Test
    public void upgradePromptWhenBelowMinimumVersion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        launch(true, 2.0f); // this build is 1.0
        UpgradeDatee upgrade = (UpgradeDatee) until(() -> front instanceof UpgradeDatee);
        upgrade.findViewById(R.id.updateButton).performClick();
        // The update button starts an activity whose data is the store URI built from this package
        // name.
        android.content.Intent store = shadowOf(harness.application).getNextStartedActivity();
        assertEquals("market://details?id=" + upgrade.getPackageName(), store.getDataString());
    }

    @Test
    public void generalSettingsPauseDatingThenReactivate() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.generalSettingsButton).performClick();
        dialog("alert:17").findViewById(4041).performClick(); // "Pause my dating"
        // Waits for the confirmation before its message is read.
        dialog("alert:16");
        assertTrue(alert(hub, "alert:16").startsWith("Pausing your dating"));
        // Answering alert:16 on the hub, as its Ok button would, pauses dating, which brings up
        // InactiveDating.
        hub.onDialogResult("alert:16", false, "Ok");
        InactiveDating paused = (InactiveDating) until(() -> front instanceof InactiveDating);
        // The server's record and the app's static flag are each checked, since each is updated on
        // its own.
        assertEquals(0, user.activeDating);
        assertFalse(unnamed.DateeUtils.activeDating);

        paused.findViewById(R.id.reactivateProfileButton).performClick();
        // Checked right after the click, before the reactivation reply brings the hub back.
        assertEquals(View.VISIBLE, paused.reactivatingProgressBlock.getVisibility());
        until(() -> front instanceof FrontPage);
        assertEquals(1, user.activeDating);
        assertTrue(unnamed.DateeUtils.activeDating);
    }

    @Test
    public void activateFromGeneralSettings() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.generalSettingsButton).performClick();
        android.app.Dialog general = dialog("alert:17");
        user.activeDating = 0; // paused meanwhile, and a profile reply has told the app
        unnamed.DateeUtils.activeDating = false;
        // With the app's flag cleared, the same view 4041 now starts reactivation, seen in the
        // progress layout and then in the server's activeDating turning 1.
        general.findViewById(4041).performClick();
        assertEquals(View.VISIBLE, general.findViewById(R.id.progressLayout).getVisibility());
        until(() -> user.activeDating == 1);
    }

    @Test
    public void changePasswordAndItsMistakes() throws Exception {
        FrontPage hub = login(true);
        View settings = openSettings(hub).inflatedView;
        settings.findViewById(R.id.changePasswordMenuOpenerButton).performClick();
        // The change-password menu is hidden until its opener is clicked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changePasswordMenu).getVisibility());
        // Submitting empty, then mismatched, then matching passwords brings up three messages
        // under alert:6; each until re-reads alert because it returns the last listed one.
        settings.findViewById(R.id.pChangeButton).performClick();
        until(() -> "Please enter your new password.".equals(alert(hub, "alert:6")));
        ((android.widget.EditText) settings.findViewById(R.id.password1)).setText("newpassword");
        ((android.widget.EditText) settings.findViewById(R.id.password2)).setText("newpassword2");
        settings.findViewById(R.id.pChangeButton).performClick();
        until(() -> "The passwords do not match.".equals(alert(hub, "alert:6")));
        ((android.widget.EditText) settings.findViewById(R.id.password2)).setText("newpassword");
        settings.findViewById(R.id.pChangeButton).performClick();
        until(() -> "Your password has been changed.".equals(alert(hub, "alert:6")));
        // The server stores the sha1Hex of the new password, and the menu hides after success.
        assertEquals(app.datee.core.DateeUtils.sha1Hex("newpassword"), user.pwSha1);
        assertEquals(View.GONE, settings.findViewById(R.id.changePasswordMenu).getVisibility());
    }

    @Test
    public void deleteAccountThenTheLoginIsGone() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.generalSettingsButton).performClick();
        dialog("alert:17").findViewById(4051).performClick(); // "General account management"
        dialog("alert:27").findViewById(4051).performClick(); // "Delete My Account"
        // Waits for the delete confirmation, then answers it on the hub as its Ok button would.
        dialog("alert:16");
        hub.onDialogResult("alert:16", false, "Ok");
        LoginScreen login = (LoginScreen) until(() -> front instanceof LoginScreen);
        // Deletion marks the server's user deleted and empties the app's sessionId.
        assertTrue(user.deleted);
        assertEquals("", unnamed.DateeUtils.sessionId);

        // Logs in again with the deleted account's own plain password, "password" plus accounts;
        // the server rejects it and alert:0 reports it.
        login.findViewById(R.id.loginButton).performClick();
        ((android.widget.EditText) login.findViewById(R.id.input_username_login)).setText(user.email);
        ((android.widget.EditText) login.findViewById(R.id.input_password_login)).setText("password" + accounts);
        login.findViewById(R.id.loginSubmitButton).performClick();
        until(() -> "Incorrect username or password. Please try again.".equals(alert(login, "alert:0")));
    }

    @Test
    public void notificationSettingsSavedComeBackTheSame() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.notificationSettingsButton).performClick();
        android.app.Dialog settings = dialog("alert:7");
        // The dialog's rows appear after it opens, so the wait is for view 4250, which is clicked
        // below to save.
        until(() -> settings.findViewById(4250) != null);
        android.widget.CheckBox newLike = settings.findViewById(2501);
        // A new user starts with 2501 checked; unchecking only it makes the second of the eight
        // stored values 0.
        assertTrue(newLike.isChecked());
        newLike.setChecked(false);
        settings.findViewById(4250).performClick();
        until(() -> "Your notification settings have been saved.".equals(alert(hub, "alert:1")));
        assertEquals("[1, 0, 1, 1, 1, 1, 1, 1]", java.util.Arrays.toString(user.notificationSettings));

        // Reopening the dialog loads the settings again, so 2501 unchecked and 2500 checked show
        // the saved values came back.
        openSettings(hub).inflatedView.findViewById(R.id.notificationSettingsButton).performClick();
        android.app.Dialog again = dialog("alert:7");
        until(() -> again.findViewById(4250) != null);
        assertFalse(((android.widget.CheckBox) again.findViewById(2501)).isChecked());
        assertTrue(((android.widget.CheckBox) again.findViewById(2500)).isChecked());
    }

    @Test
    public void settingsMenuOpensTheFaqWithItsLinkClient() throws Exception {
        FrontPage hub = login(true);
        openSettings(hub).inflatedView.findViewById(R.id.contactUsLabel).performClick();
        Faq faq = (Faq) until(() -> front instanceof Faq);
        // The help page is loaded into the WebView, whose client is then called directly with mail
        // links.
        assertEquals("https://helpdesk.example/support.php", shadowOf(faq.webView).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(faq.webView).getWebViewClient();
        // A mail link starts an ACTION_SEND activity instead of loading, with " (Android)"
        // appended to the link's subject.
        client.shouldOverrideUrlLoading(faq.webView, "mailto:help@example.com?subject=Datee%20problem%20report&body=Hi");
        android.content.Intent mail = shadowOf(harness.application).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, mail.getAction());
        assertEquals("Datee problem report (Android)", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        // A mail link with no subject and no body still opens the mail screen.
        client.shouldOverrideUrlLoading(faq.webView, "mailto:help@example.com");
        assertTrue(shadowOf(harness.application).getNextStartedActivity().getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Datee "));
        // Back returns to the hub, where the settings menu is still open under alert:5; its exit
        // button removes the fragment.
        faq.findViewById(R.id.back).performClick();
        until(() -> front instanceof FrontPage);
        ((SettingsAlertDialogFragment) hub.getFragmentHost().findFragmentByTag("alert:5")).inflatedView.findViewById(R.id.exitButton).performClick();
        until(() -> hub.getFragmentHost().findFragmentByTag("alert:5") == null);
    }

    @Test
    public void howToTutorialOnceAfterLoginAndHowToPages() throws Exception {
        // Saved howToShown is false, so the tutorial has not been seen.
        FrontPage hub = login(false);
        // The tutorial opens on the first listing reply after login; "search again" asks for one.
        until(() -> hub.getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG") != null
                && ((unnamed.HotOrNotFragment) hub.getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG")).photoAdapter != null);
        // Waits for the fragment's photoAdapter first, so the search is rerun only after the first
        // listing has arrived.
        hub.findViewById(R.id.rerun_search).performClick();
        HowTo howTo = (HowTo) until(() -> front instanceof HowTo);
        // Opening the tutorial sets howToShown, so it does not open again.
        assertTrue(unnamed.DateeUtils.howToShown);
        // Previous is hidden on the first page and shows after Next.
        assertEquals(View.GONE, howTo.prevButton.getVisibility());
        howTo.nextButton.performClick();
        assertEquals(View.VISIBLE, howTo.prevButton.getVisibility());
        assertEquals("Let’s find you a perfect match!", howTo.topTitle.getText().toString());
        howTo.skipButton.performClick();
        until(() -> front instanceof FrontPage);

        hub.findViewById(R.id.underbutton_howto).performClick();
        HowToPage pages = (HowToPage) until(() -> front instanceof HowToPage);
        // The pages screen has one child per entry in scrollLayout plus one more.
        assertEquals(pages.pageEntries.size() + 1, pages.scrollLayout.getChildCount());
        pages.findViewById(R.id.closeView).performClick();
        until(() -> front instanceof FrontPage);
    }
}
