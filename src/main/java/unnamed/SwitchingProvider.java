/*
 * Builds a new module on each get(), chosen by a kind that the constructor used sets. Kind 0
 * yields a SignalModule and kind 1 a CollectorModule. Both take the same four collaborators:
 * context and map come from the instance field of two InstanceFactory objects, and the other two
 * come from ValueProvider.get(). The two modules take them in a different order.
 */
package unnamed;

import java.util.Map;

public final class SwitchingProvider implements ValueFactory {
    public final int kind;
    public final InstanceFactory contextFactory;
    public final InstanceFactory mapFactory;
    public final ValueProvider dependencyProvider;
    public final ValueProvider configProvider;

    public SwitchingProvider(InstanceFactory observer, InstanceFactory notificationFilter, InstanceFactory executor, CachedProvider application) {
        this.kind = 0;
        this.contextFactory = observer;
        this.mapFactory = notificationFilter;
        this.dependencyProvider = executor;
        this.configProvider = application;
    }

    @Override
    public final Object get() {
        // Only 0 and 1 are ever set, so the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                SdkContext context = (SdkContext) this.contextFactory.instance;
                Map map = (Map) this.mapFactory.instance;
                return new SignalModule(context, map, (SignalSource) this.dependencyProvider.get(), (RequestConfig) this.configProvider.get());
            default:
                return new CollectorModule((SdkContext) this.contextFactory.instance, (SignalCollector) this.dependencyProvider.get(), (Map) this.mapFactory.instance, (RequestConfig) this.configProvider.get());
        }
    }

    public SwitchingProvider(InstanceFactory scope, CachedProvider navigator, InstanceFactory fragment, CachedProvider activity) {
        this.kind = 1;
        this.contextFactory = scope;
        this.dependencyProvider = navigator;
        this.mapFactory = fragment;
        this.configProvider = activity;
    }
}
