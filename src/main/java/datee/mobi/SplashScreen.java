/*
 * Runs the launch screen that prepares app-wide state. It stores a profile deep link in
 * DateeUtils.pendingText and may finish itself when another task is found. It measures the status
 * and navigation bar heights into DateeUtils fields that other screens use for their cutout
 * blocks. It starts ads initialization, using AdsInitializer's state flags so that only the first
 * caller starts it. It then registers an HTTP request receiver, sets the static application
 * contexts, calls Membership.setup, listens for DateeServiceResponse and starts ConfigTask.
 */
package datee.mobi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;

import app.datee.core.SettingsStore;

import com.facebook.ads.AudienceNetworkAds;

import java.util.WeakHashMap;

import unnamed.AdsInitializer;
import unnamed.ViewSupport;
import unnamed.StringUtils;
import unnamed.FlagDefinition;
import unnamed.AdKind;
import unnamed.DateeUtils;
import unnamed.DisplayCutouts;
import unnamed.Membership;
import unnamed.AdsLog;
import unnamed.AdPreloader;
import unnamed.DateeBroadcastReceiver;
import unnamed.InitCallback;
import unnamed.AdsRegistry;
import unnamed.AdsFlags;
import unnamed.InitRunner;
import unnamed.ScrollListener3;
import unnamed.AdapterRegistry;
import unnamed.AdsExecutors;
import unnamed.SettingManager;
import unnamed.QueryBuilder;
import unnamed.InitListener;
import unnamed.InsetsSupport;
import unnamed.ConfigTask;
import unnamed.Activity2;
import unnamed.LocalBroadcaster;
import unnamed.InitSwitches;
import unnamed.HttpRequestHandler;

public class SplashScreen extends Activity2 {

    public static final int DEFAULT_VALUE = 0;
    private static LocalBroadcaster httpReceiverBus = null;
    public boolean destroyed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle deep links:
        Intent intent = getIntent();
        // Cleared on every launch, so only a link carried by this intent can set it.
        DateeUtils.pendingText = "";
        if (intent != null) {
            Uri data = intent.getData();
            String dataString = (data != null ? data.getPath() : "").trim();
            dataString = StringUtils.strip(dataString, "/");
            // Example: after slashes are stripped, x9abc/photos loses its x9 prefix and keeps its
            // first segment, giving open_user_profile::abc. A bare x9 leaves an empty id and no
            // pending text.
            if (dataString.startsWith("x9")) {
                dataString = dataString.replaceFirst("^x9", "");
                String openUserId = dataString.split("/")[0];
                if (!"".equals(openUserId)) {
                    DateeUtils.pendingText = QueryBuilder.join("open_user_profile::", openUserId);
                }
            }
        }

