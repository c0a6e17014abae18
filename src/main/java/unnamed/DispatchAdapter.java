/*
 * Adapts many single-method callback interfaces onto one class, where the constructor-supplied
 * kind picks which body a shared callback runs and receiver and captured carry the two objects
 * that body needs. Each interface method casts those two fields to the types its branch expects,
 * so a wrong kind/argument pairing fails with a ClassCastException at call time. Branches cover
 * camera snapshots and face-position checks, event-store loading and deletion, review prompts,
 * surface provisioning and component creation. No state is shared between calls beyond the three
 * final fields.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.os.CancellationSignal;
import android.os.Trace;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.TextView;

import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;

import datee.mobi.FrontPage;
import datee.mobi.ProfileCameraPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchAdapter implements TransactionFunction, SuccessListener, TaskContinuation, TransformListener,
        CancelListener, ResultCallback, UpdateListener, FailureListener, TaskCompleteListener, GuardedSection,
        FutureResolver, AsyncTransform, InstanceFactory {
    // Selects which callback body runs for this instance.
    public final int kind;
    /**
     * The primary object a callback acts on; its type depends on kind and on which interface
     * method is called.
     */
    public final Object receiver;
    /**
     * The second object a callback needs, such as a listener, list, key or size; its type also
     * depends on kind.
     */
    public final Object captured;

    public DispatchAdapter(Object receiver, int kind, Object captured) {
        this.kind = kind;
        this.receiver = receiver;
        this.captured = captured;
    }

    /**
     * Fixes kind to 13, so onSuccess takes its default branch and runs the live-preview face check
     * against this size.
     */
    public DispatchAdapter(ProfileCameraPhoto photo, Size size, int variant) {
        this.kind = 13;
        this.receiver = photo;
        this.captured = size;
    }

    @Override
    public final ListenableValue apply(Object obj) {
        SnapshotSource snapshotSource = (SnapshotSource) this.receiver;
        ArrayList list = (ArrayList) this.captured;
        Void ignored = (Void) obj;
        ScrollListener3 scrollListener3 = snapshotSource.processorHolder;
        // Only the first settings entry is read, so the list must be non-empty; a missing quality
        // falls back to 100 and a missing rotation to 0.
        int quality = ((Integer) ((CaptureSettings) list.get(0)).options.getOrDefault(CaptureSettings.QUALITY_OPTION, 100)).intValue();
        int rotation = ((Integer) ((CaptureSettings) list.get(0)).options.getOrDefault(CaptureSettings.ROTATION_OPTION, 0)).intValue();
        ProcessorSlot processorSlot = ((EffectHost) scrollListener3.owner).processorSlot;
        // Without a processor slot there is nothing to run the snapshot on, so a future that has
        // already failed is returned.
        if (processorSlot == null) {
            return new FailedFuture(1, new Exception("Failed to take picture: pipeline is not ready."));
        }
        GlSurfaceProcessor processor = (GlSurfaceProcessor) processorSlot.delegate;
        // The completer gets its cancellation future and its backing future before anything is
        // submitted, so the task can complete or fail it.
        ResultCompleter completer = new ResultCompleter();
        completer.cancellationFuture = new ResolvableResult();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = StringFormatter.class;
        try {
            SnapshotRequest request = new SnapshotRequest(quality, rotation, completer);
            // Exceptions thrown while submitting land in the catch below and fail the same future
            // the caller receives.
            processor.executeSafely(new ProcessorTask(processor, 1, request), new CompleterTask(16, completer));
            completer.tag = "DefaultSurfaceProcessor#snapshot";
        } catch (Exception e) {
            future.fail(e);
        }
        // The returned wrapper is non-cancelling, so a caller's cancel does not reach the
        // underlying snapshot future.
        return FutureUtils.nonCancelling(future);
    }

    @Override
    public final Object execute() {
        UploadWorker worker = (UploadWorker) this.receiver;
        switch (this.kind) {
            case 20:
                Iterable iterable = (Iterable) this.captured;
                EventStore eventStore = (EventStore) worker.eventStore;
                eventStore.getClass();
                // Nothing is deleted when the iterable is empty; otherwise the ids are joined into
                // an IN list and removed in one statement.
                if (iterable.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(iterable));
                    eventStore.getDatabase().compileStatement(statement).execute();
                    break;
                }
                break;
            default:
                // Each map entry is one drop record: the key is the string passed to recordDropped
                // and the value is its count.
                Iterator it = ((HashMap) this.captured).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ((EventStore) worker.metricsStore).recordDropped(((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                break;
        }
        return null;
    }

    @Override
    public final void onResult(CallbackResult result) {
        switch (this.kind) {
            case 10:
                ((ResultCallback) this.captured).onResult((QueuedOutcome) this.receiver);
                return;
            default:
                ((ResultCallback) this.captured).onResult((CachedOutcome) this.receiver);
                return;
        }
    }

    @Override
    public final void onUpdate(UpdateEvent event) {
        ((UpdateListener) this.receiver).onUpdate(event);
        ((UpdateListener) this.captured).onUpdate(event);
    }

    @Override
    public final void onSuccess(Object obj) {
        int alertType = 1;
        switch (this.kind) {
            case 12:
                Bitmap bitmap = (Bitmap) this.captured;
                List faces = (List) obj;
                ProfileCameraPhoto photo = (ProfileCameraPhoto) this.receiver;
                int defaultValue = ProfileCameraPhoto.DEFAULT_VALUE;
                int faceCount = faces.size();
                // Exactly one face shows the taken bitmap; zero or several faces show an alert
                // instead.
                if (faceCount == 1) {
                    photo.showTakenPhoto(bitmap);
                    return;
                }
                photo.updateViewVisibility();
                // The alert type is 1 in camera mode and 2 otherwise.
                if (!photo.isCameraMode) {
                    alertType = 2;
                }
                if (faceCount == 0) {
                    photo.showAlert(alertType, "No faces detected on this photo. Please try another one.");
                    return;
                } else {
                    photo.showAlert(alertType, "Multiple faces appear in this photo, but there should be only one—yours. Please try another one.");
                    return;
                }
            default:
                Size previewSize = (Size) this.captured;
                List detected = (List) obj;
                ProfileCameraPhoto cameraPhoto = (ProfileCameraPhoto) this.receiver;
                int previewDefault = ProfileCameraPhoto.DEFAULT_VALUE;
                int detectedCount = detected.size();
                Rect outline = null;
                // Anything other than exactly one detected face clears the outline and hides the
                // capture button, handled after this block.
                if (detectedCount == 1) {
                    DetectedFace face = (DetectedFace) detected.get(0);
                    // busy is reset before the checks and set again below only when the face is
                    // both centered and sized correctly.
                    cameraPhoto.busy = false;
                    int width = previewSize.getWidth();
                    int height = previewSize.getHeight();
                    Rect bounds = face.bounds;
                    int originalLeft = bounds.left;
                    // Mirror the box horizontally within the preview width.
                    bounds.left = width - bounds.right;
                    // Example: preview width 480 with a box from 100 to 200 becomes 280 to 380,
                    // because the original left edge is saved first.
                    bounds.right = width - originalLeft;
                    float scaleX = (cameraPhoto.screenWidth * 1.0f) / (width * 1.0f);
                    float scaleY = (cameraPhoto.screenHeight * 1.0f) / (height * 1.0f);
                    // Scaling is skipped when the screen-to-preview ratio is within 2% of 1; for
                    // example a 1080 screen over a 480 preview gives 2.25, so x is scaled.
                    if (scaleX < 0.98f || scaleX > 1.02f) {
                        bounds.left = (int) (bounds.left * scaleX);
                        bounds.right = (int) (bounds.right * scaleX);
                    }
                    if (scaleY < 0.98f || scaleY > 1.02f) {
                        bounds.top = (int) (bounds.top * scaleY);
                        bounds.bottom = (int) (bounds.bottom * scaleY);
                    }
                    Rect guide = cameraPhoto.faceBounds;
                    int guideLeft = guide.left;
                    int guideRight = guide.right;
                    int faceLeft = bounds.left;
                    int faceRight = bounds.right;
                    // The face's horizontal center must lie between the guide's quarter and
                    // three-quarter points; with a guide from 100 to 500 the center must fall in
                    // 200..400.
                    boolean centeredX = ((int) ((((float) faceLeft) * 0.5f) + (((float) faceRight) * 0.5f))) >= ((int) ((((float) guideLeft) * 0.75f) + (((float) guideRight) * 0.25f))) && ((int) ((((float) faceLeft) * 0.5f) + (((float) faceRight) * 0.5f))) <= ((int) ((((float) guideLeft) * 0.25f) + (((float) guideRight) * 0.75f)));
                    int guideTop = guide.top;
                    int guideBottom = guide.bottom;
                    int faceTop = bounds.top;
                    int faceBottom = bounds.bottom;
                    // The same quarter-point test is applied vertically, and both axes must pass.
                    boolean centered = centeredX && ((int) ((((float) faceTop) * 0.5f) + (((float) faceBottom) * 0.5f))) >= ((int) ((((float) guideTop) * 0.75f) + (((float) guideBottom) * 0.25f))) && ((int) ((((float) faceTop) * 0.5f) + (((float) faceBottom) * 0.5f))) <= ((int) ((((float) guideTop) * 0.25f) + (((float) guideBottom) * 0.75f)));
                    // Guide area divided by face area: a 400x400 guide over a 200x200 face gives
                    // 4.0, which counts as too far.
                    float areaRatio = (((float) ((guideBottom - guideTop) * (guideRight - guideLeft))) * 1.0f) / (((float) ((faceBottom - faceTop) * (faceRight - faceLeft))) * 1.0f);
                    // The face is accepted in size when its area is between half and twice the
                    // guide's area.
                    boolean sizeOk = areaRatio >= 0.5f && areaRatio <= 2.0f;
                    cameraPhoto.busy = centered && sizeOk;
                    // Size hints appear only for a centered face; a face that is neither centered
                    // nor sized shows the generic placement message, and only an off-center face
                    // of good size gets the off-center hint.
                    if (centered && !sizeOk) {
                        TextView textView = cameraPhoto.descriptionText;
                        if (areaRatio >= 2.0f) {
                            textView.setText("TOO FAR. Please move the camera closer to your face.");
                        } else {
                            textView.setText("TOO CLOSE. Please move the camera away from your face.");
                        }
                    } else if (!sizeOk || centered) {
                        cameraPhoto.descriptionText.setText(cameraPhoto.placeFaceMessage);
                    } else {
                        cameraPhoto.descriptionText.setText("OFF-CENTER. Please center your face with the dotted outline.");
                    }
                    // While capturing, null is passed so no outline is drawn over the face.
                    if (!cameraPhoto.capturing) {
                        outline = bounds;
                    }
                    cameraPhoto.drawFaceOutline(outline);
                    cameraPhoto.animateButtonHolder(cameraPhoto.busy);
                    return;
                }
                cameraPhoto.drawFaceOutline(null);
                cameraPhoto.animateButtonHolder(false);
                return;
        }
    }

    @Override
    public final void onCancel() {
        Animator animator = (Animator) this.receiver;
        PendingOperation operation = (PendingOperation) this.captured;
        animator.end();
        if (FragmentLog.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
        }
    }

    @Override
    public final Object create(DependencyContainer container) {
        switch (this.kind) {
            case 1:
                ComponentSpec component = (ComponentSpec) this.captured;
                String sectionName = (String) this.receiver;
                try {
                    // The section is named by receiver, and the finally block ends it even when
                    // the factory throws.
                    Trace.beginSection(sectionName);
                    return component.factory.create(container);
                } finally {
                    Trace.endSection();
                }
            default:
                Logger2 logger2 = (Logger2) this.captured;
                String libraryName = (String) this.receiver;
                Context context = (Context) container.get(Context.class);
                String version = "";
                // type 6 reports targetSdkVersion, 7 minSdkVersion, 8 the device form factor, and
                // any other value a string from the installer package name.
                int type = logger2.type;
                if (type != 6) {
                    if (type != 7) {
                        if (type != 8) {
                            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                            // With no installer recorded the version stays the empty string.
                            if (installerPackageName != null) {
                                version = FirebaseCommonRegistrar.a(installerPackageName);
                            }
                            return new VersionEntry(libraryName, version);
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            return new VersionEntry(libraryName, "tv");
                        } else {
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                                return new VersionEntry(libraryName, "watch");
                            }
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                                return new VersionEntry(libraryName, "auto");
                            }
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                                return new VersionEntry(libraryName, "embedded");
                            }
                            return new VersionEntry(libraryName, version);
                        }
                    } else {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // A null ApplicationInfo leaves the version empty rather than failing.
                        if (applicationInfo != null) {
                            version = String.valueOf(applicationInfo.minSdkVersion);
                        }
                        return new VersionEntry(libraryName, version);
                    }
                } else {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo != null) {
                        version = String.valueOf(applicationInfo.targetSdkVersion);
                    }
                    return new VersionEntry(libraryName, version);
                }
        }
    }

    @Override
    public final Object then(TaskHandle task) {
        RequestTracker tracker = (RequestTracker) this.receiver;
        String key = (String) this.captured;
        // The in-flight entry for this key is removed under the tracker's own monitor, then the
        // same task is returned so the chain continues with its original result.
        synchronized (tracker) {
            ((SimpleMap) tracker.inFlight).remove(key);
            return task;
        }
    }

    @Override
    public final Object applyTransaction(Object obj) {
        EventStore eventStore = (EventStore) this.receiver;
        TransportTarget target = (TransportTarget) this.captured;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        StoreConfig config = eventStore.config;
        // Events for the target's own priority are loaded first, up to the batch size.
        ArrayList events = eventStore.loadEvents(database, target, config.loadBatchSize);
        // Other priorities only fill the space left; for example, with a batch size of 50 and 30
        // already loaded, at most 20 more are fetched, and the loop stops once the batch is full.
        for (EventPriority priority : EventPriority.values()) {
            if (priority != target.priority) {
                int remaining = config.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                events.addAll(eventStore.loadEvents(database, target.withPriority(priority), remaining));
            }
        }
        HashMap metadataById = new HashMap();
        // Builds an IN clause from the loaded ids in list order, with commas between them.
        StringBuilder sb = new StringBuilder();
        sb.append("event_id IN (");
        for (int index = 0; index < events.size(); index++) {
            sb.append(((StoredEvent) events.get(index)).id);
            if (index < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            // Metadata rows are grouped by event id into sets, so an identical name/value pair is
            // added only once per event.
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                Set set = (Set) metadataById.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    metadataById.put(eventId, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            long storedId = storedEvent.id;
            // Events that have metadata are rebuilt with it added and replaced in place, so list
            // order and size stay the same; events without metadata are left untouched.
            if (metadataById.containsKey(storedId)) {
                EventDataBuilder builder = storedEvent.event.toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) metadataById.get(storedId)) {
                    builder.addMetadata(entry.name, entry.value);
                }
                listIterator.set(new StoredEvent(storedId, storedEvent.target, builder.build()));
            }
        }
        return events;
    }

    @Override
    public final void onTransformChanged(TransformInfo info) {
        GlSurfaceProcessor processor = (GlSurfaceProcessor) this.receiver;
        // YUV input is chosen only when both the camera and the transform info report a camera
        // transform; otherwise the default format is used.
        SurfaceInputFormat format = (((PreviewSurfaceRequest) this.captured).camera.hasTransform() && info.hasCameraTransform) ? SurfaceInputFormat.YUV : SurfaceInputFormat.DEFAULT;
        GlRenderer renderer = processor.renderer;
        // The renderer must already be initialized and this must run on its GL thread, or these
        // checks fail before any state changes.
        GlChecks.checkInitialized(renderer.initialized, true);
        GlChecks.checkThread(renderer.glThread);
        // The texture is re-activated only when the format actually changes, so repeated identical
        // updates do nothing.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format;
            renderer.activateTexture(renderer.textureId);
        }
    }

    @Override
    public final void onTaskComplete(TaskHandle task) {
        switch (this.kind) {
            case 6:
                ((FirebaseMessagingService) this.receiver).a((Intent) this.captured);
                return;
            case 7:
                FrontPage frontPage = (FrontPage) this.receiver;
                ReviewPrompt reviewPrompt = (ReviewPrompt) this.captured;
                int defaultState = FrontPage.DEFAULT_STATE;
                // A failed task skips the prompt silently; on success the returned token launches
                // the review flow with this page as host.
                if (task.isSuccessful()) {
                    reviewPrompt.launch(frontPage, (ReviewToken) task.getResult()).addCompleteListener(new Logger2(22));
                    return;
                }
                return;
            case 8:
                HotOrNotFragment hotOrNotFragment = (HotOrNotFragment) this.receiver;
                ReviewPrompt fragmentPrompt = (ReviewPrompt) this.captured;
                if (task.isSuccessful()) {
                    ReviewToken token = (ReviewToken) task.getResult();
                    // The fragment's host activity, not the fragment itself, is passed to launch
                    // the prompt.
                    fragmentPrompt.launch(hotOrNotFragment.getHostActivity(), token).addCompleteListener(new Logger2(29));
                    return;
                }
                return;
            default:
                CameraFrame frame = (CameraFrame) this.receiver;
                Image image = (Image) this.captured;
                int frameDefault = ProfileCameraPhoto.DEFAULT_VALUE;
                // The frame is closed before the underlying image it was built around.
                frame.close();
                image.close();
                return;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (this.kind) {
            case 2:
                // Both branches hand the controller, the cancellation signal and the exception to
                // that controller's own static failure handler.
                CredentialProviderBeginSignInController.$r8$lambda$5Out_Td8oFYol8eKyqgeLilv0oM((CredentialProviderBeginSignInController) this.receiver, (CancellationSignal) this.captured, exc);
                return;
            default:
                CredentialProviderGetSignInIntentController.$r8$lambda$husfLskjWZzxNCAZMKb19_QXv10((CredentialProviderGetSignInIntentController) this.receiver, (CancellationSignal) this.captured, exc);
                return;
        }
    }

    @Override
    public final Object attach(ResultCompleter completer) {
        switch (this.kind) {
            case 18:
                PreviewSurfaceRequest request = (PreviewSurfaceRequest) this.receiver;
                ((AtomicReference) this.captured).set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            default:
                TextureViewPreview preview = (TextureViewPreview) this.receiver;
                Surface surface = (Surface) this.captured;
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.");
                // The surface is handed over on a direct executor, and the request's outcome
                // reaches the completer through the consumer.
                preview.surfaceRequest.provideSurface(surface, DirectExecutors.get(), new CompleterConsumer(2, completer));
                return "provideSurface[request=" + preview.surfaceRequest + " surface=" + surface + "]";
        }
    }
}
