/*
 * Factory that assembles a new SessionComponent on every get call from fifteen dependency sources
 * captured at construction. Most sources are generic InstanceProviders whose untyped results are
 * cast to the expected type in get, so a provider yielding the wrong type fails there with
 * ClassCastException. Three sources are typed modules read differently: the settings module
 * through provide, the remote config module through its config field, and the listener module
 * through its delegate's value. Nothing is cached here, so each call re-queries every source in a
 * fixed order.
 */
package unnamed;

import android.content.Context;

public final class SessionProvider implements InstanceFactory {
    public final SettingsModule settingsProvider;
    public final RemoteConfigModule remoteConfigProvider;
    public final InstanceProvider appInfoProvider;
    public final InstanceProvider blockingDispatcherProvider;
    public final InstanceProvider backgroundDispatcherProvider;
    public final InstanceProvider firebaseInstallationsProvider;
    public final InstanceProvider sessionsSettingsProvider;
    public final InstanceProvider sessionLifecycleServiceBinderProvider;
    public final InstanceProvider eventGDTLoggerProvider;
    public final InstanceProvider dataCollectionArtifactsProvider;
    public final InstanceProvider firebaseAppInfoProvider;
    public final InstanceProvider firebaseSessionsComponentProvider;
    public final InstanceProvider componentListenerProvider;
    public final ListenerModule sessionInitiateListenerProvider;
    public final ContextProvider firebaseAppProvider;

    /**
     * Eleven parameters share the InstanceProvider type, so swapped arguments still compile;
     * callers must follow this exact order, which differs from the field declaration order.
     */
    public SessionProvider(ContextProvider firebaseAppProvider, SettingsModule settingsProvider,
            InstanceProvider appInfoProvider, InstanceProvider firebaseInstallationsProvider,
            InstanceProvider blockingDispatcherProvider, InstanceProvider backgroundDispatcherProvider,
            InstanceProvider eventGDTLoggerProvider, InstanceProvider sessionsSettingsProvider,
            InstanceProvider sessionLifecycleServiceBinderProvider, RemoteConfigModule remoteConfigProvider,
            InstanceProvider firebaseAppInfoProvider, ListenerModule sessionInitiateListenerProvider,
            InstanceProvider dataCollectionArtifactsProvider, InstanceProvider firebaseSessionsComponentProvider,
            InstanceProvider componentListenerProvider) {
        this.firebaseAppProvider = firebaseAppProvider;
        this.settingsProvider = settingsProvider;
        this.appInfoProvider = appInfoProvider;
        this.firebaseInstallationsProvider = firebaseInstallationsProvider;
        this.blockingDispatcherProvider = blockingDispatcherProvider;
        this.backgroundDispatcherProvider = backgroundDispatcherProvider;
        this.eventGDTLoggerProvider = eventGDTLoggerProvider;
        this.sessionsSettingsProvider = sessionsSettingsProvider;
        this.sessionLifecycleServiceBinderProvider = sessionLifecycleServiceBinderProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.firebaseAppInfoProvider = firebaseAppInfoProvider;
        this.sessionInitiateListenerProvider = sessionInitiateListenerProvider;
        this.dataCollectionArtifactsProvider = dataCollectionArtifactsProvider;
        this.firebaseSessionsComponentProvider = firebaseSessionsComponentProvider;
        this.componentListenerProvider = componentListenerProvider;
    }

    @Override
    public final Object get() {
        ContextProvider appProvider = this.firebaseAppProvider;
        Context context = appProvider.getContext();
        // Typed module, so no cast is needed, unlike the InstanceProvider results that follow.
        AppSettings appSettings = this.settingsProvider.provide();
        AppInfo appInfo = (AppInfo) this.appInfoProvider.get();
        InstallationsClient installations = (InstallationsClient) this.firebaseInstallationsProvider.get();
        BlockingExecutor blockingExecutor = (BlockingExecutor) this.blockingDispatcherProvider.get();
        BackgroundExecutor backgroundExecutor = (BackgroundExecutor) this.backgroundDispatcherProvider.get();
        EventLogger eventLogger = (EventLogger) this.eventGDTLoggerProvider.get();
        SessionSettings sessionSettings = (SessionSettings) this.sessionsSettingsProvider.get();
        ServiceBinder serviceBinder = (ServiceBinder) this.sessionLifecycleServiceBinderProvider.get();
        RemoteConfigModule remoteConfigModule = this.remoteConfigProvider;
        // The config object is read directly rather than through a get call, and only its source
        // field is used.
        RemoteConfig remoteConfig = remoteConfigModule.config;
        // A fresh ConfigWrapper is built per call, so two components never share one wrapper
        // instance.
        ConfigWrapper configWrapper = new ConfigWrapper(remoteConfig.source);
        AppInfoSource appInfoSource = (AppInfoSource) this.firebaseAppInfoProvider.get();
        // The listener module's delegate value is wrapped into a ListenerSet, so the component
        // receives a collection even for one listener.
        ListenerSet listeners = ListenerSet.of(this.sessionInitiateListenerProvider.delegate.value());
        DataCollectionArtifacts artifacts = (DataCollectionArtifacts) this.dataCollectionArtifactsProvider.get();
        SessionsComponent sessionsComponent = (SessionsComponent) this.firebaseSessionsComponentProvider.get();
        ComponentListener componentListener = (ComponentListener) this.componentListenerProvider.get();
        // Arguments follow SessionComponent's constructor order, not this class's field order;
        // keep them aligned when adding a dependency.
        return new SessionComponent(context, appSettings, appInfo, installations, blockingExecutor, backgroundExecutor, eventLogger, sessionSettings, serviceBinder, configWrapper, appInfoSource, listeners, artifacts, sessionsComponent, componentListener);
    }
}
