/*
 * Shows today's top matches as a two-column staggered grid of cards, each with a photo, name and
 * age, location and shared interests. onCreateView registers the broadcast receiver, tags this
 * instance with a fresh requestId and calls fetchTopToday, which either reuses the cached list
 * through loadMatches or broadcasts a new fetch. loadMatches parses the user ids, fills their
 * records from the shared DateeUtils.topTodayInfoMap or requests them in one batch, then requests
 * every photo. Replies come back through the receiver into parseUserInfo and handleImageResponse,
 * which update userRecords and photoStatus. MatchesAdapter reads those three collections whenever
 * it binds a card.
 */
package datee.mobi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import unnamed.BaseFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import unnamed.TransactionHelper;

import unnamed.PulseInterpolator;

import unnamed.LocalBroadcaster;

import app.datee.core.AsyncTaskBase;
import unnamed.HeightPickerDialog;
import unnamed.DateeUtils;
import app.datee.core.DownloadState;
import app.datee.core.SettingsStore;

import datee.mobi.common.SubscriptionManagement;
import unnamed.FontSpan;
import unnamed.Membership;
import unnamed.MembershipLevel;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment whose views, requests and reply handling all run against the shared userIds,
 * userRecords and photoStatus collections declared below.
 */
public class TopTodayFragment extends BaseFragment {
    /**
     * Spinner container, visible only in view state 0 (see setViewState).
     */
    RelativeLayout progressHolder;


    private RelativeLayout topBar;
    public RecyclerView matchesGrid;
    private MatchesAdapter matchesAdapter;
    AppCompatButton regionButton;
    private int titleTextSize;

    private OnFragmentInteractionListener listener;
    /**
     * Tag sent with every request and compared against each reply, so replies meant for another
     * instance are ignored; set in onCreateView from a global counter.
     */
    public String requestId = "";
    String packageName = "";
    /**
     * 1 when not landscape, 0 when landscape, -1 until onCreateView has read the configuration.
     */
    private int orientation = -1;
    private boolean refreshPending = false;
    /**
     * User ids of the current list as Strings, in grid order; adapter position i shows
     * userIds.get(i). loadUserIds always leaves it with an even size.
     */
    public ArrayList userIds = new ArrayList();

    /**
     * Set once in onDestroy and never cleared.
     */
    public boolean destroyed = false;
    /**
     * Chooses which list in DateeUtils.topTodayText is used: lines keyed "<gender>:1" when true,
     * "<gender>:0" when false.
     */
    public boolean globalRegion = false;
    /**
     * User id to record string "id#,#field1#,#...", with the "full_userinfo:" prefix already
     * removed. Filled from replies or from DateeUtils.topTodayInfoMap.
     */
    public HashMap userRecords = new HashMap();
    /**
     * User id to DownloadState. A missing key means no photo has been requested yet; requestPhoto
     * only acts on missing keys, so each id is requested at most once while this fragment lives.
     */
    private HashMap photoStatus = new HashMap();
    /**
     * True only while the grid is in the settling (fling) state; refreshItem and refreshAllItems
     * hold their work back while it is set.
     */
    public boolean scrolling = false;
    private int counter = 0;

