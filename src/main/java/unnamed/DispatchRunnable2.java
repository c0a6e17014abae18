/*
 * Each opcode reads first and second as one fixed pair of types, so a runnable built with the
 * wrong pair fails with ClassCastException only when it runs. The cases pass response strings or
 * credential results to app screens, and take small UI steps. Work runs on whatever thread calls
 * run. Only opcodes 9 and 20 reach a UI thread, by posting a further runnable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import datee.mobi.DirectMessageOptions;
import datee.mobi.FrontPage;
import datee.mobi.GlobalChatMessageEntry;
import datee.mobi.LoginScreen;
import datee.mobi.MessagingInterface;
import datee.mobi.MyGallery;
import datee.mobi.PhotoFeed;

// Runs one of several small tasks, selected by the opcode, on the two captured objects.
public final class DispatchRunnable2 implements Runnable {

    /**
     * The runtime types of first and second depend entirely on opcode; each case applies its own
     * casts.
     */
    public final Object first;
    public final Object second;
    public final int opcode;

    public DispatchRunnable2(Object first, int opcode, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (opcode) {
            case 5:
                String defaultValue = "";
                DirectMessageOptions receiverInstance = (DirectMessageOptions) this.first;
                String input = (String) this.second;

                String message = "";
                // Input is trimmed, then split on commas. For example, " dmts,5,Hi " becomes
                // ["dmts","5","Hi"], so the count comes from "5" and the text is "Hi".
                String[] parts = input.trim().split(",");
                boolean dmEnabled = false;

                // Both conditions are needed: "dmts" alone splits into one part, so the count
                // falls back to 0 and the text to empty.
                if (parts.length >= 2) {
                    String firstPart = parts[0];
                    if (firstPart.equals("dmts")) {
                        dmEnabled = true;
                    }
                }

                if (dmEnabled) {
                    // parts[1] goes to parseIntClamped together with the constants 0, 0 and
                    // Integer.MAX_VALUE.
                    DateeUtils.rateLimitCount = DateeUtils.parseIntClamped(
                            0,
                            0,
                            1073741823 * 2 + 1, // 2147483647
                            parts[1]
                    );

                    // Only the third field is used, so "dmts,5,a,b" keeps "a" and drops "b". For
                    // "dmts,5," split drops the trailing empty string and leaves two parts, so the
                    // text is empty.
                    if (parts.length > 2) {
                        message = parts[2];
                    } else {
                        message = defaultValue;
                    }
                } else {
                    DateeUtils.rateLimitCount = 0;
                    message = "";
                }

                // Both static values are written whichever branch ran, and only then is
                // refreshFreeMessages called.
                DateeUtils.rateLimitLog = message;
                receiverInstance.refreshFreeMessages();
                break;
            case 9:
                DateeBroadcastReceiver handler2 = (DateeBroadcastReceiver) this.first;
                String data = (String) this.second;
                FrontPage activity3 = (FrontPage) handler2.owner;
                // The profile is loaded on the calling thread before FrontPageRunnable mode 2 is
                // posted to the UI thread.
                DateeUtils.loadProfileFromString(activity3, data);
                activity3.runOnUiThread(new FrontPageRunnable(handler2, 2));
                break;
            // Opcodes 10 and 11 both end in handlePostResult; opcode 11 reaches the screen through
            // the receiver's owner.
            case 10:
                GlobalChatMessageEntry globalChat = (GlobalChatMessageEntry) this.first;
                String msg = (String) this.second;
                globalChat.handlePostResult(msg);
                break;
            case 11:
                DateeBroadcastReceiver receiver3 = (DateeBroadcastReceiver) this.first;
                String response = (String) this.second;
                GlobalChatMessageEntry activity4 = (GlobalChatMessageEntry) receiver3.owner;
                activity4.handlePostResult(response);
                break;
            case 19:
                LoginScreen loginScreen = (LoginScreen) this.first;
                CredentialResponse response2 = (CredentialResponse) this.second;
                loginScreen.onCredentialResponse(response2);
                break;
            case 20:
                DateeBroadcastReceiver receiver = (DateeBroadcastReceiver) this.first;
                String data2 = (String) this.second;
                LoginScreen loginScreen2 = (LoginScreen) receiver.owner;
                DateeUtils.loadProfileFromString(loginScreen2, data2);
                loginScreen2.runOnUiThread(new ProfileParser(receiver, 0, data2));
                break;
            case 21:

                CredentialCallback holder = (CredentialCallback) this.first;
                CredentialError errorX = (CredentialError) this.second;
                LoginScreen screen = (LoginScreen) holder.screen;
                // The screen is set to state 1 before the error is examined, whatever the error
                // type.
                screen.setScreenState(1);

                String IN_USER_CANCELED = "android.credentials.GetCredentialException.TYPE_USER_CANCELED";

                // Only the user-canceled type is silent. A null type fails equals, so it still
                // shows the alert.
                if (!IN_USER_CANCELED.equals(errorX.getType())) {
                    screen.showAlert(0, "Sign in with Google failed.");
                }
                break;
            case 22:

                MessagingInterface messagingInterface = (MessagingInterface) this.first;
                RelativeLayout layout = (RelativeLayout) this.second;

                // Scrolls to 25 pixels above the layout's top, floored at 0 and always at x 0: a
                // top of 100 gives 75, and a top of 10 gives -15, which becomes 0.
                int scrollTo = layout.getTop() - 25;
                int target = 0;
                if (scrollTo < 0) {
                    scrollTo = target;
                }

                messagingInterface.messageScroll.scrollTo(target, scrollTo);
                // The screenshot over the list is hidden only after the scroll has been issued.
                messagingInterface.updateScreenshot(false);
                break;
            case 25:
                // loadGalleryInfo

                MyGallery galleryFragment = (MyGallery) this.first;
                String data3 = (String) this.second;
                galleryFragment.loadGalleryInfo(data3);
                break;
            case 26:
                // scaleAndSavePhoto

                MyGallery galleryFragment2 = (MyGallery) this.first;
                Bitmap photoContentsBitmap = (Bitmap) this.second;
                galleryFragment2.scaleAndSavePhoto(photoContentsBitmap);
                break;
            case 27:
                // handleFeedResponse
                PhotoFeed photoFeedFrag = (PhotoFeed) this.first;
                String result = (String) this.second;
                photoFeedFrag.handleFeedResponse(result);
                break;
        }
    }
}
