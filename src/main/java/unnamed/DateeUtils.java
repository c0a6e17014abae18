/*
 * Holds the app's process-wide state in public static fields (login and session values, profile
 * fields, like, skip and match maps, timestamps, typefaces, screen metrics) and the static helpers
 * that read and change it. loadPreferences fills this state at startup from SharedPreferences and
 * SettingsStore files. saveSharedPrefs writes the SharedPreferences part back, and clearSession
 * resets the state at logout and opens LoginScreen. Server work is requested by local broadcasts
 * of DateeHttpRequest intents with a requestType, a paramStr and a requestId from the shared
 * requestCounter. Profile data travels as lines of "key-:!:-value"; cached records of other users
 * are "-:#:-"-joined parts whose ninth part is a decimal bit mask.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.datee.core.SettingsStore;
import app.datee.core.SettingsStore.SettingsFile;

import datee.mobi.Datee;
import datee.mobi.FrontPage;
import datee.mobi.InactiveDating;
import datee.mobi.IncompleteProfile;
import datee.mobi.LoginScreen;
import datee.mobi.SendFlowers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Declared abstract and made only of static members, so the app uses this state through the class
 * itself. No field is volatile, and the synchronized blocks on likesMap, messagingTimestamps and
 * profileFields are the only locking in this class.
 */
public abstract class DateeUtils {
    /**
     * Default longitude used until a location arrives. With latitude's default it is a non-zero
     * point, so hasValidLocation then depends only on locationMode being 1.
     */
    public static double longitude = -73.94D;
    public static int sharedCount;
    public static long sharedTimestamp;
    public static Bitmap placeholderBitmap;
    public static int stateValue;
    public static int stateIndex;
    public static int stateOffset;
    public static int stateLimit;
    public static int stateFlags;
    public static boolean stateFlag;
    /**
     * Screen size in px, starting at 1. initScreenAndFonts overwrites the width with the shorter
     * side and the height with the longer side, and sets screenHeightDp to the height divided by
     * displayDensity, which dpToPx also reads.
     */
    public static int screenWidth = 1;
    public static int screenHeight = 1;
    public static int screenHeightDp = 1;
    public static double displayDensity = 1.0D;
    public static String statusText = "";
    public static boolean syncFlag;
    public static String searchFiltering = "";
    public static int selectionIndex;
    public static boolean profileSavePending;
    public static long profileSaveTimestamp;
    public static boolean uiFlag;
    public static boolean listFlag;
    public static boolean chatFlag;
    /**
     * Each request takes the next value by pre-increment and sends it as requestId; the increment
     * is not synchronized.
     */
    public static int requestCounter;
    /**
     * uploadProfileInfo and uploadProfilePhoto return at once while this is false.
     */
    public static boolean uploadsEnabled;
    public static long lastSyncTime;
    public static long syncEndTime;
    public static long lastCheckTime;
    public static long lastRefreshTime;
    public static long lastUpdateTime;
    public static String statusMessage = "";
    public static boolean versionFlag;
    public static float minVersion;
    public static long lastMinVersionCheck;
    public static int locationMode;
    public static double latitude = 40.73D;
    public static final HashMap pendingMap = new HashMap<>();
    public static boolean syncEnabled = false;
    public static final ArrayList pendingList = new ArrayList<>();
    public static int pendingTotal = 0;
    public static final int maxBitmapSize = 1024;
    public static boolean loadedFromPrefs = false;
    public static boolean loadedAll = false;
    public static boolean performedSingleLocationRefresh = false;
    public static final String prefsName = "DateePreferences";
    /**
     * Login state persisted by saveSharedPrefs and restored by loadPreferences. loginType 1 needs
     * username and password, loginType 2 needs googleId (see hasLoginCredentials), and hasSession
     * needs both sessionId and userId non-empty.
     */
    public static String username = "";
    public static String password = "";
    public static String googleId = "";
    public static String sessionId = "";
    public static String userId = "";
    public static String deviceId = "";
    public static long lastLoginTimestamp = 0L;
    /**
     * Profile key to value; parseProfileInfo rebuilds it from "key-:!:-value" lines, and
     * clearSession replaces it with a new map.
     */
    public static HashMap<String, String> profileFields = new HashMap<>();
    public static final int codeAlpha = 675417981;
    public static final int codeBeta = 490562811;
    public static final int codeGamma = 490562983;
    public static final int codeDelta = 671792334;
    public static final int codeEpsilon = 378923783;
    public static int noExplicitPicsCount = 0;
    public static String ipAddress = "";
    public static long ipAddressFetchTime = 0L;
    public static long deviceIdUpdateTime = 0L;
    public static long deviceIdCheckTime = 0L;
    public static long deviceLocationUpdateTime = 0L;
    public static long lastActivityTime = 0L;
    public static long lastPollTime = -1L;
    public static long sessionStartTime = 0L;
    public static long sessionSyncTime = 0L;
    public static final ArrayList recentLikes = new ArrayList<>();
    public static final HashMap likedMap = new HashMap<>();
    /**
     * Other user id to the like time in epoch seconds, held as a String; the writes in this class
     * hold this map's lock, and SettingsStore.saveLikes persists it.
     */
    public static final HashMap likesMap = new HashMap<>();
    /**
     * skipsMap, newLikesMap, matchedFansMap and skippedFansMap map other user id to epoch seconds
     * as Long; loadPreferences fills them from "::"-separated "id_seconds" entries.
     */
    public static final HashMap skipsMap = new HashMap<>();
    public static final HashMap newLikesMap = new HashMap<>();
    public static final ArrayList newMatches = new ArrayList<>();
    public static final HashMap matchedFansMap = new HashMap<>();
    public static final HashMap skippedFansMap = new HashMap<>();
    public static final ArrayList reviewedNewMatches = new ArrayList<>();
    public static final HashMap profileCache = new HashMap<>();
    public static final HashMap otherProfiles = new HashMap<>();
    /**
     * Cached records of other users in the "-:#:-" form that buildOtherRecord produces, with
     * "user_id:<id>" first and a decimal bit mask ninth (see hasFlag and setFlag);
     * uploadCachedOthers sends them newline-joined.
     */
    public static final ArrayList<String> cachedOthers = new ArrayList<>();
    public static boolean howToShown = false;
    /**
     * Capacity of likedGalleryPhotos, which loadPreferences fills from "##"-separated photo names.
     */
    public static final int maxRecentLikes = 250;
    public static final BoundedCache likedGalleryPhotos = new BoundedCache(250, 0);
    public static boolean cacheOthersPending = false;
    public static boolean othersCacheLoaded = false;
    public static long othersCacheTime = 0L;
    public static boolean emailValidated = false;
    public static long lastNotificationTime = -1L;
    public static long lastBadgeTime = -1L;
    public static long pushPermissionRequestTime = 0L;
    public static int pushPermissionRequestCount = 0;
    /**
     * Image hosts separated by "::". getImageServer and buildImageUrl pick one by numeric user id
     * modulo the host count, and loadPreferences replaces this list with a stored one only when
     * that one contains a dot.
     */
    public static String imgServerIpList = "im1.images.example::im2.images.example::im3.images.example::im4.images.example::im5.images.example::im6.images.example::im7.images.example::im8.images.example::im9.images.example::im10.images.example::im11.images.example::im12.images.example::im13.images.example::im14.images.example::im15.images.example::im16.images.example::im17.images.example::im18.images.example::im19.images.example::im20.images.example";
    public static long imgServerListFetchTime = -1L;
    public static Typeface fontRegular = null;
    public static Typeface fontSolid = null;
    public static Typeface fontBrands = null;
    public static Typeface fontFiveRegular = null;
    public static Typeface fontFiveSolid = null;
    public static Typeface fontFiveBrands = null;
    public static Typeface fontMaterialIcons = null;
    public static Typeface fontMaterialOutlined = null;
    public static Typeface fontMaterialRound = null;
    public static Typeface fontMaterialSharp = null;
    public static Typeface fontMaterialTwoTone = null;
    public static Typeface fontSansSerif = null;
    public static Typeface fontSansSerifLight = null;
    public static Typeface fontSansSerifMedium = null;
    public static boolean selfPhotoExists = false;
    public static boolean profileLoaded = false;
    public static final int colorPrimaryId = 3518911;
    public static final int colorSecondaryId = 4796631;
    public static final String serverDomain = "service.example";
    public static final String statsHost = "stats.example";
    // Scheme and host (e.g. http://127.0.0.1:8080) that replace those of every request URL, from
    // the system property "datee.server"; empty keeps the addresses written in the code.
    public static String serverUrl = System.getProperty("datee.server", "");
    public static String searchStartingPoint = "";
    public static final int requestLogin = 9001;
    public static final int requestSaveProfile = 9002;
    public static final int requestSavePhoto = 9003;
    public static final int requestCacheOthers = 9004;
    public static final int requestUpdateDevice = 9005;
    public static final int requestUpdateLocation = 9006;
    public static final int requestSendMessage = 9007;
    public static final int alertRequestCode = 9008;
    public static final int subscriptionRequestCode = 9009;
    public static final int requestHowTo = 9010;
    public static final int requestMyGallery = 9011;
    public static final int requestNewMatch = 9012;
    public static final int requestPhotoFeed = 9013;
    // Window bars measured by SplashScreen: navigation bar and status bar heights in px, the same
    // as bottom (visibleCount) and top (unreadCount) cutout heights, and the status bar in dp.
    public static int retryCount;
    public static int errorCount;
    public static int visibleCount;
    public static int unreadCount;
    public static int flagCount;
    public static int initFlag;
    // Deep link waiting for FrontPage, e.g. "open_user_profile::<id>".
    public static String pendingText = "";
    public static String googleLoginRequestId = "";
    public static boolean canSync;
    public static boolean billingBusy;
    public static boolean fetchingOthers;
    public static boolean lastPostSucceeded;
    public static boolean locationFixed;
    public static boolean locationPending;
    public static boolean newMatchShowing;
    public static boolean pendingFlag;
    public static boolean pushPermissionHidden;
    public static boolean profileInfoCached;
    public static boolean profilePhotoCached;
    public static boolean profileChangePending;
    public static boolean profileInfoUpdated;
    public static boolean profilePhotoUpdated;
    public static boolean requestInProgress;
    public static boolean uploadInProgress;
    public static boolean saveInProgress;
    public static long lastActiveDatingCheckTime;
    public static long lastContactsFetchTime;
    public static long lastFetchOthersTime;
    public static long lastFetchTime;
    public static long lastLikesSyncTime;
    public static long lastSkipsSyncTime;
    public static long lastNewMatchesSyncTime;
    public static long lastFansMatchedSyncTime;
    public static long lastFansSkippedSyncTime;
    public static long lastLocationTime;
    public static long lastRatingPromptTime;
    public static long lastResendTime;
    public static long likesInfoFetchTime;
    public static long likesInfoRequestTime;
    public static long likesTimestamp;
    public static long likesRefreshTimestamp;
    public static long recentMessagesTime;
    public static long registrationTime;
    public static long serverTimestamp = -1L;
    public static String lastContactsText = "";
    public static String likesInfoText = "";
    public static String topTodayText = "";
    public static String freeMessageTimes = "";
    public static String requestPrefix = "";
    public static final HashMap matchTimestamps = new HashMap<>();
    public static final HashMap pendingReverseLikes = new HashMap<>();
    public static final HashMap topTodayInfoMap = new HashMap<>();
    public static final HashMap recentMessages = new HashMap<>();
    public static long latestMessagesTime = 0L;
    public static long latestMessagesCheckTime = 0L;
    public static String statusLine = "";
    public static String statusDetail = "";
    public static final int maxRecentItems = 100;
    public static final BoundedCache recentItemsCache = new BoundedCache(100, 1);
    public static String recentItemsText = "";
    public static final int maxLikes = 100;
    public static final BoundedCache likesCache = new BoundedCache(100, 2);
    public static long interstitialShownTime = 0L;
    public static int pagesChanged = 0;
    public static String icebreakerList = "";
    public static final String recordSeparator = "_#_";
    public static final int maxPhotos = 10;
    // Users offered on the daily-hi screen, each "userId::hexDetails".
    public static final ArrayList<String> dailyHiUsers = new ArrayList<>();
    public static boolean profileInfoLoaded = false;
    public static String rateLimitLog = "";
    public static int rateLimitCount = 0;
    public static long rateLimitTime = 0L;
    public static boolean checkedOncePhotoGallery = false;
    public static boolean checkedOnceMyGallery = false;
    public static boolean checkedOnceGlobalChat = false;
    public static boolean checkedOncePopularToday = false;
    public static final Pattern emptyPattern = Pattern.compile("");
    /**
     * 1 for username/password login, 2 for Google login. saveSharedPrefs stores it through
     * QueryBuilder.enumOrdinal, and loadPreferences maps the stored ordinal back, falling back to
     * 1.
     */
    public static int loginType = 1;
    public static String promptText = "";
    /**
     * recentLikesBuffer is capped at 200 entries by the static block. recentLikesQueue holds
     * recent likes as TimedEntry values; its cap is set to 50 there and later to 25 or 50 by
     * parseProfileInfo.
     */
    public static final LimitedQueue recentLikesBuffer;
    public static final int likesLimitSmall = 25;
    public static final int likesLimitLarge = 50;
    public static final LimitedQueue recentLikesQueue;
    public static BillingSession sessionRef = null;
    public static long sessionCheckTime = 0L;
    public static long sessionRefreshTime = 0L;
    public static boolean sessionActive = false;
    public static final int defaultCode = 6511;
    public static final String sessionText = "";
    public static boolean activeDating = true;
    /**
     * Age limit for the photo cache: 345600 s is 4 days. loadPreferences runs a cleanup when the
     * last one is older than this, and deleteOldFiles removes files older than this.
     */
    public static final long cacheMaxAgeSeconds = 345600L;
    public static final HashMap<String, ArrayList<RecentEntry>> photoCacheMap = new HashMap<>();
    public static final HashMap messagingTimestamps = new HashMap<>();
    public static int startCount = 0;
    public static int lastRatingType = 0;
    public static int lastRatingVersion = 0;
    public static long lastRatingMilli = 0L;
    public static long lastRatingTime = 0L;
    public static long lastIcebreakerTime = 0L;
    public static final String appStoreUrl = "https://itunes.apple.com/us/app/idAPP_ID_PLACEHOLDER?mt=8";
    /**
     * Upper-case digits, so hexEncode output is upper-case, e.g. "é" becomes "C3A9".
     */
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static final String icebreakerPrompts = "How are you doing today?\nWho\u2019s your hero?\u00a0\nWhat always makes you laugh?\u00a0\nWhat do you love doing?\u00a0\nWhat\u2019s your favorite animal?\nWhat\u2019s your favorite book?\nWhat is your favorite movie?\nWhat\u2019s your favorite holiday?\nWhat\u2019s your favorite app on your phone?\nWhat\u2019s your favorite meal to cook?\nIf you were a color, which would you be?\nWhat superpower would you like to have?\nHow would your friends describe you?\nHave you ever done something on your bucket list?\nIf you had to teach a class on one thing what would it be?\nWhat\u2019s your favorite thing to do outside?\nWhat\u2019s your favorite indoor activity?\nIf you had 25 hours in a day, what would you do with the extra hour?\nWhat\u2019s your most-used emoji?\nWhat\u2019s your go-to karaoke song?\nWhat\u2019s the weirdest thing you\u2019ve ever eaten?\nWould you rather travel back in time to meet your ancestors, or to the future to meet your descendants?\nIf you could be an animal, what would you be?\nHow would you spend one million dollars?\nHow was your weekend?\nWhat movie made you laugh the hardest?\nWould you rather be a tiger or a hummingbird?\nWhat would you choose as your top 5 songs of all time?\nWhat would your superhero costume look like?\nIf you had to choose one car to drive forever, what would you pick?\nIf you could keep only one appliance in your house, which one would you choose?\nWhat was the strangest non-scary dream you ever had?\u00a0\nWould you rather be an Olympic gold medallist or an astronaut?\nWhat was the first thing you thought about when you woke up this morning?\nIf you could have credit for any invention in history, what would you choose?\nIf you were a refrigerator, what item would you hate holding?\nDo you love or hate classical music?\nDo you care about your zodiac sign?\nWhat is the strangest thing you\u2019ve ever forgotten?\nDo you collect anything?\nAgree or disagree: butter makes everything more delicious?\nWhat do you think about when you\u2019re driving?";

