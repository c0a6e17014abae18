/*
 * The main hub screen of the app. It hosts a sliding side menu over a fragment container, turns
 * menu taps, dialog answers and activity results into screen changes, and tracks GPS location. All
 * network work is requested by sending local "DateeHttpRequest" broadcasts that carry a
 * requestType, an optional paramStr and a requestId taken from DateeUtils.requestCounter. Shared
 * state lives in static DateeUtils fields, which these methods read and reset. onCreate registers
 * the broadcast receiver and starts the first fetches, and each onResumeFragments starts worker
 * threads and calls runPeriodicSync, which sends batched likes, skips and fan decisions at most
 * every few minutes. The static helpers parse server text replies back into those DateeUtils maps
 * and lists.
 */
package datee.mobi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.a;
import com.google.firebase.messaging.FirebaseMessaging;

import datee.mobi.common.MyProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.SessionHelper;
import androidx.core.content.ContextCompat;
import unnamed.TokenListener;
import unnamed.TimedEntry;
import app.datee.core.AccountDialogFragment;
import unnamed.StringUtils;
import unnamed.MembershipLevel;
import unnamed.SettingsAlertDialogFragment;
import unnamed.BaseDialogFragment;
import app.datee.core.SettingsStore;
import unnamed.DateeUtils;
import unnamed.Membership;
import unnamed.ScreenFragment;
import unnamed.FragmentManagerCompat;
import unnamed.DateeBroadcastReceiver;
import unnamed.PageTask;
import unnamed.DispatchAdapter;
import unnamed.NotificationSettingsDialog;
import app.datee.core.DialogResultListener;
import unnamed.SyncTask;
import app.datee.core.DeleteAccountDialog;
import unnamed.AdConfig;
import unnamed.FetchOthersTask;
import unnamed.AdWrapper;
import unnamed.QueryBuilder;
import unnamed.RatingRequester;
import unnamed.AdCallback;
import unnamed.GlideCallback;
import unnamed.DelayedTask;
import unnamed.InterstitialLoader;
import unnamed.TransactionHelper;
import unnamed.FadeListener;
import unnamed.BaseFragment;
import unnamed.CurrentlyOnlineFragment;
import unnamed.UpdateTask;
import unnamed.HotOrNotFragment;
import unnamed.Activity2;
import unnamed.ContextHolder;
import unnamed.PhotoRequestBuilder;
import unnamed.LocalBroadcaster;
import unnamed.PeopleListFragment;
import unnamed.HeightPickerDialog;
import unnamed.IntentFactory;
import unnamed.LikesYouFragment;

public class FrontPage extends Activity2 implements DialogResultListener, View.OnClickListener, LocationListener {

        /**
         * State value for periodicRunnable's DelayedTask. The other DelayedTasks in this class are
         * built with 1, 2 and 3.
         */
        public static final int DEFAULT_STATE = 0;
        /**
         * Channel id given low importance in onCreate. messageChannelId below gets default
         * importance.
         */
        public final String mainChannelId = "Datee Main Notification Channel";
        public final String messageChannelId = "Datee New Message Notification Channel";
        /**
         * These three views are looked up in onCreate. updateSubscriptionBadge and
         * loadProfilePhoto dereference them, so neither may run before onCreate has assigned them.
         */
        public TextView subscriptionTitleView;
        public TextView noPhotoLogoView;
        public TextView crownSymbolView;
        public final int notificationRequestCode = 1000011;
        /**
         * requestId of the latest session check started by runPeriodicSync. It stays empty until
         * the first such check.
         */
        public String lastRequestId = "";
        /**
         * Created in onCreate only when still null, so a value assigned earlier is kept.
         */
        public LocalBroadcaster broadcastHelper = null;
        public SessionHelper sessionHelper = null;

        public long lastUpdateTime = -1;

        /**
         * Side menu state. Only toggleSideMenu changes it, and onKeyUp reads it to close the menu
         * instead of asking to exit.
         */
        public boolean menuOpen = false;

        /**
         * Bound to the thread that builds the activity. onCreate posts periodicRunnable to it.
         */
        public final Handler mainHandler = new Handler();
        public final DelayedTask periodicRunnable = new DelayedTask(this, DEFAULT_STATE);

        /**
         * Non-null only while this activity may be registered for GPS updates. requestLocation
         * sets it, and onLocationChanged, onProviderDisabled and onDestroy unregister and null it,
         * so a non-null value always has a matching removeUpdates somewhere.
         */
        public LocationManager locationManager = null;

        /**
         * Makes the first onResumeFragments show the matches page exactly once. runPeriodicSync
         * and processPendingAction also wait for it before doing any work.
         */
        public boolean homeShown = false;
        /**
         * Page code of the last showFragment call, except 91. Codes: 1 matches, 3 messages, 5
         * blocked users, 7 settings dialog, 8 global chat, 10 how-to, 11 chatting now, 12 popular
         * today, 13 likes you, 14 my gallery, 15 photo feed. Code 2 is redirected to 13.
         */
        public int currentPage = 1;


        /**
         * Set once in onDestroy and never cleared.
         */
        public boolean destroyed = false;

        /**
         * The HotOrNotFragment currently in the container, or null. replaceFragment keeps it in
         * step with every fragment swap. onActivityResult and processPendingAction cast it to
         * HotOrNotFragment without checking.
         */
        public BaseFragment currentHotOrNotFragment = null;
        /**
         * True between onResumeFragments and onPause. loadInterstitialAd keeps retrying until it
         * becomes true.
         */
        public boolean isResumed = false;
        /**
         * Compared in onDialogResult's code-16 branch against DateeUtils.colorPrimaryId, which
         * selects pausing, and DateeUtils.colorSecondaryId, which selects account deletion.
         */
        public int pendingAlertCode = -1;


        public RelativeLayout fragmentContainer = null;
        /**
         * Registered with the action filter in onCreate and unregistered in onDestroy. These two
         * calls must stay paired.
         */
        public final DateeBroadcastReceiver broadcastReceiver = new DateeBroadcastReceiver(5, this);
        /**
         * The layout that toggleSideMenu slides sideways to reveal the menu under it.
         */
        public RelativeLayout mainPageLayout = null;
        /**
         * Sent as refreshProfiles "1" or "0" to the next HotOrNotFragment and cleared right after.
         * Only the first matches page after start, or after a -1 result from the profile screen,
         * asks for a refresh.
         */
        public boolean refreshProfilesFlag = true;

