package datee.mobi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import server.DateeServer;
import unnamed.BaseDialogFragment;
import unnamed.DateeUtils;

/**
 * Two users on the local server, the first logged in through SplashScreen (saved credentials) up
 * to FrontPage, which stays open under the screens the tests start.
 */
public abstract class ChatHarness {
    public DateeServer server;
    public AppHarness app;
    public DateeServer.User me, other;

    public void login() throws Exception {
        server = AppHarness.server();
        String tag = Long.toString(System.nanoTime(), 36);
        synchronized (server) {
            me = user("ann" + tag, "Ann");
            other = user("bob" + tag, "Bob");
        }
        app = new AppHarness();
        app.application.getSharedPreferences(DateeUtils.prefsName, 0).edit()
                .putString("username", me.email).putString("password", "pw").commit();
        app.launch();
        Activity shown = null;
        for (int i = 0; i < 200 && !(shown instanceof FrontPage); i++) {
            Thread.sleep(10);
            shown = app.step();
        }
        assertTrue(shown instanceof FrontPage);
        // The seeded profile is incomplete, so FrontPage asks for IncompleteProfile; that screen
        // is left unopened.
        shadowOf(app.application).clearNextStartedActivities();
        // Location services on, at the default coordinates.
        DateeUtils.locationMode = 1;
        // As in a new process: no free-DM stats fetched and no free DM used yet.
        DateeUtils.rateLimitCount = 0;
        DateeUtils.rateLimitTime = 0;
        DateeUtils.rateLimitLog = "";
    }

    private DateeServer.User user(String name, String firstName) {
        DateeServer.User u = server.addUser(name + "@example.org", "pw");
        u.profile.put("first_name", DateeUtils.hexEncode(firstName));
        u.profile.put("location", DateeUtils.hexEncode("Springfield"));
        u.profile.put("birthday", "1/2/1990");
        u.profile.put("gender_self", firstName.equals("Ann") ? "w" : "m");
        u.profile.put("gender_other", firstName.equals("Ann") ? "m" : "w");
        u.emailValidated = 1;
        return u;
    }

    /** The other user's record as the lists hand it on: id, birth, hex name, hex location. */
    public String record() {
        return other.uid + "#,#0#,#" + DateeUtils.hexEncode("Bob") + "#,#" + DateeUtils.hexEncode("Springfield");
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app.application, screen)).setup().get();
    }

    /** Runs the main looper (and lets the server and loaders answer) until the condition holds. */
    public void until(BooleanSupplier condition) throws Exception {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Waits for the alert shown under the tag and taps its OK button. */
    public void tapOk(Activity screen, String tag) throws Exception {
        until(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        BaseDialogFragment alert = (BaseDialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) alert.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers a push as Firebase would: the data map as the extras of the service's intent; the
     * params are the pairs "key":"value" joined by ", ".
     */
    public void push(String params, String body) {
        Intent message = new Intent().putExtra("params", DateeUtils.hexEncode(params)).putExtra("body", body).putExtra("from", "fcm");
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
    }

    public Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app.application).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public int messagesFromMe() {
        synchronized (server) {
            return (int) server.messages.stream().filter(m -> m.from == me.uid).count();
        }
    }
}
