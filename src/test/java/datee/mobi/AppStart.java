package datee.mobi;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric against the local server and keeps its main looper
 * going for app.seconds seconds (default 10), printing each activity that comes to the front.
 * Its name is outside surefire's test patterns, so only -Dtest=AppStart runs it:
 *   mvn -q test -Dtest=AppStart -Dapp.seconds=10
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppHarness.server();
        AppHarness harness = new AppHarness().launch();
        long seconds = Long.getLong("app.seconds", 10);
        long end = System.currentTimeMillis() + seconds * 1000;
        Activity activity = harness.stack.peek().get();
        String front = null;
        while (true) {
            String now = activity == null ? "(none)" : activity.getClass().getName();
            if (!now.equals(front)) {
                System.out.println("[app] front activity: " + now);
                front = now;
            }
            if (activity == null || System.currentTimeMillis() >= end) {
                break;
            }
            Thread.sleep(50);
            activity = harness.step();
        }
        System.out.println("[app] stopped after " + seconds + "s, front: " + front);
    }
}
