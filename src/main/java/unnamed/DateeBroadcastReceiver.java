/*
 * Routes each local broadcast to the object that registered this receiver. The integer kind picks
 * both the branch in onReceive and the type that owner is cast to. Most branches take a service
 * response made of an action plus the requestId, dateeResponseType and dateeResponseStr extras.
 * They check the requestId against the one the owner kept when it sent the request, then parse
 * delimited text into the owner's fields or into the static state in DateeUtils. Parsing and
 * network work move to new threads and view updates go through runOnUiThread, so many branches
 * first test a destroyed or exiting flag. Several branches send follow-up broadcasts that this
 * class handles under other kinds, such as login, then a profile fetch, then a contact sync.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.datee.core.AccountDialogFragment;
import app.datee.core.DeleteAccountDialog;
import app.datee.core.DialogResultListener;

import app.datee.core.SettingsStore;

import datee.mobi.Datee;
import datee.mobi.DirectMessageOptions;
import datee.mobi.Faq;
import datee.mobi.FrontPage;
import datee.mobi.GlobalChatMessageEntry;
import datee.mobi.HowTo;
import datee.mobi.InactiveDating;
import datee.mobi.IncompleteProfile;
import datee.mobi.LoginScreen;
import datee.mobi.MessageBoardFragment;
import datee.mobi.MessagingInterface;
import datee.mobi.MyGallery;
import datee.mobi.NewMatch;
import datee.mobi.PhotoFeed;
import datee.mobi.R;
import datee.mobi.SendFlowers;
import datee.mobi.SplashScreen;
import datee.mobi.Subscription_Selector;
import datee.mobi.TopTodayFragment;
import datee.mobi.common.MyProfile;
import datee.mobi.common.SubscriptionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateeBroadcastReceiver extends BroadcastReceiver {
    // Selects which owner type the received broadcast is dispatched to.
    public final int kind;
    /**
     * The object notified for each broadcast. Every branch casts it to the one type tied to its
     * kind. If a kind is paired with an object of another type, the ClassCastException comes only
     * when a broadcast arrives, not when the receiver is built.
     */
    public final Object owner;

    /**
     * The caller must pass a kind whose branch in onReceive expects the exact runtime type of
     * owner; nothing here checks that the two match.
     */
    public DateeBroadcastReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the kind chosen at construction decides the branch; each branch then tests the
        // intent's action itself. Most branches call equals on getAction() directly, so they need
        // an intent that carries an action.
        switch (this.kind) {
            case 2: {
                // Accepts only a full_userinfo reply tagged requested_by=currently_online_fragment
                // whose requestId equals the one the fragment stored. Replies meant for other
                // screens, and replies to an older request, are dropped. The type extra must be
                // present, because equals is called on it.
                CurrentlyOnlineFragment currentlyOnlineFragment = (CurrentlyOnlineFragment) this.owner;
                if (intent.getAction().equals("DateeServiceResponse")) {
                    String requestId = intent.getStringExtra("requestId");
                    String responseStr = intent.getStringExtra("dateeResponseStr");
                    String responseType = intent.getStringExtra("dateeResponseType");
                    if (responseStr != null && requestId != null && responseType.equals("full_userinfo") && responseStr.contains("requested_by=currently_online_fragment") && requestId.equals(currentlyOnlineFragment.requestId)) {
                        currentlyOnlineFragment.fallbackFetched = true;
                        if ("".equals(responseStr)) {
                            currentlyOnlineFragment.showMatches();
                        } else {
                            // Each response line has the form full_userinfo:<id>#,#<field>#,#...,
                            // and only lines with at least seven #,# fields count. For
                            // full_userinfo:42#,#a#,#b#,#c#,#d#,#e#,#f the key is 42 and the
                            // stored value is 42#,#a#,#b#,#c#,#d#,#e#,#f. String.replace removes
                            // every occurrence of the prefix, not only the leading one.
                            for (String str4 : responseStr.split("\n")) {
                                String[] split = str4.split("#,#");
                                if (split.length >= 7 && split[0].contains("full_userinfo:")) {
                                    String userInfo = str4.replace("full_userinfo:", "");
                                    String replace = split[0].replace("full_userinfo:", "");
                                    currentlyOnlineFragment.userInfoCache.put(replace, userInfo);
                                    // The same entry also goes into the static
                                    // DateeUtils.recentItemsCache, so the parsed info outlives
                                    // this fragment and any code reading that map can see it.
                                    DateeUtils.recentItemsCache.put(replace, userInfo);
                                }
                            }
                            // The fragment's update is posted once, after every line is stored, so
                            // DispatchRunnable mode 4 sees the complete map and not one that is
                            // still filling.
                            currentlyOnlineFragment.getActivity().runOnUiThread(new DispatchRunnable(4, currentlyOnlineFragment));
                        }
                    }
                }
                return;
            }
            case 3:
                // Network entry point: each DateeHttpRequest broadcast becomes one RequestTask on
                // a fresh thread. The requestId passed along is the value that the response
                // branches in this class compare against, for example the gallery and splash
                // handlers below.
                if (intent.getAction().equals("DateeHttpRequest")) {
                    // A missing extra becomes an empty string, so RequestTask never receives null
                    // for the request type, parameter string or extra string.
                    String stringExtra = intent.getStringExtra("requestType") != null ? intent.getStringExtra("requestType") : "";
                    String stringExtra2 = intent.getStringExtra("paramStr") != null ? intent.getStringExtra("paramStr") : "";
                    String stringExtra3 = intent.getStringExtra("extraStr") != null ? intent.getStringExtra("extraStr") : "";
                    // With no requestId extra, an id is made by pre-incrementing the shared
                    // counter. A counter at 41 yields "42" and stays at 42. The splash handler
                    // uses the same counter when it builds its own id.
                    String stringExtra4 = intent.getStringExtra("requestId") != null ? intent.getStringExtra("requestId") : "" + ++DateeUtils.requestCounter;
                    // lastModified defaults to 0 when the extra is absent.
                    long lastModified = intent.getLongExtra("lastModified", 0L);
                    HttpRequestHandler requestSender = (HttpRequestHandler) this.owner;
                    new Thread(new RequestTask(requestSender, stringExtra, stringExtra2, stringExtra3, lastModified, stringExtra4)).start();
                }
                return;
            case 4:
                if (!((DirectMessageOptions) this.owner).exitRequested) {
                    String action = intent.getAction();
                    if (action != null && action.equals("DateeServiceResponse")) {
                        intent.getStringExtra("requestId");
                        intent.getStringExtra("dateeResponseStr");
                        intent.getStringExtra("dateeResponseType");
                    }
                }
                return;
            case 5:
                handleFrontPageIntent(context, intent);
                return;
            case 6: {
                GlobalChatMessageEntry globalChatMessageEntry = (GlobalChatMessageEntry) this.owner;
                // Once the entry is destroyed, nothing is handled, so a late reply cannot post
                // work to a screen that has finished.
                if (!globalChatMessageEntry.destroyed && intent.getAction().equals("DateeServiceResponse")) {
                    String stringExtra5 = intent.getStringExtra("requestId");
                    String stringExtra6 = intent.getStringExtra("dateeResponseStr");
                    String stringExtra7 = intent.getStringExtra("dateeResponseType");
                    // All three extras become empty strings when missing, so the equals tests
                    // below cannot throw on an absent extra.
                    if (stringExtra5 == null) {
                        stringExtra5 = "";
                    }
                    if (stringExtra6 == null) {
                        stringExtra6 = "";
                    }
                    if (stringExtra7 == null) {
                        stringExtra7 = "";
                    }
                    // Only a new_posting reply whose requestId equals the entry's pendingMessage
                    // is forwarded. The raw response text goes to DispatchRunnable2 mode 11 on the
                    // UI thread.
                    if (stringExtra7.equals("new_posting") && stringExtra5.equals(globalChatMessageEntry.pendingMessage)) {
                        globalChatMessageEntry.runOnUiThread(new DispatchRunnable2(this, 11, stringExtra6));
                    }
                }
                return;
            }
            case 7: {
                HotOrNotFragment hotOrNotFragment = (HotOrNotFragment) this.owner;
                String action2 = intent.getAction();
                // These action tests are separate ifs, not else-ifs, but an intent has only one
                // action, so at most one runs. RecheckNewMessages counts the flagged entries now
                // and hands that count to the fragment through SwitchRunnable mode 4 on the UI
                // thread.
                if (action2.equals("RecheckNewMessages")) {
                    int countFlaggedEntries = DateeUtils.countFlaggedEntries();
                    hotOrNotFragment.getActivity().runOnUiThread(new SwitchRunnable(countFlaggedEntries, 4, hotOrNotFragment));
                }
                if (action2.equals("SubscriptionCheckedWithDatee")) {
                    hotOrNotFragment.updateMembershipBadge();
                }
                if (action2.equals("DateeServiceResponse")) {
                    String requestId2 = intent.getStringExtra("requestId");
                    String str5 = intent.getStringExtra("dateeResponseStr");
                    String stringExtra8 = intent.getStringExtra("dateeResponseType");
                    // A reply with no text or no requestId is ignored. The type extra must be
                    // present, because equals is called on it directly.
                    if (str5 != null && requestId2 != null) {
                        String currentUserId = HotOrNotFragment.getCurrentUserId();
                        // The user-info reply must be tagged for this fragment and carry the
                        // requestId hot_or_not_fragment followed by the current user id. For
                        // example, hot_or_not_fragment42 is needed while user 42 is shown.
                        if (stringExtra8.equals("full_userinfo") && str5.contains("requested_by=hot_or_not_fragment") && requestId2.equals("hot_or_not_fragment" + currentUserId)) {
                            String currentUserId2 = HotOrNotFragment.getCurrentUserId();
                            String[] split2 = str5.split("\n");
                            boolean z2 = false;
                            for (String str6 : split2) {
                                String[] split3 = str6.split("#,#");
                                if (split3.length >= 7 && split3[0].contains("full_userinfo:")) {
                                    String replace2 = str6.replace("full_userinfo:", "");
                                    // Only the line for the user shown now is kept. currentListing
                                    // becomes that line's #,# fields with the prefix removed, and
                                    // when several lines match, the last one wins.
                                    if (split3[0].replace("full_userinfo:", "").equals(currentUserId2)) {
                                        hotOrNotFragment.currentListing = replace2.split("#,#");
                                        z2 = true;
                                    }
                                }
                            }
                            // detailMode 3 and the UI refresh (StepRunnable mode 5) run only
                            // when the shown user's line was found in the reply.
                            if (z2) {
                                hotOrNotFragment.detailMode = 3;
                                hotOrNotFragment.getActivity().runOnUiThread(new StepRunnable(hotOrNotFragment, 5));
                            }
                        } else if (stringExtra8.equals("listing_record") && str5.contains("requested_by=hot_or_not_fragment")) {
                            // A reply starting with listing_record: gives one record. The prefix
                            // is removed, the first line is taken and trimmed, so
                            // listing_record:abc#,#x\nrest yields abc#,#x. A non-empty record goes
                            // to index 0 of the shared pendingList and the view is rebound with
                            // bindListing(null, true).
                            if (str5.startsWith("listing_record:")) {
                                String trim = str5.replace("listing_record:", "").split("\n")[0].trim();
                                if (!"".equals(trim)) {
                                    DateeUtils.pendingList.add(0, trim);
                                    hotOrNotFragment.bindListing(null, true);
                                }
                            }
                        } else if (stringExtra8.equals("fetch_gallery_info") && requestId2.equals(hotOrNotFragment.requestId)) {
                            hotOrNotFragment.parseGalleryInfo(str5);
                        } else if (stringExtra8.equals("add_gallery_like")) {
                            requestId2.equals(hotOrNotFragment.requestId);
                        }
                    }
                }
                return;
            }
            case 8:
                if (!((HowTo) this.owner).destroyed) {
                    intent.getAction();
                }
                return;
            case 9:
                if (intent.getAction().equals("DateeServiceResponse")) {
                    String stringExtra9 = intent.getStringExtra("requestId");
                    String stringExtra10 = intent.getStringExtra("dateeResponseStr");
                    String stringExtra11 = intent.getStringExtra("dateeResponseType");
                    // Any activate_dating reply with a non-empty requestId is accepted. Only a
                    // text containing active_dating:1 sets loggingOut on this screen, sets the
                    // shared activeDating flag and opens the front page, in that order.
                    if (stringExtra9 != null && stringExtra9.length() > 0 && stringExtra11.equals("activate_dating")) {
                        InactiveDating inactiveDating = (InactiveDating) this.owner;
                        int i = InactiveDating.INITIAL_INDEX;
                        if (stringExtra10.contains("active_dating:1")) {
                            inactiveDating.loggingOut = true;
                            DateeUtils.activeDating = true;
                            DateeUtils.startFrontPage(inactiveDating);
                        }
                    }
                }
                return;
            case 10: {
                IncompleteProfile incompleteProfile = (IncompleteProfile) this.owner;
                String action3 = intent.getAction();
                // WriteDefaults only saves shared preferences. Every other action is tested in the
                // else block, where EmailValidated and the service response are independent
                // checks.
                if (action3.equals("WriteDefaults")) {
                    DateeUtils.saveSharedPrefs();
                } else {
                    if (action3.equals("EmailValidated")) {
                        // The broadcast's user_id must be positive and equal the logged-in id
                        // parsed from DateeUtils.userId. A missing extra reads as 0 and is
                        // ignored. EmailValidatedRunnable mode 1 then runs on the UI thread.
                        int intExtra = intent.getIntExtra("user_id", 0);
                        if (intExtra > 0 && intExtra == DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, DateeUtils.userId)) {
                            int i2 = IncompleteProfile.NO_FLAGS;
                            incompleteProfile.runOnUiThread(new EmailValidatedRunnable(incompleteProfile, 1));
                        }
                    }
                    if (action3.equals("DateeServiceResponse")) {
                        String stringExtra12 = intent.getStringExtra("requestId");
                        String stringExtra13 = intent.getStringExtra("dateeResponseStr");
                        String stringExtra14 = intent.getStringExtra("dateeResponseType");
                        if (stringExtra12 != null && stringExtra12.length() > 0) {
                            // Upload success means the lower-cased reply contains updated, so
                            // Updated or UPDATED also count. The has_photo field is set to "1",
                            // and the whole profile is serialised and saved locally before the UI
                            // update is posted.
                            if ("save_profile_photo".equals(stringExtra14) && stringExtra13.toLowerCase().contains("updated")) {
                                incompleteProfile.photoUploading = false;
                                incompleteProfile.photoUploaded = true;
                                incompleteProfile.updatePhotoViews();
                                DateeUtils.profileFields.put("has_photo", "1");
                                DateeUtils.saveLocalProfileInfo(incompleteProfile, DateeUtils.serializeProfileInfo());
                                incompleteProfile.postUiUpdate();
                            } else if ("save_selfie_photo".equals(stringExtra14) && stringExtra13.toLowerCase().contains("updated")) {
                                incompleteProfile.selfieUploading = false;
                                incompleteProfile.selfieUploaded = true;
                                incompleteProfile.updatePhotoViews();
                                DateeUtils.profileFields.put("has_selfie", "1");
                                DateeUtils.saveLocalProfileInfo(incompleteProfile, DateeUtils.serializeProfileInfo());
                                // If a selfie upload finishes while the profile photo is still
                                // marked uploading, the profile photo upload starts now from
                                // photoPath. The UI update then waits for that photo's own
                                // save_profile_photo reply, which posts it.
                                if (incompleteProfile.photoUploading) {
                                    DateeUtils.uploadProfilePhoto(incompleteProfile.photoPath);
                                } else {
                                    incompleteProfile.postUiUpdate();
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 11: {
                LikesYouFragment likesYouFragment = (LikesYouFragment) this.owner;
                if (intent.getAction().equals("DateeServiceResponse")) {
                    String requestId3 = intent.getStringExtra("requestId");
                    String responseStr2 = intent.getStringExtra("dateeResponseStr");
                    String responseType2 = intent.getStringExtra("dateeResponseType");
                    // This uses the same currently_online_fragment tag as the online list in kind
                    // 2. Only the requestId comparison tells the two fragments' replies apart.
                    if (responseStr2 != null && requestId3 != null && responseType2.equals("full_userinfo") && responseStr2.contains("requested_by=currently_online_fragment") && requestId3.equals(likesYouFragment.requestId)) {
                        if ("".equals(responseStr2)) {
                            likesYouFragment.fetching = false;
                            MultiTypeAdapter adapter = likesYouFragment.adapter;
                            if (adapter != null) {
                                adapter.refreshLikesYou(false);
                            }
                        } else {
                            // Lines are parsed just as in kind 2, but the entries go only to this
                            // fragment's map; nothing is copied to the shared map.
                            for (String str7 : responseStr2.split("\n")) {
                                String[] split4 = str7.split("#,#");
                                if (split4.length >= 7 && split4[0].contains("full_userinfo:")) {
                                    String replace3 = str7.replace("full_userinfo:", "");
                                    String replace4 = split4[0].replace("full_userinfo:", "");
                                    likesYouFragment.parsedCache.put(replace4, replace3);
                                }
                            }
                            // LoadTask mode 0 runs on the UI thread after the whole reply is
                            // parsed.
                            likesYouFragment.getActivity().runOnUiThread(new LoadTask(likesYouFragment, 0));
                        }
                    }
                }
                return;
            }
            case 12: {
                String errorText = "";
                LoginScreen loginScreen = (LoginScreen) this.owner;
                // Nothing is handled after the screen is destroyed, and that includes
                // WriteDefaults.
                if (!loginScreen.isDestroyed) {
                    String action4 = intent.getAction();
                    if (action4.equals("WriteDefaults")) {
                        DateeUtils.saveSharedPrefs();
                    } else {
                        if (action4.equals("DateeServiceResponse")) {
                            String stringExtra15 = intent.getStringExtra("requestId");
                            String str8 = intent.getStringExtra("dateeResponseStr");
                            String stringExtra16 = intent.getStringExtra("dateeResponseType");
                            if (stringExtra15 != null && stringExtra15.length() > 0) {
                                if (stringExtra16.equals("login")) {
                                    // Only the reply to this screen's own loginRequestId updates
                                    // the login form.
                                    if (stringExtra15.equals(loginScreen.loginRequestId)) {
                                        // The login button and progress pair is set to mode 1
                                        // before the outcome is examined, so every outcome below
                                        // leaves them in the same state.
                                        loginScreen.setButtonProgress(R.id.loginSubmitButton, R.id.loginProgress, 1);
                                        if (str8.contains("error::connection_failed")) {
                                            loginScreen.setScreenState(1);
                                            loginScreen.showAlert(0, "Connection failed. Please make sure you are connected to the Internet.");
                                        } else {
                                            // A success reply is made of segments split on
                                            // --:_:--: session:<sid>, then user_id:<uid>, then an
                                            // optional google_id:<gid>. For example,
                                            // session:ab12--:_:--user_id:42 gives session ab12 and
                                            // user 42. An empty reply yields no segments and is
                                            // treated as a wrong password.
                                            String[] split5 = str8.length() > 0 ? str8.split("--:_:--") : new String[0];
                                            if (split5.length < 2 || !split5[0].contains("session:") || !split5[1].contains("user_id:")) {
                                                loginScreen.setScreenState(1);
                                                loginScreen.showAlert(0, "Incorrect username or password. Please try again.");
                                            } else {
                                                String replace5 = split5[0].replace("session:", "");
                                                String replace6 = split5[1].replace("user_id:", "");
                                                String replace7 = split5.length >= 3 ? split5[2].replace("google_id:", "") : "";
                                                // The login is type 2 when its requestId equals
                                                // DateeUtils.googleLoginRequestId, and type 1
                                                // otherwise. The type is saved even when the id
                                                // fields below turn out to be empty.
                                                boolean equals = stringExtra15.equals(DateeUtils.googleLoginRequestId);
                                                DateeUtils.loginType = equals ? 2 : 1;
                                                DateeUtils.saveSharedPrefs();
                                                if (replace5.length() <= 0 || replace6.length() <= 0) {
                                                    loginScreen.setScreenState(1);
                                                    loginScreen.showAlert(0, "Incorrect username or password. Please try again.");
                                                } else {
                                                    DateeUtils.sessionId = replace5;
                                                    DateeUtils.userId = replace6;
                                                    // A password login stores the hashed password and
                                                    // the username only when both are non-empty. The
                                                    // other login type stores the returned google_id,
                                                    // when there is one, and sets signInPending.
                                                    if (!equals) {
                                                        if (!loginScreen.hashedPassword.isEmpty() && !loginScreen.username.isEmpty()) {
                                                            DateeUtils.password = loginScreen.hashedPassword;
                                                            DateeUtils.username = loginScreen.username;
                                                        }
                                                    } else if (!replace7.isEmpty()) {
                                                        DateeUtils.googleId = replace7;
                                                        loginScreen.signInPending = true;
                                                    }
                                                    // lastLoginTimestamp is in milliseconds. Preferences
                                                    // are saved again here, so the new session and ids
                                                    // are already written when requestProfileInfo starts
                                                    // the profile fetch.
                                                    DateeUtils.lastLoginTimestamp = System.currentTimeMillis();
                                                    DateeUtils.saveSharedPrefs();
                                                    loginScreen.requestProfileInfo();
                                                }
                                            }
                                        }
                                    } else if (stringExtra15.equals(DateeUtils.googleLoginRequestId)) {
                                        loginScreen.setScreenState(1);
                                    }
                                }
                                // A registration reply is matched by joinRequestId and type
                                // add_user. It needs exactly two segments, while login also
                                // accepts a third.
                                if (stringExtra15.equals(loginScreen.joinRequestId) && stringExtra16.equals("add_user")) {
                                    loginScreen.setButtonProgress(R.id.joinSubmitButton, R.id.joinProgress, 1);
                                    String[] split6 = str8.length() > 0 ? str8.split("--:_:--") : new String[0];
                                    if (str8.contains("error::connection_failed")) {
                                        loginScreen.showAlert(0, "Connection failed. Please make sure you are connected to the Internet.");
                                    } else {
                                        boolean registered = false;
                                        if (split6.length == 2 && split6[0].contains("session:") && split6[1].contains("user_id:")) {
                                            String replace8 = split6[0].replace("session:", "");
                                            String replace9 = split6[1].replace("user_id:", "");
                                            if (replace8.length() > 0 && replace9.length() > 0) {
                                                DateeUtils.sessionId = replace8;
                                                DateeUtils.userId = replace9;
                                                DateeUtils.password = loginScreen.hashedPassword;
                                                DateeUtils.username = loginScreen.username;
                                                DateeUtils.lastLoginTimestamp = System.currentTimeMillis();
                                                // registrationTime is stored in seconds, but
                                                // lastLoginTimestamp just above is in milliseconds;
                                                // keep the units apart when comparing the two.
                                                DateeUtils.registrationTime = System.currentTimeMillis() / 1000;
                                                DateeUtils.loginType = 1;
                                                DateeUtils.saveSharedPrefs();
                                                DateeUtils.hideKeyboard(loginScreen);
                                                DateeUtils.animateSlide((RelativeLayout) loginScreen.findViewById(R.id.joinHolder), 2);
                                                loginScreen.showAlert(1, "Thank you for registering with Datee. Please check your email to activate your account.");
                                                registered = true;
                                            }
                                        }
                                        // Any failed registration shows an error. A reply starting
                                        // with error: in any case has that prefix removed, so
                                        // error:Email taken becomes Error. Email taken. Anything
                                        // else gets the generic rejection text.
                                        if (!registered) {
                                            loginScreen.showAlert(0, str8.toLowerCase(Locale.ROOT).startsWith("error:")
                                                    ? "Error. " + str8.replaceFirst("^error:", "")
                                                    : "The Datee server rejects this registration. Please change your entries and try again.");
                                        }
                                    }
                                }
                                // Profile info is parsed on a new thread through DispatchRunnable2
                                // mode 20, using the raw reply. This happens for any non-empty
                                // requestId.
                                if (stringExtra16.equals("get_profile_info")) {
                                    new Thread(new DispatchRunnable2(this, 20, str8)).start();
                                }
                                // For change_password, everything up to and including the first
                                // error: is removed; the (?s) flag lets that span newlines. So bad
                                // request\nerror: unknown email leaves " unknown email". A reply
                                // without error: counts as success: the message view is hidden,
                                // the form closes and the emailed-instructions alert appears.
                                if (stringExtra16.equals("change_password")) {
                                    TextView textView = (TextView) ((RelativeLayout) loginScreen.findViewById(R.id.forgotPasswordViewHolder)).findViewById(R.id.fpErrorMessage);
                                    if (str8.contains("error:")) {
                                        errorText = str8.replaceAll("(?s)^.*?error:", "");
                                    }
                                    textView.setText(errorText);
                                    textView.setVisibility(errorText.length() == 0 ? 8 : 0);
                                    loginScreen.setButtonProgress(R.id.fpSubmitButton, R.id.fpProgress, 1);
                                    if (errorText.length() == 0) {
                                        loginScreen.hideForgotPassword();
                                        loginScreen.showAlert(0, "Instructions on how to reset your Datee password have been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Datee in your Inbox in the next 5 minutes.");
                                    }
                                }
                            }
                        }
                        // The device-id notification is checked for every action except
                        // WriteDefaults, whether or not the same intent also carried a service
                        // response.
                        String stringExtra17 = intent.getStringExtra("localNotificationType");
                        String stringExtra18 = intent.getStringExtra("notificationParamStr");
                        if (stringExtra17 != null && stringExtra17.equals("device_id") && stringExtra18.length() > 0) {
                            DateeUtils.deviceId = stringExtra18;
                            DateeUtils.saveSharedPrefs();
                        }
                    }
                }
                return;
            }
            case 13: {
                ScreenFragment screenFragment = (ScreenFragment) this.owner;
                String action5 = intent.getAction();
                // The front-page handler sends receivedLatestMessages after it applies
                // read_latest_messages. Here it only marks loading as started and refreshes the
                // UI.
                if (action5.equals("receivedLatestMessages")) {
                    screenFragment.isLoadingStarted = true;
                    screenFragment.refreshUi();
                } else if (action5.equals("DateeServiceResponse")) {
                    intent.getStringExtra("requestId");
                    String str10 = intent.getStringExtra("dateeResponseStr");
                    String stringExtra19 = intent.getStringExtra("dateeResponseType");
                    if (str10 == null) {
                        str10 = "";
                    }
                    if (stringExtra19 == null) {
                        stringExtra19 = "";
                    }
                    // Unlike the other user-info parsers, this one needs each line to start with
                    // the prefix before it is split. The trimmed line is split, but the stored
                    // value keeps the untrimmed line.
                    if (stringExtra19.equals("full_userinfo") && str10.contains("requested_by=messages_fragment")) {
                        for (String str11 : str10.split("\n")) {
                            if (str11.startsWith("full_userinfo:")) {
                                String[] split8 = str11.trim().split("#,#");
                                if (split8.length >= 7 && split8[0].contains("full_userinfo:")) {
                                    String replace10 = str11.replace("full_userinfo:", "");
                                    String replace11 = split8[0].replace("full_userinfo:", "");
                                    screenFragment.userInfoMap.put(replace11, replace10);
                                }
                            }
                        }
                        HeaderViewHolder headerViewHolder = screenFragment.headerViewHolder;
                        if (headerViewHolder != null) {
                            LinearLayoutManager layoutManager = headerViewHolder.layoutManager;
                            if (layoutManager != null && headerViewHolder.recyclerView != null) {
                                // Children are indexed from the first position the layout manager
                                // reports, so position first maps to child 0. Each visible child
                                // with a MatchViewHolder tag is refreshed in place; the adapter is
                                // not notified.
                                int first = layoutManager.findFirstVisibleItemPosition();
                                int last = screenFragment.headerViewHolder.layoutManager.findLastVisibleItemPosition();
                                for (int position = first; position <= last; position++) {
                                    View childAt = screenFragment.headerViewHolder.recyclerView.getChildAt(position - first);
                                    if (childAt != null) {
                                        MatchViewHolder matchViewHolder = (MatchViewHolder) childAt.getTag();
                                        if (matchViewHolder != null) {
                                            matchViewHolder.refresh();
                                        }
                                    }
                                }
                            }
                        }
                        // enabled is cleared after the visible rows are refreshed. A pending
                        // selection, meaning a selectedIndex of 0 or more, is then applied from
                        // the intent.
                        screenFragment.enabled = false;
                        if (screenFragment.selectedIndex >= 0) {
                            screenFragment.selectMessageFromIntent();
                        }
                    }
                } else if (action5.equals("RecheckNewMessages")) {
                    screenFragment.isWaitingForNetwork = true;
                    screenFragment.refreshUi();
                } else if (action5.equals("MessageReceived")) {
                    // msg_components holds fields separated by --#!#--. Field 0 is copied into the
                    // latest-message entry, field 1 is the sender id and field 3 is the
                    // hex-encoded text. A message with fewer than four fields is ignored.
                    String msgComponents = intent.getStringExtra("msg_components");
                    String[] split9 = msgComponents.split("--#!#--");
                    if (split9.length >= 4) {
                        String str12 = split9[0];
                        // A sender id that does not parse to at least 1 is not recorded.
                        int parseIntClamped = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, split9[1]);
                        if (parseIntClamped >= 1) {
                            // The decoded text loses a leading name prefix, so Ann: see you at 8
                            // becomes see you at 8. Text ending in sent you a photo is stored as
                            // photo received. The entry saved under the sender id is 0:<field
                            // 0>:<hex text>.
                            String replaceAll = DateeUtils.hexDecode(split9[3]).replaceAll("^[^:]+?: ", "");
                            String encoded = DateeUtils.hexEncode(replaceAll.endsWith("sent you a photo") ? "photo received" : replaceAll);
                            DateeUtils.recentMessages.put(parseIntClamped, QueryBuilder.join("0:", str12, ":", encoded));
                        }
                    }
                }
                return;
            }
            case 14:
                if (!((MessagingInterface) this.owner).isClosing) {
                    String action6 = intent.getAction();
                    if (action6 != null) {
                        if (action6.equals("DateeServiceResponse")) {
                            String stringExtra20 = intent.getStringExtra("requestId");
                            String stringExtra21 = intent.getStringExtra("dateeResponseStr");
                            String stringExtra22 = intent.getStringExtra("dateeResponseType");
                            // A read_messages reply fills the conversation. A startIndex above 0
                            // means an older page is being added, so the scroll id moves to
                            // loadingViewId and the anchor view id is kept so the view can be
                            // reattached after the new rows. lastLeftTimestamp is reset to -1.
                            if (stringExtra22.equals("read_messages")) {
                                MessagingInterface messagingInterface = (MessagingInterface) this.owner;
                                messagingInterface.setLoadingVisible(false);
                                messagingInterface.updateScreenshot(true);
                                boolean z3 = messagingInterface.startIndex > 0;
                                int i4;
                                if (z3) {
                                    messagingInterface.lastRightContainerId = messagingInterface.loadingViewId;
                                    i4 = messagingInterface.firstMessageId;
                                    messagingInterface.lastLeftTimestamp = -1L;
                                } else {
                                    i4 = 0;
                                }
                                String[] split10 = stringExtra21.split("\n");
                                String str13 = "";
                                String str3 = "";
                                boolean z4 = true;
                                // Lines are walked from last to first and appended in that order;
                                // a more_messages line only sets canLoadMore. A message line
                                // holds time, sender id and hex text, separated by tabs. After the
                                // loop, str13, z4 and str3 hold the values from the lowest-index
                                // line that had three fields.
                                for (int length2 = split10.length - 1; length2 >= 0; length2--) {
                                    String str14 = split10[length2];
                                    if (str14.startsWith("more_messages")) {
                                        messagingInterface.canLoadMore = true;
                                    } else {
                                        messagingInterface.addMessageLine(str14, z3, false);
                                        String[] split11 = str14.split("\t");
                                        if (split11.length >= 3) {
                                            str13 = split11[0];
                                            // z4 is true when that line was sent by the logged-in
                                            // user. It starts as true, but the record below needs
                                            // a parsed line anyway.
                                            z4 = DateeUtils.userId.equals(split11[1]);
                                            str3 = split11[2];
                                            messagingInterface.shouldRecordHistory = false;
                                        }
                                    }
                                }
                                // The latest-message record is updated only when at least one full
                                // line was parsed, because str3 stays empty otherwise.
                                if (!"".equals(str3)) {
                                    DateeUtils.recordLatestMessage(str3, str13, MessagingInterface.currentUserId, z4);
                                }
                                // For an older page, the anchor row's layout params are tied to
                                // the view with lastRightContainerId through addRule, and
                                // DispatchRunnable2 mode 22 is posted to the scroll view. For a
                                // first page, the screenshot shown above is hidden at once.
                                if (z3) {
                                    RelativeLayout relativeLayout2 = (RelativeLayout) messagingInterface.messageBox.findViewById(i4);
                                    if (relativeLayout2 != null) {
                                        ((RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams()).addRule(3, messagingInterface.lastRightContainerId);
                                        messagingInterface.messageScroll.post(new DispatchRunnable2(messagingInterface, 22, relativeLayout2));
                                    }
                                } else {
                                    messagingInterface.updateScreenshot(false);
                                }
                                messagingInterface.setLoadingState(false);
                            }
                            if (stringExtra22.equals("send_image_message")) {
                                MessagingInterface messagingInterface2 = (MessagingInterface) this.owner;
                                // viewIdByKey maps a send's requestId to the id of the bubble view
                                // made for it. An unknown id yields -1, and then only the quota
                                // handling and the re-enabling of the button run.
                                HashMap<String, Integer> hashMap2 = messagingInterface2.viewIdByKey;
                                if (!messagingInterface2.isClosing) {
                                    int intValue = hashMap2.containsKey(stringExtra20) ? hashMap2.get(stringExtra20).intValue() : -1;
                                    // The bubble keeps its normal colour unless the reply reports
                                    // the conversation-initiation quota. That case greys the
                                    // bubble, shows the upgrade banner, hides the sending
                                    // indicator and redraws the view.
                                    int parseColor = Color.parseColor("#077DFF");
                                    if (stringExtra21.contains("image message sent: " + DateeUtils.userId + "." + MessagingInterface.currentUserId + ".")) {
                                        parseColor = Color.parseColor("#077DFF");
                                    } else if (stringExtra21.contains("over conversation initiation quota")) {
                                        parseColor = Color.parseColor("#CCCCCC");
                                        messagingInterface2.addTextMessage(messagingInterface2.createMessageLayout(true, false, 25, 25, 20, false, false, BouquetSize.NONE), "You've reached your daily quota of conversation initiations. You can still send unlimited messages to your existing contacts, but you would need a Gold Subscription to start additional conversations. Tap here for details.", true, false);
                                        messagingInterface2.hideCameraOverlay();
                                        messagingInterface2.scrollToBottom();
                                    }
                                    if (intValue != -1) {
                                        RelativeLayout relativeLayout3 = (RelativeLayout) messagingInterface2.findViewById(intValue);
                                        if (relativeLayout3 != null) {
                                            ((GradientDrawable) relativeLayout3.getBackground()).setColor(parseColor);
                                        }
                                        // The time label is found at bubble id + 1, and the
                                        // bubble's progress bar at bubble id + 200000 inside the
                                        // bubble. These id offsets are the only way those views
                                        // are located here.
                                        messagingInterface2.updateBubbleColor(intValue + 1, parseColor);
                                        // viewId ends up equal to intValue, so the progress bar is
                                        // hidden only for positive bubble ids.
                                        String str15 = "" + intValue;
                                        int viewId = 0;
                                        try {
                                            viewId = Integer.parseInt(str15);
                                        } catch (Exception e) {
                                        }
                                        if (viewId > 0) {
                                            RelativeLayout relativeLayout4 = (RelativeLayout) messagingInterface2.findViewById(viewId);
                                            if (relativeLayout4 != null) {
                                                ProgressBar progressBar = (ProgressBar) relativeLayout4.findViewById(viewId + 200000);
                                                if (progressBar != null) {
                                                    progressBar.setVisibility(8);
                                                }
                                            }
                                        }
                                    }
                                    // The add-photo button is re-enabled and recoloured on every
                                    // send_image_message reply, whether or not its bubble was
                                    // found.
                                    Button button = (Button) messagingInterface2.findViewById(R.id.addPhoto);
                                    if (button != null) {
                                        button.setEnabled(true);
                                        button.setTextColor(messagingInterface2.getResources().getColor(R.color.colorPrimary, null));
                                    }
                                }
                            }
                            // Text sends use the same colour and quota handling as image sends,
                            // with notification sent as the success marker. There is no progress
                            // bar or button to reset.
                            if (stringExtra22.equals("send_message")) {
                                MessagingInterface messagingInterface3 = (MessagingInterface) this.owner;
                                HashMap<String, Integer> hashMap3 = messagingInterface3.viewIdByKey;
                                if (!messagingInterface3.isClosing) {
                                    int intValue2 = hashMap3.containsKey(stringExtra20) ? hashMap3.get(stringExtra20).intValue() : -1;
                                    int parseColor2 = Color.parseColor("#077DFF");
                                    if (stringExtra21.contains("notification sent")) {
                                        parseColor2 = Color.parseColor("#077DFF");
                                    } else if (stringExtra21.contains("over conversation initiation quota")) {
                                        parseColor2 = Color.parseColor("#CCCCCC");
                                        messagingInterface3.addTextMessage(messagingInterface3.createMessageLayout(true, false, 25, 25, 20, false, false, BouquetSize.NONE), "You've reached your daily quota of conversation initiations. You can still send unlimited messages to your existing contacts, but you would need a Gold Subscription to start additional conversations. Tap here for details.", true, false);
                                        messagingInterface3.hideCameraOverlay();
                                        messagingInterface3.scrollToBottom();
                                    }
                                    if (intValue2 != -1) {
                                        RelativeLayout relativeLayout5 = (RelativeLayout) messagingInterface3.findViewById(intValue2);
                                        if (relativeLayout5 != null) {
                                            ((GradientDrawable) relativeLayout5.getBackground()).setColor(parseColor2);
                                        }
                                        messagingInterface3.updateBubbleColor(intValue2 + 1, parseColor2);
                                    }
                                }
                            } else if (stringExtra22.equals("full_userinfo") && stringExtra21.contains("requested_by=messaging_interface") && stringExtra20.equals("" + ((MessagingInterface) this.owner).requestId)) {
                                MessagingInterface messagingInterface4 = (MessagingInterface) this.owner;
                                for (String str16 : stringExtra21.split("\n")) {
                                    String[] split12 = str16.split("#,#");
                                    if (split12.length >= 7 && split12[0].contains("full_userinfo:")) {
                                        String replace12 = str16.replace("full_userinfo:", "");
                                        // Only the line for the open conversation's user is kept.
                                        // Field 2 is the hex-encoded first name and field 3 is
                                        // hex-encoded HTML location text, turned into plain text
                                        // with Html.fromHtml. An empty decoded value leaves the
                                        // earlier name or location in place.
                                        if (split12[0].replace("full_userinfo:", "").equals(MessagingInterface.currentUserId)) {
                                            String[] userInfo = replace12.split("#,#");
                                            messagingInterface4.extraKeys = userInfo;
                                            if (userInfo.length >= 7) {
                                                String hexDecode = DateeUtils.hexDecode(userInfo[2]);
                                                String obj = Html.fromHtml(DateeUtils.hexDecode(messagingInterface4.extraKeys[3]), 0).toString();
                                                if (!"".equals(hexDecode)) {
                                                    messagingInterface4.firstName = hexDecode;
                                                }
                                                if (!"".equals(obj)) {
                                                    messagingInterface4.userLocation = obj;
                                                }
                                            }
                                            int i5 = 0;
                                            while (true) {
                                                String[] strArr2 = messagingInterface4.extraKeys;
                                                if (i5 >= strArr2.length) {
                                                    break;
                                                }
                                                if (strArr2[i5].contains(":~:")) {
                                                    String[] split13 = messagingInterface4.extraKeys[i5].split(":~:");
                                                    if (split13.length == 4) {
                                                        float clampLatitude = DateeUtils.parseCoordinate(split13[2]);
                                                        float clampLatitude2 = DateeUtils.parseCoordinate(split13[3]);
                                                        if (!(Math.abs((double) clampLatitude) > 0.1d) && !(Math.abs((double) clampLatitude2) > 0.1d)) {
                                                        }
                                                    }
                                                }
                                                i5++;
                                            }
                                        }
                                    }
                                }
                                // populateUserHeader runs after the loop even if no line matched, and
                                // uses whatever values are already set.
                                messagingInterface4.populateUserHeader();
                            }
                        } else if (action6.equals("MessageReceived")) {
                            // Only messages from the user whose conversation is open are handled
                            // here. That user's likedMap entry is removed while holding the map's
                            // lock, a MessagingTask starts on a new thread, RecheckNewMessages
                            // is broadcast, and the text is appended as a received message with
                            // its name prefix removed and then hex-encoded again.
                            String msgComponents = intent.getStringExtra("msg_components");
                            MessagingInterface messagingInterface5 = (MessagingInterface) this.owner;
                            String[] split14 = msgComponents.split("--#!#--");
                            if (split14.length >= 4) {
                                String str17 = split14[0];
                                String str18 = split14[1];
                                if (str18.equals(MessagingInterface.currentUserId)) {
                                    String hexDecode2 = DateeUtils.hexDecode(split14[3]);
                                    synchronized (DateeUtils.likedMap) {
                                        DateeUtils.likedMap.remove(MessagingInterface.currentUserId);
                                    }
                                    new Thread(new MessagingTask(messagingInterface5, 3)).start();
                                    Intent intent2 = new Intent("RecheckNewMessages");
                                    LocalBroadcaster.getInstance(messagingInterface5).sendBroadcast(intent2);
                                    String replaceAll2 = hexDecode2.replaceAll("^[^:]+?: ", "");
                                    String hexEncode = DateeUtils.hexEncode(replaceAll2);
                                    messagingInterface5.addMessageLine(str17 + "\t" + str18 + "\t" + hexEncode, false, false);
                                    // On this path, only #mms messages update the latest-message
                                    // record.
                                    if (replaceAll2.contains("#mms")) {
                                        DateeUtils.recordLatestMessage(hexEncode, str17, MessagingInterface.currentUserId, false);
                                    }
                                }
                            }
                        } else if (action6.equals("FlowersSent")) {
                            // FlowersSent appends a message sent by the logged-in user, stamped
                            // with the current time in seconds. The text is mms_message, or empty
                            // when that extra is missing.
                            String stringExtra23 = intent.getStringExtra("mms_message");
                            String str2 = stringExtra23 == null ? "" : stringExtra23;
                            ((MessagingInterface) this.owner).addMessageLine(System.currentTimeMillis() / 1000 + "\t" + DateeUtils.userId + "\t" + DateeUtils.hexEncode(str2), false, false);
                        }
                    }
                }
                return;
            case 15:
                handleGalleryIntent(context, intent);
                return;
            case 16: {
                MyProfile myProfile = (MyProfile) this.owner;
                if (!myProfile.isExiting) {
                    String action7 = intent.getAction();
                    if (action7 != null) {
                        if (action7.equals("DateeServiceResponse")) {
                            intent.getStringExtra("requestId");
                            intent.getStringExtra("dateeResponseStr");
                            intent.getStringExtra("dateeResponseType");
                        }
                        // The test on isExiting is repeated here, but the outer check already
                        // guarantees it. Any exception from loadFromProfile is caught, so the
                        // photo reset below still runs: the view is cleared, hasPhoto is reset and
                        // the photo is requested again.
                        if (action7.equals("ProfileInfoReceivedAndProcessed") && !myProfile.isExiting) {
                            try {
                                myProfile.loadFromProfile();
                            } catch (Exception e) {
                            }
                            myProfile.showLoading("", false);
                            myProfile.isLoading = true;
                            myProfile.setPhotoVisible(false);
                            myProfile.showPhotoLoading(true);
                            myProfile.profilePhotoView.setImageBitmap(null);
                            myProfile.hasPhoto = false;
                            // The URL ends in &t=<seconds>, so loads made in different seconds use
                            // different URLs. For example, 123456789 ms gives &t=123456.
                            // ImageLoadListener mode 7 receives the load result.
                            String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + DateeUtils.userId + ":") + "&t="
                                    + System.currentTimeMillis() / 1000L;
                            ((ImageRequest) com.bumptech.glide.a.b(myProfile).b(myProfile).j(imageUrl).e()).z(new ImageLoadListener(7, myProfile)).y(myProfile.profilePhotoView);
                        }
                    }
                }
                return;
            }
            case 17:
                handleNewMatchIntent(context, intent);
                return;
            case 18:
                handleNotificationSettingsIntent(context, intent);
                return;
            case 19:
                // Reacts to the receivedLatestMessages broadcast that the front page sends after
                // read_latest_messages is applied.
                if (intent.getAction().equals("receivedLatestMessages")) {
                    ((PeopleListFragment) this.owner).scheduleRetry();
                }
                return;
            case 20:
                handlePhotoFeedIntent(context, intent);
                return;
            case 21:
                handleSendFlowersIntent(context, intent);
                return;
            case 22:
                handlePasswordChangeIntent(context, intent);
                return;
            case 23:
                handleSplashIntent(context, intent);
                return;
            case 24:
                handleSubscriptionDetailsIntent(context, intent);
                return;
            case 25:
                handleSubscriptionSelectorIntent(context, intent);
                return;
            case 26:
                handleTopTodayIntent(context, intent);
                return;
        }
    }

    /**
     * Front-page dispatcher built as one long else-if chain on the action. Navigation actions
     * start activities or dialogs. Service responses fall into the final else, which tests
     * dateeResponseType and returns after most matches. Actions that nothing here names, and
     * service responses whose type matches nothing, all reach the device_id check at the bottom.
     */
    private final void handleFrontPageIntent(Context context, Intent intent) {
        FrontPage frontPage = (FrontPage) this.owner;
        // Nothing is handled once the page is destroyed, or when the intent has no action.
        if (frontPage.destroyed) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("WriteDefaults")) {
            DateeUtils.saveSharedPrefs();
        } else if (action.equals("FailedAutoLogin")) {
            frontPage.showMessageAlert(4, "Incorrect password. Please login with your current password.");
        } else if (action.equals("ServerFetchProfileInfo")) {
            frontPage.fetchProfileInfo();
        } else if (action.equals("ReadServerOthers")) {
            // periodicCheck defaults to false when the extra is absent, and the login chain below
            // sends this action without it.
            FrontPage.fetchOtherProfiles(frontPage, intent.getBooleanExtra("periodicCheck", false));
        } else if (action.equals("FAQ")) {
            FrontPage frontPage2 = (FrontPage) this.owner;
            Intent intent2 = new Intent(frontPage2, Faq.class);
            intent2.setFlags(603979776);
            frontPage2.startActivity(intent2);
            frontPage2.overridePendingTransition(17432576, 17432577);
        } else if (action.equals("MainScreenAlert")) {
            // pendingAlertCode is stored even when the message is null and nothing is shown. A
            // positive code runs refreshFragments and then shows a yes/no confirmation; zero or
            // below shows a plain message alert.
            String stringExtra = intent.getStringExtra("alert_message");
            ((FrontPage) this.owner).pendingAlertCode = intent.getIntExtra("yes_no_alert_code", 0);
            if (stringExtra == null) {
                return;
            }
            if (((FrontPage) this.owner).pendingAlertCode > 0) {
                ((FrontPage) this.owner).refreshFragments();
                ((FrontPage) this.owner).showConfirmAlert(stringExtra, 16, "yes", "no");
                return;
            }
            ((FrontPage) this.owner).showMessageAlert(6, stringExtra);
        } else if (action.equals("RequestGPSLocation")) {
            FrontPage frontPage3 = (FrontPage) this.owner;
            new Thread(new SyncTask(frontPage3, true, 1)).start();
        } else if (action.equals("OpenMessages")) {
            ((FrontPage) this.owner).showFragment(3);
            // After the messages fragment is shown, ShowInterstitialAd is broadcast. That action
            // is handled further down in this same method, under its own gating rules.
            Intent intent3 = new Intent("ShowInterstitialAd");
            LocalBroadcaster.getInstance((FrontPage) this.owner).sendBroadcast(intent3);
        } else if (action.equals("SubscriptionsCheck")) {
            Membership.refreshStatus(true);
        } else if (action.equals("OpenLikesYou")) {
            ((FrontPage) this.owner).showFragment(2);
        } else if (action.equals("OverLikesLimit")) {
            ((FrontPage) this.owner).showLayoutAlert(7863, R.layout.over_likes_limit_alert, true);
        } else if (action.equals("RecheckNewMessages")) {
            FrontPage frontPage4 = (FrontPage) this.owner;
            // The flagged count is read now, but it is applied on the UI thread through
            // SwitchRunnable mode 3; the hot-or-not receiver uses mode 4 for the same action.
            int countFlaggedEntries = DateeUtils.countFlaggedEntries();
            frontPage4.runOnUiThread(new SwitchRunnable(countFlaggedEntries, 3, frontPage4));
        } else if (action.equals("ExternalDataReceived")) {
            ((FrontPage) this.owner).runOnUiThread(new FrontPageRunnable(this, 0));
        } else if (action.equals("NonButtonAlertCancel") && "alert:333".equals(intent.getStringExtra("alert_tag"))) {
            ((FrontPage) this.owner).requestLocation(true);
        } else if (action.equals("SandwichButtonTap")) {
            ((FrontPage) this.owner).toggleSideMenu(0);
        } else if (action.equals("MessageReceived")) {
            // A message without msg_components is ignored.
            String stringExtra2 = intent.getStringExtra("msg_components");
            if (stringExtra2 != null) {
                FrontPage frontPage5 = (FrontPage) this.owner;
                String[] split = stringExtra2.split("--#!#--");
                if (split.length >= 4) {
                    String str8 = split[1];
                    String hexDecode = DateeUtils.hexDecode(split[3]);
                    DateeUtils.pendingFlag = true;
                    // pendingFlag is set for every message with at least four fields. The toast is
                    // skipped only while MessagingInterface is visible and open on that sender's
                    // conversation.
                    if (!MessagingInterface.isVisible || !MessagingInterface.currentUserId.equals(str8)) {
                        String str9;
                        // #mms texts get a short label instead of the raw text. The flowers label
                        // is used when DateeUtils.emptyPattern finds a match, and the photo label
                        // otherwise. The label ends with from and the name taken from the text
                        // before the first colon, when that name is non-empty. Other texts are
                        // shown below a fixed first line.
                        if (hexDecode.contains("#mms")) {
                            String extractName = "";
                            if (hexDecode.contains(":")) {
                                extractName = StringUtils.extractName(hexDecode.split(":")[0]);
                            }
                            if (DateeUtils.emptyPattern.matcher(hexDecode).find()) {
                                str9 = "A bouquet of flowers";
                            } else {
                                str9 = "Photo message";
                            }
                            if (!extractName.isEmpty()) {
                                str9 = IntentFactory.joinWithDelimiter(str9, " from ", extractName);
                            }
                        } else {
                            str9 = "New message received\n".concat(hexDecode);
                        }
                        Toast makeText = Toast.makeText(frontPage5.getApplicationContext(), str9, 1);
                        makeText.setGravity(49, 0, 0);
                        makeText.show();
                    }
                }
            }
        } else if (action.equals("LikeReceived")) {
            // like_components uses the same --#!#-- layout as messages; only field 3 is used,
            // hex-decoded into the toast.
            String stringExtra3 = intent.getStringExtra("like_components");
            if (stringExtra3 != null) {
                FrontPage frontPage6 = (FrontPage) this.owner;
                String[] split2 = stringExtra3.split("--#!#--");
                if (split2.length >= 4) {
                    String hexDecode2 = DateeUtils.hexDecode(split2[3]);
                    Toast makeText2 = Toast.makeText(frontPage6.getApplicationContext(), "New like received\n".concat(hexDecode2), 1);
                    makeText2.setGravity(49, 0, 0);
                    makeText2.show();
                }
            }
        } else if (action.equals("FlagReceived")) {
            String stringExtra4 = intent.getStringExtra("flag_components");
            FrontPage frontPage7 = (FrontPage) this.owner;
            String[] split3 = stringExtra4.split("--#!#--");
            // Field 0 picks the label: 0 for photo, 1 for description, pt for posting. Any other
            // code shows an empty first line. Field 1 is hex-decoded text.
            if (split3.length >= 2) {
                String str10 = split3[0];
                String hexDecode3 = DateeUtils.hexDecode(split3[1]);
                String str11 = "";
                if (str10.equals("0")) {
                    str11 = "Inappropriate Photo Flagged";
                } else if (str10.equals("1")) {
                    str11 = "Inappropriate Description Flagged";
                } else if (str10.equals("pt")) {
                    str11 = "Inappropriate Posting Flagged";
                }
                Toast makeText3 = Toast.makeText(frontPage7.getApplicationContext(), str11 + "\n" + hexDecode3, 1);
                makeText3.setGravity(49, 0, 0);
                makeText3.show();
            }
        } else if (action.equals("PushMatchReceived")) {
            String stringExtra5 = intent.getStringExtra("match_user_id");
            FrontPage frontPage8 = (FrontPage) this.owner;
            // The new match is stored as <id>_<seconds>, so id 42 at 1000 s gives 42_1000.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            String str12 = stringExtra5 + "_" + currentTimeMillis;
            String concatParts = IntentFactory.concatParts(":", stringExtra5, "_");
            // Nothing happens, and openNewMatch is not called, when DateeUtils.listContains finds
            // the key in the reviewed list reviewedNewMatches. Otherwise the entry goes to the
            // front of the queue newMatches, and its time into matchTimestamps, each only when
            // not already there.
            if (!DateeUtils.listContains(concatParts, DateeUtils.reviewedNewMatches)) {
                ArrayList<String> newMatches = DateeUtils.newMatches;
                if (!DateeUtils.listContains(concatParts, newMatches)) {
                    newMatches.add(0, str12);
                }
                HashMap<String, String> matchTimestamps = DateeUtils.matchTimestamps;
                if (!matchTimestamps.containsKey(stringExtra5)) {
                    matchTimestamps.put(stringExtra5, "" + currentTimeMillis);
                }
                frontPage8.openNewMatch();
            }
        } else if (action.equals("OpenMessagingInterface")) {
            // A missing dateeRecord does nothing. The record's first #,# field is the other user's
            // id.
            String stringExtra6 = intent.getStringExtra("dateeRecord");
            if (stringExtra6 != null) {
                FrontPage frontPage9 = (FrontPage) this.owner;
                frontPage9.refreshFragments();
                String str13 = stringExtra6.split("#,#")[0];
                boolean containsKey = DateeUtils.matchTimestamps.containsKey(str13);
                // Messaging opens directly when force_send is "1", when the user has the Ultimate
                // level, or when a match timestamp exists for that id. Failing those, the
                // cached-records scan below can still allow it.
                boolean z2 = (intent.getStringExtra("force_send") != null && "1".equals(intent.getStringExtra("force_send"))) || Membership.hasLevel(MembershipLevel.Ultimate) || containsKey;
                if (!z2) {
                    ArrayList<String> arrayList = DateeUtils.cachedOthers;
                    if (arrayList != null && !"".equals(str13)) {
                        for (int i4 = 0; i4 < arrayList.size(); i4++) {
                            String record = arrayList.get(i4);
                            if (DateeUtils.hasFlag(1, record) && record.startsWith("user_id:" + str13 + "-:#:-")) {
                                z2 = true;
                                break;
                            }
                        }
                    }
                    // Without permission, DirectMessageOptions opens with the record and the
                    // method returns. When isUnderRateLimit() is true, that screen is skipped and
                    // control reaches the MessagingInterface launch below.
                    if (!z2 && !DateeUtils.isUnderRateLimit()) {
                        Intent intent5 = new Intent(frontPage9, DirectMessageOptions.class);
                        intent5.putExtra("dateeRecord", stringExtra6);
                        frontPage9.startActivity(intent5);
                        frontPage9.overridePendingTransition(17432576, 17432577);
                        return;
                    }
                }
                // The first-name, location and gps extras are copied to the messaging intent only
                // when present, so the messaging screen sees no key for any that are missing.
                Intent intent4 = new Intent(frontPage9, MessagingInterface.class);
                intent4.putExtra("dateeRecord", stringExtra6);
                if (intent.getStringExtra("user_first_name") != null) {
                    intent4.putExtra("user_first_name", intent.getStringExtra("user_first_name"));
                }
                if (intent.getStringExtra("user_location") != null) {
                    intent4.putExtra("user_location", intent.getStringExtra("user_location"));
                }
                if (intent.getStringExtra("gps_position_available") != null) {
                    intent4.putExtra("gps_position_available", intent.getStringExtra("gps_position_available"));
                }
                frontPage9.startActivity(intent4);
                frontPage9.overridePendingTransition(17432576, 17432577);
            }
        } else if (action.equals("OfferUltimateSubscriptionForMessaging")) {
            FrontPage frontPage10 = (FrontPage) this.owner;
            // Opens the selector with subscription class 4 and a headline, expecting a result
            // under DateeUtils.subscriptionRequestCode.
            Intent intent6 = new Intent(frontPage10, Subscription_Selector.class);
            intent6.setFlags(603979776);
            intent6.putExtra("SubscriptionClass", 4);
            intent6.putExtra("topTitle", "Message users without matching (Super Messaging) with Datee Ultimate!");
            frontPage10.startActivityForResult(intent6, DateeUtils.subscriptionRequestCode);
            frontPage10.overridePendingTransition(17432576, 17432577);
        } else if (action.equals("OpenNotificationSettings")) {
            FrontPage frontPage11 = (FrontPage) this.owner;
            frontPage11.refreshFragments();
            // Each settings dialog here gets its layout id under the alert-viewId bundle key and
            // is shown with an alert:<n> tag, after refreshFragments has run.
            NotificationSettingsDialog notificationSettingsDialog = new NotificationSettingsDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("alert-viewId", R.layout.notification_settings);
            notificationSettingsDialog.setArguments(bundle);
            notificationSettingsDialog.show(new TransactionHelper(frontPage11.getFragmentHost()), "alert:7");
        } else if (action.equals("OpenGeneralSettings")) {
            FrontPage frontPage12 = (FrontPage) this.owner;
            frontPage12.refreshFragments();
            AccountDialogFragment generalSettingsDialog = new AccountDialogFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("alert-viewId", R.layout.general_settings);
            generalSettingsDialog.setArguments(bundle2);
            generalSettingsDialog.show(new TransactionHelper(frontPage12.getFragmentHost()), "alert:17");
        } else if (action.equals("OpenDeleteAccountSettings")) {
            FrontPage frontPage13 = (FrontPage) this.owner;
            frontPage13.refreshFragments();
            DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("alert-viewId", R.layout.delete_account_settings);
            deleteAccountDialog.setArguments(bundle3);
            deleteAccountDialog.show(new TransactionHelper(frontPage13.getFragmentHost()), "alert:27");
        } else if (action.equals("OpenMyProfile")) {
            FrontPage frontPage14 = (FrontPage) this.owner;
            Intent intent7 = new Intent(frontPage14, MyProfile.class);
            intent7.setFlags(603979776);
            frontPage14.startActivityForResult(intent7, DateeUtils.requestLogin);
            frontPage14.overridePendingTransition(17432576, 17432577);
        } else if (action.equals("SubscriptionCheckedWithDatee")) {
            ((FrontPage) this.owner).runOnUiThread(new FrontPageRunnable(this, 1));
        } else if (action.equals("OpenSubscriptionDetails")) {
            FrontPage frontPage15 = (FrontPage) this.owner;
            Intent intent8 = new Intent(frontPage15, SubscriptionDetails.class);
            intent8.setFlags(603979776);
            frontPage15.startActivityForResult(intent8, 6512);
            frontPage15.overridePendingTransition(17432576, 17432577);
        } else if (action.equals("CreateNewOtherAndAddToContacts")) {
            // This acts only when cacheOthersPending is set and the record's id field is
            // non-empty. An existing cached record for that id gets flag 1 and is uploaded, if it
            // lacked the flag. Otherwise the record from buildMatchRecord is trimmed, put first in
            // the list and uploaded.
            String stringExtra7 = intent.getStringExtra("dateeRecord");
            if (stringExtra7 != null) {
                FrontPage frontPage16 = (FrontPage) this.owner;
                if (stringExtra7.length() != 0) {
                    String str14 = stringExtra7.split("#,#")[0];
                    if (str14.length() > 0) {
                        String buildMatchRecord = DateeUtils.buildOtherRecord(stringExtra7);
                        if (DateeUtils.cacheOthersPending) {
                            // Cached records start with user_id:<id>-:#:-, the same prefix that
                            // the OpenMessagingInterface branch builds by hand.
                            String concatParts2 = IntentFactory.concatParts("user_id:", str14, "-:#:-");
                            boolean found = false;
                            ArrayList<String> cachedOthers;
                            // The scan runs while holding the list's lock. The local cachedOthers
                            // keeps the list read inside the lock, so the insert below locks the
                            // same object.
                            synchronized (DateeUtils.cachedOthers) {
                                cachedOthers = DateeUtils.cachedOthers;
                                for (int i = 0; i < cachedOthers.size(); i++) {
                                    String record = cachedOthers.get(i);
                                    if (record.startsWith(concatParts2)) {
                                        if (!DateeUtils.hasFlag(1, record)) {
                                            cachedOthers.set(i, DateeUtils.setFlag(1, record, true));
                                            DateeUtils.uploadCachedOthers(frontPage16);
                                        }
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                synchronized (cachedOthers) {
                                    cachedOthers.add(0, buildMatchRecord.trim());
                                }
                                DateeUtils.uploadCachedOthers(frontPage16);
                            }
                        }
                    }
                }
            }
        } else if (action.equals("BlockUser")) {
            // Removes the blocked user's cached record and refreshes two lists, the messages list
            // and the blocked-users list, each only when its fragment exists and userIdStr is
            // present.
            String stringExtra8 = intent.getStringExtra("userIdStr");
            ScreenFragment screenFragment = (ScreenFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("MESSAGES_TAG");
            if (screenFragment != null && stringExtra8 != null) {
                ArrayList arrayList3 = screenFragment.messages;
                int i6 = -1;
                for (int i7 = 0; i7 < arrayList3.size() && i6 == -1; i7++) {
                    String str15 = "";
                    // Each messages entry is <cachedOthers index>\n<record>. Once the record has
                    // at least nine -:#:- fields, its first field is user_id:<id>. So
                    // 3\nuser_id:42-:#:-... gives index 3 for user 42. The loop stops at the first
                    // match.
                    String[] split4 = ((String) arrayList3.get(i7)).split("\n");
                    if (split4.length >= 2) {
                        String[] split5 = split4[1].split("-:#:-");
                        if (split5.length >= 9) {
                            str15 = split5[0].replace("user_id:", "");
                        }
                    }
                    if (str15.equals(stringExtra8)) {
                        i6 = i7;
                    }
                }
                if (i6 != -1) {
                    String[] split6 = ((String) arrayList3.get(i6)).split("\n");
                    // The explicit range check keeps get in bounds, whatever parseIntClamped
                    // returns. removeAll then drops every record equal to the one found, so
                    // duplicates go as well.
                    int parseIntClamped2 = DateeUtils.parseIntClamped(-1, -1, DateeUtils.cachedOthers.size(), split6[0]);
                    ArrayList<String> arrayList4 = new ArrayList<>();
                    if (parseIntClamped2 >= 0 && parseIntClamped2 < DateeUtils.cachedOthers.size()) {
                        arrayList4.add(DateeUtils.cachedOthers.get(parseIntClamped2));
                    }
                    DateeUtils.cachedOthers.removeAll(arrayList4);
                    DateeUtils.uploadCachedOthers(screenFragment.getActivity());
                    screenFragment.reloadMessages();
                    screenFragment.contactsAdapter.notifyDataSetChanged();
                    screenFragment.contactsListView.requestLayout();
                }
            }
            PeopleListFragment peopleListFragment = (PeopleListFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("BLOCKED_USERS_TAG");
            if (peopleListFragment != null && stringExtra8 != null) {
                ArrayList arrayList5 = peopleListFragment.people;
                int i8 = -1;
                for (int i9 = 0; i9 < arrayList5.size() && i8 == -1; i9++) {
                    if (PeopleListFragment.parseUserId((String) arrayList5.get(i9)).equals(stringExtra8)) {
                        i8 = i9;
                    }
                }
                if (i8 != -1) {
                    String[] split7 = ((String) arrayList5.get(i8)).split("\n");
                    // The blocked list uses the same <index>\n<record> layout and the same
                    // range-checked removal as the messages list above.
                    int parseIntClamped3 = DateeUtils.parseIntClamped(-1, -1, DateeUtils.cachedOthers.size(), split7[0]);
                    ArrayList<String> arrayList6 = new ArrayList<>();
                    if (parseIntClamped3 >= 0 && parseIntClamped3 < DateeUtils.cachedOthers.size() && ((String) arrayList5.get(i8)).equals(parseIntClamped3 + "\n" + DateeUtils.cachedOthers.get(parseIntClamped3))) {
                        arrayList6.add(DateeUtils.cachedOthers.get(parseIntClamped3));
                    }
                    DateeUtils.cachedOthers.removeAll(arrayList6);
                    DateeUtils.uploadCachedOthers(peopleListFragment.getActivity());
                    arrayList5.clear();
                    // The blocked list is rebuilt from scratch, after the removal, as
                    // <index>\n<record> for records with flag 1, and only while blockedFilter is
                    // 2. This keeps the indexes aligned with the shortened cachedOthers.
                    for (int i10 = 0; i10 < DateeUtils.cachedOthers.size(); i10++) {
                        String str16 = DateeUtils.cachedOthers.get(i10);
                        DateeUtils.hasFlag(0, str16);
                        if (DateeUtils.hasFlag(1, str16) && peopleListFragment.displayMode == 2) {
                            arrayList5.add(i10 + "\n" + str16);
                        }
                    }
                    peopleListFragment.adapter.notifyDataSetChanged();
                    peopleListFragment.recyclerView.requestLayout();
                }
            }
        } else if (action.equals("refreshContacts")) {
            // Reloads the messages fragment's contacts and calls refreshContacts, when that
            // fragment exists.
            ScreenFragment screenFragment = (ScreenFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("MESSAGES_TAG");
            if (screenFragment != null) {
                screenFragment.reloadMessages();
                screenFragment.contactsAdapter.notifyDataSetChanged();
                screenFragment.contactsListView.requestLayout();
                screenFragment.refreshContacts();
            }
        } else if (action.equals("ChangeView")) {
            // A missing viewType does nothing; otherwise the parsed value, with bounds 1 and 91
            // passed to parseIntClamped, selects the fragment.
            String stringExtra9 = intent.getStringExtra("viewType");
            if (stringExtra9 != null) {
                ((FrontPage) this.owner).showFragment(DateeUtils.parseIntClamped(1, 1, 91, stringExtra9));
            }
        } else if (action.equals("FetchNewMessageFlags")) {
            ((FrontPage) this.owner).checkNewMessages();
        } else if (action.equals("ShowInterstitialAd")) {
            FrontPage frontPage17 = (FrontPage) this.owner;
            // Every condition must hold: Build.PRODUCT without sdk, the profile check passing,
            // active dating, a session, a non-empty pendingList and no Basic membership
            // level.
            if (!Build.PRODUCT.contains("sdk") && DateeUtils.isProfileComplete(frontPage17) && DateeUtils.activeDating && DateeUtils.hasSession() && !DateeUtils.pendingList.isEmpty() && !Membership.hasLevel(MembershipLevel.Basic)) {
                long currentTimeMillis2 = System.currentTimeMillis() / 1000;
                // The first qualifying broadcast only records the time and shows no ad. Later ones
                // need at least 180 seconds since that time. With a first record at 1000, a call
                // at 1100 does nothing, and one at 1180 shows the ad through sessionHelper and
                // resets the clock.
                if (DateeUtils.interstitialShownTime < 1) {
                    DateeUtils.interstitialShownTime = currentTimeMillis2;
                    SettingsStore.saveAdmobInfo(frontPage17);
                } else if (currentTimeMillis2 - DateeUtils.interstitialShownTime >= 180) {
                    // Without a sessionHelper, loading an ad starts instead, when lastUpdateTime
                    // is positive and more than 120 seconds old. It is set to -1, so the load does
                    // not start again until lastUpdateTime becomes positive once more.
                    if (frontPage17.sessionHelper != null) {
                        DateeUtils.interstitialShownTime = currentTimeMillis2;
                        SettingsStore.saveAdmobInfo(frontPage17);
                        frontPage17.sessionHelper.showAd(frontPage17);
                    } else if (frontPage17.lastUpdateTime > 0 && currentTimeMillis2 - frontPage17.lastUpdateTime > 120) {
                        frontPage17.lastUpdateTime = -1;
                        frontPage17.loadInterstitialAd();
                    }
                }
            }
        } else if (action.equals("FetchLikesInfo")) {
            ((FrontPage) this.owner).fetchLikesInfo();
        } else if (action.equals("FrameTopBarButtonTapped")) {
            if (intent.getIntExtra("eventType", -1) == 1) {
                ((FrontPage) this.owner).showFragment(1);
            }
        } else {
            // Service responses land here after every named action above was ruled out.
            if (action.equals("DateeServiceResponse")) {
                String stringExtra10 = intent.getStringExtra("requestId");
                String stringExtra11 = intent.getStringExtra("dateeResponseStr");
                String stringExtra12 = intent.getStringExtra("dateeResponseType");
                // All three extras become empty strings when missing, so the type tests and
                // requestId comparisons below cannot throw.
                if (stringExtra10 == null) {
                    stringExtra10 = "";
                }
                if (stringExtra11 == null) {
                    stringExtra11 = "";
                }
                if (stringExtra12 == null) {
                    stringExtra12 = "";
                }
                // This branch always returns, whether or not the hot-or-not fragment exists, after
                // the one-time how-to check.
                if (stringExtra12.equals("nearby_matches")) {
                    HotOrNotFragment hotOrNotFragment = (HotOrNotFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG");
                    if (hotOrNotFragment != null) {
                        ArrayList<String> arrayList7 = hotOrNotFragment.recentIds;
                        // Only the reply to the hot-or-not fragment's current requestId is used,
                        // and older requests are ignored.
                        if (stringExtra10.equals(hotOrNotFragment.requestId)) {
                            // syncEnabled starts false. It becomes true only if a line contains
                            // have_more:1 and has exactly one colon.
                            DateeUtils.syncEnabled = false;
                            if (stringExtra10.equals(hotOrNotFragment.requestId)) {
                                String[] lines = stringExtra11.split("\n");
                                // The reviewed-match entries are joined and wrapped in colons, so
                                // the key built by concatParts for each id can be found with a
                                // single contains call.
                                String reviewedIds = ":" + StringUtils.joinList("::", DateeUtils.reviewedNewMatches) + ":";
                                for (String str17 : lines) {
                                    if (str17.contains(":") && str17.split(":").length == 2 && str17.contains("have_more:1")) {
                                        DateeUtils.syncEnabled = true;
                                    }
                                    // Every line with #,# and at least six fields adds to
                                    // pendingTotal, which is the offset for the next fetch. It is
                                    // queued only when its id is non-empty and absent from the
                                    // new-likes, skips, likes, skipped-fans, matched-fans and
                                    // match-timestamp maps, and from the reviewed matches.
                                    if (str17.contains("#,#")) {
                                        String[] split8 = str17.split("#,#");
                                        if (split8.length >= 6) {
                                            DateeUtils.pendingTotal++;
                                            String str18 = split8[0];
                                            String concatParts3 = IntentFactory.concatParts(":", str18, "_");
                                            if (!"".equals(str18) && !DateeUtils.newLikesMap.containsKey(str18) && !DateeUtils.skipsMap.containsKey(str18) && !DateeUtils.likesMap.containsKey(str18) && !DateeUtils.skippedFansMap.containsKey(str18) && !DateeUtils.matchedFansMap.containsKey(str18) && !DateeUtils.matchTimestamps.containsKey(str18) && !reviewedIds.contains(concatParts3)) {
                                                DateeUtils.pendingList.add(str17);
                                                arrayList7.add(str18);
                                            }
                                        }
                                    }
                                }
                            }
                            // When more listings exist and the queue is non-empty but smaller than
                            // lowListingCount, the next page is fetched from offset pendingTotal.
                            // syncEnabled is cleared first, so only a new have_more line sets it
                            // again. Otherwise the collected ids are joined with colons, handed to
                            // a NearbyFetchTask and cleared, and the UI is refreshed.
                            if (DateeUtils.syncEnabled && DateeUtils.pendingList.size() < hotOrNotFragment.lowListingCount && DateeUtils.pendingList.size() > 0) {
                                DateeUtils.syncEnabled = false;
                                hotOrNotFragment.listingsLoading = false;
                                hotOrNotFragment.fetchListings(DateeUtils.pendingTotal, hotOrNotFragment.requestId);
                            } else {
                                String joinList = StringUtils.joinList(":", arrayList7);
                                arrayList7.clear();
                                if (!"".equals(joinList)) {
                                    new NearbyFetchTask(0, hotOrNotFragment).execute(new String[]{joinList});
                                }
                                hotOrNotFragment.getActivity().runOnUiThread(new StepRunnable(hotOrNotFragment, 0));
                            }
                        }
                    }
                    // The how-to screen opens only once. howToShown is set and saved before the
                    // activity starts, so later replies skip this block.
                    if (!DateeUtils.howToShown && DateeUtils.isProfileComplete((FrontPage) this.owner) && DateeUtils.activeDating && DateeUtils.hasSession() && DateeUtils.newMatches.size() == 0) {
                        FrontPage frontPage18 = (FrontPage) this.owner;
                        if (DateeUtils.howToShown) {
                            return;
                        }
                        DateeUtils.howToShown = true;
                        DateeUtils.saveSharedPrefs();
                        Intent intent9 = new Intent(frontPage18, HowTo.class);
                        intent9.setFlags(603979776);
                        frontPage18.startActivityForResult(intent9, DateeUtils.requestUpdateLocation);
                        frontPage18.overridePendingTransition(17432576, 17432577);
                    }
                    return;
                }
                // Handles the automatic re-login sent with lastRequestId. A reply lacking session:
                // or user_id: falls to the error check below.
                if (stringExtra12.equals("login")) {
                    if (stringExtra10.equals(((FrontPage) this.owner).lastRequestId)) {
                        FrontPage frontPage19 = (FrontPage) this.owner;
                        if (stringExtra11.contains("session:") && stringExtra11.contains("user_id:")) {
                            // The reply is session:<sid>--:_:--user_id:<uid>, without or with a
                            // login--#!#-- prefix. Exactly two segments are needed.
                            String[] split9 = stringExtra11.replace("login--#!#--", "").split("--:_:--");
                            if (split9.length == 2 && split9[0].contains("session:") && split9[1].contains("user_id:")) {
                                String replace = split9[0].replace("session:", "");
                                String replace2 = split9[1].replace("user_id:", "");
                                if (replace.length() > 0 && replace2.length() > 0) {
                                    DateeUtils.sessionId = replace;
                                    DateeUtils.userId = replace2;
                                    DateeUtils.lastLoginTimestamp = System.currentTimeMillis();
                                    DateeUtils.lastFetchTime = 0L;
                                    // A valid pair stores the session and zeroes lastFetchTime.
                                    // Six follow-up broadcasts are then sent, all handled by this
                                    // method, with WriteDefaults first so the preferences save is
                                    // the first one requested.
                                    Intent intent11 = new Intent("WriteDefaults");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent11);
                                    Intent intent12 = new Intent("ServerFetchProfileInfo");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent12);
                                    Intent intent13 = new Intent("ReadServerOthers");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent13);
                                    Intent intent14 = new Intent("FetchNewMessageFlags");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent14);
                                    Intent intent15 = new Intent("SubscriptionsCheck");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent15);
                                    Intent intent16 = new Intent("FetchLikesInfo");
                                    LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent16);
                                }
                            }
                            return;
                        }
                        // A reply without the login markers but containing error sends
                        // FailedAutoLogin, which the branch above shows as an incorrect-password
                        // alert.
                        if (stringExtra11.contains("error")) {
                            Intent intent10 = new Intent("FailedAutoLogin");
                            LocalBroadcaster.getInstance(frontPage19).sendBroadcast(intent10);
                        }
                    }
                    return;
                }
                // Profile-photo replies need no handling on this page; returning early also keeps
                // them from reaching the device-id check.
                if (stringExtra12.equals("get_profile_photo")) {
                    return;
                }
                // An empty or error reply clears likesInfoText, so the likes list filters against
                // no data rather than stale data.
                if (stringExtra12.equals("fetch_fans_full")) {
                    if (stringExtra11.length() > 0 && !stringExtra11.contains("error")) {
                        DateeUtils.likesInfoText = stringExtra11;
                    } else {
                        DateeUtils.likesInfoText = "";
                    }
                    LikesYouFragment likesYouFragment = (LikesYouFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("LIKESYOU_FRAGMENT_TAG");
                    if (likesYouFragment != null) {
                        likesYouFragment.applyFilter();
                    }
                    return;
                }
                if (stringExtra12.equals("fetch_blocked")) {
                    PeopleListFragment peopleListFragment2 = (PeopleListFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("BLOCKED_USERS_TAG");
                    if (peopleListFragment2 != null) {
                        peopleListFragment2.onBlockedListLoaded(stringExtra10, stringExtra11);
                    }
                    return;
                }
                // Profile info is parsed on a new thread through DispatchRunnable2 mode 9.
                if (stringExtra12.equals("get_profile_info")) {
                    new Thread(new DispatchRunnable2(this, 9, stringExtra11)).start();
                    return;
                }
                // NotificationTask mode 1 processes the reply on a new thread, in parallel with
                // the fragment update below.
                if (stringExtra12.equals("check_new_messages")) {
                    FrontPage frontPage20 = (FrontPage) this.owner;
                    new Thread(new NotificationTask(frontPage20, stringExtra11, 1)).start();
                    ScreenFragment screenFragment2 = (ScreenFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("MESSAGES_TAG");
                    if (screenFragment2 != null) {
                        View rootView = screenFragment2.rootView;
                        // While the messages fragment still shows its progressBarHolder, the
                        // initial-sync flag is set and the UI refreshed at once. Otherwise a
                        // MessagesRefreshTask is posted to the main looper 100 ms later.
                        if (rootView != null && rootView.findViewById(R.id.progressBarHolder) != null) {
                            screenFragment2.isInitialSyncPending = true;
                            screenFragment2.refreshUi();
                            return;
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new MessagesRefreshTask(screenFragment2, 1), 100L);
                    }
                    return;
                }
                // NotificationTask mode 2 processes the likes reply on a new thread, and the
                // hot-or-not listing is rebound without forcing, through bindListing(null, false).
                if (stringExtra12.equals("fetch_likes_info")) {
                    FrontPage frontPage21 = (FrontPage) this.owner;
                    new Thread(new NotificationTask(frontPage21, stringExtra11, 2)).start();
                    HotOrNotFragment hotOrNotFragment2 = (HotOrNotFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG");
                    if (hotOrNotFragment2 != null) {
                        hotOrNotFragment2.bindListing(null, false);
                    }
                    return;
                }
                // For any of the three dating-state replies, active_dating:0 clears the shared
                // flag and runs FrontPageAction mode 5 on the UI thread. Any other reply changes
                // nothing here.
                if (stringExtra12.equals("active_dating_check") || stringExtra12.equals("activate_dating") || stringExtra12.equals("inactivate_dating")) {
                    FrontPage frontPage22 = (FrontPage) this.owner;
                    frontPage22.refreshFragments();
                    if (stringExtra11.contains("active_dating:0")) {
                        DateeUtils.activeDating = false;
                        frontPage22.runOnUiThread(new FrontPageAction(frontPage22, 5));
                    }
                    return;
                }
                if (stringExtra12.equals("delete_account")) {
                    FrontPage frontPage23 = (FrontPage) this.owner;
                    frontPage23.refreshFragments();
                    // If the reply does not start with error in any case, the session is cleared.
                    // Otherwise the exact prefix error: is removed. The message alert shows the
                    // resulting text either way.
                    if (!stringExtra11.toLowerCase(Locale.ROOT).startsWith("error")) {
                        DateeUtils.clearSession(frontPage23);
                    } else {
                        stringExtra11 = stringExtra11.replaceFirst("^error:", "");
                    }
                    frontPage23.showMessageAlert(1, stringExtra11);
                    return;
                }
                // Each save reply zeroes its matching save-time field; add_like also parses the
                // reply as contact requests.
                if (stringExtra12.equals("add_like")) {
                    DateeUtils.lastLikesSyncTime = 0L;
                    FrontPage.parseContactRequests((FrontPage) this.owner, stringExtra11);
                    return;
                }
                if (stringExtra12.equals("save_fans_skipped")) {
                    DateeUtils.lastFansSkippedSyncTime = 0L;
                    return;
                }
                if (stringExtra12.equals("save_fans_matched")) {
                    DateeUtils.lastFansMatchedSyncTime = 0L;
                    return;
                }
                if (stringExtra12.equals("sync_new_matches")) {
                    FrontPage.parseMatchResponse((FrontPage) this.owner, stringExtra11);
                    return;
                }
                if (stringExtra12.equals("save_skips")) {
                    DateeUtils.lastSkipsSyncTime = 0L;
                    return;
                }
                // After the latest messages are applied, receivedLatestMessages is broadcast; the
                // messages (kind 13) and people-list (kind 19) receivers react to it.
                if (stringExtra12.equals("read_latest_messages")) {
                    FrontPage.parseStatusEntries((FrontPage) this.owner, stringExtra11);
                    Intent intent17 = new Intent("receivedLatestMessages");
                    LocalBroadcaster.getInstance((FrontPage) this.owner).sendBroadcast(intent17);
                    return;
                }
                // The fan reply is parsed first, then the hot-or-not listing is rebound and the
                // messages fragment notified, each only when it exists.
                if (stringExtra12.equals("fetch_others")) {
                    FrontPage.parseFanResponse((FrontPage) this.owner, stringExtra11);
                    HotOrNotFragment hotOrNotFragment3 = (HotOrNotFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG");
                    if (hotOrNotFragment3 != null) {
                        hotOrNotFragment3.bindListing(null, false);
                    }
                    ScreenFragment screenFragment3 = (ScreenFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("MESSAGES_TAG");
                    if (screenFragment3 != null) {
                        screenFragment3.onFansFetched();
                    }
                    return;
                }
                // An empty or error reply keeps the previous topTodayText, and the list is
                // refreshed either way. This branch does not return, so the type tests after it
                // also run but cannot match the same type.
                if (stringExtra12.equals("fetch_top_today")) {
                    if (stringExtra11.length() > 0 && !stringExtra11.contains("error")) {
                        DateeUtils.topTodayText = stringExtra11;
                    }
                    TopTodayFragment topTodayFragment = (TopTodayFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("TOPTODAY_FRAGMENT_TAG");
                    if (topTodayFragment != null) {
                        topTodayFragment.loadMatches();
                    }
                }
                // Like top-today, an empty or error reply keeps the previous lastContactsText
                // before the online fragment reloads.
                if (stringExtra12.equals("fetch_last_contacts")) {
                    if (stringExtra11.length() > 0 && !stringExtra11.contains("error")) {
                        DateeUtils.lastContactsText = stringExtra11;
                    }
                    CurrentlyOnlineFragment currentlyOnlineFragment = (CurrentlyOnlineFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("CURRENTLYONLINE_FRAGMENT_TAG");
                    if (currentlyOnlineFragment != null) {
                        currentlyOnlineFragment.loadMatches();
                    }
                    return;
                }
                // A reply with neither marker leaves emailValidated unchanged, and nothing is
                // saved.
                if (stringExtra12.equals("check_email_validated")) {
                    if (stringExtra11.contains("validated:0")) {
                        DateeUtils.emailValidated = false;
                        DateeUtils.saveSharedPrefs();
                    } else if (stringExtra11.contains("validated:1")) {
                        DateeUtils.emailValidated = true;
                        DateeUtils.saveSharedPrefs();
                    }
                    return;
                }
                // Postings go to the message-board fragment along with the requestId, which it can
                // compare against its own.
                if (stringExtra12.equals("fetch_postings")) {
                    MessageBoardFragment messageListData = (MessageBoardFragment) ((FrontPage) this.owner).getFragmentHost().findFragmentByTag("MESSAGEBOARD_FRAGMENT_TAG");
                    if (messageListData != null) {
                        messageListData.onMessagesLoaded(stringExtra11, stringExtra10);
                    }
                    return;
                }
            }
            // Reached by actions this chain does not name, and by service responses whose type
            // matched none of the tests above.
            String stringExtra13 = intent.getStringExtra("localNotificationType");
            String stringExtra14 = intent.getStringExtra("notificationParamStr");
            if (stringExtra13 == null) {
                stringExtra13 = "";
            }
            if (stringExtra14 == null) {
                stringExtra14 = "";
            }
            // A device_id notification with a non-empty parameter stores the id and saves
            // preferences.
            if (stringExtra13.equals("device_id") && stringExtra14.length() > 0) {
                DateeUtils.deviceId = stringExtra14;
                DateeUtils.saveSharedPrefs();
            }
        }
    }

    /**
     * Handles the replies for MyGallery: the two-step upload, gallery info, deletion and photo
     * likes, plus the closing of its likes overlay. Each photoEntries row is tab-separated with
     * the photo id first. A row sits one position after its index in photoAdapter.
     */
    private final void handleGalleryIntent(Context context, Intent intent) {
        MyGallery myGallery = (MyGallery) this.owner;
        ArrayList<String> arrayList = myGallery.photoEntries;
        String action = intent.getAction();
        if (action.equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String stringExtra2 = intent.getStringExtra("dateeResponseStr");
            String stringExtra3 = intent.getStringExtra("dateeResponseType");
            // A reply with no text or no requestId is ignored before the type is examined.
            if (stringExtra2 == null || stringExtra == null) {
                return;
            }
            if (stringExtra3.equals("save_gallery_photo") && stringExtra.equals(myGallery.requestId)) {
                // The server's photo id is the shortest text between uploaded= and the next ##, so
                // ok uploaded=abc123## done gives abc123. No match, or an empty id, ends the
                // upload with a failure alert.
                Matcher matcher = Pattern.compile("uploaded=(.+?)##").matcher(stringExtra2);
                String group = (matcher.find() && matcher.group(1) != null) ? matcher.group(1) : "";
                if (group.length() <= 0) {
                    myGallery.showProgress("", false);
                    myGallery.showAlertDialog(1, "Photo upload failed on the server side. Please try again in a few minutes.", false);
                    return;
                }
                // lastAlertText carries the new photo id between the two steps. The record request
                // reuses the gallery's requestId, so its reply passes the same check in the next
                // branch.
                myGallery.lastAlertText = group;
                // The paramStr holds newline-separated key-:!:-value pairs: the user id, the photo
                // id and the hex-encoded story text.
                Intent newIntent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "record_gallery_photo");
                StringBuilder sb = new StringBuilder("user_id-:!:-");
                QueryBuilder.appendFields(sb, DateeUtils.userId, "\nphoto_id-:!:-", group, "\nhex_story-:!:-");
                newIntent.putExtra("paramStr", sb.append(DateeUtils.hexEncode(myGallery.storyText)).toString());
                newIntent.putExtra("requestId", myGallery.requestId);
                LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(newIntent);
            } else if (stringExtra3.equals("record_gallery_photo") && stringExtra.equals(myGallery.requestId)) {
                // The record step succeeds only when the reply contains photo_id:<id> for the id
                // saved in step one.
                if (stringExtra2.contains("photo_id:" + myGallery.lastAlertText)) {
                    myGallery.showProgress("", false);
                    // The new row is the photo id, the formatted current time, the hex story, "0"
                    // and an empty field, put first in the list. Item 1 is notified when it is the
                    // only photo; otherwise the whole data set is.
                    arrayList.add(0, StringUtils.joinArray("\t", new String[]{myGallery.lastAlertText, IntentFactory.formatTimestamp("", System.currentTimeMillis() / 1000L), DateeUtils.hexEncode(myGallery.storyText), "0", ""}));
                    DateeUtils.profileFields.put("n_gallery_photos", "" + arrayList.size());
                    if (arrayList.size() == 1) {
                        myGallery.photoAdapter.notifyItemChanged(1);
                    } else {
                        myGallery.photoAdapter.notifyDataSetChanged();
                    }
                } else {
                    myGallery.showProgress("", false);
                    myGallery.showAlertDialog(1, "Photo upload failed on the server side. Please try again in a few minutes.", false);
                }
            } else if (stringExtra3.equals("fetch_gallery_info") && stringExtra.equals(myGallery.requestId)) {
                myGallery.loadGalleryInfo(stringExtra2);
            } else if (stringExtra3.equals("delete_gallery_photo")) {
                myGallery.deletedIds.remove(stringExtra);
                if (stringExtra2.contains("photo_deleted:")) {
                    // currentIndex is tried first. If its row has another id, the list is scanned
                    // and the last row with that id wins; if no row has the id, i stays at
                    // currentIndex.
                    int i = myGallery.currentIndex;
                    String str3 = i < arrayList.size() ? arrayList.get(i).split("\t")[0] : "";
                    if (!stringExtra.equals(str3)) {
                        for (int i2 = 0; i2 < arrayList.size(); i2++) {
                            if (stringExtra.equals(arrayList.get(i2).split("\t")[0])) {
                                i = i2;
                            }
                        }
                    }
                    // The adapter position is the list index plus one, so row 0 is notified at
                    // position 1. When the list becomes empty, item 1 is notified.
                    int position = i + 1;
                    if (position >= 0 && position < myGallery.photoAdapter.getItemCount()) {
                        arrayList.remove(i);
                        DateeUtils.profileFields.put("n_gallery_photos", "" + arrayList.size());
                        if (arrayList.isEmpty()) {
                            myGallery.photoAdapter.notifyItemChanged(1);
                        } else {
                            myGallery.photoAdapter.notifyItemRemoved(position);
                        }
                    }
                } else {
                    // When deletion fails, every visible item from first to last is notified
                    // again, with first clamped to the last adapter item.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) myGallery.galleryGrid.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int first = linearLayoutManager.findFirstVisibleItemPosition();
                        if (first >= myGallery.photoAdapter.getItemCount()) {
                            first = myGallery.photoAdapter.getItemCount() - 1;
                        }
                        int last = linearLayoutManager.findLastVisibleItemPosition();
                        while (first <= last) {
                            myGallery.photoAdapter.notifyItemChanged(first);
                            first++;
                        }
                    }
                    myGallery.showAlertDialog(1, "Photo deletion failed on the server side. Please try again in a few minutes.", false);
                }
            } else if (stringExtra3.equals("get_photo_likes")) {
                // An empty or error reply clears likesInfoText before the likes fragment
                // refilters.
                if (stringExtra2.isEmpty() || stringExtra2.contains("error")) {
                    DateeUtils.likesInfoText = "";
                } else {
                    DateeUtils.likesInfoText = stringExtra2;
                }
                LikesYouFragment likesYouFragment = (LikesYouFragment) myGallery.getFragmentHost().findFragmentByTag("LIKESYOU_FRAGMENT_TAG");
                if (likesYouFragment != null) {
                    likesYouFragment.applyFilter();
                }
            } else if (stringExtra3.equals("full_userinfo") && stringExtra2.contains("requested_by=currently_online_fragment")) {
                LikesYouFragment likesYouFragment2 = (LikesYouFragment) myGallery.getFragmentHost().findFragmentByTag("LIKESYOU_FRAGMENT_TAG");
                if (likesYouFragment2 != null) {
                    likesYouFragment2.applyFilter();
                }
            }
        } else if (action.equals("CloseLikesYou")) {
            // The likes overlay is emptied and then hidden (visibility 8).
            int i3 = MyGallery.mode;
            ((RelativeLayout) myGallery.findViewById(R.id.fragmentContainerOverlay)).removeAllViews();
            myGallery.findViewById(R.id.fragmentContainerOverlay).setVisibility(8);
        }
    }

    /**
     * Fills the new-match screen's name from a full_userinfo reply tagged requested_by=new_match.
     * The line whose id equals matchUserId supplies field 2, which is hex-decoded and passed
     * through StringUtils.extractName. After the loop, name2 is set from firstName, which keeps
     * its earlier value when no line matched.
     */
    private final void handleNewMatchIntent(Context context, Intent intent) {
        NewMatch newMatch = (NewMatch) this.owner;
        if (!newMatch.destroyed) {
            String action = intent.getAction();
            if (action != null && action.equals("DateeServiceResponse")) {
                intent.getStringExtra("requestId");
                String stringExtra = intent.getStringExtra("dateeResponseStr");
                // The type extra must be present, because equals is called on it directly.
                if (intent.getStringExtra("dateeResponseType").equals("full_userinfo") && stringExtra.contains("requested_by=new_match")) {
                    for (String str6 : stringExtra.split("\n")) {
                        newMatch.unusedText = stringExtra;
                        String[] split = str6.split("#,#");
                        if (split.length >= 7 && split[0].contains("full_userinfo:")) {
                            String replace = str6.replace("full_userinfo:", "");
                            // Only the line for matchUserId counts; its fields are re-split from
                            // the line with the prefix removed.
                            if (split[0].replace("full_userinfo:", "").equals(newMatch.matchUserId)) {
                                String[] split2 = replace.split("#,#");
                                if (split2.length >= 7) {
                                    String decodedFirstName = DateeUtils.hexDecode(split2[2]);
                                    String obj = Html.fromHtml(DateeUtils.hexDecode(split2[3]), 0).toString();
                                    if (!"".equals(decodedFirstName)) {
                                        newMatch.firstName = StringUtils.extractName(decodedFirstName);
                                    }
                                    if ("".equals(obj)) {
                                    }
                                }
                                for (String str7 : split2) {
                                    if (str7.contains(":~:")) {
                                        String[] split3 = str7.split(":~:");
                                        if (split3.length == 4) {
                                            float clampLatitude = DateeUtils.parseCoordinate(split3[2]);
                                            float clampLatitude2 = DateeUtils.parseCoordinate(split3[3]);
                                            if (!(Math.abs((double) clampLatitude) > 0.1d) && !(Math.abs((double) clampLatitude2) > 0.1d)) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ((TextView) newMatch.findViewById(R.id.name2)).setText(newMatch.firstName);
                }
            }
        }
    }

    /**
     * Handles read and save replies for the notification-settings dialog. Read replies go to
     * parseSettings. Save replies report success or failure to the dialog's activity as a
     * DialogResultListener message, prefixed msg:, under the dialog's tag.
     */
    private final void handleNotificationSettingsIntent(Context context, Intent intent) {
        NotificationSettingsDialog notificationSettingsDialog = (NotificationSettingsDialog) this.owner;
        if (intent.getAction().equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String str = intent.getStringExtra("dateeResponseStr");
            String stringExtra2 = intent.getStringExtra("dateeResponseType");
            if (stringExtra != null && stringExtra.length() > 0) {
                if (stringExtra2.equals("read_notification_settings")) {
                    NotificationSettingsDialog.parseSettings(notificationSettingsDialog, str);
                }
                if (stringExtra2.equals("save_notification_settings")) {
                    // The save progress is set visible before the outcome is checked, for success
                    // and failure alike.
                    notificationSettingsDialog.setSaveButtonVisible(true);
                    // Success is detected by settings_saved anywhere in the reply. Any other reply
                    // is reported as the server not responding. No message is sent when the dialog
                    // has no DialogResultListener activity.
                    if (str.contains("settings_saved")) {
                        DialogResultListener alertListener = (DialogResultListener) notificationSettingsDialog.getActivity();
                        if (alertListener != null) {
                            alertListener.onDialogResult(notificationSettingsDialog.getTag(), false, "msg:Your notification settings have been saved.");
                            return;
                        }
                        return;
                    }
                    DialogResultListener alertListener2 = (DialogResultListener) notificationSettingsDialog.getActivity();
                    if (alertListener2 != null) {
                        alertListener2.onDialogResult(notificationSettingsDialog.getTag(), false, "msg:The server is not responding. Please try again in 5-10 minutes.");
                    }
                }
            }
        }
    }

    /**
     * Passes photo-feed replies for the feed's current requestId to handleFeedResponse. A reply
     * with no text or no requestId is ignored.
     */
    private final void handlePhotoFeedIntent(Context context, Intent intent) {
        PhotoFeed photoFeed = (PhotoFeed) this.owner;
        if (intent.getAction().equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String stringExtra2 = intent.getStringExtra("dateeResponseStr");
            String stringExtra3 = intent.getStringExtra("dateeResponseType");
            if (stringExtra2 == null || stringExtra == null) {
                return;
            }
            if (stringExtra3.equals("fetch_photo_feed") && stringExtra.equals(photoFeed.requestId)) {
                photoFeed.handleFeedResponse(stringExtra2);
            } else if (stringExtra3.equals("add_gallery_like")) {
                stringExtra.equals(photoFeed.requestId);
            }
        }
    }

    /**
     * Follows the flower purchase on the SendFlowers screen. A failed purchase clears the loading
     * state and shows its error message if there is one. SendingFlowers shows the delivery
     * progress. FlowersSent confirms the delivery, can open the conversation, and finishes the
     * screen.
     */
    private final void handleSendFlowersIntent(Context context, Intent intent) {
        SendFlowers sendFlowers = (SendFlowers) this.owner;
        String action = intent.getAction();
        if (action.equals("DateeServiceResponse")) {
            intent.getStringExtra("requestId");
            intent.getStringExtra("dateeResponseStr");
            intent.getStringExtra("dateeResponseType");
        }
        // An empty or missing errorMessage clears the loading state without any alert.
        if (action.equals("PurchaseFailed")) {
            int i = SendFlowers.DEFAULT_VALUE;
            sendFlowers.setLoadingState("", false);
            String stringExtra = intent.getStringExtra("errorMessage");
            if (stringExtra != null && !stringExtra.isEmpty()) {
                sendFlowers.showAlert("Error", 1, stringExtra);
            }
        }
        if (action.equals("SendingFlowers")) {
            int i2 = SendFlowers.DEFAULT_VALUE;
            sendFlowers.setLoadingState("Delivering flowers!", true);
        }
        // The confirmation toast appears only when showConfirmation is set.
        if (action.equals("FlowersSent")) {
            if (sendFlowers.showConfirmation) {
                Toast makeText = Toast.makeText(sendFlowers.getApplicationContext(), "Flowers delivered!", 1);
                makeText.setGravity(49, 0, 0);
                makeText.show();
            }
            // When a messaging record is stored, OpenMessagingInterface is broadcast with
            // force_send "1". The front-page handler treats that as permission to open the
            // conversation directly. closing is set before the keyboard is hidden and the screen
            // finishes.
            if (!"".equals(sendFlowers.messagingRecord)) {
                Intent intent2 = new Intent("OpenMessagingInterface");
                intent2.putExtra("dateeRecord", sendFlowers.messagingRecord);
                intent2.putExtra("force_send", "1");
                LocalBroadcaster.getInstance(sendFlowers).sendBroadcast(intent2);
            }
            sendFlowers.closing = true;
            DateeUtils.hideKeyboardFromFocus(sendFlowers);
            sendFlowers.finish();
        }
    }

    /**
     * Handles the new_password reply for the settings dialog. It resets the change-password form,
     * showing the button, hiding the progress and clearing both fields, then reports the result.
     */
    private final void handlePasswordChangeIntent(Context context, Intent intent) {
        if (intent.getAction().equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String str = intent.getStringExtra("dateeResponseStr");
            String stringExtra2 = intent.getStringExtra("dateeResponseType");
            // Any non-empty requestId is accepted, and the type extra must be present, because
            // equals is called on it.
            if (stringExtra != null && stringExtra.length() > 0 && stringExtra2.equals("new_password")) {
                SettingsAlertDialogFragment settingsAlertDialogFragment = (SettingsAlertDialogFragment) this.owner;
                View view = settingsAlertDialogFragment.inflatedView;
                // inflatedView is preferred and the dialog view is the fallback. With neither, no view
                // is reset, but the result message is still shown.
                if (view == null) {
                    view = settingsAlertDialogFragment.getView();
                }
                if (view != null) {
                    view.findViewById(R.id.pChangeButton).setVisibility(0);
                    view.findViewById(R.id.pProgress).setVisibility(4);
                    ((AppCompatEditText) view.findViewById(R.id.password1)).setText("");
                    ((AppCompatEditText) view.findViewById(R.id.password2)).setText("");
                    view.findViewById(R.id.changePasswordMenu).setVisibility(8);
                }
                // Success is detected only by successful in the reply. Every other reply shows the
                // server-not-responding text.
                if (str.contains("successful")) {
                    settingsAlertDialogFragment.showAlertMessage("Your password has been changed.");
                } else {
                    settingsAlertDialogFragment.showAlertMessage("The server is not responding. Please try again in 5-10 minutes.");
                }
            }
        }
    }

    /**
     * Drives startup on the splash screen. A login reply either stores the session and requests
     * profile info, or sends the user to the login screen with canSync set. A get_profile_info
     * reply is parsed on a new ProfileParser thread.
     */
    private final void handleSplashIntent(Context context, Intent intent) {
        SplashScreen splashScreen = (SplashScreen) this.owner;
        if (!splashScreen.destroyed && intent.getAction().equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String str = intent.getStringExtra("dateeResponseStr");
            String stringExtra2 = intent.getStringExtra("dateeResponseType");
            if (stringExtra != null && stringExtra.length() > 0) {
                if (stringExtra2.equals("login")) {
                    // A success reply is exactly session:<sid>--:_:--user_id:<uid>, so
                    // session:ab12--:_:--user_id:42 stores session ab12 and user 42. An empty
                    // reply yields no segments.
                    String[] split = str.length() > 0 ? str.split("--:_:--") : new String[0];
                    // A connection failure, a wrong segment count or an empty id all give the same
                    // result: canSync is set true and the login screen opens.
                    if (str.contains("error::connection_failed")) {
                        DateeUtils.canSync = true;
                        DateeUtils.startLoginScreen(splashScreen);
                    } else if (split.length == 2 && split[0].contains("session:") && split[1].contains("user_id:")) {
                        String replace = split[0].replace("session:", "");
                        String replace2 = split[1].replace("user_id:", "");
                        if (replace.length() > 0 && replace2.length() > 0) {
                            DateeUtils.sessionId = replace;
                            DateeUtils.userId = replace2;
                            DateeUtils.lastLoginTimestamp = System.currentTimeMillis();
                            DateeUtils.saveSharedPrefs();
                            // The profile request gets a fresh requestId from pre-incrementing
                            // requestCounter, the same counter used for requests sent without an
                            // id. Its reply comes back to this handler as get_profile_info.
                            Intent intent2 = new Intent("DateeHttpRequest");
                            intent2.putExtra("requestType", "get_profile_info");
                            intent2.putExtra("paramStr", "profile_info=1");
                            intent2.putExtra("requestId", "" + ++DateeUtils.requestCounter);
                            LocalBroadcaster.getInstance(splashScreen).sendBroadcast(intent2);
                        } else {
                            DateeUtils.canSync = true;
                            DateeUtils.startLoginScreen(splashScreen);
                        }
                    } else {
                        DateeUtils.canSync = true;
                        DateeUtils.startLoginScreen(splashScreen);
                    }
                }
                // Any non-empty requestId is accepted for profile info, whether or not this screen
                // sent the request.
                if (stringExtra2.equals("get_profile_info")) {
                    new Thread(new ProfileParser(this, 9, str)).start();
                }
            }
        }
    }

    /**
     * Reloads the subscription list on SubscriptionCheckedWithDatee, unless the screen has already
     * asked to exit.
     */
    private final void handleSubscriptionDetailsIntent(Context context, Intent intent) {
        SubscriptionDetails subscriptionDetails = (SubscriptionDetails) this.owner;
        if (!subscriptionDetails.exitRequested) {
            String action = intent.getAction();
            if (action != null && action.equals("SubscriptionCheckedWithDatee")) {
                subscriptionDetails.loadSubscriptions();
            }
        }
    }

    /**
     * After a subscription check, picks the product list for the selector's subscription class,
     * refreshes the plan list and its controls, and thanks the user once the check shows that
     * level is held.
     */
    private final void handleSubscriptionSelectorIntent(Context context, Intent intent) {
        Subscription_Selector subscription_Selector = (Subscription_Selector) this.owner;
        if (intent.getAction().equals("SubscriptionCheckedWithDatee")) {
            // Ordinals 1 and 3 use set B, 2 uses set A and 4 uses set C. Any other ordinal keeps
            // the list that was already assigned.
            int ordinal = subscription_Selector.subscriptionClass.ordinal();
            if (ordinal == 1) {
                subscription_Selector.availableSkus = Membership.platinumSkus;
            } else if (ordinal == 2) {
                subscription_Selector.availableSkus = Membership.goldSkus;
            } else if (ordinal != 3) {
                if (ordinal == 4) {
                    subscription_Selector.availableSkus = Membership.diamondSkus;
                }
            } else {
                subscription_Selector.availableSkus = Membership.platinumSkus;
            }
            // An empty list shows the retrieval alert, but the plan list and its controls are
            // still refreshed below.
            if (subscription_Selector.availableSkus.size() == 0) {
                subscription_Selector.showAlert("Unable to retrieve subscription information from Google Play. Please ensure that you are connected to the internet and try again.");
            }
            subscription_Selector.planAdapter.notifyDataSetChanged();
            subscription_Selector.updateContinueLabel();
            subscription_Selector.setProgressVisible(true);
            subscription_Selector.loadingOverlay.setVisibility(8);
            // The thank-you alert shows only when Membership already reports the selected class
            // after the check.
            if (Membership.hasLevel(subscription_Selector.subscriptionClass)) {
                subscription_Selector.setProgressVisible(true);
                if (Membership.hasLevel(subscription_Selector.subscriptionClass)) {
                    subscription_Selector.showAlert("Thank you for purchasing the Datee subscription! Many new features have been just activated.");
                }
            }
        }
    }

    /**
     * Fills the top-today list from a full_userinfo reply that is tagged
     * requested_by=top_today_fragment and carries the list's current requestId. It is parsed like
     * the online list's reply in kind 2 of onReceive.
     */
    private final void handleTopTodayIntent(Context context, Intent intent) {
        TopTodayFragment topTodayFragment = (TopTodayFragment) this.owner;
        if (intent.getAction().equals("DateeServiceResponse")) {
            String stringExtra = intent.getStringExtra("requestId");
            String str = intent.getStringExtra("dateeResponseStr");
            String stringExtra2 = intent.getStringExtra("dateeResponseType");
            // The type extra must be present, because equals is called on it. isFallback is set
            // for every reply that passes this test.
            if (str != null && stringExtra != null && stringExtra2.equals("full_userinfo") && str.contains("requested_by=top_today_fragment") && stringExtra.equals(topTodayFragment.requestId)) {
                topTodayFragment.isFallback = true;
                if ("".equals(str)) {
                    topTodayFragment.refreshGrid();
                    return;
                }
                // Each line with at least seven #,# fields is stored under its id, both in this
                // list's map and in the shared topTodayInfoMap. MatchRefreshRunnable mode 0 then
                // runs once on the UI thread.
                for (String str2 : str.split("\n")) {
                    String[] split = str2.split("#,#");
                    if (split.length >= 7 && split[0].contains("full_userinfo:")) {
                        String replace = str2.replace("full_userinfo:", "");
                        String replace2 = split[0].replace("full_userinfo:", "");
                        topTodayFragment.userRecords.put(replace2, replace);
                        DateeUtils.topTodayInfoMap.put(replace2, replace);
                    }
                }
                topTodayFragment.getActivity().runOnUiThread(new MatchRefreshRunnable(topTodayFragment, 0));
            }
        }
    }
}
