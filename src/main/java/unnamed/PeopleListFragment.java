/*
 * Shows a list of people records in a RecyclerView, with its display mode, empty-state texts and
 * buttons chosen from fragment arguments in onCreateView. In the blocked mode it broadcasts a
 * fetch request tagged with a fresh request id, and onBlockedListLoaded fills the list only when a
 * reply carries that same id. Dialog results come back through onActivityResult, which can unblock
 * the row at selectedIndex, pass a confirm flag to the UI thread, or handle embedded profile and
 * resend buttons. A local receiver is registered when the view is created and unregistered in
 * onStop, so those two calls must stay paired.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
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
import java.util.HashMap;

public class PeopleListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public ItemTouchHelper swipeHelper;
    public String requestId;
    /**
     * Stays 4 unless onCreateView finds an enum value whose ordinal equals the displayType
     * argument. Value 4 is the mode that hides the edit button and fetches the blocked list.
     */
    public int displayMode = 4;
    /**
     * Each entry is a record string whose first line is a kind tag; parseUserId and
     * unblockSelectedUser read the second line.
     */
    public final ArrayList people = new ArrayList();
    public final HashMap cache = new HashMap();
    public boolean loading = false;
    /**
     * Shows the rows' selection boxes. The blocked list hides its edit button, so it stays off.
     */
    public boolean editMode = false;
    /**
     * -1 means no row is chosen, and unblockSelectedUser ignores any value outside the people
     * list.
     */
    public int selectedIndex = -1;
    /**
     * Counts scheduleRetry attempts made while no activity is attached, and drops back to 0 after
     * five.
     */
    public int retryCount = 0;
    public boolean stopped = false;
    public LinearLayoutManager layoutManager = null;
    public int pendingPosition = -1;
    /**
     * Registered for receivedLatestMessages in onCreateView and unregistered in onStop.
     */
    public final DateeBroadcastReceiver receiver = new DateeBroadcastReceiver(19, this);

    /**
     * Needs at least two lines, and at least nine -:#:- separated fields on the second line;
     * otherwise it returns an empty string, which callers treat as no user. A second line of nine
     * fields starting with user_id:42 yields 42.
     */
    public static String parseUserId(String record) {
        String[] profileLines = record.split("\n");
        if (profileLines.length >= 2) {
            int unusedCode = DateeUtils.defaultCode;
            String[] fields = profileLines[1].split("-:#:-");
            if (fields.length >= 9) {
                return fields[0].replace("user_id:", "");
            }
        }
        return "";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying alertRequestCode are handled, which is the code showAlert targets
        // this fragment with.
        if (requestCode == DateeUtils.alertRequestCode && data != null) {
            BaseBundle extras = data.getExtras();
            if (extras != null) {
                if (extras.getString("standard_dialog") != null) {
                    // The standard_dialog extra is expected as a tag and a choice joined by -:-,
                    // and choice 0 counts as confirming.
                    String[] components = extras.getString("standard_dialog").split("-:-");
                    // Alert 2 confirmed with choice 0 unblocks the selected row; the length check
                    // guards the read of components[1].
                    if (components.length == 2 && components[1].equals("0") && components[0].equals("alert:2")) {
                        unblockSelectedUser();
                    }
                    if (components[0].equals("alert:77")) {
                        boolean confirmed = components[1].equals("0");
                        // The flag change runs on the UI thread, and confirmed is true only for
                        // choice 0.
                        getActivity().runOnUiThread(new UiFlagRunnable(this, confirmed, 1));
                    }
                }
                if (extras.getString("embeddedButton") != null) {
                    // The embeddedButton extra is expected as an alert tag and a button view id
                    // joined by :__:.
                    String[] embeddedButtonActionComponents = extras.getString("embeddedButton").split(":__:");
                    if (embeddedButtonActionComponents[0].equals("alert:49")) {
                        int buttonId = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, embeddedButtonActionComponents[1]);
                        if (buttonId == R.id.btnMyProfile) {
                            // The profile button broadcasts a view change of type 91 and returns,
                            // so the resend branch is skipped.
                            Intent intent2 = IntentFactory.create("ChangeView", "viewType", "91");
                            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(intent2);
                            return;
                        }
                        if (buttonId == R.id.btnResend) {
                            // Kept in seconds to match lastResendTime: with a last send at 1000
                            // and now at 1150, 150 is not over 180, so no email request goes out.
                            long now = System.currentTimeMillis() / 1000;
                            // Resend at most once every three minutes, and only while the address is unvalidated.
                            if (now - DateeUtils.lastResendTime > 180 && !DateeUtils.emailValidated) {
                                DateeUtils.lastResendTime = now;
                                Intent resendIntent = IntentFactory.create("DateeHttpRequest", "requestType", "resend_validation_email");
                                DateeUtils.requestCounter++;
                                // Each request takes the next value of the shared counter as its
                                // id.
                                resendIntent.putExtra("requestId", "" + DateeUtils.requestCounter);
                                LocalBroadcaster.getInstance(getActivity()).sendBroadcast(resendIntent);
                            }
                            // This confirmation shows even when the resend was throttled or the
                            // address is already validated.
                            showAlert(8, "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Heartly in your Inbox in the next 5 minutes.", false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // setDeleteButtonVisible does nothing while there is no view yet.
        setDeleteButtonVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // If no enum ordinal matches displayType, displayMode keeps its current value.
        int displayType = getArguments().getInt("displayType");
        for (int type : QueryBuilder.enumValues(4)) {
            if (QueryBuilder.enumOrdinal(type) == displayType) {
                this.displayMode = type;
            }
        }
        View rootView = inflater.inflate(R.layout.people_list_fragment, container, false);
        rootView.findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        rootView.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor(""));
        String fragmentTitle = getArguments().getString("fragmentTitle", "");
        ((TextView) rootView.findViewById(R.id.pageTitle)).setText(fragmentTitle);
        // A new request id is taken each time the view is created, so onBlockedListLoaded ignores
        // replies addressed to an earlier id.
        DateeUtils.requestCounter++;
        this.requestId = DateeUtils.requestCounter + "";
        String noMatchingListingsText = "";
        String explanationText = noMatchingListingsText;
        // Ordinal 2 gets the recent-likes texts and ordinal 3 gets the blocked-contacts texts; any
        // other ordinal leaves both texts empty.
        int type2 = QueryBuilder.enumOrdinal(this.displayMode);
        if (type2 == 2) {
            noMatchingListingsText = "No recent likes of your profile.";
        } else if (type2 == 3) {
            noMatchingListingsText = "Empty blocked contacts list.";
        }
        int type3 = QueryBuilder.enumOrdinal(this.displayMode);
        if (type3 == 2) {
            explanationText = "You might want to update your profile photo\nor expand your 'About me' paragraph.";
        } else if (type3 == 3) {
            explanationText = "You haven't blocked any of your contacts.";
        }
        ((TextView) rootView.findViewById(R.id.noMatchingListingsText)).setText(noMatchingListingsText);
        ((TextView) rootView.findViewById(R.id.explanationText)).setText(explanationText);
        ((TextView) rootView.findViewById(R.id.explanationText)).setVisibility(0);
        // One listener class serves all three buttons and tells them apart by its second argument:
        // 0 is close, 1 is edit and 2 is delete.
        rootView.findViewById(R.id.closeView).setOnClickListener(new PeopleListClickListener(this, 0));
        rootView.findViewById(R.id.editButton).setOnClickListener(new PeopleListClickListener(this, 1));
        rootView.findViewById(R.id.deleteButton).setOnClickListener(new PeopleListClickListener(this, 2));
        ((Button) rootView.findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);
        ((Button) rootView.findViewById(R.id.editButton)).setTypeface(DateeUtils.fontMaterialOutlined);
        ((Button) rootView.findViewById(R.id.deleteButton)).setTypeface(DateeUtils.fontMaterialIcons);
        // Visibility 8 is View.GONE.
        if (this.displayMode == 4) {
            rootView.findViewById(R.id.editButton).setVisibility(8);
        }
        this.adapter = new MultiTypeAdapter(5, this);
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.peopleGrid);
        this.recyclerView = recycler;
        // Orientation 1 is vertical, and the layout is not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(rootView.getContext(), 1, false);
        this.layoutManager = llm;
        recycler.setLayoutManager(llm);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new PeopleListDecoration());
        SwipeCallback swipeCallback = new SwipeCallback(this, this.adapter, 1);
        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        this.swipeHelper = helper;
        helper.attachToRecyclerView(this.recyclerView);
        // Only the blocked mode fetches here, and onBlockedListLoaded checks the reply against
        // this requestId.
        if (this.displayMode == 4) {
            Intent fetchIntent = IntentFactory.create("DateeHttpRequest", "requestType", "fetch_blocked");
            fetchIntent.putExtra("requestId", this.requestId);
            LocalBroadcaster.getInstance(getActivity()).sendBroadcast(fetchIntent);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("receivedLatestMessages");
        // Must stay paired with the unregister call in onStop.
        LocalBroadcaster.getInstance(getActivity()).registerReceiver(this.receiver, filter);
        return rootView;
    }

    @Override
    public final void onStop() {
        this.stopped = true;
        setDeleteButtonVisible(false);
        LocalBroadcaster.getInstance(getActivity()).unregisterReceiver(this.receiver);
        super.onStop();
    }

    /**
     * Rebuilds people from a newline-separated list whose lines hold #,# separated fields. Lines
     * with fewer than six fields are skipped, and each kept line is prefixed with a blocked_user
     * tag line. When the request id does not match, people is left as it was, but the adapter and
     * empty state are still refreshed.
     */
    public final void onBlockedListLoaded(String eventRequestId, String list) {
        View view = getView();
        if (view == null || view.findViewById(R.id.progressBarHolder) == null) {
            // The view is not ready yet; try again shortly.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredLoadRunnable(this, eventRequestId, list, 1, false), 100L);
            return;
        }
        if (eventRequestId.equals(this.requestId)) {
            this.people.clear();
            for (String str : list.split("\n")) {
                String[] fields = str.split("#,#");
                if (fields.length >= 6) {
                    String firstField = fields[0];
                    this.people.add("blocked_user\n" + DateeUtils.buildOtherRecord(str));
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        this.recyclerView.requestLayout();
        updateEmptyState();
    }

    public final void showAlert(int id, String message, boolean canCancel) {
        // Targeting this fragment with alertRequestCode is what lets onActivityResult accept the
        // dialog's result.
        HeightPickerDialog dialogFragment = HeightPickerDialog.newMessageAlert("", message, true, canCancel);
        dialogFragment.setTargetFragment(this, DateeUtils.alertRequestCode);
        // Any exception while showing the dialog, including the NullPointerException from a null
        // fragment manager, is dropped and no alert appears.
        try {
            FragmentManagerCompat fm = this.fragmentManager;
            fm.getClass();
            TransactionHelper bfm = new TransactionHelper(fm);
            dialogFragment.show(bfm, "alert:" + id);
        } catch (Exception ignored) {
        }
    }

    /**
     * With no activity attached, it posts a refresh to a new Handler every 500 ms, up to five
     * times, then resets the counter and stops. With an activity attached, it refreshes on the UI
     * thread at once.
     */
    public final void scheduleRetry() {
        Activity activity = getActivity();
        if (activity == null) {
            int attempts = this.retryCount;
            if (attempts < 5) {
                this.retryCount = attempts + 1;
                new Handler().postDelayed(new RecyclerRefreshRunnable(this, 0), 500L);
                return;
            } else {
                this.retryCount = 0;
                return;
            }
        }
        activity.runOnUiThread(new RecyclerRefreshRunnable(this, 1));
    }

    public final void updateEmptyState() {
        // Visibility 8 (GONE) removes the progress holder, while 4 (INVISIBLE) hides the list or
        // empty holder but keeps its space in the layout.
        getView().findViewById(R.id.progressBarHolder).setVisibility(8);
        if (this.people.size() == 0) {
            getView().findViewById(R.id.peopleGrid).setVisibility(4);
            getView().findViewById(R.id.noMatchingListingsHolder).setVisibility(0);
        } else {
            getView().findViewById(R.id.peopleGrid).setVisibility(0);
            getView().findViewById(R.id.noMatchingListingsHolder).setVisibility(4);
        }
    }

    public final void setDeleteButtonVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            Button btnDelete = (Button) view.findViewById(R.id.deleteButton);
            if (btnDelete != null) {
                // 0 is VISIBLE and 8 is GONE.
                btnDelete.setVisibility(visible ? 0 : 8);
            }
        }
    }

    /**
     * Broadcasts a FrameTopBarButtonTapped event carrying eventType to local receivers.
     */
    public final void sendFrameButtonEvent(int eventType) {
        Intent intent = new Intent("FrameTopBarButtonTapped").putExtra("eventType", eventType);
        LocalBroadcaster lbm = LocalBroadcaster.getInstance(getActivity());
        lbm.sendBroadcast(intent);
    }

    /**
     * Acts only when selectedIndex points inside people and that record yields a nonempty user id.
     * It broadcasts the unblock request, then broadcasts a contact record built from the entry's
     * second line, then removes the row and refreshes the list and empty state.
     */
    public final void unblockSelectedUser() {
        int index = this.selectedIndex;
        if (index >= 0) {
            ArrayList arrayList = this.people;
            if (index < arrayList.size()) {
                String entity = (String) arrayList.get(this.selectedIndex);
                String userId = parseUserId(entity);
                if (userId.length() > 0) {
                    Intent unblockIntent = IntentFactory.create("DateeHttpRequest", "requestType", "unblock_user");
                    unblockIntent.putExtra("paramStr", "user_id-:!:-" + userId + "\nrequested_by-:!:-people_fragment");
                    unblockIntent.putExtra("requestId", this.requestId);
                    LocalBroadcaster.getInstance(getActivity()).sendBroadcast(unblockIntent);
                    String[] match = entity.split("\n");
                    if (match.length >= 2) {
                        Intent contactIntent = IntentFactory.create("CreateNewOtherAndAddToContacts", "dateeRecord", DateeUtils.extractOtherRecord(match[1]));
                        LocalBroadcaster.getInstance(getActivity()).sendBroadcast(contactIntent);
                    }
                    // The row is removed locally right after the broadcast, without waiting for
                    // any reply.
                    arrayList.remove(this.selectedIndex);
                    this.adapter.notifyDataSetChanged();
                    this.recyclerView.requestLayout();
                    updateEmptyState();
                }
            }
        }
    }
}
