/*
 * Drives the conversation screen against the local server through the ChatHarness helpers: each
 * test opens a chat with one seeded incoming message, then checks what the screen sends to the
 * server or which screens it starts. Server collections are read only inside synchronized (server)
 * blocks. The first test sends text and an image and then receives a push, the second checks that
 * an empty message is not sent, and the third opens details, flowers and the block alert.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.EditText;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.DateeServer;
import unnamed.DateeUtils;

/** The conversation screen between two users of the local server. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ChatHarness {

    /**
     * Logs in, seeds a message from the other user to me dated 100 seconds ago, starts the chat
     * with the record extra, and returns once that message is shown.
     */
    private MessagingInterface openChat() throws Exception {
        login();
        synchronized (server) {
            server.addMessage(other.uid, me.uid, System.currentTimeMillis() / 1000 - 100, "Hello Ann");
        }
        MessagingInterface chat = start(MessagingInterface.class, new Intent().putExtra("dateeRecord", record()));
        until(() -> text(chat.messageBox, "Hello Ann") != null);
        return chat;
    }

    @Test
    public void readSendTextAndImageAndReceive() throws Exception {
        MessagingInterface chat = openChat();
        until(() -> "Bob".equals(chat.firstName));

        ((EditText) chat.findViewById(R.id.inputBox)).setText("Hi Bob");
        chat.findViewById(R.id.sendMessageButton).performClick();
        until(() -> messagesFromMe() == 1);
        // The reply turns the gold local copy into a delivered (blue) bubble.
        GradientDrawable bubble = (GradientDrawable) ((android.view.View) text(chat.messageBox, "Hi Bob").getParent()).getBackground();
        until(() -> bubble.getColor().getDefaultColor() == 0xFF077DFF);

        File picture = new File(app.application.getCacheDir(), "picked.jpg");
        // Writes a real 40x30 RGB JPEG into the cache directory so the picked URI points at a
        // readable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        chat.findViewById(R.id.addPhoto).performClick();
        chat.findViewById(R.id.galleryButton).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the file URI as the gallery pick's result, as if the user had chosen it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> messagesFromMe() == 2);
        // The button is enabled again only after the upload round, so the server's last message is
        // read after that.
        until(() -> chat.findViewById(R.id.addPhoto).isEnabled());
        synchronized (server) {
            DateeServer.Message sent = server.messages.get(server.messages.size() - 1);
            // The message text is hex-encoded; decoding it and removing "#mms:" leaves the stored
            // image's file name.
            String file = DateeUtils.hexDecode(sent.textHex).replace("#mms:", "");
            assertTrue(file.startsWith(me.uid + "." + other.uid + "."));
            assertTrue(server.messageImages.get(file).length > 0);
        }

        // A message pushed in this conversation shows at once, without its "name: " prefix.
        push("\"rid\":\"" + me.uid + "\", \"sid\":\"" + other.uid + "\", \"ts\":\"" + System.currentTimeMillis() / 1000 + "\"", "Bob: are you there?");
        until(() -> text(chat.messageBox, "are you there?") != null);
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        MessagingInterface chat = openChat();
        int shown = chat.messageBox.getChildCount();
        // The send button starts disabled with an empty input box, and the click below is still
        // made to check that nothing is sent.
        assertFalse(chat.findViewById(R.id.sendMessageButton).isEnabled());
        chat.findViewById(R.id.sendMessageButton).performClick();
        // Waits and idles the main looper so that any queued send would already have added a
        // bubble or reached the server.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(shown, chat.messageBox.getChildCount());
        assertEquals(0, messagesFromMe());
    }

    @Test
    public void detailsBlockAndFlowersFromChat() throws Exception {
        MessagingInterface chat = openChat();
        chat.findViewById(R.id.userPhotoButton).performClick();
        Intent details = nextStarted();
        assertEquals(UserDetailsInterface.class.getName(), details.getComponent().getClassName());
        assertEquals(record(), details.getStringExtra("dateeRecord"));
        assertEquals(2, details.getIntExtra("type", 0));

        chat.findViewById(R.id.sendFlowersButton).performClick();
        Intent flowers = nextStarted();
        assertEquals(SendFlowers.class.getName(), flowers.getComponent().getClassName());
        assertEquals("" + other.uid, flowers.getStringExtra("other_user_id"));

        chat.findViewById(R.id.blockUserButton).performClick();
        // Confirms the block alert; only then is the block sent and the chat closed.
        tapOk(chat, "alert:1781");
        until(() -> {
            synchronized (server) {
                return server.blocks.getOrDefault(me.uid, java.util.Map.of()).containsKey(other.uid);
            }
        });
        // After a successful block the conversation screen finishes itself.
        assertTrue(chat.isFinishing());
    }
}
