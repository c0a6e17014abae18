/*
 * Each opcode reads first and second as one fixed pair of types, so a runnable built with the
 * wrong pair fails with ClassCastException only when it runs. The cases fall into groups: wiring
 * camera output surfaces into GL renderers and releasing them; completing pending results from a
 * Callable, a FirebaseMessaging call or a ValueSource; passing response strings or credential
 * results to app screens; delivering values to observers; and small UI and cleanup steps. Work
 * runs on whatever thread calls run. Only opcodes 9, 12 and 20 reach a UI thread, by posting a
 * further runnable.
 */
package unnamed;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.camera.view.PreviewView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.messaging.FirebaseMessaging;

import datee.mobi.DirectMessageOptions;
import datee.mobi.FrontPage;
import datee.mobi.GlobalChatMessageEntry;
import datee.mobi.LoginScreen;
import datee.mobi.MessagingInterface;
import datee.mobi.MyGallery;
import datee.mobi.PhotoFeed;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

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
            // Asks the output surface for a Surface, delivered through the processor's executor
            // with a DispatchConsumer in mode 1. It then makes that Surface the renderer's output
            // and records it in surfaceMap, keyed by the output surface.
            case 0:
                DefaultFrameProcessor dualSessionProvider = (DefaultFrameProcessor) this.first;
                OutputSurface outputSurface = (OutputSurface) this.second;
                Surface surface = outputSurface.getSurface(dualSessionProvider.executor, new DispatchConsumer(dualSessionProvider, 1, outputSurface));
                dualSessionProvider.sourceConfig.setOutputSurface(surface);
                dualSessionProvider.surfaceMap.put(outputSurface, surface);
                break;
            case 1:

                ((DefaultFrameProcessor) this.first).callbacks.add((ProcessorCallback) this.second);
                break;
            case 2:
                DefaultFrameProcessor dualSessionProvider2 = (DefaultFrameProcessor) this.first;
                OutputRequest surfaceRequest = (OutputRequest) this.second;
                // The counter is bumped before the GL checks, so it rises even when a check
                // throws.
                dualSessionProvider2.frameCount++;
                GlRenderer glPrimaryStream = dualSessionProvider2.sourceConfig;
                GlChecks.checkInitialized(glPrimaryStream.handle, true);
                GlChecks.checkGlThread(glPrimaryStream.tag);
                // The texture is bound to the renderer's texture id and sized to the requested
                // resolution before it is wrapped in a Surface.
                SurfaceTexture surfaceTexture = new SurfaceTexture(glPrimaryStream.textureId);
                Size resolution = surfaceRequest.resolution;
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface3 = new Surface(surfaceTexture);
                ProcessorExecutor f1BgExecutor = dualSessionProvider2.executor;
                surfaceRequest.addCallback(f1BgExecutor, new DispatchAdapter(dualSessionProvider2, 5, surfaceRequest));
                // The release callback receives both the texture and the Surface that wraps it.
                // The frame listener is attached only after the Surface has been provided, and it
                // fires on frameHandler.
                surfaceRequest.provideSurface(surface3, f1BgExecutor, new SurfaceReleaseCallback(dualSessionProvider2, surfaceRequest, surfaceTexture, surface3));
                surfaceTexture.setOnFrameAvailableListener(dualSessionProvider2, dualSessionProvider2.frameHandler);
                return;

            // Blocks on the surface's termination future until it completes.
            case 3:
                TrackedSurface surface1 = (TrackedSurface) this.first;
                String stackTrace = (String) this.second;
                try {
                    surface1.future.get();
                    // Only a normal termination decrements the live count; the failure path leaves
                    // it unchanged.
                    surface1.logState("Surface terminated", TrackedSurface.liveCount.decrementAndGet(), TrackedSurface.totalCount.get());
                    return;
                } catch (Exception e) {
                    CameraLogger.warn("DeferrableSurface", "Unexpected surface termination for " + surface1 + "\nStack Trace:\n" + stackTrace);
                    // closed and useCount are read under the surface's lock for the message, and
                    // the original exception becomes the cause of the thrown one.
                    synchronized (surface1.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface1, surface1.closed, surface1.useCount), e);
                    }
                }


            case 4:

                // Runs the callable on this thread; any Exception it throws goes to the completer
                // instead of propagating.
                Callable taskToExecute = (Callable) this.first;
                SettableResult futureCompleter = (SettableResult) ((DialogCallback) this.second).delegate;
                try {
                    futureCompleter.set(taskToExecute.call());
                } catch (Exception e) {
                    futureCompleter.setException(e);
                }
                break;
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
                DateeUtils.rateLimitText = message;
                receiverInstance.refreshFreeMessages();
                break;
            case 6:
                DualFrameProcessor config = (DualFrameProcessor) this.first;
                OutputRequest request = (OutputRequest) this.second;
                config.frameCount++;
                DualGlRenderer glState = config.config;
                boolean isPrimaryOutput = request.primary;
                Size resolution2 = request.resolution;

                GlChecks.checkInitialized(glState.handle, true);
                GlChecks.checkGlThread(glState.tag);

                // A request flagged primary gets the primary texture and any other gets the
                // secondary one. The new SurfaceTexture is then stored in the matching field.
                int textureId = isPrimaryOutput ? glState.primaryTextureId : glState.secondaryTextureId;
                SurfaceTexture surfaceTexture1 = new SurfaceTexture(textureId);
                surfaceTexture1.setDefaultBufferSize(resolution2.getWidth(), resolution2.getHeight());

                Surface surface4 = new Surface(surfaceTexture1);
                request.provideSurface(surface4, config.executor, new DualSurfaceReleaseCallback(config, surfaceTexture1, surface4));

                if (isPrimaryOutput) {
                    config.primaryTexture = surfaceTexture1;
                } else {
                    config.secondaryTexture = surfaceTexture1;
                    // Only the secondary texture gets a frame listener, so frame-available
                    // callbacks come from secondary frames alone.
                    surfaceTexture1.setOnFrameAvailableListener(config, config.frameHandler);
                }
                break;
            // Same steps as opcode 0, but for a DualFrameProcessor and with DispatchConsumer mode
            // 2.
            case 7:

                DualFrameProcessor config2 = (DualFrameProcessor) this.first;
                OutputSurface deferrableSurface = (OutputSurface) this.second;
                Surface surface5 = deferrableSurface.getSurface(config2.executor, new DispatchConsumer(config2, 2, deferrableSurface));
                config2.config.setOutputSurface(surface5);
                config2.surfaceMap.put(deferrableSurface, surface5);
                break;
            case 8:
                FirebaseMessaging messaging = (FirebaseMessaging) this.first;
                ResultSource tcs = (ResultSource) this.second;

                try {
                    // Calls messaging.a() on this thread and passes its value, or any Exception it
                    // throws, to tcs.
                    tcs.setResult(messaging.a());
                } catch (Exception e) {
                    tcs.setException(e);
                }
                break;
            case 9:
                ResponseReceiver handler2 = (ResponseReceiver) this.first;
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
                ResponseReceiver receiver3 = (ResponseReceiver) this.first;
                String response = (String) this.second;
                GlobalChatMessageEntry activity4 = (GlobalChatMessageEntry) receiver3.owner;
                activity4.handlePostResult(response);
                break;
            case 12:
                ViewHostBinding fragment = (ViewHostBinding) this.first;
                View viewToReplace = (View) this.second;
                // Posts UiDispatchRunnable mode 7, with false, to the host activity's UI thread
                // rather than touching viewToReplace here.
                fragment.host.getHostActivity().runOnUiThread(new UiDispatchRunnable(fragment, viewToReplace, 7, false));
                break;
            case 13:

                CancellableHandle unregister = (CancellableHandle) this.first;
                CancellableHandle delayedUnregister = (CancellableHandle) this.second;

                // first is required and is cancelled first; second may be null and is then
                // skipped.
                unregister.cancel();
                if (delayedUnregister != null) {
                    delayedUnregister.cancel();
                }
                break;
            case 14:
                ValueSource source = (ValueSource) this.first;
                ResultSource tcs3 = (ResultSource) this.second;
                try {
                    // Same completion pattern as opcode 8, using the value from source.getValue().
                    tcs3.setResult(source.getValue());
                } catch (Exception e) {
                    tcs3.setException(e);
                }

                break;
            case 15:
                JobInfoSchedulerService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParams = (JobParameters) this.second;
                // false tells the JobService not to reschedule this job.
                jobService.jobFinished(jobParams, false);
                break;
            case 16:

                DataHolder handler = (DataHolder) this.first;
                ValueEncoder future = (ValueEncoder) this.second;

                Set setGroups = new HashSet();

                // handler may be null, which leaves the set empty.
                if (handler != null) {
                    setGroups.addAll((LinkedHashSet) handler.items);
                }

                EncodingTarget groupsFrag = (EncodingTarget) future.target;
                // getClass() throws here if future.target is null.
                groupsFrag.getClass();
                break;
            case 17:
                SourceHolder sourceHolder = (SourceHolder) this.first;
                ValueObserver mapper = (ValueObserver) this.second;

                // same as case 18
                ValueBox box = (ValueBox) ((LiveSource) sourceHolder.source).getCurrent();
                // A null box means there is no current value, and the observer isn't called.
                if (box != null) {
                    mapper.accept(box.value);
                }
                break;
            case 18:
                Map.Entry entry = (Map.Entry) this.first;
                ValueBox valueBox = (ValueBox) this.second;
                // The observer is the entry's key. The box must be non-null here, unlike in opcode
                // 17.
                ValueObserver mapper2 = (ValueObserver) entry.getKey();
                mapper2.accept(valueBox.value);
                break;
            case 19:
                LoginScreen loginScreen = (LoginScreen) this.first;
                CredentialResponse response2 = (CredentialResponse) this.second;
                loginScreen.onCredentialResponse(response2);
                break;
            case 20:
                ResponseReceiver receiver = (ResponseReceiver) this.first;
                String data2 = (String) this.second;
                LoginScreen loginScreen2 = (LoginScreen) receiver.owner;
                DateeUtils.loadProfileFromString(loginScreen2, data2);
                loginScreen2.runOnUiThread(new ReloadRunnable(0, receiver));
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

                messagingInterface.scrollView.scrollTo(target, scrollTo);
                // Input is disabled only after the scroll has been issued.
                messagingInterface.setInputEnabled(false);
                break;
            case 23:
                // onEvent

                EventMessage event = (EventMessage) first;
                EventSubscriber subscriber = (EventSubscriber) second;
                subscriber.onEvent(event);
                break;
            case 24:
                Surface surface6 = (Surface) this.first;
                SurfaceTexture releasedTexture = (SurfaceTexture) this.second;
                // The Surface is released before the SurfaceTexture it was built on.
                surface6.release();
                releasedTexture.release();
                break;
            case 25:
                // loadGalleryInfo

                MyGallery galleryFragment = (MyGallery) this.first;
                String data3 = (String) this.second;
                galleryFragment.loadGalleryInfo(data3);
                break;
            case 26:
                // saveScaledPhoto

                MyGallery galleryFragment2 = (MyGallery) this.first;
                Bitmap photoContentsBitmap = (Bitmap) this.second;
                galleryFragment2.saveScaledPhoto(photoContentsBitmap);
                break;
            case 27:
                // handleFeedResponse
                PhotoFeed photoFeedFrag = (PhotoFeed) this.first;
                String result = (String) this.second;
                photoFeedFrag.handleFeedResponse(result);
                break;
            case 28:

                RequestHandler callback = (RequestHandler) this.first;
                OutputRequest frame = (OutputRequest) this.second;
                callback.handle(frame);
                break;
            // Every opcode not listed, including negatives and values above 28, lands here and
            // passes the request to previewView.w0.b.
            default:

                PreviewListener listener = (PreviewListener) this.first;
                OutputRequest request2 = (OutputRequest) this.second;
                PreviewView previewView = (PreviewView) listener.view;
                previewView.w0.b(request2);
                break;
        }
    }
}
