/*
 * The messages page (page 3 of the FrontPage). Its list starts with a header row that holds the
 * user's matches side by side (MatchesAdapter type 0), followed by one row per conversation:
 * "<index in DateeUtils.cachedOthers>\n<-:#:- record>" for each cached record flagged as a
 * contact. The page asks for the cached others, the new-message flags and the latest messages
 * when it opens; its receiver (kind 13) and the FrontPage's receiver call refreshUi as these
 * arrive, and the progress view is removed from the page at the first of them. The profiles of
 * the matches in the header come from full_userinfo requests tagged messages_fragment. Tapping a
 * match or a conversation opens messaging; a conversation swiped away is deleted after a prompt.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class ScreenFragment extends BaseFragment {
    public View rootView;
    public RecyclerView contactsListView;
    public LinearLayoutManager layoutManager;
    public MatchesAdapter contactsAdapter;
    public ItemTouchHelper touchHelper;
    /**
     * The header row, once the adapter has made it.
     */
    public HeaderViewHolder headerViewHolder;
    /**
     * Conversation rows, "<cachedOthers index>\n<record>".
     */
    public final ArrayList messages = new ArrayList();
    /**
     * User ids of the matches shown in the header, newest match first.
     */
    public final ArrayList matchIds = new ArrayList();
    /**
     * full_userinfo records ("#,#" fields, the user id first) of the matches, by user id.
     */
    public final HashMap userInfoMap = new HashMap();
    /**
     * Conversation row index by user id, filled as rows are bound.
     */
    public final HashMap matchIndexes = new HashMap();
    /**
     * True while a full_userinfo request for the header's matches is out; the header draws its
     * matches again once the reply has cleared it.
     */
    public boolean enabled = false;
    /**
     * Set as the latest messages, the cached others and the new-message flags arrive.
     */
    public boolean isLoadingStarted = false;
    public boolean isWaitingForNetwork = false;
    public boolean isInitialSyncPending = false;
    /**
     * A conversation row to open once the matches' profiles are known, or -1.
     */
    public int selectedIndex = -1;
    /**
     * Adapter position of the row swiped away, kept while the delete prompt (alert 77) is open.
     */
    public int selectedPosition = -1;
    /**
     * Header position whose profile was missing when it was drawn, or -1.
     */
    public int pendingIndex = -1;
    /**
     * First header position on screen, so a new header shows the same matches.
     */
    public int scrollTo = -1;
    public String requestId = "";
    public final DateeBroadcastReceiver receiver = new DateeBroadcastReceiver(13, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.people_list_fragment, container, false);
        this.rootView = view;
        view.findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        view.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));
        ((TextView) view.findViewById(R.id.pageTitle)).setText("Messages");
        ((TextView) view.findViewById(R.id.noMatchingListingsText)).setText("No saved contacts.");
        ((TextView) view.findViewById(R.id.explanationText)).setText("Message anyone to add to your contacts.");
        view.findViewById(R.id.editButton).setVisibility(View.GONE);
        view.findViewById(R.id.deleteButton).setVisibility(View.GONE);
        view.findViewById(R.id.closeView).setOnClickListener(new ActionClickListener(8, this));
        ((Button) view.findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);
        this.requestId = "" + (++DateeUtils.requestCounter);
        loadMatchIds();
        reloadMessages();
        this.contactsAdapter = new MatchesAdapter(this, 1);
        this.contactsListView = (RecyclerView) view.findViewById(R.id.peopleGrid);
        this.layoutManager = new LinearLayoutManager(view.getContext(), 1, false);
        this.contactsListView.setLayoutManager(this.layoutManager);
        this.contactsListView.setAdapter(this.contactsAdapter);
        this.touchHelper = new ItemTouchHelper(new SwipeCallback(this, this.contactsAdapter, 2));
        this.touchHelper.attachToRecyclerView(this.contactsListView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("receivedLatestMessages");
        filter.addAction("DateeServiceResponse");
        filter.addAction("RecheckNewMessages");
        filter.addAction("MessageReceived");
        LocalBroadcaster.getInstance(getActivity()).registerReceiver(this.receiver, filter);
        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(new Intent("ReadServerOthers"));
        Intent checkMessages = IntentFactory.create("DateeHttpRequest", "requestType", "check_new_messages");
        checkMessages.putExtra("requestId", this.requestId);
        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(checkMessages);
        // The latest messages are asked for at most once a minute.
        long now = System.currentTimeMillis() / 1000L;
        if (now - DateeUtils.latestMessagesCheckTime >= 60L) {
            DateeUtils.latestMessagesCheckTime = now;
            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(IntentFactory.create("DateeHttpRequest", "requestType", "read_latest_messages"));
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        LocalBroadcaster.getInstance(getActivity()).unregisterReceiver(this.receiver);
        super.onDestroyView();
    }

    /**
     * Rebuilds the conversation rows from the cached others.
     */
    public final void reloadMessages() {
        this.messages.clear();
        for (int i = 0; i < DateeUtils.cachedOthers.size(); i++) {
            String record = DateeUtils.cachedOthers.get(i);
            if (DateeUtils.hasFlag(1, record)) {
                this.messages.add(i + "\n" + record);
            }
        }
    }

    /**
     * Takes the matches from DateeUtils.matchTimestamps, newest first.
     */
    public final void loadMatchIds() {
        ArrayList<String> ids = new ArrayList<>(DateeUtils.matchTimestamps.keySet());
        Collections.sort(ids, (first, second) -> Long.compare(
                DateeUtils.parseLongClamped((String) DateeUtils.matchTimestamps.get(second), 0L, 0L, Long.MAX_VALUE),
                DateeUtils.parseLongClamped((String) DateeUtils.matchTimestamps.get(first), 0L, 0L, Long.MAX_VALUE)));
        this.matchIds.clear();
        this.matchIds.addAll(ids);
    }

    /**
     * Shows what has arrived: the rows and the header are drawn again, and the progress view
     * leaves the page once any of the three loads has come in.
     */
    public final void refreshUi() {
        if (this.rootView == null || this.contactsAdapter == null) {
            return;
        }
        if (this.isLoadingStarted || this.isWaitingForNetwork || this.isInitialSyncPending) {
            View progress = this.rootView.findViewById(R.id.progressBarHolder);
            if (progress != null) {
                ((ViewGroup) progress.getParent()).removeView(progress);
            }
        }
        loadMatchIds();
        reloadMessages();
        this.contactsAdapter.notifyDataSetChanged();
        this.contactsListView.requestLayout();
        this.rootView.findViewById(R.id.noMatchingListingsHolder).setVisibility(this.messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The cached others have changed: the rows follow them.
     */
    public final void refreshContacts() {
        refreshUi();
    }

    /**
     * A fetch_others reply has been applied to the cache.
     */
    public final void onFansFetched() {
        this.isWaitingForNetwork = true;
        refreshUi();
    }

    /**
     * Asks in one request for the profiles of the header's matches not known yet; nothing is sent
     * while such a request is out.
     */
    public final void refresh() {
        if (this.enabled) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (Object id : this.matchIds) {
            if (!this.userInfoMap.containsKey(id)) {
                missing.add((String) id);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        this.enabled = true;
        Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "full_userinfo");
        intent.putExtra("paramStr", "user_id-:!:-" + StringUtils.joinList(":", missing) + "\nrequested_by-:!:-messages_fragment");
        intent.putExtra("requestId", this.requestId);
        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Opens the conversation row chosen before the profiles arrived.
     */
    public final void selectMessageFromIntent() {
        int index = this.selectedIndex;
        this.selectedIndex = -1;
        if (index >= 0 && index < this.messages.size()) {
            String[] lines = ((String) this.messages.get(index)).split("\n");
            if (lines.length >= 2) {
                openProfile(DateeUtils.extractOtherRecord(lines[1]));
            }
        }
    }

    /**
     * Opens messaging with the user of a "#,#" record, of which messaging takes the first six
     * fields.
     */
    public final void openProfile(String record) {
        String[] fields = record.split("#,#");
        if (fields.length > 6) {
            record = StringUtils.joinArray("#,#", Arrays.copyOf(fields, 6));
        }
        Intent intent = new Intent("OpenMessagingInterface");
        intent.putExtra("dateeRecord", record);
        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Shows a prompt whose answer comes back to onActivityResult under alertRequestCode.
     */
    public final void showAlert(int id, String message, boolean canCancel) {
        HeightPickerDialog dialog = HeightPickerDialog.newMessageAlert("", message, true, canCancel);
        dialog.setTargetFragment(this, DateeUtils.alertRequestCode);
        try {
            dialog.show(new TransactionHelper(this.fragmentManager), "alert:" + id);
        } catch (Exception ignored) {
        }
    }

    /**
     * The delete prompt (alert 77): a confirmed conversation leaves the cached others, which are
     * saved to the server; either way the rows are drawn again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data != null && requestCode == DateeUtils.alertRequestCode ? data.getExtras() : null;
        if (extras == null || extras.getString("standard_dialog") == null) {
            return;
        }
        String[] components = extras.getString("standard_dialog").split("-:-");
        if (!components[0].equals("alert:77")) {
            return;
        }
        int row = this.selectedPosition - 1;
        if (components.length == 2 && components[1].equals("0") && row >= 0 && row < this.messages.size()) {
            int index = DateeUtils.parseIntClamped(-1, -1, DateeUtils.cachedOthers.size(), ((String) this.messages.get(row)).split("\n")[0]);
            if (index >= 0 && index < DateeUtils.cachedOthers.size()) {
                DateeUtils.cachedOthers.remove(index);
                DateeUtils.uploadCachedOthers(getActivity());
            }
        }
        this.selectedPosition = -1;
        refreshUi();
    }
}
