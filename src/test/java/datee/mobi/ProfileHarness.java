package datee.mobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import server.DateeServer;
import unnamed.CameraFrame;
import unnamed.DateeUtils;

/**
 * A user logged in through SplashScreen (saved Google login) against the local server. Runs the
 * app's activities on AppHarness's stack, hands results back to the activity that asked for them,
 * and plays the system photo picker, which returns a picture of {@link #picked}.
 */
public abstract class ProfileHarness {
    public DateeServer server;
    public AppHarness app;
    public DateeServer.User me;
    /** Drops the onboarding screen that FrontPage opens while the profile is incomplete. */
    public boolean keepHub;
    public Bitmap picked;
    /** The requests the app sent ("type params"), and how often the hub reloaded the profile. */
    public final java.util.List<String> requests = new java.util.ArrayList<>();
    public int profileReloads;
    private final Map<Intent, Integer> requestCodes = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Frames follow the looper clock, so endless animations don't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        server = AppHarness.server();
        app = new AppHarness();
        CameraFrame.scene = null;
        picked = CameraFrame.currentScene();
    }

    /** Logs in a new user with the given profile lines and runs the app until `front` shows. */
    public Activity login(boolean emailValidated, Class<? extends Activity> front, String... profile) throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        synchronized (server) {
            me = server.addUser(email, "");
            me.googleId = email;
            me.emailValidated = emailValidated ? 1 : 0;
            for (int i = 0; i < profile.length; i += 2) {
                me.profile.put(profile[i], profile[i + 1]);
            }
        }
        app.application.getSharedPreferences(DateeUtils.prefsName, 0).edit().putInt("loginType", 1).putString("google_id", email).commit();
        android.content.IntentFilter filter = new android.content.IntentFilter("DateeHttpRequest");
        filter.addAction("ProfileInfoReceivedAndProcessed");
        unnamed.LocalBroadcaster.getInstance(app.application).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (intent.getAction().equals("DateeHttpRequest")) {
                    requests.add(intent.getStringExtra("requestType") + " " + intent.getStringExtra("paramStr"));
                } else {
                    profileReloads++;
                }
            }
        }, filter);
        app.launch();
        return until(() -> front.isInstance(top()));
    }

    public Activity top() {
        return app.stack.isEmpty() ? null : app.stack.peek().get();
    }

    /** Runs the main looper 50 ms, then starts and closes activities as the app asked. */
    public Activity step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.IntentForResult next = shadowOf(app.application).getNextStartedActivityForResult();
        shadowOf(app.application).getNextStartedActivity();
        if (next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picked.compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
            shadowOf(app.application.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(top()).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(uri));
        } else if (next != null && !(keepHub && next.intent.getComponent().getClassName().equals(IncompleteProfile.class.getName()))) {
            requestCodes.put(next.intent, next.requestCode);
            boolean clearTask = (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            while (clearTask && !app.stack.isEmpty()) {
                app.stack.pop().pause().stop().destroy();
            }
            if (!app.stack.isEmpty()) {
                app.stack.peek().pause().stop();
            }
            Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            app.stack.push(Robolectric.buildActivity(cls, next.intent).setup());
        }
        while (!app.stack.isEmpty() && top().isFinishing()) {
            Activity done = app.stack.pop().pause().stop().destroy().get();
            if (!app.stack.isEmpty()) {
                Integer code = requestCodes.remove(done.getIntent());
                if (code != null && code >= 0) {
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                app.stack.peek().restart().resume();
            }
        }
        return top();
    }

    /** Steps the app until the condition holds (at most about 20 s). */
    public Activity until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            Activity front = step();
            try {
                if (condition.getAsBoolean()) {
                    return front;
                }
            } catch (NullPointerException | ClassCastException notYet) {
            }
            Thread.sleep(10);
        }
        StringBuilder stack = new StringBuilder();
        app.stack.forEach(c -> stack.append(' ').append(c.get().getClass().getSimpleName()));
        throw new AssertionError("condition not reached; activities:" + stack);
    }

    /** Steps the app until the server's state passes the test. */
    public void untilServer(java.util.function.Predicate<DateeServer.User> test) throws Exception {
        until(() -> {
            synchronized (server) {
                return test.test(me);
            }
        });
    }

    /** Waits for the alert with this text and presses one of its buttons. */
    public void answer(String message, int which) throws Exception {
        until(() -> ShadowDialog.getLatestDialog().isShowing() && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** A 480x640 picture: grey (or `background`) with skin-toned ovals at the given centres. */
    public static Bitmap scene(int background, float radiusX, float radiusY, float... centres) {
        int[] pixels = new int[480 * 640];
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                pixels[y * 480 + x] = background;
                for (int c = 0; c < centres.length; c += 2) {
                    float dx = (x - centres[c]) / radiusX, dy = (y - centres[c + 1]) / radiusY;
                    if (dx * dx + dy * dy <= 1f) {
                        pixels[y * 480 + x] = 0xFFE0AC8C;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, 480, 640, Bitmap.Config.ARGB_8888);
    }
}