    public interface OnFragmentInteractionListener {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, wires the controls, registers the receiver and starts the first load;
        // the grid stays hidden behind the spinner until data arrives.
        View mView = inflater.inflate(R.layout.toptoday_fragment, container, false);
        View topCutoutBlock = (View) mView.findViewById(R.id.topCutoutBlock);
        topCutoutBlock.getLayoutParams().height = DateeUtils.unreadCount;
        topCutoutBlock.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // The title comes from the "fragmentTitle" argument and is empty when that argument is
        // missing.
        String title = getArguments().getString("fragmentTitle", "");
        TextView pageTitle = (TextView) mView.findViewById(R.id.pageTitle);
        pageTitle.setText(title);
        packageName = getHostActivity().getPackageName();
        // True only when a valid location exists and lies inside the excluded region; without a
        // location the list starts with the "0" key.
        globalRegion = DateeUtils.hasValidLocation() && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude) ? true : false;
        matchesGrid = (RecyclerView) mView.findViewById(R.id.matchesGridView);
        matchesGrid.setHasFixedSize(false);
        // Two vertical columns; refreshGrid installs a new manager with the same settings.
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter = new MatchesAdapter();
        matchesGrid.setAdapter(matchesAdapter);
        matchesGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {}
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only SETTLING counts, so a finger drag (DRAGGING) or IDLE clears the flag and
                // lets pending card refreshes run.
                if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
            }
        });

        progressHolder = (RelativeLayout) mView.findViewById(R.id.progressBarHolder);

        regionButton = mView.findViewById(R.id.regionSelectorButton);
        // The label reflects the starting region; onRegionToggle and refreshGrid keep it current.
        regionButton.setText(globalRegion ? "Global" : "USA only");
        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegionToggle();
            }
        });
        TopTodayFragment self = this;
        mView.findViewById(R.id.closeView).setOnClickListener(new unnamed.ActionClickListener(17, this));
        ((Button) mView.findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);
        // warmUp runs on a plain thread at the same time as the rest of this method, and nothing
        // here waits for it to finish.
        new Thread(() -> { self.warmUp();}).start();
        // Pre-increments the shared counter, so each created view gets a distinct tag, e.g.
        // counter 4 gives requestId "5".
        requestId = "" + (++DateeUtils.requestCounter);

        topBar = (RelativeLayout) mView.findViewById(R.id.topBar);
        titleTextSize = DateeUtils.dpToPx(18);
        Configuration configuration = getResources().getConfiguration();
        orientation = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        IntentFilter filter = new IntentFilter();
        filter.addAction("OrientationChanged");
        filter.addAction("DateeServiceResponse");
        // Paired with the unregister call in onDestroy; receiver handles both actions added to the
        // filter.
        LocalBroadcaster.getInstance(getHostActivity()).registerReceiver(receiver, filter);

        // Broadcast with periodicCheck set; this class only sends it and does not read any reply
        // to it.
        Intent intent = new Intent("ReadServerOthers");
        intent.putExtra("periodicCheck", true);
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        DateeUtils.updateDeviceId();
        DateeUtils.updateDeviceLocation();

        // State 0 shows the spinner and hides the grid and region button until refreshGrid finds
        // records and ids.
        setViewState(0);
        fetchTopToday();

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that implements the listener is kept; the FrontPage does not.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        listener = null;
        LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(receiver);

    }

    /**
     * Loads the local profile through DateeUtils on the background thread started in onCreateView.
     */
    private void warmUp() {
        DateeUtils.loadLocalProfile(getHostActivity());
    }

    /**
     * Throttles server fetches to one per 120 seconds, counted in whole seconds. For example, with
     * the last fetch at 1000 and the time now 1100, 100 < 120, so the cached text is used through
     * loadMatches. At 1130 the stamp becomes 1130 and a request is broadcast. The stamp is written
     * before the request goes out, so a failed request still blocks retries for two minutes. On
     * the fetch path this method does not call loadMatches itself.
     */
    private void fetchTopToday() {
        long currentTime = System.currentTimeMillis() / 1000L;
        if(currentTime - app.datee.core.DateeUtils.lastIcebreakerFetch < 2 * 60) {
            loadMatches();
            return;
        }
        app.datee.core.DateeUtils.lastIcebreakerFetch = currentTime;
        SettingsStore.saveTopToday(getHostActivity());

        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "fetch_top_today");
        intent.putExtra("paramStr", "");
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
    }

    /**
     * Does nothing while no list text is cached, which leaves the grid in its current state. The
     * order matters: loadUserIds must fill userIds first, because requestUserInfo and
     * requestAllPhotos both iterate it.
     */
    public void loadMatches() {
        if("".equals(DateeUtils.topTodayText)) {
            return;
        }

        loadUserIds();
        requestUserInfo();
        requestAllPhotos();
    }
    /**
     * Runs only for ids with no photoStatus entry and marks them DOWNLOADING first, so repeated
     * calls send a single request. A photo already in the cache is marked FINISHED and its card
     * refreshed at once. The request is still sent, carrying the timestamp parsed from the cached
     * file name, or 0 when nothing is cached.
     */
    private void requestPhoto(String userId) {
        if(!photoStatus.containsKey(userId)) {
            photoStatus.put(userId, DownloadState.DOWNLOADING);

            File cacheDir = DateeUtils.getPhotoCacheDir(getHostActivity());
            String fileName = DateeUtils.findLatestPhotoPath(getHostActivity(), userId);
            File cacheFile = new File(cacheDir, fileName);

            long lastModifiedServer = 0;
            // An empty file name means no cached photo, even if a cache entry of that name would
            // exist.
            if(!"".equals(fileName) && cacheFile.exists()) {
                photoStatus.put(userId, DownloadState.FINISHED);
                lastModifiedServer = DateeUtils.parseTimestampFromName(fileName);
                if(matchesAdapter != null) {
                    matchesAdapter.refreshItem(userId);
                }
            }
            // Parameters are newline-separated "key-:!:-value" pairs; requested_by is the marker
            // the receiver looks for in replies.
            String paramStr = "user_id-:!:-" + userId + "\nrequested_by-:!:-top_today_fragment";
            Intent intent = new Intent("DateeHttpRequest");
            intent.putExtra("requestType", "get_profile_photo");
            intent.putExtra("paramStr", paramStr);
            intent.putExtra("requestId", requestId);
            intent.putExtra("lastModified", lastModifiedServer);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Rebuilds userIds from DateeUtils.topTodayText for the user's preferred gender and the
     * current region. gender_other is used only when it is exactly "w" or "m"; any other value, or
     * none, falls back to "w". The key is "<gender>:<0|1>", e.g. "m:1". Each line starting with
     * the key contributes the comma list in its second space-separated token. For example, "w:0
     * 11,22,33" gives 11, 22, 33, and the odd count is then trimmed to 11, 22. Several matching
     * lines are appended in order, and duplicates are kept.
     */
    private void loadUserIds() {
        String gender = DateeUtils.profileFields.containsKey("gender_other") &&
                (((String) DateeUtils.profileFields.get("gender_other")).equals("w") ||
                        ((String) DateeUtils.profileFields.get("gender_other")).equals("m") ) ?
                        ((String) DateeUtils.profileFields.get("gender_other")).toLowerCase() : "w";

        userIds.clear();
        String icebreakerKey = "" + gender + ":" + (globalRegion ? "1" : "0");
        String[] icebreakerLines = DateeUtils.topTodayText.split("\n");
        for(String line : icebreakerLines) {
            if(line.startsWith(icebreakerKey)) {
                String[] items = line.split(" ");
                if(items.length >= 2) {
                    String[] userIdsInLine = items[1].split(",");
                    for(String userId : userIdsInLine) {
                        userIds.add(userId);
                    }
                }
            }
        }
        // Keep an even number of entries
        while(userIds.size() % 2 == 1) {
            userIds.remove(userIds.size() - 1);
        }
    }

    /**
     * Expects replies of the form "image::<photoKey>:-:user_id=<id>:-:..." with more than two
     * ":-:" parts, and drops those tagged with another requestId. A key containing "_file." starts
     * PhotoDownloadTask, which later replaces the FINISHED set here with the real outcome.
     * "image_is_current" means the cached file stands. Any other key marks NO_PHOTO and shows the
     * placeholder.
     */
    public void handleImageResponse(String requestId, String responseText) {
        if(!requestId.equals(this.requestId)) {
            return;
        }
        String[] responseItems = responseText.split(":-:");
        if(responseItems.length > 2) {
            // Every "image::" occurrence in the key part is removed, not just a leading one.
            String photoKey = responseItems[0].replaceAll("image::", "");
            String[] params = responseItems[1].split("=");
            if (params.length >= 2 && params[0].equals("user_id") && params[1].length() > 0) {
                String userId = params[1];
                if(photoKey.contains("_file.")) {
                    photoStatus.put(userId, DownloadState.FINISHED);
                    PhotoDownloadTask photoDownloadTask = new PhotoDownloadTask();
                    photoDownloadTask.execute(new String[]{photoKey, userId});
                } else if(photoKey.contains("image_is_current")) {
                    photoStatus.put(userId, DownloadState.FINISHED);
                } else {
                    photoStatus.put(userId, DownloadState.NO_PHOTO);
                    if(matchesAdapter != null) {
                        matchesAdapter.refreshItem(userId);
                    }
                }
            }
        }
    }
    /**
     * State 0 shows the spinner and hides the grid; state 2 shows the grid and hides the spinner;
     * any other value hides both. The region button may appear only in state 2.
     */
    private void setViewState(int state) {
        if(progressHolder != null) {
            progressHolder.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        }
        if(matchesGrid != null) {
            matchesGrid.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        updateRegionButton(state == 2 ? true : false);
    }

    /**
     * Opens a chat only after three checks. If the email is not validated, a validation check is
     * broadcast and alert 49 is shown, whose My Profile button onActivityResult handles. Without a
     * valid location, a GPS request is broadcast instead. The record must have at least seven
     * fields. The first six fields are sent (id, timestamp, name, location, gender, orientation,
     * per bindMatch's reading), so field 6 and the profile entries are left out.
     */
    private void openMessaging(String userId) {
        if(!DateeUtils.emailValidated) {
            Intent intent = new Intent("DateeHttpRequest");
            intent.putExtra("requestType", "check_email_validated");
            intent.putExtra("requestId", requestId);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            showAlert(49, "", R.layout.email_validation_alert, false, false);
            return;
        }

        if(!DateeUtils.hasValidLocation()) {
            Intent intent1 = new Intent("RequestGPSLocation");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent1);
            return;
        }
        String[] userRecord = userRecords.containsKey(userId) ?
                ((String)userRecords.get(userId)).split("#,#") :
                new String[]{};
        if(userRecord.length >= 7) {
            // For example, "12#,#t#,#n#,#l#,#g#,#o#,#i#,#occ-:!:-.." is sent as
            // "12#,#t#,#n#,#l#,#g#,#o".
            String recordStr = StringUtils.join(Arrays.copyOf(userRecord, 6), "#,#");
            Intent intent = new Intent("OpenMessagingInterface");
            intent.putExtra("dateeRecord", recordStr);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        }
    }

    private void sendTopBarEvent(int eventType) {
        Intent intent1 = new Intent("FrameTopBarButtonTapped");
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent1.putExtra("eventType", eventType));
    }

    private void onOrientationChanged() {
    }

    /**
     * Lines are "full_userinfo:<id>#,#field1#,#...". Lines with fewer than 7 fields are ignored.
     * The stored record drops the prefix, so field 0 is the id. Records also go into
     * DateeUtils.topTodayInfoMap, so requestUserInfo skips these users later. The grid refresh touches
     * views, so it runs on the UI thread.
     */
    private void parseUserInfo(String response) {
        if("".equals(response)) {
            return;
        }
        String[] lines = response.split("\n");
        for(String line : lines) {
            String[] items = line.split("#,#");
            if(items.length >= 7 && items[0].contains("full_userinfo:")) {
                // replace strips every "full_userinfo:" in the line, while items[0] only has to
                // contain it somewhere.
                String userRecord = line.replace("full_userinfo:", "");
                String userId = items[0].replace("full_userinfo:", "");
                userRecords.put(userId, userRecord);
                DateeUtils.topTodayInfoMap.put(userId, userRecord);
            }
        }
        getHostActivity().runOnUiThread(new Runnable() { public void run() { refreshGrid();
        }});
    }



    /**
     * Requests a photo for each id in grid order; ids already present in photoStatus are skipped
     * inside requestPhoto.
     */
    private void requestAllPhotos() {
        for(String userId : (ArrayList<String>)userIds) {
            requestPhoto(userId);
        }
    }

    /**
     * Members below Gold are sent to SubscriptionManagement with min_level "gold" and an unlock
     * message. Gold members get the details screen, as with the details button.
     */
    private void onLocationClick(String userId) {
        if(!Membership.hasLevel(MembershipLevel.Gold)) {
            Activity context = getHostActivity();
            Intent intent = new Intent(context, SubscriptionManagement.class);
            intent.putExtra("min_level", "gold");
            intent.putExtra("description", "Unlock locations with the Gold Subscription.");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivityForResult(intent, DateeUtils.defaultCode);
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            openUserDetails(userId);
        }
    }

    /**
     * Without a valid location nothing toggles and a GPS request is broadcast instead. Otherwise
     * the region flips and the list is rebuilt for the other key. userRecords is not cleared, so
     * records from the previous region stay and can be reused. refreshGrid runs straight away, and
     * requestUserInfo may also refresh the grid when every record was already cached.
     */
    private void onRegionToggle() {
        if(!DateeUtils.hasValidLocation()) {
            Intent intent1 = new Intent("RequestGPSLocation");
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent1);
            return;
        }
        globalRegion = !globalRegion;
        loadMatches();
        refreshGrid();
    }

    /**
     * Shows the grid only when both ids and records exist, otherwise the spinner. Re-setting the
     * adapter and installing a new layout manager forces every card to be rebound, and
     * refreshAllItems then rebinds whatever is laid out. It touches views, so callers off the main
     * thread post it there, as parseUserInfo does.
     */
    public void refreshGrid() {
        setViewState(userRecords.size() != 0 && userIds.size() != 0 ? 2 : 0);
        regionButton.setText(globalRegion ? "Global" : "USA only");

        matchesGrid.setAdapter(matchesAdapter);
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter.notifyDataSetChanged();
        if(matchesAdapter != null) {
            matchesAdapter.refreshAllItems();
        }
    }
    /**
     * The requested visibility is overridden to hidden when a valid location lies outside the
     * excluded region. With no location, or inside that region, the button follows the caller,
     * which is true only in view state 2.
     */
    private void updateRegionButton(boolean visible) {
        visible = DateeUtils.hasValidLocation() && !DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude) ?
                false : visible;
        regionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a HeightPickerDialog tagged "alert:<eventId>", with this fragment as target under
     * alertRequestCode so its result reaches onActivityResult. Any exception from show is
     * swallowed, and the alert is then simply not shown.
     */
    private void showAlert(int eventId, String message, int layoutId, boolean showButtons, boolean centered) {
        HeightPickerDialog dialogFragment = HeightPickerDialog.newViewAlert(message, layoutId,
                showButtons, centered);
        dialogFragment.setTargetFragment(this, DateeUtils.alertRequestCode);
        try {
            dialogFragment.show(new TransactionHelper(fragmentManager), "alert:" + eventId);
        } catch(Exception ignore) {}
    }

    /**
     * Only alert results with extras are read. embeddedButton has the form "<alert tag>:__:<button
     * id>". When alert 49's My Profile button was pressed, a ChangeView broadcast with viewType
     * "91" is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == DateeUtils.alertRequestCode && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                String selectedValue = bundle.getString("selected_value");
                String embeddedButton = bundle.getString("embeddedButton");
                if(embeddedButton != null) {
                    String[] parts = embeddedButton.split(":__:");
                    if(parts[0].equals("alert:49")) {
                        int buttonId = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, parts[1]);
                        if(buttonId == R.id.btnMyProfile) {
                            Intent intent = new Intent("ChangeView");
                            intent.putExtra("viewType", "91");
                            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }
    /**
     * Same seven-field rule and six-field payload as openMessaging, but starts
     * UserDetailsInterface with type "1" and a fade transition; an unknown or short record does
     * nothing.
     */
    public void openUserDetails(String userId) {
        String[] userRecord = userRecords.containsKey(userId) ?
                ((String)userRecords.get(userId)).split("#,#") :
                new String[]{};
        if(userRecord.length >= 7) {
            String recordStr = StringUtils.join(Arrays.copyOf(userRecord, 6), "#,#");
            Intent intent = new Intent(getHostActivity(), UserDetailsInterface.class);
            intent.putExtra("dateeRecord", recordStr);
            intent.putExtra("type", "1");
            startActivity(intent);
            getHostActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Compares the other user's profile entries with the local profile and returns readable ties.
     * Fields from index 7 on are "key-:!:-hexValue". Only keys in the replacements map that also
     * appear in the local profile count, and an entry is skipped when either side holds the hex
     * form of "n/a". hkd and wkd count only when both sides are "1", adding the label ("has kids"
     * or "wants kids"). rel adds the decoded value when both are equal. The other keys add shared
     * words through commonWords. Words are not deduplicated across keys.
     */
    private String[] getCommonInterests(String userId) {
        String[] userRecord = userRecords.containsKey(userId) ?
                ((String)userRecords.get(userId)).split("#,#") :
                new String[]{};

        ArrayList commonWords = new ArrayList();
        HashMap replacements = new HashMap();
        replacements.put("occ", "occupation");
        replacements.put("rel", "relationship");
        replacements.put("hkd", "has kids");
        replacements.put("wkd", "wants kids");
        replacements.put("msc", "music");
        replacements.put("srt", "sports");
        replacements.put("ins", "interests");
        replacements.put("plt", "politics");
        replacements.put("etn", "ethnicity");

        // Values are stored hex-encoded, so "n/a" is encoded once here and compared in that form.
        String naStr = DateeUtils.hexEncode("n/a");
        // Fields from index 7 on are key-value profile entries
        for(int i = 7; i < userRecord.length; i++) {
            String[] items = userRecord[i].split("-:!:-");

            if(items.length != 2 || items[0].length() <= 0 || items[1].length() <= 0 ||
                    items[1].equals(naStr)) {
                continue;
            }
            String key = items[0], value = items[1];
            if(replacements.containsKey(key) && DateeUtils.profileFields.containsKey(key) &&
                    !naStr.equals(DateeUtils.profileFields.get(key))) {
                String keyAlt = (String)replacements.get(key);
                if(key.equals("hkd") || key.equals("wkd")) {
                    // Both sides must be exactly "1"; matching "0" values add nothing.
                    if("1".equals(DateeUtils.profileFields.get(key)) && value.equals(DateeUtils.profileFields.get(key))) {
                        commonWords.add(keyAlt);
                    }
                } else if(key.equals("rel")) {
                    if(value.equals(DateeUtils.profileFields.get(key))) {
                        String decodedValue = DateeUtils.hexDecode(value);
                        // Any relationship value containing "complicated" is shown as "complicated
                        // relationship".
                        if(decodedValue.contains("complicated")) {
                            decodedValue = "complicated relationship";
                        }
                        commonWords.add(decodedValue);
                    }
                } else {
                    // For example, theirs "Jazz, Rock" and ours "jazz and blues" give "jazz";
                    // "and" is too short to count.
                    String textA = DateeUtils.hexDecode(value).toLowerCase();
                    String textB = DateeUtils.hexDecode((String)DateeUtils.profileFields.get(key)).toLowerCase();
                    for(String word : (ArrayList<String>)commonWords(textA, textB)) {
                        commonWords.add(word);
                    }
                }
            }
        }
        return (String[]) commonWords.toArray(new String[0]);
    }

    /**
     * Lowercase input is expected, because the comparison is case sensitive. Non-letters become
     * spaces and runs of spaces collapse, then every word of textA found in textB with at least 4
     * letters is kept, in textA's order. A word repeated in textA is added once per occurrence.
     * The empty token from a leading space never passes the length check.
     */
    private ArrayList commonWords(String textA, String textB) {
        ArrayList commonWords = new ArrayList();
        textB = textB.replaceAll("[^a-zA-Z]", " ").replaceAll("[ ]+", " ");
        textA = textA.replaceAll("[^a-zA-Z]", " ").replaceAll("[ ]+", " ");
        String[] textAwords = textA.split(" ");
        String[] textBwords = textB.split(" ");
        HashMap reverseMap = new HashMap();
        for(String word : textBwords) {
            reverseMap.put(word, 1);
        }
        for(String word : textAwords) {
            if(reverseMap.containsKey(word) && word.length() >= 4) {
                commonWords.add(word);
            }
        }
        return commonWords;
    }

    /**
     * Saves the photo named by params[0] for the user in params[1]. The outcome is held in
     * photoState between doInBackground and onPostExecute. The user id is returned so
     * onPostExecute can record the state and refresh that card.
     */
    private class PhotoDownloadTask extends AsyncTaskBase {
        private DownloadState photoState;

        @Override
        public void onPreExecute() {}

        public String downloadPhoto(String... urls) {
            String spec = urls[0];
            String userId = urls[1];
            // A non-empty result counts as a saved photo; an empty one marks the user as having no
            // photo.
            String result = app.datee.core.DateeUtils.savePhotoFile(getHostActivity(), spec, userId);
            if(!"".equals(result)) {
                photoState = DownloadState.FINISHED;
            } else {
                photoState = DownloadState.NO_PHOTO;
            }
            return userId;
        }

        @Override
        public Object doInBackground(Object... params) {
            return downloadPhoto((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            photoStatus.put((String) result, photoState);
            notifyItem((String) result);
        }

        public void notifyItem(String userId) {
            if(matchesAdapter != null) {
                matchesAdapter.refreshItem(userId);
            }
        }
    }

    /**
     * Rebinds the cards currently on screen. Each span reports its own first and last visible
     * position, so the range runs from the lowest first to the highest last. Child views are
     * indexed from the start of that range. For example, first [4,5] and last [9,8] give positions
     * 4 to 9, read as children 0 to 5. Children without a holder tag are skipped.
     */
    public void refreshVisibleItems() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();
        if(layoutManager == null) {
            return;
        }
        int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
        int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);

        int startIndex = matchesAdapter.getItemCount() - 1;
        for(int i = 0; i < firstVisibleItems.length; i++) {
            startIndex = firstVisibleItems[i] < startIndex ? firstVisibleItems[i] : startIndex;
        }

        int endIndex = 0;
        for(int i = 0; i < lastVisibleItems.length; i++) {
            endIndex = lastVisibleItems[i] > endIndex ? lastVisibleItems[i] : endIndex;
        }

        for(int index = startIndex; index <= endIndex; index++) {
            View card = matchesGrid.getChildAt(index - startIndex);
            if (card == null) {
                continue;
            }
            MatchesAdapter.MatchViewHolder holder = (MatchesAdapter.MatchViewHolder) card.getTag();
            if (holder == null) {
                continue;
            }
            matchesAdapter.bindMatch(holder);
            holder.matchHolder.requestLayout();
        }
    }


    /**
     * Handles two actions. OrientationChanged updates orientation on the UI thread and calls
     * onOrientationChanged only when it changed. DateeServiceResponse replies need the
     * top_today_fragment marker: user info must also carry this instance's requestId, while photo
     * replies have their requestId checked inside handleImageResponse.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action.equals("OrientationChanged")) {
                final boolean inLandscape = intent.getBooleanExtra("inLandscape", false);
                getHostActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        int newOrientation = !inLandscape ? 1 : 0;
                        if(newOrientation != orientation) {
                            orientation = newOrientation;
                            onOrientationChanged();
                        }
                    }
                });
            }
            if(action.equals("DateeServiceResponse")) {
                String requestId = intent.getStringExtra("requestId");
                String responseItem = intent.getStringExtra("dateeResponseStr");
                String responseType = intent.getStringExtra("dateeResponseType");
                if(responseItem != null && requestId != null && responseType.equals("full_userinfo") &&
                    responseItem.contains("requested_by=top_today_fragment") &&
                    requestId.equals(TopTodayFragment.this.requestId)) {
                    parseUserInfo(responseItem);
                }
                // The photo replies of requestPhoto come back here as well.
                if(responseItem != null && requestId != null && "get_profile_photo".equals(responseType) &&
                    responseItem.contains("requested_by=top_today_fragment")) {
                    handleImageResponse(requestId, responseItem);
                }
            }
        }
    };

    /**
     * Users already in DateeUtils.topTodayInfoMap are filled from it. The rest go in one batch, ids
     * joined by ":", e.g. "user_id-:!:-12:34\nrequested_by-:!:-top_today_fragment". With none
     * missing the grid refreshes now; otherwise it refreshes after parseUserInfo.
     */
    private void requestUserInfo() {
        ArrayList missingUsers = new ArrayList();
        for(String userId : (ArrayList<String>)userIds) {
            if(!DateeUtils.topTodayInfoMap.containsKey(userId)) {
                missingUsers.add(userId);
            } else {
                userRecords.put(userId, DateeUtils.topTodayInfoMap.get(userId));
            }
        }
        // All missing users go in one request, e.g. ids 12 and 34 become "12:34".
        if(missingUsers.size() != 0) {
            String paramStr = StringUtils.join(missingUsers, ":");
            paramStr = "user_id-:!:-" + paramStr + "\nrequested_by-:!:-top_today_fragment";
            Intent intent = new Intent("DateeHttpRequest");
            intent.putExtra("requestType", "full_userinfo");
            intent.putExtra("paramStr", paramStr);
            intent.putExtra("requestId", requestId);
            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
        } else {
            refreshGrid();
        }
    }


    /**
     * Binds userIds positions to cards built from single_personalized_match. pendingHolders maps a
     * user id to the holder waiting for its RoundedPhotoTask, so at most one photo load runs per
     * id.
     */
    public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.MatchViewHolder> {
        private HashMap pendingHolders = new HashMap();
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return userIds.size();
        }

        /**
         * userId is "" until the first bind and changes as the holder is recycled; the click
         * listeners read it at click time, so they always act on the user currently shown.
         */
        public class MatchViewHolder extends RecyclerView.ViewHolder {
            String userId;
            RelativeLayout matchHolder;
            TextView nameAgeText;
            ImageView photoView;
            RelativeLayout photoBlock;
            RelativeLayout noPhotoHolder;

            CardView pulsingDot;
            RelativeLayout pulsingDotHolder;
            TextView locationText;
            TextView commonInterestsText;
            Button userDetailsButton;

            Button overLocationButton;

            TextView messageLogo;
            public MatchViewHolder(View view) {
                super(view);
            }

        }

        /**
         * Each holder is stored as its view's tag, which lets refreshItem, refreshAllItems and
         * refreshVisibleItems recover it from a laid-out view. The photo starts empty, so the
         * first bind loads it.
         */
        @Override
        public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_personalized_match, parent, false);
            final MatchViewHolder holder = new MatchViewHolder(view);
            holder.matchHolder = (RelativeLayout) view.findViewById(R.id.singleMatchHolder);
            holder.nameAgeText = (TextView) view.findViewById(R.id.nameAge);
            holder.noPhotoHolder = (RelativeLayout) view.findViewById(R.id.noPhotoHolder);
            holder.photoView = (ImageView) view.findViewById(R.id.photo);
            holder.photoBlock = (RelativeLayout) view.findViewById(R.id.photoBlock);
            holder.pulsingDot = (CardView) view.findViewById(R.id.pulsingDot);
            holder.pulsingDotHolder = (RelativeLayout) view.findViewById(R.id.pulsingDotHolder);
            holder.locationText = (TextView) view.findViewById(R.id.location);
            holder.commonInterestsText = (TextView) view.findViewById(R.id.commonInterests);
            holder.userId = "";
            holder.photoView.setImageDrawable(null);
            holder.overLocationButton = (Button) view.findViewById(R.id.overLocationButton);
            holder.messageLogo = (TextView) view.findViewById(R.id.messageLogo);
            holder.messageLogo.setTypeface(DateeUtils.fontRegular);
            holder.userDetailsButton = (Button) view.findViewById(R.id.userDetailsButton);
            view.setTag(holder);

            holder.matchHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder != null) {
                        openMessaging(holder.userId);
                    }
                }
            });
            holder.userDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder != null) {
                        openUserDetails(holder.userId);
                    }
                }
            });
            holder.overLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder != null) {
                        onLocationClick(holder.userId);
                    }
                }
            });

            return holder;

        }

        /**
         * Fills one card from userRecords and photoStatus, and is safe to repeat on the same
         * holder. The pulse animation is created only while the dot has none. Its start time is
         * rounded down to the whole second and moved one second ahead, so dots started within the
         * same second pulse in step. For example, 12345678 ms becomes 12346000.
         */
        private void bindMatch(final MatchViewHolder holder) {
            if(holder.pulsingDot.getAnimation() == null) {
                Animation scaleAnimation = new ScaleAnimation(
                        1.0f, 1.4f, // Start and end values for the X axis scaling
                        1.0f, 1.4f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

                scaleAnimation.setDuration(500); // duration in milliseconds
                scaleAnimation.setInterpolator(new PulseInterpolator(1));
                scaleAnimation.setRepeatCount(Animation.INFINITE); // Repeat the animation indefinitely
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setStartTime(System.currentTimeMillis() / 1000 * 1000 + 1000);
                holder.pulsingDot.startAnimation(scaleAnimation);
            }

            String[] userRecord = userRecords.containsKey(holder.userId) ?
                    ((String)userRecords.get(holder.userId)).split("#,#") :
                    new String[]{};
            String timestampStr = "";
            String nameAndAge = "";
            String location = "";

            // Record fields: 1 is a timestamp in seconds, 2 the hex name, 3 the hex location.
            // Shorter or missing records leave all three empty.
            if(userRecord.length >= 7) {
                timestampStr = userRecord[1];
                nameAndAge = DateeUtils.hexDecode(userRecord[2]).trim();
                location = DateeUtils.hexDecode(userRecord[3]);
                String genderText = userRecord[4];
                String orientationText = userRecord[5];
                String iconStr = DateeUtils.hexDecode(userRecord[6]);
            }
            long timestamp = 0;
            try {
                timestamp = Long.parseLong(timestampStr);
            } catch(Exception ignore) {}
            // Age appears only for a parsed timestamp with magnitude above 1; an unparsable one
            // stays 0 and shows no age.
            String ageStr = Math.abs(timestamp) > 1 ? DateeUtils.computeAge(new Date(timestamp * 1000L)) : "";
            // Gives "Name, 30", or just "30" when the name is empty.
            nameAndAge = (nameAndAge.length() > 0 ? (nameAndAge + ", ") : nameAndAge) + ageStr;
            holder.nameAgeText.setText(nameAndAge);

            // Only Gold members see the real location; others see a glyph followed by "location",
            // drawn with the regular font on the first character and a second colour span over the
            // whole text.
            String locationFormatted = Membership.hasLevel(MembershipLevel.Gold) ?
                    location : "\uf023  location";
            SpannableStringBuilder sb = new SpannableStringBuilder(locationFormatted);
            sb.setSpan(new FontSpan(DateeUtils.fontSansSerifLight),
                    0,
                    locationFormatted.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0,
                    locationFormatted.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if(!Membership.hasLevel(MembershipLevel.Gold)) {
                sb.setSpan(new FontSpan(DateeUtils.fontRegular), 0,
                        1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.datee_gold_text, null)), 0,
                        locationFormatted.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.locationText.setText(sb);
            // The "Ties:" line is hidden when nothing is shared, so cards without ties take no
            // space for it.
            String[] commonInterests = getCommonInterests(holder.userId);
            if(commonInterests.length > 0) {
                holder.commonInterestsText.setText(
                        app.datee.core.DateeUtils.fromHtml("<strong>Ties:</strong> " + StringUtils.join(commonInterests, ", ")));
                holder.commonInterestsText.setVisibility(View.VISIBLE);
            } else {
                holder.commonInterestsText.setText("");
                holder.commonInterestsText.setVisibility(View.GONE);
            }
            // A photo load starts only when the download has finished, the card still has no
            // image, and no load for this id is pending; otherwise rebinding would start duplicate
            // tasks.
            if(photoStatus.containsKey(holder.userId) &&
                photoStatus.get(holder.userId) == DownloadState.FINISHED &&
                holder.photoView.getDrawable() == null && !pendingHolders.containsKey(holder.userId)) {

                    pendingHolders.put(holder.userId, holder);
                    (new RoundedPhotoTask()).execute(holder.userId);
            }
            updatePhotoVisibility(holder.userId, holder);
        }
        /**
         * FINISHED shows the photo, NO_PHOTO shows the placeholder, and anything else (DOWNLOADING
         * or not requested yet) shows the pulsing dot.
         */
        private void updatePhotoVisibility(String userId, MatchViewHolder holder) {
            if(photoStatus.containsKey(userId) && photoStatus.get(userId) == DownloadState.FINISHED) {
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
                holder.pulsingDotHolder.setVisibility(View.GONE);
            } else if (photoStatus.containsKey(userId) && photoStatus.get(userId) == DownloadState.NO_PHOTO) {
                holder.noPhotoHolder.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.INVISIBLE);
                holder.pulsingDotHolder.setVisibility(View.GONE);
            } else {
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photoView.setVisibility(View.INVISIBLE);
                holder.pulsingDotHolder.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Loads the newest cached photo for the user, crops it to a square and wraps it as a
         * circular drawable. drawable stays null when there is no file, the bitmap does not load
         * or creation throws.
         */
        private class RoundedPhotoTask extends AsyncTaskBase {
            RoundedBitmapDrawable drawable = null;

            @Override
            public void onPreExecute() {}

            @Override
            public String doInBackground(Object... params) {
                String userId = (String) params[0];

                File cacheDir = DateeUtils.getPhotoCacheDir(getHostActivity());
                String fileName = DateeUtils.findLatestPhotoPath(getHostActivity(), userId);
                File cacheFile = new File(cacheDir, fileName);

                if(!"".equals(fileName) && cacheFile.exists()) {
                    Bitmap bitmap = SettingsStore.loadBitmap(cacheFile.getAbsolutePath());
                    if(bitmap != null) {
                        bitmap = app.datee.core.DateeUtils.cropToSquare(bitmap);

                        try {
                            drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            drawable.setCircular(true);
                        } catch(Exception ignore) {}
                    }
                }
                return userId;
            }

            @Override
            public void onPostExecute(Object result) {
                applyPhoto((String) result);
            }

            /**
             * The image is applied only if the waiting holder still shows this user, because a
             * recycled holder may have moved on. The pending entry is removed either way, so a
             * later bind can try again.
             */
            public void applyPhoto(String userId) {
                if(pendingHolders.containsKey(userId)) {
                    MatchViewHolder holder = (MatchViewHolder) pendingHolders.get(userId);
                    if(holder != null && userId.equals(holder.userId)) {
                        holder.photoView.setImageDrawable(drawable);
                    }
                    drawable = null;
                    pendingHolders.remove(userId);
                }
            }
        }

        /**
         * Sizes the photo to 80 percent of half the grid width, e.g. 1080 px gives a 540 px column
         * and a 432 px photo. Sizing is skipped while the grid is unmeasured (width 0). A position
         * past the list binds user "". Clearing the image when the user changes keeps the old
         * photo off the card and lets bindMatch's null-drawable check start a new load.
         */
        public void populateHolder(MatchViewHolder holder, int position) {
            int screenWidth = matchesGrid.getMeasuredWidth();
            int columnWidth = (int)(screenWidth / 2f);
            int photoSize = (int)((int)(columnWidth) * 0.8);
            if(photoSize > 0) {
                holder.photoView.getLayoutParams().width = photoSize;
                holder.photoView.getLayoutParams().height = photoSize;
            }

            String userId = position < userIds.size() ? (String) userIds.get(position) : "";
            if(!userId.equals(holder.userId)) {
                holder.photoView.setImageDrawable(null);
            }
            holder.userId = userId;
            bindMatch(holder);
        }

        @Override
        public void onBindViewHolder(final MatchViewHolder holder, int position) {
            populateHolder(holder, position);
        }

        /**
         * While the grid is settling, the call re-posts itself every 100 ms on the main looper
         * until scrolling stops. It then scans every list position and rebinds each laid-out card
         * showing this user; positions without a view are skipped.
         */
        public void refreshItem(String userId) {
            if(scrolling) {
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshItem(userId);
                    }
                }, 100L);
                return;
            }

            RecyclerView.LayoutManager layoutManager = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();

            for(int index = 0; index < userIds.size(); index++) {
                View card = layoutManager.findViewByPosition(index);

                if (card == null) {
                    continue;
                }
                MatchViewHolder holder = (MatchViewHolder) card.getTag();
                if(userId != null && userId.equals(holder.userId)) {
                    bindMatch(holder);
                    holder.matchHolder.requestLayout();
                }
            }
        }

        /**
         * Same scrolling delay as refreshItem, but rebinds every laid-out card regardless of user.
         */
        public void refreshAllItems() {
            if(scrolling) {
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAllItems();
                    }
                }, 100L);
                return;
            }

            RecyclerView.LayoutManager layoutManager = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();

            for(int index = 0; index < userIds.size(); index++) {
                View card = layoutManager.findViewByPosition(index);
                if (card == null) {
                    continue;
                }
                MatchViewHolder holder = (MatchViewHolder) card.getTag();
                bindMatch(holder);
                holder.matchHolder.requestLayout();
            }
        }
    }

    /** The first six "#,#" fields of the user's record, as openMessaging sends them; "" if short. */
    public String recordFor(String userId) {
        String[] userRecord = userRecords.containsKey(userId) ? ((String) userRecords.get(userId)).split("#,#") : new String[]{};
        return userRecord.length >= 7 ? StringUtils.join(Arrays.copyOf(userRecord, 6), "#,#") : "";
    }

    // Set when a full_userinfo reply for this list arrived (DateeBroadcastReceiver kind 26).
    public boolean isFallback = false;
}
