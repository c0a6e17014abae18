/*
 * Shows a swipeable stack of profile cards from the shared queue AppCore.messageList on a
 * three-page ViewPager that rests on page 1. Selecting page 0 or 2 records a like or a pass, drops
 * the head record and, when few records remain, asks for the next batch, which arrives in
 * onRecordsLoaded. Requests go out as "DateeHttpRequest" intents through o1.a_2, and full profile
 * replies come back to receiver. Scrolling mainScrollView turns the photo card into a details
 * panel and fetches the full record once per card. onCreateView binds the views, d1 runs
 * setupViews, which retries until the view exists and AppCore.searchReady is set, and O0 sets
 * destroyed so the retry and poll loops stop.
 */
package datee.mobi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.c_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.t_2;
import androidx.viewpager.widget.ViewPager;

import core.AppCore;
import app.datee.core.AsyncTaskBase;
import app.datee.core.CustomAlertFragment;
import app.datee.core.LoadState;
import app.datee.core.SettingsStore;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import datee.mobi.common.SubscriptionManagement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import w2.q_2;

public class HotOrNotFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach only after the host passes the instanceof check, and cleared in O0;
     * FragmentListener declares no methods, so nothing here calls it.
     */
    private FragmentListener listener;
    /**
     * Tag for match requests, drawn from the pre-incremented AppCore.requestCounter in
     * onCreateView. requestMatches and onRecordsLoaded drop any call whose id differs, so a batch
     * requested by an earlier view of this fragment is not added to the queue.
     */
    private String requestId = "";
    private boolean fetching = false;
    /**
     * Set true when requestMatches sends a batch request. While it is true, further requestMatches
     * calls reschedule themselves every 100 ms. resetCards and the refill path in onRecordsLoaded
     * clear it. When the queue runs empty after a swipe, it selects the loading state (0) instead
     * of the empty state (1).
     */
    private boolean fetchInProgress = false;
    private int maxCards = 5;
    String packageName = "";
    /**
     * 1 when the configuration is not landscape, 0 when it is; the same mapping is used in
     * setupViews and in receiver, so a broadcast that repeats the current orientation does not
     * redo the layout.
     */
    private int orientation = -1;
    /**
     * NOT_STARTED until the first downward scroll of a card asks for the full record, LOADING
     * while that request is out, and FINISHED once parseUserInfo stores a matching record; a page
     * selection resets it to NOT_STARTED.
     */
    private LoadState loadStatus = LoadState.NOT_STARTED;
    /**
     * Full record of the shown card split on "#,#": index 3 is the hex-encoded location, index 6
     * the hex-encoded about-me text, and indexes 7 and up are "key-:!:-value" pairs read by
     * buildDetailsHtml. It stays empty until parseUserInfo fills it.
     */
    private String[] currentRecord = new String[0];

    private CardView photoCard = null;
    private CardView roundLabelBackground = null;
    RelativeLayout underSandwichHolder = null;
    RelativeLayout underFilteringHolder = null;
    private RelativeLayout overlayHolder = null;
    private RelativeLayout roundLabelHolderX = null;
    RelativeLayout mainView = null;
    int cardWidth = 0;
    int smallCardWidth = 0;
    int lastIndex = -1;
    /**
     * Index into AppCore.messageList of the record shown on the front card. It is 0 at rest and
     * becomes 1 while a drag shows the overlay, so the front card already shows the next record
     * beneath the overlay.
     */
    int currentIndex = 0;
    private ViewPager photoPager = null;
    private TextView roundLabelIcon = null;
    /**
     * Starts at -1 so the first drag always paints the round label; afterwards it is 0 for a
     * positive page offset and 1 for a zero or negative one, and the label is repainted only when
     * this changes.
     */
    private int labelState = -1;
    /**
     * Queue size at or below which more records are requested; used by onRecordsLoaded and by the
     * page selection handler.
     */
    private int preloadThreshold = 5;
    /**
     * User ids added by onRecordsLoaded since the last stats request; they are joined with ":" for
     * StatsReportTask and then cleared.
     */
    private ArrayList loadedIds = new ArrayList<>();
    private boolean pollingStarted = false;
    private boolean notificationShown = false;
    public boolean destroyed = false;
    float scrollProgress = 0.0F;
    /**
     * True until the body of setupViews runs, which then sets it false, so that body runs once per
     * fragment instance even though d1 calls setupViews on every pass.
     */
    boolean setupDone = true;
    /**
     * Read from the "clearMatches" argument in onCreateView; when set, setupViews empties the
     * shared queue before deciding whether to fetch or just redraw.
     */
    boolean clearMatches = true;

    /**
     * Guards the syncPhotoLayout loop; it is true from the start of a loop until all page heights
     * match or the fragment is destroyed.
     */
    boolean refreshing = false;

    RelativeLayout detailsProgressHolder, bottomButtonsHolder, bottomBackground, lineBackground;
    CardView messageUnderlayer, messageUnderlayerBottom;
    TextView messagesTitle, favoritesTitle, messageTitle, likeTitle, hotCountText, locationText, locationTextX;
    RelativeLayout hotCountHolder;
    CardView notificationDot;
    Button overLocationButton, leftSwipeButton, rightSwipeButton;
    CardView nameLocationCard, labelWhiteCard, userCard;
    private Button sandwichButton;
    RelativeLayout filterCounterHolder;
    TextView filterCounterText;
    RelativeLayout messagesRedDot;
    private Button filteringButton;
    RelativeLayout optionsMenuHolder;

    /**
     * Created in setupViews; expandDetails and collapseDetails check it for null because they can
     * run before setup finishes.
     */
    CardPagerAdapter pagerAdapter;

    private RelativeLayout topBar;
    RelativeLayout swipeButtonsHolder;
    private RelativeLayout bottomLabelHolder;
    private RelativeLayout profileDetailsOuter;
    private RelativeLayout profileDetailsHolder;
    private NestedScrollView mainScrollView;

    /**
     * Receives the result of the review flow started in onReviewFlowReady; the result is
     * deliberately dropped.
     */
    private static void ignoreReviewResult(v7.e_2 task) {
    }


    /**
     * Sends the ids of newly queued records to the stats endpoint and then redraws the cards, so
     * the per-card counts that showOverlayLabel reads from AppCore.recordCache become visible.
     */
    private class StatsReportTask extends AsyncTaskBase {
        @Override
        public Object doInBackground(Object[] args) {
            // The arguments arrive as a String[] whose first element is the ":"-joined id list
            // built in onRecordsLoaded.
            return fetchStats((String[]) args);
        }

        @Override
        public void onPostExecute(Object result) {
            refreshCardsAfter((String) result);
        }

        /**
         * POSTs the id list as "u" and this fragment's requestId as "r", then reads each reply
         * line of the form "id:a:b" other than the "request_id:" and "params:" headers. The stored
         * value is the integer mean of a and b, floored at 1. For example "42:7:4" gives (7 + 4) /
         * 2 = 5 and caches "5" under "42", while "42:0:1" gives 0, which is stored as "1". Lines
         * with fewer than three ":" fields are skipped.
         */
        public String fetchStats(String... params) {
            String recorded_ids = params[0];
            if (recorded_ids == null) return "";
            String fetchUrl = "http://" + AppCore.statsDomain + "/st/r";
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("u", recorded_ids);
            postParams.put("r", requestId);
            String jsonData = AppCore.httpRequest("POST", fetchUrl, postParams, null, "", "");
            String[] responseLines = jsonData.split("\n");
            for (int i = 0; i < responseLines.length; i++) {
                String responseLine = responseLines[i];
                if (responseLine == null) continue;
                if (!responseLine.startsWith("request_id:") && !responseLine.startsWith("params:")) {
                    String[] statSegments = responseLine.split(":");
                    if (statSegments.length >= 3) {
                        String statId = statSegments[0];
                        int v = (AppCore.parseIntClamped(statSegments[1], 0, Integer.MIN_VALUE, Integer.MAX_VALUE) + AppCore.parseIntClamped(statSegments[2], 0, 0, Integer.MAX_VALUE)) / 2;
                        AppCore.recordCache.put(statId, "" + (v < 1 ? 1 : v));
                    }
                }
            }
            return "";
        }

        /**
         * The result string is ignored; the only purpose is to redraw the cards with the counts
         * just cached.
         */
        public void refreshCardsAfter(String result) {
            updateCardViews(null);
        }
    }

    public HotOrNotFragment() {
    }

    /**
     * Forwards scroll changes of mainScrollView to onScrollChanged; attached in setupViews.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles the three actions registered in setupViews. Orientation changes are applied
        // through runOnUiThread so the layout work happens on the UI thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("OrientationChanged")) {
                final boolean inLandscape = intent.getBooleanExtra("inLandscape", false);
                w().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int newOrientation = !inLandscape ? 1 : 0;
                        if (newOrientation != orientation) {
                            orientation = newOrientation;
                            refreshLayoutAfterRotation();
                        }
                    }
                });
            }
            if (action.equals("RecheckNewMessages")) {
                refreshMessagesDot();
            }
            if (action.equals("DateeServiceResponse")) {
                // Process server responses
                String requestId = intent.getStringExtra("requestId");
                String dateeResponseStr = intent.getStringExtra("dateeResponseStr");
                String dateeResponseType = intent.getStringExtra("dateeResponseType");
                if (dateeResponseStr != null && requestId != null) {
                    String currentListingId = getUserIdAt(currentIndex);
                    if ((dateeResponseType.equals("full_userinfo") && dateeResponseStr.contains("requested_by=hot_or_not_fragment")) && requestId.equals("hot_or_not_fragment" + currentListingId)) {
                        parseUserInfo(dateeResponseStr);
                    }
                }
            }
        }
    };

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; only pollRunnable uses it.
     */
    Handler handler = new Handler();

    /**
     * Checks AppCore.gpsEnabled every 5000 ms and fades notificationDot in or out only when the
     * result differs from the shown state. Once destroyed is set it returns without rescheduling,
     * which ends the loop.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) return;
            boolean locationExists = AppCore.gpsEnabled();
            if (locationExists && !notificationShown) {
                setNotificationVisible(true);
            }
            else if (!locationExists && notificationShown) {
                setNotificationVisible(false);
            }
            handler.postDelayed(this, 5000L);
        }
    };

    /**
     * Target of the UI-thread hop in syncPhotoLayout. It passes true because the caller has
     * already set refreshing, and a false argument would make the loop return at once.
     */
    private void hideOverlayAndRefresh() {
        syncPhotoLayout(true);
    }

    /**
     * Starts the poll loop at most once per instance; the zero delay runs the first GPS check on
     * the next pass of the handler's looper.
     */
    private void startPolling() {
        if (pollingStarted) return;
        pollingStarted = true;
        handler.postDelayed(pollRunnable, 0L);
    }

    /**
     * Retry target used by setupViews while the view or the search settings are not yet available.
     */
    private void runSetup() {
        setupViews();
    }

    /**
     * Null-safe so updateLocationLabels can run before both location views are bound.
     */
    private void applyTextStyle(TextView tv, Spanned spanned, Typeface tf, int color) {
        if (tv != null) {
            tv.setTypeface(tf);
            tv.setTextColor(color);
            tv.setText(spanned);
        }
    }

    /**
     * Passes the new height of scrollViewInner to layoutSync, so every pager page gets inner
     * content of the same height; for example top 0 and bottom 2200 give 2200 px.
     */
    private void onCardLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layoutSync(bottom - top);
    }

    private void showReportThanks() {
        showMessageDialog(2, "Thank you", "Thank you for reporting this profile. Your help is highly appreciated.", true, false);
    }

    /**
     * Tapping the card while the details are expanded scrolls them back to the top.
     */
    private void onCardClicked(View v) {
        if (mainScrollView.getScrollY() > 0) collapseDetails();
    }

    /**
     * The first downward scroll of a card moves loadStatus to LOADING before requesting, so later
     * scroll events for the same card do not send the request again. The pixel offset is converted
     * to dp for the morph, mirrored onto every pager page, and any scroll hides the drag overlay.
     */
    private void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (loadStatus == LoadState.NOT_STARTED && y > 0) {
            loadStatus = LoadState.LOADING;
            requestFullUserInfo();
        }
        applyScrollProgress(AppCore.pxToDp(y));
        scrollAllPages(y);
        if (overlayHolder.getVisibility() == View.VISIBLE) {
            hideOverlay();
        }
    }

    /**
     * All four profile keys must exist and be non-empty; the loop checks all of them and reports
     * once. The dialog uses id 3, and onActivityResult treats button "0" of "alert:3" as a request
     * to open the profile view (ChangeView 91).
     */
    private boolean hasRequiredProfileFields() {
        String[] required = new String[]{"gender_self", "gender_other", "first_name", "birthday"};
        boolean ok = true;
        for (int i = 0; i < 4; i++) {
            String key = required[i];
            if (!AppCore.profileFields.containsKey(key) || ((String) AppCore.profileFields.get(key)).length() == 0) {
                ok = false;
            }
        }
        if (!ok) {
            showMessageDialog(3, "Missing information", "Please enter your first name, birthday, and gender preferences in your profile, so others would know a bit about the person they are communicating with.", true, false);
        }
        return ok;
    }

    private void onOptionsMenuClick(View v) {
        setOptionsMenuVisible(false);
    }

    private void onCloseMenuClick(View v) {
        setOptionsMenuVisible(false);
    }

    private void onOpenProfileClick(View v) {
        closeMenuAndShowInfo();
    }

    private void onReportClick(View v) {
        reportProfile();
    }

    /**
     * Runs on its own thread, started in onCreateView right after AppCore.searchReady is cleared;
     * setupViews keeps retrying until searchReady is true again.
     */
    private void loadSettings() {
        AppCore.reloadProfile(w());
    }

    /**
     * When task.g() holds, task.e() is taken as the ReviewInfo and passed with w() to
     * reviewManager.a, whose outcome is handed to ignoreReviewResult.
     */
    private void onReviewFlowReady(s7.b_2 reviewManager, v7.e_2 task) {
        if (task.g()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.e();
            reviewManager.a(w(), reviewInfo).a(result -> ignoreReviewResult(result));
        } else {
            ReviewInfo reviewInfo = (ReviewInfo) task.e();
        }
    }

    /**
     * Each swipe adds 100 icon views to mainView; this listener removes its icon when the fly-away
     * animation ends, so the icons do not pile up in the layout.
     */
    private class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
        private final View target;

        RemoveViewOnAnimationEnd(HotOrNotFragment fragment, View view) {
            this.target = view;
        }

        public void onAnimationStart(Animation animation) { }

        public void onAnimationRepeat(Animation animation) { }

        public void onAnimationEnd(Animation animation) {
            mainView.removeView(this.target);
        }
    }

    /**
     * Fades the notification dot in or out.
     */
    private void setNotificationVisible(boolean visible) {
        // Only a change of state restarts the fade, so repeated polls with the same GPS result
        // leave the dot untouched. Clearing the running animation and resetting the alpha first
        // makes a reversal mid-fade start from the far end.
        if (notificationShown != visible) {
            notificationShown = visible;
            notificationDot.clearAnimation();
            float to;
            float from;
            if (visible) {
                to = 1f;
                from = 0f;
            }
            else {
                to = 0f;
                from = 1f;
            }
            notificationDot.setAlpha(from);
            notificationDot.animate().alpha(to).setDuration(200L);
        }
    }

    /**
     * Updates the visibility of the red dot on the messages button.
     */
    private void updateMessagesDot() {
        // Only the second flag decides whether the messages dot is shown.
        boolean[] likeMatchFlags = AppCore.getLikeMatchFlags();
        boolean statusChanged = likeMatchFlags[1];
        messagesRedDot.setVisibility((statusChanged) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets and refreshes the card view session.
     */
    private void resetCards() {
        // If the view is not created yet, it retries every 100 ms until it exists or the fragment
        // is destroyed. Then it clears fetchInProgress, scrolls every page and the main scroll
        // view to the top, shows the empty state (1) for an empty queue or the results state (2)
        // otherwise, redraws the cards and buttons, and calls J(1, true) on the pager to return to
        // page 1, the rest page from which the page listener measures offsets.
        final View v = j0();
        if (v == null) {
            if (destroyed) return;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetCards();
                }
            }, 100L);
            return;
        }
        fetchInProgress = false;
        pagerAdapter.h();
        scrollAllPages(0);
        if (mainScrollView != null) {
            mainScrollView.scrollTo(0, 0);
        }
        v.findViewById(R.id.scrollViewInner).requestLayout();
        showState(AppCore.messageList.size() == 0 ? 1 : 2, v);
        updateCardViews(v);
        updateActionButtons(v);
        photoPager.J(1, true);
    }

    /**
     * Called from the worker threads started in layoutSync. It passes false so a sync loop that is
     * already running is not started again, and syncPhotoLayout moves itself to the UI thread.
     */
    private void syncPhotoLayoutOnThread() {
        syncPhotoLayout(false);
    }

    /**
     * Initiates a conversation with the user at the current card index.
     *
     * Verifies user email and GPS location before opening the messaging interface.
     */
    private void openMessaging() {
        // Checks run in order: an unvalidated email sends a validation check and shows dialog 49;
        // a missing device location sends "RequestGPSLocation"; only then is the messaging intent
        // sent. The card's coordinates come from record field 6 as "first~second", and
        // gps_position_available is "0" when that field is missing or malformed or either value is
        // 0.1 or less in magnitude. For example "48.2~16.4" gives "1" and "0.05~16.4" gives "0".
        boolean gpsAvailable = true;
        String cardName = "";
        String cardLocation;
        if (!AppCore.emailValidated) {
            Intent cecIntent = new Intent("DateeHttpRequest");
            cecIntent.putExtra("requestType", "check_email_validated");
            // Pre-incrementing the shared counter gives every request a fresh id.
            String requestId = "" + ++AppCore.requestCounter;
            cecIntent.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(cecIntent);
            showDialogFragment(49, "", R.layout.email_validation_alert, false, false);
            return;
        }
        if (!AppCore.hasGpsLocation()) {
            Intent cucIntent = new Intent("RequestGPSLocation");
            o1.a_2.b(w()).d(cucIntent);
            return;
        }
        String cardData = getRecordAt(currentIndex);
        if (!"".equals(cardData)) {
            String[] recordSegments = cardData.split("#,#");
            if (recordSegments.length >= 4) {
                cardName = AppCore.hexDecodeUtf8(recordSegments[2]);
                cardLocation = AppCore.hexDecodeUtf8(recordSegments[3]);
            } else {
                cardLocation = "";
            }
            if (recordSegments.length >= 7) {
                String[] coords = recordSegments[6].split("~");
                if (coords.length == 2) {
                    float deviceLatitude = AppCore.parseFloatClamped(coords[0], 0f, -180f, 180f);
                    float deviceLongitude = AppCore.parseFloatClamped(coords[1], 0f, -180f, 180f);
                    if (!(Math.abs(deviceLatitude) > 0.1) || !(Math.abs(deviceLongitude) > 0.1)) gpsAvailable = false;
                } else {
                    gpsAvailable = false;
                }
            } else {
                gpsAvailable = false;
            }
        } else {
            cardLocation = "";
            gpsAvailable = false;
        }
        Intent outCallIntent = new Intent("OpenMessagingInterface");
        outCallIntent.putExtra("dateeRecord", cardData);
        outCallIntent.putExtra("user_first_name", cardName);
        outCallIntent.putExtra("user_location", cardLocation);
        outCallIntent.putExtra("gps_position_available", gpsAvailable ? "1" : "0");
        o1.a_2.b(w()).d(outCallIntent);
    }

    /**
     * Opens the subscription management activity requiring the gold level.
     */
    private void openSubscription(String description) {
        // Asks for the "gold" level with the caller's description; the activity result is
        // delivered under AppCore.goldPriceCode.
        Activity activity = w();
        Intent settingsIntent = new Intent(activity, SubscriptionManagement.class);
        settingsIntent.putExtra("min_level", "gold");
        settingsIntent.putExtra("description", description);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(settingsIntent, AppCore.goldPriceCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Toggles the visibility of the main action menu overlay.
     */
    private void setOptionsMenuVisible(boolean visible) {
        // Expanded details are collapsed first, so both opening and closing the menu leave the
        // card scrolled to the top.
        if (mainScrollView.getScrollY() > 0) collapseDetails();
        optionsMenuHolder.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Closes the menu before scrolling page 1 to the bottom, so the profile details are shown
     * without the menu covering them.
     */
    private void closeMenuAndShowInfo() {
        setOptionsMenuVisible(false);
        expandDetails();
    }

    /**
     * The filter screen's result comes back under AppCore.requestCodeGallery, where a
     * "filteringChanged" value of 1 restarts the search. filteringButtonHolder is passed to c_2.a
     * with the name "filteringTransition", and rl is null when the view is not created.
     */
    private void openFiltering() {
        View v = j0();
        RelativeLayout rl = null;
        if (v != null) {
            rl = v.findViewById(R.id.filteringButtonHolder);
        }
        Intent intent = new Intent(w(), SearchFiltering.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        c_2 activityOptions = c_2.a(w(), rl, "filteringTransition");
        startActivityForResult(intent, AppCore.requestCodeGallery, activityOptions.b());
    }

    /**
     * Adjusts the UI layout components after a device configuration change.
     */
    private void refreshLayoutAfterRotation() {
        // Recomputes the top spacer for the new screen height before redrawing the cards.
        sizeTopSpacer(null);
        updateCardViews(null);
    }

    /**
     * Shows the rating dialog, at most once every five minutes.
     */
    private void showRatingPrompt() {
        // matchCount 1 is set when the user taps the rate button in the rating dialog, and from
        // then on the prompt is not shown again. AppCore.imageServerFetchTime holds the time of
        // the last prompt: a call 240000 ms after it returns, a call 300000 ms or more after it
        // shows dialog 222 and stores the new time.
        if (AppCore.matchCount == 1) return;
        long timestampValue = System.currentTimeMillis();
        if (timestampValue - AppCore.imageServerFetchTime < 300000L) return;
        AppCore.imageServerFetchTime = timestampValue;
        SettingsStore.saveRatingParameters(w());
        showDialogFragment(222, "", R.layout.rating_view2, false, false);
    }

    /**
     * Polls once a second until both gender fields are non-empty, then requests the first batch
     * with this fragment's requestId. If AppCore.savingProfile is true at a check, no further
     * check is scheduled from here.
     */
    private void fetchWhenPrefsReady() {
        if (AppCore.profileFields.containsKey("gender_self") && AppCore.profileFields.containsKey("gender_other") && !((String) AppCore.profileFields.get("gender_self")).equals("") && !((String) AppCore.profileFields.get("gender_other")).equals("")) {
            requestMatches(0, requestId);
        } else if (!AppCore.savingProfile) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchWhenPrefsReady();
                }
            }, 1000L);
        }
    }

    private void openIcebreakers() {
        // Opens the icebreaker screen only when AppCore.hasMaxIcebreakers holds, hiding the
        // keyboard first.
        if (!AppCore.hasMaxIcebreakers()) return;
        Activity activity = w();
        AppCore.hideKeyboardNow(activity);
        Intent settingsIntent = new Intent(activity, Icebreakers.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(settingsIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The count is cleared and hidden first, so a card without a cached value shows nothing
     * instead of the previous card's count. Values are placed in AppCore.recordCache by
     * StatsReportTask.
     */
    private void showOverlayLabel(View v, String listingId) {
        if (v == null) v = j0();
        if (v == null) return;
        hotCountText.setText("");
        hotCountHolder.setVisibility(View.GONE);
        if (!AppCore.recordCache.containsKey(listingId)) return;
        hotCountText.setText((CharSequence) AppCore.recordCache.get(listingId));
        hotCountHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Until loadStatus is FINISHED the details are emptied and the progress holder is shown. Once
     * finished, the holder is rebuilt from scratch on each call: an about-me TextView, then a
     * second TextView placed relative to it by id that holds the HTML rows. For Gold users a
     * location row, compared against the user's own location, comes first.
     */
    private void updateProfileDetails(View v) {
        if (v == null) v = j0();
        if (v == null) return;
        String listingLocation = "";
        String aboutMe = "";
        if (currentRecord.length >= 7) {
            AppCore.hexDecodeUtf8(currentRecord[2]);
            listingLocation = AppCore.hexDecodeUtf8(currentRecord[3]);
            aboutMe = AppCore.hexDecodeUtf8(currentRecord[6]);
        }
        if (detailsProgressHolder == null || profileDetailsHolder == null) {
            return;
        }
        if (loadStatus != LoadState.FINISHED) {
            profileDetailsHolder.removeAllViews();
            profileDetailsHolder.setVisibility(View.GONE);
            detailsProgressHolder.setVisibility(View.VISIBLE);
            return;
        }
        profileDetailsHolder.removeAllViews();
        // The about-me text is wrapped in a paragraph with a leading line break before it is
        // converted from HTML.
        String displayText = "<p><br>" + aboutMe + "</p>";
        TextView aboutMeText = new TextView(E());
        aboutMeText.setId(65002);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(-1, -2);
        relParams.setMargins(AppCore.dpToPx(20.0F), 0, AppCore.dpToPx(40.0F), 0);
        aboutMeText.setGravity(17);
        aboutMeText.setLayoutParams(relParams);
        aboutMeText.setTextColor(Color.parseColor("#000000"));
        aboutMeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        aboutMeText.setTypeface(AppCore.fontSansSerifLight);
        aboutMeText.setText(AppCore.fromHtml(displayText));
        profileDetailsHolder.addView(aboutMeText);
        String htmlContent = "";
        if (AppCore.goldActive) {
            // The location row goes through buildDetailRow with the "location" label, so
            // highlightMatches compares the whole value and shows it in bold when it equals the
            // user's own location.
            htmlContent = htmlContent + buildDetailRow("location", listingLocation, AppCore.profileFields.containsKey("location") ? (String) AppCore.profileFields.get("location") : "");
        }
        htmlContent = htmlContent + buildDetailsHtml();
        TextView detailsText = new TextView(E());
        detailsText.setId(65003);
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(-1, -2);
        relParams2.setMargins(AppCore.dpToPx(20.0F), 0, AppCore.dpToPx(40.0F), 0);
        relParams2.addRule(3, aboutMeText.getId());
        detailsText.setGravity(19);
        detailsText.setLayoutParams(relParams2);
        detailsText.setTextColor(Color.parseColor("#000000"));
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        detailsText.setTypeface(AppCore.fontSansSerifLight);
        detailsText.setText(AppCore.fromHtml(htmlContent));
        profileDetailsHolder.addView(detailsText);
        profileDetailsHolder.setVisibility(View.VISIBLE);
        detailsProgressHolder.setVisibility(View.GONE);
    }

    private void requestInAppReview() {
        // Passes onReviewFlowReady, together with the manager, to a(...) on the task returned by
        // reviewManager.b().
        s7.b_2 reviewManager = ReviewManagerFactory.create(E());
        reviewManager.b().a(result -> onReviewFlowReady(reviewManager, result));
    }

    private void saveSeenId(String uuid, String socialToken) {
        // Keeps AppCore.icebreakerList as entries of the form ":uuid:hex(name, age)". Nothing is
        // added when either argument is empty or the uuid already appears, but preferences are
        // saved in every case. The list is trimmed from the oldest end to AppCore.maxIcebreakers +
        // 2 entries; with maxIcebreakers 3 and five entries already stored, adding a sixth drops
        // the first.
        if (!uuid.isEmpty() && !socialToken.isEmpty() && !AppCore.icebreakerList.contains(":" + uuid + ":")) {
            ArrayList<String> tempIceList = new ArrayList<String>();
            // String.split treats AppCore.icebreakerSeparator as a regular expression; empty
            // pieces, such as the one produced by a leading separator, are skipped.
            String[] parts = AppCore.icebreakerList.trim().split(AppCore.icebreakerSeparator);
            for (int p = 0; p < parts.length; p++) {
                if (!parts[p].isEmpty()) tempIceList.add(parts[p]);
            }
            tempIceList.add(":" + uuid + ":" + AppCore.hexEncodeUtf8(socialToken));
            while (tempIceList.size() > AppCore.maxIcebreakers + 2) tempIceList.remove(0);
            AppCore.icebreakerList = gc.b_2.c(tempIceList, AppCore.icebreakerSeparator);
        }
        AppCore.savePreferences();
    }

    /**
     * Refreshes the red message dot on the UI thread.
     */
    private void refreshMessagesDot() {
        // Goes through runOnUiThread so the receiver and setupViews can call it alike.
        w().runOnUiThread(() -> updateMessagesDot());
    }

    /**
     * Adds the current profile to the favorites cache.
     */
    private void passCurrentProfile() {
        // Does nothing unless AppCore.hasSearchCriteria holds. The flags are cached only for a
        // non-empty id, and the buttons are redrawn so the favorites icon shows the new state.
        if (!AppCore.hasSearchCriteria) return;
        String userId = getUserIdAt(currentIndex);
        String record = getRecordAt(currentIndex);
        if (userId.length() > 0) {
            AppCore.cacheMessageFlags(w(), record, userId, true, false);
        }
        updateActionButtons(null);
    }

    /**
     * Records a swipe action (like or dislike) for the given user ID.
     */
    private void recordAction(String targetUserId, boolean liked) {
        // Moves the id out of AppCore.cachedPhotoUrls and stores "1:<seconds>" for a like or
        // "0:<seconds>" for a pass in AppCore.lastPhotoUrls; for example a like at 1000 s stores
        // "1:1000". onRecordsLoaded skips ids found in either map, so a swiped profile is not
        // queued again.
        if ("".equals(targetUserId)) return;
        if (AppCore.cachedPhotoUrls.containsKey(targetUserId)) {
            AppCore.cachedPhotoUrls.remove(targetUserId);
        }
        String timestamp = "" + System.currentTimeMillis() / 1000L;
        AppCore.lastPhotoUrls.put(targetUserId, "" + (liked ? "1" : "0") + ":" + timestamp);
        SettingsStore.saveSwipeHistory(w());
    }

    /**
     * Builds individual HTML rows for various profile fields.
     */
    private String buildDetailsHtml() {
        // Preference entries of the form "type::key::label" become key -> "type::label" in a
        // LinkedHashMap, which keeps the list order. Record fields 7 and up are "key-:!:-value"
        // pairs; values equal to the hex encoding of "n/a" are skipped. The rows are emitted in
        // preference order, not record order, and a key repeated in the record keeps its last
        // value.
        ArrayList<String> prefsList = AppCore.defaultPreferenceList();
        LinkedHashMap<String, String> prefsMap = new LinkedHashMap<String, String>();
        for (String pref : prefsList) {
            String[] parts = pref.split("::");
            if (parts.length == 3) {
                prefsMap.put(parts[1], parts[0] + "::" + parts[2]);
            }
        }
        String htmlContent = "";
        String npaField = AppCore.hexEncodeUtf8("n/a");
        HashMap<String, String> parsedFields = new HashMap<String, String>();
        for (int i = 7; i < currentRecord.length; i++) {
            String[] parts = currentRecord[i].split("-:!:-");
            if (parts.length == 2) {
                if (parts[0].length() > 0 && parts[1].length() > 0 && !parts[1].equals(npaField)) {
                    String key = parts[0];
                    String val = parts[1];
                    if (prefsMap.containsKey(key)) {
                        parts = prefsMap.get(key).split("::");
                        if (parts.length >= 2) {
                            String type = parts[0];
                            // Labels are lower-cased with spaces for underscores and reworded for
                            // the third person, for example "Have_Kids" becomes "has kids".
                            String label = parts[1].replace("_", " ").toLowerCase();
                            label = label.replace("affiliation", "political affiliation");
                            label = label.replace("have kids", "has kids");
                            label = label.replace("want kids", "wants kids");
                            // Checkbox ("chk") values are "1" for yes and anything else for no,
                            // compared with the user's own "1" flag. Other types are hex-decoded,
                            // with plain yes/no/occasionally answers lower-cased.
                            if (!type.equals("chk")) {
                                val = AppCore.hexDecodeUtf8(val);
                                if (val.equalsIgnoreCase("Yes") || val.equalsIgnoreCase("No") || val.equalsIgnoreCase("Occasionally")) {
                                    val = val.toLowerCase();
                                }
                                String myVal = AppCore.profileFields.containsKey(key) ? AppCore.hexDecodeUtf8((String) AppCore.profileFields.get(key)) : "";
                                // The user's own height is blanked so the height row is compared
                                // with an empty value.
                                if ("hgt".equals(key)) myVal = ""; // Heights are not compared
                                parsedFields.put(key, buildDetailRow(label, val, myVal));
                            } else {
                                val = (val.equals("1") ? "yes" : "no");
                                String myVal = "";
                                if (AppCore.profileFields.containsKey(key)) {
                                    myVal = ("1".equals(AppCore.profileFields.get(key)) ? "yes" : "no");
                                }
                                parsedFields.put(key, buildDetailRow(label, val, myVal));
                            }
                        }
                    }
                }
            }
        }
        for (String key : prefsMap.keySet()) {
            if (parsedFields.containsKey(key)) {
                htmlContent = htmlContent + parsedFields.get(key);
            }
        }
        return htmlContent;
    }

    /**
     * Schedules card view refresh logic to run on the UI thread.
     */
    final void refreshCardsOnUi() {
        // Goes through runOnUiThread so onRecordsLoaded and setupViews can trigger a redraw from
        // any thread.
        w().runOnUiThread(() -> resetCards());
    }

    private void clearCardQueue() {
        // Clears the shared queue, the cached counts and the server position together; with
        // AppCore.uiSessionCount at 0, the next requestMatches can resume from a
        // searchStartingPoint saved within the last day.
        AppCore.initialized = false;
        AppCore.messageList.clear();
        AppCore.recordCache.clear();
        AppCore.uiSessionCount = 0;
        currentIndex = 0;
    }

    /**
     * Removes the current user from the active favorites/messages list.
     */
    private void removeFavorite() {
        // Does nothing unless AppCore.hasSearchCriteria holds. It looks for the entry starting
        // with "user_id:<id>" plus AppCore.fieldSeparator, keeping the last match if several
        // exist, and clears flag bit 0. The entry is removed when AppCore.isNotHidden accepts the
        // updated entry and stored back otherwise. The list is locked because AppCore.messageCache
        // is shared state; afterwards the cache is sent and the buttons redrawn.
        if (!AppCore.hasSearchCriteria) return;
        String listingId = getUserIdAt(currentIndex);
        String keyToMatch = "user_id:" + listingId + AppCore.fieldSeparator;
        synchronized (AppCore.messageCache) {
            int foundIndex = -1;
            for (int i = 0; i < AppCore.messageCache.size(); i++) {
                if (((String) AppCore.messageCache.get(i)).startsWith(keyToMatch)) foundIndex = i;
            }
            if (foundIndex != -1) {
                String entry = (String) AppCore.messageCache.get(foundIndex);
                entry = AppCore.setFlagBit(entry, 0, false);
                if (AppCore.isNotHidden(entry)) {
                    AppCore.messageCache.remove(foundIndex);
                } else {
                    AppCore.messageCache.set(foundIndex, entry);
                }
            }
        }
        AppCore.sendCachedOthers(w());
        updateActionButtons(null);
    }

    /**
     * Highlights the words of the own value that occur in the other user's value.
     */
    private String highlightMatches(String searchStr, String valSearchStr, String subject) {
        // Location and relationship rows are compared as whole values and shown in bold only on an
        // exact match. Other rows split the own value into letter-only words, keep those of four
        // or more letters (or every word when the other value is shorter than four characters),
        // and wrap each case-insensitive occurrence in the other value with coloured bold text.
        // For example own "Hiking and reading" against "reading, travel" drops "and" and
        // highlights "reading". The inserted text uses the own word's spelling.
        if (searchStr.toLowerCase().equals("location") || searchStr.toLowerCase().equals("relationship")) {
            if (valSearchStr.equals(subject)) return "<b>" + valSearchStr + "</b>";
            return valSearchStr;
        }
        else {
            String myWordsStr = subject.replaceAll("[^a-zA-Z]", " ");
            myWordsStr = myWordsStr.replaceAll("[ ]+", " ");
            HashMap<String, Integer> myWordsDict = new HashMap<String, Integer>();
            String[] myWords = myWordsStr.split(" ");
            for (int i = 0; i < myWords.length; i++) {
                String w = myWords[i];
                if (w.length() >= 4 || valSearchStr.length() < 4) {
                    myWordsDict.put(w, 1);
                }
            }
            String highlightedStr = valSearchStr;
            for (String w : myWordsDict.keySet()) {
                String ciSearchStr = "(?i)" + w;
                String formatStr = "<font color=\"#3e51a3\"><b>" + w + "</b></font>";
                highlightedStr = highlightedStr.replaceAll(ciSearchStr, formatStr);
            }
            return highlightedStr;
        }
    }

    /**
     * Opens the report dialog to flag a profile for inappropriate content.
     */
    private void reportProfile() {
        // The dialog shows only after the menu is closed and the profile fields are present.
        // onActivityResult maps a selected value containing "photo" to flag type 0 and one
        // containing "description" to flag type 1, then thanks the user.
        if (mainScrollView.getScrollY() > 0) collapseDetails();
        setOptionsMenuVisible(false);
        if (!hasRequiredProfileFields()) {
            return;
        }
        showMessageDialog(1, "Reporting", "Inappropriate photo::Offensive description", false, true);
    }

    /**
     * Shows a dialog with a custom layout.
     */
    private void showDialogFragment(int flagNumber, String logActivity, int layoutId, boolean useMessage, boolean useBack) {
        // The tag is "alert:" plus flagNumber, the same prefix onActivityResult matches; results
        // come back under AppCore.colorPrimaryCode, the value passed to Y1. Any exception while
        // showing is swallowed and no dialog appears.
        CustomAlertFragment fragment = CustomAlertFragment.newLayoutAlert(logActivity, layoutId, useMessage, useBack);
        fragment.Y1(this, AppCore.colorPrimaryCode);
        try {
            fragment.u2(M().l(), "alert:" + flagNumber);
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests full details for the currently displayed user.
     */
    private void requestFullUserInfo() {
        // Builds its requestId as "hot_or_not_fragment" plus the card id; receiver accepts a reply
        // only when that id still matches the card on screen.
        String listingId = getUserIdAt(currentIndex);
        if ("".equals(listingId)) return;
        Intent dateeRequest = new Intent("DateeHttpRequest");
        dateeRequest.putExtra("requestType", "full_userinfo");
        String params = "user_id-:!:-" + listingId + "\nrequested_by-:!:-hot_or_not_fragment";
        dateeRequest.putExtra("paramStr", params);
        String requestId = "hot_or_not_fragment" + listingId;
        dateeRequest.putExtra("requestId", requestId);
        o1.a_2.b(w()).d(dateeRequest);
    }

    /**
     * Helper to display a simple message dialog fragment.
     */
    private void showMessageDialog(int flagNumber, String title, String message, boolean showLogo, boolean closeOnTouchOutside) {
        // Uses the same "alert:" tag and AppCore.colorPrimaryCode routing as showDialogFragment.
        CustomAlertFragment fragment = CustomAlertFragment.newMessageAlert(title, message, showLogo, closeOnTouchOutside);
        fragment.Y1(this, AppCore.colorPrimaryCode);
        try {
            fragment.u2(M().l(), "alert:" + flagNumber);
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests a new batch of matches from the server.
     */
    private void requestMatches(int sentPointer, final String requestId) {
        // Guards run in order: a stale id is dropped, an in-flight request or a missing session
        // retries in 100 ms, and a pointer below AppCore.uiSessionCount means that part of the
        // result list was already fetched. Only then is the request marked in flight.
        if (!requestId.equals(this.requestId)) return;
        if (fetching) return;
        if (fetchInProgress) {
            requestMatchesDelayed(sentPointer, requestId, 100);
            return;
        }
        if (AppCore.sessionId.length() == 0) {
            requestMatchesDelayed(sentPointer, requestId, 100);
            return;
        }
        if (sentPointer < AppCore.uiSessionCount && requestId.equals(this.requestId)) return;
        fetchInProgress = true;
        long timeNow = System.currentTimeMillis() / 1000L;
        int latestFetchedLoc = 0;
        // AppCore.searchStartingPoint is "pointer:seconds". When the saved time is under 86400 s
        // old, that time and pointer are kept; an older one resets the pointer to 0 and uses the
        // current time. For example "200:1000" at 50000 s keeps time 1000 and pointer 200, and a
        // fresh start then begins at 200. The saved time is written back unchanged, so the one-day
        // window runs from the first save.
        if (!"".equals(AppCore.searchStartingPoint)) {
            String[] typePointerParts = AppCore.searchStartingPoint.split(":");
            if (typePointerParts.length >= 2) {
                latestFetchedLoc = AppCore.parseIntClamped(typePointerParts[0], 0, 0, 10000);
                long latestFetchedLocTimeStamp = AppCore.parseLongClamped(typePointerParts[1], 0L, 0L, Long.MAX_VALUE);
                if (timeNow - latestFetchedLocTimeStamp < 86400) timeNow = latestFetchedLocTimeStamp;
                else latestFetchedLoc = 0;
            }
        }
        if (sentPointer == 0 && AppCore.uiSessionCount == 0 && latestFetchedLoc > 0) {
            // Resume from the position saved within the last 24 hours.
            AppCore.uiSessionCount = latestFetchedLoc;
            sentPointer = latestFetchedLoc;
        }
        // The position is stored and "WriteDefaults" sent before the request goes out; a negative
        // pointer is then raised to 0 for the request only.
        AppCore.searchStartingPoint = sentPointer + ":" + timeNow;
        Intent writeDefaultsIntent = new Intent("WriteDefaults");
        o1.a_2.b(w()).d(writeDefaultsIntent);
        if (sentPointer < 0) sentPointer = 0;
        String params;
        // Parameters are "key-:!:-value" lines; each batch asks for up to 100 listings starting at
        // the pointer.
        params = "start_position-:!:-" + sentPointer + "\n";
        params += "fetch_n_listings-:!:-100\n";
        params += "request_id-:!:-" + requestId + "\n";
        // Missing or empty genders fall back to "m" for self and "w" for other.
        String genderSelf = (AppCore.profileFields.get("gender_self") != null && ((String) AppCore.profileFields.get("gender_self")).length() > 0 ? (String) AppCore.profileFields.get("gender_self") : "m");
        String genderOther = (AppCore.profileFields.get("gender_other") != null && ((String) AppCore.profileFields.get("gender_other")).length() > 0 ? (String) AppCore.profileFields.get("gender_other") : "w");
        params += "gender_self-:!:-" + genderSelf + "\n";
        params += "gender_other-:!:-" + genderOther + "\n";
        String platformName = "dr";
        params += "os-:!:-" + platformName + "\n";
        params += "vr-:!:-" + AppCore.appVersionName(E()) + "\n";
        params += "filtering-:!:-" + AppCore.hexEncodeUtf8(AppCore.pendingText) + "\n";
        // Longitude comes before latitude, with eight decimals; Locale.US keeps the decimal point
        // a '.' whatever the device locale.
        String userLocation = String.format(Locale.US, "%.8f,%.8f", Double.valueOf(AppCore.gpsLongitude), Double.valueOf(AppCore.gpsLatitude));
        params += "device_location-:!:-" + userLocation + "\n";
        Intent dateeRequestIntent = new Intent("DateeHttpRequest");
        dateeRequestIntent.putExtra("requestType", "dateeMatchesNearby");
        dateeRequestIntent.putExtra("paramStr", params);
        // onRecordsLoaded accepts records only when they come back tagged with this same id.
        dateeRequestIntent.putExtra("requestId", this.requestId);
        o1.a_2.b(w()).d(dateeRequestIntent);
    }

    private void syncPhotoLayout(boolean dueDelay) {
        // A plain call returns while a loop is running; the loop's own retries pass true to
        // continue it. Called off the main thread, it hops to the UI thread with refreshing
        // already set. Each page's monitorScrollViewInner whose requested height differs from its
        // measured height gets requestLayout and is checked again 100 ms later. The flag clears
        // once all heights match or the fragment is destroyed.
        if (refreshing && !dueDelay) return;
        refreshing = true;
        if (!AppCore.isMainThread()) {
            w().runOnUiThread(() -> hideOverlayAndRefresh());
            return;
        }
        if (destroyed) {
            refreshing = false;
            return;
        }
        boolean delayLonger = false;
        for (int i = 0; i < photoPager.getChildCount(); i++) {
            FrameLayout outerView = (FrameLayout) photoPager.getChildAt(i);
            if (outerView != null) {
                RelativeLayout scrollParent = (RelativeLayout) outerView.findViewById(R.id.monitorScrollViewInner);
                if (scrollParent.getLayoutParams().height != scrollParent.getMeasuredHeight()) {
                    scrollParent.requestLayout();
                    delayLonger = true;
                }
            }
        }
        if (delayLonger) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryLayoutSync(), 100L);
            return;
        }
        refreshing = false;
    }

    /**
     * Calls requestMatches after a delay.
     */
    private void requestMatchesDelayed(int sentPointer, final String requestId, int delay) {
        // Posts to the main looper, so the delayed request runs on the UI thread with the captured
        // pointer and id.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMatches(sentPointer, requestId);
            }
        }, delay);
    }

    /**
     * Animates floating icons (hearts, stars) on the screen based on action type.
     */
    private void spawnFloatingIcons(int gesture) {
        // Adds 100 views of random size, 5 to 29 dp, that spin 720 degrees while moving for 750
        // ms. For -1 (like) heart images start near the bottom and fly up to two screen heights
        // with a sideways drift of up to one screen width either way. For 1 (pass) icons in random
        // blue shades start at the top and fall. For 2 (favorite) gold icons start a quarter of
        // the width in. With density 2, a 1920 px screen and a 48 px status bar, icons start at
        // 1920 - 118 - 48 + 14 = 1768 px.
        if (mainView == null || packageName == null || "".equals(packageName)) return;
        int rid = Y().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = rid > 0 ? Y().getDimensionPixelSize(rid) : 0;
        double density = AppCore.density;
        int navBarHeight = (int) (59.0 * density + 0.5);
        int navBarOverlap = (int) (density * 7.0 + 0.5);
        float screenWidth = Y().getDisplayMetrics().widthPixels;
        float screenHeight = Y().getDisplayMetrics().heightPixels;
        for (int count = 0; count < 100; count++) {
            int size = (int) (Math.random() * 25.0 + 5.0);
            int sizeDP = (int) (size * AppCore.density + 0.5);
            View programmaticIcon;
            if (gesture < 0) programmaticIcon = new ImageView(E());
            else programmaticIcon = new TextView(E());
            RelativeLayout.LayoutParams prParams = new RelativeLayout.LayoutParams(sizeDP, sizeDP);
            int xStart = (int) (screenWidth * Math.random());
            if (gesture == 2) xStart = (int) (screenWidth / 4.0F - sizeDP / 2);
            int yStart = 0;
            if (gesture != 1) yStart = (int) (screenHeight - navBarHeight - statusBarHeight + navBarOverlap);
            prParams.setMargins(xStart, yStart, 0, 0);
            programmaticIcon.setLayoutParams(prParams);
            if (gesture == -1) programmaticIcon.setBackgroundResource(R.drawable.baseline_favorite_red_24);
            else if (gesture == 1) {
                TextView iconBlue = (TextView) programmaticIcon;
                iconBlue.setTypeface(AppCore.fontFiveSolid);
                int bc = (int) (200.0 * Math.random());
                // bc is 0 to 199, so each falling icon gets an equal red and green part and blue
                // 200; bc 100 gives "#6464C8".
                iconBlue.setTextColor(Color.parseColor(String.format("#%02X%02X%02X", bc, bc, 200)));
                iconBlue.setText("\uf2dc");
                iconBlue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size - 1);
            } else if (gesture == 2) {
                TextView iconGold = (TextView) programmaticIcon;
                iconGold.setTypeface(AppCore.fontFiveSolid);
                iconGold.setTextColor(AppCore.goldColor(w()));
                iconGold.setText("\uf005");
                iconGold.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size - 1);
            }
            mainView.addView(programmaticIcon);
            double randomX = 0;
            double randomY;
            if (gesture != 1) randomX = (screenWidth * Math.random() - screenWidth / 2.0F) * 2.0;
            if (gesture != 1) randomY = -screenHeight * Math.random() * 2.0;
            else randomY = screenHeight + Math.random() * screenHeight - navBarHeight;
            TranslateAnimation icontTransAnim_Y = new TranslateAnimation(0.0F, (int) (randomX), 0.0F, (int) (randomY));
            icontTransAnim_Y.setDuration(750L);
            icontTransAnim_Y.setFillAfter(true);
            icontTransAnim_Y.setRepeatCount(0);
            RotateAnimation iconRotAnim = new RotateAnimation(0.0F, 720.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            iconRotAnim.setDuration(750L);
            AnimationSet iconFlyAway = new AnimationSet(true);
            iconFlyAway.setAnimationListener(new RemoveViewOnAnimationEnd(this, programmaticIcon));
            iconFlyAway.addAnimation(iconRotAnim);
            iconFlyAway.addAnimation(icontTransAnim_Y);
            programmaticIcon.startAnimation(iconFlyAway);
        }
    }

    /**
     * Clears the current card session and starts a new search.
     */
    private void restartSearch() {
        // The search state is cleared, the loading state shown and the cards blanked before the
        // request. AppCore.searchStartingPoint is emptied so the new search starts from position 0
        // instead of resuming, and the first batch is requested 500 ms later.
        final View cv = j0();
        if (cv == null) return;
        clearCardQueue();
        showState(0, cv);
        updateCardViews(null);
        updateActionButtons(null);
        hideOverlay();
        cv.findViewById(R.id.photoloadingProgressBarHolder).setVisibility(View.GONE);
        AppCore.searchStartingPoint = "";
        requestMatchesDelayed(0, requestId, 500);
    }

    private void flagUser(int flagType) {
        // flagType is 0 for a photo report and 1 for a description report, as mapped in
        // onActivityResult; nothing is sent when no card is shown.
        String listingId = getUserIdAt(currentIndex);
        if (listingId.length() > 0) {
            String ipAddress = AppCore.getIpAddress();
            Intent dateeRequest = new Intent("DateeHttpRequest");
            dateeRequest.putExtra("requestType", "flag_user");
            String params = "user_id-:!:-" + listingId + "\nflag_type-:!:-" + flagType + "\nip_address-:!:-" + ipAddress;
            dateeRequest.putExtra("paramStr", params);
            dateeRequest.putExtra("requestId", "" + ++AppCore.requestCounter);
            o1.a_2.b(w()).d(dateeRequest);
        }
    }

    /**
     * Core UI update function. Synchronizes photos, labels, and details with current/next cards.
     */
    private void updateCardViews(View v) {
        // The first pass fills the front views (nameAge, mainPhoto, nextPhoto) from record
        // currentIndex; the second fills the "X" overlay views from record 0. At rest both show
        // the head record; during a drag currentIndex is 1, so the front shows the next record
        // while the overlay carries the head record away. Record fields on "#,#" are id, joined
        // seconds, hex name, hex location, and at index 7 a hex headline.
        if (v == null) v = j0();
        if (v == null) return;
        for (int i = 0; i < 2; i++) {
            String listingId = (i == 0) ? getUserIdAt(currentIndex) : getUserIdAt(0);
            String nextListingId = getUserIdAt(1);
            String listingRecord = (i == 0) ? getRecordAt(currentIndex) : getRecordAt(0);
            String listingAgeDisplay = "";
            if (!"".equals(listingId) && !"".equals(listingRecord)) {
                String[] listingRecordParts = listingRecord.split("#,#");
                listingId = listingRecordParts[0];
                String listingJoined = "";
                String listingName = "";
                if (listingRecordParts.length >= 4) {
                    listingJoined = listingRecordParts[1];
                    listingName = AppCore.hexDecodeUtf8(listingRecordParts[2]);
                    AppCore.hexDecodeUtf8(listingRecordParts[3]);
                }
                String msgTopDisplay = "";
                if (listingRecordParts.length >= 8) {
                    msgTopDisplay = AppCore.hexDecodeUtf8(listingRecordParts[7]).trim();
                }
                // Both passes write this view and the second writes last, so it ends up with
                // record 0's headline and is hidden whenever currentIndex is 1.
                TextView aboutMeTextView = v.findViewById(R.id.overPhotoAboutMe);
                aboutMeTextView.setText(msgTopDisplay);
                int vis = (currentIndex != 1 && !msgTopDisplay.isEmpty()) ? View.VISIBLE : View.GONE;
                aboutMeTextView.setVisibility(vis);
                // The joined value is parsed as seconds; a parse failure leaves 0, and any value
                // with magnitude 1 or less shows no age. "Anna" with age "29" gives "Anna, 29",
                // and "Anna" alone without an age.
                long joinedOnValue = 0;
                try {
                    joinedOnValue = Long.parseLong(listingJoined);
                } catch (Exception e) {
                }
                if (Math.abs(joinedOnValue) > 1L) {
                    listingAgeDisplay = AppCore.ageInYears(new Date(joinedOnValue * 1000L));
                }
                listingName = listingName.trim();
                if (listingName.length() > 0 && listingAgeDisplay.length() > 0) listingName = listingName + ", ";

                listingAgeDisplay = listingName + listingAgeDisplay;
                if (i == 0 && listingRecordParts.length >= 7) {
                    String[] coords = listingRecordParts[6].split("~");
                    if (coords.length == 2) {
                        AppCore.parseFloatClamped(coords[0], 0f, -180f, 180f);
                        AppCore.parseFloatClamped(coords[1], 0f, -180f, 180f);
                    }
                }
                loadPhotos(v, listingId, nextListingId, i);
            } else {
                loadPhotos(v, "", "", i);
            }
            if (i == 0) {
                TextView nameAge = v.findViewById(R.id.nameAge);
                nameAge.setText(listingAgeDisplay);
            } else {
                TextView nameAgeX = v.findViewById(R.id.nameAgeX);
                nameAgeX.setText(listingAgeDisplay);
            }
            updateLocationLabels();
            if (i == 0) showOverlayLabel(v, listingId);
        }
    }

    /**
     * Stores the full record of the current user from a server response.
     */
    private void parseUserInfo(String response) {
        // Scans reply lines whose first "#,#" field contains "full_userinfo:" and which have at
        // least seven fields. The prefix is stripped so field 0 is the bare id, and the record is
        // kept only for the card now shown; if several lines match, the last one wins.
        String myId = getUserIdAt(currentIndex);
        String[] myIdRecordParts;
        String[] parts = response.split("\n");
        boolean foundRecord = false;
        for (int i = 0; i < parts.length; i++) {
            myIdRecordParts = parts[i].split("#,#");
            if (myIdRecordParts.length >= 7) {
                if (myIdRecordParts[0].contains("full_userinfo:")) {
                    String listingRecord = parts[i].replace("full_userinfo:", "");
                    String currentId = myIdRecordParts[0].replace("full_userinfo:", "");
                    if (currentId.equals(myId)) {
                        currentRecord = listingRecord.split("#,#");
                        foundRecord = true;
                    }
                }
            }
        }
        // The details are redrawn through runOnUiThread.
        if (foundRecord) {
            loadStatus = LoadState.FINISHED;
            w().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProfileDetails(null);
                }
            });
        }
    }

    /**
     * Updates the filter counter badge with the number of filter lines.
     */
    private void updateFilterCounter(boolean forceVisible) {
        // A false argument hides a visible badge and leaves a hidden one alone. A true argument
        // counts the non-blank lines of AppCore.pendingText and shows the badge only when there is
        // at least one; for example "age 25-35", a blank line and " city" give "2 ".
        if (forceVisible == false && filterCounterHolder.getVisibility() == View.GONE) return;
        int countLines = 0;
        if (forceVisible && !"".equals(AppCore.pendingText)) {
            String[] textLines = AppCore.pendingText.split("\n");
            for (String line : textLines) {
                if (!"".equals(line.trim())) countLines++;
            }
        }
        if (countLines < 1) forceVisible = false;
        filterCounterHolder.setVisibility((forceVisible) ? View.VISIBLE : View.GONE);
        if (forceVisible) {
            filterCounterText.setText(countLines + " ");
            filterCounterText.requestLayout();
        }
    }

    private String getRecordAt(int ptr) {
        // Returns the whole record only when it has at least four "#,#" fields; an index past the
        // end or a short record gives "".
        if (ptr >= AppCore.messageList.size()) return "";
        String listingRecord = (String) AppCore.messageList.get(ptr);
        String[] myRecordRecordParts = listingRecord.split("#,#");
        if (myRecordRecordParts.length >= 4) return (String) AppCore.messageList.get(ptr);
        return "";
    }

    private String getNameAt(int ptr) {
        if (ptr >= AppCore.messageList.size()) return "";
        String listingRecord = (String) AppCore.messageList.get(ptr);
        String[] myRecordRecordParts = listingRecord.split("#,#");
        if (myRecordRecordParts.length >= 4) {
            if (!"".equals(myRecordRecordParts[2])) {
                // Returns the decoded name only when the record has at least four fields and a
                // non-empty name field.
                String listingName = AppCore.hexDecodeUtf8(myRecordRecordParts[2]);
                return listingName;
            }
        }
        return "";
    }

    /**
     * Sizes the top spacer based on screen height.
     */
    private void sizeTopSpacer(View cv) {
        if (cv == null) cv = j0();
        if (cv == null) return;
        RelativeLayout emptyTopSpacer = cv.findViewById(R.id.emptyTopSpacer);
        ViewGroup.LayoutParams etspP = emptyTopSpacer.getLayoutParams();
        // The spacer fills the screen height less 42 dp and 80 dp; with density 3 and 2400 px that
        // is 2400 - 126 - 240 = 2034 px.
        etspP.height = AppCore.screenHeightPx - AppCore.dpToPx(42.0F) - AppCore.dpToPx(80.0F);
        etspP.width = -1;
        emptyTopSpacer.setLayoutParams(etspP);
    }

    private String getUserIdAt(int ptr) {
        // Unlike getRecordAt, this returns field 0 for records of any length; a record without
        // "#,#" is returned whole.
        if (ptr >= AppCore.messageList.size()) return "";
        String listingRecord = (String) AppCore.messageList.get(ptr);
        String[] myRecordRecordParts = listingRecord.split("#,#");
        return myRecordRecordParts[0];
    }

    /**
     * Updates the layout and style of the UI based on scroll progress.
     */
    private void applyScrollProgress(double y) {
        // y is in dp; progress is y / 62, capped at 1. At y = 31, progress 0.5 gives a 7 dp card
        // radius, 15 dp side margins, a top margin of minus half of 62 dp plus
        // AppCore.cropCounter, button text grey 127, black backgrounds of alpha 31, a bottom label
        // 75 dp tall with top margin -35 dp and side margins 57.5 dp. The filter badge is hidden
        // from progress 0.5, the pager from 0.9, and the grey background appears above 0.99.
        scrollProgress = (float) (y / 62F);
        if (scrollProgress > 1.0F) scrollProgress = 1.0F;
        float inverseScrollProgress = (1.0F - scrollProgress);
        float radius = AppCore.dpToPx(14.0F * inverseScrollProgress);
        photoCard.setRadius(radius);
        int pm = AppCore.dpToPx(inverseScrollProgress * 30.0F);
        int topM = -(int) (scrollProgress * (AppCore.dpToPx(62.0F) + AppCore.cropCounter));
        RelativeLayout.LayoutParams llP99 = (RelativeLayout.LayoutParams) photoCard.getLayoutParams();
        llP99.setMargins(pm, topM, pm, 0);
        photoCard.setLayoutParams(llP99);
        int cTax = (int) (scrollProgress * 255.0F);
        sandwichButton.setTextColor(Color.argb(255, cTax, cTax, cTax));
        filteringButton.setTextColor(Color.argb(255, cTax, cTax, cTax));
        cTax = cTax / 4;
        underSandwichHolder.setBackgroundColor(Color.argb(cTax, 0, 0, 0));
        underFilteringHolder.setBackgroundColor(Color.argb(cTax, 0, 0, 0));
        topBar.setAlpha(inverseScrollProgress);
        hotCountHolder.setAlpha(inverseScrollProgress);
        swipeButtonsHolder.setAlpha(inverseScrollProgress);
        int topNM = AppCore.dpToPx(scrollProgress * 90.0F + -80.0F);
        pm = AppCore.dpToPx(105.0F - scrollProgress * 95.0F);
        RelativeLayout.LayoutParams bllP = (RelativeLayout.LayoutParams) bottomLabelHolder.getLayoutParams();
        bllP.height = AppCore.dpToPx(scrollProgress * 30.0F + 60.0F);
        bllP.setMargins(pm, topNM, pm, 0);
        bottomLabelHolder.setLayoutParams(bllP);
        profileDetailsOuter.setAlpha(scrollProgress);
        detailsProgressHolder.setAlpha(scrollProgress);
        nameLocationCard.setCardBackgroundColor((Color.parseColor((scrollProgress > 0.99f ? "#CCCCCC" : "#ffffff"))));
        profileDetailsOuter.setBackgroundColor((Color.parseColor((scrollProgress > 0.99f ? "#CCCCCC" : "#ffffff"))));
        pm = AppCore.dpToPx(scrollProgress * 15.0F);
        RelativeLayout.LayoutParams cllP = (RelativeLayout.LayoutParams) nameLocationCard.getLayoutParams();
        cllP.setMargins(0, 0, 0, -pm);
        nameLocationCard.setLayoutParams(cllP);
        nameLocationCard.setPadding(0, 0, 0, pm);
        int hPadding = AppCore.dpToPx(11.0F);
        pm = (int) (scrollProgress * hPadding);
        bottomButtonsHolder.setPadding(pm, 0, pm, 0);
        bottomBackground.setAlpha(Math.max(inverseScrollProgress, 0.8f));
        lineBackground.setAlpha(inverseScrollProgress);
        messageUnderlayer.setAlpha(inverseScrollProgress);
        messageUnderlayerBottom.setAlpha(inverseScrollProgress);
        messagesTitle.setAlpha(inverseScrollProgress);
        favoritesTitle.setAlpha(inverseScrollProgress);
        messageTitle.setAlpha(inverseScrollProgress);
        likeTitle.setAlpha(inverseScrollProgress);
        boolean b = (inverseScrollProgress > 0.5f);
        updateFilterCounter(b);
        if (inverseScrollProgress < 0.1F) photoPager.setVisibility(View.GONE);
        else photoPager.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the same "name, age" text as updateCardViews; the page selection handler passes it to
     * saveSeenId for the head record before removing it.
     */
    private String buildNameAge(int ptr) {
        if (ptr >= AppCore.messageList.size()) return "";
        String listingRecord = (String) AppCore.messageList.get(ptr);
        String listingName = "";
        String listingJoined = "";
        String[] listingRecordParts = listingRecord.split("#,#");
        if (listingRecordParts.length >= 4) {
            listingJoined = listingRecordParts[1];
            listingName = AppCore.hexDecodeUtf8(listingRecordParts[2]);
        }
        long joinedOnValue = 0;
        try {
            joinedOnValue = Long.parseLong(listingJoined);
        } catch (Exception e) {
        }
        String listingAgeDisplay = (Math.abs(joinedOnValue) > 1L) ? AppCore.ageInYears(new Date(joinedOnValue * 1000L)) : "";
        listingName = listingName.trim();
        if (listingName.length() > 0 && listingAgeDisplay.length() > 0) listingName = listingName + ", ";

        listingAgeDisplay = listingName + listingAgeDisplay;
        return listingAgeDisplay;
    }

    private void scrollAllPages(int y) {
        // n(i) creates the page fragment for a position if the adapter has none; trackScroll is
        // set false only for the duration of the programmatic scrollTo and set true again
        // afterwards.
        for (int i = 0; i < photoPager.getChildCount(); i++) {
            ScrollMonitorFragment smf = (ScrollMonitorFragment) pagerAdapter.n(i);
            NestedScrollView scrollView99 = smf.scrollView;
            if (scrollView99 != null) {
                smf.trackScroll = false;
                scrollView99.scrollTo(0, y);
                smf.trackScroll = true;
            }
        }
    }

    /**
     * Builds a single HTML row for a profile field, with highlighting.
     */
    private String buildDetailRow(String label, String myVal, String val) {
        // The second argument is the shown card's value and the third the user's own value;
        // highlightMatches wraps words of the own value found in the card's value, and the label
        // is shown in grey before it.
        myVal = highlightMatches(label, myVal, val);
        String rowHtml = "<p><font color=\"#888888\">" + label + ":</font>&nbsp;" + myVal + "</p>";
        return rowHtml;
    }

    private void setupViews() {
        final View v = j0();
        // Retries every 50 ms until the view exists and AppCore.searchReady is set; after that the
        // body runs once per instance. The pager is created and set to page 1, the listeners are
        // attached, and receiver is registered before the server requests are sent.
        if (v == null || !AppCore.searchReady) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    runSetup();
                }
            }, 50L);
            return;
        }
        if (!setupDone) return;
        setupDone = false;
        pagerAdapter = new CardPagerAdapter(D());
        photoPager = (ViewPager) v.findViewById(R.id.exp_pager);
        photoPager.setAdapter(pagerAdapter);
        photoPager.J(1, false);
        photoPager.b(pageChangeListener);
        v.findViewById(R.id.scrollViewInner).addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onCardLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        mainScrollView = v.findViewById(R.id.mainUserScrollView);
        mainScrollView.setOnScrollChangeListener(scrollListener);
        mainScrollView.findViewById(R.id.scrollViewInner).setOnClickListener(view -> onCardClicked(view));
        orientation = (Y().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
        sizeTopSpacer(v);
        applyScrollProgress(0.0);
        AppCore.viewOpenCount++;
        SettingsStore.saveRatingParameters(w());
        updateFilterCounter(true);
        IntentFilter dateeIf = new IntentFilter();
        dateeIf.addAction("OrientationChanged");
        dateeIf.addAction("DateeServiceResponse");
        dateeIf.addAction("RecheckNewMessages");
        o1.a_2.b(w()).c(receiver, dateeIf);
        refreshMessagesDot();
        Intent readServerOthersIntent = new Intent("ReadServerOthers");
        readServerOthersIntent.putExtra("periodicCheck", true);
        o1.a_2.b(w()).d(readServerOthersIntent);
        // Likes are requested once, with AppCore.photoUploaded set before sending so a second
        // setup does not repeat the request.
        if (!AppCore.likesLoaded && !AppCore.photoUploaded) {
            AppCore.photoUploaded = true;
            Intent dateeRequest = new Intent("DateeHttpRequest");
            dateeRequest.putExtra("requestType", "fetch_likes");
            dateeRequest.putExtra("requestId", "" + ++AppCore.requestCounter);
            o1.a_2.b(w()).d(dateeRequest);
        }
        if (clearMatches) {
            clearCardQueue();
        }
        // An empty queue starts a fetch once the gender fields are filled in; an existing queue,
        // when clearMatches was not set, is just redrawn.
        if (AppCore.messageList.size() == 0) fetchWhenPrefsReady();
        else {
            refreshCardsOnUi();
        }
        AppCore.updateDeviceId(w());
        AppCore.updateDeviceLocation(w());
        startPolling();
    }

    /**
     * Configures the visibility and state of various UI containers based on loading progress.
     * @param position 0: Loading, 1: Empty results, 2: Results found
     */
    private void showState(int position, View v) {
        // Views missing from the layout are skipped. The scroll view and button blocks use
        // INVISIBLE rather than GONE in states 0 and 1, and any drag overlay is hidden.
        if (v == null) v = j0();
        if (v == null) return;
        RelativeLayout progressBarHolder = v.findViewById(R.id.progressBarHolder);
        if (progressBarHolder != null) progressBarHolder.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        RelativeLayout filteringHolder = v.findViewById(R.id.filteringButtonHolder);
        if (filteringHolder != null) filteringHolder.setVisibility((position == 0 ? View.GONE : View.VISIBLE));
        RelativeLayout noContentHolder = v.findViewById(R.id.noMatchingListingsHolder);
        if (noContentHolder != null) noContentHolder.setVisibility((position == 1 ? View.VISIBLE : View.GONE));
        NestedScrollView mainScrollView = v.findViewById(R.id.mainUserScrollView);
        if (mainScrollView != null) mainScrollView.setVisibility((position == 2 ? View.VISIBLE : View.INVISIBLE));
        RelativeLayout bottomButtonsBlock = v.findViewById(R.id.bottomButtonsBlock);
        if (bottomButtonsBlock != null) bottomButtonsBlock.setVisibility((position == 2 ? View.VISIBLE : View.INVISIBLE));
        RelativeLayout swipeButtonsBlock = v.findViewById(R.id.swipeButtonsBlock);
        if (swipeButtonsBlock != null) swipeButtonsBlock.setVisibility((position == 2 ? View.VISIBLE : View.INVISIBLE));
        TextView chevronUp = v.findViewById(R.id.chevronUp);
        if (chevronUp != null) chevronUp.setVisibility((position == 2 ? View.VISIBLE : View.INVISIBLE));
        userCard.setVisibility((position == 2 ? View.VISIBLE : View.INVISIBLE));
        hideOverlay();
    }

    /**
     * Loads the main photo, a blurred copy beneath it and the photo of the next card.
     */
    private void loadPhotos(View v, String listingId, String nextListingId, int indexHint) {
        // indexHint 0 uses the front views and also loads the next card's photo; 1 uses the "X"
        // views and has no next photo. The views are held through WeakReference so pending load
        // callbacks do not keep them reachable, and each is checked before use. An empty id hides
        // the photos without loading.
        if (v == null) return;
        WeakReference<ImageView> mainPhotoHolder = new WeakReference<ImageView>(indexHint == 0 ? (ImageView) v.findViewById(R.id.mainPhoto) : (ImageView) v.findViewById(R.id.mainPhotoX));
        WeakReference<ImageView> nextPhotoHolder = new WeakReference<ImageView>(indexHint == 0 ? (ImageView) v.findViewById(R.id.nextPhoto) : null);
        WeakReference<RelativeLayout> noPhotoHolder = new WeakReference<RelativeLayout>(indexHint == 0 ? (RelativeLayout) v.findViewById(R.id.noPhotoHolder) : (RelativeLayout) v.findViewById(R.id.noPhotoHolderX));
        WeakReference<ImageView> underPhotoHolder = new WeakReference<ImageView>(indexHint == 0 ? (ImageView) v.findViewById(R.id.underPhoto) : (ImageView) v.findViewById(R.id.underPhotoX));
        if ("".equals(listingId)) {
            if (mainPhotoHolder.get() != null) mainPhotoHolder.get().setVisibility(View.INVISIBLE);
            if (underPhotoHolder.get() != null) underPhotoHolder.get().setVisibility(View.INVISIBLE);
            if (noPhotoHolder.get() != null) noPhotoHolder.get().setVisibility(View.INVISIBLE);
            return;
        }
        WeakReference<RelativeLayout> photoloadingProgressBarHolder = new WeakReference<RelativeLayout>(indexHint == 0 ? (RelativeLayout) v.findViewById(R.id.photoloadingProgressBarHolder) : (RelativeLayout) v.findViewById(R.id.photoloadingProgressBarHolderX));
        if (photoloadingProgressBarHolder.get() != null) photoloadingProgressBarHolder.get().setVisibility(View.VISIBLE);
        String photoUrl = AppCore.buildImageUrl("user_id-:!:-" + listingId + ":");
        if (mainPhotoHolder.get() != null) {
            mainPhotoHolder.get().setVisibility(View.VISIBLE);
            ((com.bumptech.glide.j_2) com.bumptech.glide.b_2.u(this).r(photoUrl).i()).D0(new m3.e_2() {
                @Override
                public boolean b(q_2 exception, Object model, n3.h_2 target, boolean isFirstResource) {
                    if (underPhotoHolder != null && underPhotoHolder.get() != null) {
                        underPhotoHolder.get().setVisibility(View.INVISIBLE);
                    }
                    if (noPhotoHolder != null && noPhotoHolder.get() != null) {
                        noPhotoHolder.get().setVisibility(View.VISIBLE);
                    }
                    if (mainPhotoHolder != null && mainPhotoHolder.get() != null) {
                        mainPhotoHolder.get().setVisibility(View.INVISIBLE);
                    }
                    if (nextPhotoHolder != null && nextPhotoHolder.get() != null) {
                        nextPhotoHolder.get().setVisibility(View.INVISIBLE);
                    }
                    if (photoloadingProgressBarHolder != null && photoloadingProgressBarHolder.get() != null) {
                        photoloadingProgressBarHolder.get().setVisibility(View.INVISIBLE);
                    }
                    return false;
                }

                @Override
                public boolean a(Object drawable, Object model, n3.h_2 target, u2.a_2 dataSource, boolean isFirstResource) {
                    if (photoloadingProgressBarHolder != null && photoloadingProgressBarHolder.get() != null) {
                        photoloadingProgressBarHolder.get().setVisibility(View.INVISIBLE);
                    }
                    if (noPhotoHolder != null && noPhotoHolder.get() != null) {
                        noPhotoHolder.get().setVisibility(View.INVISIBLE);
                    }
                    if (mainPhotoHolder != null && mainPhotoHolder.get() != null) {
                        mainPhotoHolder.get().setVisibility(View.VISIBLE);
                    }
                    if (underPhotoHolder != null && underPhotoHolder.get() != null) {
                        underPhotoHolder.get().setVisibility(View.VISIBLE);
                        ((com.bumptech.glide.j_2) ((com.bumptech.glide.j_2) com.bumptech.glide.b_2.u(HotOrNotFragment.this).r(photoUrl).i())
                                .n0(new ha.b_2(25, 3))).B0(underPhotoHolder.get());
                    }
                    String nextPhotoUrl = AppCore.buildImageUrl("user_id-:!:-" + nextListingId + ":");
                    // The next photo is loaded only when a next id exists; otherwise it is hidden.
                    if (nextPhotoHolder != null && nextPhotoHolder.get() != null && !nextListingId.isEmpty()) {
                        nextPhotoHolder.get().setVisibility(View.VISIBLE);
                        ((com.bumptech.glide.j_2) com.bumptech.glide.b_2.u(HotOrNotFragment.this).r(nextPhotoUrl).i()).D0(new m3.e_2() {
                            @Override
                            public boolean a(Object drawable, Object model, n3.h_2 target, u2.a_2 dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean b(q_2 exception, Object model, n3.h_2 target, boolean isFirstResource) {
                                if (nextPhotoHolder != null && nextPhotoHolder.get() != null) {
                                    nextPhotoHolder.get().setVisibility(View.INVISIBLE);
                                }
                                return false;
                            }
                        }).B0(nextPhotoHolder.get());
                    }
                    else {
                        if (nextPhotoHolder != null && nextPhotoHolder.get() != null) {
                            nextPhotoHolder.get().setVisibility(View.INVISIBLE);
                        }
                    }
                    return false;
                }
            }).B0(mainPhotoHolder.get());
        }
    }

    /**
     * Sets the content height of every pager page and re-checks their layout.
     */
    private void layoutSync(int height) {
        // Each page's inner content gets the new height. A worker thread is started per page, but
        // the refreshing flag in syncPhotoLayout lets only one sync loop run.
        for (int i = 0; i < photoPager.getChildCount(); i++) {
            FrameLayout outerView = (FrameLayout) photoPager.getChildAt(i);
            if (outerView != null) {
                RelativeLayout msw = (RelativeLayout) outerView.findViewById(R.id.monitorScrollViewInner);
                if (msw != null) {
                    msw.getLayoutParams().height = height;
                    msw.requestLayout();
                    new Thread(() -> syncPhotoLayoutOnThread()).start();
                }
            }
        }
    }

    /**
     * Passes true so the running loop continues past the refreshing guard.
     */
    private void retryLayoutSync() {
        syncPhotoLayout(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean filteringChanged = false;
        if (requestCode == AppCore.colorPrimaryCode && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String logActivity = extras.getString("standard_dialog");
                if (logActivity != null) {
                    String[] buttonTagParts = logActivity.split("-:-");
                    if (buttonTagParts.length == 2) {
                        String tagPart = buttonTagParts[0];
                        String buttonPart = buttonTagParts[1];
                        if (buttonPart.equals("0") && tagPart.equals("alert:3")) {
                            Intent changeViewIntent = new Intent("ChangeView");
                            changeViewIntent.putExtra("viewType", "91");
                            o1.a_2.b(w()).d(changeViewIntent);
                            return;
                        }
                    }
                }
                logActivity = extras.getString("selected_value");
                if (logActivity != null) {
                    String[] buttonTagParts = logActivity.split(":__:");
                    if (buttonTagParts.length == 2) {
                        String tagPart = buttonTagParts[0];
                        String buttonPart = buttonTagParts[1];
                        if (tagPart.equals("alert:1")) {
                            int reportReason = buttonPart.contains("photo") ? 0 : buttonPart.contains("description") ? 1 : -1;
                            if ((reportReason >= 0)) { flagUser(reportReason); showReportThanks(); }
                            return;
                        }
                    }
                }
                logActivity = extras.getString("embeddedButton");
                if (logActivity != null) {
                    String[] buttonTagParts = logActivity.split(":__:");
                    if (buttonTagParts[0].equals("alert:222")) {
                        int eb = AppCore.parseIntClamped(buttonTagParts[1], -1, -1, Integer.MAX_VALUE);
                        if (eb == R.id.ratingBtnXRate) {
                            AppCore.matchCount = 1;
                            AppCore.lastMatchTime = System.currentTimeMillis();
                            if (w() != null) {
                                SettingsStore.saveRatingParameters(w());
                            }
                            requestInAppReview();
                        }
                    } else if (buttonTagParts[0].equals("alert:49")) {
                        int eb = AppCore.parseIntClamped(buttonTagParts[1], -1, -1, Integer.MAX_VALUE);
                        if (eb == R.id.btnMyProfile) {
                            Intent changeViewIntent = new Intent("ChangeView");
                            changeViewIntent.putExtra("viewType", "91");
                            o1.a_2.b(w()).d(changeViewIntent);
                        } else if (eb == R.id.btnResend) {
                            long timeStamp = System.currentTimeMillis() / 1000L;
                            if (timeStamp - AppCore.lastIpCheckTime > 180L && !AppCore.emailValidated) {
                                AppCore.lastIpCheckTime = timeStamp;
                                Intent dateeRequest = new Intent("DateeHttpRequest");
                                dateeRequest.putExtra("requestType", "resend_validation_email");
                                String requestId = "" + ++AppCore.requestCounter;
                                dateeRequest.putExtra("requestId", requestId);
                                o1.a_2.b(w()).d(dateeRequest);
                            }
                            showMessageDialog(8, "", "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Amoro in your Inbox in the next 5 minutes.", true, false);
                        }
                    }
                }
            }
        }
        // After the filter screen the badge is always recounted, and the search restarts only when
        // "filteringChanged" is 1.
        if (requestCode == AppCore.requestCodeGallery) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("filteringChanged") && extras.getInt("filteringChanged", 0) == 1) {
                    filteringChanged = true;
                }
            }
            updateFilterCounter(true);
            if (filteringChanged) {
                restartSearch();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentListener, otherwise attaching throws a RuntimeException.
        if (!(context instanceof FragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (FragmentListener) context;
    }

    /**
     * Screen-coordinate hit test against overLocationButton, then the left and then the right
     * swipe button; the first hit wins and edges count as inside. A button at screen (100, 500) of
     * size 80 by 40 is hit for X 100 to 180 and Y 500 to 540. Null means no button was hit.
     */
    public Button findButtonAt(int X, int Y) {
        Button touchedButton = null;
        for (int ix = 0; ix < 3; ix++) {
            touchedButton = null;
            if (ix == 0) {
                touchedButton = overLocationButton;
            }
            if (ix == 1) {
                touchedButton = leftSwipeButton;
            }
            if (ix == 2) {
                touchedButton = rightSwipeButton;
            }
            if (touchedButton == null) continue;
            int[] drawLocation = new int[2];
            touchedButton.getLocationOnScreen(drawLocation);
            int imageLeft = drawLocation[0];
            int imageTop = drawLocation[1];
            int imageRight = touchedButton.getRight() - touchedButton.getLeft() + imageLeft;
            int imageBottom = touchedButton.getBottom() - touchedButton.getTop() + imageTop;
            if (X >= imageLeft && X <= imageRight && Y >= imageTop && Y <= imageBottom) return touchedButton;
        }
        return null;
    }

    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, but the pager and listeners wait for setupViews.
        // AppCore.searchReady is cleared just before the settings thread starts, so setupViews
        // waits for that reload. A new requestId is taken, so responses tagged for an earlier view
        // are ignored.
        AppCore.lastCleanupWrite = System.currentTimeMillis();
        View v = inflater.inflate(R.layout.hotornot_fragment, container, false);
        clearMatches = "1".equals(C().getString("clearMatches", ""));
        View topCutoutBlock = v.findViewById(R.id.topCutoutBlock);
        // The cutout block is AppCore.cropCounter px tall; applyScrollProgress adds the same value
        // to the card's upward margin.
        topCutoutBlock.getLayoutParams().height = AppCore.cropCounter;
        v.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));
        mainView = v.findViewById(R.id.mainView);
        packageName = w().getPackageName();
        overlayHolder = v.findViewById(R.id.overlayCardViewHolderX);
        roundLabelHolderX = v.findViewById(R.id.roundLabelHolderX);
        roundLabelBackground = v.findViewById(R.id.roundLabelBackgroundX);
        roundLabelIcon = v.findViewById(R.id.roundLabelIconX);
        userCard = v.findViewById(R.id.userCardBlock);
        hotCountText = v.findViewById(R.id.hotCountTextView);
        TextView hotCountIcon = v.findViewById(R.id.hotCountHeart);
        hotCountIcon.setTypeface(AppCore.fontRegular);
        hotCountHolder = v.findViewById(R.id.hotCountHolder);
        locationText = v.findViewById(R.id.location);
        locationTextX = v.findViewById(R.id.locationX);
        nameLocationCard = v.findViewById(R.id.nameLocationHolder);
        labelWhiteCard = v.findViewById(R.id.labelWhiteInnter);
        TextView retryButtonIcon = v.findViewById(R.id.noMatchingIcon);
        retryButtonIcon.setTypeface(AppCore.fontRegular);
        TextView retryButton = v.findViewById(R.id.retryButtonIcon);
        retryButton.setTypeface(AppCore.fontRegular);
        roundLabelIcon.setTypeface(AppCore.fontRegular);
        leftSwipeButton = v.findViewById(R.id.btnLeftSwipe);
        rightSwipeButton = v.findViewById(R.id.btnRightSwipe);
        leftSwipeButton.setTypeface(AppCore.fontRegular);
        rightSwipeButton.setTypeface(AppCore.fontRegular);
        leftSwipeButton.setOnClickListener(this);
        rightSwipeButton.setOnClickListener(this);
        swipeButtonsHolder = v.findViewById(R.id.swipeButtonsBlock);
        TextView messagesIcon = v.findViewById(R.id.btn_messages_logo);
        messagesIcon.setTypeface(AppCore.fontFive);
        TextView favoritesIcon = v.findViewById(R.id.btn_favorites_logo);
        favoritesIcon.setTypeface(AppCore.fontFive);
        Button openMessageIcon = v.findViewById(R.id.btn_message);
        openMessageIcon.setTypeface(AppCore.fontFiveSolid);
        TextView likeIconImage = v.findViewById(R.id.btn_like_logo);
        likeIconImage.setTypeface(AppCore.fontFive);
        TextView actionIconImage = v.findViewById(R.id.btn_action_logo);
        actionIconImage.setTypeface(AppCore.fontFiveSolid);
        TextView closeMenuIcon = v.findViewById(R.id.btn_close_menu);
        closeMenuIcon.setTypeface(AppCore.fontFiveSolid);
        sandwichButton = v.findViewById(R.id.sandwichButton);
        filteringButton = v.findViewById(R.id.filteringButton);
        sandwichButton.setTypeface(AppCore.fontFiveSolid);
        filteringButton.setTypeface(AppCore.fontMaterialRound);
        TextView chevronUp = v.findViewById(R.id.chevronUp);
        chevronUp.setTypeface(AppCore.fontFiveSolid);
        chevronUp.setScaleX(2.0f);
        bottomBackground = v.findViewById(R.id.bg_bottom);
        lineBackground = v.findViewById(R.id.bg_line);
        messageUnderlayer = v.findViewById(R.id.messageButtonRoundUnderlayer);
        messageUnderlayerBottom = v.findViewById(R.id.messageButtonRoundUnderlayerBottom);
        filterCounterHolder = v.findViewById(R.id.filterCounterBlock);
        filterCounterText = v.findViewById(R.id.filterCounterNumber);
        messagesRedDot = v.findViewById(R.id.redDot_messages);
        optionsMenuHolder = v.findViewById(R.id.optionsMenu);
        optionsMenuHolder.setOnClickListener(view -> onOptionsMenuClick(view));
        v.findViewById(R.id.btn_close_menu).setOnClickListener(view -> onCloseMenuClick(view));
        v.findViewById(R.id.btn_open_profile).setOnClickListener(view -> onOpenProfileClick(view));
        v.findViewById(R.id.btn_report_profile).setOnClickListener(view -> onReportClick(view));
        v.findViewById(R.id.rerun_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartSearch();
            }
        });
        AppCore.searchReady = false;
        new Thread(() -> loadSettings()).start();

        requestId = "" + ++AppCore.requestCounter;
        v.findViewById(R.id.btn_messages).setOnClickListener(this);
        v.findViewById(R.id.btn_favorites).setOnClickListener(this);
        v.findViewById(R.id.btn_message).setOnClickListener(this);
        v.findViewById(R.id.btn_like).setOnClickListener(this);
        v.findViewById(R.id.btn_action).setOnClickListener(this);
        overLocationButton = v.findViewById(R.id.overLocationButton);
        overLocationButton.setOnClickListener(this);
        sandwichButton.setOnClickListener(this);
        sandwichButton.setTextColor(Color.parseColor("#000000"));
        filteringButton.setOnClickListener(this);
        filteringButton.setTextColor(Color.parseColor("#000000"));
        TextView filteringIcon = v.findViewById(R.id.filterCounterLabel);
        filteringIcon.setTypeface(AppCore.fontFiveSolid);

        messagesTitle = v.findViewById(R.id.btn_messages_title);
        favoritesTitle = v.findViewById(R.id.btn_favorites_title);
        messageTitle = v.findViewById(R.id.btn_message_title);
        likeTitle = v.findViewById(R.id.btn_like_title);
        bottomButtonsHolder = v.findViewById(R.id.bottomButtonsBlockHolder);
        // Four 60 dp gaps are taken from the screen width and the rest split five ways; at 1080 px
        // and density 3 that is (1080 - 720) / 5 = 72 px, and half of that, 36 px, for
        // smallCardWidth.
        cardWidth = ((AppCore.screenWidthPx - (AppCore.dpToPx(60.0F) * 4)) / 5);
        smallCardWidth = ((AppCore.screenWidthPx - (AppCore.dpToPx(60.0F) * 4)) / 10);

        photoCard = v.findViewById(R.id.photoBlock);
        underSandwichHolder = v.findViewById(R.id.underSandwichButton);
        underFilteringHolder = v.findViewById(R.id.underFilteringButton);

        bottomLabelHolder = v.findViewById(R.id.bottomLabelHolder);
        profileDetailsHolder = v.findViewById(R.id.profileDetailsBlock);
        profileDetailsOuter = v.findViewById(R.id.profileDetailsBlockHolder);
        detailsProgressHolder = v.findViewById(R.id.userDetailsProgressBarBlock);
        topBar = v.findViewById(R.id.topBar);
        notificationDot = v.findViewById(R.id.notificationDot);

        // The view starts in the loading state until setupViews and the first batch decide.
        showState(0, v);
        return v;
    }


    @Override
    public void O0() {
        // destroyed stops the poll loop, the resetCards retries, syncPhotoLayout and
        // updateLocationLabels; receiver is then passed to e on o1.a_2, the counterpart of the c
        // call in setupViews that took it with the filter.
        super.O0();
        destroyed = true;
        listener = null;
        o1.a_2.b(w()).e(receiver);
    }



    /**
     * Serves three page fragments kept in fragmentCache by position; a(...) drops the cached entry
     * for a position before calling super, so n(position) later creates a fresh
     * ScrollMonitorFragment there.
     */
    public class CardPagerAdapter extends t_2 {

        public HashMap fragmentCache = new HashMap<>();

        public CardPagerAdapter(androidx.fragment.app.m_2 fm) {
            super(fm);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            fragmentCache.remove(Integer.valueOf(position));
            super.a(container, position, object);
        }

        @Override
        public int c() {
            // Three pages: the rest page 1 and one page on each side for the two swipe directions.
            return 3;
        }

        @Override
        public Object f(ViewGroup container, int position) {
            ScrollMonitorFragment obj = (ScrollMonitorFragment) super.f(container, position);
            return obj;
        }

        @Override
        public Parcelable j() {
            // The bundle from super.j() has its "states" array set to null before it is returned.
            Bundle bundlePlease = (Bundle) super.j();
            if (bundlePlease != null) bundlePlease.putParcelableArray("states", null);
            return bundlePlease;
        }

        @Override
        public Fragment n(int position) {
            // Keys are autoboxed Integers, matching the Integer.valueOf keys removed in a(...).
            if (!fragmentCache.containsKey(position)) {
                fragmentCache.put(position, new ScrollMonitorFragment());
            }
            return (Fragment) fragmentCache.get(position);
        }
    }



    public void refreshAfterPhotoChange() {
        updateActionButtons(null);
    }

    public void scrollMainTo(int y) {
        if (mainScrollView != null) mainScrollView.scrollTo(0, y);
    }

    public void onRecordsLoaded(String requestIdPlease, String jsonData) {
        // AppCore.initialized is reset and set again only when a "key:value" line contains
        // "have_more:1", so it records whether the server has more results. Every record with six
        // or more fields advances AppCore.uiSessionCount, including skipped ones, so the next
        // batch starts after them; records with an empty id or already found in cachedPhotoUrls or
        // lastPhotoUrls are not queued. For example 100 records of which 40 were seen advance the
        // count by 100 and queue 60.
        if (!requestIdPlease.equals(requestId)) return;
        AppCore.initialized = false;
        if (requestIdPlease.equals(requestId)) {
            String[] responseLines = jsonData.split("\n");
            for (int i = 0; i < responseLines.length; i++) {
                if (responseLines[i].contains(":") && responseLines[i].split(":").length == 2) {
                    if (responseLines[i].contains("have_more:1")) {
                        AppCore.initialized = true;
                    }
                }
                if (responseLines[i].contains("#,#")) {
                    String listingRecord = responseLines[i];
                    String[] myRecordParts = listingRecord.split("#,#");
                    if (myRecordParts.length >= 6) {
                        AppCore.uiSessionCount++;
                        String userId = myRecordParts[0];
                        if ("".equals(userId)) continue;
                        if (AppCore.cachedPhotoUrls.containsKey(userId) || AppCore.lastPhotoUrls.containsKey(userId)) continue;
                        AppCore.messageList.add(responseLines[i]);
                        loadedIds.add(userId);
                    }
                }
            }
        }
        // With more results available and one to four records queued, the next batch is requested
        // at once without a redraw, and the ids already gathered wait in loadedIds for the next
        // stats request. An empty queue falls through to the redraw.
        if (AppCore.initialized && AppCore.messageList.size() < preloadThreshold && AppCore.messageList.size() > 0) {
            AppCore.initialized = false;
            fetchInProgress = false;
            requestMatches(AppCore.uiSessionCount, requestId);
            return;
        }
        String stringForQuery = gc.b_2.c(loadedIds, ":");
        loadedIds.clear();
        if (!"".equals(stringForQuery)) {
            new StatsReportTask().execute(new String[]{stringForQuery});
        }
        refreshCardsOnUi();
    }

    public void refreshDetails() {
        updateActionButtons(null);
    }

    @Override
    public void d1() {
        // setupViews runs its body only once, but the icebreaker check repeats on every pass.
        super.d1();
        setupViews();
        if (AppCore.hasMaxIcebreakers()) {
            openIcebreakers();
        }
    }

    @Override
    public void onClick(View view) {
        // The right swipe button moves the pager to page 0, which the page selection handler
        // records as a like; the left one moves to page 2, a pass. The like, favorites and message
        // buttons first require the four profile fields; like also requires a device location.
        // Favorites toggles: an active entry is removed, otherwise the profile is saved and gold
        // stars fly.
        if (view.getId() == R.id.sandwichButton) {
            collapseDetails();
            Intent ssbIntent = new Intent("SandwichButtonTap");
            o1.a_2.b(w()).d(ssbIntent);
            return;
        }
        if (view.getId() == R.id.filteringButton) {
            collapseDetails();
            openFiltering();
        }
        if (view.getId() == R.id.btnLeftSwipe) {
            photoPager.J(2, true);
            return;
        }
        if (view.getId() == R.id.btnRightSwipe) {
            photoPager.J(0, true);
            return;
        }
        if (view.getId() == R.id.btn_messages) {
            Intent dceIntent = new Intent("OpenMessages");
            o1.a_2.b(w()).d(dceIntent);
            return;
        }
        if (view.getId() == R.id.btn_like) {
            if (!hasRequiredProfileFields()) {
                return;
            }
            if (!AppCore.hasGpsLocation()) {
                Intent cucIntent = new Intent("RequestGPSLocation");
                o1.a_2.b(w()).d(cucIntent);
                return;
            }
            AppCore.sendLike(w(), getUserIdAt(currentIndex));
            updateActionButtons(null);
            return;
        }
        if (view.getId() == R.id.btn_favorites) {
            if (!hasRequiredProfileFields()) {
                return;
            }
            if (AppCore.hasActiveMessage(getUserIdAt(currentIndex))) {
                removeFavorite();
            }
            else {
                passCurrentProfile();
                spawnFloatingIcons(2);
            }
            return;
        }
        if (view.getId() == R.id.btn_message) {
            if (!hasRequiredProfileFields()) {
                return;
            }
            openMessaging();
            return;
        }
        if (view.getId() == R.id.btn_action) {
            setOptionsMenuVisible(true);
            return;
        }
        // The location button does something only for users without Gold.
        if (view.getId() == R.id.overLocationButton && !AppCore.goldActive) {
            openSubscription("Unlock locations with the Gold Subscription.");
        }
    }

    public void updateActionButtons(View v) {
        if (v == null) {
            v = j0();
        }
        if (v == null) {
            return;
        }
        // Like is enabled only once likes are loaded, for a non-empty id not found in
        // AppCore.viewedUsers; the disabled state swaps the glyph and typeface and hides the
        // title. The favorites icon and title follow AppCore.hasActiveMessage.
        String listingId = getUserIdAt(currentIndex);
        boolean b = true;
        if (!AppCore.likesLoaded) b = false;
        if (AppCore.viewedUsers.containsKey(listingId)) b = false;
        if ("".equals(listingId)) b = false;
        Button likeButton = v.findViewById(R.id.btn_like);
        if (likeButton != null) likeButton.setEnabled(b);
        TextView likeLogo = v.findViewById(R.id.btn_like_logo);
        if (likeLogo != null) likeLogo.setText(b ? "\uf164" : "\uf00c");
        if (likeLogo != null) likeLogo.setTypeface(b ? AppCore.fontFive : AppCore.fontFiveSolid);
        if (likeTitle != null) likeTitle.setVisibility((b ? View.VISIBLE : View.INVISIBLE));
        TextView favoritesLogo = v.findViewById(R.id.btn_favorites_logo);
        b = AppCore.hasActiveMessage(listingId);
        if (favoritesLogo != null) favoritesLogo.setTypeface(b ? AppCore.fontFiveSolid : AppCore.fontFive);
        if (favoritesTitle != null) favoritesTitle.setText(b ? "unfavorite" : "save to favs");
    }

    public void hideOverlay() {
        // Only a visible overlay is switched to INVISIBLE.
        if (overlayHolder != null && overlayHolder.getVisibility() == View.VISIBLE) {
            overlayHolder.setVisibility(View.INVISIBLE);
        }
    }

    public void expandDetails() {
        // Scrolls page 1's fragment, the rest page, to the bottom.
        if (pagerAdapter != null && pagerAdapter.n(1) != null) {
            ScrollMonitorFragment mfs = (ScrollMonitorFragment) pagerAdapter.n(1);
            mfs.scrollToBottom();
        }
    }

    public void collapseDetails() {
        // Scrolls page 1's fragment back to the top.
        if (pagerAdapter != null && pagerAdapter.n(1) != null) {
            ScrollMonitorFragment mfs = (ScrollMonitorFragment) pagerAdapter.n(1);
            mfs.scrollToTop();
        }
    }

    public void updateLocationLabels() {
        // Two passes like updateCardViews: the front label uses record currentIndex and the
        // overlay label record 0. Gold users see the decoded location in grey. Others see a glyph,
        // two spaces and "location", 11 characters in all, so the spans cover the glyph at [0, 1)
        // and the text at [1, 11), drawn in the gold resource colour when isReadyToDisplay holds
        // and a fixed gold otherwise.
        if (destroyed) return;
        String listingId = "";
        String listingRecord = "";
        String listingLocation = "";
        String[] parts;
        for (int a = 0; a < 2; a++) {
            listingId = (a == 0 ? getUserIdAt(currentIndex) : getUserIdAt(0));
            listingRecord = (a == 0 ? getRecordAt(currentIndex) : getRecordAt(0));
            listingLocation = "";
            if (!"".equals(listingId)) {
                if (!"".equals(listingRecord)) {
                    parts = listingRecord.split("#,#");
                    if (parts.length >= 4) {
                        listingLocation = AppCore.hexDecodeUtf8(parts[3]);
                    }
                }
            }
            if (AppCore.goldActive == true) {
                if (a == 0) {
                    applyTextStyle(locationText, AppCore.fromHtml(listingLocation), AppCore.fontSansSerifLight, Color.parseColor("#888888"));
                }
                else {
                    applyTextStyle(locationTextX, AppCore.fromHtml(listingLocation), AppCore.fontSansSerifLight, Color.parseColor("#888888"));
                }
            }
            else {
                SpannableStringBuilder locationString = new SpannableStringBuilder("\uf023" + "  " + "location");
                locationString.setSpan(new AppCore.StyledTypefaceSpan("", AppCore.fontRegular), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                locationString.setSpan(new AppCore.StyledTypefaceSpan("", AppCore.fontSansSerifLight), 1, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int goldColor = (isReadyToDisplay() ? androidx.core.content.res.h_2.d(Y(), R.color.datee_gold_text, null) : Color.parseColor("#FCC201"));
                if (a == 0) applyTextStyle(locationText, locationString, AppCore.fontFiveSolid, goldColor);
                else applyTextStyle(locationTextX, locationString, AppCore.fontFiveSolid, goldColor);
            }
        }
    }

    /**
     * True only when y0() holds and w() is non-null; it decides whether updateLocationLabels reads
     * the colour resource.
     */
    public boolean isReadyToDisplay() {
        return y0() && w() != null;
    }

    public interface FragmentListener {
    }

    ViewPager.i_2 pageChangeListener = new ViewPager.i_2() {

        @Override
        public void b(int i) {
        }

        // corrected is position + offset - 1, zero at rest on page 1: position 0 with offset 0.7
        // gives -0.3. While the details are scrolled, a drag of 0.03 or more lowers the scroll by
        // |corrected| times four view heights and snaps back to page 1, so no swipe happens from
        // the expanded state; with a height of 1000 and |corrected| 0.1 the scroll drops by 400.
        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
            float positionOffsetCorrected = position + positionOffset - 1.0F;
            float positionOffsetCorrectedAbs = Math.abs(positionOffsetCorrected);
            int scrollY = mainScrollView.getScrollY();
            if (scrollY > 0) {
                float heightDistance = mainScrollView.getHeight() / 0.25F;
                if (positionOffsetCorrectedAbs >= 0.03) {
                    float effectiveScrollY = scrollY - positionOffsetCorrectedAbs * heightDistance;
                    if (effectiveScrollY < 0.0F) effectiveScrollY = 0.0F;
                    int targetY = (int) effectiveScrollY;
                    scrollAllPages(targetY);
                    if (mainScrollView != null) {
                        mainScrollView.scrollTo(0, targetY);
                    }
                    photoPager.J(1, false);
                    hideOverlay();
                }
                return;
            }
            // Offsets of 0.02 or more with a non-empty queue show the overlay. At corrected -0.2
            // it rotates 15 degrees, shifts 0.3 screen widths right and 0.03 screen heights up,
            // and scales to 0.95. The round label is red for zero or negative offsets (toward page
            // 0, the like side) and white otherwise, and it grows as min(5|corrected| + 0.2, 1),
            // reaching full size from 0.16.
            if (!(positionOffset < 0.02) && AppCore.messageList.size() != 0) {
                if (overlayHolder.getVisibility() != View.VISIBLE) {
                    currentIndex = (AppCore.messageList.size() < 2 ? 0 : 1);
                    updateCardViews(null);
                    overlayHolder.setVisibility(View.VISIBLE);
                }
                overlayHolder.setRotation(-75f * positionOffsetCorrected);
                overlayHolder.setTranslationX(AppCore.screenWidthPx * -1.5f * positionOffsetCorrected);
                overlayHolder.setTranslationY(AppCore.screenHeightPx * -0.15f * positionOffsetCorrectedAbs);
                float scale = 1.0F - 0.25f * positionOffsetCorrectedAbs;
                overlayHolder.setScaleX(scale);
                overlayHolder.setScaleY(scale);
                int newLabelState = (positionOffsetCorrected > 0.0F) ? 0 : 1;
                if (labelState != newLabelState) {
                    labelState = newLabelState;
                    roundLabelBackground.setCardBackgroundColor(Color.parseColor(labelState == 1 ? "#ff0000" : "#ffffff"));
                    roundLabelIcon.setText((labelState == 1 ? "\uf004" : "\uf00d"));
                    roundLabelIcon.setTextColor(Color.parseColor(labelState != 1 ? "#000000" : "#ffffff"));
                }
                float scaleRatio = Math.min(positionOffsetCorrectedAbs * 5.0F + 0.2f, 1.0F);
                roundLabelHolderX.setScaleX(scaleRatio);
                roundLabelHolderX.setScaleY(scaleRatio);
                return;
            }
            // Back at rest the front card returns to record 0 and the overlay is hidden.
            if (currentIndex != 0) {
                currentIndex = 0;
                updateCardViews(null);
            }
            hideOverlay();
        }

        @Override
        public void c(int pageIndex) {
            // Every selection resets all scrolling and returns to page 1. newPos -1 (page 0) is a
            // like, +1 (page 2) a pass, and 0 only tidies the overlay. A swipe saves and removes
            // the head record, clears the details, refills the queue at five or fewer when more
            // results exist, and shows loading or empty when the queue runs out.
            int newPos = pageIndex - 1;
            scrollAllPages(0);
            if (mainScrollView != null) {
                mainScrollView.scrollTo(0, 0);
            }
            photoPager.J(1, false);
            if (newPos != 0) {
                String listingId;
                if (AppCore.messageList.size() > 0) {
                    listingId = ((String) AppCore.messageList.get(0)).split("#,#")[0];
                    getNameAt(0);
                    saveSeenId(listingId, buildNameAge(0));
                    AppCore.messageList.remove(0);
                } else {
                    listingId = "";
                }
                currentIndex = 0;
                updateCardViews(null);
                updateActionButtons(null);
                loadStatus = LoadState.NOT_STARTED;
                currentRecord = new String[0];
                updateProfileDetails(null);
                if (AppCore.messageList.size() <= preloadThreshold && AppCore.initialized) {
                    requestMatches(AppCore.uiSessionCount, requestId);
                }
                if (AppCore.messageList.size() == 0) {
                    if (fetchInProgress) {
                        showState(0, null);
                    } else {
                        showState(1, null);
                    }
                }
                // Like events are sent as "4::id" and passes as "5::id".
                if (!"".equals(listingId)) {
                    boolean liked = newPos == -1;
                    recordAction(listingId, liked);
                    int dceType = liked ? 4 : 5;
                    Intent dceIntent = new Intent("recordEvent");
                    dceIntent.putExtra("event", dceType + "::" + listingId);
                    o1.a_2.b(w()).d(dceIntent);
                }
                // The swipe count drives the extras: details expand on swipes 3 and 13. When the
                // count modulo 100 is 7 the rating prompt runs, unless matchCount is 1. When it
                // modulo 4 is 1 (1, 5, 9 and so on) an interstitial is requested. Otherwise the
                // icebreaker screen may open. Since 100 is divisible by 4, the rating swipes
                // always give 3 modulo 4, so they never meet the interstitial swipes.
                AppCore.pagesChanged++;
                spawnFloatingIcons(newPos);
                int pagesChanged = AppCore.pagesChanged;
                if (pagesChanged == 3 || pagesChanged == 13) {
                    expandDetails();
                }
                if ((AppCore.pagesChanged % 100) == 7 && AppCore.matchCount != 1) {
                    showRatingPrompt();
                    return;
                }
                if ((AppCore.pagesChanged % 4) == 1) {
                    Intent dateeIntent = new Intent("ShowInterstitialAd");
                    o1.a_2.b(E()).d(dateeIntent);
                    return;
                }
                if (AppCore.hasMaxIcebreakers()) {
                    openIcebreakers();
                    return;
                }
            }
            else {
                if (currentIndex != 0) {
                    currentIndex = 0;
                    updateCardViews(null);
                }
                hideOverlay();
            }
        }
    };
}