        // Close instance
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Finds the first task whose base activity is not this class. For that task it broadcasts
        // ExternalDataReceived when a link is pending, then finishes this instance. On current
        // Android, getRunningTasks reports only the caller's own tasks.
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if (getClass().getName().equalsIgnoreCase(task.baseActivity.getClassName())) {
                continue;
            }
            if (!"".equals(DateeUtils.pendingText)) {
                Intent newIntent = new Intent("ExternalDataReceived");
                LocalBroadcaster.getInstance(SplashScreen.this).sendBroadcast(newIntent);
            }
            // This instance finishes here and skips the setup below.
            finish();
            return;
        }

        // Set layout
        setContentView(R.layout.splash_screen);
        DateeUtils.initScreenAndFonts(SplashScreen.this);

        // Compute cutout window sizes
        Context applicationContext = getApplicationContext();
        Resources resources = applicationContext.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the stored value is
        // then left unchanged.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            DateeUtils.retryCount = resources.getDimensionPixelSize(resourceId);
        }
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            DateeUtils.errorCount = resources.getDimensionPixelSize(resourceId);
        }
        DateeUtils.visibleCount = DateeUtils.retryCount;
        Math.floor(DateeUtils.retryCount / DateeUtils.displayDensity + 0.5d);
        DateeUtils.unreadCount = DateeUtils.errorCount;
        // flagCount is the status bar height in dp, rounded to the nearest whole number. Example:
        // 63 px at density 2.75 gives floor(22.91 + 0.5) = 23.
        DateeUtils.flagCount = (int) Math.floor(DateeUtils.unreadCount / DateeUtils.displayDensity + 0.5d);

        // Adjust window following window inset changes
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);
        // Display cutouts exist from API level 28. Below it, only the bar heights measured above
        // are used.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            DisplayCutouts.configure(layoutParams);
            View decorView = getWindow().getDecorView();
            ScrollListener3 listener = new ScrollListener3(27, this);
            WeakHashMap weakMap = ViewSupport.viewMap;
            InsetsSupport.setInsetsListener(decorView, listener);
        }

        // Start ad manager initialization
        InitListener initializationListener = new InitListener();
        AdsInitializer mobileAds = AdsInitializer.getInstance();
        boolean startInitialization = false;
        // Three cases under stateLock. If initialization is already running, the listener is
        // queued. If it is already done, notifyInitialized runs and the listener is never added.
        // Otherwise this call sets initializing, so it is the only caller that starts the work.
        synchronized (mobileAds.stateLock) {
            if (mobileAds.initializing) {
                mobileAds.listeners.add(initializationListener);
            } else if (mobileAds.initialized) {
                mobileAds.notifyInitialized();
            } else {
                mobileAds.initializing = true;
                mobileAds.listeners.add(initializationListener);
                startInitialization = true;
            }
        }
        if (startInitialization) {
            // The start runs outside stateLock. Later callers see initializing and only queue
            // their listener, without taking settingLock.
            synchronized (mobileAds.settingLock) {
                try {
                    mobileAds.connect(SplashScreen.this);
                    SettingManager settingManager = mobileAds.settingManager;
                    if (settingManager != null) {
                        settingManager.setInitListener(new InitCallback(1, mobileAds));
                        mobileAds.settingManager.setAdapterRegistry(new AdapterRegistry());
                    }
                    mobileAds.config.getClass();
                    mobileAds.config.getClass();
                } catch (RemoteException e) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", e);
                }
                SplashScreen splashScreen = SplashScreen.this;
                AdsFlags.init(splashScreen);
                boolean startedInBackground = false;
                // Initialization runs on the background executor when bgThreadSwitch and the
                // backgroundInit flag are both on. Otherwise it runs on the pool executor when
                // poolSwitch and that flag are on. Otherwise initializeNow runs it on this thread.
                if (((Boolean) InitSwitches.bgThreadSwitch.value()).booleanValue()) {
                    FlagDefinition flag = AdsFlags.backgroundInit;
                    AdsRegistry registry = AdsRegistry.INSTANCE;
                    if (((Boolean) registry.flags.read(flag)).booleanValue()) {
                        AdsLog.info("Initializing on bg thread");
                        AdsExecutors.background.execute((Runnable) new InitRunner(mobileAds, 1));
                        startedInBackground = true;
                    }
                }
                if (!startedInBackground) {
                    if (((Boolean) InitSwitches.poolSwitch.value()).booleanValue()) {
                        FlagDefinition flag2 = AdsFlags.backgroundInit;
                        AdsRegistry registry2 = AdsRegistry.INSTANCE;
                        if (((Boolean) registry2.flags.read(flag2)).booleanValue()) {
                            AdsExecutors.pool.execute((Runnable) new InitRunner(mobileAds, 0));
                        } else {
                            AdsLog.info("Initializing on calling thread");
                            mobileAds.initializeNow();
                        }
                    } else {
                        AdsLog.info("Initializing on calling thread");
                        mobileAds.initializeNow();
                    }
                }
                // Only the caller that started initialization creates the interstitial, rewarded
                // and app-open preloaders.
                AdKind interstitialAdType = AdKind.INTERSTITIAL;
                mobileAds.interstitialPreloader = new AdPreloader(SplashScreen.this, interstitialAdType);
                AdKind rewardedAdType = AdKind.REWARDED;
                mobileAds.rewardedPreloader = new AdPreloader(SplashScreen.this, rewardedAdType);
                AdKind appOpenAdType = AdKind.APP_OPEN_AD;
                mobileAds.appOpenPreloader = new AdPreloader(SplashScreen.this, appOpenAdType);
            }
        }

        // Initialize audience network:
        AudienceNetworkAds.initialize(this);

        // Handle HTTP requests
        applicationContext = getApplicationContext();
        // The handler gets its application context after the receiver is built but before it is
        // registered.
        IntentFilter filter;
        LocalBroadcaster httpBus = LocalBroadcaster.getInstance(applicationContext);
        // One HTTP receiver for each broadcaster: a later start in the same process adds none.
        if (httpReceiverBus != httpBus) {
            HttpRequestHandler dateeDownloadManager = new HttpRequestHandler();
            DateeBroadcastReceiver dateeHttpReceiver = new DateeBroadcastReceiver(3, dateeDownloadManager);
            dateeDownloadManager.context = applicationContext;
            filter = new IntentFilter();
            filter.addAction("DateeHttpRequest");
            // onDestroy unregisters only serviceReceiver, not this receiver.
            httpBus.registerReceiver(dateeHttpReceiver, filter);
            httpReceiverBus = httpBus;
        }
        // Profile info and photos are uploaded from now on.
        DateeUtils.uploadsEnabled = true;

        // Initialize app static variables:
        int initState = DateeUtils.initFlag;
        // Both static contexts are set before Membership.setup runs. SendFlowers.queryProducts
        // later reads Membership.appContext.
        SettingsStore.appContext = getApplicationContext();
        Membership.appContext = getApplicationContext();

        // Set up membership data
        Membership.setup(this);

        // Start listening to server responses
        filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        LocalBroadcaster.getInstance(SplashScreen.this).registerReceiver(serviceReceiver, filter);

        // Start startup task
        ConfigTask configTask = new ConfigTask(2, this);
        // Started last, after every receiver and static field above is in place.
        configTask.execute(new Void[0]);

    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        LocalBroadcaster.getInstance(SplashScreen.this).unregisterReceiver(serviceReceiver);
        super.onDestroy();
    }

    /**
     * Built at construction, so it exists when onCreate registers it and when onDestroy
     * unregisters it.
     */
    public final DateeBroadcastReceiver serviceReceiver = new DateeBroadcastReceiver(23, this);

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // Set fullscreen
        DateeUtils.hideSystemUi(this);
    }
}
