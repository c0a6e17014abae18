package datee.mobi;

import static app.datee.core.SettingsStore.SettingsFile.MISSED_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import server.DateeServer;
import unnamed.DateeUtils;
import unnamed.HotOrNotFragment;
import unnamed.LocalBroadcaster;

/** The hub (FrontPage) and its pages, from a logged-in start against the local server. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private static int users;
    private DateeServer server;
    private AppHarness harness;
    private FrontPage hub;
    /** Every activity the app started, in order. */
    private final List<Class<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Frames follow the looper clock, so endless animations don't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        server = AppHarness.server();
        // A new start: earlier tests' users are gone, their throttles (at most an hour) have run
        // out.
        synchronized (server) {
            server.users.values().forEach(u -> u.deleted = true);
            server.flags.clear();
            server.postings.clear();
        }
        // The app's throttles count wall-clock time since their last run, kept in static fields.
        for (java.lang.reflect.Field f : DateeUtils.class.getFields()) {
            if (f.getType() == long.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setLong(null, 0L);
            }
        }
        // Dating was checked within the hour: the check's reply closes any open alert.
        DateeUtils.lastActiveDatingCheckTime = System.currentTimeMillis() / 1000;
        // No match screen open, as in a new process (the closed screens' results never came back).
        DateeUtils.locationPending = false;
        harness = new AppHarness();
        harness.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                started.add(a.getClass());
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    @After
    public void logOut() {
        if (hub != null) {
            DateeUtils.clearSession(hub);
        }
        // The screens close, so nothing of theirs runs on into the next test.
        while (!harness.stack.isEmpty()) {
            harness.stack.pop().pause().stop().destroy();
        }
        DateeUtils.pendingList.clear();
        DateeUtils.pendingTotal = 0;
    }

    /** A user with a complete profile (photo, selfie, validated e-mail) near New York. */
    static DateeServer.User user(String name, String gender, String wanted) throws java.io.IOException {
        DateeServer.User u = AppHarness.server().addUser(name + (++users) + "@example.com", "secret");
        u.emailValidated = 1;
        u.photo = u.selfie = new byte[]{1};
        u.profile.put("first_name", DateeUtils.hexEncode(name));
        u.profile.put("about_me", DateeUtils.hexEncode("About " + name));
        u.profile.put("birthday", "1/2/1995");
        u.profile.put("gender_self", gender);
        u.profile.put("gender_other", wanted);
        u.profile.put("location", DateeUtils.hexEncode("Brooklyn"));
        u.profile.put("gps_location", (40.7 + users / 1000.0) + ",-73.9");
        u.profile.put("occ", DateeUtils.hexEncode("Nurse"));
        u.profile.put("hgt", DateeUtils.hexEncode("5,9"));
        return u;
    }

    /** Starts the app with a saved login and a known location; waits for the hub's card page. */
    private FrontPage login(DateeServer.User me) throws Exception {
        saveLogin(harness, me);
        harness.launch();
        // A new match may already show over it.
        until(() -> (hub = (FrontPage) harness.stack.stream().map(c -> c.get()).filter(a -> a instanceof FrontPage).findFirst().orElse(null)) != null
                && cards().needsSetup == false);
        return hub;
    }

    /** Saves the user's login and a known location, as an earlier start leaves them. */
    static void saveLogin(AppHarness harness, DateeServer.User me) {
        harness.application.getSharedPreferences(DateeUtils.prefsName, 0).edit().putString("username", me.email)
                .putString("password", me.pwSha1).putBoolean("howToShown", true).putString("ip_address", "127.0.0.1").commit();
        shadowOf(harness.application).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        shadowOf((LocationManager) harness.application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DateeUtils.locationMode = 1;
        DateeUtils.latitude = 40.7;
        DateeUtils.longitude = -73.9;
        app.datee.core.SettingsStore.saveDeviceLocation(harness.application);
    }

    /** Waits for the card page to hold the given number of cards. */
    private void showCards(int count) throws Exception {
        until(() -> DateeUtils.pendingList.size() == count && !cards().listingsLoading);
    }

    private HotOrNotFragment cards() {
        return (HotOrNotFragment) hub.getFragmentHost().findFragmentByTag("HOTORNOT_FRAGMENT_TAG");
    }

    /** Steps the app (main looper and the server's threads) until the condition holds. */
    private Activity until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            Activity front = harness.step();
            try {
                if (condition.getAsBoolean()) {
                    return front;
                }
            } catch (NullPointerException | ClassCastException notYet) {
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached; front: " + harness.stack.peek().get());
    }

    /** Steps the app until the server's state passes the test. */
    private void untilServer(java.util.function.Predicate<DateeServer> test) throws Exception {
        until(() -> {
            synchronized (server) {
                return test.test(server);
            }
        });
    }

    /** Runs the looper for the given seconds of app time (the periodic sync runs every 5 s). */
    private void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) harness.stack.peek().get().findViewById(id)).getText().toString();
    }

    @Test
    public void browseCardsLikeAndPass() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        DateeServer.User bea = user("Bea", "w", "m");
        server.addLike(ann.uid, me.uid, System.currentTimeMillis() / 1000 - 60);
        login(me);
        showCards(2);
        assertTrue(text(R.id.nameAge), text(R.id.nameAge).startsWith("Ann, "));
        hub.findViewById(R.id.btnRightSwipe).performClick();
        assertTrue(text(R.id.nameAge), text(R.id.nameAge).startsWith("Bea, "));
        hub.findViewById(R.id.btnLeftSwipe).performClick();
        assertEquals(0, DateeUtils.pendingList.size());
        // The periodic sync sends the like and the pass; Ann liked back, so the match screen opens.
        idle(5);
        until(() -> started.contains(NewMatch.class));
        synchronized (server) {
            assertTrue(server.likes.get(me.uid).containsKey(ann.uid));
            assertTrue(server.skips.get(me.uid).containsKey(bea.uid));
        }
        assertTrue(DateeUtils.matchTimestamps.containsKey("" + ann.uid));
    }

    @Test
    public void cardDetailsGalleryLikeAndReport() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        ann.profile.put("occ", DateeUtils.hexEncode("Pilot"));
        photo(me, "9001");
        photo(ann, "9002");
        login(me);
        showCards(1);
        // Scrolling the card down asks for the full details, which the panel then shows.
        cards().scrollView.scrollTo(0, 300);
        until(() -> cards().detailMode == 3);
        assertTrue(text(3265002).contains("About Ann"));
        // The second pager page is Ann's gallery photo; its like reaches the server.
        cards().expPager.setCurrentItem(1);
        until(() -> cards().galleryInfos.size() == 1);
        hub.findViewById(R.id.btnGalleryPhotoLike).performClick();
        untilServer(s -> s.photos.get("9002").likes.containsKey(me.uid));
        // The details' end scrolls above the Like/Skip row, so the report button lies in the open.
        cards().scrollView.scrollTo(0, cards().scrollView.getChildAt(0).getHeight() - cards().scrollView.getHeight());
        assertTrue(windowY(hub.findViewById(3265005), 1) <= windowY(hub.findViewById(R.id.middleButtonsBlock), 0));
        // Report: the list alert's first item flags the photo.
        hub.findViewById(3265005).performClick();
        until(() -> dialog("alert:1").isShowing());
        find(dialog("alert:1").getWindow().getDecorView(), android.widget.ListView.class, v -> true).performItemClick(null, 0, 0);
        untilServer(s -> s.flags.size() > 0);
        synchronized (server) {
            assertTrue(server.flags.get(0), server.flags.get(0).startsWith(me.uid + "\t" + ann.uid + "\t0\t"));
        }
    }

    @Test
    public void likesYouAndRespond() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        DateeServer.User bea = user("Bea", "w", "m");
        long now = System.currentTimeMillis() / 1000;
        server.addLike(ann.uid, me.uid, now - 50);
        server.addLike(bea.uid, me.uid, now - 40);
        login(me);
        cards().getView().findViewById(R.id.likes_button).performClick();
        until(() -> shows("Ann, ") && shows("Bea, "));
        // Each row has its own content height, so the second (last) member's row and buttons show too.
        android.view.ViewGroup list = hub.findViewById(R.id.matchesGridView);
        View second = list.getChildAt(1);
        View match = second.findViewById(R.id.btn_match);
        assertTrue(second.getHeight() > 0 && match.isShown() && match.getHeight() > 0 && match.getWidth() > 0);
        // Scrolled to its end, the list's last row ends above the free member's "See who likes you!".
        list.scrollTo(0, Math.max(0, second.getBottom() - list.getHeight()));
        assertTrue(windowY(match, 1) <= windowY(hub.findViewById(R.id.seeWhoLikesYouButtonHolder), 0));
        // Match Ann, skip Bea: both leave the page, and the periodic sync sends the decisions.
        row("Ann, ").findViewById(R.id.btn_match).performClick();
        row("Bea, ").findViewById(R.id.btn_skip).performClick();
        assertTrue(!shows("Ann, ") && !shows("Bea, "));
        idle(5);
        untilServer(s -> s.fanDecisions.getOrDefault(me.uid, java.util.Map.of()).size() == 2);
        synchronized (server) {
            assertEquals("matched", server.fanDecisions.get(me.uid).get(ann.uid));
            assertEquals("skipped", server.fanDecisions.get(me.uid).get(bea.uid));
            assertTrue(server.likes.get(me.uid).containsKey(ann.uid));
        }
    }

    @Test
    public void chattingNowAndPopularToday() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        DateeServer.User bea = user("Bea", "w", "m");
        DateeServer.User cal = user("Cal", "m", "w");
        long now = System.currentTimeMillis() / 1000;
        server.addLike(cal.uid, ann.uid, now - 50);
        server.addLike(cal.uid, bea.uid, now - 40);
        login(me);
        hub.findViewById(R.id.underbutton_currentlyonline).performClick();
        until(() -> shows("Ann, ") && shows("Bea, "));
        assertTrue(!shows("Cal, "));
        hub.findViewById(R.id.underbutton_topToday).performClick();
        until(() -> shows("Ann") && shows("Bea"));
        assertTrue(DateeUtils.checkedOncePopularToday);
    }

    @Test
    public void oneSwipeTurnsOneGalleryPage() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        photo(me, "9001");
        photo(ann, "9002");
        photo(ann, "9003");
        login(me);
        showCards(1);
        // The card's scroll back to the top ends first: a running scroll takes the finger itself.
        idle(1);
        // A finger drags leftwards across the card's photo pager (three pages: photo and two more).
        View pager = cards().expPager;
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            hub.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], at[0] + pager.getWidth() * (0.9f - 0.4f * i), y, 0));
        }
        assertEquals(1, cards().expPager.getCurrentItem());
    }

    @Test
    public void globalChatReadPostAndFlag() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        synchronized (server) {
            DateeServer.Posting p = new DateeServer.Posting();
            p.uid = ann.uid;
            p.time = System.currentTimeMillis() / 1000 - 60;
            p.row = String.join(":=_=:", "" + p.time, "" + ann.uid, DateeUtils.hexEncode("Ann"), DateeUtils.hexEncode("Brooklyn"), "31", "", DateeUtils.hexEncode("Hello from Ann"), "40.7,-73.9", "w", "m");
            server.postings.add(p);
        }
        login(me);
        hub.findViewById(R.id.underbutton_messageboard).performClick();
        until(() -> shows("Hello from Ann"));
        assertTrue(DateeUtils.checkedOnceGlobalChat);
        // Flag the posting: the report list's second item is the message.
        row("Hello from Ann").findViewById(R.id.flagButton).performClick();
        until(() -> dialog("alert:4").isShowing());
        find(dialog("alert:4").getWindow().getDecorView(), android.widget.ListView.class, v -> true).performItemClick(null, 1, 1);
        untilServer(s -> s.flags.size() == 1);
        synchronized (server) {
            assertTrue(server.flags.get(0), server.flags.get(0).startsWith(me.uid + "\t" + ann.uid + "\t0\t"));
            assertTrue(server.flags.get(0), server.flags.get(0).contains("\t" + server.postings.get(0).time + "\t"));
        }
        // Post: the entry screen sends the text, the board shows it.
        hub.findViewById(R.id.messageEntryButton).performClick();
        Activity entry = until(() -> harness.stack.peek().get() instanceof GlobalChatMessageEntry);
        ((TextView) entry.findViewById(R.id.messageEntryTextview)).setText("Hi all from Max");
        entry.findViewById(R.id.submitButton).performClick();
        untilServer(s -> s.postings.size() == 2);
        synchronized (server) {
            assertTrue(DateeUtils.hexEncode("Hi all from Max").equalsIgnoreCase(server.postings.get(1).descriptionHex));
        }
        confirm("alert:2");
        until(() -> harness.stack.peek().get() == hub);
        hub.findViewById(R.id.underbutton_messageboard).performClick();
        until(() -> shows("Hi all from Max"));
    }

    @Test
    public void messagesListOpensConversation() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        long now = System.currentTimeMillis() / 1000;
        server.addLike(me.uid, ann.uid, now - 60);
        server.addLike(ann.uid, me.uid, now - 30);
        login(me);
        // The match screen comes first; closing it leads back to the hub.
        until(() -> harness.stack.peek().get() instanceof NewMatch).findViewById(R.id.closeNewMatchView).performClick();
        until(() -> harness.stack.peek().get() == hub && DateeUtils.matchTimestamps.containsKey("" + ann.uid));
        hub.findViewById(R.id.underbutton_contacts).performClick();
        // The header row holds the matches; a match opens the conversation with her.
        until(() -> shows("Ann"));
        row("Ann").performClick();
        until(() -> started.contains(MessagingInterface.class));
    }

    @Test
    public void sideMenuOpensEveryPage() throws Exception {
        login(user("Max", "m", "w"));
        int[] pages = {R.id.underbutton_messageboard, R.id.underbutton_contacts, R.id.underbutton_currentlyonline, R.id.underbutton_topToday, R.id.underbutton_hotornot};
        String[] tags = {"MESSAGEBOARD_FRAGMENT_TAG", "MESSAGES_TAG", "CURRENTLYONLINE_FRAGMENT_TAG", "TOPTODAY_FRAGMENT_TAG", "HOTORNOT_FRAGMENT_TAG"};
        for (int i = 0; i < pages.length; i++) {
            hub.findViewById(pages[i]).performClick();
            String tag = tags[i];
            until(() -> hub.getFragmentHost().findFragmentByTag(tag) != null && hub.getFragmentHost().findFragmentByTag(tag).isResumed());
        }
        // The other entries open screens of their own (taken here without running them).
        int[] screens = {R.id.underbutton_myprofile, R.id.underbutton_howto, R.id.underbutton_myGallery, R.id.underbutton_photofeed};
        Class<?>[] classes = {datee.mobi.common.MyProfile.class, HowToPage.class, MyGallery.class, PhotoFeed.class};
        for (int i = 0; i < screens.length; i++) {
            hub.findViewById(screens[i]).performClick();
            assertEquals(classes[i].getName(), shadowOf(harness.application).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.underbutton_settings).performClick();
        until(() -> dialog("alert:5").isShowing());
        dialog("alert:5").cancel();
        // Log out: back to the login screen, the saved login gone.
        hub.findViewById(R.id.underbutton_logout).performClick();
        confirm("alert:21");
        until(() -> harness.stack.peek().get() instanceof LoginScreen);
        assertEquals("", DateeUtils.sessionId);
        assertEquals("", harness.application.getSharedPreferences(DateeUtils.prefsName, 0).getString("password", ""));
        hub = null;
    }

    @Test
    public void cardRepliesHeardAfterAnotherScreen() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        user("Ann", "w", "m");
        login(me);
        showCards(1);
        // My profile covers the hub; back on the cards, the Profile button still brings the details.
        hub.findViewById(R.id.underbutton_myprofile).performClick();
        until(() -> harness.stack.peek().get() instanceof datee.mobi.common.MyProfile).finish();
        until(() -> harness.stack.peek().get() == hub && cards().isResumed());
        hub.findViewById(R.id.btn_open_profile).performClick();
        until(() -> cards().detailMode == 3);
        assertTrue(text(3265002).contains("About Ann"));
    }

    @Test
    public void popularTodayClosesToTheCards() throws Exception {
        login(user("Max", "m", "w"));
        hub.findViewById(R.id.underbutton_topToday).performClick();
        until(() -> hub.getFragmentHost().findFragmentByTag("TOPTODAY_FRAGMENT_TAG").isResumed());
        hub.findViewById(R.id.closeView).performClick();
        until(() -> cards().isResumed());
    }

    @Test
    public void pauseDating() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        login(me);
        hub.findViewById(R.id.underbutton_pause).performClick();
        confirm("alert:16");
        until(() -> harness.stack.peek().get() instanceof InactiveDating);
        synchronized (server) {
            assertEquals(0, me.activeDating);
        }
    }

    @Test
    public void locationUpdateAndReviewedMatchesReachServer() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        login(me);
        // A day after the last upload, the next GPS fix goes to the server.
        DateeUtils.deviceLocationUpdateTime = 0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        fix.setLongitude(-72.25);
        fix.setAccuracy(20);
        shadowOf((LocationManager) hub.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        untilServer(s -> me.deviceLocation.equals("41.5,-72.25"));
        // New matches reviewed on the match screen go out with the next round.
        DateeUtils.reviewedNewMatches.add(ann.uid + "_1700000000");
        untilServer(s -> s.reviewedMatches.getOrDefault(me.uid, java.util.Map.of()).containsKey(ann.uid));
        assertTrue(DateeUtils.reviewedNewMatches.isEmpty());
    }

    @Test
    public void messageFlagsAndPushesUpdateRedDots() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        me.contacts = "user_id:" + ann.uid + "-:#:-1700000000-:#:--:#:-Ann-:#:-789004800-:#:-Brooklyn-:#:-40.7-:#:--73.9-:#:-2";
        server.addMessage(ann.uid, me.uid, System.currentTimeMillis() / 1000 - 30, "Hi Max");
        login(me);
        View dot = cards().redDotMessages;
        until(() -> dot.getVisibility() == View.VISIBLE);
        cards().sandwichButton.performClick();
        until(() -> hub.findViewById(R.id.redDot_contacts).getVisibility() == View.VISIBLE);
        // Read elsewhere: the next check of the flags clears the dot.
        synchronized (server) {
            server.messages.forEach(m -> m.read = true);
        }
        // Of the missed notifications, one shown an hour ago is dropped at that check, one shown a minute ago stays.
        long now = System.currentTimeMillis() / 1000;
        HashMap<String, String> missed = new HashMap<>();
        missed.put("missedNotifications", "notif\t5\t1\t" + (now - 3600) + "\nnotif\t6\t1\t" + (now - 60));
        Thread write = new Thread(() -> app.datee.core.SettingsStore.writeSettings(MISSED_NOTIFICATIONS, missed, hub));
        write.start();
        write.join();
        LocalBroadcaster.getInstance(hub).sendBroadcast(new Intent("FetchNewMessageFlags"));
        until(() -> dot.getVisibility() == View.GONE);
        until(() -> !app.datee.core.SettingsStore.readSettings(MISSED_NOTIFICATIONS, hub).get("missedNotifications").contains("notif\t5\t"));
        assertTrue(app.datee.core.SettingsStore.readSettings(MISSED_NOTIFICATIONS, hub).get("missedNotifications").contains("notif\t6\t"));
        // A push for a new message shows it and sets the dot again.
        Bundle push = new Bundle();
        push.putString("params", DateeUtils.hexEncode("\"rid\":\"" + me.uid + "\", \"ts\":\"1700000100\", \"sid\":\"" + ann.uid + "\""));
        push.putString("body", "Are you there?");
        Robolectric.setupService(FcmListenerService.class).c(new unnamed.e92(push));
        until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("New message received\nAre you there?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListsAndErrorRepliesShowEmptyPages() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        user("Cal", "m", "w");
        login(me);
        until(() -> hub.findViewById(R.id.noMatchingListingsHolder).isShown());
        hub.findViewById(R.id.underbutton_currentlyonline).performClick();
        until(() -> hub.findViewById(R.id.noCurrenlyOnlineHolder).isShown());
        hub.findViewById(R.id.underbutton_messageboard).performClick();
        until(() -> hub.findViewById(R.id.noMessagesHolder).isShown());
        // With the session gone, the likes page's request is answered with an error.
        synchronized (server) {
            server.sessions.clear();
        }
        hub.findViewById(R.id.underbutton_hotornot).performClick();
        until(() -> cards() != null && cards().getView() != null);
        cards().getView().findViewById(R.id.likes_button).performClick();
        until(() -> hub.findViewById(R.id.noLikesYouHolder).isShown());
    }

    @Test
    public void cardsFetchTheNextPageWhenFewAreNew() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        login(me);
        until(() -> hub.findViewById(R.id.noMatchingListingsHolder).isShown());
        // 101 women, 99 of whom were liked before: the first page of 100 brings one new card, so
        // the next page is fetched at once.
        for (int i = 0; i < 101; i++) {
            DateeServer.User w = user("W" + i, "w", "m");
            if (i < 99) {
                DateeUtils.likesMap.put("" + w.uid, "1700000000");
            }
        }
        hub.findViewById(R.id.rerun_search).performClick();
        showCards(2);
        assertEquals(101, DateeUtils.pendingTotal);

        // Search again starts the new search at 0, not at the last one's saved offset, and the
        // location goes with decimal points in a locale that writes decimal commas.
        List<String> sent = new ArrayList<>();
        LocalBroadcaster.getInstance(hub).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("dateeMatchesNearby".equals(intent.getStringExtra("requestType"))) {
                    sent.add(intent.getStringExtra("paramStr"));
                }
            }
        }, new android.content.IntentFilter("DateeHttpRequest"));
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        DateeUtils.longitude = -72.25;
        DateeUtils.latitude = 41.5;
        hub.findViewById(R.id.rerun_search).performClick();
        until(() -> !sent.isEmpty());
        java.util.Locale.setDefault(java.util.Locale.US);
        assertTrue(sent.get(0).startsWith("start_position-:!:-0\n"));
        assertTrue(sent.get(0).contains("device_location-:!:--72.25000000,41.50000000\n"));
    }

    @Test
    public void cardsShowLikeCountsFromTheServersLikes() throws Exception {
        DateeServer.User me = user("Max", "m", "w");
        DateeServer.User ann = user("Ann", "w", "m");
        long now = System.currentTimeMillis() / 1000;
        server.addLike(user("Cal", "m", "w").uid, ann.uid, now - 60);
        server.addLike(user("Dan", "m", "w").uid, ann.uid, now - 50);
        login(me);
        showCards(1);
        until(() -> cards().hotCountHolder.getVisibility() == View.VISIBLE);
        assertEquals("2", cards().hotCountText.getText().toString());
    }

    @Test
    public void aNewerStoreVersionOpensTheUpgradeScreen() throws Exception {
        // The store's page (the local server's stand-in) shows 2.0; the installed version is 1.0.
        System.setProperty("datee.storeVersion", "2.0");
        try {
            login(user("Max", "m", "w"));
            idle(5);
            until(() -> started.contains(UpgradeDatee.class));
        } finally {
            System.clearProperty("datee.storeVersion");
            DateeUtils.minVersion = 0;
        }
    }

    /** Whether a shown text view of the front screen holds the text. */
    private boolean shows(String text) {
        return row(text) != null;
    }

    /** The list row (a child of a list) that shows the text, or null. */
    private View row(String text) {
        View found = find(harness.stack.peek().get().getWindow().getDecorView(), View.class, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
        while (found != null && !(found.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** Waits for the alert and taps its first button; the alert closes before its screen may. */
    private void confirm(String tag) throws Exception {
        until(() -> dialog(tag).isShowing());
        dialog(tag).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The view's top (0) or bottom (1) edge in its window. */
    private static int windowY(View view, int edge) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + edge * view.getHeight();
    }

    /** The alert shown under the tag, by the hub or one of its pages. */
    private android.app.AlertDialog dialog(String tag) {
        for (Object f : ((unnamed.Activity2) harness.stack.peek().get()).getFragmentHost().fragmentList.getAll()) {
            if (tag.equals(((android.app.Fragment) f).getTag())) {
                return (android.app.AlertDialog) ((android.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(root) && test.test(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void photo(DateeServer.User owner, String pid) {
        synchronized (server) {
            DateeServer.Photo p = new DateeServer.Photo();
            p.pid = pid;
            p.owner = owner.uid;
            p.time = System.currentTimeMillis() / 1000;
            p.jpeg = new byte[]{1};
            server.photos.put(pid, p);
        }
    }
}
