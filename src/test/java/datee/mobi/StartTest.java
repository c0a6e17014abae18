/*
 * Launches the app under Robolectric through AppHarness, checks that SplashScreen is the first
 * activity, then steps the harness until a LoginScreen is in front. Once it is, the test checks
 * that the login submit and Google sign-in buttons are present.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a first run (no saved login) the app goes from SplashScreen to LoginScreen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunReachesLoginScreen() throws Exception {
        AppHarness.server();
        AppHarness harness = new AppHarness().launch();
        assertEquals(SplashScreen.class, harness.stack.peek().get().getClass());
        Activity front = harness.step();
        // Polls up to 200 times, 20 ms apart, so it sleeps for at least 4 s before giving up. A
        // null front activity ends the loop early and then fails the assertNotNull below.
        for (int i = 0; i < 200 && front != null && !(front instanceof LoginScreen); i++) {
            Thread.sleep(20);
            front = harness.step();
        }
        assertNotNull(front);
        assertEquals(LoginScreen.class, front.getClass());
        assertNotNull(front.findViewById(R.id.loginSubmitButton));
        assertNotNull(front.findViewById(R.id.signInWithGoogleButton));
    }
}
