/*
 * Shows a grid of online users and fills it in two broadcast round trips. onCreateView first picks
 * the region mode from the device location. It then reuses contact text that is under 120 seconds
 * old, or broadcasts a fetch_last_contacts request. loadMatches filters those comma-separated rows
 * by gender and region, sorts them and keeps at most 24. It copies already cached user info and
 * requests full info for the rest in one broadcast tagged with requestId. responseReceiver is
 * registered in onCreateView and unregistered in onDestroyView, so responses arrive only while the
 * view exists. updateVisibility switches among the progress, grid and empty-result layouts
 * according to a state number and whether any matches were kept.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import datee.mobi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class CurrentlyOnlineFragment extends BaseFragment {
    public RelativeLayout progressBarHolder;
    public RecyclerView matchesGrid;
    public MultiTypeAdapter matchesAdapter;
    /**
     * Holds raw contact rows as strings; loadMatches rebuilds it on each call, so it only ever
     * holds rows that passed the current filter.
     */
    public final ArrayList matches = new ArrayList();
    public RelativeLayout noMatchesHolder;
    public Button regionSelectorButton;
    public boolean viewDestroyed = false;
    /**
     * True while the grid settles after a fling; ScrollListener4 sets it, and the adapter defers
     * rebinding rows until it is cleared.
     */
    public boolean busy = false;
    public boolean globalRegion = false;
    public String requestId = "";
    /**
     * Maps a user id to its full-info string, in the "#,#"-separated form that getCachedSummary
     * splits.
     */
    public final HashMap userInfoCache = new HashMap();
    public boolean userInfoLoaded = false;
    /**
     * Both fallbackFetched and loadRequested must be true before showMatches moves the layout out
     * of the progress state.
     */
    public boolean fallbackFetched = false;
    public boolean loadRequested = false;

    public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(2, this);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == DateeUtils.alertRequestCode && intent != null) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                extras.getString("selected_value");
                if (extras.getString("embeddedButton") != null) {
                    // The button value is split on ":__:", and the second part is parsed and
                    // compared with the profile button id before a view change is broadcast.
                    String[] buttonParts = extras.getString("embeddedButton").split(":__:");
                    String notificationId = buttonParts[0];
                    if (notificationId.equals("alert:49") && DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, buttonParts[1]) == R.id.btnMyProfile) {
                        Intent changeViewIntent = IntentFactory.create("ChangeView", "viewType", "91");
                        LocalBroadcaster.getInstance(this.getActivity()).sendBroadcast(changeViewIntent);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.currentlyonline_fragment, container, false);
        View newBar = fragmentView.findViewById(R.id.topCutoutBlock);
        newBar.getLayoutParams().height = DateeUtils.unreadCount;
        fragmentView.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));
        String fragmentTitle = getArguments().getString("fragmentTitle", "");
        ((TextView)fragmentView.findViewById(R.id.pageTitle)).setText(fragmentTitle);
        getActivity().getPackageName();
        // globalRegion is true only with a valid location inside the excluded region; it decides
        // which rows loadMatches keeps and the button label.
        globalRegion = DateeUtils.hasValidLocation() && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);
        matchesGrid = (RecyclerView)fragmentView.findViewById(R.id.matchesGridView);
        matchesGrid.setHasFixedSize(false);
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter = new MultiTypeAdapter(0, this);
        matchesGrid.setAdapter(matchesAdapter);
        matchesGrid.addOnScrollListener(new ScrollListener4(0, this));
        progressBarHolder = (RelativeLayout)fragmentView.findViewById(R.id.progressBarHolder);
        noMatchesHolder = (RelativeLayout)fragmentView.findViewById(R.id.noCurrenlyOnlineHolder);
        regionSelectorButton = (Button)fragmentView.findViewById(R.id.regionSelectorButton);
        regionSelectorButton.setText(globalRegion ? "Global" : "USA only");
        regionSelectorButton.setOnClickListener(new ClickActionListener2(3, this));
        fragmentView.findViewById(R.id.closeView).setOnClickListener(new ActionClickListener(1, this));
        Button closeBtn = (Button)fragmentView.findViewById(R.id.closeView);
        closeBtn.setTypeface(DateeUtils.fontMaterialIcons);
        new Thread(new LoadTask(this, 1)).start();
        // Each view creation takes a fresh number from the shared counter; it is sent as requestId
        // with the full-info request in loadMatches.
        requestId = "" + (++DateeUtils.requestCounter);
        IntentFilter responseFilter = new IntentFilter();
        responseFilter.addAction("DateeServiceResponse");
        LocalBroadcaster.getInstance(this.getActivity()).registerReceiver(responseReceiver, responseFilter);
        DateeUtils.updateDeviceId();
        DateeUtils.updateDeviceLocation();
        // State 0 shows only the progress holder, hides the grid as INVISIBLE, and sets the
        // empty-result holder and the region button to GONE.
        updateVisibility(0);
        // The time is in seconds, and it is compared with the stored fetch time in the same unit.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        long lastCacheTime = DateeUtils.lastContactsFetchTime;
        // Reuse contacts fetched within the last two minutes
        if (currentTimestamp - lastCacheTime < 120 && !"".equals(DateeUtils.lastContactsText)) {
            fallbackFetched = true;
            loadMatches();
        } else {
            // The fetch time is stamped before the request goes out. While the contacts text is
            // still empty, though, the reuse branch cannot be taken, so every new view sends
            // again.
            DateeUtils.lastContactsFetchTime = currentTimestamp;
            Intent fetchIntent = new Intent("DateeHttpRequest");
            fetchIntent.putExtra("requestType", "fetch_last_contacts");
            fetchIntent.putExtra("paramStr", "");
            LocalBroadcaster.getInstance(this.getActivity()).sendBroadcast(fetchIntent);
        }
        return fragmentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        LocalBroadcaster.getInstance(this.getActivity()).unregisterReceiver(responseReceiver);
    }

    public final void loadMatches() {
        loadRequested = true;
        // With no contact text there is nothing to filter; the flags are set so that showMatches
        // jumps straight to the final state and shows the empty-result layout.
        if ("".equals(DateeUtils.lastContactsText)) {
            fallbackFetched = true;
            showMatches();
            return;
        }
        // The default is "w"; a profile value replaces it only when it is exactly "w" or "m".
        String filterGender = "w";
        if (DateeUtils.profileFields.containsKey("gender_other") && (((String)DateeUtils.profileFields.get("gender_other")).equals("w") || ((String)DateeUtils.profileFields.get("gender_other")).equals("m"))) {
            filterGender = ((String)DateeUtils.profileFields.get("gender_other")).toLowerCase();
        }
        matches.clear();
        ArrayList idsToFetch = new ArrayList();
        String[] rawMatches = DateeUtils.lastContactsText.split("\n");
        for (String row : rawMatches) {
            String[] fields = row.split(",");
            // Rows with fewer than eight fields are skipped here and in the loop below; field 3 is
            // compared with the gender and field 4 with 1.
            if (fields.length < 8) {
                continue;
            }
            String rowGender = fields[3].toLowerCase();
            int inUSA = DateeUtils.parseIntClamped(0, 0, 1, fields[4]);
            // With globalRegion set, rows whose field 4 parses to 1 are kept, and otherwise only
            // rows whose field 4 does not. For example, with globalRegion true and gender "w", the
            // row "17,a,b,W,1,x,y,z" is kept.
            if (((globalRegion && inUSA == 1) || (!globalRegion && inUSA != 1)) && rowGender.equals(filterGender)) {
                matches.add(row);
            }
        }
        Collections.sort(matches, new ContactRowComparator(5));
        // Removing from the end after sorting keeps the first 24 rows in comparator order.
        while (matches.size() > 24) {
            matches.remove(matches.size() - 1);
        }
        for (Object matchObj : matches) {
            String match = (String)matchObj;
            String[] fields = match.split(",");
            if (fields.length < 8) {
                continue;
            }
            String userId = fields[0];
            // Field 0 is the user id; cached ids are copied locally so that only unknown ids go
            // into the request.
            if (!DateeUtils.recentItemsCache.containsKey(userId)) {
                idsToFetch.add(userId);
            } else {
                String cachedInfo = (String)DateeUtils.recentItemsCache.get(userId);
                userInfoCache.put(userId, cachedInfo);
            }
        }
        if (idsToFetch.size() == 0) {
            fallbackFetched = true;
            showMatches();
        } else {
            // The unknown ids are joined with ":", so ids 5 and 9 become "5:9" inside the user_id
            // parameter.
            String idsParam = StringUtils.joinList(":", idsToFetch);
            Intent fullInfoRequest = IntentFactory.create("DateeHttpRequest", "requestType", "full_userinfo");
            fullInfoRequest.putExtra("paramStr", "user_id-:!:-" + idsParam + "\nrequested_by-:!:-currently_online_fragment");
            fullInfoRequest.putExtra("requestId", requestId);
            LocalBroadcaster.getInstance(this.getActivity()).sendBroadcast(fullInfoRequest);
        }
    }

    public final String getCachedSummary(String userId) {
        if ("".equals(userId)) {
            return "";
        }
        String fullInfo = "";
        String[] infoParts = new String[0];
        // An id that is not in the cache leaves infoParts empty, which falls through to the empty
        // result below.
        if (userInfoCache.containsKey(userId)) {
            fullInfo = (String)userInfoCache.get(userId);
            infoParts = fullInfo.split("#,#");
        }
        // At least seven parts are needed, but only the first six are rejoined. For example,
        // "a#,#b#,#c#,#d#,#e#,#f#,#g" gives "a#,#b#,#c#,#d#,#e#,#f".
        if (infoParts.length >= 7) {
            return StringUtils.joinArray("#,#", Arrays.copyOf(infoParts, 6));
        } else {
            return "";
        }
    }

    public final void showMatches() {
        // Anything short of both flags keeps the progress state 0; state 2 shows either the grid
        // or the empty-result holder.
        updateVisibility(fallbackFetched && loadRequested ? 2 : 0);
        regionSelectorButton.setText(globalRegion ? "Global" : "USA only");
        // The adapter and a new layout manager are set again on every call before the adapter is
        // used.
        matchesGrid.setAdapter(matchesAdapter);
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter.notifyDataSetChanged();
        if (matchesAdapter != null) {
            matchesAdapter.refreshVisibleItems();
        }
    }

    public final void updateVisibility(int activityState) {
        boolean showMatches = matches.size() > 0;
        if (progressBarHolder != null) {
            // The progress holder is VISIBLE only in state 0 and GONE in any other state,
            // including states other than 0 and 2.
            progressBarHolder.setVisibility(activityState == 0 ? 0 : 8);
        }
        if (matchesGrid != null) {
            // The grid stays INVISIBLE rather than GONE when hidden, and it appears only in state
            // 2 with at least one match.
            matchesGrid.setVisibility((activityState == 2 && showMatches) ? 0 : 4);
        }
        if (noMatchesHolder != null) {
            noMatchesHolder.setVisibility((activityState == 2 && !showMatches) ? 0 : 8);
        }
        // In state 2 the region button is shown unless a valid location lies outside the excluded
        // region.
        boolean showRegionSelector = !(DateeUtils.hasValidLocation() && !DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude)) && activityState == 2;
        regionSelectorButton.setVisibility(showRegionSelector ? 0 : 8);
    }
}
