package datee.mobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.attrs.DateeApiClient;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.DateeServer;
import unnamed.DateeUtils;

/**
 * Runs the app under Robolectric for the start command (AppStart) and the tests: one local server
 * (stubs/server) per Robolectric sandbox with the client pointed at it, and a stack of the
 * activities the app starts.
 */
public final class AppHarness {
    public static final String KEY = "local-server-key";
    private static DateeServer server;

    /**
     * Starts the local server once and points the client at it: the server address and RC4 key
     * (what the settings datee.server and datee.key set) and the image host list.
     */
    public static synchronized DateeServer server() throws IOException {
        if (server == null) {
            server = DateeServer.start(KEY);
        }
        DateeUtils.serverUrl = server.baseUrl;
        System.setProperty("datee.server", server.baseUrl);
        DateeUtils.imgServerIpList = server.host;
        DateeApiClient.encryptionKey = KEY;
        return server;
    }

    public final Application application = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Starts the manifest's launcher activity. */
    public AppHarness launch() throws Exception {
        stack.push(start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())));
        return this;
    }

    /**
     * Runs the main looper for 50 ms, starts the activity the app asked for (stopping the one
     * below, or closing all when it clears the task) and closes finished ones; returns the
     * activity in front, or null when none is left.
     */
    public Activity step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next = shadowOf(application).getNextStartedActivity();
        if (next != null) {
            // FLAG_ACTIVITY_CLEAR_TASK closes every activity below the new one.
            boolean clearTask = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            while (clearTask && !stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(start(next));
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
        }
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