        /**
         * Builds the screen, wires the menu, registers for local broadcasts, starts the first
         * server requests, creates the two notification channels and posts the periodic runnable.
         * The order matters: views must exist before the badge and photo helpers use them, and the
         * receiver must be registered before requests go out.
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                this.setContentView(R.layout.front_page);
                DateeUtils.canSync = true;

                // Spacer heights are copied as they are from DateeUtils.visibleCount and
                // DateeUtils.unreadCount. Both are set outside this class.
                this.findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
                this.findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);
                this.findViewById(R.id.topCutoutBlock_underLayer).getLayoutParams().height = DateeUtils.unreadCount;

                DateeUtils.hideSystemUi(this);

                // toggleSideMenu does nothing while mainPageLayout is null, so this lookup must
                // come before any menu toggle.
                this.mainPageLayout = this.findViewById(R.id.mainPage);

                this.fragmentContainer = this.findViewById(R.id.fragmentContainer);

                // Every menu button shares this activity as its click listener. onClick tells them
                // apart by view id.
                this.findViewById(R.id.overlayer_button).setOnClickListener(this);
                this.findViewById(R.id.underbutton_hotornot).setOnClickListener(this);
                this.findViewById(R.id.underbutton_messageboard).setOnClickListener(this);
                this.findViewById(R.id.underbutton_contacts).setOnClickListener(this);
                this.findViewById(R.id.underbutton_myprofile).setOnClickListener(this);
                this.findViewById(R.id.underbutton_settings).setOnClickListener(this);
                this.findViewById(R.id.underbutton_howto).setOnClickListener(this);
                this.findViewById(R.id.underbutton_logout).setOnClickListener(this);
                this.findViewById(R.id.underbutton_pause).setOnClickListener(this);
                this.findViewById(R.id.underbutton_blockedlist).setOnClickListener(this);
                this.findViewById(R.id.underbutton_currentlyonline).setOnClickListener(this);
                this.findViewById(R.id.underbutton_topToday).setOnClickListener(this);
                this.findViewById(R.id.underbutton_myGallery).setOnClickListener(this);
                this.findViewById(R.id.underbutton_sharetheapp).setOnClickListener(this);
                this.findViewById(R.id.underbutton_photofeed).setOnClickListener(this);


                ((TextView)findViewById(R.id.btnLogo14)).setTypeface(DateeUtils.fontFiveSolid);
                ((TextView)findViewById(R.id.btnLogo2a)).setTypeface(DateeUtils.fontFiveSolid);

                ((TextView)findViewById(R.id.btnLogo15)).setTypeface(DateeUtils.fontMaterialRound);

                ((TextView)findViewById(R.id.btnLogo10)).setTypeface(DateeUtils.fontMaterialOutlined);

                // Both views are kept in fields because later methods change their visibility and
                // colour.
                noPhotoLogoView = findViewById(R.id.noPhotoLogo); noPhotoLogoView.setTypeface(DateeUtils.fontFiveSolid);

                crownSymbolView = findViewById(R.id.underlayerCrownSymbol); crownSymbolView.setTypeface(DateeUtils.fontFiveSolid);
                subscriptionTitleView = findViewById(R.id.underlayerSubscriptionTitle);

                // Attaches a TokenListener built with 21 to this messaging call chain. runPeriodicSync
                // later attaches one built with 20.
                FirebaseMessaging.c().e()
                        .a(new TokenListener(21));

                // Lists every local action the receiver handles. A new action must be added here
                // as well, or its broadcasts never reach this activity.
                IntentFilter broadcastIntentFilter = new IntentFilter();
                broadcastIntentFilter.addAction("DateeServiceResponse");
                broadcastIntentFilter.addAction("WriteDefaults");
                broadcastIntentFilter.addAction("FailedAutoLogin");
                broadcastIntentFilter.addAction("ServerFetchProfileInfo");
                broadcastIntentFilter.addAction("ReadServerOthers");
                broadcastIntentFilter.addAction("OpenMessagingInterface");
                broadcastIntentFilter.addAction("OfferUltimateSubscriptionForMessaging");
                broadcastIntentFilter.addAction("OpenNotificationSettings");
                broadcastIntentFilter.addAction("OpenGeneralSettings");
                broadcastIntentFilter.addAction("OpenDeleteAccountSettings");
                broadcastIntentFilter.addAction("OpenMyProfile");
                broadcastIntentFilter.addAction("OpenSubscriptionDetails");
                broadcastIntentFilter.addAction("MessageReceived");
                broadcastIntentFilter.addAction("LikeReceived");
                broadcastIntentFilter.addAction("FlagReceived");
                broadcastIntentFilter.addAction("PushMatchReceived");
                broadcastIntentFilter.addAction("CreateNewOtherAndAddToContacts");
                broadcastIntentFilter.addAction("BlockUser");
                broadcastIntentFilter.addAction("ChangeView");
                broadcastIntentFilter.addAction("FetchNewMessageFlags");
                broadcastIntentFilter.addAction("FAQ");
                broadcastIntentFilter.addAction("MainScreenAlert");
                broadcastIntentFilter.addAction("SandwichButtonTap");
                broadcastIntentFilter.addAction("RequestGPSLocation");
                broadcastIntentFilter.addAction("OpenMessages");
                broadcastIntentFilter.addAction("NonButtonAlertCancel");
                broadcastIntentFilter.addAction("ShowInterstitialAd");
                broadcastIntentFilter.addAction("SubscriptionCheckedWithDatee");
                broadcastIntentFilter.addAction("FrameTopBarButtonTapped");
                broadcastIntentFilter.addAction("SubscriptionsCheck");
                broadcastIntentFilter.addAction("OpenLikesYou");
                broadcastIntentFilter.addAction("ExternalDataReceived");
                broadcastIntentFilter.addAction("ExternalDataReceived");
                broadcastIntentFilter.addAction("FetchLikesInfo");
                broadcastIntentFilter.addAction("OverLikesLimit");
                broadcastIntentFilter.addAction("RecheckNewMessages");
                broadcastIntentFilter.addAction("refreshContacts");

                // Registering before the first requests are broadcast lets any reply that comes
                // back as one of the actions above reach the receiver.
                LocalBroadcaster.getInstance(this).registerReceiver(this.broadcastReceiver, broadcastIntentFilter);
                // Asks for the own profile, then for new messages. checkNewMessages also asks for
                // likes info once a session exists.
                this.fetchProfileInfo();
                this.checkNewMessages();

                if (this.broadcastHelper == null) {
                        this.broadcastHelper = LocalBroadcaster.getInstance(this);
                }

                // isResumed is still false during onCreate, so this call normally re-posts itself
                // every 100 ms until the activity has resumed.
                this.loadInterstitialAd();

                // Needs crownSymbolView and subscriptionTitleView, which were looked up above.
                this.updateSubscriptionBadge();

                // Needs noPhotoLogoView, which was looked up above. It does nothing while
                // DateeUtils.userId is empty.
                this.loadProfilePhoto();

                // Re-creating channels with the same ids on every onCreate is allowed: the
                // platform keeps an existing channel and only updates its name and description.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                // Both channels share a display name and description and differ only in
                // importance.
                NotificationChannel messageChannel = new NotificationChannel(this.messageChannelId, "Datee Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                messageChannel.setDescription("Notifications for Datee messages from other users.");
                notificationManager.createNotificationChannel(messageChannel);
                NotificationChannel quietChannel = new NotificationChannel(this.mainChannelId, "Datee Notifications", NotificationManager.IMPORTANCE_LOW);
                quietChannel.setDescription("Notifications for Datee messages from other users.");
                notificationManager.createNotificationChannel(quietChannel);

                // A zero delay still runs the runnable on a later pass of the handler's loop,
                // after onCreate has returned.
                this.mainHandler.postDelayed(this.periodicRunnable, 0);
        }

        /**
         * Marks the activity destroyed, stops GPS updates so the location service no longer holds
         * this listener, and unregisters the broadcast receiver before the superclass teardown.
         */
        @Override
        public final void onDestroy() {
                this.destroyed = true;
                if (this.locationManager != null) {
                        this.locationManager.removeUpdates(this);
                        this.locationManager = null;
                }
                LocalBroadcaster.getInstance(this).unregisterReceiver(this.broadcastReceiver);
                super.onDestroy();
        }

