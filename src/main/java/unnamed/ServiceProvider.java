/*
 * Provider whose get() builds one of two services from a context, version info and an AdConfig,
 * and the constructor that is called fixes which. Mode 1 creates a ServiceHandle through
 * ReadableWrapper(12) and null-checks it, while mode 0 builds a ContextService on the shared
 * TaskRunners.shared runner. Each get() call asks its sources again and caches nothing.
 */
package unnamed;

import android.content.Context;

public final class ServiceProvider implements InstanceFactory {
    public final int mode;
    public final ContextModule contextSource;
    public final VersionInfoModule signalSource;
    public final InstanceSource configSource;

    public ServiceProvider(ContextModule contextSource, InstanceSource configSource, VersionInfoModule signalSource) {
        this.mode = 0;
        this.contextSource = contextSource;
        this.configSource = configSource;
        this.signalSource = signalSource;
    }

    @Override
    public final Object get() {
        // The context is read before the switch because both modes use it.
        Context contextA = this.contextSource.getContext();


        switch (this.mode) {
            case 1:
                VersionInfo offloadSource = this.signalSource.getVersionInfo();
                AdConfig ctxSource = (AdConfig) this.configSource.get();
                ServiceHandle handle = new ReadableWrapper(12).create(contextA, offloadSource, ctxSource);
                NullChecks.checkNotNull(handle);
                return handle;
            default:
                AdConfig ctxSource2 = (AdConfig) this.configSource.get();
                VersionInfo offloadSource2 = this.signalSource.getVersionInfo();
                TaskRunner threadingSource = TaskRunners.shared;
                // The shared runner is null-checked before it is handed to ContextService.
                NullChecks.checkNotNull(threadingSource);
                return new ContextService(contextA, ctxSource2, offloadSource2, threadingSource);
        }
    }

    /**
     * Putting version info before the config source in the parameter list is what selects mode 1.
     */
    public ServiceProvider(ContextModule contextSource, VersionInfoModule signalSource, InstanceSource configSource) {
        this.mode = 1;
        this.contextSource = contextSource;
        this.signalSource = signalSource;
        this.configSource = configSource;
    }
}
