/*
 * Drives a swipe-style card screen: it inflates and wires the card views, waits until the view and
 * profile data both exist before building the photo pager, and keeps the card bound to the head of
 * the shared pendingList queue of "#,#"-separated user records. Swipes and button taps pop or
 * restore queue entries, record likes and passes, and send requests as LocalBroadcaster intents.
 * fetchListings refills the queue once five or fewer records remain. applyScrollProgress turns the
 * scroll offset into a 0-to-1 value that morphs the card into a details panel built from
 * currentListing. Most queue and profile state lives in static DateeUtils fields shared with other
 * screens, so changing the queue here changes what those screens read.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import app.datee.core.SettingsStore;

import datee.mobi.R;
import datee.mobi.SearchFiltering;
import datee.mobi.Subscription_Selector;
import datee.mobi.common.HotOrNotNestedScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HotOrNotFragment extends BaseFragment
    implements View.OnClickListener {

    /**
     * Tag for listing requests. onCreateView sets it from the incremented global request counter,
     * and fetchListings ignores any call whose id differs, so delayed fetch loops started under an
     * older tag stop on their next turn.
     */
    public String requestId = "";
    /**
     * While true, fetchListings reposts itself every 100 ms instead of sending, requestListing
     * retries after 200 ms, and an empty queue after a swipe shows the progress state rather than
     * the no-matches state.
     */
    public boolean listingsLoading = false;
    public RelativeLayout userCardInner;
    public CardView userCardBlock;

    public Button leftSwipe;
    public Button rightSwipe;
    public Button rewind;
    public Button flowers;

    public RelativeLayout leftButtonBlock;
    public RelativeLayout rightButtonBlock;
    public RelativeLayout middleButtonsBlock;

    public RelativeLayout bottomButtonsBlockHolder;
    public CardView photoOverlay = null;
    public TextView overPhotoAboutMe;

    public CardView highlightCorner;
    public TextView highlightCrownLogo;
    /**
     * Card highlight picked in bindListing: 1 means none, 2 to 4 come from the record's weekly
     * field, 5 means the user is in likesMap and 6 means the user is in pendingReverseLikes.
     */
    public int highlightType = 1;

    public RelativeLayout filteringButtonHolder;

    public String packageName = "";

    public RelativeLayout underSandwichButton = null;
    public RelativeLayout underFilteringButton = null;

    public CardView nameLocationHolder;
    public CardView labelNameLocationInner;

    public RelativeLayout profileDetailsBlockHolder;
    public RelativeLayout profileDetailsBlock;
    public RelativeLayout userDetailsProgressBarBlock;

    public TextView location;
    public TextView hotCountText;
    public RelativeLayout hotCountHolder;

    /**
     * buildDetailsPanel renders the detail rows only when this is 3. Any other value empties the
     * panel and shows its spinner, and onSwipe resets it to 1 for every new card.
     */
    public int detailMode = 1;
    /**
     * Detail fields of the open profile. Indexes 0 to 6 are fixed, and later entries are
     * "field-:!:-hexValue" pairs. With fewer than seven entries, the about and location texts of
     * the panel stay empty.
     */
    public String[] currentListing = new String[0];
    public TextView openProfileTitle;

    public CardView filterCounterBlock;
    public TextView filterCounterNumber;
    public RelativeLayout usaOnlyButtonHolder;

    public RelativeLayout subscriptionStatusBlock;
    public TextView topCrownLogo;

    public ProgressBar profileProgress;
    public TextView messagesTitle;
    public TextView messageTitle;
    public TextView shareTitle;
    public TextView likesTitle;
    public RelativeLayout bottomLabelHolder;
    public RelativeLayout emptyTopSpacer;
    public RelativeLayout topBar;
    public RelativeLayout photoVerifiedHolder;
    public RelativeLayout photoCounterHolder;

    public RelativeLayout dot1;
    public RelativeLayout dot2;
    public RelativeLayout dot3;
    public RelativeLayout dot4;
    public RelativeLayout dot5;
    public RelativeLayout dot6;
    public RelativeLayout dot7;

    public RelativeLayout bgBottom;
    public RelativeLayout bgLine;
    public HotOrNotNestedScrollView scrollView;
    public RelativeLayout mainView = null;
    public Button sandwichButton;
    public Button filteringButton;
    public Button likesButton;
    public TextView goldLabel;
    public CardView messageButtonRoundUnderlayer;
    public CardView messageButtonRoundUnderlayerBottom;

    public CardView galleryHolder = null;

    public ViewPager2 expPager = null;
    public MultiTypeAdapter photoAdapter;

    public CardView notificationDot;
    public RelativeLayout redDotMessages;

    /**
     * Queue length at or below which onSwipe asks the server for more listings, starting at the
     * running pendingTotal offset.
     */
    public final int lowListingCount = 5;

    public final ArrayList recentIds = new ArrayList();

    public boolean delayedInit = false;
    public boolean notificationVisible = false;

    public boolean fragmentStopped = false;

    /**
     * Kept between 0 and 1 by applyScrollProgress. At 1 the card has fully turned into the details
     * view and the swipe buttons are disabled.
     */
    public float scrollProgress = 0.0F;

    /**
     * Cleared by the first complete setUpPager run. onStart calls setUpPager every time, so this
     * keeps the adapter, the listeners and the receiver from being set up twice.
     */
    public boolean needsSetup = true;

    /**
     * True only when the fragment argument "refreshProfiles" is exactly "1". setUpPager then
     * empties the shared queue before loading.
     */
    public boolean refreshProfiles = true;

    public boolean pendingRefresh = false;

    /**
     * Taken from the viewer's own profile field n_gallery_photos. Below 1, updatePageDots always
     * shows two pages, and bindAboutMe only reads gallery text for page 1 when this is positive.
     */
    public int galleryCount = 0;
    /**
     * Read from field 10 of the current record. updatePageDots counts it plus one page for the
     * main photo.
     */
    public int extraPhotoCount = 0;

    public boolean verifiedPhoto = false;

    /**
     * Inactive page dots get 6 dp and the active dot gets 7 dp. updatePageDots resets every dot to
     * the small size before it enlarges one.
     */
    public final int smallDotSize = DateeUtils.dpToPx(6.0F);
    public final int largeDotSize = DateeUtils.dpToPx(7.0F);

    public boolean galleryReset = false;

    /**
     * Tab-separated gallery lines for the current user, each with at least four fields, filled by
     * parseGalleryInfo. bindAboutMe reads field 2 of entry page minus one as hex text, and
     * bindListing empties the list on a full refresh.
     */
    public final ArrayList galleryInfos = new ArrayList();

    public CountDownTimer idleTimer = null;
    public String pendingUserId = "";
    public final Handler idleHandler = new Handler();
    /**
     * Posted 5 seconds after the first setup. onPause and a repeated setup remove it before any
     * new post, so at most one copy stays queued.
     */
    public final DelayedTask idleRunnable = new DelayedTask(this, 1);
    public ObjectAnimator progressAnimator = null;
    public ObjectAnimator fadeAnimator = null;
    public boolean loaderPending = false;
    public boolean retryPending = false;
    public boolean refreshPending = false;

    /**
     * Registered on the pager in setUpPager, once per instance because needsSetup guards that
     * step.
     */
    public final PageChangeListener pageChangeListener = new PageChangeListener(this);

    public final ScrollListener3 scrollListener = new ScrollListener3(17, this);

    /**
     * Receives the DateeServiceResponse, RecheckNewMessages and SubscriptionCheckedWithDatee
     * actions while the fragment is resumed: onResume registers it, onPause unregisters it.
     */
    public final DateeBroadcastReceiver serviceReceiver = new DateeBroadcastReceiver(7, this);

    public final Handler delayHandler = new Handler();
    /**
     * Posted with no delay the first time setUpPager completes, guarded by delayedInit so it runs
     * once per instance.
     */
    public final DelayedTask delayedRunnable = new DelayedTask(this, 0);

    /**
     * Inflates the layout, caches the views that later methods change, sets icon fonts and click
     * listeners, then shows the progress state. Pager and scroll setup wait for setUpPager,
     * because profile info is not yet loaded here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        System.currentTimeMillis();
        int screenWidth = DateeUtils.screenWidth;
        View rootView = inflater.inflate(R.layout.hotornot_fragment, container, false);
        // A missing argument reads as the empty string and leaves the refresh off.
        this.refreshProfiles = getArguments().getString("refreshProfiles", "").equals("1");
        View topCutout = rootView.findViewById(R.id.topCutoutBlock);
        // The top cutout block takes its height from unreadCount. applyScrollProgress adds the
        // same value to the gallery's top margin, so the two stay in line.
        topCutout.getLayoutParams().height = DateeUtils.unreadCount;
        ((View) rootView.findViewById(R.id.topCutoutBlock)).setBackgroundColor(Color.parseColor("#f0f0f0"));
        this.mainView = (RelativeLayout) rootView.findViewById(R.id.mainView);
        this.packageName = getHostActivity().getPackageName();
        this.userCardBlock = (CardView) rootView.findViewById(R.id.userCardBlock);
        this.userCardInner = (RelativeLayout) rootView.findViewById(R.id.userCardBlockInner);
        this.highlightCorner = (CardView) rootView.findViewById(R.id.highlightCorner);
        this.highlightCrownLogo = (TextView) rootView.findViewById(R.id.highlightCornerCrownLogo);
        this.highlightCrownLogo.setTypeface(DateeUtils.fontFiveSolid);
        this.hotCountText = (TextView) rootView.findViewById(R.id.hotCountTextView);
        ((TextView) rootView.findViewById(R.id.hotCountHeart)).setTypeface(DateeUtils.fontSolid);
        this.hotCountHolder = (RelativeLayout) rootView.findViewById(R.id.hotCountHolder);
        this.location = (TextView) rootView.findViewById(R.id.location);
        this.nameLocationHolder = (CardView) rootView.findViewById(R.id.nameLocationHolder);
        this.labelNameLocationInner = (CardView) rootView.findViewById(R.id.labelNameLocationInner);
        ((TextView) rootView.findViewById(R.id.noMatchingIcon)).setTypeface(DateeUtils.fontSolid);
        ((TextView) rootView.findViewById(R.id.retryButtonIcon)).setTypeface(DateeUtils.fontSolid);
        this.leftSwipe = (Button) rootView.findViewById(R.id.btnLeftSwipe);
        this.rightSwipe = (Button) rootView.findViewById(R.id.btnRightSwipe);
        this.rewind = (Button) rootView.findViewById(R.id.btnRewind);
        this.flowers = (Button) rootView.findViewById(R.id.btnFlowers);
        this.leftSwipe.setTypeface(DateeUtils.fontFiveSolid);
        this.rightSwipe.setTypeface(DateeUtils.fontFiveSolid);
        this.rewind.setTypeface(DateeUtils.fontFiveSolid);
        this.leftSwipe.setOnClickListener(this);
        this.rightSwipe.setOnClickListener(this);
        this.rewind.setOnClickListener(this);
        this.flowers.setOnClickListener(this);
        this.middleButtonsBlock = (RelativeLayout) rootView.findViewById(R.id.middleButtonsBlock);
        this.leftButtonBlock = (RelativeLayout) rootView.findViewById(R.id.leftButtonBlock);
        this.rightButtonBlock = (RelativeLayout) rootView.findViewById(R.id.rightButtonBlock);
        ((TextView) rootView.findViewById(R.id.btn_messages_logo)).setTypeface(DateeUtils.fontFiveSolid);
        ((TextView) rootView.findViewById(R.id.btn_share_logo)).setTypeface(DateeUtils.fontFiveSolid);
        ((Button) rootView.findViewById(R.id.btn_message)).setTypeface(DateeUtils.fontMaterialRound);
        ((TextView) rootView.findViewById(R.id.btn_message_logo)).setTypeface(DateeUtils.fontFiveSolid);
        ((TextView) rootView.findViewById(R.id.btn_open_profile_logo)).setTypeface(DateeUtils.fontFiveSolid);
        this.sandwichButton = (Button) rootView.findViewById(R.id.sandwichButton);
        this.filteringButton = (Button) rootView.findViewById(R.id.filteringButton);
        this.likesButton = (Button) rootView.findViewById(R.id.likes_button);
        this.sandwichButton.setTypeface(DateeUtils.fontFiveSolid);
        this.filteringButton.setTypeface(DateeUtils.fontMaterialRound);
        this.likesButton.setTypeface(DateeUtils.fontMaterialRound);
        this.photoVerifiedHolder = (RelativeLayout) rootView.findViewById(R.id.photoVerifiedHolder);
        ((TextView) rootView.findViewById(R.id.photoVerifiedCheckmark)).setTypeface(DateeUtils.fontMaterialIcons);
        this.photoCounterHolder = (RelativeLayout) rootView.findViewById(R.id.photoCounterHolder);
        this.dot1 = (RelativeLayout) rootView.findViewById(R.id.dot1);
        this.dot2 = (RelativeLayout) rootView.findViewById(R.id.dot2);
        this.dot3 = (RelativeLayout) rootView.findViewById(R.id.dot3);
        this.dot4 = (RelativeLayout) rootView.findViewById(R.id.dot4);
        this.dot5 = (RelativeLayout) rootView.findViewById(R.id.dot5);
        this.dot6 = (RelativeLayout) rootView.findViewById(R.id.dot6);
        this.dot7 = (RelativeLayout) rootView.findViewById(R.id.dot7);
        this.overPhotoAboutMe = (TextView) rootView.findViewById(R.id.overPhotoAboutMe);
        // The page dots need a gallery count right away. The same parse is repeated in bindListing
        // and clearListings, because the profile can change later.
        String numPhotos = (String) DateeUtils.profileFields.getOrDefault("n_gallery_photos", "0");
        this.galleryCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, numPhotos);
        // The index must be -1 or more here: only values below -1 read expPager, and expPager is
        // still null until setUpPager runs.
        updatePageDots(0);
        this.bgBottom = (RelativeLayout) rootView.findViewById(R.id.bg_bottom);
        this.bgLine = (RelativeLayout) rootView.findViewById(R.id.bg_line);
        this.messageButtonRoundUnderlayer = (CardView) rootView.findViewById(R.id.messageButtonRoundUnderlayer);
        this.messageButtonRoundUnderlayerBottom = (CardView) rootView.findViewById(R.id.messageButtonRoundUnderlayerBottom);
        this.filterCounterBlock = (CardView) rootView.findViewById(R.id.filterCounterBlock);
        this.filterCounterNumber = (TextView) rootView.findViewById(R.id.filterCounterNumber);
        this.redDotMessages = (RelativeLayout) rootView.findViewById(R.id.redDot_messages);
        rootView.findViewById(R.id.rerun_search).setOnClickListener(new ClickActionListener(this, 1));
        // The flag is cleared before the background step starts. setUpPager keeps retrying every
        // 50 ms until the flag is true again.
        DateeUtils.profileInfoLoaded = false;
        new Thread(new StepRunnable(this, 2)).start();
        // Each fragment gets a fresh tag, so listing responses and delayed fetches under an older
        // tag are ignored by fetchListings.
        DateeUtils.requestCounter++;
        this.requestId = DateeUtils.requestCounter + "";
        ((Button) rootView.findViewById(R.id.btn_messages)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_share)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_message)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_open_profile)).setOnClickListener(this);
        this.likesButton.setOnClickListener(this);
        this.sandwichButton.setOnClickListener(this);
        this.sandwichButton.setTextColor(Color.parseColor("#000000"));
        this.filteringButton.setOnClickListener(this);
        this.filteringButton.setTextColor(Color.parseColor("#000000"));
        this.filteringButtonHolder = (RelativeLayout) rootView.findViewById(R.id.filteringButtonHolder);
        ((TextView) rootView.findViewById(R.id.crownLogo)).setTypeface(DateeUtils.fontFiveSolid);
        this.usaOnlyButtonHolder = (RelativeLayout) rootView.findViewById(R.id.usaOnlyButtonHolder);
        ((Button) rootView.findViewById(R.id.usaOnlyButton)).setOnClickListener(new ClickActionListener(this, 2));
        this.subscriptionStatusBlock = (RelativeLayout) rootView.findViewById(R.id.subscriptionStatusBlock);
        this.topCrownLogo = (TextView) rootView.findViewById(R.id.topCrownLogo);
        this.topCrownLogo.setTypeface(DateeUtils.fontFiveSolid);
        this.goldLabel = (TextView) rootView.findViewById(R.id.goldLabel);
        this.messagesTitle = (TextView) rootView.findViewById(R.id.btn_messages_title);
        this.openProfileTitle = (TextView) rootView.findViewById(R.id.btn_open_profile_title);
        this.shareTitle = (TextView) rootView.findViewById(R.id.btn_share_title);
        this.likesTitle = (TextView) rootView.findViewById(R.id.likes_button_title);
        this.messageTitle = (TextView) rootView.findViewById(R.id.btn_message_title);
        this.bottomButtonsBlockHolder = (RelativeLayout) rootView.findViewById(R.id.bottomButtonsBlockHolder);
        this.emptyTopSpacer = (RelativeLayout) rootView.findViewById(R.id.emptyTopSpacer);
        this.photoOverlay = (CardView) rootView.findViewById(R.id.photoOverlayBlock);
        this.underSandwichButton = (RelativeLayout) rootView.findViewById(R.id.underSandwichButton);
        this.underFilteringButton = (RelativeLayout) rootView.findViewById(R.id.underFilteringButton);
        this.bottomLabelHolder = (RelativeLayout) rootView.findViewById(R.id.bottomLabelHolder);
        this.profileDetailsBlock = (RelativeLayout) rootView.findViewById(R.id.profileDetailsBlock);
        this.profileDetailsBlockHolder = (RelativeLayout) rootView.findViewById(R.id.profileDetailsBlockHolder);
        this.userDetailsProgressBarBlock = (RelativeLayout) rootView.findViewById(R.id.userDetailsProgressBarBlock);
        this.topBar = (RelativeLayout) rootView.findViewById(R.id.topBar);
        this.notificationDot = (CardView) rootView.findViewById(R.id.notificationDot);
        this.profileProgress = (ProgressBar) rootView.findViewById(R.id.profileChangeProgress);
        // State 0 shows only the progress view. scrollView is still null at this point, so
        // showState skips it and hides the card, the buttons and the no-matches block.
        showState(rootView, 0);
        return rootView;
    }

    /**
     * Marks the fragment as stopped, which stops bindListing from updating the location text. It
     * also cancels the idle timer and the queued idle task, and stops service responses from
     * reaching this fragment.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.fragmentStopped = true;
        // false keeps the progress animator running and leaves the gallery alpha as it is; only
        // the idle timer is cancelled.
        stopTimers(false);
        if (this.idleHandler != null) {
            this.idleHandler.removeCallbacks(this.idleRunnable);
        }
        LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(this.serviceReceiver);
    }

    /**
     * Membership can change while another screen is open, so the badge is refreshed each time the
     * fragment returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateMembershipBadge();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DateeServiceResponse");
        intentFilter.addAction("RecheckNewMessages");
        intentFilter.addAction("SubscriptionCheckedWithDatee");
        // Service responses reach this fragment only after this registration. onPause unregisters
        // the receiver.
        LocalBroadcaster.getInstance(getHostActivity()).registerReceiver(this.serviceReceiver, intentFilter);
    }

    /**
     * setUpPager returns at once after its first complete run, so repeated starts do not rebuild
     * the pager.
     */
    @Override
    public final void onStart() {
        super.onStart();
        setUpPager();
    }

    /**
     * Does nothing when the dot is already in the requested state. Otherwise it jumps the alpha to
     * the starting value and fades over 200 ms, so repeated calls with the same flag do not
     * restart the fade.
     */
    public static void animateNotificationDot(HotOrNotFragment fragment, boolean showDot) {
        if (fragment.notificationVisible != showDot) {
            fragment.notificationVisible = showDot;
            fragment.notificationDot.clearAnimation();
            float from = showDot ? 0.0f : 1.0f;
            float to = !showDot ? 0.0f : 1.0f;
            fragment.notificationDot.setAlpha(from);
            fragment.notificationDot.animate().alpha(to).setDuration(200L);
        }
    }

    /**
     * Sizes and dims the seven page dots for the page index i. When i is below -1, the index is
     * read from the pager instead, and it is then clamped into the page range.
     */
    public final void updatePageDots(int i) {
        int lastPageWidth;
        if (i < -1) {
            i = Math.max(this.expPager.getCurrentItem(), 0);
        }
        // With no gallery photos there are always two pages. Otherwise there is one page per extra
        // photo plus the main photo, and at most seven dots are shown.
        if (this.galleryCount < 1) {
            lastPageWidth = 2;
        } else {
            lastPageWidth = this.extraPhotoCount + 1;
        }
        int pages = Math.min(lastPageWidth, 7);
        this.dot1.setVisibility(pages >= 1 ? View.VISIBLE : View.GONE);
        this.dot2.setVisibility(pages >= 2 ? View.VISIBLE : View.GONE);
        this.dot3.setVisibility(pages >= 3 ? View.VISIBLE : View.GONE);
        this.dot4.setVisibility(pages >= 4 ? View.VISIBLE : View.GONE);
        this.dot5.setVisibility(pages >= 5 ? View.VISIBLE : View.GONE);
        this.dot6.setVisibility(pages >= 6 ? View.VISIBLE : View.GONE);
        this.dot7.setVisibility(pages >= 7 ? View.VISIBLE : View.GONE);
        // Clamping keeps the index inside the pages: for example, i = 5 with only 3 pages becomes
        // 2, and -1 becomes 0.
        if (i >= lastPageWidth) {
            i = lastPageWidth - 1;
        }
        if (i < 0) {
            i = 0;
        }
        int activeIndex = i;
        // With more than seven pages, the middle dot stands for all inner pages
        if (lastPageWidth > 7) {
            // Example with 10 pages: i from 0 to 3 maps to dots 0 to 3, and i from 4 to 6 stays on
            // dot 3. The last three pages go to the end dots: i = 7 gives 6 - (10 - 7 - 1) = 4, i
            // = 8 gives 5 and i = 9 gives 6.
            activeIndex = i > 3 ? 3 : i;
            if (i >= lastPageWidth - 3) {
                activeIndex = 6 - ((lastPageWidth - i) - 1);
            }
        }
        RelativeLayout activeDot = this.dot1;
        switch (activeIndex) {
            case 1:
                activeDot = this.dot2;
                break;
            case 2:
                activeDot = this.dot3;
                break;
            case 3:
                activeDot = this.dot4;
                break;
            case 4:
                activeDot = this.dot5;
                break;
            case 5:
                activeDot = this.dot6;
                break;
            case 6:
                activeDot = this.dot7;
                break;
        }
        // Every dot is set to half alpha and the small size first, so a dot left active by an
        // earlier call is dimmed again before the new one is enlarged.
        RelativeLayout[] dots = {this.dot1, this.dot2, this.dot3, this.dot4, this.dot5, this.dot6, this.dot7};
        for (RelativeLayout view : dots) {
            view.setAlpha(0.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = smallDotSize;
            layoutParams.height = smallDotSize;
            view.setLayoutParams(layoutParams);
        }
        activeDot.setAlpha(1.0f);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) activeDot.getLayoutParams();
        layoutParams2.width = largeDotSize;
        layoutParams2.height = largeDotSize;
        activeDot.setLayoutParams(layoutParams2);
    }

    /**
     * Fades the profile progress bar from its current alpha to fully shown or hidden over one
     * second. Starting from the current alpha avoids a jump when a fade is still under way.
     */
    public final void animateLoader(boolean visible) {
        float targetAlpha = visible ? 1.0f : 0.0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.profileProgress, "alpha", this.profileProgress.getAlpha(), targetAlpha);
        animator.setDuration(1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Builds a text alert whose result goes back to onActivityResult under alertRequestCode. The
     * "alert:" + type tag is the prefix onActivityResult compares, for example "alert:3" for the
     * missing-information alert. If showing the dialog throws, the alert is skipped.
     */
    public final void showAlert(int type, String title, String message, boolean keepOpen, boolean showButtons) {
        HeightPickerDialog dialog = HeightPickerDialog.newMessageAlert(title, message, keepOpen, showButtons);
        dialog.setTargetFragment(this, DateeUtils.alertRequestCode);
        try {
            FragmentManagerCompat hostActivity = this.fragmentManager;
            TransactionHelper callback = new TransactionHelper(hostActivity);
            String tag = "alert:" + type;
            dialog.show(callback, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as showAlert, but the dialog shows the given layout with no title. Taps on its
     * embedded buttons come back as "embeddedButton" results, which onActivityResult handles for
     * types 222 and 49.
     */
    public final void showAlertWithLayout(int type, int layoutRes) {
        HeightPickerDialog dialog = HeightPickerDialog.newViewAlert("", layoutRes, false, false);
        dialog.setTargetFragment(this, DateeUtils.alertRequestCode);
        try {
            FragmentManagerCompat hostActivity = this.fragmentManager;
            TransactionHelper callback = new TransactionHelper(hostActivity);
            String tag = "alert:" + type;
            dialog.show(callback, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a flag_user request for the user at the head of the queue and does nothing when the
     * queue is empty. onActivityResult passes 0 for a photo report and 1 for a description report.
     */
    public final void flagProfile(int reason) {
        String userId = getCurrentUserId();
        if (userId.length() > 0) {
            String ipAddress = DateeUtils.getIpAddress();
            Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "flag_user");
            // Parameters are newline-separated "key-:!:-value" lines, the same format
            // fetchListings and requestListing use.
            intent.putExtra("paramStr", "user_id-:!:-" + userId + "\nflag_type-:!:-" + reason + "\nip_address-:!:-" + ipAddress);
            DateeUtils.requestCounter++;
            intent.putExtra("requestId", DateeUtils.requestCounter + "");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Parses a response that contains gallery_info. It works only off the main thread: on the main
     * thread it starts a worker thread that calls it again with the same text.
     */
    public final void parseGalleryInfo(String polledResponse) {
        if (polledResponse.contains("gallery_info")) {
            if (DateeUtils.isMainThread()) {
                new Thread(new ListingRunnable(this, polledResponse, 0)).start();
                return;
            }
            // The id of the user now on the card. A header for any other user is stale, so the
            // whole response is dropped.
            int eventSrc = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, getCurrentUserId());
            int responseSrc = 0;
            for (String line : polledResponse.split("\n")) {
                String[] parts = line.split("\t");
                if (line.startsWith("gallery_info:")) {
                    String[] parts2 = line.split(":");
                    if (parts2.length > 1) {
                        responseSrc = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, parts2[1]);
                    }
                    // A header that does not name the current user, or whose id does not parse to
                    // a positive number, aborts parsing, so the gallery list of the shown user is
                    // kept.
                    if (responseSrc == 0 || responseSrc != eventSrc) {
                        return;
                    }
                    this.galleryInfos.clear();
                } else if (parts.length >= 4) {
                    this.galleryInfos.add(line);
                }
            }
            // The UI step is posted only when a matching header was seen. Otherwise galleryInfos
            // is left untouched.
            if (responseSrc != 0) {
                getHostActivity().runOnUiThread(new StepRunnable(this, 1));
            }
        }
    }

    /**
     * One-time setup of the pager, scroll handling and first listing load. It retries
     * every 50 ms until the root view exists and profile info is loaded.
     */
    public final void setUpPager() {
        View rootView = getView();
        if (rootView == null || !DateeUtils.profileInfoLoaded) {
            new Handler(Looper.getMainLooper()).postDelayed(new StepRunnable(this, 3), 50L);
            return;
        }
        // After the first complete run, needsSetup stays false, so onStart does nothing on later
        // starts.
        if (!this.needsSetup) {
            return;
        }
        this.needsSetup = false;
        this.photoAdapter = new MultiTypeAdapter(1, this);
        this.expPager = (ViewPager2) rootView.findViewById(R.id.exp_pager);
        this.expPager.setAdapter(this.photoAdapter);
        CardView card = rootView.findViewById(R.id.galleryHolder);
        this.galleryHolder = card;
        card.addOnLayoutChangeListener(new LayoutChangeListener(1, this));
        this.expPager.registerOnPageChangeCallback(this.pageChangeListener);
        this.scrollView = (HotOrNotNestedScrollView) rootView.findViewById(R.id.mainUserScrollView);
        // The scroll listener reports scroll changes, and applyScrollProgress turns the offset
        // into the card-to-details morph.
        this.scrollView.setOnScrollChangeListener(this.scrollListener);
        this.scrollView.findViewById(R.id.scrollViewInner).setOnClickListener(new ClickActionListener(this, 3));
        // Scroll bounds are taken from the gallery's screen position, and the card is laid out in
        // its unscrolled form before any scroll event arrives.
        updateScrollBounds();
        applyScrollProgress(0.0d);
        DateeUtils.startCount++;
        SettingsStore.saveRatingParameters(getHostActivity());
        updateFilterCounter(true);
        int flaggedItems = DateeUtils.countFlaggedEntries();
        // The count of flagged entries is read here, and the follow-up step is posted to the UI
        // thread with that value.
        getHostActivity().runOnUiThread(new SwitchRunnable(flaggedItems, 4, this));
        Intent intent = new Intent("ReadServerOthers");
        intent.putExtra("periodicCheck", true);
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        // A refresh request empties the shared queue first, so the next branch always takes the
        // loading path.
        if (this.refreshProfiles) {
            clearListings();
        }
        // An empty queue means listings must be loaded, once the profile holds both gender fields.
        // A queue left by an earlier screen is shown on the UI thread without a new request.
        if (DateeUtils.pendingList.size() == 0) {
            maybeWriteDefaults();
        } else {
            getHostActivity().runOnUiThread(new StepRunnable(this, 0));
        }
        DateeUtils.updateDeviceId();
        DateeUtils.updateDeviceLocation();
        // delayedInit is never reset in this class, so the no-delay task and the 5-second idle
        // task are scheduled only once per instance.
        if (!this.delayedInit) {
            this.delayedInit = true;
            this.delayHandler.postDelayed(this.delayedRunnable, 0L);
            if (this.idleHandler != null) {
                this.idleHandler.removeCallbacks(this.idleRunnable);
            }
            this.idleHandler.postDelayed(this.idleRunnable, 5000L);
        }
        this.mainView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    /**
     * Handles one card decision: 1 is a like and 2 a pass, both from the swipe buttons, while 3
     * skips the effects, scrolling and prompts. The head record moves from pendingList to
     * recentLikesBuffer, the next card is bound, and more listings are requested when the queue
     * runs low.
     */
    public final void onSwipe(int swipeDirection) {
        // Members below Basic who have reached the recent-likes limit get the limit broadcast, and
        // the card stays as it is.
        if (swipeDirection == 1 && DateeUtils.recentLikesQueue.isLimitReached() && !Membership.hasLevel(MembershipLevel.Basic)) {
            Intent intent = new Intent("OverLikesLimit");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            return;
        }
        String currentUserId;
        // The id and name must be read before the record is removed below, because every getter
        // reads the head of the queue.
        if (DateeUtils.pendingList.size() > 0) {
            currentUserId = getCurrentUserId();
            String firstName = getCurrentFirstName();
            String ageStr = "";
            if (DateeUtils.pendingList.isEmpty()) {
                ageStr = "";
            } else {
                String rawRecord = (String) DateeUtils.pendingList.get(0);
                String[] recordParts = rawRecord.split("#,#");
                String birthdayRaw = "";
                if (recordParts.length >= 4) {
                    birthdayRaw = recordParts[1];
                    firstName = DateeUtils.hexDecode(recordParts[2]);
                }
                long epochSecs = 0;
                try {
                    epochSecs = Long.parseLong(birthdayRaw);
                } catch (Exception e) {
                }
                // A birthday that parses to 0 or ±1, or does not parse at all, gives no age.
                // Example: a birthday field of "0" makes the label just the first name, with no
                // comma.
                if (Math.abs(epochSecs) > 1) {
                    ageStr = DateeUtils.computeAge(new Date(epochSecs * 1000));
                }
                String trimmedFirstName = firstName.trim();
                if (trimmedFirstName.length() > 0 && ageStr.length() > 0) {
                    trimmedFirstName = trimmedFirstName + ", ";
                }
                ageStr = trimmedFirstName + ageStr;
            }
            // Each user is added once to the icebreaker list as ":id:" plus the hex-encoded "name,
            // age" label. A user whose ":id:" is already present is not added again.
            if (!currentUserId.isEmpty() && !ageStr.isEmpty() && !DateeUtils.icebreakerList.contains(":" + currentUserId + ":")) {
                ArrayList entries = new ArrayList();
                String cleanIcebreakers = DateeUtils.icebreakerList.trim();
                String[] rawEntries = cleanIcebreakers.split(DateeUtils.recordSeparator);
                for (int i = 0; i < rawEntries.length; i++) {
                    if (!rawEntries[i].isEmpty()) {
                        entries.add(rawEntries[i]);
                    }
                }
                entries.add(QueryBuilder.joinToBuilder(":", currentUserId, ":").append(DateeUtils.hexEncode(ageStr)).toString());
                // Only the newest maxPhotos + 2 entries are kept, by dropping the oldest from the
                // front. With maxPhotos at 5, an eighth entry pushes out the first.
                while (entries.size() > DateeUtils.maxPhotos + 2) {
                    entries.remove(0);
                }
                DateeUtils.icebreakerList = StringUtils.join(DateeUtils.recordSeparator, entries);
            }
            DateeUtils.saveSharedPrefs();
            // The removed record goes to recentLikesBuffer for likes and passes alike. The rewind
            // button takes the last one from there and puts it back at the head of the queue.
            String poppedRecord = (String) DateeUtils.pendingList.remove(0);
            DateeUtils.recentLikesBuffer.add(poppedRecord);
        } else {
            currentUserId = "";
        }
        // The new head record is bound with a full pager refresh, and the details panel is emptied
        // until detailMode is set to 3 again.
        bindListing((View) null, true);
        this.detailMode = 1;
        this.currentListing = new String[0];
        buildDetailsPanel();
        ArrayList pendingList = DateeUtils.pendingList;
        // Example: with 5 records left and sync on, the next page is requested from offset
        // pendingTotal. fetchListings itself ignores the call unless the offset has reached
        // pendingTotal.
        if (pendingList.size() <= this.lowListingCount && DateeUtils.syncEnabled) {
            fetchListings(DateeUtils.pendingTotal, this.requestId);
        }
        // An empty queue shows the spinner while a load is running, and the no-matches view
        // otherwise.
        if (pendingList.size() == 0) {
            if (this.listingsLoading) {
                showState(null, 0);
            } else {
                showState(null, 1);
            }
        }
        DateeUtils.pagesChanged++;
        if (swipeDirection != 3) {
            if (swipeDirection == 1) {
                // A like that markLiked refuses sends the over-limit broadcast. The record has
                // already been taken off the queue by then.
                if (!"".equals(currentUserId) && !DateeUtils.markLiked(getHostActivity(), currentUserId)) {
                    Intent intent2 = new Intent("OverLikesLimit");
                    LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent2);
                }
            } else if (!"".equals(currentUserId)) {
                Activity2 activity = getHostActivity();
                if (currentUserId.length() != 0 && activity != null) {
                    Intent intent2 = new Intent("FetchLikesInfo");
                    LocalBroadcaster.getInstance(activity).sendBroadcast(intent2);
                    // A pass is stored once with its time in epoch seconds. Any like entries for
                    // that user in newLikesMap or likesMap are then removed and saved, so the user
                    // does not keep a like highlight.
                    HashMap passedUsers = DateeUtils.skipsMap;
                    if (!passedUsers.containsKey(currentUserId)) {
                        passedUsers.put(currentUserId, System.currentTimeMillis() / 1000L);
                        SettingsStore.saveNewSkips();
                        HashMap myLikes = DateeUtils.newLikesMap;
                        if (myLikes.containsKey(currentUserId)) {
                            myLikes.remove(currentUserId);
                            SettingsStore.saveNewLikes();
                        }
                        HashMap likes = DateeUtils.likesMap;
                        if (likes.containsKey(currentUserId)) {
                            likes.remove(currentUserId);
                            SettingsStore.saveLikes(activity);
                        }
                    }
                }
            }
        }
        if (swipeDirection != 3) {
            // Flying icons: upwards after a like, downwards after a pass
            int flowerCount = swipeDirection == 1 ? -1 : 1;
            // The particles are drawn only when the host view and package name are set. The status
            // bar height comes from the platform dimension and is 0 when it is missing.
            if (this.mainView != null && this.packageName != null && !"".equals(this.packageName)) {
                int resIdx = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = resIdx > 0 ? getResources().getDimensionPixelSize(resIdx) : 0;
                double density = DateeUtils.displayDensity;
                // Offsets are dp converted to pixels with rounding: at density 2.0, 59 dp is 118
                // px and 7 dp is 14 px.
                int bottomOffsetPx = (int) ((59.0d * density) + 0.5d);
                int extraOffset = (int) ((density * 7.0d) + 0.5d);
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                // 100 particles, each 5 to 29 dp square. A like uses image views and a pass uses
                // text glyph views.
                for (int i2 = 0; i2 < 100; i2++) {
                    int size = (int) ((Math.random() * 25.0d) + 5.0d);
                    int sizePx = (int) ((size * DateeUtils.displayDensity) + 0.5d);
                    View imgView = flowerCount < 0 ? new ImageView(getContext()) : new TextView(getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePx, sizePx);
                    double widthD = screenWidth;
                    int org_x = (int) (Math.random() * widthD);
                    int org_y;
                    if (flowerCount != 1) {
                        // Like particles start just above the bottom buttons: for example, 1920 -
                        // 118 - 48 + 14 = 1768 px from the top at density 2.0 with a 48 px status
                        // bar. Pass particles start at the top.
                        org_y = (int) (screenHeight - bottomOffsetPx - statusBarHeight + extraOffset);
                    } else {
                        org_y = 0;
                    }
                    layoutParams.setMargins(org_x, org_y, 0, 0);
                    imgView.setLayoutParams(layoutParams);
                    if (flowerCount == -1) {
                        imgView.setBackgroundResource(R.drawable.single_image);
                    } else if (flowerCount == 1) {
                        TextView textView = (TextView) imgView;
                        textView.setTypeface(DateeUtils.fontFiveSolid);
                        // One random value from 0 to 199 fills both red and green, with blue fixed
                        // at 200. For example, 100 gives "#6464C8".
                        int shade = (int) (Math.random() * 200.0d);
                        String hex_color = String.format("#%02X%02X%02X", shade, shade, 200);
                        textView.setTextColor(Color.parseColor(hex_color));
                        textView.setText("\uf2dc");
                        size--;
                        textView.setTextSize(1, size);
                    }
                    this.mainView.addView(imgView);
                    // Like particles drift sideways by up to a screen width either way and rise by
                    // up to twice the screen height. Pass particles fall straight down by between
                    // one screen height minus the bottom offset and twice that.
                    double randX = flowerCount != 1 ? ((Math.random() * widthD) - (screenWidth / 2.0f)) * 2.0d : 0.0d;
                    double randY;
                    if (flowerCount != 1) {
                        randY = Math.random() * -screenHeight * 2.0d;
                    } else {
                        double heightD = screenHeight;
                        randY = Math.random() * heightD + heightD - bottomOffsetPx;
                    }
                    TranslateAnimation anim = new TranslateAnimation(0.0f, (int) randX, 0.0f, (int) randY);
                    anim.setDuration(750L);
                    anim.setFillAfter(true);
                    anim.setRepeatCount(0);
                    // Each particle spins 720 degrees around its centre while it moves for 750 ms.
                    // The end listener is given the view so it can act on that particle when the
                    // animation ends.
                    Animation anim2 = new RotateAnimation(0.0f, 720.0f, 1, 0.5f, 1, 0.5f);
                    anim2.setDuration(750L);
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.setAnimationListener(new AnimationEndListener(this, imgView));
                    animSet.addAnimation(anim2);
                    animSet.addAnimation(anim);
                    imgView.startAnimation(animSet);
                }
            }
        }
        if (swipeDirection != 3) {
            // On the third and thirteenth card changes, the scroll view scrolls down by one view
            // height to reveal the details. Every other change scrolls back to the top.
            if (DateeUtils.pagesChanged != 3 && DateeUtils.pagesChanged != 13) {
                scrollToTop();
            } else if (this.scrollView != null) {
                int height = this.scrollView.getHeight();
                this.scrollView.smoothScrollTo(0, height);
            }
        }
        if (swipeDirection != 3) {
            // The rating layout is considered on the 7th, 107th, 207th and later swipes. A rating
            // type of 1 skips it, and after a prompt in the last five minutes the swipe ends with
            // neither the prompt nor the ad broadcast.
            if (DateeUtils.pagesChanged % 100 == 7) {
                int ratingType = DateeUtils.lastRatingType;
                if (ratingType != 1) {
                    if (ratingType == 1) {
                        return;
                    }
                    long nowMs = System.currentTimeMillis();
                    if (nowMs - DateeUtils.lastRatingPromptTime < 300000L) {
                        return;
                    }
                    DateeUtils.lastRatingPromptTime = nowMs;
                    SettingsStore.saveRatingParameters(getHostActivity());
                    showAlertWithLayout(222, R.layout.rating_view2);
                    return;
                }
            }
            // Every other decided swipe asks for an interstitial ad, including a seventh swipe
            // whose rating type is already 1.
            Intent intent2 = new Intent("ShowInterstitialAd");
            LocalBroadcaster.getInstance(getContext()).sendBroadcast(intent2);
        }
    }

    /**
     * Starts the first listing fetch at offset 0 once both gender fields are non-empty. Otherwise
     * it checks again after one second for as long as profileLoaded is false.
     */
    public final void maybeWriteDefaults() {
        if (DateeUtils.profileFields.containsKey("gender_self") && DateeUtils.profileFields.containsKey("gender_other")
                && !((String) DateeUtils.profileFields.get("gender_self")).equals("")
                && !((String) DateeUtils.profileFields.get("gender_other")).equals("")) {
            fetchListings(0, this.requestId);
            return;
        }
        if (!DateeUtils.profileLoaded) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(this, 2), 1000L);
        }
    }

    /**
     * The record id is the text before the first "#,#", and an empty queue gives "". A record
     * without a separator returns the whole string.
     */
    public static String getCurrentUserId() {
        if (DateeUtils.pendingList.isEmpty()) {
            return "";
        }
        return ((String) DateeUtils.pendingList.get(0)).split("#,#")[0];
    }

    /**
     * Returns the hex-decoded field 2 of the head record. Records with fewer than four fields, or
     * an empty field 2, give "".
     */
    public static String getCurrentFirstName() {
        if (!DateeUtils.pendingList.isEmpty()) {
            String[] recordParts = ((String) DateeUtils.pendingList.get(0)).split("#,#");
            if (recordParts.length >= 4 && !"".equals(recordParts[2])) {
                return DateeUtils.hexDecode(recordParts[2]);
            }
        }
        return "";
    }

    /**
     * Returns the whole head record only when it has at least four "#,#" fields. Callers treat ""
     * as no card.
     */
    public static String getCurrentRecord() {
        if (DateeUtils.pendingList.isEmpty() || ((String) DateeUtils.pendingList.get(0)).split("#,#").length < 4) {
            return "";
        }
        return (String) DateeUtils.pendingList.get(0);
    }

    /**
     * Rebuilds the details panel from currentListing. Mode 3 creates the about text, the HTML
     * detail rows and a report button and hides the spinner. Every other mode empties the panel
     * and shows the spinner.
     */
    public final void buildDetailsPanel() {
        String age = "";
        String height = "";
        if (getView() != null) {
            // Field 3 is decoded into age and field 6 into height. The other fixed fields are read
            // here but not shown.
            if (this.currentListing.length >= 7) {
                String userId = this.currentListing[0];
                String lastActivity = this.currentListing[1];
                String firstName = DateeUtils.hexDecode(this.currentListing[2]);
                age = DateeUtils.hexDecode(this.currentListing[3]);
                String relationship = this.currentListing[4];
                String goal = this.currentListing[5];
                height = DateeUtils.hexDecode(this.currentListing[6]);
            }
            if (this.userDetailsProgressBarBlock != null && this.profileDetailsBlock != null) {
                if (this.detailMode == 3) {
                    this.profileDetailsBlock.removeAllViews();
                    // Decoded field 6 becomes the centred about text, with a line break before it.
                    String fullAbout = "<p><br>" + height + "</p>";
                    TextView aboutView = new TextView(getContext());
                    aboutView.setId(3265002);
                    RelativeLayout.LayoutParams aboutParams = new RelativeLayout.LayoutParams(-1, -2);
                    aboutParams.setMargins(DateeUtils.dpToPx(20.0F), 0, DateeUtils.dpToPx(40.0F), 0);
                    aboutView.setGravity(17);
                    aboutView.setLayoutParams(aboutParams);
                    aboutView.setTextColor(Color.parseColor("#000000"));
                    aboutView.setTextSize(1, 14.0f);
                    aboutView.setTypeface(DateeUtils.fontSansSerifLight);
                    aboutView.setText(Html.fromHtml(fullAbout, 0));
                    this.profileDetailsBlock.addView(aboutView);
                    // The first row is labelled "location", shows decoded field 3 and compares it
                    // with the viewer's own location field.
                    StringBuilder detailHtml = QueryBuilder.builderOf(buildDetailRow("location", age,
                            DateeUtils.profileFields.containsKey("location") ? (String) DateeUtils.profileFields.get("location") : ""));
                    // Required keys look like "type::field::label". Entries without exactly three
                    // parts are skipped, and the map keeps their order for the rows.
                    ArrayList requiredFields = app.datee.core.DateeUtils.defaultPreferenceList();
                    LinkedHashMap<String, String> fieldMap = new LinkedHashMap<>();
                    int size = requiredFields.size();
                    int i = 0;
                    while (i < size) {
                        String field = (String) requiredFields.get(i);
                        i++;
                        String[] parts = field.split("::");
                        if (parts.length == 3) {
                            fieldMap.put(parts[1], parts[0] + "::" + parts[2]);
                        }
                    }
                    // Values equal to hex-encoded "n/a" count as not provided and produce no row,
                    // as do pairs with an empty name or value.
                    String notProvided = DateeUtils.hexEncode("n/a");
                    HashMap<String, String> detailRows = new HashMap<>();
                    int j = 7;
                    while (j < this.currentListing.length) {
                        String[] pair = this.currentListing[j].split("-:!:-");
                        if (pair.length == 2 && pair[0].length() > 0 && pair[1].length() > 0 && !pair[1].equals(notProvided)) {
                            String field2 = pair[0];
                            String value = pair[1];
                            if (fieldMap.containsKey(field2)) {
                                String[] subParts = fieldMap.get(field2).split("::");
                                if (subParts.length >= 2) {
                                    String type = subParts[0];
                                    // Example: a label of "want_kids" becomes "wants kids", and
                                    // "affiliation" becomes "political affiliation".
                                    String label = subParts[1].replace("_", " ").toLowerCase().replace("affiliation", "political affiliation").replace("have kids", "has kids").replace("want kids", "wants kids");
                                    if (!type.equals("chk")) {
                                        String decodedValue = DateeUtils.hexDecode(value);
                                        // Yes, No and Occasionally are lowercased so they read
                                        // inside a sentence. Other values keep their case.
                                        if (decodedValue.equalsIgnoreCase("Yes") || decodedValue.equalsIgnoreCase("No")
                                                || decodedValue.equalsIgnoreCase("Occasionally")) {
                                            decodedValue = decodedValue.toLowerCase();
                                        }
                                        String otherValueRow = DateeUtils.profileFields.containsKey(field2)
                                                ? DateeUtils.hexDecode((String) DateeUtils.profileFields.get(field2)) : "";
                                        // The viewer's own value is compared for every field
                                        // except hgt, whose row shows no highlight.
                                        if ("hgt".equals(field2)) {
                                            otherValueRow = "";
                                        }
                                        detailRows.put(field2, buildDetailRow(label, decodedValue, otherValueRow));
                                    } else {
                                        // Checkbox fields store "1" for yes. The viewer's side is
                                        // "" when the viewer lacks the field, so buildDetailRow
                                        // bolds nothing for it.
                                        String selfText = value.equals("1") ? "yes" : "no";
                                        String otherText = "no";
                                        if (DateeUtils.profileFields.containsKey(field2)) {
                                            if ("1".equals(DateeUtils.profileFields.get(field2))) {
                                                otherText = "yes";
                                            }
                                        } else {
                                            otherText = "";
                                        }
                                        detailRows.put(field2, buildDetailRow(label, selfText, otherText));
                                    }
                                }
                            }
                        }
                        j++;
                    }
                    String rowsHtml = "";
                    // Rows are appended in the order of the required-field list, not in listing
                    // order, and fields the listing lacks are left out.
                    for (String key : fieldMap.keySet()) {
                        if (detailRows.containsKey(key)) {
                            rowsHtml = QueryBuilder.builderOf(rowsHtml).append(detailRows.get(key)).toString();
                        }
                    }
                    String detailHtml2 = detailHtml.append(rowsHtml).toString();
                    TextView detailView = new TextView(getContext());
                    detailView.setId(3265003);
                    RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(-1, -2);
                    detailParams.setMargins(DateeUtils.dpToPx(20.0F), 0, DateeUtils.dpToPx(40.0F), 0);
                    // The detail text is placed below the about text through its view id, and the
                    // button holder below the detail text, so the three stack in order.
                    detailParams.addRule(3, aboutView.getId());
                    detailView.setGravity(19);
                    detailView.setLayoutParams(detailParams);
                    detailView.setTextColor(Color.parseColor("#000000"));
                    detailView.setTextSize(1, 14.0f);
                    detailView.setTypeface(DateeUtils.fontSansSerifLight);
                    detailView.setText(Html.fromHtml(detailHtml2, 0));
                    this.profileDetailsBlock.addView(detailView);
                    RelativeLayout buttonsHolder = new RelativeLayout(getContext());
                    RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(-1, -2);
                    holderParams.addRule(3, detailView.getId());
                    buttonsHolder.setLayoutParams(holderParams);
                    buttonsHolder.setGravity(5);
                    this.profileDetailsBlock.addView(buttonsHolder);
                    Button reportButton = new Button(getContext());
                    RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(-2, DateeUtils.dpToPx(42.0F));
                    reportButton.setId(3265005);
                    btnParams.setMargins(0, DateeUtils.dpToPx(30.0F), DateeUtils.dpToPx(30.0F), DateeUtils.dpToPx(30.0F));
                    reportButton.setLayoutParams(btnParams);
                    reportButton.setPadding(DateeUtils.dpToPx(15.0F), 0, DateeUtils.dpToPx(15.0F), 0);
                    reportButton.setBackgroundResource(R.drawable.btn_ripple_transparent_semidark);
                    reportButton.setText("report profile");
                    reportButton.setTextColor(Color.parseColor("#aaaaaa"));
                    reportButton.setTypeface(DateeUtils.fontSansSerifLight);
                    reportButton.setTextSize(1, 11.0f);
                    reportButton.setAllCaps(false);
                    reportButton.setOnClickListener(new ClickActionListener(this, 0));
                    buttonsHolder.addView(reportButton);
                    this.profileDetailsBlock.setVisibility(View.VISIBLE);
                    this.userDetailsProgressBarBlock.setVisibility(View.GONE);
                } else {
                    this.profileDetailsBlock.removeAllViews();
                    this.profileDetailsBlock.setVisibility(View.GONE);
                    this.userDetailsProgressBarBlock.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Highlights the words of the own profile value inside the other user's value
    public static String buildDetailRow(String label, String value, String userSelfValue) {
        String result;
        if (!label.toLowerCase().equals("location") && !label.toLowerCase().equals("relationship")) {
            HashMap<String, Integer> wordMap = new HashMap<>();
            // Non-letters become single spaces before the split. Words shorter than four letters
            // are skipped unless the value itself is shorter than four characters.
            for (String w : userSelfValue.replaceAll("[^a-zA-Z]", " ").replaceAll("[ ]+", " ").split(" ")) {
                if (w.length() >= 4 || value.length() < 4) {
                    wordMap.put(w, 1);
                }
            }
            String result2 = value;
            for (String w2 : wordMap.keySet()) {
                result2 = result2.replaceAll(QueryBuilder.concat("(?i)", w2), "<font color=\"#3e51a3\"><b>" + w2 + "</b></font>");
            }
            result = result2;
        } else {
            // Location and relationship rows are bolded whole, and only when both values are
            // equal.
            result = value.equals(userSelfValue) ? IntentFactory.concat("<b>", value, "</b>") : value;
        }
        // The row is one HTML paragraph with a grey "label:" and a non-breaking space before the
        // value.
        return "<p><font color=\"#888888\">" + label + ":</font>&nbsp;" + result + "</p>";
    }

    /**
     * Copies the gallery's on-screen rectangle into the scroll view, with inclusive bounds.
     * Example: a gallery at (30, 200) measuring 300 by 400 gives maxX 329 and maxY 599.
     */
    public final void updateScrollBounds() {
        int[] loc = new int[2];
        this.galleryHolder.getLocationOnScreen(loc);
        this.scrollView.minX = loc[0];
        this.scrollView.minY = loc[1];
        this.scrollView.maxX = this.scrollView.minX + this.galleryHolder.getMeasuredWidth() - 1.0f;
        this.scrollView.maxY = this.scrollView.minY + this.galleryHolder.getMeasuredHeight() - 1.0f;
    }

    /**
     * Requests one full listing record for the given user, tagged with that user id. A blank id is
     * ignored, and while listings load or the queue is empty the call retries every 200 ms.
     */
    public final void requestListing(String targetUserId) {
        if ("".equals(targetUserId.trim())) {
            return;
        }
        if (this.listingsLoading || DateeUtils.pendingList == null || DateeUtils.pendingList.size() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new ListingRunnable(this, targetUserId, 1), 200L);
        } else {
            Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "listing_record");
            intent.putExtra("paramStr", "user_id-:!:-" + targetUserId + "\nrequested_by-:!:-hot_or_not_fragment");
            intent.putExtra("requestId", "hot_or_not_fragment".concat(targetUserId));
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Handles dialog results under alertRequestCode, using the "alert:" tags that showAlert sets,
     * and results of the filtering screen under requestSaveProfile.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean filteringChanged = false;
        if (requestCode == DateeUtils.alertRequestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getString("standard_dialog") != null) {
                    String[] parts = bundle.getString("standard_dialog").split("-:-");
                    // Only the first button of the missing-information alert (tag "alert:3", value
                    // "0") opens the own-profile view.
                    if (parts.length == 2 && parts[1].equals("0") && parts[0].equals("alert:3")) {
                        Intent intent = IntentFactory.newIntent("ChangeView", "viewType", "91");
                        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                        return;
                    }
                }
                if (bundle.getString("selected_value") != null) {
                    String[] parts2 = bundle.getString("selected_value").split(":__:");
                    // Report choices under "alert:1" flag the user for a photo or a description,
                    // then show a thanks alert. Any other choice closes with no action.
                    if (parts2.length == 2 && parts2[0].equals("alert:1")) {
                        if (parts2[1].contains("photo")) {
                            flagProfile(0);
                            showAlert(2, "Thank you", "Thank you for reporting this profile. Your help is highly appreciated.", true, false);
                            return;
                        }
                        if (parts2[1].contains("description")) {
                            flagProfile(1);
                            showAlert(2, "Thank you", "Thank you for reporting this profile. Your help is highly appreciated.", true, false);
                            return;
                        }
                        return;
                    }
                }
                if (bundle.getString("embeddedButton") != null) {
                    String[] parts3 = bundle.getString("embeddedButton").split(":__:");
                    // The rating layout's rate button stores type 1 and the current time, so
                    // onSwipe does not prompt again, and then starts an in-app review request
                    // through RatingClient.
                    if (parts3[0].equals("alert:222")) {
                        int action = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, parts3[1]);
                        if (action == R.id.ratingBtnXRate) {
                            DateeUtils.lastRatingType = 1;
                            DateeUtils.lastRatingTime = System.currentTimeMillis();
                            if (getHostActivity() != null) {
                                SettingsStore.saveRatingParameters(getHostActivity());
                            }
                            Context context = getContext();
                            Context appContext = context.getApplicationContext();
                            Context reviewContext = appContext != null ? appContext : context;
                            RatingClient client = new RatingClient(new ContextHolder(reviewContext));
                            TaskHandle state = client.requestFlow();
                            state.addOnCompleteListener(new DispatchAdapter(this, 8, client));
                        }
                    } else if (parts3[0].equals("alert:49")) {
                        int action2 = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, parts3[1]);
                        if (action2 == R.id.btnMyProfile) {
                            Intent intent2 = IntentFactory.newIntent("ChangeView", "viewType", "91");
                            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent2);
                        } else if (action2 == R.id.btnResend) {
                            long currentTimestamp = System.currentTimeMillis() / 1000;
                            // A new validation email is sent at most once every 180 seconds and
                            // only while the email is not validated. The notice alert shows on
                            // every tap.
                            if (currentTimestamp - DateeUtils.lastResendTime > 180 && !DateeUtils.emailValidated) {
                                DateeUtils.lastResendTime = currentTimestamp;
                                Intent intent3 = IntentFactory.newIntent("DateeHttpRequest", "requestType", "resend_validation_email");
                                DateeUtils.requestCounter++;
                                intent3.putExtra("requestId", DateeUtils.requestCounter + "");
                                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent3);
                            }
                            showAlert(8, "", "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Amorly in your Inbox in the next 5 minutes.", true, false);
                        }
                    }
                }
            }
        }
        // Returning from the filtering screen always refreshes the filter badge. The queue is
        // reloaded only when the result carries filteringChanged set to 1.
        if (requestCode == DateeUtils.requestSaveProfile) {
            if (data != null) {
                Bundle bundle2 = data.getExtras();
                if (bundle2 != null && bundle2.containsKey("filteringChanged") && bundle2.getInt("filteringChanged", 0) == 1) {
                    filteringChanged = true;
                }
            }
            updateFilterCounter(true);
            if (filteringChanged) {
                reloadCurrent();
            }
        }
    }

    /**
     * Drops the queue and shows the spinner. It then binds the empty card, hides the photo loader
     * and starts a new fetch from offset 0 after 500 ms.
     */
    public final void reloadCurrent() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        clearListings();
        showState(rootView, 0);
        bindListing(null, true);
        rootView.findViewById(R.id.photoloadingProgressBarHolder).setVisibility(View.GONE);
        DateeUtils.searchStartingPoint = "";
        fetchListingsDelayed(this.requestId, 0, 500);
    }

    /**
     * Binds the head record to the card: name and age, about text, photo page dots, verified
     * badge, like count and highlight border. A full refresh also empties the gallery list and
     * returns the pager to page 0. An empty queue clears the texts.
     */
    public final void bindListing(View rootView, boolean fullRefresh) {
        String fullName;
        if (rootView == null) {
            rootView = getView();
        }
        if (rootView == null) {
            return;
        }
        String userId = getCurrentUserId();
        String currentRecord = getCurrentRecord();
        String numPhotos = (String) DateeUtils.profileFields.getOrDefault("n_gallery_photos", "0");
        this.galleryCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, numPhotos);
        String weeklyRef = "-";
        // Record fields used here: 1 is the birthday in epoch seconds, 2 the hex first name, 8 the
        // verified flag "1", 9 the weekly field and 10 the extra photo count.
        if (!"".equals(userId) && !"".equals(currentRecord)) {
            String[] parts = currentRecord.split("#,#");
            userId = parts[0];
            String birthdayRaw;
            String firstName;
            if (parts.length >= 4) {
                birthdayRaw = parts[1];
                firstName = DateeUtils.hexDecode(parts[2]);
                DateeUtils.hexDecode(parts[3]);
            } else {
                birthdayRaw = "";
                firstName = "";
            }
            this.verifiedPhoto = parts.length >= 9 && "1".equals(parts[8]);
            String[] line;
            if (!DateeUtils.pendingList.isEmpty() && (line = ((String) DateeUtils.pendingList.get(0)).split("#,#")).length >= 11) {
                this.extraPhotoCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, line[10]);
            } else {
                this.extraPhotoCount = 0;
            }
            // Set whenever the record has extra photos or the viewer has no gallery photos, and
            // cleared otherwise.
            this.scrollView.interceptEnabled = this.extraPhotoCount > 0 || this.galleryCount == 0;
            // -1 is not below -1, so the pager is not read. The index is clamped to 0, which puts
            // the first dot on the first page.
            updatePageDots(-1);
            if (parts.length >= 10) {
                weeklyRef = parts[9];
            }
            // Index 0 always shows the hex about text from record field 7, and hides the label
            // when that text is empty.
            bindAboutMe(0);
            long epochSeconds = 0;
            try {
                epochSeconds = Long.parseLong(birthdayRaw);
            } catch (Exception e) {
            }
            String ageStr = "";
            if (Math.abs(epochSeconds) > 1) {
                ageStr = DateeUtils.computeAge(new Date(epochSeconds * 1000));
            }
            String trimmedFullName = firstName.trim();
            if (trimmedFullName.length() > 0 && ageStr.length() > 0) {
                trimmedFullName = trimmedFullName + ", ";
            }
            fullName = trimmedFullName + ageStr;
            if (parts.length >= 7) {
                String coords = parts[6];
                String[] coordParts = coords.split("~");
                if (coordParts.length == 2) {
                    float lat = DateeUtils.parseCoordinate(coordParts[0]);
                    float lon = DateeUtils.parseCoordinate(coordParts[1]);
                    if (Math.abs(lat) > 0.1d) {
                        Math.abs(lon);
                    }
                }
            }
        } else {
            this.verifiedPhoto = false;
            this.extraPhotoCount = 0;
            this.overPhotoAboutMe.setText("");
            this.overPhotoAboutMe.setVisibility(View.GONE);
            fullName = "";
        }
        // A full refresh must run before setVerifiedVisible, because the pager has to be back on
        // page 0 when the badge for page 0 is shown.
        if (fullRefresh) {
            this.galleryReset = false;
            this.galleryInfos.clear();
            this.photoAdapter.notifyDataSetChanged();
            this.expPager.setCurrentItem(0);
            this.expPager.requestLayout();
        }
        if (fullRefresh) {
            setVerifiedVisible(0);
        }
        ((TextView) rootView.findViewById(R.id.nameAge)).setText(fullName);
        // Once the fragment has paused, the location line is left as it was. It otherwise shows
        // record field 3 as light grey HTML.
        if (!this.fragmentStopped) {
            String userId2 = getCurrentUserId();
            String currentRecord2 = getCurrentRecord();
            String about2;
            String[] parts2;
            if (!"".equals(userId2) && !"".equals(currentRecord2) && (parts2 = currentRecord2.split("#,#")).length >= 4) {
                about2 = DateeUtils.hexDecode(parts2[3]);
            } else {
                about2 = "";
            }
            TextView locationView = this.location;
            Spanned spanned = Html.fromHtml(about2, 0);
            Typeface typeface = DateeUtils.fontSansSerifLight;
            int textColor = Color.parseColor("#888888");
            if (locationView != null) {
                locationView.setTypeface(typeface);
                locationView.setTextColor(textColor);
                locationView.setText(spanned);
            }
        }
        this.hotCountText.setText("");
        this.hotCountHolder.setVisibility(View.GONE);
        // Looks up the current user's like count in the shared pending map. The count and its
        // holder are hidden first, so a user with no entry shows nothing from the previous card.
        HashMap hotCounts = DateeUtils.pendingMap;
        if (hotCounts.containsKey(userId)) {
            this.hotCountText.setText((CharSequence) hotCounts.get(userId));
            this.hotCountHolder.setVisibility(View.VISIBLE);
        }
        // Rewind is offered only while recentLikesBuffer holds an earlier record.
        this.rewind.setVisibility(DateeUtils.recentLikesBuffer.size() == 0 ? View.GONE : View.VISIBLE);
        String currentUserId = getCurrentUserId();
        if (!"".equals(currentUserId)) {
            boolean onMyLikes = DateeUtils.likesMap.containsKey(currentUserId);
            boolean recentMutualLike = DateeUtils.pendingReverseLikes.containsKey(currentUserId);
            // Mutual like wins over like, which wins over the weekly field. The default "-" has
            // length 1, so records without field 9 get no highlight.
            this.highlightType = 1;
            if (recentMutualLike) {
                this.highlightType = 6;
            } else if (onMyLikes) {
                this.highlightType = 5;
            } else if (weeklyRef.length() > 1) {
                if (weeklyRef.contains("basic")) {
                    this.highlightType = 2;
                } else if (weeklyRef.contains("gold")) {
                    this.highlightType = 3;
                } else if (weeklyRef.contains("ultimate")) {
                    this.highlightType = 4;
                }
            }
            int stripColor = Color.parseColor("#ffffff");
            int highlightPadding = 16;
            int i = this.highlightType;
            // All three weekly tiers share the gold colour and icon. Likes use a red heart with a
            // smaller bottom margin, and highlight 1 keeps a white stroke.
            if (i == 2 || i == 3 || i == 4) {
                stripColor = Membership.getAccentColor(MembershipLevel.Gold);
                this.highlightCrownLogo.setText("\uf521");
                this.highlightCrownLogo.setTextSize(18.0f);
            } else if (i == 5) {
                stripColor = Color.parseColor("#ff5555");
                this.highlightCrownLogo.setText("\uf004");
                this.highlightCrownLogo.setTextSize(22.0f);
                highlightPadding = 14;
            } else if (i == 6) {
                stripColor = Color.parseColor("#f7979a");
                this.highlightCrownLogo.setText("\ud83d\udc9e");
                this.highlightCrownLogo.setTextSize(22.0f);
                highlightPadding = 14;
            }
            if (this.userCardInner != null) {
                ((GradientDrawable) this.userCardInner.getBackground()).setStroke(DateeUtils.dpToPx(10.0F), stripColor);
            }
            this.highlightCorner.setCardBackgroundColor(stripColor);
            // The corner badge is visible for every highlight except 1.
            this.highlightCorner.setVisibility(this.highlightType != 1 ? 0 : 8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.highlightCrownLogo.getLayoutParams();
            lp.setMargins(DateeUtils.dpToPx(22.0F), 0, 0, DateeUtils.dpToPx(highlightPadding));
            this.highlightCrownLogo.setLayoutParams(lp);
        }
    }

    /**
     * Clears the three pending flags. When showCard is true, it hides the progress bar and fades
     * the gallery from its current alpha to fully visible over 500 ms, cancelling an earlier fade
     * first.
     */
    public final void hideLoader(boolean showCard) {
        this.loaderPending = false;
        this.retryPending = false;
        this.refreshPending = false;
        if (showCard) {
            this.profileProgress.setVisibility(View.INVISIBLE);
            if (this.fadeAnimator != null) {
                this.fadeAnimator.cancel();
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(this.galleryHolder, "alpha", this.galleryHolder.getAlpha(), 1.0f);
            this.fadeAnimator = anim;
            anim.setDuration(500L);
            this.fadeAnimator.setInterpolator(new DecelerateInterpolator());
            this.fadeAnimator.start();
        }
    }

    /**
     * Does nothing beyond clearing loaderPending unless an idle timer exists. reset true also
     * stops the progress animation and fades the card in, which onClick uses on every tap.
     */
    public final void stopTimers(boolean reset) {
        this.loaderPending = false;
        if (this.idleTimer != null) {
            this.idleTimer.cancel();
            if (reset) {
                this.progressAnimator.cancel();
                this.profileProgress.setVisibility(View.INVISIBLE);
            }
            hideLoader(reset);
        }
    }

    /**
     * Sends one request for 100 listings starting at offset, under the current request tag. It
     * waits in 100 ms steps while a load runs or no session id is set, and sends only when offset
     * has reached pendingTotal.
     */
    public final void fetchListings(int offset, String requestId) {
        if (requestId.equals(this.requestId)) {
            if (this.listingsLoading) {
                fetchListingsDelayed(requestId, offset, 100);
            } else if (DateeUtils.sessionId.length() == 0) {
                fetchListingsDelayed(requestId, offset, 100);
            } else if (offset >= DateeUtils.pendingTotal || !requestId.equals(this.requestId)) {
                this.listingsLoading = true;
                long nowSeconds = System.currentTimeMillis() / 1000;
                boolean hasPersistedSearch = "".equals(DateeUtils.searchStartingPoint);
                int resumeOffset = 0;
                // When searchStartingPoint holds "offset:seconds", the offset is clamped between 0
                // and 10000 and is reused only when under a day old. The stored time is then kept,
                // so the day counts from the first saved search.
                if (!hasPersistedSearch) {
                    String[] parts = DateeUtils.searchStartingPoint.split(":");
                    if (parts.length >= 2) {
                        resumeOffset = DateeUtils.parseIntClamped(0, 0, 10000, parts[0]);
                        long promptPosition = DateeUtils.parseLongClamped(parts[1], 0L, 0L, Long.MAX_VALUE);
                        if (nowSeconds - promptPosition < 86400) {
                            nowSeconds = promptPosition;
                        } else {
                            resumeOffset = 0;
                        }
                    }
                }
                // Example: offset 0 and pendingTotal 0, with a saved "200:T" from an hour ago,
                // start at 200 and set pendingTotal to 200, so a restarted session resumes where
                // it stopped.
                if (offset == 0 && DateeUtils.pendingTotal == 0 && resumeOffset > 0) {
                    DateeUtils.pendingTotal = resumeOffset;
                    offset = resumeOffset;
                }
                DateeUtils.searchStartingPoint = offset + ":" + nowSeconds;
                Intent intent = new Intent("WriteDefaults");
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                // A negative offset is stored as given but sent as 0.
                if (offset < 0) {
                    offset = 0;
                }
                // Missing or empty gender fields fall back to "m" for self and "w" for other.
                String genderSelf = "m";
                if (DateeUtils.profileFields.get("gender_self") != null && ((String) DateeUtils.profileFields.get("gender_self")).length() > 0) {
                    genderSelf = (String) DateeUtils.profileFields.get("gender_self");
                }
                String genderOther = "w";
                if (DateeUtils.profileFields.get("gender_other") != null && ((String) DateeUtils.profileFields.get("gender_other")).length() > 0) {
                    genderOther = (String) DateeUtils.profileFields.get("gender_other");
                }
                String appVersion = DateeUtils.getAppVersionName(getContext());
                StringBuilder builder = new StringBuilder("start_position-:!:-");
                builder.append(offset);
                builder.append("\nfetch_n_listings-:!:-100\nrequest_id-:!:-");
                builder.append(requestId);
                builder.append("\ngender_self-:!:-");
                QueryBuilder.appendAll(builder, genderSelf, "\ngender_other-:!:-", genderOther, "\nos-:!:-dr\nvr-:!:-");
                // The filtering text is sent hex-encoded. device_location is written longitude
                // first, then latitude, each with eight decimals.
                String ds4 = builder.append(appVersion).append("\nfiltering-:!:-").append(DateeUtils.hexEncode(DateeUtils.searchFiltering)).append("\n").toString()
                        + "device_location-:!:-"
                        + String.format(Locale.US, "%.8f,%.8f", Double.valueOf(DateeUtils.longitude), Double.valueOf(DateeUtils.latitude)) + "\n";
                Intent httpIntent = new Intent("DateeHttpRequest");
                httpIntent.putExtra("requestType", "dateeMatchesNearby");
                httpIntent.putExtra("paramStr", ds4);
                httpIntent.putExtra("requestId", this.requestId);
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(httpIntent);
            }
        }
    }

    /**
     * Routes every button tap by view id. Each tap first stops the idle timer and fades the card
     * in.
     */
    @Override
    public final void onClick(View view) {
        stopTimers(true);
        if (view.getId() == R.id.sandwichButton) {
            scrollToTop();
            Intent intent = new Intent("SandwichButtonTap");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            return;
        }
        if (view.getId() == R.id.filteringButton) {
            scrollToTop();
            // Filtering opens with a shared-element transition from the filter button. Its result
            // comes back through onActivityResult under requestSaveProfile.
            Intent i = new Intent(getHostActivity(), SearchFiltering.class);
            i.setFlags(603979776);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getHostActivity(), this.filteringButtonHolder, "filteringTransition");
            startActivityForResult(i, DateeUtils.requestSaveProfile, options.toBundle());
            return;
        }
        if (view.getId() == R.id.likes_button) {
            Intent intent2 = new Intent("OpenLikesYou");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent2);
            return;
        }
        if (view.getId() == R.id.btnLeftSwipe) {
            onSwipe(2);
            return;
        }
        if (view.getId() == R.id.btnRightSwipe) {
            onSwipe(1);
            return;
        }
        // Flowers are sent only for a valid record whose id differs from the viewer's own id.
        if (view.getId() == R.id.btnFlowers) {
            String record = getCurrentRecord();
            if (!"".equals(record)) {
                String targetId = record.split("#,#")[0];
                if (getHostActivity() != null && !"".equals(targetId) && !targetId.equals(DateeUtils.userId)) {
                    DateeUtils.startSendFlowers(getHostActivity(), targetId, true, record);
                    return;
                }
            }
            return;
        }
        // Members below Basic are sent to the subscription screen. Members are given the record
        // that was decided last, put back at the head of the queue and bound with a full refresh.
        if (view.getId() == R.id.btnRewind) {
            if (!Membership.hasLevel(MembershipLevel.Basic)) {
                Activity2 rewindActivity = getHostActivity();
                if (rewindActivity != null) {
                    Intent i2 = new Intent(rewindActivity, Subscription_Selector.class);
                    i2.setFlags(603979776);
                    i2.putExtra("SubscriptionClass", 2);
                    i2.putExtra("topTitle", "Don't miss out on perfect matches; rewind with Amorly Basic!");
                    rewindActivity.startActivityForResult(i2, DateeUtils.subscriptionRequestCode);
                    rewindActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
                return;
            }
            String recent = "";
            LimitedQueue buffer = DateeUtils.recentLikesBuffer;
            if (buffer.size() > 0) {
                recent = (String) buffer.pollLast();
            }
            if (!"".equals(recent)) {
                ArrayList likeUsersQueue = DateeUtils.pendingList;
                likeUsersQueue.add(0, recent);
                bindListing((View) null, true);
                return;
            }
            return;
        }
        if (view.getId() == R.id.btn_messages) {
            Intent intent3 = new Intent("OpenMessages");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent3);
            return;
        }
        if (view.getId() == R.id.btn_share) {
            Context launchCtx = getHostActivity();
            if (launchCtx != null) {
                String url = "https://amorly.example/x9" + getCurrentUserId();
                // The caller's package name and activity are added under both the androidx and the
                // support key names, so a receiver that reads either set can find them.
                Intent intent4 = new Intent().setAction("android.intent.action.SEND");
                intent4.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", launchCtx.getPackageName());
                intent4.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", launchCtx.getPackageName());
                intent4.addFlags(524288);
                Context callerCtx = launchCtx;
                Activity act = null;
                // Walks base contexts until an Activity is found. A context that is not a
                // ContextWrapper ends the search and leaves act null.
                while (true) {
                    if (!(callerCtx instanceof ContextWrapper)) {
                        break;
                    }
                    if (callerCtx instanceof Activity) {
                        act = (Activity) callerCtx;
                        break;
                    }
                    callerCtx = ((ContextWrapper) callerCtx).getBaseContext();
                }
                if (act != null) {
                    ComponentName cn = act.getComponentName();
                    intent4.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", cn);
                    intent4.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", cn);
                }
                intent4.setType("text/plain");
                intent4.putExtra("android.intent.extra.TEXT",
                        (CharSequence) ("Say hi to " + getCurrentFirstName() + " on Amorly, the top-rated dating app!\n\n" + url));
                intent4.putExtra("android.intent.extra.SUBJECT", "Amorly");
                intent4.setAction("android.intent.action.SEND");
                intent4.removeExtra("android.intent.extra.STREAM");
                intent4.setClipData(null);
                intent4.setFlags(intent4.getFlags() & (-2));
                Intent i3 = Intent.createChooser(intent4, "Amorly");
                // The chooser starts only when some activity can handle it, so a device with no
                // share target ignores the tap.
                if (i3.resolveActivity(launchCtx.getPackageManager()) != null) {
                    startActivity(i3);
                    return;
                }
                return;
            }
            return;
        }
        // Works as a toggle: when scrolled, it goes back to the top, and at the top it scrolls
        // down by one view height to show the details.
        if (view.getId() == R.id.btn_open_profile) {
            if (this.scrollView.getScrollY() > 0) {
                scrollToTop();
                return;
            } else if (this.scrollView != null) {
                int height = this.scrollView.getHeight();
                this.scrollView.smoothScrollTo(0, height);
                return;
            } else {
                return;
            }
        }
        // Messaging requires the four basic profile fields. Otherwise hasRequiredProfileFields
        // shows the missing-information alert and the tap ends there.
        if (view.getId() != R.id.btn_message || !hasRequiredProfileFields()) {
            return;
        }
        // An unvalidated email triggers a new validation check and the email alert (tag 49). The
        // viewer also needs a valid location, or a GPS request is broadcast instead.
        if (!DateeUtils.emailValidated) {
            Intent intent5 = IntentFactory.newIntent("DateeHttpRequest", "requestType", "check_email_validated");
            DateeUtils.requestCounter++;
            intent5.putExtra("requestId", DateeUtils.requestCounter + "");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent5);
            showAlertWithLayout(49, R.layout.email_validation_alert);
            return;
        }
        if (!DateeUtils.hasValidLocation()) {
            Intent intent6 = new Intent("RequestGPSLocation");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent6);
            return;
        }
        // gps_position_available is "1" only when record field 6 is "a~b" and both values have a
        // magnitude above 0.1. Example: "0.05~13.4" gives "0".
        boolean hasGpsPosition = true;
        String currentRecord = getCurrentRecord();
        String firstName2 = "";
        String coordsStr;
        if (!"".equals(currentRecord)) {
            String[] parts = currentRecord.split("#,#");
            if (parts.length >= 4) {
                firstName2 = DateeUtils.hexDecode(parts[2]);
                coordsStr = DateeUtils.hexDecode(parts[3]);
            } else {
                coordsStr = "";
            }
            if (parts.length >= 7) {
                String coords = parts[6];
                String[] coordParts = coords.split("~");
                if (coordParts.length == 2) {
                    float lat = DateeUtils.parseCoordinate(coordParts[0]);
                    float lon = DateeUtils.parseCoordinate(coordParts[1]);
                    if (!(Math.abs(lat) > 0.1d) || !(Math.abs(lon) > 0.1d)) {
                        hasGpsPosition = false;
                    }
                } else {
                    hasGpsPosition = false;
                }
            } else {
                hasGpsPosition = false;
            }
        } else {
            hasGpsPosition = false;
            coordsStr = "";
        }
        Intent intent7 = new Intent("OpenMessagingInterface");
        intent7.putExtra("dateeRecord", currentRecord);
        intent7.putExtra("user_first_name", firstName2);
        intent7.putExtra("user_location", coordsStr);
        intent7.putExtra("gps_position_available", hasGpsPosition ? "1" : "0");
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent7);
    }

    /**
     * Checks that gender_self, gender_other, first_name and birthday are all present and
     * non-empty. The missing-information alert shows at most once per call, whatever the number of
     * gaps.
     */
    public final boolean hasRequiredProfileFields() {
        boolean ready = true;
        String[] required = {"gender_self", "gender_other", "first_name", "birthday"};
        int i = 0;
        while (true) {
            if (i >= 4) {
                break;
            }
            String key = required[i];
            if (!DateeUtils.profileFields.containsKey(key) || ((String) DateeUtils.profileFields.get(key)).length() == 0) {
                ready = false;
            }
            i++;
        }
        if (!ready) {
            showAlert(3, "Missing information", "Please enter your first name, birthday, and gender preferences in your profile, so others would know a bit about the person they are communicating with.", true, false);
        }
        return ready;
    }

    /**
     * Empties the shared queue and like-count map, resets the server offset and turns sync off, so
     * onSwipe does not fetch until sync is turned on again.
     */
    public final void clearListings() {
        DateeUtils.syncEnabled = false;
        DateeUtils.pendingList.clear();
        DateeUtils.pendingMap.clear();
        DateeUtils.pendingTotal = 0;
        String numPhotos = (String) DateeUtils.profileFields.getOrDefault("n_gallery_photos", "0");
        this.galleryCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, numPhotos);
    }

    /**
     * Posts fetchListings on the main thread after ms milliseconds. The request tag is carried
     * along, so a later tag change cancels the loop.
     */
    public final void fetchListingsDelayed(String requestId, int position, int ms) {
        Handler handler = new Handler(Looper.getMainLooper());
        DelayedFetchRunnable runnable = new DelayedFetchRunnable(this, position, requestId, 4);
        handler.postDelayed(runnable, ms);
    }

    /**
     * Shows the number of non-blank lines in searchFiltering on the filter badge. Example:
     * "a\n\nb" counts 2. A hide request is skipped when the badge is already gone, and a count of
     * 0 always hides it.
     */
    public final void updateFilterCounter(boolean visible) {
        int filterCount;
        if (!visible && this.filterCounterBlock.getVisibility() == 8) {
            return;
        }
        if (!visible || "".equals(DateeUtils.searchFiltering)) {
            filterCount = 0;
        } else {
            filterCount = 0;
            String[] lines = DateeUtils.searchFiltering.split("\n");
            for (String line : lines) {
                if (!"".equals(line.trim())) {
                    filterCount++;
                }
            }
        }
        if (filterCount < 1) {
            visible = false;
        }
        this.filterCounterBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            this.filterCounterNumber.setText("" + filterCount);
            this.filterCounterNumber.requestLayout();
        }
    }

    /**
     * Follows the card's scroll view. The first scroll down on a card asks for the shown user's
     * full details once (detailMode 2 until the reply sets 3), then the card morphs by the offset.
     */
    public final void onScrollChanged(int scrollY) {
        String userId = getCurrentUserId();
        if (this.detailMode == 1 && scrollY > 0 && !"".equals(userId)) {
            this.detailMode = 2;
            Intent intent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "full_userinfo");
            intent.putExtra("paramStr", "user_id-:!:-" + userId + "\nrequested_by-:!:-hot_or_not_fragment");
            intent.putExtra("requestId", "hot_or_not_fragment" + userId);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
        applyScrollProgress(scrollY);
    }

    /**
     * A subscription check has finished: the badge and, on a shown card, the Gold-dependent
     * buttons are drawn again.
     */
    public final void onSubscriptionChecked() {
        updateMembershipBadge();
        if (this.scrollView != null && this.scrollView.getVisibility() == View.VISIBLE) {
            showState(null, 2);
        }
    }

    // Morphs the card into the details view as the user scrolls down (fully at 62 px)
    public final void applyScrollProgress(double progress) {
        // Example: a 31 px scroll gives 0.5. The corner radius becomes 6 dp and the side margins
        // 15 dp, the top-button text grey 127, and their underlay alpha 31.
        this.scrollProgress = (float) (progress / 62.0d);
        if (this.scrollProgress > 1.0f) {
            this.scrollProgress = 1.0f;
        }
        float complementProgress = 1.0f - this.scrollProgress;
        float radius = DateeUtils.dpToPx(complementProgress * 12.0f);
        this.photoOverlay.setRadius(radius);
        this.galleryHolder.setRadius(radius);
        RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) this.galleryHolder.getLayoutParams();
        int sidePadding = DateeUtils.dpToPx(complementProgress * 30.0f);
        int topPadding = DateeUtils.dpToPx(68.0f) + DateeUtils.unreadCount;
        galleryParams.setMargins(sidePadding, topPadding, sidePadding, 0);
        // The gallery height is the screen height minus the top inset, visibleCount, 68 dp of top
        // bar and 250 dp left for the lower blocks. It does not change with the scroll.
        galleryParams.height = DateeUtils.screenHeight - DateeUtils.unreadCount - DateeUtils.visibleCount
                - DateeUtils.dpToPx(68.0f) - DateeUtils.dpToPx(250.0f);
        this.galleryHolder.setLayoutParams(galleryParams);
        int colorComponent = (int) (this.scrollProgress * 255.0f);
        this.sandwichButton.setTextColor(Color.argb(255, colorComponent, colorComponent, colorComponent));
        this.filteringButton.setTextColor(Color.argb(255, colorComponent, colorComponent, colorComponent));
        this.underSandwichButton.setBackgroundColor(Color.argb(colorComponent / 4, 0, 0, 0));
        this.underFilteringButton.setBackgroundColor(Color.argb(colorComponent / 4, 0, 0, 0));
        this.topBar.setAlpha(complementProgress);
        this.hotCountHolder.setAlpha(complementProgress);
        this.middleButtonsBlock.setAlpha(complementProgress);
        // Above 0.99, the swipe, rewind and flower buttons are disabled, so a tap in the details
        // view cannot decide a card.
        if (this.scrollProgress > 0.99d) {
            this.leftSwipe.setEnabled(false);
            this.rightSwipe.setEnabled(false);
            this.rewind.setEnabled(false);
            this.flowers.setEnabled(false);
        } else {
            this.leftSwipe.setEnabled(true);
            this.rightSwipe.setEnabled(true);
            this.rewind.setEnabled(true);
            this.flowers.setEnabled(true);
        }
        // The name label rises by up to 20 dp and widens from 105 dp to 10 dp side margins as it
        // turns into the details header. At 0.5 the margins are 57.5 dp.
        int nameLocationTop = DateeUtils.dpToPx(-186.0f - (this.scrollProgress * 20.0f));
        int nameLocationSide = DateeUtils.dpToPx(105.0f - (this.scrollProgress * 95.0f));
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) this.bottomLabelHolder.getLayoutParams();
        bottomParams.height = DateeUtils.dpToPx((this.scrollProgress * 30.0f) + 60.0f);
        bottomParams.setMargins(nameLocationSide, nameLocationTop, nameLocationSide, 0);
        this.bottomLabelHolder.setLayoutParams(bottomParams);
        this.profileDetailsBlockHolder.setAlpha(this.scrollProgress);
        this.userDetailsProgressBarBlock.setAlpha(this.scrollProgress);
        // Near 1, both cards switch to fixed grey and white. Below that they are white with alpha
        // equal to the progress.
        this.nameLocationHolder.setCardBackgroundColor(this.scrollProgress > 0.99f ? Color.parseColor("#cccccc") : Color.argb(this.scrollProgress, 1.0f, 1.0f, 1.0f));
        this.labelNameLocationInner.setCardBackgroundColor(this.scrollProgress > 0.99f ? Color.parseColor("#ffffff") : Color.argb(this.scrollProgress, 1.0f, 1.0f, 1.0f));
        this.profileDetailsBlockHolder.setBackgroundColor(Color.parseColor(this.scrollProgress > 0.99f ? "#cccccc" : "#ffffff"));
        this.location.setAlpha(this.scrollProgress);
        int horizontalPadding = (int) (this.scrollProgress * DateeUtils.dpToPx(11.0f));
        this.bottomButtonsBlockHolder.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        this.bgBottom.setAlpha(Math.max(complementProgress, 0.8f));
        this.bgLine.setAlpha(complementProgress);
        this.messageButtonRoundUnderlayer.setAlpha(complementProgress);
        this.messageButtonRoundUnderlayerBottom.setAlpha(complementProgress);
        this.messagesTitle.setAlpha(complementProgress);
        this.openProfileTitle.setAlpha(complementProgress);
        this.shareTitle.setAlpha(complementProgress);
        this.likesTitle.setAlpha(complementProgress);
        this.messageTitle.setAlpha(complementProgress);
        this.overPhotoAboutMe.setAlpha(complementProgress);
        this.photoCounterHolder.setAlpha(complementProgress);
        // The filter badge is shown only in the first half of the morph, below about 31 px of
        // scroll.
        updateFilterCounter(complementProgress > 0.5f);
    }

    /**
     * Scrolls back to both zero offsets. It does nothing before setUpPager has set the scroll
     * view.
     */
    public final void scrollToTop() {
        if (this.scrollView != null) {
            this.scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The verified badge shows only on page 0, and only when the current record sets the verified
     * flag.
     */
    public final void setVerifiedVisible(int dataType) {
        boolean visible = dataType == 0 && this.verifiedPhoto;
        this.photoVerifiedHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the about-me label over the photo for the given page. Page 0 uses record field 7, later
     * pages use the gallery entry for page minus one, and missing data hides the label.
     */
    public final void bindAboutMe(int dataType) {
        String aboutMe = "";
        int adjustedPosition = dataType - 1;
        if (dataType == 0) {
            if (!DateeUtils.pendingList.isEmpty()) {
                String[] parts = ((String) DateeUtils.pendingList.get(0)).split("#,#");
                if (parts.length >= 8) {
                    aboutMe = DateeUtils.hexDecode(parts[7]).trim();
                }
            }
        } else if ((dataType > 1 || this.galleryCount > 0) && adjustedPosition >= 0) {
            if (adjustedPosition < this.galleryInfos.size()) {
                String[] fields = ((String) this.galleryInfos.get(adjustedPosition)).split("\t");
                String encoded = fields.length > 2 ? fields[2] : "";
                aboutMe = DateeUtils.hexDecode(encoded);
            }
        }
        this.overPhotoAboutMe.setText(aboutMe);
        this.overPhotoAboutMe.setVisibility(aboutMe.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // State 0 shows the progress view, 1 the "no matches" view, 2 the profile card
    public final void showState(View rootView, int visibleState) {
        // A null view falls back to the fragment's view, and the method does nothing before one
        // exists. Each block is looked up on each call, so missing ids are skipped.
        if (rootView == null) {
            rootView = getView();
        }
        if (rootView == null) {
            return;
        }
        RelativeLayout progressBlock = (RelativeLayout) rootView.findViewById(R.id.progressBarHolder);
        if (progressBlock != null) {
            progressBlock.setVisibility(visibleState == 0 ? View.VISIBLE : View.GONE);
        }
        if (this.filteringButtonHolder != null && this.usaOnlyButtonHolder != null) {
            if (visibleState != 2) {
                this.filteringButtonHolder.setVisibility(View.GONE);
                this.usaOnlyButtonHolder.setVisibility(View.GONE);
            } else {
                // In the card state, the filtering button shows for Gold members or when the
                // location check passes. Everyone else sees the other button in its place.
                boolean inAllowedRegion = DateeUtils.hasValidLocation() && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);
                if (!Membership.hasLevel(MembershipLevel.Gold) && !inAllowedRegion) {
                    this.usaOnlyButtonHolder.setVisibility(View.VISIBLE);
                    this.filteringButtonHolder.setVisibility(View.GONE);
                } else {
                    this.filteringButtonHolder.setVisibility(View.VISIBLE);
                    this.usaOnlyButtonHolder.setVisibility(View.GONE);
                }
            }
        }
        updateMembershipBadge();
        RelativeLayout errorBlock = (RelativeLayout) rootView.findViewById(R.id.noMatchingListingsHolder);
        if (errorBlock != null) {
            errorBlock.setVisibility(visibleState == 1 ? View.VISIBLE : View.GONE);
        }
        if (this.scrollView != null) {
            this.scrollView.setVisibility(visibleState == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        RelativeLayout buttonsBlock = (RelativeLayout) rootView.findViewById(R.id.bottomButtonsBlock);
        if (buttonsBlock != null) {
            buttonsBlock.setVisibility(visibleState == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        RelativeLayout topButtonsBlock = (RelativeLayout) rootView.findViewById(R.id.middleButtonsBlock);
        if (topButtonsBlock != null) {
            topButtonsBlock.setVisibility(visibleState == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        // userCardBlock is read without a null check, so this needs onCreateView to have run.
        // Hidden states use INVISIBLE here and keep the layout space.
        this.userCardBlock.setVisibility(visibleState == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Calls from other threads are posted to the UI thread. With no membership the badge is
     * hidden; otherwise the crown and label take the level's colour and its lowercase name.
     */
    public final void updateMembershipBadge() {
        if (!DateeUtils.isMainThread()) {
            getHostActivity().runOnUiThread(new StepRunnable(this, 4));
            return;
        }
        MembershipLevel subClass = Membership.currentLevel();
        if (subClass == MembershipLevel.NONE) {
            this.subscriptionStatusBlock.setVisibility(View.GONE);
            return;
        }
        int subColor = Membership.getAccentColor(subClass);
        String subName = Membership.getLevelName(subClass);
        this.subscriptionStatusBlock.setVisibility(View.VISIBLE);
        this.topCrownLogo.setTextColor(subColor);
        this.goldLabel.setTextColor(subColor);
        this.goldLabel.setText(subName.toLowerCase(Locale.ROOT));
    }
}