    static {
        // The caps are set after construction, so both queues are built here: 200 for
        // recentLikesBuffer, and max(25, 50) = 50 for recentLikesQueue, which is the larger of the
        // two limits parseProfileInfo can choose.
        LimitedQueue buffer = new LimitedQueue(1);
        buffer.maxSize = 200;
        recentLikesBuffer = buffer;
        int queueLimit = Math.max(likesLimitSmall, likesLimitLarge);
        LimitedQueue queue = new LimitedQueue(0);
        queue.maxSize = queueLimit;
        recentLikesQueue = queue;
    }

    // Sub-directory of the photo cache for a user: "<id % 100>/<id>".
    public static String formatExpiryPrefix(String path) {
        // Non-numeric or negative ids clamp to 0 and give "0/0". For example, "12345" gives
        // "45/12345", which spreads users over 100 folders.
        int number = parseIntClamped(0, 0, Integer.MAX_VALUE, path);
        return number % 100 + "/" + number;
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding (mode 1 is ENCRYPT_MODE). The key is the first 16
     * characters of decodeXorBase64 applied to config strings 4, 6 and 5 joined in that order. The
     * IV is decodeXorBase64 of strings 10 and 9; both key and IV are taken as UTF-8 bytes. The
     * ciphertext is Base64-encoded with flag 0 (DEFAULT, which wraps lines), and that whole text,
     * line breaks included, is then hex-encoded. Exceptions inside the try return an empty string.
     */
    public static String encryptAes(String value) {
        String key = decodeXorBase64(lookupConfigString(4) + lookupConfigString(6) + lookupConfigString(5)).substring(0, 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec spec = new IvParameterSpec(
                    decodeXorBase64(lookupConfigString(10).concat(lookupConfigString(9))).getBytes("UTF8"));
            cipher.init(1, new SecretKeySpec(key.getBytes("UTF8"), "AES"), spec);
            return hexEncode(Base64.encodeToString(cipher.doFinal(value.getBytes("UTF8")), 0));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Inverse of hexEncode: pairs of hex digits become bytes read as UTF-8, e.g. "4869" gives
     * "Hi". Odd length returns an empty string at once, and bad digits or any decoding error also
     * return empty, so callers can't tell failure from empty input.
     */
    public static String hexDecode(String value) {
        if (value.length() % 2 != 0) {
            return "";
        }
        try {
            return new String(org.apache.commons.codec.binary.Hex.decodeHex(value.toCharArray()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Flag 4 is SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar; the action bar is also
     * hidden when the activity has one.
     */
    public static void hideSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(4);
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    // Takes the top and bottom cutout heights from the window's current insets.
    public static void updateCutoutHeights(Activity activity) {
        // getRootWindowInsets is null until the decor view is attached, and then the old values
        // stay. The system window insets read here are the full top and bottom insets, with status
        // and navigation bars included.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            unreadCount = insets.getSystemWindowInsetTop();
            visibleCount = insets.getSystemWindowInsetBottom();
        }
    }

    // Size in px of the display part the app draws in, without the navigation bar.
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    // Size in px of the whole display.
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    // Size of the navigation bar: the strip of the screen the display size leaves out, e.g.
    // 1080 x 126 along the bottom; 0 x 0 without one.
    public static Point getNavigationBarSize(Activity activity) {
        Point display = getDisplaySize(activity);
        Point screen = getScreenSize(activity);
        // Width is checked first, so a side bar in landscape reports its own width and the display
        // height, e.g. 126 x 1080.
        if (display.x < screen.x) {
            return new Point(screen.x - display.x, display.y);
        }
        if (display.y < screen.y) {
            return new Point(display.x, screen.y - display.y);
        }
        return new Point();
    }

    /**
     * Hides the soft keyboard using the focused view's window token. Without a focused view, a new
     * unattached View stands in, and its token is null; flag 0 sets no hide conditions.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        View currFocus = activity.getCurrentFocus();
        imm.hideSoftInputFromWindow((currFocus == null ? new View(activity) : currFocus).getWindowToken(), 0);
    }

    /**
     * Checks setup steps in order, from index 1 up to but not including the length of
     * QueryBuilder.enumValues(7). Each index is mapped to a step id by IntentFactory.stepForIndex,
     * and the first step that isStepDone rejects is returned. When all pass it returns 1, which
     * isProfileComplete reads as complete.
     */
    public static int getFirstIncompleteStep(Activity activity) {
        for (int index = 1; index < QueryBuilder.enumValues(7).length; index++) {
            int step = IntentFactory.stepForIndex(index);
            if (!isStepDone(step, activity)) {
                return step;
            }
        }
        return 1;
    }

    /**
     * Records screen size and density, then creates typefaces. API 30 and later read the current
     * window bounds; older releases read the default display metrics.
     */
    public static void initScreenAndFonts(Activity2 activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowM = activity.getWindowManager().getCurrentWindowMetrics();
            screenWidth = windowM.getBounds().width();
            screenHeight = windowM.getBounds().height();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        int width = screenWidth;
        int height = screenHeight;
        // The swap makes width the shorter side whatever the orientation. A 2400 x 1080 landscape
        // reading becomes width 1080 and height 2400, and at density 2.625 screenHeightDp is
        // (int)(2400 / 2.625) = 914.
        if (width > height) {
            screenWidth = height;
            screenHeight = width;
        }
        double density = displayDensity = activity.getResources().getDisplayMetrics().density;
        screenHeightDp = (int) (screenHeight / density);
        // Each typeface is created only while its field is null, so repeated calls from several
        // activities reuse the first instances. A missing asset makes createFromAsset throw, which
        // stops the loads after it.
        if (fontBrands == null) {
            fontBrands = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-brands-400.ttf");
        }
        if (fontRegular == null) {
            fontRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-regular-400.ttf");
        }
        if (fontSolid == null) {
            fontSolid = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-solid-900.ttf");
        }
        if (fontFiveSolid == null) {
            fontFiveSolid = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-solid-900.otf");
        }
        if (fontFiveRegular == null) {
            fontFiveRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-regular-400.otf");
        }
        if (fontFiveBrands == null) {
            fontFiveBrands = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-brands-400.otf");
        }
        if (fontMaterialIcons == null) {
            fontMaterialIcons = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIcons-Regular.ttf");
        }
        if (fontMaterialOutlined == null) {
            fontMaterialOutlined = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsOutlined-Regular.otf");
        }
        if (fontMaterialRound == null) {
            fontMaterialRound = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsRound-Regular.otf");
        }
        if (fontMaterialSharp == null) {
            fontMaterialSharp = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsSharp-Regular.otf");
        }
        if (fontMaterialTwoTone == null) {
            fontMaterialTwoTone = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsTwoTone-Regular.otf");
        }
        if (fontSansSerifLight == null) {
            fontSansSerifLight = Typeface.create("sans-serif-light", 0);
        }
        if (fontSansSerif == null) {
            fontSansSerif = Typeface.create("sans-serif", 0);
        }
        if (fontSansSerifMedium == null) {
            fontSansSerifMedium = Typeface.create("sans-serif-medium", 0);
        }
        app.datee.core.DateeUtils.initDisplayMetrics(activity);
    }

    /**
     * Substring test on ":" + values joined by "::" + ":", so ["12","345"] gives ":12::345:".
     * Passing ":345:" matches one whole element, but a bare "34" also matches as part of 345.
     */
    public static boolean listContains(String item, ArrayList values) {
        return (":" + StringUtils.join("::", values) + ":").contains(item);
    }

    /**
     * A null bitmap, or one with either side below 1 px, counts as empty.
     */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        return bitmap.getHeight() < 1 || bitmap.getWidth() < 1;
    }

    /**
     * Needs locationMode 1 and at least one coordinate farther than 0.1 degrees from 0. A point at
     * (0, 0) reads as no fix, while the defaults 40.73, -73.94 pass.
     */
    public static boolean hasValidLocation() {
        return locationMode == 1 && (Math.abs(latitude) > 0.1 || Math.abs(longitude) > 0.1);
    }

    /**
     * True inside either of two open boxes: latitude 24.3 to 72 with longitude below -64 or above
     * 172, or latitude 18.5 to 24.3 with longitude -160.5 to -154.4. For example, (21.3, -157.8)
     * hits the second box, and (40.73, -73.94) is inside the first because -73.94 < -64. Latitude
     * exactly 24.3 is in neither box.
     */
    public static boolean isInExcludedRegion(double lat, double lon) {
        if (lat > 24.3 && lat < 72.0 && (lon < -64.0 || lon > 172.0)) {
            return true;
        }
        return lat > 18.5 && lat < 24.3 && lon > -160.5 && lon < -154.4;
    }

    public static boolean hasSession() {
        String session = sessionId;
        if (session != null && !session.isEmpty()) {
            String user = userId;
            if (user != null && !user.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The profile counts as complete when getFirstIncompleteStep finds no step left and returns
     * its fallback, 1.
     */
    public static boolean isProfileComplete(Activity activity) {
        return getFirstIncompleteStep(activity) == 1;
    }

    // Tests bit flagIdx of the flag field (9th part) of a cached record.
    public static boolean hasFlag(int flagIdx, String rawRecord) {
        // A record with fewer than nine parts or a non-numeric mask reads as unflagged. For mask
        // "5", flagIdx 2 gives 4 & 5 = 4, which is true; flagIdx 1 gives 2 & 5 = 0, which is
        // false.
        int mask = 1 << flagIdx;
        String[] parts = rawRecord.split("-:#:-");
        if (parts.length >= 9) {
            String maskStr = parts[8];
            int flags = 0;
            try {
                flags = Integer.parseInt(maskStr);
            } catch (Exception e) {}
            if ((mask & flags) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers whether one setup step is done: 2 reads emailValidated, 3 and 4 go to the core
     * isStepComplete, 5 needs hasValidLocation, 6 needs has_photo and 7 needs has_selfie.
     */
    public static boolean isStepDone(int stepId, Activity activity) {
        if (stepId == 2) {
            return emailValidated;
        }
        // Steps 3 and 4 below compare with literals stored empty; the other version's readable twin checks them.
        if (stepId == 3 || stepId == 4) {
            // The core class gets the same map object, not a copy, so it checks the current
            // fields.
            app.datee.core.DateeUtils.profileRecords = profileFields;
            return app.datee.core.DateeUtils.isStepComplete(stepId == 3 ? app.datee.core.DateeUtils.SetupStep.GENDER_SELECTION : app.datee.core.DateeUtils.SetupStep.BASIC_DETAILS, activity);
        }
        if (stepId == 3) {
            String myGenderSelf;
            if (profileFields.containsKey("gender_self")) {
                myGenderSelf = (String) profileFields.get("gender_self");
            } else {
                myGenderSelf = "";
            }
            String myGenderOther;
            if (profileFields.containsKey("gender_other")) {
                myGenderOther = (String) profileFields.get("gender_other");
            } else {
                myGenderOther = "";
            }
            String replacement = "";
            if ("".equals(myGenderSelf) || "".equals(myGenderSelf)) {
                if (!"".equals(myGenderOther) && !"".equals(myGenderOther)) {
                    String otherValue = "".equals(myGenderSelf) ? "" : replacement;
                    profileFields.put("gender_other", otherValue);
                    saveLocalProfileInfo(activity, serializeProfileInfo());
                    return true;
                }
                return true;
            }
            if (!"".equals(myGenderSelf)) {
                profileFields.put("gender_self", "");
                profileFields.put("gender_other", "");
                saveLocalProfileInfo(activity, serializeProfileInfo());
                return true;
            }
        } else {
            if (stepId == 4) {
                String[] requiredKeys = {"first_name", "", "about_me", "birthday"};
                for (int index = 0; index < 4; index++) {
                    String key = requiredKeys[index];
                    if (!profileFields.containsKey(key) || "".equals(profileFields.get(key))) {
                        return false;
                    }
                }
                return true;
            }
            if (stepId == 5) {
                return hasValidLocation();
            }
            // For step 6 the test is has_photo equal to "1". For any other id that gets here, the
            // second test is true at once unless the id is 7, which needs has_selfie equal to "1";
            // so step 1 counts as done.
            if (stepId == 6 ? profileFields.containsKey("has_photo") && "1".equals(profileFields.get("has_photo"))
                    : stepId != 7 || profileFields.containsKey("has_selfie") && "1".equals(profileFields.get("has_selfie"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds profileFields under its lock from "key-:!:-value" lines. A line needs exactly one
     * separator and a non-empty value, because split drops trailing empty strings, so
     * "about_me-:!:-" is skipped. When a key appears twice, the later value wins.
     */
    public static void parseProfileInfo(String rawProfile) {
        synchronized (profileFields) {
            profileFields.clear();
            String[] lines = rawProfile.split("\n");
            for (int index = 0; index < lines.length; index++) {
                String[] pair = lines[index].split("-:!:-");
                if (pair.length == 2) {
                    String key = pair[0];
                    String value = pair[1];
                    profileFields.put(key, value);
                }
            }
        }
        // The recent-likes cap then follows the profile: 50 or 25, depending on gender_self.
        // Entries are taken off with remove() until the queue fits, so 40 entries under cap 25
        // lose 15.
        int limit = profileFields.containsKey("gender_self") && "".equals(profileFields.get("gender_self"))
                ? likesLimitLarge : likesLimitSmall;
        LimitedQueue queue = recentLikesQueue;
        queue.maxSize = limit;
        while (queue.size() > queue.maxSize) {
            queue.remove();
        }
    }

    /**
     * Password login sends the username URL-encoded by the core urlEncode, with password and
     * deviceId as stored. Google login (any loginType other than 1) sends googleId hex-encoded as
     * the username with the fixed password "google_auth2". The caller's requestId goes with the
     * request.
     */
    public static void sendLoginRequest(Context context, String requestId) {
        Intent httpRequestIntent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "login");
        if (loginType == 1) {
            httpRequestIntent.putExtra("paramStr", "username=" + app.datee.core.DateeUtils.urlEncode(username) + "&password=" + password + "&device_id=" + deviceId);
        } else {
            httpRequestIntent.putExtra("paramStr", "username=" + hexEncode(googleId) + "&password=google_auth2&device_id=" + deviceId);
        }
        httpRequestIntent.putExtra("requestId", requestId);
        LocalBroadcaster.getInstance(context).sendBroadcast(httpRequestIntent);
    }

    /**
     * Logs out. Credentials except username and deviceId are reset, along with session values,
     * profile fields, likes, skips, matches, cached others and message state. Each SettingsStore
     * file is saved right after its map is cleared, so the stored copies match memory. Then
     * SharedPreferences are saved, notifications are cancelled, and LoginScreen starts with
     * NEW_TASK | CLEAR_TASK (268468224), which removes every screen behind it.
     */
    public static void clearSession(Activity activity) {
        password = "";
        googleId = "";
        loginType = 1;
        sessionId = "";
        userId = "";
        lastLoginTimestamp = 0L;
        profileFields = new HashMap<>();
        saveLocalProfileInfo(activity, "");
        sessionStartTime = 0L;
        sessionSyncTime = 0L;
        recentLikes.clear();
        likedMap.clear();
        HashMap likes = likesMap;
        // likesMap and messagingTimestamps are cleared under their own locks, as loadPreferences
        // and markLiked use when they write them.
        synchronized (likes) {
            likes.clear();
        }
        SettingsStore.saveLikes(activity);
        recentLikesQueue.clear();
        SettingsStore.saveLatestLikes();
        skipsMap.clear();
        SettingsStore.saveNewSkips();
        newLikesMap.clear();
        SettingsStore.saveNewLikes();
        otherProfiles.clear();
        newMatches.clear();
        matchedFansMap.clear();
        SettingsStore.saveMatchedFans();
        skippedFansMap.clear();
        SettingsStore.saveSkippedFans();
        reviewedNewMatches.clear();
        SettingsStore.saveReviewedMatches();
        cachedOthers.clear();
        othersCacheLoaded = false;
        cacheOthersPending = false;
        othersCacheTime = 0L;
        profileSavePending = false;
        searchStartingPoint = "";
        pagesChanged = 0;
        icebreakerList = "";
        profileSaveTimestamp = 0L;
        emailValidated = false;
        profileLoaded = false;
        recentMessages.clear();
        latestMessagesTime = 0L;
        sessionRefreshTime = 0L;
        activeDating = true;
        sessionCheckTime = 0L;
        HashMap timestamps = messagingTimestamps;
        synchronized (timestamps) {
            timestamps.clear();
        }
        SettingsStore.saveLastMessagingTimestamp(activity);
        saveSharedPrefs();
        new NotificationHelper(activity).platform.cancelAll();
        Intent intent = new Intent(activity, LoginScreen.class);
        intent.setFlags(268468224);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Runs a blocking HTTP request; image responses are saved into downloadDir.
    public static String sendHttpRequest(String method, String url, HashMap params, File downloadDir, String imagePath) {
        return app.datee.core.DateeUtils.httpRequest(method, url, params, downloadDir, imagePath, "");
    }

    /**
     * Opens the system details page of this package. 268435456 is NEW_TASK and 8388608 is
     * EXCLUDE_FROM_RECENTS, so the settings screen runs in its own task and stays out of the
     * recents list.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(268435456);
        intent.addFlags(8388608);
        activity.startActivity(intent);
    }

    /**
     * Hides the keyboard, then starts with NEW_TASK | CLEAR_TASK (268468224), which drops the
     * whole back stack, plus NO_ANIMATION (65536). The fade set by overridePendingTransition
     * follows the launch.
     */
    public static void startFrontPage(Activity activity) {
        hideKeyboard(activity);
        Intent intent = new Intent(activity, FrontPage.class);
        intent.setFlags(268468224);
        intent.addFlags(65536);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same clear-task launch as startFrontPage, opening InactiveDating.
     */
    public static void startInactiveDating(Activity activity) {
        hideKeyboard(activity);
        Intent intent = new Intent(activity, InactiveDating.class);
        intent.setFlags(268468224);
        intent.addFlags(65536);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same clear-task launch as startFrontPage, opening IncompleteProfile.
     */
    public static void startIncompleteProfile(Activity activity) {
        hideKeyboard(activity);
        Intent intent = new Intent(activity, IncompleteProfile.class);
        intent.setFlags(268468224);
        intent.addFlags(65536);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Flags 603979776 are CLEAR_TOP | SINGLE_TOP. An existing SendFlowers in the task is brought
     * forward, the activities above it are closed, and it gets these extras through onNewIntent.
     * Unlike the other launchers here, the rest of the task is kept.
     */
    public static void startSendFlowers(Activity activity, String otherUserId, boolean confirmationAlert, String record) {
        hideKeyboard(activity);
        Intent intent = new Intent(activity, SendFlowers.class);
        intent.putExtra("other_user_id", otherUserId);
        intent.putExtra("confirmation_alert", confirmationAlert);
        intent.putExtra("openMessagingDateeRecord", record);
        intent.setFlags(603979776);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same clear-task launch as startFrontPage, opening LoginScreen.
     */
    public static void startLoginScreen(Activity activity) {
        hideKeyboard(activity);
        Intent intent = new Intent(activity, LoginScreen.class);
        intent.setFlags(268468224);
        intent.addFlags(65536);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-1, passes each of the 20 digest bytes through String.format
     * under the default locale, and appends the results in order. If hashing or encoding fails, it
     * prints the stack trace and returns null.
     */
    public static String sha1Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(input.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            for (int index = 0; index < length; index++) {
                Object[] args = new Object[1];
                byte b = digest[index];
                Locale locale = Locale.getDefault();
                args[0] = b;
                sb.append(String.format(locale, "", args));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Converts a "#,#" separated record into the "-:#:-" cached-record format.
    public static String buildOtherRecord(String value) {
        // Needs at least six "#,#" parts. Parts 2 and 3 are hex-decoded, the current epoch seconds
        // go second, and the mask is "2", meaning bit 1 is set, which countFlaggedEntries tests.
        // Fewer parts give an empty string.
        String[] parts = value.split("#,#");
        if (parts.length >= 6) {
            String otherId = parts[0];
            String info = parts[1];
            String decodedText = hexDecode(parts[2]);
            String decodedExtra = hexDecode(parts[3]);
            String extra = parts[4];
            String suffix = parts[5];
            String timestamp = IntentFactory.concat("", System.currentTimeMillis() / 1000L);
            String idPart = QueryBuilder.join("user_id:", otherId);
            return StringUtils.join("-:#:-", new ArrayList<>(Arrays.asList(
                    new String[]{idPart, timestamp, "", decodedText, info, decodedExtra, extra, suffix, "2"})));
        }
        return "";
    }

    /**
     * Definitions are "type::code::name". Readers such as hasRequiredProfileFields split them on
     * "::" and need three parts, so "et::occ::occupation" gives type et and code occ.
     */
    public static ArrayList getProfileFieldDefs() {
        ArrayList list = new ArrayList<>();
        list.add("et::occ::occupation");
        list.add("sel::rel::relationship");
        list.add("");
        list.add("");
        list.add("et::msc::music");
        list.add("et::srt::sports");
        list.add("et::ins::interests");
        list.add("et::plt::affiliation");
        list.add("et::etn::ethnicity");
        return list;
    }

    // Converts a cached "-:#:-" record back into the "#,#" separated format.
    public static String extractOtherRecord(String record) {
        // Needs nine parts. It keeps the id with its prefix removed, part 4, parts 3 and 5
        // re-hex-encoded, and parts 6 and 7, and drops the time, the third part and the mask. So
        // buildOtherRecord("7#,#i#,#41#,#42#,#e#,#s") comes back as the same text.
        if (record.length() == 0) {
            return "";
        }
        String[] parts = record.split("-:#:-");
        if (parts.length >= 9) {
            String otherId = parts[0].replace("user_id:", "");
            String text = parts[3];
            String extraText = parts[5];
            String info = parts[4];
            String extra = parts[6];
            String suffix = parts[7];
            return IntentFactory.appendAll(new StringBuilder().append(otherId).append("#,#").append(info).append("#,#")
                    .append(hexEncode(text)).append("#,#").append(hexEncode(extraText)).append("#,#"), extra, "#,#", suffix);
        }
        return "";
    }

    public static ArrayList getRequiredProfileFields() {
        ArrayList list = new ArrayList<>();
        ArrayList definitions = getProfileFieldDefs();
        int size = definitions.size();
        int index = 0;
        while (index < size) {
            Object item = definitions.get(index);
            index++;
            String definition = (String) item;
            if (!definition.contains("") && !definition.contains("") && !definition.contains("") && !definition.contains("")) {
                list.add(definition);
            }
        }
        return list;
    }

    /**
     * Unparseable text gives 0, and results clamp to -180..180, e.g. "200.5" gives 180; latitudes
     * get the same bounds.
     */
    public static float parseCoordinate(String value) {
        float coordinate = 0.0F;
        try {
            coordinate = Float.parseFloat(value);
        } catch (Exception e) {}
        if (coordinate < -180.0F) {
            coordinate = -180.0F;
        }
        return coordinate > 180.0F ? 180.0F : coordinate;
    }

    // direction 1 slides the layout in from the top, anything else slides it out.
    public static void animateSlide(RelativeLayout layout, int direction) {
        if (layout == null) {
            return;
        }
        Animator slide;
        ObjectAnimator fade;
        if (direction == 1) {
            slide = ObjectAnimator.ofFloat(layout, "translationY", new float[]{-screenHeight, 0.0F});
            fade = ObjectAnimator.ofFloat(layout, View.ALPHA, new float[]{0.5F, 1.0F});
            slide.addListener(new SlideListener(layout, 2));
        } else {
            slide = ObjectAnimator.ofFloat(layout, "translationY", new float[]{0.0F, -screenHeight});
            fade = ObjectAnimator.ofFloat(layout, View.ALPHA, new float[]{1.0F, 0.5F});
            slide.addListener(new SlideListener(layout, 3));
        }
        // Slide and fade run together for 250 ms. The slide spans screenHeight, so the layout
        // starts or ends one screen height above its place, and opacity moves between 0.5 and 1.
        // The SlideListener on the slide gets 2 for in and 3 for out.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slide, fade);
        set.setDuration(250L);
        set.start();
    }

    /**
     * Parses value, keeping number when parsing fails, then clamps to minNumber..maxNumber; the
     * fallback is clamped too. With 0..100, "42" gives 42, "-5" gives 0, "999" gives 100, and "x"
     * gives the clamped default. The argument order differs from parseLongClamped, where value
     * comes first.
     */
    public static int parseIntClamped(int number, int minNumber, int maxNumber, String value) {
        try {
            number = Integer.parseInt(value);
        } catch (Exception ignore) {}
        if (number >= minNumber) {
            minNumber = number;
        }
        return minNumber <= maxNumber ? minNumber : maxNumber;
    }

    /**
     * A null context or a failed package lookup both give an empty string.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Long version of parseIntClamped with value first: parse or keep defaultVal, then clamp to
     * minValue..maxValue. For example, ("5000", 0, 0, 1000) gives 1000.
     */
    public static long parseLongClamped(String value, long defaultVal, long minValue, long maxValue) {
        try {
            defaultVal = Long.parseLong(value);
        } catch (Exception ignore) {}
        if (defaultVal >= minValue) {
            minValue = defaultVal;
        }
        return minValue <= maxValue ? minValue : maxValue;
    }

    // True while fewer than rateLimitCount actions were logged within the last day.
    public static boolean isUnderRateLimit() {
        long now = System.currentTimeMillis() / 1000L;
        // A rateLimitTime more than a day old zeroes the allowance, and with no allowance the
        // answer is false.
        if (now - rateLimitTime > 86400L) {
            rateLimitCount = 0;
        }
        if (rateLimitCount <= 0) {
            return false;
        }
        long dayAgo = now - 86400L;
        // rateLimitLog holds ":"-separated epoch seconds. Entries from the last 86400 s count, and
        // so do unparseable or empty ones, which parse to -1; future times clamp to now. For
        // example, allowance 3 with log ":100:<now-10>:<now-20>:" counts 2, so the result is true.
        String log = StringUtils.trimChars(rateLimitLog.trim(), ":");
        int recent;
        if (!log.isEmpty()) {
            String[] entries = log.split(":");
            recent = 0;
            for (String entry : entries) {
                long timestamp = parseLongClamped(entry, -1L, -1L, now);
                if (timestamp >= dayAgo || timestamp < 0L) {
                    recent++;
                }
            }
        } else {
            recent = 0;
        }
        return recent < rateLimitCount;
    }

    /**
     * Returns true only when every permission is already granted (checkSelfPermission returns 0).
     * Otherwise it asks for the whole array with request code 2900 + requestKind - 1 for kinds 1
     * to 5 (kind 3 gives 2902) and returns false; the answer arrives later in
     * onRequestPermissionsResult. Any other kind throws a NullPointerException.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestKind) {
        boolean granted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != 0) {
                granted = false;
            }
        }
        if (!granted) {
            int requestCode;
            if (requestKind != 1) {
                if (requestKind != 2) {
                    if (requestKind != 3) {
                        if (requestKind != 4) {
                            if (requestKind != 5) {
                                throw null;
                            }
                            requestCode = 2904;
                        } else {
                            requestCode = 2903;
                        }
                    } else {
                        requestCode = 2902;
                    }
                } else {
                    requestCode = 2901;
                }
            } else {
                requestCode = 2900;
            }
            activity.requestPermissions(permissions, requestCode);
        }
        return granted;
    }

    public static boolean hasLoginCredentials() {
        return loginType == 1 && !username.isEmpty() && !password.isEmpty() || loginType == 2 && !googleId.isEmpty();
    }

    /**
     * Reads colorPrimary with a null theme.
     */
    public static int getPrimaryColor(Context context) {
        Resources resources = context.getResources();
        ThreadLocal typedValues = ResourceHelper.typedValueCache;
        return resources.getColor(datee.mobi.R.color.colorPrimary, null);
    }

    // Returns the bitmap of a drawable; for GIF drawables it advances the decoder and returns the next frame.
    public static Bitmap extractBitmap(Object drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GifImageDrawable) {
            GifImageState state = ((GifImageDrawable) drawable).state;
            if (state != null) {
                try {
                    // Reaches the private "frameLoader" and its "gifDecoder" by reflection. A
                    // renamed field or any other failure returns null, as does a drawable of
                    // another type.
                    Field loaderField = GifImageState.class.getDeclaredField("frameLoader");
                    loaderField.setAccessible(true);
                    Object frameLoader = loaderField.get(state);
                    Field decoderField = frameLoader.getClass().getDeclaredField("gifDecoder");
                    decoderField.setAccessible(true);
                    GifFrameDecoder decoder = (GifFrameDecoder) decoderField.get(frameLoader);
                    // Advances the frame with wraparound, so pointer 4 of 5 frames becomes 0. Zero
                    // frames throws ArithmeticException, which the catch turns into null.
                    decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
                    return decoder.nextFrame();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Normalizes server profile text: "##__==" becomes a newline, and "email:___:" becomes the
     * usual "email-:!:-" separator. emailValidated is set from "email_validated-:!:-1" and saved
     * at once. activeDating stays true unless "active_dating-:!:-0" appears.
     */
    public static void loadProfileFromString(Context context, String rawProfile) {
        String profile = rawProfile.replaceAll("##__==", "\n").replace("email:___:", "email-:!:-");
        emailValidated = profile.contains("email_validated-:!:-1");
        saveSharedPrefs();
        activeDating = !profile.contains("active_dating-:!:-0");
        HashMap localInfo = SettingsStore.readSettings(SettingsFile.LOCAL_PROFILE_INFO, context);
        String localProfile = (localInfo.containsKey("localProfileInfo") ? (String) localInfo.get("localProfileInfo") : "")
                .replaceAll("gps_location", "");
        HashMap remoteFields = new HashMap<>();
        HashMap localFields = new HashMap<>();
        HashMap allKeys = new HashMap<>();
        for (int pass = 0; pass < 2; pass++) {
            String[] lines = (pass == 0 ? profile : localProfile).split("\n");
            for (int index = 0; index < lines.length; index++) {
                String[] pair = lines[index].split("-:!:-");
                if (pair.length == 2) {
                    String key = pair[0];
                    String value = pair[1];
                    if (pass == 0) {
                        remoteFields.put(key, value);
                    } else {
                        localFields.put(key, value);
                    }
                    allKeys.put(key, "1");
                }
            }
        }
        for (String key : (Set<String>) allKeys.keySet()) {
            if (remoteFields.containsKey(key) && localFields.containsKey(key)) {
                ((String) remoteFields.get(key)).equals(localFields.get(key));
            }
        }
        // The server profile replaces the stored local profile as a whole, and profileFields is
        // reparsed from it.
        saveLocalProfileInfo(context, profile);
    }

    // Decodes a stream into a bitmap no larger than maxWidth x maxHeight.
    public static Bitmap decodeScaledBitmap(InputStream source, int maxWidth, int maxHeight) {
        InputStream input = null;
        Bitmap scaled = null;
        OutputStream output = null;
        Bitmap decoded;
        try {
            // The whole stream is copied into memory because it is decoded twice, once for bounds
            // only and once for pixels. Closing input also closes the caller's stream, since
            // BufferedInputStream closes what it wraps.
            input = new BufferedInputStream(source, 4096);
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            output = new BufferedOutputStream(bytesOut, 4096);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            byte[] data = bytesOut.toByteArray();
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            int sampleSize = 1;
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, boundsOptions);
            // Doubles the sample size while one more halving would still leave both sides at least
            // the target. A 4000 x 3000 image for 1024 x 1024 stops at 2 (2000 x 1500), because
            // the next halving gives 1000 < 1024.
            while (boundsOptions.outWidth / sampleSize / 2 >= maxWidth && boundsOptions.outHeight / sampleSize / 2 >= maxHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            decoded = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            if (decoded != null) {
                int width = decoded.getWidth();
                int height = decoded.getHeight();
                if (width > 0 && height > 0 && (width > maxWidth || height > maxHeight)) {
                    // Fits the image inside the box by using the smaller of the two ratios, which
                    // keeps the aspect ratio. For 2000 x 1500 into 1024 x 1024, min(0.512, 0.683)
                    // = 0.512 gives 1024 x 768. Images already inside the box are returned as
                    // decoded and are not enlarged.
                    float scale = maxWidth * 1.0F / width;
                    float heightScale = maxHeight * 1.0F / height;
                    if (!(scale < heightScale)) {
                        scale = heightScale;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    scaled = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
                } else {
                    scaled = decoded;
                }
            }
        } catch (Exception e) {
            closeQuietly(input);
            closeQuietly(output);
            return null;
        } catch (Throwable t) {
            closeQuietly(input);
            closeQuietly(output);
            throw t;
        }
        closeQuietly(input);
        closeQuietly(output);
        // createBitmap may return the source itself, so the intermediate is recycled only when a
        // distinct scaled copy replaced it.
        if (decoded != null && scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * Checks each "type::code::name" entry from the core filteredPreferenceList: the code must be
     * in profileFields with a non-empty value. Entries of another shape are ignored, so an empty
     * list passes.
     */
    public static boolean hasRequiredProfileFields() {
        ArrayList list = app.datee.core.DateeUtils.filteredPreferenceList();
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            String[] parts = ((String) item).split("::");
            if (parts.length == 3) {
                String key = parts[1];
                if (profileFields.containsKey(key) && !"".equals(profileFields.get(key))) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the text under "localProfileInfo" in LOCAL_PROFILE_INFO, then reparses profileFields
     * from the same text, so the copy in memory matches what was written.
     */
    public static void saveLocalProfileInfo(Context context, String profile) {
        Context storageContext = SettingsStore.appContext;
        HashMap map = QueryBuilder.mapOf("localProfileInfo", profile);
        SettingsStore.writeSettings(SettingsFile.LOCAL_PROFILE_INFO, map, context);
        parseProfileInfo(profile);
        profileLoaded = true;
    }

    /**
     * Inverse of parseProfileInfo: one "key-:!:-value" line per field, joined by newlines in
     * HashMap order, which is unspecified. Unlike parseProfileInfo, it does not take the lock.
     */
    public static String serializeProfileInfo() {
        ArrayList list = new ArrayList<>();
        for (String key : (Set<String>) profileFields.keySet()) {
            list.add(QueryBuilder.newBuilder(key, "-:!:-").append((String) profileFields.get(key)).toString());
        }
        return StringUtils.join("\n", list);
    }

    /**
     * Does nothing unless uploadsEnabled. It marks the save pending with its epoch-second time
     * and, when locationMode is 1, appends a location line such as
     * "\ngps_location-:!:-40.73,-73.94\n". Only the upload carries that line, and the loading code
     * strips "gps_location" again.
     */
    public static void uploadProfileInfo(String profile) {
        if (!uploadsEnabled) {
            return;
        }
        profileSavePending = true;
        profileSaveTimestamp = System.currentTimeMillis() / 1000L;
        String payload = locationMode == 1
                ? QueryBuilder.newBuilder(profile, "\ngps_location-:!:-").append(latitude).append(",").append(longitude).append("\n").toString()
                : profile;
        Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "save_profile_info");
        intent.putExtra("paramStr", "profile_info=" + payload);
        intent.putExtra("requestId", "" + ++requestCounter);
        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent);
    }

    /**
     * Serializes once and uses the same text for the local copy and the upload;
     * saveLocalProfileInfo reparses profileFields from it in between.
     */
    public static void saveProfileInfo(Activity activity) {
        String profile = serializeProfileInfo();
        saveLocalProfileInfo(activity, profile);
        uploadProfileInfo(profile);
    }

    // Copies the onboarding screen's edited details into profileFields (texts hex-encoded, chips as
    // their ", "-joined labels, hkd/wkd as 1/0), then saves and uploads the profile.
    public static void saveProfile(IncompleteProfile screen) {
        if (screen.detailsDirty) {
            profileFields.put("first_name", hexEncode(screen.firstNameField.getText().toString().trim()));
            profileFields.put("occ", hexEncode(screen.occupationField.getText().toString().trim()));
            profileFields.put("about_me", hexEncode(screen.aboutMeField.getText().toString().trim()));
            for (Object code : screen.fieldIds.keySet()) {
                // Extra text fields are found by view id = fieldIds value + 2000. An empty field
                // leaves the stored value as it was instead of clearing it.
                EditText field = screen.findViewById((Integer) screen.fieldIds.get(code) + 2000);
                if (field != null && field.getText().length() > 0) {
                    profileFields.put((String) code, hexEncode(field.getText().toString().trim()));
                }
            }
            for (Object group : screen.optionValues.keySet()) {
                // Each option group string splits on "__" into the field code, a second part, and
                // "::"-separated option labels; fewer than three parts means no options. Groups
                // with nothing selected keep their stored value.
                String[] groupParts = ((String) screen.optionValues.get(group)).split("__");
                ArrayList<String> chosen = new ArrayList<>();
                String[] options = groupParts.length >= 3 ? groupParts[2].split("::") : new String[0];
                for (int option = 0; option < options.length; option++) {
                    if (screen.isOptionSelected((Integer) group, option)) {
                        chosen.add(options[option]);
                    }
                }
                if (!chosen.isEmpty()) {
                    String selected = StringUtils.join(", ", chosen);
                    // hkd and wkd store "1" only when the selection is exactly "yes" in any case.
                    // Choosing Yes gives "1", while choosing Yes and No joins to "Yes, No" and
                    // gives "0". Other groups store the joined labels hex-encoded.
                    boolean flag = "hkd".equals(groupParts[0]) || "wkd".equals(groupParts[0]);
                    profileFields.put(groupParts[0], flag ? ("yes".equalsIgnoreCase(selected) ? "1" : "0") : hexEncode(selected));
                }
            }
        }
        // Runs even when nothing is dirty, so the current fields are still re-serialized, stored
        // and uploaded.
        saveProfileInfo(screen);
    }

    /**
     * Does nothing unless uploadsEnabled. The photo is stamped with the current epoch seconds in
     * paramStr, and the local file path travels separately as extraStr "imagePath=<path>".
     */
    public static void uploadProfilePhoto(String imagePath) {
        if (!uploadsEnabled) {
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "save_profile_photo");
        intent.putExtra("paramStr", "profile_photo=" + now + "");
        intent.putExtra("extraStr", "imagePath=" + imagePath);
        intent.putExtra("requestId", "" + ++requestCounter);
        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent);
    }

    /**
     * RC4 stream cipher: the key schedule permutes the 256-entry state, then each input byte is
     * XORed with the next keystream byte, so running it again on the output restores the input.
     * Empty input returns an empty array before the key is read.
     */
    public static byte[] rc4Crypt(byte[] input) {
        int length = input.length;
        int index = 0;
        if (length == 0) {
            return new byte[0];
        }
        byte[] key;
        try {
            key = "".getBytes("UTF-8");
        } catch (Exception e) {
            key = "".getBytes();
        }
        int keyLength = key.length;
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            int swap = state[i];
            j = (j + swap + key[i % keyLength]) % 256;
            state[i] = state[j];
            state[j] = swap;
        }
        byte[] ret = new byte[input.length];
        int x = 0;
        int y = 0;
        for (; index < input.length; index++) {
            x++;
            x %= 256;
            int swap = state[x];
            y = (y + swap) % 256;
            state[x] = state[y];
            state[y] = swap;
            byte b = input[index];
            ret[index] = (byte) (state[(state[x] + swap) % 256] ^ b);
        }
        return ret;
    }

    /**
     * Runs only while cacheOthersPending is set and does not clear that flag. It sends every
     * cached record newline-joined as "cache_others", then asks for a new-message recheck through
     * the given context.
     */
    public static void uploadCachedOthers(Context context) {
        if (!cacheOthersPending) {
            return;
        }
        String paramStr = StringUtils.join("\n", cachedOthers);
        Intent cacheOthersIntent = new Intent("DateeHttpRequest");
        cacheOthersIntent.putExtra("requestType", "cache_others");
        cacheOthersIntent.putExtra("paramStr", paramStr);
        cacheOthersIntent.putExtra("requestId", "" + ++requestCounter);
        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(cacheOthersIntent);
        Intent recheck = new Intent("RecheckNewMessages");
        LocalBroadcaster.getInstance(context).sendBroadcast(recheck);
    }

    /**
     * Restores state at startup in this order: SharedPreferences values, the login type, a
     * photo-cache cleanup when one is due, the local profile, then the likes, rating, filtering,
     * messaging, photo, ad and like/skip/match files from SettingsStore. loadedFromPrefs is set as
     * soon as SharedPreferences are read, which lets saveSharedPrefs write from then on; loadedAll
     * is set at the very end.
     */
    public static void loadPreferences(Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(prefsName, 0);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        googleId = prefs.getString("google_id", "");
        sessionId = prefs.getString("session_id", "");
        userId = prefs.getString("user_id", "");
        deviceId = prefs.getString("device_id", "");
        searchStartingPoint = prefs.getString("searchStartingPoint", "");
        pagesChanged = prefs.getInt("n_pages_changed", 0);
        icebreakerList = prefs.getString("icebreakerList", "");
        lastLoginTimestamp = prefs.getLong("lastLoginTimestamp", 0L);
        noExplicitPicsCount = prefs.getInt("NO_EXPLICIT_PICS_CNT", 0);
        ipAddress = prefs.getString("ip_address", "");
        ipAddressFetchTime = prefs.getLong("lastIpAddressFetchTime", 0L);
        emailValidated = prefs.getBoolean("emailValidated", false);
        deviceIdUpdateTime = prefs.getLong("lastDateeDeviceIdUpdateTimestamp", 0L);
        deviceIdCheckTime = prefs.getLong("lastDateeDeviceIdCheckTimestamp", 0L);
        deviceLocationUpdateTime = prefs.getLong("lastDateeDeviceLocationUpdateTimestamp", 0L);
        performedSingleLocationRefresh = prefs.getBoolean("performedSingleLocationRefresh", false);
        imgServerListFetchTime = prefs.getLong("latestImgServerListFetchTimestamp", 0L);
        lastIcebreakerTime = prefs.getLong("lastIcebreakerTimestamp", 0L);
        pushPermissionRequestTime = prefs.getLong("lastPushNotificationPermissionRequestTimestamp", 0L);
        pushPermissionRequestCount = prefs.getInt("n_pushNotificationPermissionRequests", 0);
        checkedOncePhotoGallery = prefs.getBoolean("checkedOnce_PhotoGallery", false);
        checkedOnceMyGallery = prefs.getBoolean("checkedOnce_MyGallery", false);
        checkedOnceGlobalChat = prefs.getBoolean("checkedOnce_GlobalChat", false);
        checkedOncePopularToday = prefs.getBoolean("checkedOnce_PopularToday", false);
        howToShown = prefs.getBoolean("howToShown", false);
        lastMinVersionCheck = prefs.getLong("last_min_version_check", 0L);
        minVersion = prefs.getFloat("min_version", 0.0F);
        // A stored list replaces the built-in hosts only if it contains a dot, so an absent or
        // blank entry keeps the built-in list.
        String storedServerList = prefs.getString("imgServerIpList", "");
        if (storedServerList.contains(".")) {
            imgServerIpList = storedServerList;
        }
        loadedFromPrefs = true;
        // A missing key gives 0. The stored number is compared with QueryBuilder.enumOrdinal of
        // each value in QueryBuilder.enumValues(2); the matching value becomes loginType, and no
        // match falls back to 1.
        int storedLoginType = prefs.getInt("loginType", 0);
        int typeIndex = 0;
        int type;
        while (true) {
            if (typeIndex >= QueryBuilder.enumValues(2).length) {
                type = 1;
                break;
            }
            if (QueryBuilder.enumOrdinal(QueryBuilder.enumValues(2)[typeIndex]) == storedLoginType) {
                type = QueryBuilder.enumValues(2)[typeIndex];
                break;
            }
            typeIndex++;
        }
        loginType = type;

        // Clean the photo cache when the last cleanup is older than cacheMaxAgeSeconds.
        File cacheDir = getPhotoCacheDir(activity);
        File cleanupFile = new File(cacheDir, ".last_cleanup");
        if (!cleanupFile.exists()) {
            try {
                cleanupFile.createNewFile();
            } catch (Exception e) {}
        }
        StringBuilder cleanupText = new StringBuilder();
        long lastCleanup = 0L;
        try (FileInputStream stream = new FileInputStream(cleanupFile)) {
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                cleanupText.append(line);
            }
            lastCleanup = Long.parseLong(cleanupText.toString());
        } catch (Exception e) {}
        // ".last_cleanup" holds the epoch seconds of the last run, and a missing, empty or garbled
        // file reads as 0, so cleanup runs. For example, last 1000000 and now 1400000 differ by
        // 400000 > 345600. On the main thread the deletion is handed to BackgroundTask(2), and the
        // new time is written right away, before that task finishes.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        if (nowSeconds - lastCleanup > cacheMaxAgeSeconds) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new BackgroundTask(2).execute(new File[]{cacheDir});
            } else {
                deleteOldFiles(cacheDir);
            }
            File currentCacheDir = getPhotoCacheDir(activity);
            File currentCleanupFile = new File(currentCacheDir, ".last_cleanup");
            if (!currentCleanupFile.exists()) {
                try {
                    currentCleanupFile.createNewFile();
                } catch (Exception e) {}
            }
            try (FileOutputStream stream = new FileOutputStream(currentCleanupFile)) {
                stream.write(Long.toString(nowSeconds).getBytes());
            } catch (Exception e) {}
        }
        loadLocalProfile(activity);

        // Likes file lines are "otherId<TAB>seconds". Lines without exactly two fields, or with an
        // empty field, are skipped, and the map is refilled under its own lock.
        HashMap likesInfo = SettingsStore.readSettings(SettingsFile.LIKES, activity);
        String likesText = likesInfo.containsKey("likes") ? (String) likesInfo.get("likes") : "";
        synchronized (likesMap) {
            likesMap.clear();
            String[] lines = likesText.split("\n");
            for (String line : lines) {
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    String likedAt = pair[1];
                    if (likedAt.length() > 0 && otherId.length() > 0) {
                        likesMap.put(otherId, likedAt);
                    }
                }
            }
        }
        SettingsStore.loadDeviceLocation(activity);

        HashMap ratingParameters = SettingsStore.readSettings(SettingsFile.RATING_PARAMETERS, activity);
        // Rating values are parsed without a catch, so a non-numeric stored value throws
        // NumberFormatException out of loadPreferences; absent keys give 0.
        startCount = ratingParameters.containsKey("startCount") ? Integer.parseInt((String) ratingParameters.get("startCount")) : 0;
        lastRatingType = ratingParameters.containsKey("lastRatingType") ? Integer.parseInt((String) ratingParameters.get("lastRatingType")) : 0;
        lastRatingVersion = ratingParameters.containsKey("lastRatingVersion") ? Integer.parseInt((String) ratingParameters.get("lastRatingVersion")) : 0;
        lastRatingMilli = ratingParameters.containsKey("lastMiliSecond") ? Long.parseLong((String) ratingParameters.get("lastMiliSecond")) : 0L;
        lastRatingTime = ratingParameters.containsKey("lastRatingTime") ? Long.parseLong((String) ratingParameters.get("lastRatingTime")) : 0L;
        lastRatingMilli = ratingParameters.containsKey("lastMiliSecond") ? Long.parseLong((String) ratingParameters.get("lastMiliSecond")) : 0L;
        lastRatingVersion = ratingParameters.containsKey("lastRatingVersion") ? Integer.parseInt((String) ratingParameters.get("lastRatingVersion")) : 0;

        HashMap filteringSettings = SettingsStore.readSettings(SettingsFile.LOCAL_SEARCH_FILTERING_SETTINGS, activity);
        searchFiltering = filteringSettings.containsKey("searchFiltering") ? (String) filteringSettings.get("searchFiltering") : "";

        // Lines "otherId<TAB>timestamp" are kept as strings with no check beyond the two-field
        // split.
        HashMap lastMessaging = SettingsStore.readSettings(SettingsFile.LAST_MESSAGING_TIMESTAMP, activity);
        String messagingText = lastMessaging.containsKey("lastMessagingTimestampStr") ? (String) lastMessaging.get("lastMessagingTimestampStr") : "";
        synchronized (messagingTimestamps) {
            messagingTimestamps.clear();
            String[] lines = messagingText.split("\n");
            for (String line : lines) {
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    String timestamp = pair[1];
                    messagingTimestamps.put(otherId, timestamp);
                }
            }
        }

        HashMap commonParameters = SettingsStore.readSettings(SettingsFile.COMMON_PARAMETERS, activity);
        boolean photoExists;
        // A stored "1" sets selfPhotoExists. Otherwise, for a signed-in user, it is true when
        // findLatestPhotoPath finds a cached photo of their own.
        if (commonParameters.containsKey("selfPhotoExists") && ((String) commonParameters.get("selfPhotoExists")).equals("1")) {
            photoExists = true;
        } else {
            photoExists = false;
        }
        selfPhotoExists = photoExists;
        if (!photoExists && !"".equals(userId)) {
            selfPhotoExists = !"".equals(findLatestPhotoPath(activity, userId));
        }
        for (String photo : ((String) SettingsStore.readSettings(SettingsFile.LIKED_GALLERY_PHOTOS, activity).getOrDefault("likedGalleryPhotos", ""))
                .split("##")) {
            likedGalleryPhotos.put(photo, 1);
        }

        HashMap admobInfo = SettingsStore.readSettings(SettingsFile.ADMOB_INFO, activity);
        long nowTime = System.currentTimeMillis() / 1000L;
        // The interstitial time is clamped to 0..now, so a future value becomes now and a garbled
        // one becomes 0.
        interstitialShownTime = admobInfo.containsKey("interstitialShown_timestampSeconds")
                ? parseLongClamped((String) admobInfo.get("interstitialShown_timestampSeconds"), 0L, 0L, nowTime) : 0L;

        // Latest likes, "otherId<TAB>seconds", are added back in file order. Empty ids and
        // non-positive or garbled times are dropped, and a time later than now is clamped to now.
        // Like the blocks below, this is skipped when SettingsStore.appContext is null.
        Context latestLikesContext = SettingsStore.appContext;
        if (latestLikesContext != null) {
            HashMap latestLikesInfo = SettingsStore.readSettings(SettingsFile.LATEST_LIKES, latestLikesContext);
            String latestLikes = latestLikesInfo.containsKey("latestLikes") ? (String) latestLikesInfo.get("latestLikes") : "";
            recentLikesQueue.clear();
            long now = System.currentTimeMillis() / 1000L;
            String[] lines = latestLikes.split("\n");
            for (String line : lines) {
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    long timestamp = parseLongClamped(pair[1], 0L, 0L, now);
                    if (!"".equals(otherId) && timestamp > 0L) {
                        recentLikesQueue.add(new TimedEntry(otherId, timestamp));
                    }
                }
            }
        }
        // New likes, and below them skips, skipped fans and matched fans, share one format: colons
        // trimmed from the ends, entries split on "::", each "otherId_seconds". For example,
        // ":12_500::34_600:" loads 12 -> 500 and 34 -> 600. An entry with an extra "_" splits into
        // three parts and is dropped.
        Context newLikesContext = SettingsStore.appContext;
        if (newLikesContext != null) {
            HashMap newLikesInfo = SettingsStore.readSettings(SettingsFile.NEW_LIKES, newLikesContext);
            String newLikes = newLikesInfo.containsKey("new_likes") ? (String) newLikesInfo.get("new_likes") : "";
            long now = System.currentTimeMillis() / 1000L;
            newLikesMap.clear();
            String[] entries = StringUtils.trimChars(newLikes, ":").split("::");
            for (String entry : entries) {
                String[] pair = entry.split("_");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    long timestamp = parseLongClamped(pair[1], 0L, 0L, now);
                    if (!"".equals(otherId) && timestamp > 0L) {
                        newLikesMap.put(otherId, timestamp);
                    }
                }
            }
        }
        Context newSkipsContext = SettingsStore.appContext;
        if (newSkipsContext != null) {
            HashMap newSkipsInfo = SettingsStore.readSettings(SettingsFile.NEW_SKIPS, newSkipsContext);
            String newSkips = newSkipsInfo.containsKey("new_skips") ? (String) newSkipsInfo.get("new_skips") : "";
            long now = System.currentTimeMillis() / 1000L;
            skipsMap.clear();
            String[] entries = StringUtils.trimChars(newSkips, ":").split("::");
            for (String entry : entries) {
                String[] pair = entry.split("_");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    long timestamp = parseLongClamped(pair[1], 0L, 0L, now);
                    if (!"".equals(otherId) && timestamp > 0L) {
                        skipsMap.put(otherId, timestamp);
                    }
                }
            }
        }
        // Reviewed matches are bare ids in the same "::" list, with empty entries dropped.
        Context reviewedContext = SettingsStore.appContext;
        if (reviewedContext != null) {
            HashMap reviewedInfo = SettingsStore.readSettings(SettingsFile.REVIEWED_NEW_MATCHES, reviewedContext);
            String reviewed = reviewedInfo.containsKey("reviewed_new_matches") ? (String) reviewedInfo.get("reviewed_new_matches") : "";
            reviewedNewMatches.clear();
            for (String otherId : StringUtils.trimChars(reviewed, ":").split("::")) {
                if (!"".equals(otherId)) {
                    reviewedNewMatches.add(otherId);
                }
            }
        }
        Context skippedFansContext = SettingsStore.appContext;
        if (skippedFansContext != null) {
            HashMap skippedInfo = SettingsStore.readSettings(SettingsFile.SKIPPED_FANS, skippedFansContext);
            String skipped = skippedInfo.containsKey("fans_skipped") ? (String) skippedInfo.get("fans_skipped") : "";
            long now = System.currentTimeMillis() / 1000L;
            skippedFansMap.clear();
            String[] entries = StringUtils.trimChars(skipped, ":").split("::");
            for (String entry : entries) {
                String[] pair = entry.split("_");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    long timestamp = parseLongClamped(pair[1], 0L, 0L, now);
                    if (!"".equals(otherId) && timestamp > 0L) {
                        skippedFansMap.put(otherId, timestamp);
                    }
                }
            }
        }
        Context matchedFansContext = SettingsStore.appContext;
        if (matchedFansContext != null) {
            HashMap matchedInfo = SettingsStore.readSettings(SettingsFile.MATCHED_FANS, matchedFansContext);
            String matched = matchedInfo.containsKey("fans_matched") ? (String) matchedInfo.get("fans_matched") : "";
            long now = System.currentTimeMillis() / 1000L;
            matchedFansMap.clear();
            String[] entries = StringUtils.trimChars(matched, ":").split("::");
            for (String entry : entries) {
                String[] pair = entry.split("_");
                if (pair.length == 2) {
                    String otherId = pair[0];
                    long timestamp = parseLongClamped(pair[1], 0L, 0L, now);
                    if (!"".equals(otherId) && timestamp > 0L) {
                        matchedFansMap.put(otherId, timestamp);
                    }
                }
            }
        }
        loadedAll = true;
    }

    // Cached photo names look like "uPhoto.<user>.<timestamp>...".
    public static long parseTimestampFromName(String name) {
        // Needs at least four dot-separated parts and a non-empty second one. "uPhoto.12.1700.jpg"
        // gives 1700, "uPhoto.12.jpg" gives 0, and a non-numeric or negative third part gives 0.
        String[] parts = name.split("\\.");
        if (parts.length > 3 && parts[1].length() > 0) {
            return parseLongClamped(parts[2], 0L, 0L, Long.MAX_VALUE);
        }
        return 0L;
    }

    /**
     * Reads the stored local profile, deletes every "gps_location" text in it, and reparses
     * profileFields from it; unlike saveLocalProfileInfo, it writes nothing.
     */
    public static void loadLocalProfile(Context context) {
        HashMap localInfo = SettingsStore.readSettings(SettingsFile.LOCAL_PROFILE_INFO, context);
        parseProfileInfo((localInfo.containsKey("localProfileInfo") ? (String) localInfo.get("localProfileInfo") : "")
                .replaceAll("gps_location", ""));
        profileInfoLoaded = true;
    }

    /**
     * Counts cachedOthers records whose mask has bit 1 set (the "2" that buildOtherRecord writes)
     * and whose id, the first part without "user_id:", is in likedMap. A record
     * "user_id:7-:#:-…-:#:-2" with "7" liked counts 1. An empty likedMap returns 0 at once.
     */
    public static int countFlaggedEntries() {
        HashMap liked = likedMap;
        if (liked.size() > 0) {
            int index = 0;
            int count = 0;
            while (true) {
                ArrayList others = cachedOthers;
                if (index >= others.size()) {
                    return count;
                }
                String record = (String) others.get(index);
                boolean flag = hasFlag(1, record);
                String[] parts = record.split("-:#:-");
                String otherId;
                if (parts.length >= 1) {
                    otherId = parts[0].replace("user_id:", "");
                } else {
                    otherId = "";
                }
                if (!"".equals(otherId) && flag && liked.containsKey(otherId)) {
                    count++;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Unlike hideKeyboard, this does nothing without a focused view and clears focus only from an
     * EditText. It passes flag 2 (HIDE_NOT_ALWAYS), so a keyboard shown with SHOW_FORCED stays up.
     */
    public static void hideKeyboardFromFocus(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            if (currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
            ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
    }

    /**
     * Close errors are swallowed, and null is allowed, so this can run in cleanup paths.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Records a like for otherId and returns whether it counts. An empty id, a null activity, or
     * an id already in likesMap returns true with no change; FetchLikesInfo is broadcast whenever
     * id and activity are present. Otherwise the like goes into recentLikesQueue, and for users
     * without Basic membership it counts only if that add succeeded. A counted like stores the
     * time in likesMap and newLikesMap, saves both, and removes the id from skipsMap.
     */
    public static boolean markLiked(Activity2 activity, String otherId) {
        int length = otherId.length();
        boolean liked = true;
        if (length != 0 && activity != null) {
            Intent fetchLikes = new Intent("FetchLikesInfo");
            LocalBroadcaster.getInstance(activity).sendBroadcast(fetchLikes);
            HashMap likes = likesMap;
            if (!likes.containsKey(otherId)) {
                long now = System.currentTimeMillis() / 1000L;
                boolean added = recentLikesQueue.add(new TimedEntry(otherId, now));
                if (added) {
                    SettingsStore.saveLatestLikes();
                }
                if (!Membership.hasLevel(MembershipLevel.Basic)) {
                    liked = added;
                }
                if (liked) {
                    Context storageContext = SettingsStore.appContext;
                    synchronized (likes) {
                        if (otherId.length() > 0) {
                            likes.put(otherId, "" + now);
                        }
                    }
                    SettingsStore.saveLikes(activity);
                    newLikesMap.put(otherId, now);
                    SettingsStore.saveNewLikes();
                    HashMap skips = skipsMap;
                    if (skips.containsKey(otherId)) {
                        skips.remove(otherId);
                        SettingsStore.saveNewSkips();
                        return liked;
                    }
                }
            }
        }
        return liked;
    }

    // Recursively deletes cached files older than cacheMaxAgeSeconds, keeping the user's own photos.
    public static void deleteOldFiles(File file) {
        // Depth-first: children are handled before the file itself. Names starting with
        // "uPhoto.<userId>." are kept. Any other name is judged by parseTimestampFromName, so a
        // name without a timestamp gives 0 and counts as old. Errors, such as listFiles returning
        // null, are swallowed so one bad entry doesn't stop the walk.
        if (file != null) {
            try {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        if (child != null) {
                            deleteOldFiles(child);
                        }
                    }
                }
            } catch (Exception e) {}
            try {
                if (!file.getName().startsWith("uPhoto." + userId + ".")) {
                    long timestamp = parseTimestampFromName(file.getName());
                    if (System.currentTimeMillis() - timestamp > cacheMaxAgeSeconds * 1000L) {
                        file.delete();
                    }
                }
            } catch (Exception e) {}
        }
    }

    // Name of a new video-call room: this user's id and the time in ms.
    public static String generateRoomId() {
        return userId + "_" + System.currentTimeMillis();
    }

    public static int sendMessage(String otherUserId, String message) {
        // Hex-encodes the text and sends one DateeHttpRequest whose paramStr lines are user_id,
        // timestamp (epoch seconds), message_text, first_name as stored in profileFields, and
        // device_id followed by the app version name. It returns the requestId so callers can
        // match the reply. A non-empty message is also recorded locally as outgoing.
        String encodedMessage = hexEncode(message);
        long now = System.currentTimeMillis() / 1000L;
        String firstName = profileFields.containsKey("first_name") && ((String) profileFields.get("first_name")).length() > 0
                ? (String) profileFields.get("first_name") : "";
        String versionName = getAppVersionName(Datee.appContext);
        Intent httpRequestIntent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "send_message");
        StringBuilder builder = new StringBuilder("user_id-:!:-");
        builder.append(otherUserId);
        builder.append("\ntimestamp-:!:-");
        builder.append(now);
        QueryBuilder.append(builder, "\nmessage_text-:!:-", encodedMessage, "\nfirst_name-:!:-", firstName);
        httpRequestIntent.putExtra("paramStr", IntentFactory.appendAll(builder.append("\ndevice_id-:!:-"), deviceId, "", versionName));
        int requestId = requestCounter + 1;
        requestCounter = requestId;
        httpRequestIntent.putExtra("requestId", "" + requestId);
        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(httpRequestIntent);
        if (!"".equals(encodedMessage)) {
            recordLatestMessage(encodedMessage, IntentFactory.concat("", now), otherUserId, true);
        }
        return requestId;
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating, so 10 dp at density 2.75 is 27.5 and
     * becomes 28. displayDensity is 1.0 until initScreenAndFonts runs, and negative values
     * truncate toward zero.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * displayDensity + 0.5);
    }

    // Sets or clears bit `bit` of the flag field (9th part) of a cached record.
    public static String setFlag(int bit, String record, boolean enabled) {
        // Unparseable masks start from 0. Enabling bit 0 on mask 2 gives 3, and disabling bit 1 on
        // 3 gives 1. The other parts are rejoined unchanged, and records with fewer than nine
        // parts come back as given.
        int mask = 1 << bit;
        String[] parts = record.split("-:#:-");
        if (parts.length >= 9) {
            String maskStr = parts[8];
            int flags = 0;
            try {
                flags = Integer.parseInt(maskStr);
            } catch (Exception e) {}
            parts[8] = BuilderUtils.join(enabled ? mask | flags : ~mask & flags, "");
            return StringUtils.joinArray("-:#:-", parts);
        }
        return record;
    }

    // Downloads a page as text, following up to 10 redirects manually.
    public static String fetchUrlContent(String address) {
        String base = address.replaceAll("", "$1");
        if (base.length() == 0) {
            base = address;
        }
        // Relaxes StrictMode for the calling thread so network access is allowed there; the policy
        // stays relaxed after this returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        URL url;
        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            // A malformed address leaves url null, so openConnection throws inside the try and the
            // method returns "exception".
            url = null;
        }
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader input = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Caches are disabled unless the address contains "html", and each connection asks the
            // server to close after the response.
            if (!address.contains("html")) {
                connection.setUseCaches(false);
            }
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(90000);
            connection.setReadTimeout(180000);
            int attempts = 0;
            boolean done = false;
            // The loop connects at most 10 times with automatic redirects off. A 3xx response
            // swaps in a fresh connection to the Location target and loops again. The first other
            // status ends the loop, and that connection is the one read.
            while (++attempts <= 10 && !done) {
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode >= 300 && responseCode < 400) {
                    // Location is normalized: spaces become %20, a scheme-relative "//host/p" gets
                    // "http:", and a relative path gets a leading slash with the base in front. A
                    // 3xx without a Location header throws and yields "exception".
                    String location = connection.getHeaderField("Location").replaceAll(" ", "%20");
                    if (location.startsWith("//")) {
                        location = "http:" + location;
                    }
                    if (!location.startsWith("http")) {
                        if (!location.startsWith("/")) {
                            location = "/" + location;
                        }
                        location = base + location;
                    }
                    HttpURLConnection redirected = (HttpURLConnection) new URL(location).openConnection();
                    if (!address.contains("html")) {
                        redirected.setUseCaches(false);
                    }
                    redirected.setRequestProperty("Connection", "close");
                    redirected.setConnectTimeout(90000);
                    redirected.setReadTimeout(180000);
                    connection = redirected;
                    continue;
                }
                done = true;
            }
            input = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 8192);
            while (true) {
                String line = input.readLine();
                if (line == null) {
                    break;
                }
                // Each line is trimmed and appended without a separator, so the result has no line
                // breaks.
                contentBuilder.append("" + line.trim());
            }
            connection.disconnect();
        } catch (Exception e) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {}
            }
            // Any Exception returns the literal "exception". This includes timeouts (90 s connect,
            // 180 s read) and HTTP errors that make getInputStream throw, so callers must check
            // for it.
            return "exception";
        } catch (Throwable t) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception closeError) {}
            }
            throw t;
        }
        try {
            input.close();
        } catch (Exception e) {}
        return contentBuilder.toString();
    }

    /**
     * Works on UTF-8 bytes mapped to 0-255; negative Java bytes get 256 added, so -61 becomes 195.
     * Bytes 33-126 are copied except " % < > [ \ ] ^ ` { | }. Space, control bytes, 127 and all
     * non-ASCII bytes take the formatted branch. It returns null only if UTF-8 is unsupported.
     */
    public static String urlEncode(String value) {
        try {
            byte[] bytes = value.getBytes("UTF-8");
            StringBuilder encoded = new StringBuilder(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                int code = bytes[i];
                if (code < 0) {
                    code += 256;
                }
                if (code > 32 && code < 127 && code != 34 && code != 37 && code != 60 && code != 62 && code != 32 && code != 91
                        && code != 92 && code != 93 && code != 94 && code != 96 && code != 123 && code != 124 && code != 125) {
                    encoded.append((char) code);
                } else {
                    encoded.append(String.format("", Integer.valueOf(code)));
                }
            }
            return encoded.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e("DateeUtils", "Java platforms are required to support UTF-8");
            return null;
        }
    }

    /**
     * Subtracts years (Calendar field 1, YEAR) and takes one off when today's day of year (field
     * 6, DAY_OF_YEAR) is still before the birth day's. Born on day 200, with today on day 150 of a
     * year 24 later, gives 23.
     */
    public static String computeAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        birth.setTime(birthDate);
        int years = today.get(1) - birth.get(1);
        int age = today.get(6) < birth.get(6) ? years - 1 : years;
        return new Integer(age).toString();
    }

    /**
     * Each UTF-8 byte becomes two upper-case hex digits, high nibble first, so "Hi" gives "4869"
     * and "é" gives "C3A9". The masks remove sign extension, so bytes over 127 index the table
     * correctly. It falls back to the platform charset only if the UTF-8 lookup throws.
     */
    public static String hexEncode(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (Exception e) {
            bytes = value.getBytes();
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int pos = i * 2;
            char[] digits = hexDigits;
            chars[pos] = digits[(b & 0xff) >>> 4];
            chars[pos + 1] = digits[b & 0xf];
        }
        return new String(chars);
    }

    /**
     * Picks a host by numeric userId modulo the host count, so a user keeps the same host; "45"
     * with the built-in 20 hosts picks index 5. A non-numeric userId falls back to 1, and a
     * negative one clamps to 0.
     */
    public static String getImageServer() {
        String[] servers = imgServerIpList.split("::");
        int serverCount = servers.length;
        if (serverCount < 1) {
            return "";
        }
        return servers[parseIntClamped(1, 0, Integer.MAX_VALUE, userId) % serverCount];
    }

    /**
     * Base64-decodes with flag 0 (DEFAULT), reads the bytes as UTF-8, and XORs every character
     * with 0x11. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
     * caught here.
     */
    public static String decodeXorBase64(String encoded) {
        int index = 0;
        byte[] decoded = Base64.decode(encoded, 0);
        String text = "";
        try {
            text = new String(decoded, "UTF-8");
        } catch (Exception e) {}
        char[] chars = text.toCharArray();
        for (; index < chars.length; index++) {
            chars[index] ^= 0x11;
        }
        return String.valueOf(chars);
    }

    // Returns the cached IP address, starting a background refresh when it is older than a day.
    public static String getIpAddress() {
        // Starts a refresh when a full day (86400000 ms) has passed since ipAddressFetchTime or
        // nothing is cached. It still returns the current value, possibly empty or old, right away
        // without waiting for BackgroundTask(1).
        if (System.currentTimeMillis() - ipAddressFetchTime >= 86400000L || ipAddress.length() == 0) {
            new BackgroundTask(1).execute(new Void[0]);
        }
        return ipAddress;
    }

    /**
     * Indexed config strings: encryptAes builds its key input from 4, 6 and 5 and its IV input
     * from 10 and 9.
     */
    public static String lookupConfigString(int index) {
        switch (index) {
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "CONFIG_SECRET_PLACEHOLDER";
            case 9:
                return "";
            case 10:
                return "";
            default:
                return "";
        }
    }

    /**
     * Looks in "<photo cache>/<id % 100>/<id>" for files accepted by PhotoFileFilter for this id,
     * and returns a path relative to the photo cache dir. With one file it returns that file; with
     * several it returns the one with the largest timestamp in its name, and the first wins a tie.
     * A missing directory makes listFiles return null, which gives an empty string.
     */
    public static String findLatestPhotoPath(Context context, String val) {
        File[] files = new File(getPhotoCacheDir(context), formatExpiryPrefix(val)).listFiles(new PhotoFileFilter(val));
        String latestName = "";
        if (files != null && files.length != 0) {
            if (files.length == 1) {
                return formatExpiryPrefix(val) + File.separator + files[0].getName();
            }
            long latest = 0L;
            for (File file : files) {
                long timestamp = parseTimestampFromName(file.getName());
                if (latest < timestamp) {
                    latestName = file.getName();
                    latest = timestamp;
                }
            }
            return BuilderUtils.append(new StringBuilder().append(formatExpiryPrefix(val)), File.separator, latestName);
        }
        return "";
    }

    /**
     * Sends the device id at most once an hour (3600000 ms), and only when both a device id and a
     * session exist. The send time is stamped and saved right after the broadcast, whatever the
     * server answers.
     */
    public static void updateDeviceId() {
        if (deviceId.length() != 0 && sessionId.length() != 0 && System.currentTimeMillis() - deviceIdUpdateTime >= 3600000L) {
            Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "update_deviceid");
            intent.putExtra("paramStr", "device_id-:!:-" + deviceId);
            intent.putExtra("requestId", "" + ++requestCounter);
            LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent);
            deviceIdUpdateTime = System.currentTimeMillis();
            saveSharedPrefs();
        }
    }

    /**
     * Uses the external cache when the storage state is "mounted", otherwise the internal cache,
     * then makes sure "photo_cache" and a ".nomedia" file inside it exist so media scanners skip
     * the images. A null context ends in null, because getCacheDir throws inside the try, and a
     * directory that can't be created also gives null.
     */
    public static File getPhotoCacheDir(Context context) {
        boolean mounted = false;
        if (context != null) {
            try {
                mounted = "mounted".equals(Environment.getExternalStorageState());
            } catch (Exception e) {}
        }
        File cacheDir;
        if (mounted) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Exception e) {
                cacheDir = null;
            }
        } else {
            cacheDir = null;
        }
        if (cacheDir == null) {
            try {
                cacheDir = context.getCacheDir();
            } catch (Exception e) {}
        }
        if (cacheDir == null) {
            return null;
        }
        File photoCacheDir = new File(cacheDir, "/photo_cache");
        if (!photoCacheDir.exists()) {
            photoCacheDir.mkdirs();
        }
        if (!photoCacheDir.exists()) {
            return null;
        }
        File noMedia = new File(photoCacheDir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (Exception e) {}
        }
        return photoCacheDir;
    }

    /**
     * Sends the location at most once a day (86400000 ms), and only when hasValidLocation passes,
     * as "device_location-:!:-lat,lon", e.g. "40.73,-73.94". The time is stamped and saved at
     * once.
     */
    public static void updateDeviceLocation() {
        if (hasValidLocation() && System.currentTimeMillis() - deviceLocationUpdateTime >= 86400000L) {
            Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "update_devicelocation");
            intent.putExtra("paramStr", "device_location-:!:-" + latitude + "," + longitude);
            intent.putExtra("requestId", "" + ++requestCounter);
            LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent);
            deviceLocationUpdateTime = System.currentTimeMillis();
            saveSharedPrefs();
        }
    }

    /**
     * Factor that fits the bitmap inside 1024 x 1024: 2048 x 1536 gives min(0.5, 0.667) = 0.5.
     * Smaller bitmaps give factors above 1, and null gives 1.
     */
    public static float getBitmapScale(Bitmap bitmap) {
        if (bitmap == null) {
            return 1.0F;
        }
        int maxSize = maxBitmapSize;
        return Math.min(maxSize * 1.0F / (bitmap.getWidth() * 1.0F), maxSize * 1.0F / (bitmap.getHeight() * 1.0F));
    }

    // Keeps the newest message per user as "<outgoing>:<timestamp>:<text>".
    public static void recordLatestMessage(String message, String timestamp, String otherUserId, boolean outgoing) {
        if (!"".equals(message)) {
            // Keys are the numeric user id as an Integer; non-numeric or zero ids store nothing
            // and send no broadcast. A message older than the stored one is dropped, while an
            // equal or newer one replaces it, so stored "0:500:4869" stays when the new timestamp
            // is 400. The receivedLatestMessages broadcast goes out in both cases.
            int userNumber = parseIntClamped(0, 0, Integer.MAX_VALUE, otherUserId);
            if (userNumber > 0) {
                Integer key = userNumber;
                HashMap messages = recentMessages;
                String[] parts;
                long previous;
                if (messages.containsKey(key) && (parts = ((String) messages.get(userNumber)).split(":")).length >= 3) {
                    previous = parseLongClamped(parts[1], 0L, 0L, Long.MAX_VALUE);
                } else {
                    previous = 0L;
                }
                if (parseLongClamped(timestamp, 0L, 0L, Long.MAX_VALUE) >= previous) {
                    Integer entryKey = userNumber;
                    StringBuilder builder = new StringBuilder("");
                    QueryBuilder.append(builder, outgoing ? "1" : "0", ":", timestamp, ":");
                    messages.put(entryKey, builder.append(message).toString());
                }
                Intent intent = new Intent("receivedLatestMessages");
                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * Finds the first "user_id-:!:-<digits>" in the profile text and picks the host by that id
     * modulo the host count; id 45 over 20 hosts gives index 5. The URL also carries this device's
     * own userId. No match, or digits that parse to 0 or don't fit an int, return an empty string.
     */
    public static String buildImageUrl(String profileRecord) {
        String[] servers = imgServerIpList.split("::");
        int serverCount = servers.length;
        if (serverCount < 1) {
            return "";
        }
        Matcher matcher = Pattern.compile("user_id-:!:-([0-9]+)").matcher(profileRecord);
        boolean found = matcher.find();
        int userNumber = 0;
        if (found) {
            userNumber = parseIntClamped(0, 0, Integer.MAX_VALUE, matcher.group(1));
        }
        if (userNumber < 1) {
            return "";
        }
        return "http://" + servers[userNumber % serverCount] + "" + userNumber + "" + userId;
    }

    /**
     * Writes the part of the state that loadPreferences reads from SharedPreferences. On the main
     * thread it only starts a new thread with BackgroundRunnable(4) and returns. Before
     * loadPreferences has run, it broadcasts WriteDefaults instead, since writing then would
     * replace the stored values with the field defaults.
     */
    public static void saveSharedPrefs() {
        if (Datee.appContext == null) {
            return;
        }
        if (isMainThread()) {
            new Thread(new BackgroundRunnable(4)).start();
            return;
        }
        if (!loadedFromPrefs) {
            Intent writeDefaults = new Intent("WriteDefaults");
            LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(writeDefaults);
            return;
        }
        SharedPreferences.Editor editor = Datee.appContext.getSharedPreferences(prefsName, 0).edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("google_id", googleId);
        editor.putString("session_id", sessionId);
        editor.putString("user_id", userId);
        editor.putString("device_id", deviceId);
        editor.putString("searchStartingPoint", searchStartingPoint);
        editor.putInt("n_pages_changed", pagesChanged);
        editor.putString("icebreakerList", icebreakerList);
        editor.putLong("lastLoginTimestamp", lastLoginTimestamp);
        editor.putInt("NO_EXPLICIT_PICS_CNT", noExplicitPicsCount);
        editor.putString("ip_address", ipAddress);
        editor.putLong("lastIpAddressFetchTime", ipAddressFetchTime);
        editor.putBoolean("emailValidated", emailValidated);
        editor.putLong("lastDateeDeviceIdUpdateTimestamp", deviceIdUpdateTime);
        editor.putLong("lastDateeDeviceIdCheckTimestamp", deviceIdCheckTime);
        editor.putLong("lastDateeDeviceLocationUpdateTimestamp", deviceLocationUpdateTime);
        editor.putBoolean("performedSingleLocationRefresh", performedSingleLocationRefresh);
        editor.putString("imgServerIpList", imgServerIpList);
        editor.putLong("latestImgServerListFetchTimestamp", imgServerListFetchTime);
        editor.putLong("lastIcebreakerTimestamp", lastIcebreakerTime);
        editor.putLong("lastPushNotificationPermissionRequestTimestamp", pushPermissionRequestTime);
        editor.putInt("n_pushNotificationPermissionRequests", pushPermissionRequestCount);
        editor.putInt("loginType", QueryBuilder.enumOrdinal(loginType));
        editor.putBoolean("checkedOnce_PhotoGallery", checkedOncePhotoGallery);
        editor.putBoolean("checkedOnce_MyGallery", checkedOnceMyGallery);
        editor.putBoolean("checkedOnce_GlobalChat", checkedOnceGlobalChat);
        editor.putBoolean("checkedOnce_PopularToday", checkedOncePopularToday);
        editor.putBoolean("howToShown", howToShown);
        editor.putLong("last_min_version_check", lastMinVersionCheck);
        editor.putFloat("min_version", minVersion);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable passed in is thrown as it is. With T
        // inferred as RuntimeException, callers can throw checked exceptions without declaring
        // them.
        throw (T) thrown;
    }
}
