/*
 * Stands in for two library callbacks under one name: with (kind, provider, runtime, context) the
 * CameraX initialisation step that hands the initialised CameraX to the provider; with
 * (kind, owner) the ads SDK initialisation callback of that owner.
 */
package unnamed;

import android.content.Context;

public final class InitCallback implements AsyncTransform {
    public final int kind;
    public final Object owner;
    public final CameraProviderImpl provider;
    public final CameraRuntime runtime;
    public final Context context;

    public InitCallback(int kind, CameraProviderImpl provider, CameraRuntime runtime, Context context) {
        this.kind = kind;
        this.owner = provider;
        this.provider = provider;
        this.runtime = runtime;
        this.context = context;
    }

    public InitCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.provider = null;
        this.runtime = null;
        this.context = null;
    }

    @Override
    public PendingFuture apply(Object input) {
        synchronized (provider.lock) {
            provider.cameraX = runtime;
        }
        return PendingFuture.immediate(null);
    }
}
