package unnamed;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.credentials.playservices.controllers.CredentialProviderController;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController;
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController;
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController;
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController;

import datee.mobi.DirectMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public CallbackRunnable(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public CallbackRunnable(ArrayList arrayList, PendingViewUpdate update, UpdateSource source) {
        this.type = 29;
        this.first = arrayList;
        this.second = update;
    }

    // Stops the presence sources once, shuts down the camera executor and thread, then signals completion.
    private final void release() {
        CameraRuntime runtime = (CameraRuntime) this.first;
        CompletionSignal signal = (CompletionSignal) this.second;
        PresenceSources sources = runtime.presence;
        if (!((AtomicBoolean) sources.stopped).getAndSet(true)) {
            StateTracker tracker = (StateTracker) sources.stateTracker;
            tracker.getClass();
            tracker.active = false;
            synchronized (tracker.lock) {
                tracker.current = null;
                tracker.count = 0;
                tracker.pending.clear();
            }
            CameraIdFlowSource flowSource = (CameraIdFlowSource) sources.cameraIdSource;
            flowSource.getClass();
            Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
            if (((AtomicBoolean) flowSource.collecting).compareAndSet(true, false)) {
                CancellableTask job = (CollectionJob) flowSource.collectionJob;
                if (job != null) {
                    job.cancel(null);
                }
                flowSource.collectionJob = null;
            }
            if (((LazyHolder) sources.lazyResource).isInitialized()) {
                ReleasableResource resource = (ReleasableResource) ((LazyHolder) sources.lazyResource).getValue();
                synchronized (resource.lock) {
                    if (resource.released) {
                        throw new IllegalStateException("Check failed.");
                    }
                    ((DeviceController) ((InstanceProvider) resource.config.deviceProvider).get()).release();
                    resource.released = true;
                }
            }
        }
        if (runtime.handlerThread != null) {
            Executor executor = runtime.executor;
            if (executor instanceof LockedExecutor) {
                LockedExecutor lockedExecutor = (LockedExecutor) executor;
                synchronized (lockedExecutor.lock) {
                    if (!lockedExecutor.delegate.isShutdown()) {
                        lockedExecutor.delegate.shutdown();
                    }
                }
            }
            runtime.handlerThread.quit();
        }
        signal.complete(null);
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((Receiver) this.second).receive((Payload) this.first);
                return;
            case 1:
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) this.first;
                wrapper.callback.onCaptureSequenceAborted((CameraCaptureSession) this.second, -1);
                return;
            case 2:
                CameraRegistryOwner registryOwner = (CameraRegistryOwner) this.first;
                Set set = (Set) this.second;
                CameraRegistry registry = registryOwner.registry;
                ThreadChecks.check();
                synchronized (registry.lock) {
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        CameraKey key = (CameraKey) it.next();
                        Iterable keySet = ((HashMap) registry.entries).keySet();
                        ArrayList arrayList = new ArrayList();
                        Iterator it2 = keySet.iterator();
                        while (it2.hasNext()) {
                            Object next = it2.next();
                            if (((CameraKey) next).id.equals(key.id)) {
                                arrayList.add(next);
                            }
                        }
                        Iterator it3 = arrayList.iterator();
                        while (it3.hasNext()) {
                            ((HashMap) registry.entries).remove((CameraKey) it3.next());
                        }
                    }
                }
                return;
            case 3:
                CameraOwner cameraOwner = (CameraOwner) this.first;
                RegistryObserver observer = (RegistryObserver) this.second;
                cameraOwner.host().observers().remove(observer);
                return;
            case 4:
                ObserverHost observerHost = (ObserverHost) this.first;
                ObservedEntry entry = (ObservedEntry) this.second;
                observerHost.observers().add(entry);
                return;
            case 5:
                OwnerTracker ownerTracker = (OwnerTracker) this.first;
                CameraOwner owner = (CameraOwner) this.second;
                synchronized (ownerTracker.lock) {
                    ownerTracker.owners.remove(owner);
                    if (ownerTracker.owners.isEmpty()) {
                        ownerTracker.closeSignal.getClass();
                        ownerTracker.closeSignal.complete(null);
                        ownerTracker.closeSignal = null;
                        ownerTracker.activeState = null;
                    }
                }
                return;
            case 6:
                ((EventConsumer) this.first).accept((UpdateEvent) this.second);
                return;
            case 7:
                release();
                return;
            case 8:
                ((EventDispatcher) this.first).dispatch((DispatchItem) this.second);
                return;
            case 9:
                ActivityHost activityHost = (ActivityHost) this.first;
                androidx.activity.a activityComponent = (androidx.activity.a) this.second;
                int i = ActivityHost.STATE_FLAGS;
                activityHost.scheduler.post(new ActivityTask(activityComponent, activityHost));
                return;
            case 10:
                DeferredProvider deferred = (DeferredProvider) this.first;
                ValueProvider provider = (ValueProvider) this.second;
                if (deferred.delegate != DeferredProvider.EMPTY) {
                    Failures.illegalState("provide() can be called only once.");
                    return;
                }
                ProviderHandler handler;
                synchronized (deferred) {
                    handler = deferred.handler;
                    deferred.handler = null;
                    deferred.delegate = provider;
                }
                handler.handle(provider);
                return;
            case 11:
                ProviderSet providerSet = (ProviderSet) this.first;
                ValueProvider provider2 = (ValueProvider) this.second;
                synchronized (providerSet) {
                    if (providerSet.values == null) {
                        providerSet.pendingProviders.add(provider2);
                    } else {
                        providerSet.values.add(provider2.get());
                    }
                }
                return;
            case 12:
                ((FlagStore) this.first).set((String) this.second, Boolean.FALSE);
                return;
            case 13:
                CreateDigitalCredentialController.$r8$lambda$patrX0wJiDJTuzrvrHgjYiRf65A((CreateDigitalCredentialController) this.first, (CreateResult) this.second);
                return;
            case 14:
                CreatePasswordCredentialController.$r8$lambda$Lyf6Ctlley0nqSHoIbPbzGbFflI((CreatePasswordCredentialController) this.first, (CreateResult) this.second);
                return;
            case 15:
                CreatePublicKeyCredentialController.$r8$lambda$UsDz_Mw_Yskl8U5QoYxghXxpPQg((ResultCallback) this.first, (CreateFailure) this.second);
                return;
            case 16:
                CreatePublicKeyCredentialController.$r8$lambda$fZhp8rUum252ivA4WJjz0cUhUx8((CreatePublicKeyCredentialController) this.first, (CreateResult) this.second);
                return;
            case 17:
                CredentialProviderBeginSignInController.$r8$lambda$iiV54NRfEnK2FGzr_dtO1hfilNE((CredentialProviderBeginSignInController) this.first, (SignInResult) this.second);
                return;
            case 18:
                CredentialProviderBeginSignInController.$r8$lambda$t4p3b7pm1D0Gh8OG_NQ_LiavpbE((CredentialProviderBeginSignInController) this.first, (SignInFailure) this.second);
                return;
            case 19:
                CredentialProviderBeginSignInController.$r8$lambda$fxHdOln6j07zZ3X8RAzRP6xCXrs((CredentialProviderBeginSignInController) this.first, (SignInError) this.second);
                return;
            case 20:
                CredentialProviderController.$r8$lambda$9zxgFzrHZX_0_0TZgSZasQ7Fc_U((ResultCallback) this.first, this.second);
                return;
            case 21:
                CredentialProviderCreatePasswordController.$r8$lambda$hSbYVe_uh46rxGV4Nmqq4LhWwvg((CredentialProviderCreatePasswordController) this.first, (CreateResult) this.second);
                return;
            case 22:
                CredentialProviderCreatePublicKeyCredentialController.$r8$lambda$5LX_hPQxVympnTz0xHKE6QXLdR0((CredentialProviderCreatePublicKeyCredentialController) this.first, (CreateResult) this.second);
                return;
            case 23:
                CredentialProviderGetSignInIntentController.$r8$lambda$DfWvUBGX6CDBQJtrHxlCM73YpL0((CredentialProviderGetSignInIntentController) this.first, (SignInError) this.second);
                return;
            case 24:
                CredentialProviderGetSignInIntentController.$r8$lambda$PVEmdFj7qU_mbWl4KztPqfStrUs((CredentialProviderGetSignInIntentController) this.first, (SignInResult) this.second);
                return;
            case 25:
                CredentialProviderGetSignInIntentController.$r8$lambda$W9zSQAv2ooKVGHqYjCiLS7ZYHsQ((CredentialProviderGetSignInIntentController) this.first, (SignInFailure) this.second);
                return;
            case 26:
                CredentialProviderGetSignInIntentController.$r8$lambda$tWAsHQ_t_fdZQR_2nA_y1yDIxeU((CredentialProviderGetSignInIntentController) this.first, (SignInIntentFailure) this.second);
                return;
            case 27:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.first;
                Runnable runnable = (Runnable) this.second;
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 28:
                String str = (String) this.first;
                DirectMessageCallback callback = (DirectMessageCallback) this.second;
                String result = "error";
                try {
                    String response = new ApiClient(8).request(0L, "get_dm_stats", "session=" + DateeUtils.sessionId + "&" + str, "");
                    if (!response.startsWith("duplicate_request")) {
                        String[] parts = response.split("");
                        if (parts.length >= 2) {
                            result = parts[1];
                        }
                    }
                } catch (Exception unused) {
                    // the result stays "error"
                }
                Activity activity = (DirectMessageOptions) callback.activity;
                int requestId = DirectMessageOptions.REQUEST_STATS;
                activity.runOnUiThread(new ActivityRunnable(activity, 5, result));
                return;
            default:
                ArrayList arrayList2 = (ArrayList) this.first;
                PendingViewUpdate update = (PendingViewUpdate) this.second;
                if (arrayList2.contains(update)) {
                    arrayList2.remove(update);
                    View view = update.owner.view;
                    int value = update.value;
                    view.getClass();
                    CommonUtils.applyToView(view, value);
                    return;
                }
                return;
        }
    }
}
