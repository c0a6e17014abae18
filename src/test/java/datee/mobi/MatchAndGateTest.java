/*
 * Tests the user-details screen, the daily free DM gate, the new-match screen and the handling of
 * pushed messages, building on ChatHarness for login, screen starts, polling, pushes and the
 * server with its two users me and other. Each test logs in first and then starts a screen with
 * the "dateeRecord" extra from record(), or sends a push. It polls with until() for the result,
 * then checks the intents the app started, the server's state and the static DateeUtils maps. The
 * server's user and like data are changed only while holding the server's lock.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import unnamed.DateeUtils;

/** User details, the new-match screen, the free daily DM gate and pushes. */
@RunWith(RobolectricTestRunner.class)
public class MatchAndGateTest extends ChatHarness {

    @Test
    public void userDetailsLikeAndMessage() throws Exception {
        login();
        UserDetailsInterface details = start(UserDetailsInterface.class, new Intent().putExtra("dateeRecord", record()));
        TextView nameAge = details.findViewById(R.id.nameAgeView);
        // Waits for the profile to load, since its name and age only show up later.
        until(() -> nameAge.getText().toString().startsWith("Bob, "));

        details.findViewById(R.id.btn_like).performClick();
        // likesMap is keyed by the uid as a string, and the disabled button blocks a second like.
        assertTrue(DateeUtils.likesMap.containsKey("" + other.uid));
        assertFalse(details.findViewById(R.id.btn_like).isEnabled());

        // Email not validated: the alert's My Profile button opens no plan screen.
        DateeUtils.emailValidated = false;
        details.findViewById(R.id.btn_messaging).performClick();
        // The blocking alert is the fragment tagged "alert:49".
        until(() -> details.getFragmentManager().findFragmentByTag("alert:49") != null);
        ((DialogFragment) details.getFragmentManager().findFragmentByTag("alert:49")).getDialog().findViewById(R.id.btnMyProfile).performClick();
        // Idling the main looper runs the work posted by the click before the started intents are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent, so a plan screen opened at any point would fail the test.
        for (Intent next; (next = shadowOf(app.application).getNextStartedActivity()) != null; ) {
            assertNotEquals(Subscription_Selector.class.getName(), next.getComponent().getClassName());
        }
        DateeUtils.emailValidated = true;

        details.findViewById(R.id.btn_messaging).performClick();
        // The details screen finishes on the click itself and leaves the next step to another
        // screen.
        assertTrue(details.isFinishing());
        // No match and no free DM known yet: the front page opens the daily DM gate.
        Intent gate = nextStarted();
        assertEquals(DirectMessageOptions.class.getName(), gate.getComponent().getClassName());
        // The record is passed on whole; it begins with the other user's uid followed by #,#.
        assertTrue(gate.getStringExtra("dateeRecord").startsWith(other.uid + "#,#"));
    }

    @Test
    public void freeDirectMessageOpensChat() throws Exception {
        login();
        DirectMessageOptions gate = start(DirectMessageOptions.class, new Intent().putExtra("dateeRecord", record()));
        until(gate::isFinishing);
        // The count reads 3 once the gate has closed and handed over to the chat.
        assertEquals(3, DateeUtils.rateLimitCount);
        Intent chat = nextStarted();
        assertEquals(MessagingInterface.class.getName(), chat.getComponent().getClassName());
        assertEquals(record(), chat.getStringExtra("dateeRecord"));
    }

    @Test
    public void usedUpFreeMessagesShowCountdown() throws Exception {
        login();
        // In seconds, the unit that addMessage and the push "ts" field use.
        long now = System.currentTimeMillis() / 1000;
        // Today's three free DMs were sent from another device: the server's log holds them.
        for (int ago = 30; ago > 0; ago -= 10) {
            // The loop sends three messages, 30, 20 and 10 seconds ago.
            server.addMessage(me.uid, other.uid, now - ago, "hi");
        }
        DirectMessageOptions gate = start(DirectMessageOptions.class, new Intent().putExtra("dateeRecord", record()));
        TextView text = gate.findViewById(R.id.option1Text);
        // With all three free messages sent within the last 30 seconds, the countdown shows just
        // under a full day, 23h 59m.
        until(() -> text.getText().toString().startsWith("You get 3 free DMs every day.\nYour next one drops in 23h 59m"));
        // With no free message left, the gate stays open instead of handing over to the chat.
        assertFalse(gate.isFinishing());
    }

    @Test
    public void mutualLikeOpensNewMatch() throws Exception {
        login();
        synchronized (server) {
            // The user's own like comes 10 s before the other's, so the other user's like
            // completes the match.
            server.addLike(me.uid, other.uid, System.currentTimeMillis() / 1000 - 10);
            server.addLike(other.uid, me.uid, System.currentTimeMillis() / 1000);
        }
        // Puts me.uid in "rid", other.uid in "sid" and "1" in "mtch", with empty text.
        push("\"rid\":\"" + me.uid + "\", \"sid\":\"" + other.uid + "\", \"mtch\":\"1\"", "");
        Intent opened = nextStarted();
        assertEquals(NewMatch.class.getName(), opened.getComponent().getClassName());
        // Starts the NewMatch screen from the very intent the push opened.
        NewMatch match = start(NewMatch.class, opened);
        // The user's own name shows at once, while the other name arrives later.
        assertEquals("Ann", ((TextView) match.findViewById(R.id.name1)).getText().toString());
        TextView name = match.findViewById(R.id.name2);
        until(() -> "Bob".equals(name.getText().toString()));

        match.findViewById(R.id.sendMessageButton).performClick();
        // With an empty input, the send button brings up alert "alert:1" and sends nothing.
        until(() -> match.getFragmentManager().findFragmentByTag("alert:1") != null);
        assertEquals(0, messagesFromMe());

        ((TextView) match.findViewById(R.id.inputBox)).setText("Nice to match!");
        match.findViewById(R.id.sendMessageButton).performClick();
        until(() -> messagesFromMe() == 1);
        assertTrue(match.isFinishing());
        // A sent message moves the match out of newMatches and into reviewedNewMatches, where it
        // is marked as ":" + uid + "_".
        assertTrue(DateeUtils.newMatches.isEmpty());
        assertTrue(DateeUtils.listContains(":" + other.uid + "_", DateeUtils.reviewedNewMatches));
    }

    @Test
    public void pushedMessageIsAnnounced() throws Exception {
        login();
        shadowOf(app.application).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Bob is a contact the user has written to, on the server and in the list read at login.
        String contact = DateeUtils.buildOtherRecord(record() + "#,#0#,#0");
        synchronized (server) {
            me.contacts = contact;
        }
        // The same contact also goes into the local list, because the push is checked against
        // both.
        DateeUtils.cachedOthers.add(contact);
        NotificationManager notifications = app.application.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis() / 1000;
        push("\"rid\":\"" + me.uid + "\", \"sid\":\"" + other.uid + "\", \"ts\":\"" + now + "\"", "Bob: hello there");
        until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("hello there"));
        // likedMap takes the push's "ts" for the sender, as a string.
        until(() -> ("" + now).equals(DateeUtils.likedMap.get("" + other.uid)));
        until(() -> shadowOf(notifications).size() == 1);
        assertEquals("New Message", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A push for another account is ignored.
        ShadowToast.reset();
        // The ids are swapped, so this push is meant for the other account.
        push("\"rid\":\"" + other.uid + "\", \"sid\":\"" + me.uid + "\", \"ts\":\"" + now + "\"", "Ann: hi");
        // Waits 300 ms and then idles the looper, so any toast it caused would already be counted.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
