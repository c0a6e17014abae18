/*
 * Builds one of two object graphs on every get() call, picked by mode, which each constructor
 * fixes. The first constructor sets 1, and get() then hands off to buildComponent. The second sets
 * 0, and get() builds a ServiceBundle inline. Both wirings share the same nineteen fields but
 * store different kinds of object in them, so a field's name says little about what it holds; each
 * branch casts the fields back to the types its own constructor stored. Nothing is cached, so each
 * call reads the suppliers again and returns a new object.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements Producer {
   	// 0 builds a ServiceBundle, 1 builds a ServiceComponent
   	public final int mode;
   	/**
   	 * Holds a ServicesModule in mode 1 and a ContextModule in mode 0; in both modes it is used
   	 * through create(), never through get().
   	 */
   	public final Producer source;
   	public final Provider contextProvider;
   	public final ValueSupplier executorProvider;
   	public final ValueSupplier settingsProvider;
   	public final ValueSupplier configProvider;
   	public final ValueSupplier runtimeProvider;
   	public final Provider handlerProvider;
   	public final Provider schedulerProvider;
   	public final Provider clockProvider;
   	public final ValueSupplier serviceProvider;
   	public final ValueSupplier taskProvider;
   	public final ValueSupplier jobProvider;
   	public final ValueSupplier pollProvider;
   	public final Provider cacheProvider;
   	public final ValueSupplier sessionProvider;
   	public final ValueSupplier storageProvider;
   	public final Provider logProvider;
   	public final ValueSupplier sharedProvider;
   	public final ValueSupplier dataProvider;

  	/**
  	 * Mode-1 wiring. The arguments are stored into fields whose names don't match their contents,
  	 * so buildComponent has to read, for example, a SettingsStore from executorProvider and a
  	 * LogSink from schedulerProvider.
  	 */
  	public ServiceFactory(Provider contextProvider, ValueSupplier executorProvider, ValueSupplier settingsProvider, ValueSupplier configProvider, ValueSupplier runtimeProvider, Provider handlerProvider, ServicesModule source, Provider schedulerProvider, Provider clockProvider, ValueSupplier serviceProvider, ValueSupplier taskProvider, ValueSupplier jobProvider, ValueSupplier pollProvider, Provider cacheProvider, ValueSupplier sessionProvider, ValueSupplier storageProvider, Provider logProvider, ValueSupplier sharedProvider, ValueSupplier dataProvider) {
    	this.mode = 1;
    	this.contextProvider = contextProvider;
    	this.executorProvider = executorProvider;
    	this.settingsProvider = settingsProvider;
    	this.configProvider = configProvider;
    	this.runtimeProvider = runtimeProvider;
    	this.handlerProvider = handlerProvider;
    	this.source = source;
    	this.schedulerProvider = schedulerProvider;
    	this.clockProvider = clockProvider;
    	this.serviceProvider = serviceProvider;
    	this.taskProvider = taskProvider;
    	this.jobProvider = jobProvider;
    	this.pollProvider = pollProvider;
    	this.cacheProvider = cacheProvider;
    	this.sessionProvider = sessionProvider;
    	this.storageProvider = storageProvider;
    	this.logProvider = logProvider;
    	this.sharedProvider = sharedProvider;
    	this.dataProvider = dataProvider;
  	}

  	/**
  	 * Mode-0 wiring. Several arguments are modules rather than suppliers, such as the
  	 * ExecutorModule kept in pollProvider and the RuntimeModule in dataProvider. Because of Java
  	 * typing, each of them must itself be a ValueSupplier or Provider to fit the shared fields,
  	 * and get() casts them back before calling create().
  	 */
  	public ServiceFactory(ContextModule source, Provider executorProvider, ExecutorModule pollProvider, Producer sessionProvider, ConfigModule storageProvider, ValueSupplier settingsProvider, LoggingModule configProvider, Provider contextProvider, Provider handlerProvider, Provider schedulerProvider, Provider clockProvider, Provider cacheProvider, RuntimeModule dataProvider, Provider runtimeProvider, NetworkModule serviceProvider, AppModule taskProvider, Provider logProvider, Provider sharedProvider, Provider jobProvider) {
    	this.mode = 0;
    	this.source = source;
    	this.executorProvider = executorProvider;
    	this.pollProvider = pollProvider;
    	this.sessionProvider = sessionProvider;
    	this.storageProvider = storageProvider;
    	this.settingsProvider = settingsProvider;
    	this.configProvider = configProvider;
    	this.contextProvider = contextProvider;
    	this.handlerProvider = handlerProvider;
    	this.schedulerProvider = schedulerProvider;
    	this.clockProvider = clockProvider;
    	this.cacheProvider = cacheProvider;
    	this.dataProvider = dataProvider;
    	this.runtimeProvider = runtimeProvider;
    	this.serviceProvider = serviceProvider;
    	this.taskProvider = taskProvider;
    	this.logProvider = logProvider;
    	this.sharedProvider = sharedProvider;
    	this.jobProvider = jobProvider;
  	}

  	/**
  	 * Resolves twenty dependencies in a fixed order and passes them to the ServiceComponent
  	 * constructor. Its casts match the first constructor's argument types, so it fits mode-1
  	 * instances, which is how get() calls it.
  	 */
  	public ServiceComponent buildComponent() {
    	Context context = (Context) contextProvider.get();
    	SettingsStore settingsStore = (SettingsStore) executorProvider.get();
    	AppConfig appConfig = (AppConfig) settingsProvider.get();
    	// configProvider and source hold modules here, so each call gets a new NetworkClient and
    	// EventSource from create() rather than from a supplier.
    	NetworkClient networkClient = ((NetworkModule) configProvider).create();
    	ClockModule clockModule = (ClockModule) runtimeProvider;
    	ClockHolder clockHolder = clockModule.clock;
    	ClockSource clockSource = ClockModule.clockSource();
    	ScheduleConfig scheduleConfig = (ScheduleConfig) handlerProvider.get();
    	// The runtime flag is a fixed constant, not a supplied value.
    	RuntimeFlag runtimeFlag = RuntimeFlags.DEFAULT;
    	Checks.checkNotNull(runtimeFlag);
    	EventSource eventSource = ((ServicesModule) source).create();
    	LogSink logSink = (LogSink) schedulerProvider.get();
    	StorageHandle storageHandle = (StorageHandle) clockProvider.get();
    	ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) serviceProvider.get();
    	TaskRunner taskRunner = (TaskRunner) taskProvider.get();
    	JobScheduler jobScheduler = (JobScheduler) jobProvider.get();
    	CacheStore cacheStore = (CacheStore) pollProvider.get();
    	PollHandler pollHandler = (PollHandler) cacheProvider.get();
    	SessionHandle sessionHandle = (SessionHandle) sessionProvider.get();
    	SharedStore sharedStore = (SharedStore) storageProvider.get();
    	DataStore dataStore = (DataStore) logProvider.get();
    	SourceHandle sourceHandle = (SourceHandle) sharedProvider.get();
    	NsHandle nsHandle = (NsHandle) dataProvider.get();
    	ServiceComponent serviceComponent = new ServiceComponent(context, settingsStore, appConfig, networkClient, clockSource, scheduleConfig, runtimeFlag, eventSource, logSink, storageHandle, scheduledExecutorService, taskRunner, jobScheduler, cacheStore, pollHandler, sessionHandle, sharedStore, dataStore, sourceHandle, nsHandle);
    	return serviceComponent;
  	}

  	@Override
  	public final Object get() {
    	switch (mode) {
      	case 0: {
        	// In mode 0, the modules stored in source, pollProvider and storageProvider build
        	// their handles through create(), while the plain suppliers are read through get().
        	SettingsHandle settingsHandle = ((ContextModule) source).create();
        	Executor executor = (Executor) executorProvider.get();
        	SchedulerHandle schedulerHandle = ((ExecutorModule) pollProvider).create();
        	CacheHandle cacheHandle = ((CacheHandle) ((Producer) sessionProvider).get());
        	ConfigHandle configHandle = ((ConfigModule) storageProvider).create();
        	LoggerHandle loggerHandle = (LoggerHandle) settingsProvider.get();
        	// The logging delegate is read directly from the module's holder field rather than
        	// through a supplier, and it is passed to checkNotNull before it is used.
        	LogSinkHandle delegate = (LogSinkHandle) ((LoggingModule) configProvider).holder.delegate;
        	Checks.checkNotNull(delegate);
        	// These five fields are passed on wrapped by Provider.lazy instead of being read, so
        	// this method never calls get() on them.
        	LazyProvider lazy = Provider.lazy(contextProvider);
        	LazyProvider lazy0 = Provider.lazy(handlerProvider);
        	LazyProvider lazy1 = Provider.lazy(schedulerProvider);
        	LazyProvider lazy2 = Provider.lazy(clockProvider);
        	LazyProvider lazy3 = Provider.lazy(cacheProvider);
        	// The app identity is built from the RuntimeModule's own nested parts: a Context from
        	// its AppModule, plus the name of the object its settings module creates.
        	RuntimeModule runtimeModule = (RuntimeModule) dataProvider;
        	AppModule appModule = (AppModule) runtimeModule.appModule;
        	Context context = appModule.create();
        	String name = runtimeModule.settings.create().name;
        	AppIdentity appIdentity = new AppIdentity(context, name);
        	AppConfig appConfig = (AppConfig) runtimeProvider.get();
        	NetworkClient networkClient = ((NetworkModule) serviceProvider).create();
        	Context appContext = ((AppModule) taskProvider).create();
        	Prefs prefs = (Prefs) logProvider.get();
        	UserSettings userSettings = (UserSettings) ((Provider) sharedProvider).get();
        	Timers timers = (Timers) jobProvider.get();
        	ServiceBundle serviceBundle = new ServiceBundle(settingsHandle, executor, schedulerHandle, cacheHandle, configHandle, loggerHandle, delegate, lazy, lazy0, lazy1, lazy2, lazy3, appIdentity, appConfig, networkClient, appContext, prefs, userSettings);
        	return serviceBundle;
      	}
      	// Any mode other than 0 builds the component; only the first constructor sets such a value
      	// (1).
      	default:
        	return buildComponent();
    	}
  	}
}