        /**
         * Handles returns from the profile, subscription and new-match screens, identified by
         * their DateeUtils request codes.
         */
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
                super.onActivityResult(requestCode, resultCode, resultIntent);
                // requestLogin is the code used when showFragment(91) opens MyProfile. On return
                // the photo is reloaded and pages 1, 11 and 12 are rebuilt so they show the edited
                // profile. Other pages are left as they are.
                if (requestCode == DateeUtils.requestLogin) {
                        // Both -1 and 0 reload the photo, but only -1 makes the next matches
                        // fragment refresh its profiles.
                        if (resultCode == -1 || resultCode == 0) {
                                if (resultCode == -1) {
                                        this.refreshProfilesFlag = true;
                                }
                                this.loadProfilePhoto();
                                if (this.currentPage == 1) {
                                        showFragment(1);
                                        return;
                                } else if (this.currentPage == 11) {
                                        showFragment(11);
                                        return;
                                } else if (this.currentPage == 12) {
                                        showFragment(12);
                                        return;
                                }

                        }
                } else if (requestCode == DateeUtils.subscriptionRequestCode) {
                        // Extras are read only when a result intent came back. A null intent skips
                        // the filter update.
                        Bundle extras = resultIntent != null ? resultIntent.getExtras() : null;
                        if (extras != null && "1".equals(extras.getString("us_matches_requested"))) {
                                BaseFragment baseFragment = this.currentHotOrNotFragment;
                                if (baseFragment != null) {
                                        HotOrNotFragment hotOrNotFragment = (HotOrNotFragment) baseFragment;
                                        // The filter is rewritten only for Gold members while a
                                        // matches fragment is showing.
                                        if (Membership.hasLevel(MembershipLevel.Gold)) {
                                                // Replace any previous US filter with an enabled one
                                                ArrayList<String> newFiltered = new ArrayList<>();
                                                // searchFiltering holds newline-separated entries.
                                                // Every entry containing "usa" is dropped, the rest
                                                // are trimmed and blank ones skipped, then
                                                // "usa-:!:-1" is appended. For example,
                                                // "age-:!:-25\nusa-:!:-0" becomes the list
                                                // ["age-:!:-25", "usa-:!:-1"] before joining.
                                                if (!"".equals(DateeUtils.searchFiltering)) {
                                                        String[] split = DateeUtils.searchFiltering.split("\n");
                                                        for (String filter : split) {
                                                                if (!filter.contains("usa")) {
                                                                        String trim = filter.trim();
                                                                        if (!"".equals(trim)) {
                                                                                newFiltered.add(trim);
                                                                        }
                                                                }
                                                        }
                                                }
                                                newFiltered.add("usa-:!:-1");
                                                DateeUtils.searchFiltering = StringUtils.joinValues("\n", newFiltered);
                                                // The filter counter is updated before reloading, so
                                                // the fragment shows the new filter while fresh
                                                // matches load.
                                                hotOrNotFragment.updateFilterCounter(true);
                                                hotOrNotFragment.reloadCurrent();
                                                return;
                                        }
                                }
                        }
                } else if (requestCode == DateeUtils.requestNewMatch) {
                        // Clears the guard that openNewMatch sets, so the next new match can open
                        // the screen again.
                        DateeUtils.locationPending = false;
                }
        }

        /**
         * Only key code 4 is handled. Every other key goes to the superclass.
         */
        @Override
        public final boolean onKeyUp(int keyCode, KeyEvent event) {

                if (keyCode != 4) {
                        return super.onKeyUp(keyCode, event);
                }
                // Pages 2, 3, 4, 5, 8, 9, 11, 12, 13 and 14 return to the matches page.
                if (!(this.currentPage == 2 || this.currentPage == 3 || this.currentPage == 4 || this.currentPage == 5 || this.currentPage == 8 || this.currentPage == 9 || this.currentPage == 11 || this.currentPage == 12 || this.currentPage == 13 || this.currentPage == 14)) {
                        // On pages 91 and 7 the key is consumed and nothing happens.
                        if (this.currentPage == 91 || this.currentPage == 7) {
                                return true;
                        }
                        // On the matches page, an open menu is closed first instead of asking to
                        // exit.
                        if (this.currentPage == 1 && this.menuOpen) {
                                toggleSideMenu(1);
                                return true;
                        }
                        // Alert id 99199 makes onDialogResult call finish() when the user confirms.
                        showConfirmAlert("Would you like to exit Datee?", 99199, "yes", "no");
                        return true;
                }
                showFragment(1);
                return true;
        }

        @Override
        public final void onPause() {
                // Makes loadInterstitialAd defer until the next resume.
                this.isResumed = false;
                super.onPause();
        }

        /**
         * Runs on every resume: it re-applies screen setup, starts a loader thread when
         * preferences or data are not fully loaded, always starts a SyncTask thread, shows the
         * matches page once, then either starts the incomplete-profile flow or handles a pending
         * action and runs the periodic sync.
         */
        @Override
        public final void onResumeFragments() {
                super.onResumeFragments();
                this.isResumed = true;
                DateeUtils.initScreenAndFonts(this);
                DateeUtils.hideSystemUi(this);
                if (!DateeUtils.loadedFromPrefs || !DateeUtils.loadedAll) {
                        // PageTask mode 0 runs on a new thread, so this method does not wait for
                        // loading. runPeriodicSync and processPendingAction re-check the loaded
                        // flags themselves.
                        new Thread(new PageTask(this, 0)).start();
                }
                new Thread(new SyncTask(this, false, 1)).start();
                if (!this.homeShown) {
                        this.homeShown = true;
                        showFragment(1);
                }
                // When DateeUtils.isProfileComplete returns false, startIncompleteProfile runs
                // and both the pending action and the periodic sync are skipped for this resume.
                if (!DateeUtils.isProfileComplete(this)) {
                        DateeUtils.startIncompleteProfile(this);
                } else if (!"".equals(DateeUtils.pendingText)) {
                        // The pending action is handled before the sync round, so an
                        // "open_user_profile" link starts as soon as the page is ready.
                        processPendingAction();
                        runPeriodicSync();
                } else {
                        runPeriodicSync();
                }
        }

        @Override
        public final void onConfigurationChanged(Configuration paramConfiguration) {
                super.onConfigurationChanged(paramConfiguration);
                // 2 is the platform's landscape orientation value. It is sent as the "inLandscape"
                // extra so listening fragments can adjust their layout.
                boolean orientation = (paramConfiguration.orientation == 2);
                Intent intent = new Intent("OrientationChanged");
                intent.putExtra("inLandscape", orientation);
                LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        }

        /**
         * Called when a dialog closes. The first argument is the dialog tag "alert:<id>" set by
         * the show*Alert helpers, or "alert:5" from the settings dialog. The third argument
         * carries either "msg:<text>" for a follow-up message or "embeddedButton:<view id>" for a
         * tapped button. Only answers that were not cancelled act.
         */
        @Override
        public final void onDialogResult(String paramDialogFragment, boolean isCancelled, CharSequence alertCode) {
                if (!isCancelled && paramDialogFragment.startsWith("alert:")) {
                        int i1 = -1;
                        try {
                                // A tag without a numeric part after the colon leaves the id at
                                // -1, and the whole alert is then ignored.
                                i1 = Integer.parseInt(paramDialogFragment.split(":")[1]);
                        } catch (Exception exception) {
                        }
                        if (i1 >= 0) {
                                // 5 is the settings dialog tag from showFragment(7). Closing it
                                // closes any other open dialog fragments.
                                if (i1 == 5) {
                                        refreshFragments();
                                } else if (i1 == 7) {
                                        refreshFragments();
                                        // Concatenating with "" turns a null alertCode into the
                                        // string "null", so contains() never throws here.
                                        if (("" + alertCode).contains("msg:")) {
                                                showMessageAlert(1, ("" + alertCode).replace("msg:", ""));
                                        }
                                } else if (i1 == 4) {
                                        // Id 4 ends the session without showing any follow-up.
                                        DateeUtils.clearSession(this);
                                } else if (i1 == 27) {
                                        refreshFragments();
                                        if (("" + alertCode).contains("msg:")) {
                                                showMessageAlert(1, ("" + alertCode).replace("msg:", ""));
                                        }
                                } else if (i1 == 17) {
                                        refreshFragments();
                                        // Inactive dating takes priority over the follow-up
                                        // message. The message is shown only while dating is
                                        // active.
                                        if (!DateeUtils.activeDating) {
                                                DateeUtils.startInactiveDating(this);
                                        } else if (("" + alertCode).contains("msg:")) {
                                                showMessageAlert(1, ("" + alertCode).replace("msg:", ""));
                                        }
                                } else if (i1 == 7863) {
                                        // Id 7863 opens the subscription selector for class 2. Its
                                        // result returns under requestSubscription, which
                                        // onActivityResult handles.
                                        Intent intent = new Intent(FrontPage.this, Subscription_Selector.class);
                                        intent.setFlags(603979776);
                                        intent.putExtra("SubscriptionClass", 2);
                                        intent.putExtra("topTitle", "Get unlimited likes with Datee Basic!");
                                        FrontPage.this.startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
                                        FrontPage.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                } else if (i1 == 333) {
                                        // Id 333 first asks for location permission and starts a
                                        // fix. Only the one embedded button id also opens the
                                        // system location settings.
                                        requestLocation(true);
                                        if (alertCode.toString().equals("embeddedButton:2131296455")) {
                                                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                        }
                                } else if (i1 == 99199) {
                                        // Confirmation of the exit prompt from onKeyUp.
                                        finish();
                                } else if (i1 == 73621) {
                                        // Id 73621 is the notification permission prompt shown by
                                        // runPeriodicSync. Permission request code 5 is not
                                        // location, so onRequestPermissionsResult takes no action
                                        // on it.
                                        DateeUtils.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 5);
                                } else if (i1 == 16) {
                                        // The same confirm id 16 covers both pausing and deletion.
                                        // pendingAlertCode decides which one. Each branch shows a
                                        // blocking overlay and sends its request with a fresh
                                        // requestId, made by pre-incrementing the shared counter.
                                        if (this.pendingAlertCode == DateeUtils.colorPrimaryId) {
                                                showLayoutAlert(1313, R.layout.pausing_dating_overlay, false);
                                                Intent intent = new Intent("DateeHttpRequest");
                                                intent.putExtra("requestType", "inactivate_dating");
                                                intent.putExtra("paramStr", "user_id-:!:-" + DateeUtils.userId);
                                                intent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(this).sendBroadcast(intent);
                                        } else if (this.pendingAlertCode == DateeUtils.colorSecondaryId) {
                                                showLayoutAlert(1212, R.layout.deleting_account_overlay, false);
                                                Intent intent = new Intent("DateeHttpRequest");
                                                intent.putExtra("requestType", "delete_account");
                                                intent.putExtra("paramStr", "user_id-:!:-" + DateeUtils.userId);
                                                intent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(this).sendBroadcast(intent);
                                        }
                                } else if (i1 == 21) {
                                        // Id 21 is the logout confirmation from the side menu.
                                        DateeUtils.clearSession(this);
                                } else if (i1 == 22 && alertCode.toString().startsWith("embeddedButton:")) {
                                        int i2 = -1;
                                        try {
                                                i2 = Integer.parseInt(alertCode.toString().replace("embeddedButton:", ""));
                                        } catch (Exception e2) {
                                        }
                                        if (i2 != -1) {
                                                if (i2 == R.id.maybeLaterBtn) {
                                                        // "Maybe later" sets startCount to -5 and
                                                        // lastRatingType to 0. "Don't ask again" sets -1 and
                                                        // "rate" sets 1.
                                                        DateeUtils.startCount = -5;
                                                        DateeUtils.lastRatingType = 0;
                                                } else if (i2 == R.id.dontAskAgainBtn) {
                                                        DateeUtils.lastRatingType = -1;
                                                } else if (i2 == R.id.rate5StarBtn) {
                                                        DateeUtils.lastRatingType = 1;
                                                }
                                                // Any parsed button id, even one matching none of
                                                // the three buttons, records the time and calls
                                                // SettingsStore.saveRatingParameters.
                                                DateeUtils.lastRatingTime = System.currentTimeMillis();
                                                SettingsStore.saveRatingParameters(this);
                                                if (i2 == R.id.rate5StarBtn) {
                                                        // Prefers the application context and falls back to
                                                        // the activity when none is available.
                                                        Context context = FrontPage.this.getApplicationContext();
                                                        if (context == null) {
                                                                context = this;
                                                        }
                                                        RatingRequester ratingRequester = new RatingRequester(new ContextHolder(context));
                                                        // The RatingRequester's request gets a
                                                        // DispatchAdapter holding this activity, 7 and the
                                                        // requester.
                                                        ratingRequester.getRequest().a(new DispatchAdapter(this, 7, ratingRequester));
                                                }
                                        }
                                }
                        }
                } else if (isCancelled && paramDialogFragment.startsWith("alert:")) {
                        int i1 = -1;
                        try {
                                i1 = Integer.parseInt(paramDialogFragment.split(":")[1]);
                        } catch (Exception exception) {
                        }
                }
        }

        /**
         * Accepts the first fix with accuracy under 3000 metres, stores it globally, persists the
         * locationFixed flag once, then unregisters so the update is one-shot.
         */
        @Override
        public final void onLocationChanged(Location location) {
                // The time, in seconds, is stamped even for a null or rejected fix.
                // requestLocation still asks again after such a fix, because locationMode then
                // stays different from 1.
                DateeUtils.lastLocationTime = System.currentTimeMillis() / 1000L;
                if (location != null && location.getAccuracy() < 3000.0f) {
                        DateeUtils.latitude = location.getLatitude();
                        DateeUtils.longitude = location.getLongitude();
                        // Mode 1 marks a real fix. requestLocation skips new requests while the
                        // mode is 1 and this fix is less than an hour old.
                        DateeUtils.locationMode = 1;
                        SettingsStore.saveDeviceLocation(this);
                        // locationFixed is set and saved only once, and only after preferences
                        // were loaded, so a later preference load cannot overwrite it.
                        if (DateeUtils.loadedFromPrefs && !DateeUtils.locationFixed) {
                                DateeUtils.locationFixed = true;
                                DateeUtils.saveSharedPrefs();
                        }
                        if (this.locationManager != null) {
                                try {
                                        this.locationManager.removeUpdates(this);
                                } catch (Exception exception) {
                                }
                                this.locationManager = null;
                        }
                        DateeUtils.updateDeviceLocation();
                }
        }

        /**
         * Each id check is a separate if rather than else-if. A view has one id, so at most one
         * branch runs per click.
         */
        @Override
        public void onClick(View v) {
                if (v.getId() == R.id.sandwichButton) {
                        toggleSideMenu(0);
                }
                if (v.getId() == R.id.overlayer_button) {
                        this.showFragment(1);
                }

                if (v.getId() == R.id.underbutton_hotornot) {
                        showFragment(1);
                }
                if (v.getId() == R.id.underbutton_sharetheapp) {
                        // The share text includes the store link for this package and
                        // DateeUtils.appStoreUrl, each on its own line.
                        String storeUrl = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                        String shareMessage = "Android: " + storeUrl + "\n\niPhone: " + DateeUtils.appStoreUrl;
                        Intent shareIntent = new Intent().setAction("android.intent.action.SEND");
                        shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", this.getPackageName());
                        shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", this.getPackageName());
                        shareIntent.addFlags(524288);
                        // Find the activity behind this context to report it as the caller
                        Context context = this;
                        // Walks down the ContextWrapper chain until it reaches an Activity. If
                        // none is found the caller extras are left out. Here the first step
                        // already matches, because this is an Activity.
                        Activity callingActivity;
                        while (true) {
                                if (!(context instanceof ContextWrapper)) {
                                        callingActivity = null;
                                        break;
                                }
                                if (context instanceof Activity) {
                                        callingActivity = (Activity) context;
                                        break;
                                }
                                context = ((ContextWrapper) context).getBaseContext();
                        }
                        if (callingActivity != null) {
                                ComponentName componentName = callingActivity.getComponentName();
                                // The calling activity is sent under both the androidx and the
                                // older support key names.
                                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                        }
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra("android.intent.extra.TEXT", (CharSequence) "Discover the ultimate dating experience with Datee, the top-rated dating app!\n\n".concat(shareMessage));
                        shareIntent.putExtra("android.intent.extra.SUBJECT", "Datee");
                        shareIntent.setAction("android.intent.action.SEND");
                        // The stream extra, clip data and the lowest flag bit are cleared, so only
                        // the text and subject are sent.
                        shareIntent.removeExtra("android.intent.extra.STREAM");
                        shareIntent.setClipData(null);
                        shareIntent.setFlags(shareIntent.getFlags() & ~1);
                        Intent chooser = Intent.createChooser(shareIntent, "Datee");
                        // Starts the chooser only if some app can handle it. Otherwise the tap
                        // does nothing instead of throwing ActivityNotFoundException.
                        if (chooser.resolveActivity(this.getPackageManager()) != null) {
                                this.startActivity(chooser);
                        }
                }
                if (v.getId() == R.id.underbutton_messageboard) {
                        showFragment(8);
                }
                if (v.getId() == R.id.underbutton_currentlyonline) {
                        showFragment(11);
                }

                if (v.getId() == R.id.underbutton_topToday) {
                        showFragment(12);
                }

                if (v.getId() == R.id.underbutton_myGallery) {
                        showFragment(14);
                }

                if (v.getId() == R.id.underbutton_photofeed) {
                        showFragment(15);
                }


                if (v.getId() == R.id.underbutton_contacts) {
                        showFragment(3);
                }
                if (v.getId() == R.id.underbutton_myprofile) {
                        // 91 opens MyProfile as a separate activity and leaves currentPage
                        // unchanged.
                        showFragment(91);
                }
                if (v.getId() == R.id.underbutton_settings) {
                        // 7 shows the settings dialog with tag "alert:5" instead of replacing the
                        // fragment.
                        showFragment(7);
                }
                if (v.getId() == R.id.underbutton_howto) {
                        showFragment(10);
                }
                if (v.getId() == R.id.underbutton_logout) {
                        // Confirming this prompt sends id 21 to onDialogResult, which clears the
                        // session.
                        showConfirmAlert("Would you like to logout from Datee?", 21, "Yes", "No");
                }
                if (v.getId() == R.id.underbutton_pause) {
                        // colorPrimaryId is the value that onDialogResult's code-16 branch compares
                        // pendingAlertCode with to choose pausing.
                        Intent intent = IntentFactory.create("MainScreenAlert", "alert_message", "Pausing your dating will remove your dating profile from the matches and will prevent other users from contacting you. Are you sure you would like to pause your dating?");
                        intent.putExtra("yes_no_alert_code", DateeUtils.colorPrimaryId);
                        LocalBroadcaster.getInstance(this).sendBroadcast(intent);
                }
                if (v.getId() == R.id.underbutton_blockedlist) {
                        showFragment(5);
                }
        }

        /**
         * If no real fix was ever received, falls back to fixed default coordinates with
         * locationMode -1 and saves them. In every case, updates stop and the manager is dropped.
         */
        @Override
        public final void onProviderDisabled(String provider) {
                if (DateeUtils.locationMode != 1) {
                        DateeUtils.locationMode = 0;
                        DateeUtils.latitude = 40.73;
                        DateeUtils.longitude = -73.94;
                        // The final mode is -1. The 0 assigned just above is overwritten before
                        // anything reads it.
                        DateeUtils.locationMode = -1;
                        SettingsStore.saveDeviceLocation(this);
                }
                if (this.locationManager != null) {
                        try {
                                this.locationManager.removeUpdates(this);
                        } catch (Exception e1) {
                        }
                        this.locationManager = null;
                }
        }

        /**
         * Required by LocationListener. Re-enabling the provider needs a new requestLocation call
         * to take effect.
         */
        @Override
        public final void onProviderEnabled(String str) {
        }

        /**
         * Required by LocationListener. Nothing is done here.
         */
        @Override
        public final void onStatusChanged(String str, int i, Bundle bundle) {
        }

        /**
         * Starts a location request for each granted location permission, using 0, the platform's
         * granted value. If both fine and coarse are granted, requestLocation runs twice and posts
         * two delayed tasks.
         */
        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int result = grantResults[i];
                        if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                if (result == 0) {
                                        requestLocation(false);
                                }
                        }
                }
        }

        /**
         * Asks for location permission if asked to, then starts GPS updates only when there is no
         * real fix (mode not 1) or the last one is over 3600 s old. For example, with mode 1 and
         * the last fix 1000 s ago nothing happens; at 4000 s ago updates are requested again.
         */
        public final void requestLocation(boolean checkPermissions) {
                if (checkPermissions) {
                        // The permission request does not wait for an answer. The rest of the
                        // method runs at once, and a later grant calls it again through
                        // onRequestPermissionsResult.
                        DateeUtils.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
                }
                long now = System.currentTimeMillis() / 1000;
                if (DateeUtils.locationMode != 1 || now - DateeUtils.lastLocationTime > 3600) {
                        if (this.locationManager == null) {
                                try {
                                        // The manager is reused while it is non-null, so repeated
                                        // calls do not create another one.
                                        this.locationManager = (LocationManager) getSystemService(android.content.Context.LOCATION_SERVICE);
                                } catch (Exception ex) {
                                }
                        }
                        if (this.locationManager != null) {
                                try {
                                        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                // A zero time and zero distance ask for fixes as
                                                // fast as possible. onLocationChanged unregisters
                                                // after the first accurate one.
                                                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
                                        }
                                } catch (Exception ex) {
                                }
                        }

                        final Handler handler = new Handler(Looper.getMainLooper());
                        // DelayedTask mode 1 runs 3 s later whenever a request was attempted,
                        // whether GPS was available or not.
                        handler.postDelayed(new DelayedTask(this, 1), 3000);
                }
        }

        /**
         * Closes every open dialog of the listed classes, allowing state loss. The class test
         * is exact, so a subclass of these dialogs stays open.
         */
        public final void refreshFragments() {
                for (BaseFragment fragment : (List<BaseFragment>) getFragmentHost().fragmentList.getAll()) {
                        if (fragment != null && (fragment.getClass().equals(SettingsAlertDialogFragment.class) || fragment.getClass().equals(DeleteAccountDialog.class) || fragment.getClass().equals(NotificationSettingsDialog.class) || fragment.getClass().equals(AccountDialogFragment.class) || fragment.getClass().equals(HeightPickerDialog.class))) {
                                ((BaseDialogFragment) fragment).dismissAllowingStateLoss();
                        }
                }
        }

        /**
         * DateeUtils.locationPending works as a one-at-a-time guard. It stays true until the
         * NewMatch screen returns under requestNewMatch, so repeated calls from the sync loop and
         * response parsers open only one screen.
         */
        public final void openNewMatch() {
                if (!DateeUtils.locationPending) {
                        Intent intent = new Intent(this, NewMatch.class);
                        intent.setFlags(603979776);
                        startActivityForResult(intent, DateeUtils.requestNewMatch);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        DateeUtils.locationPending = true;
                }
        }

        /**
         * Shows a yes/no dialog tagged "alert:<alertId>". onDialogResult reads that tag to learn
         * which prompt was answered. Any exception while showing is swallowed, and the prompt is
         * then silently dropped.
         */
        public final void showConfirmAlert(String text, int alertId, String yesButtonText, String noButtonText) {
                BaseDialogFragment paramDialogFragment = HeightPickerDialog.newButtonAlert(text, yesButtonText, noButtonText);
                try {
                        FragmentManagerCompat fragmentManagerCompat = getFragmentHost();
                        paramDialogFragment.show(new TransactionHelper(fragmentManagerCompat), "alert:" + alertId);
                } catch (Exception ignored) {
                }
        }

        /**
         * Same tagging as showConfirmAlert, but the dialog body is a layout resource with an empty
         * title. The boolean is passed through to HeightPickerDialog.newViewAlert as it is.
         */
        public final void showLayoutAlert(int alertId, int layoutId, boolean paramBoolean) {
                BaseDialogFragment paramDialogFragment = HeightPickerDialog.newViewAlert("", layoutId, paramBoolean, false);
                try {
                        FragmentManagerCompat fragmentManagerCompat = getFragmentHost();
                        paramDialogFragment.show(new TransactionHelper(fragmentManagerCompat), "alert:" + alertId);
                } catch (Exception ignored) {
                }
        }

        /**
         * Shows a plain message tagged "alert:<alertId>". The callers here pass id 1, for which
         * onDialogResult has no branch, so closing it has no effect.
         */
        public final void showMessageAlert(int alertId, String text) {
                BaseDialogFragment paramDialogFragment = HeightPickerDialog.newMessageAlert("", text, true, false);
                try {
                        FragmentManagerCompat fragmentManagerCompat = getFragmentHost();
                        paramDialogFragment.show(new TransactionHelper(fragmentManagerCompat), "alert:" + alertId);
                } catch (Exception ignored) {
                }
        }

        /**
         * Runs one sync round at most every 5 seconds. It checks the device id and membership,
         * waits for open alerts, inactive dating, notification permission and the minimum version,
         * then sends any batched likes, skips, reviewed matches and fan decisions, and runs the
         * hourly dating check and the session check. Each early return ends the whole round.
         */
        public final void runPeriodicSync() {
                if (!Datee.isActive) {
                        // Off the main thread it hands over to runOnUiThread with PageTask mode 6
                        // and returns, so the work below always runs on the main thread.
                        if (!DateeUtils.isMainThread()) {
                                runOnUiThread(new PageTask(this, 6));
                                return;
                        }
                        // Nothing is synced until preferences and all data are loaded and the
                        // matches page has been shown.
                        if (DateeUtils.loadedFromPrefs && DateeUtils.loadedAll && this.homeShown) {
                                long now = System.currentTimeMillis() / 1000;
                                // The throttle uses seconds. Calls less than 5 s after the last
                                // round return without doing anything.
                                if (now - DateeUtils.lastSyncTime >= 5) {
                                        DateeUtils.lastSyncTime = now;

                                        long sinceDeviceIdCheck = System.currentTimeMillis() - DateeUtils.deviceIdCheckTime;
                                        // deviceIdCheckTime is in milliseconds. The messaging
                                        // chain runs again when no device id is known or the last
                                        // check is at least an hour (3600000 ms) old.
                                        if (DateeUtils.deviceId.length() == 0 || sinceDeviceIdCheck >= 3600000) {
                                                FirebaseMessaging.c().e().a(new TokenListener(20));
                                        }


                                        Membership.refreshStatus(false);

                                        // Skip this round while an alert dialog is showing
                                        Iterator fragmentIterator = getFragmentHost().fragmentList.getAll().iterator();
                                        // Every show*Alert helper creates a HeightPickerDialog, so
                                        // any open prompt, including the notification one below,
                                        // postpones the rest of the round.
                                        while (fragmentIterator.hasNext()) {
                                                if (((BaseFragment) fragmentIterator.next()).getClass().equals(HeightPickerDialog.class)) {
                                                        return;
                                                }
                                        }

                                        // While dating is inactive, the inactive-dating flow
                                        // starts on every round and no data is synced.
                                        if (!DateeUtils.activeDating) {
                                                DateeUtils.startInactiveDating(this);
                                                return;
                                        }

                                        // On API 33 and later, while notification permission is
                                        // missing, the round always ends inside this block, so the
                                        // syncing below waits until permission is granted.
                                        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                                // The prompt can only appear when
                                                // DateeUtils.pushPermissionHidden is true.
                                                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED || !DateeUtils.pushPermissionHidden) {
                                                        return;
                                                }
                                                // Ask again after an hour, then after a day, then never
                                                long requestTime = System.currentTimeMillis() / 1000;
                                                // Times here are in seconds. Worked example: with
                                                // count 1 and the last prompt 4000 s ago, the test
                                                // on the next line is false, so count becomes 2 and
                                                // the prompt shows. With count 2 it waits until more
                                                // than 86400 s have passed, and at count 3 or more
                                                // it always returns.
                                                long sinceLastRequest = requestTime - DateeUtils.pushPermissionRequestTime;
                                                int requestCount = DateeUtils.pushPermissionRequestCount;
                                                if (requestCount != 0 && (requestCount != 1 || sinceLastRequest <= 3600) && (requestCount != 2 || sinceLastRequest <= 86400)) {
                                                        return;
                                                }
                                                DateeUtils.pushPermissionRequestCount = requestCount + 1;
                                                DateeUtils.pushPermissionRequestTime = requestTime;
                                                DateeUtils.saveSharedPrefs();
                                                // The prompt's tag 73621 makes onDialogResult request
                                                // POST_NOTIFICATIONS when the user accepts.
                                                showLayoutAlert(73621, R.layout.push_notifications_permission, true);
                                                return;
                                        }

                                        // Check latest app version number
                                        String appVersionName = DateeUtils.getAppVersionName(this);
                                        // The version name is read as a float, and one that cannot
                                        // be parsed leaves 0, which skips the check. "2.5" against
                                        // a minimum of 3.0 opens the upgrade screen. "2.10" is
                                        // read as 2.1, and "2.1.3" does not parse at all.
                                        float f = 0;
                                        try {
                                                f = Float.parseFloat(appVersionName);
                                        } catch (Exception exception) {
                                        }
                                        if (f > 0) {
                                                float minVersion = DateeUtils.minVersion;
                                                if (minVersion > 0) {
                                                        if (f < minVersion) {
                                                                DateeUtils.hideKeyboard(this);

                                                                Intent upgradeIntent = new Intent(this, UpgradeDatee.class);
                                                                upgradeIntent.setFlags(0x10008000);
                                                                upgradeIntent.addFlags(0x10000);
                                                                // Opening the upgrade screen ends the round, so
                                                                // nothing below runs for an outdated build.
                                                                startActivity(upgradeIntent);
                                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                return;
                                                        }
                                                }
                                        }
                                        long now1 = System.currentTimeMillis() / 1000;
                                        // The minimum version is re-checked with UpdateTask at
                                        // most once every 86400 s.
                                        if (now1 - DateeUtils.lastMinVersionCheck > 86400) {
                                                DateeUtils.lastMinVersionCheck = now1;
                                                new UpdateTask(0).execute(new Void[0]);
                                        }

                                        // Sync likes
                                        now1 = System.currentTimeMillis() / 1000;
                                        // New likes are sent at most every 300 s and only when
                                        // some exist. Ids and their timestamps go into two
                                        // parallel lists in a single pass over the keys, so
                                        // position n in each list belongs to the same like. For
                                        // example, {"12"->"1700", "34"->"1800"} yields ids "12:34"
                                        // and timestamps "1700:1800".
                                        HashMap newLikes = DateeUtils.newLikesMap;
                                        if (newLikes.size() > 0 && now1 - DateeUtils.lastLikesSyncTime > 300) {
                                                DateeUtils.lastLikesSyncTime = now1;
                                                ArrayList<String> likedUserIds = new ArrayList<>();
                                                ArrayList<String> likeTimestamps = new ArrayList<>();
                                                for (String likedUserId : (Set<String>) newLikes.keySet()) {
                                                        likedUserIds.add(likedUserId);
                                                        likeTimestamps.add("" + DateeUtils.newLikesMap.get(likedUserId));
                                                }
                                                String userIds = StringUtils.joinValues(":", likedUserIds);
                                                String timestamps = StringUtils.joinValues(":", likeTimestamps);
                                                // Reset likes
                                                DateeUtils.newLikesMap.clear();
                                                // The map is emptied before the request is
                                                // broadcast, so likes made after this point fall
                                                // into the next batch.
                                                SettingsStore.saveNewLikes();

                                                // first_name is stored hex-encoded in profileFields
                                                // and decoded before sending. A missing or empty
                                                // name is sent as an empty value.
                                                String selfFirstName = "";
                                                if (DateeUtils.profileFields.containsKey("first_name") && ((String) DateeUtils.profileFields.get("first_name")).length() > 0) {
                                                        selfFirstName = DateeUtils.hexDecode((String) DateeUtils.profileFields.get("first_name"));
                                                }
                                                String latestLikes = "";
                                                // latest_likes is built from every entry in
                                                // recentLikesQueue, joining each entry's id and
                                                // timestamp with "_" and using ":" as the separator.
                                                Iterator likesIterator = DateeUtils.recentLikesQueue.iterator();
                                                while (likesIterator.hasNext()) {
                                                        TimedEntry likeEntry = (TimedEntry) likesIterator.next();
                                                        latestLikes = IntentFactory.appendPair(QueryBuilder.builderWithSeparator(latestLikes, ":").append(likeEntry.id).append("_"), likeEntry.timestamp, ":");
                                                }

                                                Intent intent1 = IntentFactory.create("DateeHttpRequest", "requestType", "add_like");
                                                // Like every paramStr here, it is a set of
                                                // "key-:!:-value" pairs separated by newlines.
                                                intent1.putExtra("paramStr", IntentFactory.joinParams(QueryBuilder.builderForFields("user_id-:!:-", userIds, "\ntimestamp-:!:-", timestamps, "\nself_first_name-:!:-"), selfFirstName, "\nlatest_likes-:!:-", latestLikes));
                                                intent1.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                // These batch requests are sent through the
                                                // application context's broadcaster rather than this
                                                // activity's.
                                                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent1);
                                        }

                                        // Sync skips
                                        now1 = System.currentTimeMillis() / 1000;
                                        // Skips follow the same pattern as likes: at most every
                                        // 300 s, parallel id and timestamp lists built in one
                                        // pass, and the map cleared before sending.
                                        HashMap skips = DateeUtils.skipsMap;
                                        if (skips.size() > 0 && now1 - DateeUtils.lastSkipsSyncTime > 300) {
                                                DateeUtils.lastSkipsSyncTime = now1;
                                                ArrayList<String> skippedUserIds = new ArrayList<>();
                                                ArrayList<String> skipTimestamps = new ArrayList<>();
                                                for (String skippedUserId : (Set<String>) skips.keySet()) {
                                                        skippedUserIds.add(skippedUserId);
                                                        skipTimestamps.add("" + DateeUtils.skipsMap.get(skippedUserId));
                                                }
                                                String userIds = StringUtils.joinValues(":", skippedUserIds);
                                                String timestamps = StringUtils.joinValues(":", skipTimestamps);
                                                // Reset skips
                                                DateeUtils.skipsMap.clear();
                                                SettingsStore.saveNewSkips();

                                                Intent intent2 = new Intent("DateeHttpRequest");
                                                intent2.putExtra("requestType", "save_skips");
                                                intent2.putExtra("paramStr", QueryBuilder.buildQueryString("user_id-:!:-", userIds, "\ntimestamp-:!:-", timestamps));
                                                intent2.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent2);
                                        }

                                        // Sync new matches
                                        now1 = System.currentTimeMillis() / 1000;
                                        // Unlike the other batches, this runs either when there
                                        // are reviewed entries or when more than 120 s have
                                        // passed, so it also polls for new matches when nothing
                                        // was reviewed.
                                        ArrayList<String> reviewedMatches = DateeUtils.reviewedNewMatches;
                                        if (reviewedMatches.size() > 0 || now1 - DateeUtils.lastNewMatchesSyncTime > 120) {
                                                DateeUtils.lastNewMatchesSyncTime = now1;
                                                String reviewed = "";
                                                if (reviewedMatches.size() > 0) {
                                                        // For example, ["1_5", "2_6"] is sent as
                                                        // ":1_5::2_6:", the same "::"-separated shape that
                                                        // mergeMatchLists and loadTimestamps parse.
                                                        reviewed = ":" + StringUtils.joinValues("::", reviewedMatches) + ":";
                                                }
                                                // Reset new matches
                                                reviewedMatches.clear();
                                                // reviewedMatches is the DateeUtils.reviewedNewMatches
                                                // object itself, so clearing it empties the shared
                                                // list.
                                                SettingsStore.saveReviewedMatches();

                                                Intent intent3 = new Intent("DateeHttpRequest");
                                                intent3.putExtra("requestType", "sync_new_matches");
                                                intent3.putExtra("paramStr", "reviewed_new_matches-:!:-" + reviewed);
                                                intent3.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent3);
                                        }


                                        // Sync save fans matched
                                        now1 = System.currentTimeMillis() / 1000;
                                        // Fan decisions are sent at most every 300 s. Each record
                                        // is built from ":" fanId "_" value ":" and the records
                                        // are concatenated with no separator, giving the same
                                        // ":a_x::b_y:" shape as the other lists.
                                        HashMap fansMatched = DateeUtils.matchedFansMap;
                                        if (fansMatched.size() > 0 && now1 - DateeUtils.lastFansMatchedSyncTime > 300) {
                                                DateeUtils.lastFansMatchedSyncTime = now1;
                                                ArrayList<String> userRecs = new ArrayList<>();
                                                for (String fanId : (Set<String>) fansMatched.keySet()) {
                                                        userRecs.add(QueryBuilder.buildKeyPrefix(":", fanId, "_").append(DateeUtils.matchedFansMap.get(fanId)).append(":").toString());
                                                }
                                                String userRecsParam = StringUtils.joinValues("", userRecs);
                                                String selfFirstName = "";
                                                if (DateeUtils.profileFields.containsKey("first_name") && ((String) DateeUtils.profileFields.get("first_name")).length() > 0) {
                                                        selfFirstName = DateeUtils.hexDecode((String) DateeUtils.profileFields.get("first_name"));
                                                }
                                                // Reset save fans matched
                                                DateeUtils.matchedFansMap.clear();
                                                SettingsStore.saveMatchedFans();

                                                Intent intent5 = new Intent("DateeHttpRequest");
                                                intent5.putExtra("requestType", "save_fans_matched");
                                                intent5.putExtra("paramStr", QueryBuilder.buildQueryString("user_recs-:!:-", userRecsParam, "\nself_first_name-:!:-", selfFirstName));
                                                intent5.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent5);
                                        }

                                        // Sync save fans skipped
                                        now1 = System.currentTimeMillis() / 1000;
                                        // Skipped fans use the same record format and 300 s
                                        // throttle as matched fans, under the save_fans_skipped
                                        // request.
                                        HashMap fansSkipped = DateeUtils.skippedFansMap;
                                        if (fansSkipped.size() > 0 && now1 - DateeUtils.lastFansSkippedSyncTime > 300) {
                                                DateeUtils.lastFansSkippedSyncTime = now1;
                                                ArrayList<String> userRecs = new ArrayList<>();
                                                for (String fanId : (Set<String>) fansSkipped.keySet()) {
                                                        userRecs.add(QueryBuilder.buildKeyPrefix(":", fanId, "_").append(DateeUtils.skippedFansMap.get(fanId)).append(":").toString());
                                                }
                                                String userRecsParam = StringUtils.joinValues("", userRecs);
                                                String selfFirstName = "";
                                                if (DateeUtils.profileFields.containsKey("first_name") && ((String) DateeUtils.profileFields.get("first_name")).length() > 0) {
                                                        selfFirstName = DateeUtils.hexDecode((String) DateeUtils.profileFields.get("first_name"));
                                                }
                                                DateeUtils.skippedFansMap.clear();
                                                SettingsStore.saveSkippedFans();

                                                Intent intent5 = new Intent("DateeHttpRequest");
                                                intent5.putExtra("requestType", "save_fans_skipped");
                                                intent5.putExtra("paramStr", QueryBuilder.buildQueryString("user_recs-:!:-", userRecsParam, "\nself_first_name-:!:-", selfFirstName));
                                                intent5.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(intent5);
                                        }


                                        // The active-dating check needs both a session id and a
                                        // user id, and runs at most once every 3600 s.
                                        if (DateeUtils.sessionId != null && DateeUtils.sessionId.length() != 0 && !(DateeUtils.userId == null || "".equals(DateeUtils.userId))) {
                                                now1 = System.currentTimeMillis() / 1000;
                                                if (now1 - DateeUtils.lastActiveDatingCheckTime >= 3600) {
                                                        DateeUtils.lastActiveDatingCheckTime = now1;

                                                        // Check dating activity
                                                        Intent intent6 = new Intent("DateeHttpRequest");
                                                        intent6.putExtra("requestType", "active_dating_check");
                                                        intent6.putExtra("paramStr", "user_id-:!:-" + DateeUtils.userId);
                                                        intent6.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                                        LocalBroadcaster.getInstance(this).sendBroadcast(intent6);
                                                }
                                        }
                                        // Show new matches
                                        if (DateeUtils.newMatches.size() > 0) {
                                                // Runs on every round while unseen new matches
                                                // remain. openNewMatch's guard stops a second screen
                                                // from opening.
                                                openNewMatch();
                                        }

                                        // Check user session
                                        if (DateeUtils.sessionId.isEmpty() || System.currentTimeMillis() - DateeUtils.lastLoginTimestamp > (23 * 60 * 60 * 1000)) {
                                                // A check is started when there is no session or the
                                                // last login is more than 23 hours (82800000 ms)
                                                // old. Its requestId is kept in lastRequestId.
                                                if (DateeUtils.hasLoginCredentials()) {
                                                        this.lastRequestId = "" + (++DateeUtils.requestCounter);
                                                        DateeUtils.sendLoginRequest(this, this.lastRequestId);
                                                }
                                        }
                                }
                        }
                }
        }

        /**
         * Without a session it retries through DelayedTask mode 3 after 15 s. With a session it
         * asks for new message flags and then runs fetchLikesInfo.
         */
        public final void checkNewMessages() {
                if (DateeUtils.sessionId.length() == 0) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new DelayedTask(this, 3), 15000);
                } else {
                        Intent element1 = IntentFactory.create("DateeHttpRequest", "requestType", "check_new_messages");
                        element1.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                        LocalBroadcaster.getInstance(this).sendBroadcast(element1);

                        fetchLikesInfo();

                }
        }

        /**
         * Sends fetch_likes_info only for a known user, when the last request is over 180 s old
         * (or there was none) and the last fetch is over 3600 s old. Setting likesInfoFetchTime to
         * 0 keeps the hour test passing until a reply sets it again, so only the 180 s limit
         * applies meanwhile. For example, a request sent 100 s ago blocks this call, and one sent
         * 200 s ago does not.
         */
        public final void fetchLikesInfo() {
                boolean areEqual = "".equals(DateeUtils.userId);
                if (!areEqual) {
                        long c = System.currentTimeMillis() / 1000L;
                        if ((DateeUtils.likesInfoRequestTime == 0 || c - DateeUtils.likesInfoRequestTime > 180) && c - DateeUtils.likesInfoFetchTime > 3600) {
                                DateeUtils.likesInfoFetchTime = 0;
                                DateeUtils.likesInfoRequestTime = c;
                                Intent element1 = IntentFactory.create("DateeHttpRequest", "requestType", "fetch_likes_info");
                                element1.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                                LocalBroadcaster.getInstance(this).sendBroadcast(element1);
                        }
                }
        }

        /**
         * While a profile save is pending and less than 15 minutes old, the fetch is postponed
         * through DelayedTask mode 2, retrying every second. After 15 minutes the pending flag is
         * dropped and the fetch is sent.
         */
        public final void fetchProfileInfo() {
                if (DateeUtils.profileSavePending) {
                        long now = System.currentTimeMillis() / 1000;
                        if (now - DateeUtils.profileSaveTimestamp <= 15 * 60) {
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new DelayedTask(this, 2), 1000);
                                return;
                        } else {
                                DateeUtils.profileSavePending = false;
                        }
                }
                Intent localIntent1 = new Intent("DateeHttpRequest");
                localIntent1.putExtra("requestType", "get_profile_info");
                localIntent1.putExtra("paramStr", "profile_info=1");
                localIntent1.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                LocalBroadcaster.getInstance(this).sendBroadcast(localIntent1);
        }

        /**
         * Gold members get no interstitial. Before the activity has resumed the call re-posts
         * itself every 100 ms through PageTask mode 7, and after that it loads the ad with the
         * application context.
         */
        public final void loadInterstitialAd() {
                if (!Membership.hasLevel(MembershipLevel.Gold)) {
                        if (!this.isResumed) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new PageTask(this, 7), 100);
                        } else {
                                Context applicationContext = this.getApplicationContext();
                                AdConfig adConfig = new AdConfig(1);
                                InterstitialLoader.loadAd(applicationContext, "YOUR_AD_UNIT_ID", new AdWrapper(adConfig), new AdCallback(this));
                        }
                }
        }

        /**
         * Does nothing without a user id. Otherwise it hides the placeholder logo and loads the
         * photo into profilePhoto.
         */
        public final void loadProfilePhoto() {
                if (!"".equals(DateeUtils.userId)) {
                        String URL = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + DateeUtils.userId + ":");
                        // The "&t=" parameter is the current time in seconds, so each call
                        // requests a new URL and no earlier cached image is used.
                        URL = URL + "&t=" + System.currentTimeMillis() / 1000;
                        this.noPhotoLogoView.setVisibility(View.GONE);

                        ImageView photoView = findViewById(R.id.profilePhoto);

                        ((PhotoRequestBuilder) a.b(this).b(this).j(URL).e())
                                .setCallback(new GlideCallback(1, this))
                                .setTarget(photoView);
                }
        }

        /**
         * Waits until data is loaded and the home page is shown, polling every 100 ms through
         * PageTask mode 1. For "open_user_profile::<id>" it makes sure the matches page and its
         * fragment exist, retrying after 200 ms through PageTask modes 2 and 3, then asks that
         * fragment for the listing. For example, "open_user_profile::123" requests "123".
         */
        public final void processPendingAction() {
                if (!"".equals(DateeUtils.pendingText)) {
                        if (!DateeUtils.loadedFromPrefs || !DateeUtils.loadedAll || !this.homeShown) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new PageTask(this, 1), 100);
                        } else {
                                if (DateeUtils.pendingText.startsWith("open_user_profile")) {
                                        if (this.currentPage != 1) {
                                                showFragment(1);
                                                Handler handler2 = new Handler(Looper.getMainLooper());
                                                handler2.postDelayed(new PageTask(this, 2), 200);
                                                return;
                                        } else if (this.currentHotOrNotFragment == null) {
                                                Handler handler3 = new Handler(Looper.getMainLooper());
                                                handler3.postDelayed(new PageTask(this, 3), 200);
                                                return;
                                        } else {
                                                ((HotOrNotFragment) this.currentHotOrNotFragment).requestListing(DateeUtils.pendingText.replace("open_user_profile::", ""));
                                        }
                                }
                                // pendingText is cleared only once it has been handled. Text with
                                // any other prefix is cleared without any action.
                                DateeUtils.pendingText = "";
                        }
                }
        }

        /**
         * Switches to the page for the given code. It either replaces the fragment in the
         * container, shows the settings dialog, or starts a separate activity, and always ends by
         * closing the side menu.
         */
        public final void showFragment(int paramInt1) {
                Bundle localBundle = new Bundle();

                // 91 opens MyProfile as another activity, so the page shown underneath stays the
                // current one.
                if (paramInt1 != 91) {
                        this.currentPage = paramInt1;
                }
                if (paramInt1 == 1) {
                        HotOrNotFragment hotOrNotFragment = new HotOrNotFragment();
                        localBundle.putString("fragmentTitle", "My Matches");
                        localBundle.putString("refreshProfiles", refreshProfilesFlag ? "1" : "0");
                        this.refreshProfilesFlag = false;
                        hotOrNotFragment.setArguments(localBundle);
                        replaceFragment(hotOrNotFragment, "HOTORNOT_FRAGMENT_TAG");

                } else if (paramInt1 == 2) {
                        // The recursive call sets currentPage to 13 and closes the menu. The close
                        // at the end of this call then finds the menu already closed and does
                        // nothing.
                        showFragment(13);

                } else if (paramInt1 == 13) {
                        LikesYouFragment likesYouFragment = new LikesYouFragment();
                        localBundle.putString("fragmentTitle", "Likes You");
                        likesYouFragment.setArguments(localBundle);
                        replaceFragment(likesYouFragment, "LIKESYOU_FRAGMENT_TAG");

                } else if (paramInt1 == 10) {

                        DateeUtils.hideKeyboard(this);

                        Intent howToIntent = new Intent(this, HowToPage.class);
                        howToIntent.setFlags(603979776);
                        // requestHowTo is not handled in onActivityResult, so returning from this
                        // screen changes nothing here.
                        startActivityForResult(howToIntent, DateeUtils.requestHowTo);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else if (paramInt1 == 7) {
                        SettingsAlertDialogFragment localDialogFragment = new SettingsAlertDialogFragment();
                        Bundle args = new Bundle();
                        args.putInt("alert-viewId", R.layout.settings);
                        localDialogFragment.setArguments(args);
                        FragmentManagerCompat fragmentManagerCompat = getFragmentHost();
                        TransactionHelper h = new TransactionHelper(fragmentManagerCompat);
                        // The tag "alert:5" makes onDialogResult close the open dialogs when
                        // settings close.
                        localDialogFragment.show(h, "alert:5");
                }
                else if (paramInt1 == 3) {
                        localBundle = new Bundle();
                        ScreenFragment messagesFragment = new ScreenFragment();
                        messagesFragment.setArguments(localBundle);
                        replaceFragment(messagesFragment, "MESSAGES_TAG");
                }
                else if (paramInt1 == 91) {
                        Intent profileIntent = new Intent(this, MyProfile.class);
                        profileIntent.setFlags(603979776);
                        startActivityForResult(profileIntent, DateeUtils.requestLogin);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (paramInt1 == 5) {
                        PeopleListFragment fragment = new PeopleListFragment();
                        localBundle.putInt("displayType", 3);
                        localBundle.putString("fragmentTitle", "Blocked Users");
                        fragment.setArguments(localBundle);
                        replaceFragment(fragment, "BLOCKED_USERS_TAG");
                }

                else if (paramInt1 == 8) {
                        // Marking the page as visited hides its red dot on the next menu toggle.
                        // WriteDefaults is broadcast after the flag changes.
                        DateeUtils.checkedOnceGlobalChat = true;
                        Intent writeDefaultsIntent = new Intent("WriteDefaults");
                        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(writeDefaultsIntent);

                        MessageBoardFragment globalChatFragment = new MessageBoardFragment();
                        localBundle.putString("fragmentTitle", "Global Chat");
                        globalChatFragment.setArguments(localBundle);
                        replaceFragment(globalChatFragment, "MESSAGEBOARD_FRAGMENT_TAG");
                } else if (paramInt1 == 11) {
                        CurrentlyOnlineFragment currentlyOnlineFragment = new CurrentlyOnlineFragment();
                        localBundle.putString("fragmentTitle", "Chatting Now");
                        currentlyOnlineFragment.setArguments(localBundle);
                        replaceFragment(currentlyOnlineFragment, "CURRENTLYONLINE_FRAGMENT_TAG");
                } else if (paramInt1 == 12) {
                        DateeUtils.checkedOncePopularToday = true;
                        Intent writeDefaultsIntent = new Intent("WriteDefaults");
                        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(writeDefaultsIntent);

                        TopTodayFragment popularTodayFragment = new TopTodayFragment();
                        localBundle.putString("fragmentTitle", "Popular Today");
                        popularTodayFragment.setArguments(localBundle);
                        replaceFragment(popularTodayFragment, "TOPTODAY_FRAGMENT_TAG");
                } else if (paramInt1 == 14) {
                        DateeUtils.checkedOnceMyGallery = true;
                        Intent writeDefaultsIntent = new Intent("WriteDefaults");
                        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(writeDefaultsIntent);

                        DateeUtils.hideKeyboard(this);

                        Intent galleryIntent = new Intent(this, MyGallery.class);
                        galleryIntent.setFlags(603979776);
                        startActivityForResult(galleryIntent, DateeUtils.requestMyGallery);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
                else if (paramInt1 == 15) {
                        DateeUtils.checkedOncePhotoGallery = true;
                        Intent writeDefaultsIntent = new Intent("WriteDefaults");
                        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(writeDefaultsIntent);

                        DateeUtils.hideKeyboard(this);

                        Intent photoFeedIntent = new Intent(this, PhotoFeed.class);
                        photoFeedIntent.setFlags(603979776);
                        startActivityForResult(photoFeedIntent, DateeUtils.requestPhotoFeed);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                // Forces the menu closed. toggleSideMenu returns early if it already is.
                this.toggleSideMenu(1);
        }

        /**
         * forcedValue 0 toggles, 1 forces closed and 2 forces open, and a request for the state
         * the menu is already in returns at once. For example, with the menu closed, 0 gives
         * animation type 1, sets menuOpen true and slides the page open.
         */
        public final void toggleSideMenu(int forcedValue) {
                if (this.menuOpen && forcedValue == 2 || !this.menuOpen && forcedValue == 1) {
                        return;
                }

                // Show/Hide red dots
                int n = DateeUtils.countFlaggedEntries();


                // Red dots are refreshed on every call that gets past the guard, both on opening
                // and on closing. The contacts dot shows when countFlaggedEntries is above zero.
                RelativeLayout redDotView = (RelativeLayout) this.findViewById(R.id.redDot_contacts);
                if (redDotView != null) {
                        redDotView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
                }


                redDotView = this.findViewById(R.id.redDot_topToday);
                if (redDotView != null)
                        redDotView.setVisibility(!DateeUtils.checkedOncePopularToday ? View.VISIBLE : View.GONE);

                redDotView = this.findViewById(R.id.redDot_photoFeed);
                if (redDotView != null)
                        redDotView.setVisibility(!DateeUtils.checkedOncePhotoGallery ? View.VISIBLE : View.GONE);

                redDotView = this.findViewById(R.id.redDot_myGallery);
                if (redDotView != null)
                        redDotView.setVisibility(!DateeUtils.checkedOnceMyGallery ? View.VISIBLE : View.GONE);

                redDotView = this.findViewById(R.id.redDot_globalChat);
                if (redDotView != null)
                        redDotView.setVisibility(!DateeUtils.checkedOnceGlobalChat ? View.VISIBLE : View.GONE);

                // This holder shows while the required profile fields are not all filled.
                redDotView = this.findViewById(R.id.myProfileIncompleteHolder);
                if (redDotView != null)
                        redDotView.setVisibility(!DateeUtils.hasRequiredProfileFields() ? View.VISIBLE : View.GONE);


                RelativeLayout alphaRelativeLayout = (RelativeLayout) this.findViewById(R.id.semitransparentOverlayer);
                // If either layout is missing, menuOpen is left unchanged and nothing animates.
                if (this.mainPageLayout != null && alphaRelativeLayout != null) {
                        // Check animation parameters
                        int animationType = this.menuOpen ? 2 : 1;
                        // The toggle is applied first, and a forced value then overrides both the
                        // state and the animation type.
                        this.menuOpen = !this.menuOpen;
                        if (forcedValue == 1) {
                                this.menuOpen = false;
                                animationType = 2;
                        } else if (forcedValue == 2) {
                                this.menuOpen = true;
                                animationType = 1;
                        }
                        // Slide the main page and fade the overlay
                        float floatValue = DateeUtils.dpToPx(220.0f);
                        // The page slides by 220 dp while the overlay fades over the same 250 ms.
                        // Opening runs from 0 to 220 dp with alpha 0 to 1, and closing runs the
                        // reverse.
                        Animator objectAnimator1;
                        ObjectAnimator objectAnimator2;
                        if (animationType == 1) {
                                objectAnimator1 = ObjectAnimator.ofFloat(this.mainPageLayout, "translationX", new float[]{0.0f, floatValue});
                                objectAnimator2 = ObjectAnimator.ofFloat(alphaRelativeLayout, View.ALPHA, new float[]{0.0f, 1.0f});
                                objectAnimator1.addListener(new FadeListener(alphaRelativeLayout, 0));
                        } else {
                                objectAnimator1 = ObjectAnimator.ofFloat(this.mainPageLayout, "translationX", new float[]{floatValue, 0.0f});
                                objectAnimator2 = ObjectAnimator.ofFloat(alphaRelativeLayout, View.ALPHA, new float[]{1.0f, 0.0f});
                                objectAnimator1.addListener(new FadeListener(alphaRelativeLayout, 1));
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(new Animator[]{objectAnimator1, objectAnimator2});
                        animatorSet.setDuration(250);
                        animatorSet.start();

                        // Every open or close that animates also starts the incomplete-profile
                        // flow, the inactive-dating flow, or otherwise broadcasts
                        // ShowInterstitialAd.
                        if (!DateeUtils.isProfileComplete(this)) {
                                DateeUtils.startIncompleteProfile(this);
                        } else if (!DateeUtils.activeDating) {
                                DateeUtils.startInactiveDating(this);
                        } else {
                                Intent intent = new Intent("ShowInterstitialAd");
                                LocalBroadcaster.getInstance(this).sendBroadcast(intent);
                        }
                }
        }

        /**
         * Without a session it retries through FetchOthersTask after 2 s. Otherwise it marks a
         * fetch in flight, stamps the time in seconds and broadcasts fetch_others with a fresh
         * requestId.
         */
        public static void fetchOtherProfiles(FrontPage page, boolean force) {
                if (DateeUtils.sessionId.length() == 0) {
                        Handler localHandler = new Handler(Looper.getMainLooper());
                        localHandler.postDelayed(new FetchOthersTask(0, page, force), 2000L);

                } else {
                        long now = System.currentTimeMillis() / 1000;
                        // Throttle: one hour after a finished fetch, two hours while one is running
                        if (force && DateeUtils.cacheOthersPending && now - DateeUtils.lastFetchOthersTime < 3600 || DateeUtils.fetchingOthers && now - DateeUtils.lastFetchOthersTime < 2 * 3600) {
                                return;
                        }
                        DateeUtils.fetchingOthers = true;
                        DateeUtils.lastFetchOthersTime = now;

                        Intent localIntent1 = IntentFactory.create("DateeHttpRequest", "requestType", "fetch_others");
                        localIntent1.putExtra("requestId", "" + (++DateeUtils.requestCounter));
                        LocalBroadcaster.getInstance(page).sendBroadcast(localIntent1);
                }
        }

        /**
         * Reads a reply line by line. Lines starting "matches::" add user_timestamp pairs to
         * DateeUtils.matchTimestamps without clearing it first. Lines starting "new_matches::"
         * rebuild the unseen new-match list and open the new-match screen if it is not empty.
         */
        public static void parseContactRequests(FrontPage page, String message) {
                String[] lines = message.split("\n");
                for (String line : lines) {
                        if (line.startsWith("matches" + "::")) {
                                String matchesStr = StringUtils.stripSeparator(line.replaceFirst("^matches::", "").trim(), ":");
                                if (!"".equals(matchesStr)) {
                                        loadTimestamps(DateeUtils.matchTimestamps, matchesStr, false);
                                }
                        } else if (line.startsWith("new_matches" + "::")) {
                                String m = StringUtils.stripSeparator(line.replaceFirst("^new_matches::", "").trim(), ":");
                                if (!"".equals(m)) {
                                        ArrayList<String> newMatches = DateeUtils.newMatches;
                                        mergeMatchLists(newMatches, m, DateeUtils.reviewedNewMatches);
                                        if (newMatches.size() > 0) {
                                                page.openNewMatch();
                                        }
                                }
                        }
                }
        }

        /**
         * Fills the first list with "userId_timestamp" entries parsed from the "::"-separated str.
         * Entries whose user id already appears in the reviewed list (the third argument) are left
         * out, and only entries with exactly one "_" and a non-empty id are kept. For example, str
         * ":5_100::6_200:" with reviewed ["6_150"] leaves only "5_100".
         */
        public static void mergeMatchLists(ArrayList<String> strArrayList, String str, ArrayList<String> paramStringarrayList) {
                strArrayList.clear();
                // An empty str leaves the list cleared and returns early.
                if (strArrayList.size() == 0 && "".equals(str)) {
                        return;
                }
                // Entries already reviewed, keyed by user id
                HashMap<String, String> localHashMap = new HashMap<>();
                for (String str2 : paramStringarrayList) {
                        String[] arrayOfString = str2.split("_");
                        if (arrayOfString.length == 2 && !"".equals(arrayOfString[0])) {
                                localHashMap.put(arrayOfString[0], str2);
                        }
                }
                // Keyed by user id, so a later entry for the same user replaces an earlier one.
                // The final order follows HashMap iteration, not the input order.
                HashMap<String, String> localHashMap2 = new HashMap<>();
                for (String str2 : strArrayList) {
                        String[] arrayOfString = str2.split("_");
                        if (arrayOfString.length == 2 && !"".equals(arrayOfString[0]) && !localHashMap.containsKey(arrayOfString[0])) {
                                localHashMap2.put(arrayOfString[0], str2);
                        }
                }
                str = StringUtils.stripSeparator(str, ":");
                for (String str2 : str.split("::")) {
                        String[] arrayOfString2 = str2.split("_");
                        if (arrayOfString2.length == 2 && !"".equals(arrayOfString2[0]) && !localHashMap.containsKey(arrayOfString2[0])) {
                                localHashMap2.put(arrayOfString2[0], str2);
                        }
                }
                strArrayList.clear();
                strArrayList.addAll(localHashMap2.values());
        }

        /**
         * Handles only the "new_matches::" lines of a reply, in the same way as
         * parseContactRequests, and ignores "matches::" lines.
         */
        public static void parseMatchResponse(FrontPage page, String message) {
                String[] lines = message.split("\n");
                for (String line : lines) {
                        if (line.startsWith("new_matches" + "::")) {
                                String m = StringUtils.stripSeparator(line.replaceFirst("^new_matches::", "").trim(), ":");
                                if (!"".equals(m)) {
                                        ArrayList<String> newMatches = DateeUtils.newMatches;
                                        mergeMatchLists(newMatches, m, DateeUtils.reviewedNewMatches);
                                        if (newMatches.size() > 0) {
                                                page.openNewMatch();
                                        }
                                }
                        }
                }
        }

        /**
         * Rebuilds DateeUtils.recentMessages from lines of four or more ":"-separated fields, all
         * non-empty, and stamps the rebuild time in seconds. The key is the first field parsed as
         * a positive int. The value is "flag:field1:field3", where the flag is 0 when field 0
         * equals field 2 and 1 otherwise. For example, "42:hi:42:1700" stores 42 -> "0:hi:1700"
         * and "42:hi:7:1700" stores 42 -> "1:hi:1700".
         */
        public static void parseStatusEntries(FrontPage page, String text) {
                DateeUtils.recentMessagesTime = System.currentTimeMillis() / 1000;
                // Clearing and refilling happen under the map's own lock, so other code locking on
                // it never sees a half-built map.
                synchronized (DateeUtils.recentMessages) {
                        DateeUtils.recentMessages.clear();
                        String[] entries = text.split("\n");
                        for (String item : entries) {
                                String[] fields = item.split(":");
                                if (fields.length >= 4) {
                                        if (fields[0].length() <= 0) {
                                        } else if (fields[1].length() <= 0) {
                                        } else if (fields[2].length() <= 0) {
                                        } else if (fields[3].length() <= 0) {
                                        } else {
                                                int n = DateeUtils.parseIntClamped(0, 0, 2147483647, fields[0]);
                                                // A key that parses to 0 or less is skipped. Any
                                                // fields after the fourth are ignored.
                                                if (n <= 0) {
                                                } else {
                                                        boolean bool = true;
                                                        if (fields[0].equals(fields[2])) {
                                                                bool = false;
                                                        }
                                                        String bool2 = (!bool ? 0 : 1) + ":";
                                                        String str2 = bool2 + fields[1] + ":";
                                                        DateeUtils.recentMessages.put(n, str2 + fields[3]);
                                                }
                                        }
                                }
                        }
                }
        }

        /**
         * Parses ":user_ts::user_ts:" text into the map, clearing it first only when asked. The
         * timestamp is parsed with parseLongClamped bounded by the current time in seconds, and a
         * pair is stored only with a non-empty user id and a timestamp above 0. A later pair for
         * the same user overwrites an earlier one.
         */
        public static void loadTimestamps(HashMap<String, String> timestamps, String paramString, boolean paramBoolean) {
                if (paramBoolean) {
                        timestamps.clear();
                }
                paramString = StringUtils.stripSeparator(paramString, ":");
                String[] userActions = paramString.split("::");
                long now = System.currentTimeMillis() / 1000;
                for (String strE : userActions) {
                        String[] actions = strE.split("_");
                        if (actions.length == 2) {
                                String userId = actions[0];
                                long timestamp = DateeUtils.parseLongClamped(actions[1], 0, 0, now);
                                if (!"".equals(userId) && timestamp > 0) {
                                        timestamps.put(userId, timestamp + "");
                                }
                        }
                }
        }

        /**
         * Expects "key-:!:-hexpayload". The cache is cleared first, so text without exactly one
         * separator, or with an empty payload, leaves it empty. Each decoded line is stored
         * trimmed, and blank lines are kept.
         */
        public static void parseFanResponse(FrontPage page, String text) {
                synchronized (DateeUtils.cachedOthers) {
                        DateeUtils.cachedOthers.clear();
                        String[] parts = text.split("-:!:-");
                        if (parts.length == 2) {
                                String encoded = parts[1];
                                if (encoded.length() > 0) {
                                        String decoded = DateeUtils.hexDecode(encoded);
                                        String[] lines = decoded.split("\n");
                                        for (String line : lines) {
                                                DateeUtils.cachedOthers.add(line.trim());
                                        }
                                }
                        }
                }
                // Ends the in-flight state and marks the cache as filled. This is what
                // fetchOtherProfiles' throttle checks, so the next forced fetch waits an hour.
                DateeUtils.fetchingOthers = false;
                DateeUtils.cacheOthersPending = true;

                Intent localIntent2 = new Intent("RecheckNewMessages");
                LocalBroadcaster.getInstance(page).sendBroadcast(localIntent2);
        }

        /**
         * Marks the outgoing matches fragment stopped, records the new one only if it is a
         * HotOrNotFragment, clears the container's views and commits the new fragment under the
         * given tag.
         */
        public final void replaceFragment(BaseFragment fragment, String tag) {
                if (this.currentHotOrNotFragment != null) {
                        ((HotOrNotFragment) this.currentHotOrNotFragment).fragmentStopped = true;
                }
                // Reset first, so currentHotOrNotFragment is null whenever any other page is
                // shown.
                this.currentHotOrNotFragment = null;
                if (fragment.getClass().equals(HotOrNotFragment.class)) {
                        this.currentHotOrNotFragment = fragment;
                }
                if (this.fragmentContainer != null) {
                        this.fragmentContainer.removeAllViews();
                }
                FragmentManagerCompat fragmentManagerCompat = getFragmentHost();
                TransactionHelper fragmentTransaction = new TransactionHelper(fragmentManagerCompat);
                fragmentTransaction.replace(R.id.fragmentContainer, fragment, tag);
                fragmentTransaction.commitAllowingStateLoss();
        }

        public final void updateSubscriptionBadge() {
                // Off the main thread it re-runs through PageTask mode 4 on the UI thread, because
                // the views below must only be touched from that thread.
                if (!DateeUtils.isMainThread()) {
                        runOnUiThread(new PageTask(this, 4));
                } else {
                        MembershipLevel level = Membership.currentLevel();
                        // NONE hides both the crown and the title. Any other level shows both in
                        // that level's colour.
                        if (level == MembershipLevel.NONE) {
                                this.crownSymbolView.setVisibility(View.GONE);
                                this.subscriptionTitleView.setVisibility(View.GONE);
                        } else {
                                int color = Membership.getAccentColor(level);
                                String label = Membership.getLevelName(level);
                                this.crownSymbolView.setVisibility(View.VISIBLE);
                                this.subscriptionTitleView.setVisibility(View.VISIBLE);
                                this.crownSymbolView.setTextColor(color);
                                this.subscriptionTitleView.setTextColor(color);
                                // Locale.ROOT keeps the lowercase label the same whatever the
                                // device language, for example a Turkish locale would otherwise
                                // change how "I" is lowercased.
                                this.subscriptionTitleView.setText(label.toLowerCase(Locale.ROOT));
                        }
                }
        }
}
