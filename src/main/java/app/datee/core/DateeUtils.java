/*
 * Static state and helpers shared across the app's screens: session credentials, profile data,
 * message and like records, cache timers, screen metrics and fonts all live in public static
 * fields that other classes read and write directly. Profile data travels as newline-separated
 * "key-:!:-value" lines; loadProfileMap parses them into profileRecords, serializeRecords rebuilds
 * the text, and saveAndSync stores it and parses it back. Most server work is requested by
 * broadcasting a "DateeHttpRequest" intent carrying requestType, paramStr and a requestId taken
 * from requestCounter, while httpRequest and fetchUrlContent make blocking calls themselves.
 * Message and like records are fieldSeparator-joined strings whose ninth field is a flag bitmask,
 * read by hasFlag and written by setFlagBit. loadPreferences must run before savePreferences will
 * write anything.
 */
package app.datee.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import unnamed.LocalBroadcaster;

import com.android.billingclient.api.BillingClient;

import datee.mobi.Datee;
import datee.mobi.FrontPage;
import datee.mobi.InactiveDating;
import datee.mobi.IncompleteProfile;
import datee.mobi.LoginScreen;

import extension.ExtensionHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public abstract class DateeUtils {
	
	public static int cachedWidth;
	public static int cachedHeight;
	public static int cachedOrientation;
	public static ExtensionHandler extensionHandler;
	
	/**
	 * The screen metrics start at 1 and stay there until initDisplayMetrics runs; pxToDp divides
	 * by density, so it must never be set to zero.
	 */
	public static int screenWidthPx = 1;
	public static int screenHeightPx = 1;
	public static int screenWidthDp = 1;
	public static int screenHeightDp = 1;
	public static double density = 1.0d;
	
	/**
	 * Length in milliseconds of the banner slide and fade in animateBanner.
	 */
	public static int animationDuration = 250;
	
	public static String lastErrorText = "";
	public static boolean savingProfile;
	public static long lastProfileSaveTime;
	public static boolean appPaused;
	public static boolean appResumed;
	public static boolean appVisible;
	public static boolean appStopped;
	
	/**
	 * Each broadcast request pre-increments this counter, so the first request id sent is "1" and
	 * every later one is unique within the process.
	 */
	public static int requestCounter;
	/**
	 * sendProfileInfo, sendProfilePhoto and sendSelfiePhoto do nothing while this is false.
	 */
	public static boolean requestsEnabled;
	
	/**
	 * A value of 1 means gpsLatitude and gpsLongitude hold real coordinates; hasGpsLocation and
	 * sendProfileInfo only use the coordinates in that mode, and resetLocation sets it back to 0.
	 */
	public static int locationMode;
	/**
	 * These starting coordinates are the same ones resetLocation restores; because locationMode
	 * starts at 0, hasGpsLocation reports false for them until a mode of 1 is set.
	 */
	public static double gpsLatitude = 40.73;
	public static double gpsLongitude = -73.94;
	
	public static int photoCount;
	public static ImageLoader imageLoader;
	public static Bitmap profileBitmap;
	public static int photoWidth;
	public static int photoHeight;
	
	public static HashMap recordCache = new HashMap();
	public static boolean initialized = false;
	
	public static ArrayList messageList = new ArrayList();
	
	public static int uiSessionCount = 0;
	public static boolean preferencesLoaded = false;
	public static boolean sessionInitialized = false;
	
	public static boolean singleLocationRefreshed = false;
	
	/**
	 * Name of the SharedPreferences file that savePreferences writes and loadPreferences reads;
	 * both must use the same value.
	 */
	public static String prefsName = "DateePreferences";
	
	/**
	 * username and deviceId survive clearSession, while password, sessionId, userId and
	 * lastLoginTimestamp are reset; savePreferences persists all six.
	 */
	public static String username = "";
	public static String password = "";
	public static String sessionId = "";
	public static String userId = "";
	public static String deviceId = "";
	public static long lastLoginTimestamp = 0;
	
	/**
	 * Map from profile key (such as "first_name" or "gender_self") to its string value;
	 * loadProfileMap clears and refills it under its own lock, and clearSession swaps in a new map
	 * instance.
	 */
	public static HashMap profileRecords = new HashMap();
	
	public static int colorPrimaryCode = 675417981;
	public static int colorAccentCode = 286304573;
	public static int colorGoldCode = 490562811;
	public static int colorGoldTextCode = 671792334;
	public static int colorBannerCode = 378923783;
	public static int colorTextCode = 482738727;
	
	public static String blockSeparator = "--#!#--";
	public static String itemSeparator = "--:_:--";
	/**
	 * Separates the fields of a message or like record; it is passed to String.split as a regex,
	 * so adding regex metacharacters to it would change how records are split.
	 */
	public static String fieldSeparator = "-:#:-";
	/**
	 * Separates a profile key from its value on each line; also used as a regex by split in
	 * loadProfileMap and profileChanged.
	 */
	public static String keyValueSeparator = "-:!:-";
	
	public static int noExplicitPicsCount = 0;
	public static String publicIp = "";
	public static long publicIpFetchTime = 0;
	
	public static long deviceIdUpdateTime = 0;
	public static long deviceIdCheckTime = 0;
	public static long deviceLocationUpdateTime = 0;
	
	public static long lastSyncTime = 0;
	
	public static long lastCleanupTime = -1;
	
	public static boolean hasSearchCriteria = false;
	public static boolean photoUploaded = false;
	public static boolean selfieUploaded = false;
	
	public static ArrayList<String> likedUsers = new ArrayList();
	public static HashMap<String, String> matchedUsers = new HashMap();
	public static HashMap<String, String> viewedUsers = new HashMap();
	public static ArrayList<String> messageCache = new ArrayList();
	public static boolean messagesEnabled = false;
	
	public static boolean hasNewMessages = false;
	public static long lastMessageCheck = 0;
	public static long lastMessageSync = 0;
	
	public static boolean emailValidated = false;
	public static boolean gpsEnabled = false;
	public static boolean profileSynced = false;
	
	public static int retryCount = 0;
	
	/**
	 * Timestamps below start at -1 so the first comparison against the current time always treats
	 * them as stale.
	 */
	public static long imageServerFetchTime = -1;
	public static long lastServerCheckTime = -1;
	public static long lastIpCheckTime = -1;
	/**
	 * "::"-separated host list; refreshImageServers and loadPreferences only replace it with text
	 * that contains a dot, and savePreferences persists it under "imgServerIpList".
	 */
	public static String imageServerList = "im1.images.example::im2.images.example::im3.images.example::im4.images.example::im5.images.example::im6.images.example::im7.images.example::im8.images.example::im9.images.example::im10.images.example::im11.images.example::im12.images.example::im13.images.example::im14.images.example::im15.images.example::im16.images.example::im17.images.example::im18.images.example::im19.images.example::im20.images.example";
	/**
	 * Seconds since the epoch of the last image server list refresh attempt; refreshImageServers
	 * waits 86400 seconds between attempts.
	 */
	public static long imageServerListTime = -1;
	
	/**
	 * Icon and text typefaces start as null and are created only once each, by initDisplayMetrics,
	 * then reused on every later call.
	 */
	public static Typeface fontRegular   = null;
	public static Typeface fontSolid     = null;
	public static Typeface fontBrands    = null;
	public static Typeface fontFive      = null;
	public static Typeface fontFiveSolid = null;
	public static Typeface fontFiveBrands = null;
	
	public static Typeface fontMaterial = null;
	public static Typeface fontMaterialOutlined = null;
	public static Typeface fontMaterialRound = null;
	public static Typeface fontMaterialSharp = null;
	public static Typeface fontMaterialTwoTone = null;
	
	public static Typeface fontSansSerif = null;
	public static Typeface fontSansSerifLight = null;
	
	public static boolean goldSubscriptionShown = false;
	
	public static boolean profileDirty = false;
	public static boolean profileLoaded = false;
	public static boolean messagesLoaded = false;
	public static boolean cacheEnabled = true;
	public static long lastImageCacheTime = 0;
	public static long lastIcebreakerFetch = 0;
	public static String pendingText = "";
	
	public static int themeColorRgb = 3518911;
	public static int accentColorRgb = 4796631;
	
	public static EventRecorder eventRecorder = new EventRecorder();
	
	public static String webHost = "app.example";
	public static String statsHost = "stats.service.example";
	
	public static HashMap<String, String> lastPhotoUrls = new HashMap();
	public static HashMap<String, String> cachedPhotoUrls = new HashMap();
	
	public static String searchStartingPoint = "";
	
	public static int signInRequestCode = 9001;
	public static int tokenRequestCode = 9002;
	
	public static HashMap sessionCache = new HashMap();
	public static long lastBannerTime = 0;
	
	public static long primaryLruTime = 0;
	public static String primaryLruKey = "";
	public static int primaryLruSize = 100;
	/* Keeps at most primaryLruSize entries, dropping the eldest one. */
	public static LinkedHashMap primaryLru = new LinkedHashMap(DateeUtils.primaryLruSize) {
		// The limit is read on every insert, so changing primaryLruSize takes effect on the next
		// put; this constructor keeps insertion order, so reading an entry does not make it
		// younger.
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > DateeUtils.primaryLruSize;
		}
	};
	
	public static long lastRefreshTime = 0;
	
	public static String secondaryLruKey = "";
	public static int secondaryLruSize = 100;
	/* Keeps at most secondaryLruSize entries, dropping the eldest one. */
	public static LinkedHashMap secondaryLru = new LinkedHashMap(DateeUtils.secondaryLruSize) {
		// Same insertion-ordered rule as primaryLru, driven by secondaryLruSize.
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > DateeUtils.secondaryLruSize;
		}
	};
	public static long secondaryLruTime = 0;
	
	public static int pagesChanged = 0;
	public static String icebreakerList = "";
	/**
	 * Used as a regex by hasMaxIcebreakers to count the entries in icebreakerList.
	 */
	public static String icebreakerSeparator = "_#_";
	public static int maxIcebreakers = 10;
	
	public static boolean nightModeEnabled = false;
	
	/**
	 * Onboarding steps in the order firstIncompleteStep checks them; stepIndex 1 to 7 sets that
	 * order and NONE (0) means nothing is left to do.
	 */
	public enum SetupStep {
		NONE(0),
		EMAIL_VALIDATION(1),
		GENDER_SELECTION(2),
		BASIC_DETAILS(3),
		PREFERENCES(4),
		GPS(5),
		PHOTO(6),
		SELFIE(7);
		
		public int stepIndex;
		
		private SetupStep(int stepIndex) { this.stepIndex = stepIndex; }
		
		/**
		 * Linear lookup by stepIndex; an index with no matching step, such as 9 or -1, yields NONE
		 * instead of throwing.
		 */
		public static SetupStep fromIndex(int stepIndex) {
			for (int i = 0; i < SetupStep.values().length; i++)
				if (SetupStep.values()[i].stepIndex == stepIndex)
					return SetupStep.values()[i];
			return NONE;
		}
	}
	
	public static long lastPhotoUploadTime = 0;
	public static boolean profileDirtyFlag = false;
	
	public static long lastCleanupWrite = 0;
	
	public static boolean goldActive = false;
	public static boolean goldPaused = false;
	
	public static boolean searchReady = false;
	
	public static long lastGoldCheck = 0;
	public static BillingClient billingPurchase = null;
	public static long lastGoldTimestamp = 0;
	public static long goldStartTime = 0;
	
	public static String goldProductId = "gold_1";
	public static String goldDescription = "• Unlimited photo uploads;\n• Unlimited messages;\n• Unlocked locations;\n• All filtering options;\n• PRICE billed monthly;\n• Pause or cancel anytime.";
	public static String goldTitle = "Gold subscription";
	public static int goldPriceCode = 6511;
	
	public static boolean promoShown = false;
	public static boolean activeDating = true;
	/**
	 * 345600 seconds is four days (345600 / 86400 = 4); cleanupCache compares it in seconds and
	 * deleteOldPhotos multiplies it by 1000 to compare milliseconds.
	 */
	public static long cacheMaxAgeSeconds = 345600;
	public static HashMap<String, ArrayList<TimestampedValue>> profileCache = new HashMap();
	public static HashMap<String, String> messageCacheMap = new HashMap();
	
	public static int hiddenCount = 0;
	public static int matchCount = 0;
	public static int likeCount = 0;
	
	public static long lastLikeTime = 0;
	public static long lastMatchTime = 0;
	public static long lastIcebreakerTime = 0;
	
	/**
	 * Uppercase digits, so toHex and hexEncodeUtf8 emit strings such as "0AFF".
	 */
	protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Newline-separated question list; icebreakerLines splits it and randomIcebreaker returns one
	 * line as-is, including any trailing non-breaking space, which trim() would not remove.
	 */
	public static String icebreakerQuestions = "How are you doing today?\nWho\u2019s your hero?\u00a0\nWhat always makes you laugh?\u00a0\nWhat do you love doing?\u00a0\nWhat\u2019s your favorite animal?\nWhat\u2019s your favorite book?\nWhat is your favorite movie?\nWhat\u2019s your favorite holiday?\nWhat\u2019s your favorite app on your phone?\nWhat\u2019s your favorite meal to cook?\nIf you were a color, which would you be?\nWhat superpower would you like to have?\nHow would your friends describe you?\nHave you ever done something on your bucket list?\nIf you had to teach a class on one thing what would it be?\nWhat\u2019s your favorite thing to do outside?\nWhat\u2019s your favorite indoor activity?\nIf you had 25 hours in a day, what would you do with the extra hour?\nWhat\u2019s your most-used emoji?\nWhat\u2019s your go-to karaoke song?\nWhat\u2019s the weirdest thing you\u2019ve ever eaten?\nWould you rather travel back in time to meet your ancestors, or to the future to meet your descendants?\nIf you could be an animal, what would you be?\nHow would you spend one million dollars?\nHow was your weekend?\nWhat movie made you laugh the hardest?\nWould you rather be a tiger or a hummingbird?\nWhat would you choose as your top 5 songs of all time?\nWhat would your superhero costume look like?\nIf you had to choose one car to drive forever, what would you pick?\nIf you could keep only one appliance in your house, which one would you choose?\nWhat was the strangest non-scary dream you ever had?\u00a0\nWould you rather be an Olympic gold medallist or an astronaut?\nWhat was the first thing you thought about when you woke up this morning?\nIf you could have credit for any invention in history, what would you choose?\nIf you were a refrigerator, what item would you hate holding?\nDo you love or hate classical music?\nDo you care about your zodiac sign?\nWhat is the strangest thing you\u2019ve ever forgotten?\nDo you collect anything?\nAgree or disagree: butter makes everything more delicious?\nWhat do you think about when you\u2019re driving?";
	
	/**
	 * Joins three fragments from getEncodedPart in a fixed, non-sequential order for level 1 or 2;
	 * any other level yields an empty string. aesEncrypt passes the result through
	 * encodeOrDecodeConfig before using it.
	 */
	public static String getEncodedKeyA(int encodeLevel) {
		String encodedKeyA = "";
		if (encodeLevel == 1) {
			encodedKeyA = getEncodedPart(1) + getEncodedPart(3) + getEncodedPart(2);
		} else if (encodeLevel == 2) {
			encodedKeyA = getEncodedPart(4) + getEncodedPart(6) + getEncodedPart(5);
		}
		return encodedKeyA;
	}
	
	/**
	 * Same scheme as getEncodedKeyA with two fragments in reverse order; levels other than 1 and 2
	 * give an empty string.
	 */
	public static String getEncodedKeyB(int encodeLevel) {
		String encodedKeyB = "";
		if (encodeLevel == 1) {
			encodedKeyB = getEncodedPart(8) + getEncodedPart(7);
		} else if (encodeLevel == 2) {
			encodedKeyB = getEncodedPart(10) + getEncodedPart(9);
		}
		return encodedKeyB;
	}
	
	/**
	 * Returns a fixed fragment for part numbers 1 to 10 and an empty string for any other number;
	 * the fragments are only meaningful once joined in the order the key builders use.
	 */
	public static String getEncodedPart(int partNumber) {
		String partString = "";
		if (partNumber == 1) {
			partString = "dU56KzVPMjc7O1";
		} else if (partNumber == 2) {
			partString = "UTJOX3BROTsyNTc=";
		} else if (partNumber == 3) {
			partString = "V1W3JeQUJ1RDg5";
		} else if (partNumber == 4) {
			partString = "ck56KzJpNDc7UT";
		} else if (partNumber == 5) {
			partString = "JOX3BROTsyNTc=";
		} else if (partNumber == 6) {
			partString = "kyNztRNztiVDg5UT";
		} else if (partNumber == 7) {
			partString = "2yellow=";
		} else if (partNumber == 8) {
			partString = "orange781";
		} else if (partNumber == 9) {
			partString = "IH5jcH92dA==";
		} else if (partNumber == 10) {
			partString = "c31kdCIpIygp";
		}
		return partString;
	}
	
	/**
	 * UTF-8 is always present on Java platforms, so the checked exception is rethrown unchecked
	 * instead of being passed on to callers.
	 */
	public static String urlEncode(String input) {
	    try {
	        return urlEncodeCharset(input, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Java platforms are required to support UTF-8");
	    }
	}
	
	/**
	 * Percent-encodes byte by byte: each UTF-8 byte is first widened to 0..255, then control
	 * bytes, space, bytes of 0x7F and above, and the listed punctuation become "%XX" in uppercase
	 * hex. Everything else is kept, including "/", "?", "&", "=" and "+". For example "a b/é"
	 * becomes "a%20b/%C3%A9".
	 */
	public static String urlEncodeCharset(String input, String charSet)
	    throws UnsupportedEncodingException {
	    byte[] bytes = input.getBytes(charSet);
	    StringBuilder buffer = new StringBuilder(bytes.length);
	    for (int i = 0; i < bytes.length; i++) {
	        int b = bytes[i];
	        if (b < 0) b += 256;
	        if (b <= 0x20 || b >= 0x7F || b=='"' || b=='%' || b=='<' || b=='>' || b==' ' || b=='[' || b=='\\' || b==']' || b=='^' || b=='`' || b=='{' || b=='|' || b=='}') {
	            buffer.append(String.format("%%%02X", b));
	        }
	        else {
	            buffer.append((char) b);
	        }
	    }
	    return buffer.toString();
    }
	
	/**
	 * The order matters: loadPreferences fills userId and the stored timers first, cleanupCache
	 * needs userId so deleteOldPhotos can spare the user's own photos, and reloadProfile fills
	 * profileRecords before the SettingsStore loaders run. sessionInitialized is set only after
	 * every step has returned.
	 */
	public static void initSession(Activity activity) {
		loadPreferences(activity);
		
		cleanupCache(activity);
		
		reloadProfile(activity);
		
		SettingsStore.loadLikes(activity);
		SettingsStore.loadDeviceLocation(activity);
		SettingsStore.loadRatingParameters(activity);
		
		SettingsStore.loadLocalSearchFiltering(activity);
		
		SettingsStore.loadLastMessagingTimestamp(activity);
		
		SettingsStore.loadStatsParameters(activity);
		
		SettingsStore.loadRatedProfiles(activity);
		
		SettingsStore.loadCommonParameters(activity);
		
		SettingsStore.loadTopToday(activity);
		
		SettingsStore.loadAdmobInfo(activity);
		
		sessionInitialized = true;
	}
	/**
	 * The two pixel sizes are swapped when needed so screenWidthPx is always the shorter side,
	 * whatever the orientation; for example 1920x1080 in landscape is stored as 1080 by 1920, and
	 * at density 2.625 that gives 411 by 731 dp.
	 */
	public static void initDisplayMetrics(Activity activity) {
		screenWidthPx    = activity.getResources().getDisplayMetrics().widthPixels;
		screenHeightPx   = activity.getResources().getDisplayMetrics().heightPixels;
		if (screenWidthPx > screenHeightPx) {
			int t = screenWidthPx;
			screenWidthPx = screenHeightPx;
			screenHeightPx = t;
		}
		density          = activity.getResources().getDisplayMetrics().density;
		screenWidthDp    = (int)(screenWidthPx / density);
		screenHeightDp   = (int)(screenHeightPx / density);
		
		// Each typeface is created only while its field is null, so repeated calls from several
		// activities reuse the same objects.
		if (fontBrands == null)
			fontBrands    = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-brands-400.ttf");
		if (fontRegular == null)
			fontRegular   = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-regular-400.ttf");
		if (fontSolid == null)
			fontSolid     = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-solid-900.ttf");
		
		if (fontFiveSolid == null)
			fontFiveSolid = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-solid-900.otf");
		if (fontFive == null)
			fontFive      = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-regular-400.otf");
		if (fontFiveBrands == null)
			fontFiveBrands = Typeface.createFromAsset(activity.getAssets(), "fonts/fa-5-brands-400.otf");
		
		if (fontMaterial == null)
			fontMaterial          = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIcons-Regular.ttf");
		if (fontMaterialOutlined == null)
			fontMaterialOutlined  = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsOutlined-Regular.otf");
		if (fontMaterialRound == null)
			fontMaterialRound     = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsRound-Regular.otf");
		if (fontMaterialSharp == null)
			fontMaterialSharp     = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsSharp-Regular.otf");
		if (fontMaterialTwoTone == null)
			fontMaterialTwoTone   = Typeface.createFromAsset(activity.getAssets(), "fonts/MaterialIconsTwoTone-Regular.otf");
		
		if (fontSansSerifLight == null)
			fontSansSerifLight    = Typeface.create("sans-serif-light", Typeface.NORMAL);
		if (fontSansSerif == null)
			fontSansSerif         = Typeface.create("sans-serif", Typeface.NORMAL);
	}

	/**
	 * Adds 0.5 before truncating, so positive values round to the nearest pixel: 10 dp at density
	 * 2.625 gives 26.25 + 0.5, which becomes 26.
	 */
	public static int dpToPx(float dp) {
		return (int)(dp * density + 0.5d);
	}
	
	public static double pxToDp(int px) {
		return px / density;
	}
	
	/**
	 * Spreads users over subfolders keyed by the last two digits of the id: 12345 gives "45/12345"
	 * and 7 gives "7/7".
	 */
	public static String folderName(int userId) {
		return (userId % 100) + "/" + userId;
	}
	
	/**
	 * A non-numeric or negative id is clamped to 0 and maps to "0/0", so unrelated malformed ids
	 * share one folder.
	 */
	public static String folderForUser(String userId) {
		return folderName(parseIntClamped(userId, 0, 0, Integer.MAX_VALUE));
	}
	
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * Stores the timestamp as decimal text in ".last_cleanup" inside the cache directory; creation
	 * and write errors are ignored, so a failed write only means cleanup may run again sooner.
	 */
	public static void writeLastCleanupTime(File cacheDir, Activity activity, long lastRunTimestamp) {
		File dateeFile = new File(cacheDir, ".last_cleanup");
		if (!dateeFile.exists()) 
		{
			try 
			{
				dateeFile.createNewFile();
			} catch (Exception e) {}
		}
		try (FileOutputStream fos = new FileOutputStream(dateeFile))
		{
			fos.write(Long.toString(lastRunTimestamp).getBytes());
		} catch (Exception e) {}
	}
	/**
	 * Lines are concatenated without separators before parsing; a missing, empty or unparsable
	 * file yields 0, which makes the next cleanupCache run at once.
	 */
	public static long readLastCleanupTime(File cacheDir, Activity activity) {
		long lastRunTimestamp = 0L;
		File dateeFile = new File(cacheDir, ".last_cleanup");
		if (!dateeFile.exists()) 
		{
			try 
			{
				dateeFile.createNewFile();
			} catch (Exception e) {}
		}
		
		StringBuilder text = new StringBuilder();
		try (FileInputStream fis = new FileInputStream(dateeFile))
		{
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) 
			{
				text.append(line);
			}
			lastRunTimestamp = Long.parseLong(text.toString());
		} catch (Exception e) {}
		return lastRunTimestamp;
	}
	/**
	 * Runs at most once per cacheMaxAgeSeconds. On the main thread the deletion goes through
	 * CacheCleanupTask, elsewhere it runs inline; in both cases the new timestamp is written
	 * straight after, without waiting for the deletion to finish.
	 */
	public static void cleanupCache(Activity activity) {
		File cacheDir = getPhotoCacheDir(activity);
		long lastRunTimestamp = readLastCleanupTime(cacheDir, activity);
		long currentTimestamp = System.currentTimeMillis() / 1000;
		if (currentTimestamp - lastRunTimestamp > cacheMaxAgeSeconds) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new CacheCleanupTask().execute(new File[] {cacheDir});
			} else {
				deleteOldPhotos(cacheDir);
			}
			writeLastCleanupTime(getPhotoCacheDir(activity), activity, currentTimestamp);
		}
	}
	/**
	 * Walks depth-first, so a directory's children are handled before the directory itself. Every
	 * entry, directories included, is then judged by the timestamp parsed from its name, and a
	 * name that yields 0 counts as expired. Deleting a directory only succeeds once it is empty,
	 * so folders that still hold files stay.
	 */
	public static void deleteOldPhotos(File baseFile) {
		if (baseFile == null) return;
		
		try {
			if (baseFile.isDirectory()) for (File child : baseFile.listFiles()) {
				if (child != null) deleteOldPhotos(child);
			}
		} catch (Exception e) {}
		
		try {
			// Files whose names start with "uPhoto.<own userId>." are never removed here, whatever
			// their age.
			if (!baseFile.getName().startsWith("uPhoto." + DateeUtils.userId + ".")) {
				long fileTimestamp = parseTimestampFromName(baseFile.getName());
				// The parsed value is treated as milliseconds: with the four-day limit, a name
				// whose third dot-separated part is more than 345600000 ms in the past is deleted.
				if (System.currentTimeMillis() - fileTimestamp > cacheMaxAgeSeconds * 1000) {
					baseFile.delete();
				}
			}
		} catch (Exception e) {}
	}
	/**
	 * Wraps deleteOldPhotos so cleanupCache can hand the work to AsyncTaskBase; only the first
	 * directory passed is processed and the empty result string is ignored in onPostExecute.
	 */
	public static class CacheCleanupTask extends AsyncTaskBase {
		@Override
		public Object doInBackground(Object[] params) {
			return cleanFiles((File[]) params);
		}
		@Override
		public void onPostExecute(Object result) {
			onCleanupDone((String) result);
		}
		@Override
		public void onPreExecute() {}
		public String cleanFiles(File... files) {
			deleteOldPhotos(files[0]);
			return "";
		}
		public void onCleanupDone(String responseMessage) {}
	}
	/**
	 * Prefers the external cache when external storage is mounted and falls back to the internal
	 * cache. The "photo_cache" folder is created on demand with a ".nomedia" marker so media
	 * scanners skip its images. Returns null when no root is available or the folder cannot be
	 * created, and callers must handle that.
	 */
	public static File getPhotoCacheDir(Context context) {
		boolean storageReady = false;
		try {
			if (context != null) {
				storageReady = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			}
		} catch (Exception e) {}
		File cacheRoot = null;
		if (storageReady) {
			try {
				cacheRoot = context.getExternalCacheDir();
			} catch (Exception e) {}
		}
		if (cacheRoot == null) {
			try {
				cacheRoot = context.getCacheDir();
			} catch (Exception e) {}
		}
		if (cacheRoot == null) return null;
		// The leading slash does not make this an absolute path; File(File, String) still resolves
		// it as a child of cacheRoot.
		File dir = new File(cacheRoot, "/photo_cache");
		if (!dir.exists()) dir.mkdirs();
		if (!dir.exists()) return null;
		File mediaFlag = new File(dir, ".nomedia");
		if (!mediaFlag.exists()) {
			try {
				mediaFlag.createNewFile();
			} catch (Exception e) {}
		}
		return dir;
	}
	/**
	 * Tries "Datee Photos" under the public DCIM folder, then under the app's external Pictures
	 * folder, then under the internal files folder; it returns the first one that exists after
	 * mkdirs, or null when none does.
	 */
	public static File getPhotoDirectory(Context context) {
		boolean storageReady = false;
		try {
			if (context != null) {
				storageReady = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			}
		} catch (Exception e) {}
		File photoRoot = null;
		if (storageReady) {
			try {
				File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				photoRoot = new File(publicDir, "Datee Photos");
				photoRoot.mkdirs();
				if (!photoRoot.exists()) {
					File fallbackDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					photoRoot = new File(fallbackDir, "Datee Photos");
					photoRoot.mkdirs();
				}
			} catch (Exception e) {}
		} else {
			photoRoot = null;
		}
		// Also reached when external storage is not mounted; with a null context getFilesDir
		// throws, the exception is swallowed and the method returns null.
		if (photoRoot == null || !photoRoot.exists()) {
			try {
				File internalDir = context.getFilesDir();
				photoRoot = new File(internalDir, "Datee Photos");
				photoRoot.mkdirs();
			} catch (Exception e) {}
		}
		if (photoRoot != null && photoRoot.exists()) return photoRoot;
		return null;
	}
	
	/**
	 * Reports outdated only when a store version containing a dot was found, the installed
	 * versionName is non-empty, and the two strings differ; any difference counts, including an
	 * installed version newer than the listed one. A failed fetch, or a call on the main thread
	 * where httpRequest refuses to run, leaves the result true.
	 */
	public static boolean isVersionValid(Context context) {
		boolean upToDate = true;
		String storeVersion = fetchStoreVersion(context);
		if (storeVersion.length() > 0 && storeVersion.contains(".")) {
			String textVersion = appVersionName(context);
			if (textVersion.length() > 0) {
				if (!textVersion.equals(storeVersion)) {
					upToDate = false;
				}
			}
		}
		return upToDate;
	}
	/**
	 * Scrapes the store listing HTML for the first tag text after "Current Version", sending a
	 * desktop browser user agent; error strings from httpRequest do not match the pattern, so
	 * failures give "".
	 */
	public static String fetchStoreVersion(Context context) {
		String storeVersion = "";
		String pageContent = DateeUtils.httpRequest("GET", 
			"https://play.google.com/store/apps/details?id=" + context.getPackageName(), null, null, "", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.135 Safari/537.36");
		Matcher m = Pattern.compile("Current Version.+?class.+?>([^<]+?)<").matcher(pageContent);
		if (m.find()) {
			storeVersion = m.group(1).trim();
		}
		return storeVersion;
	}
	public static String appVersionName(Context context) {
		if (context == null) return "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Scans messageCache only when matchedUsers is non-empty. Index 0 becomes true once a record
	 * with flag bit 0 belongs to a user id present in matchedUsers, and index 1 the same for flag
	 * bit 1; each index stops changing once set.
	 */
	public static boolean[] getLikeMatchFlags() {
		boolean[] result = new boolean[]{false, false};
		if (matchedUsers.size() > 0) {
			for (int i = 0; i < messageCache.size(); i += 1) {
				String recordText = messageCache.get(i);
				boolean liked = DateeUtils.hasFlag(recordText, 0);
				boolean matched = DateeUtils.hasFlag(recordText, 1);
				String[] chunks = recordText.split(DateeUtils.fieldSeparator);
				String otherUid = "";
				if (chunks.length >= 1) {
					// Record ids are stored as "user_id:<id>" in the first field, so the prefix is
					// removed before the lookup in matchedUsers.
					otherUid = chunks[0].replace("user_id:", "");
				}
				if (!"".equals(otherUid) && !result[0] && liked) {
					if (matchedUsers.containsKey(otherUid)) {
						result[0] = true;
					}
				}
				if (!"".equals(otherUid) && !result[1] && matched) {
					if (matchedUsers.containsKey(otherUid)) {
						result[1] = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Requests fullscreen on the decor view and hides the action bar when the activity has one.
	 */
	public static void hideSystemUi(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		if (decorView != null) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
	
	/**
	 * Each entry has three "::"-separated parts; isStepComplete reads only the middle part, which
	 * is the key looked up in profileRecords.
	 */
	public static ArrayList defaultPreferenceList() {
		ArrayList prefListKeys = new ArrayList();
		
		prefListKeys.add("et::occ::occupation");
		prefListKeys.add("sel::rel::relationship");
		prefListKeys.add("chk::hkd::have_kids");
		prefListKeys.add("chk::wkd::want_kids");
		prefListKeys.add("et::msc::music");
		prefListKeys.add("et::srt::sports");
		prefListKeys.add("et::ins::interests");
		prefListKeys.add("et::plt::affiliation");
		prefListKeys.add("sel::hgt::height");
		prefListKeys.add("et::hai::hair");
		prefListKeys.add("sel::smk::smoke");
		prefListKeys.add("et::etn::ethnicity");
		
		return prefListKeys;
	}
	
	/**
	 * Drops the "occ" and "hgt" entries, which the BASIC_DETAILS step already requires, leaving
	 * ten entries for the PREFERENCES step.
	 */
	public static ArrayList filteredPreferenceList() {
		ArrayList prefListKeys = new ArrayList();
		ArrayList prefList = defaultPreferenceList();
		for (int i = 0; i < prefList.size(); i += 1) {
			String keyVal = (String)prefList.get(i);
			if (!keyVal.contains(":occ:") && !keyVal.contains(":hgt:")) {
				prefListKeys.add(keyVal);
			}
		}
		return prefListKeys;
	}
	
	public static void hideKeyboardNow(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		// If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Unlike hideKeyboardNow, this does nothing when no view has focus.
	 */
	public static void hideKeyboardFromFocus(Activity activity) {
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * SHOW slides the view down from one screen height above its place while fading from 0.5 to 1,
	 * setting alpha to 0 and making it visible when the animation starts. The hide direction
	 * reverses both and sets GONE at the end; a cancelled hide leaves the view visible. The
	 * distance uses screenHeightPx, so initDisplayMetrics must run first or the slide covers one
	 * pixel.
	 */
	public static void animateBanner(final RelativeLayout targetView, VisibilityMode animationDirection) {
		if (targetView == null) return;
		
		Animator translateAnimator, fadeAnimator;
		if (animationDirection == VisibilityMode.SHOW) 
		{
			translateAnimator = ObjectAnimator.ofFloat(targetView, "translationY", new float[] {-screenHeightPx, 0});
			fadeAnimator = ObjectAnimator.ofFloat(targetView, View.ALPHA, new float[] {.5f, 1});
			translateAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart (Animator animation) {
					targetView.setAlpha(0f);
					targetView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd (Animator animation) {}
				@Override
				public void onAnimationCancel (Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
		} else {
			translateAnimator = ObjectAnimator.ofFloat(targetView, "translationY", new float[] {0, -screenHeightPx});
			fadeAnimator = ObjectAnimator.ofFloat(targetView, View.ALPHA, new float[] {1, .5f});
			translateAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart (Animator animation) {
					targetView.setVisibility(View.VISIBLE);
					targetView.setAlpha(1f);
				}
				@Override
				public void onAnimationEnd (Animator animation) {
					targetView.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel (Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
		}
		final AnimatorSet bannerAnimation = new AnimatorSet();
		bannerAnimation.playTogether(translateAnimator, fadeAnimator);
		bannerAnimation.setDuration(animationDuration);
		bannerAnimation.start();
	}
	/**
	 * Same main-thread test as isMainThread.
	 */
	public static boolean isMainThreadCheck() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * Returns at once while messages are disabled. archiveFlag true targets flag bit 0 and false
	 * targets bit 1. The first record for the user gets that bit set, and the cache is broadcast
	 * only when the bit was not already set. With no record for the user, the trimmed excerpt is
	 * inserted at the head of messageCache and broadcast.
	 */
	public static void setMessageFlag(Context context, String profileUserId, boolean archiveFlag, String messageExcerpt) {
		if (!messagesEnabled) return;
		boolean profileExists = false;
		final int flagCode = archiveFlag?0:1;
		// Including fieldSeparator in the prefix keeps id "12" from matching a record for "123".
		String searchPattern = "user_id:" + profileUserId + fieldSeparator;
		synchronized (messageCache) {
			for (int i = 0; i < messageCache.size(); i += 1) {
				if (messageCache.get(i).startsWith(searchPattern)) {
					profileExists = true;
					if (!DateeUtils.hasFlag(messageCache.get(i), flagCode)) {
						messageCache.set(i, DateeUtils.setFlagBit(messageCache.get(i), flagCode, true));
						sendCachedOthers(context);
					}
					break;
				}
			}
		}
		if (!profileExists) {
			synchronized (messageCache) {
				messageCache.add(0, messageExcerpt.trim());
			}
			sendCachedOthers(context);
		}
	}
	
	/**
	 * Only EditText targets are given focus first; the keyboard is then requested for the view
	 * either way.
	 */
	public static void showKeyboard(View targetView, Context context) {
		if (targetView != null) {
			if (targetView instanceof EditText) {
				targetView.requestFocus();
			}
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Clears focus only on EditText targets, then hides the keyboard using the view's window
	 * token.
	 */
	public static void hideKeyboard(View targetView, Context context) {
		if (targetView != null) {
			if (targetView instanceof EditText) {
				targetView.clearFocus();
			}
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
		}
	}
	
	/**
	 * Sets or clears one bit of the ninth field, treating an unparsable field as 0, and rejoins
	 * the record. Setting bit 0 on a field of "2" gives "3"; clearing bit 1 of "3" gives "1". A
	 * record with fewer than nine fields is returned unchanged.
	 */
	public static String setFlagBit(String inputString, int flagNumber, boolean flagValue) {
		int flagValueInt = 1 << flagNumber;
		String[] chunks = inputString.split(DateeUtils.fieldSeparator);
		if (chunks.length >= 9) {
			String flagCode = chunks[8];
			int flagBits = 0;
			try {
				flagBits = Integer.parseInt(flagCode);
			} catch (Exception e) {}
			if (flagValue) {
				flagBits = flagBits | flagValueInt;
			} else {
				flagBits = flagBits & (~ flagValueInt);
			}
			chunks[8] = "" + flagBits;
			inputString = StringUtils.join(chunks, DateeUtils.fieldSeparator);
		}
		return inputString;
	}
	
	/**
	 * Two boxes with exclusive bounds: latitude between 24.3 and 72.0 with longitude below -64.0
	 * or above 172.0, and latitude between 18.5 and 24.3 with longitude between -160.5 and -154.4.
	 * The default coordinates 40.73, -73.94 fall inside the first box, while a latitude of exactly
	 * 24.3 falls in neither.
	 */
	public static boolean inRestrictedRegion(double latitude, double longitude) {
		if (latitude > 24.3 && latitude < 72.0) 
		{
			if (longitude < -64.0 || longitude > 172.0) {
				return true;
			}
		}
		if (latitude > 18.5 && latitude < 24.3) 
		{
			if (longitude > -160.5 && longitude < -154.4) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Requires locationMode 1 and at least one coordinate more than 0.1 from zero, so a fix at
	 * exactly (0, 0) is treated as missing.
	 */
	public static boolean hasGpsLocation() {
		if (locationMode == 1 && (Math.abs(gpsLatitude) > 0.1 || Math.abs(gpsLongitude) > 0.1)) 
		{
			return true;
		}
		return false;
	}
	
	public static void resetLocation() {
		locationMode = 0;
		gpsLatitude = 40.73;
		gpsLongitude = -73.94;
	}
	
	/**
	 * Needs both a device id and a session id, and sends at most once per hour (3600000 ms). The
	 * time is stamped when the broadcast is sent, not when the server confirms it, and then
	 * persisted so the limit survives restarts.
	 */
	public static void updateDeviceId(Activity activity) {
		if (DateeUtils.deviceId.length() != 0 && 
			DateeUtils.sessionId.length() != 0) 
		{
			long timestamp = System.currentTimeMillis();
			if (timestamp - DateeUtils.deviceIdUpdateTime >= 3600000L) 
			{
				Intent dataIntent = new Intent("DateeHttpRequest");
				dataIntent.putExtra("requestType", "update_deviceid");
				dataIntent.putExtra("paramStr", "device_id-:!:-" + DateeUtils.deviceId);
				dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
				
				LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
				
				DateeUtils.deviceIdUpdateTime = System.currentTimeMillis();
				DateeUtils.savePreferences();
			}
		}
	}
	
	/**
	 * Sends the coordinates as "lat,lon" at most once per 24 hours (86400000 ms) and only while
	 * hasGpsLocation holds; the stamp is taken at broadcast time.
	 */
	public static void updateDeviceLocation(Activity activity) {
		if (!DateeUtils.hasGpsLocation()) return;
		long timestamp = System.currentTimeMillis();
		if (timestamp - DateeUtils.deviceLocationUpdateTime >= 86400000L) 
		{
			Intent dataIntent = new Intent("DateeHttpRequest");
			dataIntent.putExtra("requestType", "update_devicelocation");
			dataIntent.putExtra("paramStr", "device_location-:!:-" + DateeUtils.gpsLatitude + "," + DateeUtils.gpsLongitude);
			dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
			
			LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
			
			DateeUtils.deviceLocationUpdateTime = System.currentTimeMillis();
			DateeUtils.savePreferences();
		}
	}
	
	/**
	 * Stores the serialized profile locally and reparses it before broadcasting it, so
	 * profileRecords and the stored text agree even when requests are disabled and sendProfileInfo
	 * returns early.
	 */
	public static void saveRecords(Activity activity) {
		String recordsString = serializeRecords();
		DateeUtils.saveAndSync(recordsString, activity, true);
		DateeUtils.sendProfileInfo(activity, recordsString);
	}
	
	/**
	 * Any failure to read the secure setting reports location as disabled.
	 */
	public static boolean isLocationEnabled(Context context) {
		boolean enabled = false;
		try {
			if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF) {
				enabled = true;
			}
		} catch (Exception e) {}
		return enabled;
	}
	
	public static void refreshImageServers(Context context) {
		long timestamp = System.currentTimeMillis() / 1000;
		if (timestamp > DateeUtils.imageServerListTime + 86400L) 
		{
			/* Refresh images server list */
			DateeUtils.imageServerListTime = timestamp;
			
			// The attempt time is recorded before this blocking call, so a failed fetch also waits
			// a full day. Only the first line of the reply is kept and it is accepted only if it
			// contains a dot, which also rejects the "error:" strings httpRequest returns,
			// including on the main thread.
			String newIpList = httpRequest("GET", "http://service.example/isl.php", null, null, "", "");
			newIpList = newIpList.split("\n")[0];
			if (newIpList.contains(".")) {
				DateeUtils.imageServerList = newIpList;
				DateeUtils.imageServerListTime = System.currentTimeMillis() / 1000;
				
				DateeUtils.savePreferences();
			}
		}
	}
	
	/**
	 * Reads the host list from unnamed.DateeUtils.imgServerIpList, not from imageServerList, and
	 * takes the first "user_id-:!:-<digits>" match in the record; without a match, or with an id
	 * below 1, it returns "".
	 */
	public static String buildImageUrl(String cacheRecord) {
		String url = "";
		
		// the image hosts and the viewer are those the main request path keeps (RequestTask, login)
		String[] serverList = unnamed.DateeUtils.imgServerIpList.split("::");
		
		int numberOfServers = serverList.length;
		if (numberOfServers < 1) return url;
		
		Pattern pattern = Pattern.compile("user_id-:!:-([0-9]+)");
		Matcher matcher = pattern.matcher(cacheRecord);
		
		int requestedUid = 0;
		
		if (matcher.find()) {
			requestedUid = parseIntClamped(matcher.group(1), 0, 0, Integer.MAX_VALUE);
		}
		
		if (requestedUid < 1) return url;
		
		// the server is picked from the requested user id
		int selectedServer = requestedUid % numberOfServers;
		
		// With 20 hosts and user id 12345, 12345 % 20 = 5 selects the sixth host, so each user's
		// images always come from the same host.
		url = "http://" + serverList[selectedServer] + "/d/f.php?u=" + requestedUid + "&c=" + unnamed.DateeUtils.userId;
		
		return url;
	}
	
	/**
	 * Checks only whether the build product name contains "sdk".
	 */
	public static boolean isEmulator() {
		return Build.PRODUCT.contains("sdk");
	}
	
	/**
	 * Returns false as soon as the ninth field holds any non-zero bitmask; records with fewer than
	 * nine fields, or with an unparsable field, count as not hidden.
	 */
	public static boolean isNotHidden(String cacheRecord) {
		boolean flagIsSet = true;
		
		String flagCode = "";
		int flagBits = 0;
		String[] chunks = cacheRecord.split(DateeUtils.fieldSeparator);
		if (chunks.length >= 9) {
			flagCode = chunks[8];
			try {
				flagBits = Integer.parseInt(flagCode);
			} catch (Exception e) {}
			if (flagBits != 0) {
				flagIsSet = false;
			} else {
				flagIsSet = true;
			}
		}
		return flagIsSet;
	}
	
	/**
	 * Decodes bounds only, without allocating pixels, and returns {width, height}; BitmapFactory
	 * reports -1 for both when the file cannot be decoded.
	 */
	public static int[] getImageDimensions(Uri imagePath) {
		int[] imageDimensions = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
		File imageFile = new File(imagePath.getPath());
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
		imageDimensions[1] = opts.outHeight;
		imageDimensions[0] = opts.outWidth;
		return imageDimensions;
	}
	
	/**
	 * Reads the whole stream into memory once, so it can be decoded twice: first for bounds, then
	 * for pixels. The sample size doubles while halving still leaves both sides at or above the
	 * target; a final matrix scale by the smaller ratio then fits the result inside the target.
	 * For a 4000x3000 image with an 800x600 target the sample size becomes 4, giving 1000x750, and
	 * the scale of 0.8 gives 800x600. Returns null on any failure or undecodable data.
	 */
	public static Bitmap decodeSampledBitmap(InputStream inputStream, int width, int height) {
		BufferedInputStream is = null;
		OutputStream os = null;
		Bitmap sampledBitmap = null;
		Bitmap outputBitmap = null;
		try {
			is = new BufferedInputStream(inputStream, 4096);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			os = new BufferedOutputStream(out, 4096);

			// Closing the BufferedInputStream in finally also closes the caller's stream.
			copyStream(is, os);

			os.flush();

			byte[] imageData = out.toByteArray();

			int scaleFactor = 1;

			BitmapFactory.Options initialOpts = new BitmapFactory.Options();
			initialOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, initialOpts);

			while (initialOpts.outWidth / scaleFactor / 2 >= width
				     && initialOpts.outHeight / scaleFactor / 2 >= height) {
				scaleFactor *= 2;
			}
			
			BitmapFactory.Options finalOpts = new BitmapFactory.Options();
			finalOpts.inSampleSize = scaleFactor;
			sampledBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,
			                                               finalOpts);
			
			if (sampledBitmap != null) {
				int outWidth = sampledBitmap.getWidth();
				int outHeight = sampledBitmap.getHeight();
				if (outWidth > 0 && outHeight > 0 && (outWidth > width || outHeight > height)) {
					float scaleFactorWidth = (float)width * 1f/outWidth;
					float scaleFactorHeight = (float)height * 1f/outHeight;
					float scale = scaleFactorWidth < scaleFactorHeight?scaleFactorWidth:scaleFactorHeight;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					outputBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, outWidth, outHeight, matrix, true);
				} else {
					outputBitmap = sampledBitmap;
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(is);
			closeQuietly(os);
		}
		// The intermediate bitmap is recycled only when scaling produced a new one; when no
		// scaling was needed it is the returned object and stays live.
		if (sampledBitmap != null && outputBitmap != sampledBitmap) sampledBitmap.recycle();
		return outputBitmap;
	}

	/**
	 * Copies in 4096-byte chunks until end of stream; it neither flushes nor closes either stream,
	 * which stays the caller's job.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[4096];
		int count = 0;
		while ((count = is.read(bytes)) != -1) {
			os.write(bytes, 0, count);
		}
	}
	
	/**
	 * A null argument is allowed; close errors are swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
	/**
	 * For landscape images (iw > ih) the crop width comes from its and the height from itm, and
	 * for portrait images the reverse, each divided by scale. The rectangle is centred and then
	 * clamped to the image, and the result is {x, y, width, height}. With iw 1000, ih 800, itm
	 * 300, its 500 and scale 1 the result is {250, 250, 500, 300}.
	 */
	public static int[] computeCropRect(int itm, int its, int iw, int ih, float scale) {
		boolean horizontal = (iw > ih);
		int cw = (int)((horizontal ? its : itm) * 1f / scale);
		int ch = (int)((horizontal ? itm : its) * 1f / scale);
		int x = (iw - cw)/2, y = (ih - ch)/2;
		x = x<0 ? 0 : x;
		y = y<0 ? 0 : y;
		x = x>=iw ? iw-1 : x;
		y = y>=ih ? ih-1 : y;
		cw = (x+cw>iw) ? iw-x : cw;
		ch = (y+ch>ih) ? ih-y : ch;
		
		return new int[]{x, y, cw, ch};
	}
	/**
	 * Returns the larger of the two shrink ratios, so dividing both sides by it fits the image
	 * inside the target: 4000x3000 into 800x800 gives max(5, 3.75) = 5 and a 800x600 result. A
	 * target side of 0 yields an infinite float ratio.
	 */
	public static float fitScale(int iw, int ih, int tw, int th) {
		float scale = 1;
		float swf = iw * 1f/tw;
		float shf = ih * 1f/th;
		scale = swf>shf?swf:shf;
		return scale;
	}
	
	/**
	 * Handles only a flat object of quoted strings. It strips leading "(" or "{" and trailing ")"
	 * or "}", splits on '","' with optional spaces, then splits each pair on '" : "' or '":"'.
	 * '{"a":"1","b":"x"}' gives a=1 and b=x, while an unquoted value, as in '{"a":1}', does not
	 * split into two parts and the pair is dropped.
	 */
	public static HashMap parseFlatJson(String inputString) {
		String trimmed = inputString.trim().replaceAll("^[\\(\\{]+", "").replaceAll("[\\)\\}]+$", "");
		HashMap result = new HashMap();
		String[] pairs = trimmed.split("\"[ ]*?,[ ]*?\"");
		for (String pair : pairs) {
			String pairText = pair.trim();
			String[] keyValue = pairText.split("\" : \"");
			if (keyValue.length != 2) {
				keyValue = pairText.split("\":\"");
			}
			if (keyValue.length == 2) {
				result.put(keyValue[0].trim().replaceAll("^[\"]", "").replaceAll("[\"]$", ""),
						keyValue[1].trim().replaceAll("^[\"]", "").replaceAll("[\"]$", ""));
			}
		}
		return result;
	}
	
	public static int getPrimaryColor(Activity activity) {
		return ResourcesCompat.getColor(activity.getResources(), datee.mobi.R.color.colorPrimary, null);
	}
	
	public static int getGoldColor(Activity activity) {
		return ResourcesCompat.getColor(activity.getResources(), datee.mobi.R.color.datee_gold, null);
	}
	
	public static int getGoldTextColor(Activity activity) {
		return ResourcesCompat.getColor(activity.getResources(), datee.mobi.R.color.datee_gold_text, null);
	}
	
	/**
	 * Server text uses "##__==" for line breaks and "email:___:" for the email key, so both are
	 * rewritten to the local line format first. emailValidated is true only for the exact
	 * "email_validated-:!:-1" line, and activeDating turns false only when "active_dating-:!:-0"
	 * is present.
	 */
	public static void applyProfileResponse(String response, Context context) {
		String profileText = response.replaceAll("##__==", "\n").replace("email:___:", "email-:!:-");
		DateeUtils.emailValidated = profileText.contains("email_validated-:!:-1");
		DateeUtils.savePreferences();
		DateeUtils.activeDating = !profileText.contains("active_dating-:!:-0");
		// The stored profile is read for the comparison before saveAndSync overwrites it, because
		// Java evaluates the arguments before the call.
		DateeUtils.saveAndSync(profileText, context, profileChanged(profileText, SettingsStore.loadLocalProfileInfo(context)));
	}
	
	/**
	 * Requires search criteria, a non-empty target and a context, and skips ids already in
	 * viewedUsers. The like is stored locally first, then sent with the same seconds timestamp.
	 * The user's first name is kept hex-encoded in profileRecords and sent decoded.
	 */
	public static void sendLike(Context context, String targetUserId) {
		if (hasSearchCriteria && targetUserId.length() != 0 && context != null) {
			String selfFirstName = profileRecords.containsKey("first_name") && ((String) profileRecords.get("first_name")).length() > 0
					? hexDecodeUtf8((String) profileRecords.get("first_name")) : "";
			if (!viewedUsers.containsKey(targetUserId)) {
				long timestamp = System.currentTimeMillis() / 1000L;
				SettingsStore.addLike(targetUserId, timestamp, context);
				Intent dataIntent = new Intent("DateeHttpRequest");
				dataIntent.putExtra("requestType", "add_like");
				dataIntent.putExtra("paramStr", "user_id-:!:-" + targetUserId + "\ntimestamp-:!:-" + timestamp + "\nself_first_name-:!:-" + selfFirstName);
				dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
				
				LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
			}
		}
	}
	
	/**
	 * Returns a new bitmap; the source is left for the caller to recycle.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float rotationDegrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationDegrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	/**
	 * One side of the message must be the current user, otherwise "" is returned. The file goes
	 * under messages/<other user's id>/<year - 2000>.<month>/ and is named
	 * "<author>.<recipient>.<timestamp>.jpg"; Calendar.MONTH is zero-based, so March gives 2. The
	 * folders are created as a side effect, even though only the path is returned.
	 */
	public static String buildMessagePhotoPath(Activity activity, long timestamp, String authorUid, String receipientUid)
	{
		String relationProfileUid = "";
		if (authorUid.equals(DateeUtils.userId)) {
			relationProfileUid = receipientUid;
		} else {
			if (receipientUid.equals(DateeUtils.userId)) {
				relationProfileUid = authorUid;
			} else {
				return "";
			}
		}
		if (DateeUtils.userId.length() == 0) return "";
		
		Calendar calendar = Calendar.getInstance(Locale.US);
        Date now = new Date();
        calendar.setTime(now);
		
		int yearOffset = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH);
		
		File targetDirectory = getPhotoCacheDir(activity);
		File targetFile = new File(targetDirectory, "messages" + File.separator + relationProfileUid + File.separator + yearOffset + "." + month);
		targetFile.mkdirs();
		
		targetFile = new File(targetFile, authorUid + "." + receipientUid + "." + timestamp + ".jpg");
		
		return targetFile.getAbsolutePath();
	}
	/**
	 * Crops the centre square with the shorter side as its edge: 1200x800 gives an 800x800 bitmap
	 * taken from x = 200. Square bitmaps, and those with a side under 2 pixels, are returned as
	 * the same object, so callers cannot assume they got a copy. Running out of memory yields
	 * null.
	 */
	public static Bitmap cropToSquare(Bitmap srcBmp){
		if (srcBmp == null) return null;
		if (srcBmp.getWidth() < 2) return srcBmp;
		if (srcBmp.getHeight() < 2) return srcBmp;
		if (srcBmp.getWidth() == srcBmp.getHeight()) return srcBmp;
		
		int dim = srcBmp.getWidth();
		
		Bitmap dstBmp;
		
		int x = 0, y = 0;
		if (srcBmp.getWidth() > srcBmp.getHeight()) {
			x = (srcBmp.getWidth() - srcBmp.getHeight())/2;
			dim = srcBmp.getHeight();
		} else {
			y = (srcBmp.getHeight() - srcBmp.getWidth())/2;
			dim = srcBmp.getWidth();
		}
		
		try {
			dstBmp = Bitmap.createBitmap(srcBmp, x, y, dim, dim);
		} catch (OutOfMemoryError e) {
			dstBmp = null;
			System.gc();
		}
		return dstBmp;
	}
	
	/**
	 * Decrypts or encrypts with rc4Crypt and reads the bytes as UTF-8; an empty result from
	 * rc4Crypt gives "".
	 */
	public static String rc4CryptToString(byte[] data, String key) {
		String output = "";
		byte[] outBytes = rc4Crypt(data, key);
		try {
			output = new String(outBytes, "UTF-8");
		} catch (Exception e) {}
		return output;
	}
	/**
	 * Odd-length or non-hex input yields an empty array instead of an exception.
	 */
	public static byte[] hexToBytes(String input) {
		if (input.length() % 2 != 0) {
			return new byte[0]; // just return empty 
		}
		byte[] output = new byte[0];
		try {
			output = Hex.decodeHex(input.toCharArray());
		} catch (Exception e) {}
		return output;
	}
	/**
	 * RC4: the key schedule permutes a 256-entry table from the key bytes, then each data byte is
	 * XORed with the next keystream byte. Applying it again with the same key restores the input.
	 * Empty data, or a key shorter than 1 or longer than 256 characters, gives an empty array.
	 */
	public static byte[] rc4Crypt(byte[] data, String key) {
		if (data.length == 0) {
			return new byte[0];
		}
		if ((key.length() < 1) || (key.length() > 256)) {
			return new byte[0]; // just return empty 
		}
		byte[] keyBytes = new byte[0];
		try {
			keyBytes = key.getBytes("UTF-8");
		} catch (Exception e) {
			keyBytes = key.getBytes();
		}
		int keyLength = keyBytes.length;
		int[] sBox = new int[256];
		for (int i = 0; i < 256; i += 1) {
			sBox[i] = i;
		}
		int j = 0;
		int temp = 0;
		for (int i = 0; i < 256; i += 1) {
			j = (j + sBox[i] + keyBytes[i % keyLength]) % 256;
			temp = sBox[i];
			sBox[i] = sBox[j];
			sBox[j] = temp;
		}
		
		// Encryption step
		byte[] output = new byte[data.length];
		int i = 0; j = 0; 
		for (int cursor = 0; cursor < data.length; cursor += 1) {
			i = (i + 1) % 256;
			j = (j + sBox[i]) % 256;
			temp = sBox[i];
			sBox[i] = sBox[j];
			sBox[j] = temp;
			int rand = sBox[(sBox[i] + sBox[j]) % 256];
			output[cursor] = (byte) (data[cursor] ^ rand);
		}
		return output;
	}
	/**
	 * Returns the cached address at once; when it is empty or older than 24 hours a background
	 * fetch is started, so the first call after startup can return "" and later calls see the new
	 * value.
	 */
	public static String getIpAddress() {
	    if (System.currentTimeMillis() - DateeUtils.publicIpFetchTime >= 60L * 60L * 24L * 1000L || DateeUtils.publicIp.length() == 0) {
	        new IpFetchTask().execute(new Void[0]);
	    }
	    return DateeUtils.publicIp;
	}
	/**
	 * The fetch sets publicIp and publicIpFetchTime directly; the returned string is empty and
	 * unused, and completion is announced by broadcasting "WriteDefaults".
	 */
	public static class IpFetchTask extends AsyncTaskBase {
	    @Override
	    public Object doInBackground(Object[] params) {
	        return fetchPublicIp((Void[]) params);
	    }
	
	    @Override
	    public void onPostExecute(Object result) {
	        onIpFetched((String) result);
	    }
	
	    @Override
	    public void onPreExecute() {}
	
	    public String fetchPublicIp(Void... voids) {
	        // fetchUrlContent returns "exception" on failure, which has no dot, so a failed first
	        // service falls through to the second and then to 127.0.0.1.
	        String fetchedIp = fetchUrlContent("http://checkip.amazonaws.com", "", "");
	
	        if (!fetchedIp.contains(".")) {
	            fetchedIp = fetchUrlContent("http://whatismyip.akamai.com", "", "");
	        }
	
	        if (fetchedIp.contains(".")) {
	            fetchedIp = fetchedIp.trim();
	        } else {
	            fetchedIp = "127.0.0.1";
	        }
			
			fetchedIp = fetchedIp.trim();
			
			if (fetchedIp.length() > 0) {
				DateeUtils.publicIp = fetchedIp;
				DateeUtils.publicIpFetchTime = System.currentTimeMillis();
			}
	
	        return "";
	    }
	
	    public void onIpFetched(String responseMessage) {
	        Intent dataIntent = new Intent("WriteDefaults");
	        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
	    }
	}
	/**
	 * Builds the target path "<folderForUser>/uPhoto.<uid>.<index>.jpg", deletes every cached file
	 * in that folder whose name contains "uPhoto.<uid>.", then copies the source. It returns the
	 * relative path on success and "" on failure; the old files are gone even when the copy fails.
	 * A bare source name "12345_5000_file.jpg" for uid 12345 gives
	 * "45/12345/uPhoto.12345.5000.jpg".
	 */
	public static String savePhotoFile(Activity activity, String sourceFilePath, String targetUid)
	{
		String targetFilePath = extractPhotoIndex(sourceFilePath);
		targetFilePath = folderForUser(targetUid) + "/uPhoto." + targetUid + "." + targetFilePath + ".jpg";
		
		File[] internalMediaFiles = new File(getPhotoCacheDir(activity), folderForUser(targetUid)).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.contains("uPhoto." + targetUid + ".")) 
				{
					return true;
				} else {
					return false;
				}
			}
		});
		if (internalMediaFiles != null) 
		{
			for (File matchedFile: internalMediaFiles) 
			{
				matchedFile.delete();
			}
		}
		boolean importSucceeded = SettingsStore.exportFile(activity, sourceFilePath, targetFilePath);
		return importSucceeded ? targetFilePath : "";
	}
	/**
	 * Needs more than three dot-separated parts and a non-empty second part; the third part is
	 * parsed as a long, with negative or unparsable values becoming 0. "uPhoto.12345.5000.jpg"
	 * gives 5000, "a.b.jpg" gives 0.
	 */
	public static long parseTimestampFromName(String fileName) {
		long timestamp = 0;
		String[] chunks = fileName.split("\\.");
		if (chunks.length > 3 && chunks[1].length() > 0) 
		{
			timestamp = parseLongClamped(chunks[2], 0, 0, Long.MAX_VALUE);
		}
		return timestamp;
	}
	/**
	 * lastRefreshTime is in seconds; its starting value of 0 makes the cache count as expired
	 * until it is set.
	 */
	public static boolean cacheExpired() 
	{
		return (System.currentTimeMillis() / 1000) - DateeUtils.lastRefreshTime > 60L * 60L * 24;
	}
	/**
	 * True when any matched user exists or the refresh time is older than a day.
	 */
	public static boolean shouldFetchIp() 
	{
		boolean shouldFetch = false;
		if (DateeUtils.matchedUsers.size() > 0) 
		{
			shouldFetch = true;
		}
		if (cacheExpired()) 
		{
			shouldFetch = true;
		}
		return shouldFetch;
	}
	/* Short record form: fields joined with "#,#", the third and fourth ones hex-encoded. */
	public static String encodeProfileRecord(String recordString) 
	{
		// Keeps the user id without its "user_id:" prefix, field 4, hex-encoded fields 3 and 5,
		// and fields 6 and 7; the timestamp, field 2 and the flag field are dropped.
		// decodeProfileRecord reverses this with a new timestamp and flags. Records with fewer
		// than nine fields, or empty input, give "".
		if (recordString.length() == 0) return "";
		String[] dataChunks = recordString.split(DateeUtils.fieldSeparator);
		if (dataChunks.length >= 9) 
		{
			String userIdChunk = dataChunks[0];
			String canPreviewChunk = dataChunks[3];
			String receivedPreviewChunk = dataChunks[5];
			String aboutMeChunk = dataChunks[4];
			String targetIpChunk = dataChunks[6];
			String targetManagedChunk = dataChunks[7];
			userIdChunk = userIdChunk.replace("user_id:", "");
			recordString = userIdChunk + "#,#" 
				+ aboutMeChunk + "#,#" 
				+ hexEncodeUtf8(canPreviewChunk) + "#,#" 
				+ hexEncodeUtf8(receivedPreviewChunk) + "#,#" 
				+ targetIpChunk + "#,#" 
				+ targetManagedChunk;
		} else {
			recordString = "";
		}
		return recordString;
	}
	
	/**
	 * Needs at least six "#,#" parts; String.split drops trailing empty strings, so a record whose
	 * last fields are empty gives "". The liked argument decides the flag value written into the
	 * rebuilt record.
	 */
	public static String decodeProfileRecord(String recordString, boolean liked) 
	{
		String[] dataChunks = recordString.split("#,#");
		if (dataChunks.length >= 6) 
		{
			String userIdChunk = dataChunks[0];
			String canPreviewChunk = dataChunks[2];
			String receivedPreviewChunk = dataChunks[3];
			String aboutMeChunk = dataChunks[1];
			String targetIpChunk = dataChunks[4];
			String targetManagedChunk = dataChunks[5];
			recordString = buildProfileRecord(userIdChunk, liked, aboutMeChunk, hexDecodeUtf8(canPreviewChunk), hexDecodeUtf8(receivedPreviewChunk), targetIpChunk, targetManagedChunk);
		} else {
			recordString = "";
		}
		return recordString;
	}
	
	public static String buildProfileRecord(String fromUid, boolean liked, String aboutMe, String canPreview, String receivedPreview, String targetIp, String targetManaged) 
	{
		// "1" sets flag bit 0, "2" sets flag bit 1
		String flagCode = liked ? "1" : "2";
		// The timestamp is taken now in seconds, so decoding the same short record twice can give
		// different full records.
		String timestamp = "" + (System.currentTimeMillis() / 1000);
		String ctx_o = "user_id:" + fromUid;
		
		// Nine fields in fixed positions; the empty third field keeps its place when split because
		// only trailing empty strings are dropped, so hasFlag still finds the flags at index 8.
		ArrayList recordChunks = new ArrayList(Arrays.asList(ctx_o, timestamp, "", canPreview, aboutMe, receivedPreview, targetIp, targetManaged, flagCode));
		String recordString = StringUtils.join(recordChunks, DateeUtils.fieldSeparator);
		return recordString;
	}
	/**
	 * Sends the whole messageCache, joined by newlines, as one "cache_others" request, then asks
	 * the given context to recheck new messages; nothing is sent while messages are disabled.
	 */
	public static void sendCachedOthers(Context context) {
		if (!DateeUtils.messagesEnabled) {
			return;
		}
		
		String messageCacheString = StringUtils.join(DateeUtils.messageCache, "\n");
		Intent dataIntent = new Intent("DateeHttpRequest");
		dataIntent.putExtra("requestType", "cache_others");
		dataIntent.putExtra("paramStr", messageCacheString);
		dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
		
		LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
		
		Intent recheckIntent = new Intent("RecheckNewMessages");
		LocalBroadcaster.getInstance(context).sendBroadcast(recheckIntent);
	}
	
	/**
	 * Marks a save as in progress with a seconds timestamp, and appends a "gps_location" line only
	 * in location mode 1; the data goes as one "profile_info=" parameter.
	 */
	public static void sendProfileInfo(Activity activity, String backupData) {
		if (!DateeUtils.requestsEnabled) return;
		
		DateeUtils.savingProfile = true;
		DateeUtils.lastProfileSaveTime = System.currentTimeMillis() / 1000;
		
		String profileData = backupData;
		if (DateeUtils.locationMode == 1) 
		{
			profileData += "\ngps_location-:!:-" + DateeUtils.gpsLatitude + "," + DateeUtils.gpsLongitude + "\n";
		}
		
		Intent dataIntent = new Intent("DateeHttpRequest");
		dataIntent.putExtra("requestType", "save_profile_info");
		dataIntent.putExtra("paramStr", "profile_info=" + profileData);
		dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
		
		LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
	}
	
	/**
	 * The upload time in seconds goes into paramStr and the file path into extraStr, so the
	 * request handler gets both.
	 */
	public static void sendProfilePhoto(String uploadedImagePath) {
		if (!DateeUtils.requestsEnabled) return;
		
		String photoPath = uploadedImagePath;
		
		long timestamp = System.currentTimeMillis() / 1000;
		
		Intent dataIntent = new Intent("DateeHttpRequest");
		dataIntent.putExtra("requestType", "save_profile_photo");
		dataIntent.putExtra("paramStr", "profile_photo=" + timestamp + "&ml=1");
		dataIntent.putExtra("extraStr", "imagePath=" + photoPath);
		
		dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
		
		LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
	}
	
	/**
	 * Same request shape as sendProfilePhoto, with the "save_selfie_photo" request type.
	 */
	public static void sendSelfiePhoto(String uploadedSelfiePath) {
		if (!DateeUtils.requestsEnabled) return;
		
		String photoPath = uploadedSelfiePath;
		
		long timestamp = System.currentTimeMillis() / 1000;
		
		Intent dataIntent = new Intent("DateeHttpRequest");
		dataIntent.putExtra("requestType", "save_selfie_photo");
		dataIntent.putExtra("paramStr", "selfie_photo=" + timestamp + "&ml=1");
		dataIntent.putExtra("extraStr", "imagePath=" + photoPath);
		
		dataIntent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
		
		LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
	}
	
	/**
	 * The third field of a record holds hex-encoded text and is decoded here; a missing user or a
	 * short record gives "".
	 */
	public static String getLastMessageText(String targetUserId) {
		if (targetUserId.length() == 0) {
			return "";
		}
		int foundIndex = indexOfMessage(targetUserId);
		if (foundIndex < 0) {
			return "";
		}
		String[] chunks = DateeUtils.messageCache.get(foundIndex).split(DateeUtils.fieldSeparator);
		return chunks.length >= 3 ? hexDecodeUtf8(chunks[2]) : "";
	}
	
	/**
	 * Returns the first matching index or -1; the separator in the prefix keeps "12" from matching
	 * "123".
	 */
	public static int indexOfMessage(String targetUserId) {
		int foundIndex = -1;
		for (int i = 0; i < DateeUtils.messageCache.size(); i += 1) {
			String cacheRecord = DateeUtils.messageCache.get(i);
			if (cacheRecord.startsWith("user_id:" + targetUserId + DateeUtils.fieldSeparator)) {
				foundIndex = i;
				break;
			}
		}
		return foundIndex;
	}
	
	/**
	 * Unlike indexOfMessage, this keeps looking past records without flag bit 0 and is true if any
	 * record for the user has it.
	 */
	public static boolean hasActiveMessage(String targetUserId) {
		boolean foundFiltered = false;
		for (int i = 0; i < DateeUtils.messageCache.size(); i += 1) {
			String cacheRecord = DateeUtils.messageCache.get(i);
			if (cacheRecord.startsWith("user_id:" + targetUserId + DateeUtils.fieldSeparator)) {
				if (DateeUtils.hasFlag(cacheRecord, 0)) {
					foundFiltered = true;
					break;
				}
			}
		}
		return foundFiltered;
	}
	
	/**
	 * A flag field of "3" has bits 0 and 1 set, so hasFlag(record, 1) tests 2 & 3 and returns
	 * true. Short records, or an unparsable field, report false.
	 */
	public static boolean hasFlag(String cacheRecord, int flagNumber) {
		int flagValue = 1 << flagNumber;
		String flagCode = "";
		int flagBits = 0;
		String[] chunks = cacheRecord.split(DateeUtils.fieldSeparator);
		boolean flagIsSet = false;
		if (chunks.length >= 9) {
			flagCode = chunks[8];
			try {
				flagBits = Integer.parseInt(flagCode);
			} catch (Exception e) {}
			if ((flagBits & flagValue) != 0) {
				flagIsSet = true;
			}
		}
		return flagIsSet;
	}
	
	/**
	 * Opens the system details screen for this app's package in a new task that stays out of
	 * recents.
	 */
	public static void openAppSettings(Activity activity) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
	}
	
	/**
	 * Both flags can be applied in one call. With no record for the user, the liked step inserts a
	 * rebuilt record whose flags are "1"; the matched step then finds it, sets bit 1 (giving 3)
	 * and broadcasts the cache a second time.
	 */
	public static void cacheMessageFlags(Context context, String input, String targetUid, boolean liked, boolean matched) {
		if (liked) {
			setMessageFlag(context, targetUid, true, decodeProfileRecord(input, true));
		}
		if (matched) {
			setMessageFlag(context, targetUid, false, decodeProfileRecord(input, false));
		}
	}
	
	/**
	 * When any permission is missing, the whole list is requested again, including those already
	 * granted; a false return means the outcome arrives later in the activity's permission
	 * callback under permissionRequest.code.
	 */
	public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, PermissionRequestCode permissionRequest) {
		boolean isGranted = true;
		for (String permission: permissions) {
			if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				isGranted = false;
			}
		}
		if (!isGranted) {
			ActivityCompat.requestPermissions(activity, permissions, permissionRequest.code);
		}
		return isGranted;
	}
	
	public static boolean onboardingComplete(Activity activity) {
		return DateeUtils.firstIncompleteStep(activity) == DateeUtils.SetupStep.NONE?true:false;
	}
	
	/**
	 * Checks one onboarding step against current state. The gender check can change and save
	 * profileRecords, and any step not listed, including NONE, counts as complete.
	 */
	public static boolean isStepComplete(DateeUtils.SetupStep setupStep, Activity activity) {
		
		if (setupStep == DateeUtils.SetupStep.EMAIL_VALIDATION) 
		{
			return DateeUtils.emailValidated;
		}
		
		if (setupStep == DateeUtils.SetupStep.GENDER_SELECTION) 
		{
			String genderSelf = "";
			if (DateeUtils.profileRecords.containsKey("gender_self")) 
			{
				genderSelf = (String)DateeUtils.profileRecords.get("gender_self");
			}
			String genderOther = "";
			if (DateeUtils.profileRecords.containsKey("gender_other")) 
			{
				genderOther = (String)DateeUtils.profileRecords.get("gender_other");
			}
			// A valid own gender with a missing or invalid preference gets the opposite value
			// filled in and saved, and the step still counts as complete.
			if ("m".equals(genderSelf) || "w".equals(genderSelf)) 
			{
				if ("m".equals(genderOther) || "w".equals(genderOther)) 
				{
					return true;
				} else {
					genderOther = "m".equals(genderSelf) ? "w" : "m";
					DateeUtils.profileRecords.put("gender_other", genderOther);
					DateeUtils.saveAndSync(DateeUtils.serializeRecords(), activity, true);
				}
				return true;
			}
			/* fix gender attributes */
			if (!"".equals(genderSelf)) 
			{
				// A non-empty own gender other than "m" or "w" is overwritten with "m", with "w"
				// as the preference; an empty own gender leaves the step incomplete.
				DateeUtils.profileRecords.put("gender_self", "m");
				DateeUtils.profileRecords.put("gender_other", "w");
				DateeUtils.saveAndSync(DateeUtils.serializeRecords(), activity, true);
				
				return true;
			}
			return false;
		}
		
		// All five keys must be present with non-empty values.
		if (setupStep == DateeUtils.SetupStep.BASIC_DETAILS) 
		{
			String[] recordKeys = new String[]{"first_name", "occ", "about_me", "hgt", "birthday"};
			for (int i = 0; i < recordKeys.length; i += 1) 
			{
				String key = recordKeys[i];
				if (DateeUtils.profileRecords.containsKey(key)) 
				{
					if ("".equals(DateeUtils.profileRecords.get(key))) 
					{
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		}
		// Each of the ten filtered preference keys must be present with a non-empty value; an
		// entry without exactly three "::" parts is not checked.
		if (setupStep == DateeUtils.SetupStep.PREFERENCES) 
		{
			ArrayList prefList = DateeUtils.filteredPreferenceList();
			for (int i = 0; i < prefList.size(); i += 1) 
			{
				String keyVal = (String)prefList.get(i);
				String[] chunks = keyVal.split("::");
				if (chunks.length == 3) 
				{
					String key = chunks[1];
					if (DateeUtils.profileRecords.containsKey(key)) 
					{
						if ("".equals(DateeUtils.profileRecords.get(key))) 
						{
							return false;
						}
					} else {
						return false;
					}
				}
			}
			return true;
		}
		// The photo and selfie steps pass only when their flags hold exactly "1".
		if (setupStep == DateeUtils.SetupStep.GPS) 
		{
			return DateeUtils.hasGpsLocation();
		}
		if (setupStep == DateeUtils.SetupStep.PHOTO) 
		{
			String paramName = "has_photo";
			if (DateeUtils.profileRecords.containsKey(paramName)) 
			{
				String paramValue = (String)DateeUtils.profileRecords.get(paramName);
				if ("1".equals(paramValue)) 
				{
					return true;
				}
			}
			
			return false;
		}
		if (setupStep == DateeUtils.SetupStep.SELFIE) 
		{
			String paramName = "has_selfie";
			if (DateeUtils.profileRecords.containsKey(paramName)) 
			{
				String paramValue = (String)DateeUtils.profileRecords.get(paramName);
				if ("1".equals(paramValue)) 
				{
					return true;
				}
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks indices 1 to 7 in order and returns the first step that fails, so earlier steps take
	 * priority; the gender check may save profile changes during the scan.
	 */
	public static DateeUtils.SetupStep firstIncompleteStep(Activity activity) {
		for (int i = 1; i < DateeUtils.SetupStep.values().length; i += 1) 
		{
			DateeUtils.SetupStep currentStep = DateeUtils.SetupStep.fromIndex(i);
			if (!isStepComplete(currentStep, activity)) 
			{
				return currentStep;
			}
		}
		
		return DateeUtils.SetupStep.NONE;
	}
	
	public static String[] icebreakerLines() {
		String[] chunks = DateeUtils.icebreakerQuestions.split("\n");
		return chunks;
	}
	
	/**
	 * Math.random() is below 1, so the index always falls within the array.
	 */
	public static String randomIcebreaker() {
		String result = "";
		
		String[] chunks = icebreakerLines();
		int offset = (int)(chunks.length * Math.random());
		result = chunks[offset];
		
		return result;
	}
	
	/**
	 * An empty icebreakerList still splits into one empty entry, so the count starts at 1; with
	 * maxIcebreakers at 10 the limit is reached at ten entries.
	 */
	public static boolean hasMaxIcebreakers() {
		String[] chunks = DateeUtils.icebreakerList.trim().split(DateeUtils.icebreakerSeparator);
		
		return chunks.length >= DateeUtils.maxIcebreakers;
	}
	
	/**
	 * Clears the map, then keeps each line that splits into exactly two parts. "first_name-:!:-"
	 * has an empty value that split drops, so the line is skipped; a line with two separators is
	 * also skipped, and a duplicate key keeps its last value.
	 */
	public static void loadProfileMap(String inputString, Context context, boolean sendRequests) {
		synchronized (DateeUtils.profileRecords) {
		DateeUtils.profileRecords.clear();
		String[] textChunks = inputString.split("\n");
		for (int i = 0; i < textChunks.length; i += 1) {
			String line = textChunks[i];
			String[] chunks = line.split(DateeUtils.keyValueSeparator);
			if (chunks.length == 2) {
				String key = chunks[0];
				String value = chunks[1];
				DateeUtils.profileRecords.put(key, value);
			}
		}
		}
	}
	
	/**
	 * Marks the profile dirty after loading, so readers see that the map was just replaced.
	 */
	public static String reloadProfile(Context context) {
		String profileText = SettingsStore.loadLocalProfileInfo(context);
		DateeUtils.loadProfileMap(profileText, context, false);
		DateeUtils.profileDirtyFlag = true;
		return profileText;
	}
	
	/**
	 * HashMap iteration order is unspecified, so the line order can differ between calls;
	 * profileChanged compares parsed maps, so line order does not affect it.
	 */
	public static String serializeRecords() {
		ArrayList dataChunks = new ArrayList();
		Iterator iter = DateeUtils.profileRecords.keySet().iterator();
		while (iter.hasNext()) {
			String profileKey = (String)iter.next();
			String profileValue = (String)DateeUtils.profileRecords.get(profileKey);
			profileValue = profileKey + DateeUtils.keyValueSeparator + profileValue;
			dataChunks.add(profileValue);
		}
		return StringUtils.join(dataChunks, "\n");
	}
	
	/**
	 * Writes the text first and then reparses it into profileRecords, so the stored text and the
	 * map stay equal; the sync argument only reaches loadProfileMap.
	 */
	public static void saveAndSync(String abMeName, Context context, boolean sync) {
		SettingsStore.saveLocalProfileInfo(context, abMeName);
		DateeUtils.loadProfileMap(abMeName, context, sync);
		DateeUtils.profileDirty = true;
	}
	
	/**
	 * Lists cached files starting with "uPhoto.<uid>." in the user's folder and returns the
	 * relative path of the one with the largest parsed timestamp; a single file is returned
	 * without parsing, and no files give "".
	 */
	public static String findLatestPhotoPath(String targetUserId, Context context) {
		File[] internalMediaFiles = new File(getPhotoCacheDir(context), folderForUser(targetUserId)).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.startsWith("uPhoto." + targetUserId + ".")) 
				{
					return true;
				} else {
					return false;
				}
			}
		});
		String bestName = "";
		long fileTimestamp = 0L, bestTimestamp = 0L;
		if (internalMediaFiles == null || internalMediaFiles.length == 0) 
		{
			return "";
		}
		if (internalMediaFiles.length == 1) 
		{
			return folderForUser(targetUserId) + File.separator + internalMediaFiles[0].getName();
		}
		for (File matchedFile: internalMediaFiles) 
		{
			fileTimestamp = parseTimestampFromName(matchedFile.getName());
			if (fileTimestamp > bestTimestamp) 
			{
				bestTimestamp = fileTimestamp;
				bestName = matchedFile.getName();
			}
		}
		
		return folderForUser(targetUserId) + File.separator + bestName;
	}
	
	/**
	 * Returns the second "_"-separated part when there are at least three parts and it is
	 * non-empty, else "0": "12345_5000_file.jpg" gives "5000". httpRequest names downloaded images
	 * in that shape.
	 */
	public static String extractPhotoIndex(String inputString) {
		String photoIndex = "0";
		String[] chunks = inputString.split("_");
		if (chunks.length > 2 && chunks[1].length() > 0) 
		{
			photoIndex = chunks[1];

		}
		
		return photoIndex;
	}
	
	/**
	 * Parses both texts into maps and reports true if any key is missing on either side or has
	 * different values; lines without exactly one separator are ignored, so "a-:!:-1" against
	 * "a-:!:-2" gives true while a reordered but equal profile gives false.
	 */
	public static boolean profileChanged(String oldData, String newData) {
		
		HashMap<String, String> oldMap = new HashMap();
		HashMap<String, String> newMap = new HashMap();
		HashMap<String, String> keySet = new HashMap();
		String[] data = new String[2];
		data[0] = oldData;
		data[1] = newData;
		
		String key, value;
		
		for (int j = 0; j < 2; j += 1) 
		{
			String[] textChunks = data[j].split("\n");
			for (int i = 0; i < textChunks.length; i += 1) {
				String line = textChunks[i];
				String[] chunks = line.split(DateeUtils.keyValueSeparator);
				if (chunks.length == 2) {
					key = chunks[0];
					value = chunks[1];
					if (j == 0) 
					{
						oldMap.put(key, value);
					} else {
						newMap.put(key, value);
					}
					keySet.put(key, "1");
				}
			}
		}
		
		boolean mapsDiffer = false;
		
		for (Iterator it = keySet.keySet().iterator(); it.hasNext();) 
		{
			key = (String)it.next();
			if (oldMap.containsKey(key) && newMap.containsKey(key)) 
			{
				if (!oldMap.get(key).equals(newMap.get(key))) 
				{
					mapsDiffer = true;
				}
			} else {
				mapsDiffer = true;
			}
		}
		return mapsDiffer;
	}
	
	/**
	 * Clearing the task means Back cannot return to the screen that was left.
	 */
	public static void goToFrontPage(Activity activity) {
		hideKeyboardNow(activity);
		Intent intent = new Intent(activity, FrontPage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Same task-clearing navigation as goToFrontPage, ending on the incomplete-profile screen.
	 */
	public static void goToIncompleteProfile(Activity activity) {
		hideKeyboardNow(activity);
		Intent intent = new Intent(activity, IncompleteProfile.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public static void goToInactiveDating(Activity activity) {
		hideKeyboardNow(activity);
		Intent intent = new Intent(activity, InactiveDating.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public static void goToLogin(Activity activity) {
		hideKeyboardNow(activity);
		Intent intent = new Intent(activity, LoginScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public static Spanned fromHtml(String htmlString) {
		Spanned output = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
		return output;
	}
	
	/**
	 * Clears the session before saving, so the emptied credentials are what savePreferences
	 * persists; pending events are dropped and the stats parameters saved before the login screen
	 * opens.
	 */
	public static void logout(Activity activity) {
		DateeUtils.clearSession(activity);
		DateeUtils.savePreferences();
		EventRecorder.pendingEvents = "";
		SettingsStore.saveStatsParameters(activity);
		
		Intent intent = new Intent(activity, LoginScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Keeps username and deviceId; the profile is emptied both in memory and in local storage
	 * through saveAndSync(""), and messaging timestamps are cleared.
	 */
	public static void clearSession(Context context) {
		password = "";
		sessionId = "";
		userId = "";
		lastLoginTimestamp = 0;
		DateeUtils.profileRecords = new HashMap();
		DateeUtils.saveAndSync("", context, false);
		hasSearchCriteria = false;
		photoUploaded = false;
		selfieUploaded = false;
		likedUsers.clear();
		matchedUsers.clear();
		viewedUsers.clear();
		messageCache.clear();
		hasNewMessages = false;
		messagesEnabled = false;
		DateeUtils.lastMessageCheck = 0;
		DateeUtils.savingProfile = false;
		DateeUtils.searchStartingPoint = "";
		DateeUtils.pagesChanged = 0;
		DateeUtils.icebreakerList = "";
		DateeUtils.lastProfileSaveTime = 0;
		DateeUtils.emailValidated = false;
		DateeUtils.profileDirty = false;
		DateeUtils.sessionCache.clear();
		
		DateeUtils.lastBannerTime = 0L;
		
		DateeUtils.goldStartTime = 0;
		
		DateeUtils.activeDating = true;
		
		SettingsStore.clearMessagingTimestamps(context);
	}
	
	/**
	 * Returns at once without an app context. On the main thread it restarts itself on a new
	 * thread, so the disk write never blocks the UI.
	 */
	public static void savePreferences() {
		if (Datee.appContext == null) return;
		
		/* The preferences are never written on the main thread. */
		if (DateeUtils.isMainThread()) 
		{
			new Thread(() -> savePreferencesAsync()).start();
			return;
		}
		
		// Writing before loadPreferences would store the in-memory defaults over the saved values,
		// so a "WriteDefaults" broadcast is sent instead.
		if (!preferencesLoaded) 
		{
			Intent dataIntent = new Intent("WriteDefaults");
			LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(dataIntent);
			return;
		}
		
		SharedPreferences settings = Datee.appContext.getSharedPreferences(prefsName, 0); // 0 - for private mode
		SharedPreferences.Editor editor = settings.edit();
		
		// Keys must match the ones loadPreferences reads; a renamed key reads back as its default.
		editor.putString("username", DateeUtils.username);
		editor.putString("password", DateeUtils.password);
		editor.putString("session_id", DateeUtils.sessionId);
		editor.putString("user_id", DateeUtils.userId);
		editor.putString("device_id", DateeUtils.deviceId);
		editor.putString("searchStartingPoint", DateeUtils.searchStartingPoint);
		editor.putInt("n_pages_changed", DateeUtils.pagesChanged);
		editor.putString("icebreakerList", DateeUtils.icebreakerList);
		editor.putLong("lastLoginTimestamp", DateeUtils.lastLoginTimestamp);
		
		editor.putInt("NO_EXPLICIT_PICS_CNT", noExplicitPicsCount);
		
		editor.putString("ip_address", publicIp);
		editor.putLong("lastIpAddressFetchTime", publicIpFetchTime);
		
		editor.putBoolean("emailValidated", emailValidated);
		
		editor.putLong("lastDateeDeviceIdUpdateTimestamp", DateeUtils.deviceIdUpdateTime);
		editor.putLong("lastDateeDeviceIdCheckTimestamp", DateeUtils.deviceIdCheckTime);
		editor.putLong("lastDateeDeviceLocationUpdateTimestamp", DateeUtils.deviceLocationUpdateTime);
		
		editor.putBoolean("performedSingleLocationRefresh", DateeUtils.singleLocationRefreshed);
		
		editor.putString("imgServerIpList", DateeUtils.imageServerList);
		editor.putLong("latestImgServerListFetchTimestamp", DateeUtils.imageServerListTime);
		
		editor.putBoolean("goldSubscriptionActive", DateeUtils.goldActive);
		editor.putBoolean("goldSubscriptionPaused", DateeUtils.goldPaused);
		editor.putLong("lastIcebreakerTimestamp", DateeUtils.lastIcebreakerTime);
		
		// apply() updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply();
	}
	
	private static void savePreferencesAsync() {
		DateeUtils.savePreferences();
	}
	
	/**
	 * Pairs a string with the time it was recorded; profileCache keeps lists of these per key.
	 */
	public static class TimestampedValue {
		public long timestamp = 0L;
		public String value = "";
		
		public TimestampedValue(String value, long timestamp) {
			this.value = value;
			this.timestamp = timestamp;
		}
	}
	
	/**
	 * The family name goes to the superclass, but drawing and measuring both use the given
	 * typeface, so layout and rendering agree.
	 */
	public static class CustomTypefaceSpan extends TypefaceSpan {
		private final Typeface typeface;
		
		public CustomTypefaceSpan(String family, Typeface typeface) {
			super(family);
			this.typeface = typeface;
		}
		
		/* Fakes the bold and italic parts of the current style that the new typeface lacks. */
		private void applyCustomTypeface(Paint paint, Typeface customTypeface) {
			Typeface oldTypeface = paint.getTypeface();
			// With bold italic text (style 3) and a regular custom typeface (0), the fake style is
			// 3, so both fake bold and a -0.25 skew are applied.
			int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
			int fakeStyle;
			if (customTypeface != null) {
				fakeStyle = oldStyle & ~customTypeface.getStyle();
			} else {
				fakeStyle = 0;
			}
			if ((fakeStyle & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}
			if ((fakeStyle & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}
			if (customTypeface != null) {
				paint.setTypeface(customTypeface);
			}
		}
		
		@Override
		public void updateDrawState(TextPaint paint) {
			applyCustomTypeface(paint, typeface);
		}
		
		@Override
		public void updateMeasureState(TextPaint paint) {
			applyCustomTypeface(paint, typeface);
		}
	}
	
	/**
	 * Returns 40 lowercase hex characters, or null if hashing fails.
	 */
	public static String sha1Hex(String message) {
	    try {
	        final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
	        sha1.update(message.getBytes("UTF-8"));
	        return bytesToHex(sha1.digest());
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	public static String bytesToHex(byte[] bytes) {
	    StringBuilder result = new StringBuilder();
	    // For a byte, %02x formats the unsigned value, so -1 becomes "ff" rather than a longer
	    // negative form.
	    for (byte b : bytes) result.append(String.format(Locale.getDefault(), "%02x", b));
	    return result.toString();
	}
	
	/**
	 * Mirrors the keys savePreferences writes; preferencesLoaded is set only at the end, and from
	 * then on savePreferences writes instead of broadcasting "WriteDefaults".
	 */
	public static void loadPreferences(Activity activity) {
		SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(prefsName, 0);
		DateeUtils.username = prefs.getString("username", "");
		DateeUtils.password = prefs.getString("password", "");
		DateeUtils.sessionId = prefs.getString("session_id", "");
		DateeUtils.userId = prefs.getString("user_id", "");
		DateeUtils.deviceId = prefs.getString("device_id", "");
		DateeUtils.searchStartingPoint = prefs.getString("searchStartingPoint", "");
		DateeUtils.pagesChanged = prefs.getInt("n_pages_changed", 0);
		DateeUtils.icebreakerList = prefs.getString("icebreakerList", "");
		DateeUtils.lastLoginTimestamp = prefs.getLong("lastLoginTimestamp", 0);
		DateeUtils.noExplicitPicsCount = prefs.getInt("NO_EXPLICIT_PICS_CNT", 0);
		DateeUtils.publicIp = prefs.getString("ip_address", "");
		DateeUtils.publicIpFetchTime = prefs.getLong("lastIpAddressFetchTime", 0L);
		DateeUtils.emailValidated = prefs.getBoolean("emailValidated", false);
		DateeUtils.deviceIdUpdateTime = prefs.getLong("lastDateeDeviceIdUpdateTimestamp", 0L);
		DateeUtils.deviceIdCheckTime = prefs.getLong("lastDateeDeviceIdCheckTimestamp", 0L);
		DateeUtils.deviceLocationUpdateTime = prefs.getLong("lastDateeDeviceLocationUpdateTimestamp", 0L);
		
		DateeUtils.singleLocationRefreshed = prefs.getBoolean("performedSingleLocationRefresh", false);
		
		DateeUtils.imageServerListTime = prefs.getLong("latestImgServerListFetchTimestamp", 0L);
		DateeUtils.goldActive = prefs.getBoolean("goldSubscriptionActive", false);
		DateeUtils.goldPaused = prefs.getBoolean("goldSubscriptionPaused", false);
		DateeUtils.lastIcebreakerTime = prefs.getLong("lastIcebreakerTimestamp", 0L);
		
		// The built-in server list is kept unless the stored list contains a dot, so an empty
		// stored value cannot wipe it.
		String inputString = prefs.getString("imgServerIpList", "");
		if (inputString.contains(".")) 
		{
			DateeUtils.imageServerList = inputString;
		}
		
		DateeUtils.preferencesLoaded = true;
	}

	/**
	 * Textual timestamp builder that is usable to humans
	 */
	public static String formatTimeAgo(long passedSinceSeconds, boolean maxUnknown) {
		// 0 or negative gives "just now", 59 seconds gives "0 min", 3600 gives "1 hour", 90000
		// gives "1 day", 40 days gives "1+ month" when maxUnknown is set and "40 days" otherwise,
		// 120 days gives "4 months", and 400 days gives "1 year". Days are used up to 99 before
		// months.
		final long const_moment = 0;
		final long const_minute = 60;
		final long const_hour   = const_minute * 60;
		final long const_day    = const_hour * 24;
		final long const_month  = const_day * 30;
		final long const_year   = const_day * 365;
		
		String textDescription = "";
		
		if (passedSinceSeconds <= const_moment) {
			textDescription = "just now";
		} else {
			long measuredInterval = (passedSinceSeconds / const_minute);
			if (measuredInterval < 60) {
				textDescription = measuredInterval + " min";
			} else {
				measuredInterval = (passedSinceSeconds / const_hour);
				if (measuredInterval == 1) {
					textDescription = "1 hour";
				} else {
					if (measuredInterval < 24) {
						textDescription = measuredInterval + " hours";
					} else {
						measuredInterval = (passedSinceSeconds / const_day);
						if (measuredInterval > 30 && maxUnknown) {
							textDescription = "1+ month";
						} else {
							if (measuredInterval == 1) {
								textDescription = "1 day";
							} else {
								if (measuredInterval < 100) {
									textDescription = measuredInterval + " days";
								} else {
									measuredInterval = (passedSinceSeconds / const_month);
									if (measuredInterval == 1) {
										textDescription = "1 month";
									} else {
										if (measuredInterval < 12) {
											textDescription = measuredInterval + " months";
										} else {
											measuredInterval = (passedSinceSeconds / const_year);
											if (measuredInterval == 1) {
												textDescription = measuredInterval + " year";
											} else {
												textDescription = measuredInterval + " years";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return textDescription;
	}
	
	/**
	 * Rounds to whole inches first: 180 cm is 70.87 inches, which rounds to 71, giving "5,11".
	 */
	public static String heightToFeetInches(int centimeters) {
		int inches = (int)Math.round(centimeters * 1d / 2.54);
		
		return "" + ((int)(inches / 12)) + "," + (inches % 12);
	}
	
	/**
	 * Rounds to whole centimetres: 5 feet 11 inches is 71 inches, 180.34 cm, giving 180.
	 */
	public static int feetInchesToCm(int feet, int inches) {
		int centimeters = (int)Math.round(2.54d * (feet * 12d + inches * 1d));
		
		return centimeters;
	}
	
	/**
	 * Subtracts the years, then one more when today's day of the year comes before the birthday's;
	 * the result is returned as text.
	 */
	public static String age(Date birthday) {
		Calendar dob = Calendar.getInstance();  
		Calendar today = Calendar.getInstance();  
		dob.setTime(birthday);  
		
		int curYear = today.get(Calendar.YEAR);
		int dobYear = dob.get(Calendar.YEAR);
		int age = curYear - dobYear;
		if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR))
		{
			age--;
		}
		
		return new Integer(age).toString();
	}
	
	/**
	 * Blocking GET that returns the body lines trimmed and joined with eol (an empty eol joins
	 * them with nothing). Any failure, including a malformed URL, returns "exception". The
	 * StrictMode change permits network calls on the calling thread for the rest of that thread's
	 * life.
	 */
	public static String fetchUrlContent(String targetUrl, String userAgent, String eol) {
		String encoding = "UTF-8";
		String rawContent = "";
		
		String hostProt = targetUrl, hostPrefix = hostProt.replaceAll("(^\\S*?//[^/]+?)/\\S*?$", "$1");
		if (hostPrefix.length() > 0) hostProt = hostPrefix;
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		URL targetUrlObject = null;
		try {
			targetUrlObject = new URL(targetUrl);
		} catch (MalformedURLException e) {}
		InputStream responseStream = null;
		BufferedReader reader = null;
		try {
		        HttpURLConnection urlConnection = (HttpURLConnection) targetUrlObject.openConnection();
				// Caching is disabled unless the URL contains "html"; the connect timeout is 90
				// seconds and the read timeout 180.
				if (targetUrl.contains("html") == false) urlConnection.setUseCaches(false);
				urlConnection.setRequestProperty("Connection", "close");
				if (userAgent.compareTo("") != 0) urlConnection.addRequestProperty("user-agent", userAgent);
				urlConnection.setConnectTimeout(1000 * 60 * 1 + 1000 * 30);
				urlConnection.setReadTimeout(1000 * 60 * 3);
				
				/* Redirects are followed by hand, at most ten times. */
				int  serverResponseCode = 0, maxLoops = 10, currentLoops = 0;
				// Protocol-relative locations get "http:" and spaces become "%20"; each redirect
				// opens a new connection with the same settings, and after ten of them the last
				// response is read as-is.
				while (currentLoops++ < maxLoops) {
					urlConnection.setInstanceFollowRedirects(false);
					urlConnection.connect();
					serverResponseCode = urlConnection.getResponseCode();
					if (serverResponseCode >= 300 && serverResponseCode < 400) {
						String redirectedUrl = urlConnection.getHeaderField("Location");
						redirectedUrl = redirectedUrl.replaceAll(" ", "%20");
						if (redirectedUrl.startsWith("//")) redirectedUrl = "http:" + redirectedUrl;
						if (redirectedUrl.startsWith("http") == false) {
							if (redirectedUrl.startsWith("/") == false) redirectedUrl = "/" + redirectedUrl;
							redirectedUrl = hostProt + redirectedUrl;
						}
						targetUrlObject = new URL(redirectedUrl);
						urlConnection = (HttpURLConnection) targetUrlObject.openConnection();
						if (targetUrl.contains("html") == false) urlConnection.setUseCaches(false);
						urlConnection.setRequestProperty("Connection", "close");
						if (userAgent.compareTo("") != 0) urlConnection.addRequestProperty("user-agent", userAgent);
						urlConnection.setConnectTimeout(1000 * 60 * 1 + 1000 * 30);
						urlConnection.setReadTimeout(1000 * 60 * 3);
						continue;
					} else {
						break;
					}
				}
				
				responseStream = urlConnection.getInputStream();
		
				reader = new BufferedReader(new InputStreamReader(responseStream, encoding), 8192);
				
				String line;
				while ((line = reader.readLine()) != null) {
					rawContent += (line.trim() + eol);
				}

				urlConnection.disconnect();
		} catch (Exception e) {
			rawContent = "exception";
		} finally {
		        if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {}
			}
		}
		return rawContent;
	}
	
	public static String httpRequest(String method, String targetUrl, HashMap params, File targetDirectory, String uploadPath, String userAgent) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			return "error:UIThread";
		}
		if (!unnamed.DateeUtils.serverUrl.isEmpty()) {
			targetUrl = targetUrl.replaceFirst("^\\w+://[^/]+", unnamed.DateeUtils.serverUrl);
		}
		OkHttpClient client;
		Request.Builder requestBuilder;
		try {
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			TimeUnit unit = TimeUnit.MINUTES;
			// Connect, write and read timeouts are each three minutes.
			client = clientBuilder.connectTimeout(3L, unit).writeTimeout(3L, unit).readTimeout(3L, unit).build();
			TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
			requestBuilder = new Request.Builder().url(targetUrl);
		} catch (Exception e) {
			return "error:Connection timeout";
		}
		String result = "";
		if (!"".equals(userAgent)) {
			requestBuilder.addHeader("User-Agent", userAgent);
		}
		// Only POST uses params, which must then be non-null; GET ignores them. A non-empty
		// uploadPath switches to a multipart body with the file in part "f" named image.jpg.
		if ("POST".equals(method)) {
			RequestBody requestBody;
			if ("".equals(uploadPath)) {
				FormBody.Builder formBuilder = new FormBody.Builder();
				for (String key : (Set<String>) params.keySet()) {
					formBuilder.add(key, (String) params.get(key));
				}
				requestBody = formBuilder.build();
			} else {
				MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
				File uploadFile = new File(uploadPath);
				multipartBuilder.addFormDataPart("f", "image.jpg", RequestBody.create(MediaType.parse("image/jpg"), uploadFile));
				for (String key : (Set<String>) params.keySet()) {
					multipartBuilder.addFormDataPart(key, (String) params.get(key));
				}
				requestBody = multipartBuilder.build();
			}
			requestBuilder.post(requestBody);
		}
		Request request = requestBuilder.build();
		try (Response response = client.newCall(request).execute()) {
			if (response.isSuccessful()) {
				String contentType = response.body().contentType().toString();
				int contentLength = (int) response.body().contentLength();
				long currentTimeMillis = System.currentTimeMillis();
				if (!contentType.contains("image")) {
					result = response.body().string();
				} else {
					/* Images are stored in the target directory and only their file name is returned. */
					if (contentLength != 0 && targetDirectory != null) {
						// The name is a random number from 1000 upward, an underscore, the current
						// milliseconds and "_file.jpg"; an unknown length (-1) still counts as
						// non-zero, so such a body is saved too.
						String fileName = (int) (Math.random() * 1E08) + 1000 + "_" + currentTimeMillis + "_file.jpg";
						File targetFile = new File(targetDirectory, fileName);
						InputStream bodyStream = response.body().byteStream();
						byte[] buffer = new byte[4096];
						try (OutputStream fileStream = new FileOutputStream(targetFile)) {
							int count;
							while ((count = bodyStream.read(buffer)) != -1) {
								fileStream.write(buffer, 0, count);
							}
						}
						return "image::" + fileName;
					}
					result = "no_image";
				}
			}
		} catch (Exception e) {
			result = "error:" + e.toString();
		}
		return result;
	}
	
	/**
	 * The fallback is clamped too: ("abc", -5, 0, 10) gives 0, and ("42", 0, 0, 10) gives 10.
	 */
	public static int parseIntClamped(String inputString, int fallbackNumber, int minimumValue, int maximumValue) {
		int result = fallbackNumber;
		try {
			result = (int)Integer.parseInt(inputString);
		} catch (Exception e) {}
		if (result < minimumValue) result = minimumValue;
		if (result > maximumValue) result = maximumValue;
		return result;
	}
	
	/**
	 * Same parse-then-clamp rule as parseIntClamped, for longs.
	 */
	public static long parseLongClamped(String inputString, long fallbackNumber, long minimumValue, long maximumValue) {
		long result = fallbackNumber;
		try {
			result = Long.parseLong(inputString);
		} catch (Exception e) {}
		if (result < minimumValue) result = minimumValue;
		if (result > maximumValue) result = maximumValue;
		return result;
	}
	
	/**
	 * Same rule for floats; a parsed NaN fails both comparisons and is returned unclamped.
	 */
	public static float parseFloatClamped(String inputString, float fallbackNumber, float minimumValue, float maximumValue) {
		float result = fallbackNumber;
		try {
			result = Float.parseFloat(inputString);
		} catch (Exception e) {}
		if (result < minimumValue) result = minimumValue;
		if (result > maximumValue) result = maximumValue;
		return result;
	}
	
	// Hex encoding
	public static String toHex (byte[] bytes)
	{
		// Each byte is masked to 0..255 and split into two nibbles, so {0x0A, 0xFF} gives "0AFF".
		char[] encoded = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			int x = bytes[i] & 0xff;
			encoded[i * 2] = hexDigits[x >>> 4];
			encoded[i * 2 + 1] = hexDigits[x & 0xf];
		}
		return new String(encoded);
	}
	/**
	 * Hex of the UTF-8 bytes: "é" gives "C3A9".
	 */
	public static String hexEncodeUtf8(String inputString) {
		String output = "";
		byte[] bytes;
		try {
			bytes = inputString.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = inputString.getBytes();
		}
		output = toHex(bytes);
		return output;
	}
	/**
	 * The key is the first 16 characters of decoded level-2 key A, and the IV is decoded level-2
	 * key B, which must be exactly 16 bytes for CBC. The ciphertext is Base64-encoded with the
	 * DEFAULT flags, which add line breaks, and then hex-encoded. Any failure inside the try
	 * returns "".
	 */
	public static String aesEncrypt(String aesArgument) {
		String keyRaw = encodeOrDecodeConfig(getEncodedKeyA(2), false);
		String key = keyRaw.substring(0,16);
		
		String encryptedArgument = "";
		try {
			Cipher cipher   = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(encodeOrDecodeConfig(getEncodedKeyB(2), false).getBytes("UTF8"));
			SecretKeySpec sKeySpec = new SecretKeySpec(key.getBytes("UTF8"), "AES");
			
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivSpec);
			byte[] rawEncrypted = cipher.doFinal(aesArgument.getBytes("UTF8"));
			String encodedEncrypted = Base64.encodeToString(rawEncrypted, android.util.Base64.DEFAULT);
			encryptedArgument = hexEncodeUtf8(encodedEncrypted);
		} catch (Exception e) {}
		
		return encryptedArgument;
	}
	/**
	 * Accepts upper- or lowercase hex; odd length or invalid digits give "".
	 */
	public static String hexDecodeUtf8(String inputString) {
		if (inputString.length() % 2 != 0) {
			return ""; // just return empty
		}
		String output = "";
		try {
			output = new String(Hex.decodeHex(inputString.toCharArray()), "UTF-8");
		} catch (Exception e) {}
		return output;
	}
	
	/**
	 * XORs every char with the same value, so applying it twice restores the input; with 0x11, 'a'
	 * (0x61) becomes 'p' (0x70).
	 */
	public static String xorString(String inputString, int keyString) {
		char[] pwArray = inputString.toCharArray();
		
		for(int i = 0; i < pwArray.length; i++)
		{
			pwArray[i] = (char)(pwArray[i]^keyString);
		}    
		
		return String.valueOf(pwArray);
	}
	
	/**
	 * true: XOR with 0x11, then UTF-8, then Base64 without line wraps; false: Base64 decode, then
	 * UTF-8, then the same XOR. Decoding the encoded form returns the original string.
	 */
	public static String encodeOrDecodeConfig(String inputString, boolean encodeOrDecode) {
		String result = inputString;
		
		if (encodeOrDecode == true) {
			String bytes = result;
			
			bytes = xorString(bytes, 0x11);
			
			byte[] data = null;
	        try {
	            data = bytes.getBytes("UTF-8");
	        } catch (Exception e) {}
			
	        result = Base64.encodeToString(data, Base64.NO_WRAP);
		} else {
			byte[] bytes = Base64.decode(inputString, Base64.DEFAULT);
			result = "";
			try {
				result = new String(bytes, "UTF-8");
			} catch (Exception e) {}
	        
	        result = xorString(result, 0x11);
		}
		
		return result;
	}
}
