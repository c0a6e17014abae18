/*
 * Shows a grid of people who liked the user, or who liked one gallery photo when a
 * gallery_photo_id argument is present. onCreateView builds the views and registers
 * responseReceiver for DateeServiceResponse broadcasts. It then sends either a fetch_fans_full or
 * a get_photo_likes request tagged with requestId. applyFilter turns the newline-separated,
 * "#,#"-delimited records in DateeUtils.likesInfoText into the sorted likes list and calls
 * refreshView, which moves the screen from the progress state to results. loadMissingProfiles maps
 * the visible grid positions onto 20-record pages and requests full_userinfo for the first page
 * not yet asked for, guarded by the fetching, loading and loadedPages state.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import datee.mobi.R;
import datee.mobi.Subscription_Selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class LikesYouFragment extends BaseFragment {
    /**
     * Given a fresh value in onCreateView from the incremented DateeUtils.requestCounter and
     * attached to every request intent this fragment sends.
     */
    public String requestId;
    public MultiTypeAdapter adapter;
    /**
     * Set to true in onDestroyView. While true, loadMissingProfiles sends nothing, so no profile
     * requests go out after the view is gone.
     */
    public boolean loading;
    /**
     * When true, applyFilter keeps only records whose seventh field parses to 1. It also picks the
     * "Global" or "USA only" label. onCreateView resets it to false.
     */
    public boolean globalRegion;
    /**
     * Whole record lines that passed applyFilter, in sorted order. loadMissingProfiles uses grid
     * positions directly as indexes into this list.
     */
    public final ArrayList likes;
    /**
     * Maps a key string to a "#,#"-joined record; getTrimmedRecord reads from it.
     */
    public final HashMap parsedCache;

    /**
     * Returns the first six fields of the cached record, rejoined with "#,#". Example: a cached
     * "a#,#b#,#c#,#d#,#e#,#f#,#g" gives "a#,#b#,#c#,#d#,#e#,#f". An empty key, a key with no
     * entry, or a record of fewer than seven fields all give "".
     */
    public final String getTrimmedRecord(String str) {
        if ("".equals(str)) {
            return "";
        }
        String[] strArr = this.parsedCache.containsKey(str)
                ? ((String) this.parsedCache.get(str)).split("#,#")
                : new String[0];
        if (strArr.length < 7) {
            return "";
        }
        return StringUtils.joinArray("#,#", (String[]) Arrays.copyOf(strArr, 6));
    }
    public RecyclerView recyclerView;
    public boolean dataLoaded;
    public RelativeLayout progressBarHolder;
    public boolean filtered;
    /**
     * True while a full_userinfo page request is outstanding; loadMissingProfiles starts no second
     * request until it is cleared.
     */
    public boolean fetching;
    /**
     * True while the grid settles after a fling; ScrollListener4 sets it, and the adapter defers
     * rebinding rows until it is cleared.
     */
    public boolean busy;
    public RelativeLayout noLikesYouHolder;
    public Button myProfileButton;
    public Button regionSelectorButton;
    public RelativeLayout seeWhoLikesYouButtonHolder;
    public RelativeLayout seeWhoLikesYouTopBlock;
    public TextView noLikesYouText;
    public TextView noLikesYouDetails;
    /**
     * Number of likes positions per profile page. Page p covers positions p*20 to p*20+19.
     */
    public final int pageSize;
    /**
     * Page numbers loadMissingProfiles has already requested. A page is marked before its request
     * is sent, so this method does not ask for the same page twice.
     */
    public final HashMap loadedPages;
    public String photoId;
    /**
     * True when the fragment was opened for one photo's likes. It switches the texts, the request
     * type and the profile button rule.
     */
    public Boolean hasPhotoLikes;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay
     * paired.
     */
    public final DateeBroadcastReceiver responseReceiver;

    /**
     * Works out the lowest first-visible and highest last-visible grid positions. If nothing is
     * laid out yet it retries 100 ms later. Otherwise it requests profiles for the first
     * unrequested page in that range, one page per call.
     */
    public final void loadMissingProfiles() {
        int[] idsToUpdate;
        if (!this.loading && !this.fetching) {
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    (StaggeredGridLayoutManager) this.recyclerView.getLayoutManager();
            int i3 = 0;
            if (staggeredGridLayoutManager != null) {
                // First and last completely visible positions of every span.
                int i4 = staggeredGridLayoutManager.getSpanCount();
                int[] iArr = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                int[] iArr2 = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                // Starts at the adapter's last position and is lowered to the smallest entry of
                // iArr. z3 notes whether any span reported a real position; -1 means a span has
                // none.
                int a = this.adapter.getItemCount() - 1;
                boolean z3 = false;
                for (int i7 = 0; i7 < i4; i7++) {
                    int i8 = iArr[i7];
                    if (i8 >= 0) {
                        z3 = true;
                    }
                    if (a > i8) {
                        a = i8;
                    }
                }
                // i3 starts at 0 and becomes the largest last-visible position over all spans.
                for (int i9 = 0; i9 < i4; i9++) {
                    int i10 = iArr2[i9];
                    if (i3 < i10) {
                        i3 = i10;
                    }
                }
                // A span with no visible child yields -1 even when others show items. Example:
                // iArr = {-1, 4} gives a = -1 with z3 true, so a is clamped to 0. If every span
                // gives -1, a stays negative and the retry below runs.
                if (z3 && a < 0) {
                    a = 0;
                }
                idsToUpdate = new int[]{a, i3};
            } else {
                // Without a layout manager the range is {0, 0}, so only page 0 can be requested.
                idsToUpdate = new int[2];
            }
            int i11 = idsToUpdate[0];
            // A negative start means the grid has no laid-out items yet. The check is rescheduled
            // on the main looper instead of computing pages from an empty range.
            if (i11 < 0) {
                new Handler(Looper.getMainLooper())
                        .postDelayed(new LoadTask(this, 2), 100L);
                return;
            }
            // First page in the visible range that has not been requested yet.
            int i12 = -1;
            // Scans positions in order and keeps the first page not in loadedPages. Example:
            // visible 15..27 covers pages 0 and 1; if page 0 was loaded, i12 becomes 1.
            while (i11 <= idsToUpdate[1]) {
                int i13 = i11 / this.pageSize;
                if (i12 < 0 && !this.loadedPages.containsKey(i13)) {
                    i12 = i13;
                }
                i11++;
            }
            if (i12 >= 0) {
                int i14 = this.pageSize;
                // Bounds of page i12, clamped to the list. Example: page 1 gives 20..39; with 30
                // likes the end becomes 29. If the list has 20 or fewer entries, start exceeds end
                // and the method returns without marking the page.
                int i15 = (i12 * i14) + i14 + -1;
                int i16 =
                        i12 * i14;
                if (i15 >= this.likes.size()) {
                    i15 = this.likes.size() - 1;
                }
                if (i16 > i15) {
                    return;
                }
                // Both are set before the broadcast so that a second call, made before the
                // response arrives, cannot request this page again.
                this.fetching = true;
                this.loadedPages.put(i12, 1);
                ArrayList arrayList3 = new ArrayList();
                while (i16 <= i15) {
                    String[] split =
                            ((String) this.likes.get(i16)).split("#,#");
                    // Only records with at least eight fields contribute their first field as a
                    // user id; shorter ones are skipped.
                    if (split.length >= 8) {
                        arrayList3.add(split[0]);
                    }
                    i16++;
                }
                // A page with no usable ids sends nothing. fetching must be cleared here, or later
                // pages would stay blocked, and the adapter is refreshed instead.
                if (arrayList3.size() == 0) {
                    this.fetching = false;
                    final MultiTypeAdapter
                            adapter = this.adapter;
                    if (adapter != null) {
                        adapter.refreshLikesYou(false);
                        return;
                    }
                    return;
                }
                // The ids are joined with ":" into a single user_id parameter. The parameters use
                // "-:!:-" between name and value and "\n" between pairs.
                String b = StringUtils.joinList(":", arrayList3);
                Intent intent =
                        IntentFactory.build("DateeHttpRequest", "requestType", "full_userinfo");
                intent.putExtra(
                        "paramStr",
                        "user_id-:!:-"
                                + b
                                + "\nrequested_by-:!:-currently_online_fragment");
                intent.putExtra("requestId", this.requestId);
                LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Opens the subscription chooser for a result under DateeUtils.subscriptionRequestCode. When
     * it returns, onActivityResult re-applies the Gold visibility rules.
     */
    public final void openSubscriptionSelector() {
        Activity2 activity = getHostActivity();
        if (activity != null) {
            Intent intent =
                    new Intent(activity, (Class<?>) Subscription_Selector.class);
            intent.setFlags(603979776);
            intent.putExtra("SubscriptionClass", 3);
            intent.putExtra("SubscriptionForUSAMatches", "1");
            intent.putExtra("topTitle", "See who Likes you with Lumi Gold!");
            activity.startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
            activity.overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only the alert result code with a non-null intent reads the extras. Every other result
        // under that code ends here without action.
        if (i == DateeUtils.alertRequestCode && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.getString("selected_value");

                if (bundle.getString("embeddedButton") != null) {
                    // embeddedButton holds an alert tag and a button id separated by ":__:". Only
                    // the tag alert:49 combined with the btnMyProfile id leads to a view change.
                    String[] split =
                            bundle.getString("embeddedButton").split(":__:");
                    // The alert's profile button switches to the profile view.
                    if (split[0].equals("alert:49")
                            && DateeUtils.parseIntClamped(
                                    -1, -1, Integer.MAX_VALUE,
                                    split[1])
                                    == R.id.btnMyProfile) {
                        LocalBroadcaster.getInstance(getActivity())
                                .sendBroadcast(
                                        IntentFactory.build("ChangeView", "viewType", "91"));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Membership may have changed during the subscription flow, so the Gold-dependent views
        // are re-evaluated.
        if (i == DateeUtils.subscriptionRequestCode) {
            updateGoldVisibility();
        }
    }

    public LikesYouFragment() {
        this.requestId = "";
        this.likes = new ArrayList();
        this.loading = false;
        this.globalRegion = false;
        this.parsedCache = new HashMap();
        this.dataLoaded = false;
        this.filtered = false;
        this.fetching = false;
        this.pageSize = 20;
        this.loadedPages = new HashMap();
        this.photoId = "";
        this.hasPhotoLikes = false;
        // The receiver is built with this fragment but stays inactive until onCreateView registers
        // it.
        this.responseReceiver = new DateeBroadcastReceiver(11, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks any further profile-page requests from loadMissingProfiles once the view is torn
        // down.
        this.loading = true;
        // Unregistering stops service responses from touching views that no longer exist.
        LocalBroadcaster.getInstance(getActivity())
                .unregisterReceiver(this.responseReceiver);
    }

    /**
     * Dereferences the views without null checks, so it must run only after onCreateView has bound
     * them. Visibility values are View constants: 0 visible, 4 invisible, 8 gone. Gold members see
     * the empty-state texts instead of the upgrade prompts. The profile button shows only for Gold
     * members outside photo mode.
     */
    public final void updateGoldVisibility() {
        boolean h = Membership.hasLevel(MembershipLevel.Gold);
        seeWhoLikesYouButtonHolder.setVisibility(h ? 8 : 0);
        seeWhoLikesYouTopBlock.setVisibility(!h ? 0 : 8);
        noLikesYouText.setVisibility(h ? 0 : 4);
        noLikesYouDetails.setVisibility(h ? 0 : 4);
        myProfileButton.setVisibility(
                (!h || hasPhotoLikes.booleanValue()) ? 4 : 0);
        adapter.refreshLikesYou(false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.likesyou_fragment, viewGroup, false);
        inflate.findViewById(R.id.topCutoutBlock)
                .getLayoutParams()
                .height = DateeUtils.unreadCount;
        inflate.findViewById(R.id.topCutoutBlock)
                .setBackgroundColor(Color.parseColor("#f0f0f0"));
        // The page title comes from the fragmentTitle argument and falls back to empty when there
        // are no arguments.
        Bundle bundle = getArguments();
        ((TextView) inflate.findViewById(R.id.pageTitle))
                .setText(
                        bundle != null
                                ? bundle.getString(
                                        "fragmentTitle",
                                        "")
                                : "");
        Bundle bundle2 = getArguments();
        String string =
                bundle2 != null
                        ? bundle2.getString("gallery_photo_id", "")
                        : "";
        // A non-empty gallery_photo_id puts the fragment in photo mode, which decides the request
        // sent below.
        this.photoId = string;
        this.hasPhotoLikes = Boolean.valueOf(!string.isEmpty());
        getActivity().getPackageName();
        this.globalRegion = false;
        this.loading = false;
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.matchesGridView);
        this.recyclerView.setHasFixedSize(
                false);
        this.recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter and scroll listener are created with this fragment, so both can call back
        // into its state.
        this.adapter = new MultiTypeAdapter(
                2, this);
        this.recyclerView.setAdapter(
                this.adapter);
        this.recyclerView.addOnScrollListener(
                new ScrollListener4(2, this));
        this.progressBarHolder = (RelativeLayout) inflate.findViewById(R.id.progressBarHolder);
        this.noLikesYouHolder = (RelativeLayout) inflate.findViewById(R.id.noLikesYouHolder);
        this.myProfileButton = (Button) inflate.findViewById(R.id.myProfileButton);
        // One ClickListener class serves every button; the integer 0 to 4 selects the action.
        this.myProfileButton.setOnClickListener(
                new ClickListener(this, 0));
        this.regionSelectorButton = (Button) inflate.findViewById(R.id.regionSelectorButton);
        this.regionSelectorButton.setText(
                this.globalRegion
                        ? "Global"
                        : "USA only");
        this.regionSelectorButton.setOnClickListener(
                new ClickListener(this, 1));
        this.seeWhoLikesYouButtonHolder = (RelativeLayout) inflate.findViewById(R.id.seeWhoLikesYouButtonHolder);
        this.seeWhoLikesYouTopBlock = (RelativeLayout) inflate.findViewById(R.id.seeWhoLikesYouTopBlock);
        inflate.findViewById(R.id.seeWhoLikesYouButton).setOnClickListener(
                new ClickListener(this, 2));
        inflate.findViewById(R.id.seeWhoLikesYouTopButton).setOnClickListener(
                new ClickListener(this, 3));
        // Incrementing the shared counter gives each created view its own request id. Example: a
        // counter at 41 becomes 42 and requestId becomes "42".
        DateeUtils.requestCounter++;
        this.requestId = "" + DateeUtils.requestCounter;
        this.noLikesYouText = (TextView) inflate.findViewById(R.id.noLikesYouText);
        this.noLikesYouDetails = (TextView) inflate.findViewById(R.id.noLikesYouDetails);
        this.noLikesYouText.setText(
                this.hasPhotoLikes.booleanValue()
                        ? "No photo likes..."
                        : "You responded to all received likes!");
        this.noLikesYouDetails.setText(
                this.hasPhotoLikes.booleanValue()
                        ? "Looks like this photo hasn't gotten any additional likes yet. Try uploading a fresh, eye-catching photo to your gallery and watch the likes pour in like a summer rain!"
                        : ("Way to go! You've engaged with all your likes—fantastic!\n\n"
                                + "Feeling like you would enjoy more likes from others? It might be time to spruce up your profile. How about adding a new photo to showcase that wonderful smile of yours?\n\n"
                                + "And don't forget to sprinkle in some personal details to let your matches get to know the real you better. They'll surely appreciate it!"));
        ((Button) inflate.findViewById(R.id.seeWhoLikesYouTopButton))
                .setText(
                        this.hasPhotoLikes.booleanValue()
                                ? "Upgrade to Lumi Gold to see who liked your photos."
                                : "Upgrade to Lumi Gold to see who already liked you.");
        ((Button) inflate.findViewById(R.id.seeWhoLikesYouButton))
                .setText(
                        this.hasPhotoLikes.booleanValue()
                                ? "See who likes your photos!"
                                : "See who likes you!");
        inflate.findViewById(R.id.closeView).setOnClickListener(
                new ClickListener(this, 4));
        ((Button) inflate.findViewById(R.id.closeView))
                .setTypeface(DateeUtils.fontMaterialIcons);
        new Thread(new LoadTask(this, 1)).start();
        // The receiver is registered before the request below is broadcast, so the response cannot
        // arrive while nothing is listening.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DateeServiceResponse");
        LocalBroadcaster.getInstance(getActivity())
                .registerReceiver(
                        this.responseReceiver,
                        intentFilter);
        DateeUtils.updateDeviceId();
        DateeUtils.updateDeviceLocation();
        updateGoldVisibility();
        // State 0 shows the progress bar until applyFilter runs and switches the screen to
        // results.
        setViewState(0);
        // The normal screen asks for all fans; photo mode asks for the likes of photoId alone.
        if (!this.hasPhotoLikes.booleanValue()) {
            Intent intent =
                    IntentFactory.build("DateeHttpRequest", "requestType", "fetch_fans_full");
            intent.putExtra("requestId", this.requestId);
            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            Intent intent2 =
                    IntentFactory.build("DateeHttpRequest", "requestType", "get_photo_likes");
            intent2.putExtra(
                    "paramStr",
                    "photo_id-:!:-"
                            + this.photoId);
            intent2.putExtra("requestId", this.requestId);
            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent2);
        }
        return inflate;
    }

    /**
     * Sets filtered so that refreshView uses the results state from now on, even when no record
     * matches.
     */
    public final void applyFilter() {
        String str;
        this.filtered = true;
        // Data with no field separator is treated as empty, which shows the empty-state message
        // rather than parsing junk.
        if (!DateeUtils.likesInfoText.contains("#,#")) {
            DateeUtils.likesInfoText = "";
        }
        if ("".equals(DateeUtils.likesInfoText)) {
            refreshView();
            return;
        }
        // The wanted gender is taken from gender_other only when it is exactly "w" or "m"; any
        // other value or a missing key falls back to "w".
        if (DateeUtils.profileFields.containsKey("gender_other")
                && (((String) DateeUtils.profileFields.get("gender_other"))
                        .equals("w")
                        || ((String) DateeUtils.profileFields.get("gender_other"))
                                .equals("m"))) {
            str = ((String) DateeUtils.profileFields.get("gender_other")).toLowerCase();
        } else {
            str = "w";
        }
        this.likes.clear();
        for (String str2 : DateeUtils.likesInfoText.split("\n")) {
            String[] split = str2.split("#,#");
            // A line is kept if it has at least seven fields, passes the region test when
            // globalRegion is set, and its fifth field matches the wanted gender,
            // case-insensitively. Example: id#,#a#,#b#,#c#,#W#,#t#,#1 passes for "w" in either
            // region mode.
            if (split.length >= 7
                    && (!this.globalRegion
                            || (DateeUtils.parseIntClamped(0, 0, 1, split[6])
                                    == 1))
                    && split[4].toLowerCase().equals(str)) {
                this.likes.add(str2);
            }
        }
        Collections.sort(this.likes, new RecordComparator(5));
        refreshView();
    }

    // State 0 shows the progress bar, state 2 shows the results.
    public final void setViewState(int i) {
        // The grid appears only in state 2 with at least one like. The empty-state holder appears
        // only in state 2 with none; any other state hides both.
        boolean z = this.likes.size() > 0;
        RelativeLayout relativeLayout = this.progressBarHolder;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(i == 0 ? 0 : 8);
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setVisibility(i == 2 && z ? 0 : 4);
        }
        RelativeLayout relativeLayout2 = this.noLikesYouHolder;
        if (relativeLayout2 != null) {
            relativeLayout2
                    .setVisibility(i == 2 && !z ? 0 : 8);
        }
        // Outside state 2 the region button is always hidden. In state 2 it shows only when the
        // location is invalid or falls in an excluded region. It is dereferenced without a null
        // check.
        boolean z2 =
                DateeUtils.hasValidLocation()
                        && !DateeUtils.isInExcludedRegion(
                                DateeUtils.latitude, DateeUtils.longitude);
        if (i != 2) {
            z2 = true;
        }
        this.regionSelectorButton.setVisibility(z2 ? 8 : 0);
    }

    public final void refreshView() {
        // Before applyFilter has run, filtered is false and the progress state stays up.
        setViewState(this.filtered ? 2 : 0);
        this.regionSelectorButton.setText(
                this.globalRegion
                        ? "Global"
                        : "USA only");
        // Re-attaching the adapter with a new layout manager lays the grid out again from scratch
        // for the rebuilt list.
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.adapter.notifyDataSetChanged();
        MultiTypeAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.refreshLikesYou(true);
        }
    }
}
