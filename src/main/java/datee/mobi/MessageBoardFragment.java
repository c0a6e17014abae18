/*
 * Shows a scrolling board of user postings loaded in pages, and lets the user expand long text,
 * open a poster's details, reply, report a posting or photo, and start a new posting. Server work
 * is requested through "DateeHttpRequest" local broadcasts tagged with this fragment's requestId;
 * replies come back through onMessagesLoaded and onPhotoUpdated, which ignore any other id.
 * Postings are kept as raw delimiter-joined strings, and the inner adapter splits and decodes them
 * only when a row is bound. Per-user photo progress lives in photoStatuses, is advanced by
 * binding, photo replies and PhotoLoadTask, and reaches the screen through refreshRow. Dialogs use
 * this fragment as target, so choices return to onActivityResult keyed by their "alert:<id>" tag.
 */
package datee.mobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BaseFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.TransactionHelper;

import app.datee.core.AsyncTaskBase;
import unnamed.HeightPickerDialog;
import unnamed.DateeUtils;
import app.datee.core.DownloadState;
import app.datee.core.SettingsStore;

import datee.mobi.common.SubscriptionManagement;

import unnamed.LocalBroadcaster;
import unnamed.FontSpan;
import unnamed.Membership;
import unnamed.MembershipLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Postings flow in as server text, are appended to postings, and are rendered by MessageAdapter.
 * Row buttons route back to the private handlers here through the holder's stored position.
 */
public class MessageBoardFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView from the global request counter. It is sent with every request so that
     * replies meant for another screen are dropped.
     */
    private String requestId = "";

    /**
     * Page length sent as n_records. The start offset is the number of postings already held, so
     * each fetch continues where the previous page ended.
     */
    private int pageSize = 50;

    /**
     * Guards against overlapping fetches. It is set in fetchPostings and cleared only at the end
     * of a matching onMessagesLoaded.
     */
    private boolean loading = false;
    /**
     * Set only when a reply contains a "has_more:1" line. While true, getItemCount adds one footer
     * row that shows the loading overlay.
     */
    public boolean hasMore = false;

    /**
     * Each element is one raw posting line as received. Fields are split out again with
     * fieldDelimiter every time they are needed, so the stored form must stay unmodified.
     */
    public ArrayList postings = new ArrayList();

    /**
     * Used as a regex by String.split. Its characters have no regex meaning, so it matches
     * literally.
     */
    public String fieldDelimiter = ":=_=:";
    /**
     * Holds the row chosen for reporting between flagPosting and the dialog result handled in
     * flagContent.
     */
    public int selectedPosition = 0;

    private String genderSelf;
    private String genderOther;

    RecyclerView messagesGrid;
    MessageAdapter messageAdapter;

    /**
     * Character limit for collapsed posting text. It is shared by exceedsMaxLength, which decides
     * whether the more/less button appears, and by buildPreview, which cuts the text.
     */
    public int maxTextLength = 500;

    /**
     * Nulled in onDestroy. PhotoLoadTask checks for null to drop results that arrive after the
     * fragment is gone.
     */
    private Context context = null;
    /**
     * True only while the list is in the DRAGGING state; settling and idle both count as not
     * scrolling. refreshRow polls this flag to postpone rebinding.
     */
    private boolean scrolling = false;
    LinearLayoutManager layoutManager = null;
    public boolean detached = false;

    /**
     * Maps user id to DownloadState. A missing entry means nothing has been requested for that
     * user yet.
     */
    private HashMap photoStatuses = new HashMap();
    /**
     * Maps adapter position to true when that posting shows its full text. A missing entry or
     * false means the text is collapsed.
     */
    public HashMap expandedStates = new HashMap();

    /**
     * Event type 1 is broadcast as a top-bar tap; acting on it is left to whatever receives
     * "FrameTopBarButtonTapped".
     */
    private void onCloseClick(View v)
    {
        sendTopBarEvent(1);
    }

    private void onNewMessageClick(View v) {

        openMessageEntry();

    }

    /**
     * The holder's position can point at the loading footer row, whose index equals
     * postings.size(), so it is bounds-checked before use.
     */
    private void onReplyClick(MessageAdapter.MessageViewHolder holder)
    {
        int pos = holder.position;

        if (pos >= postings.size())
        {
            return;
        }

        replyToPosting(pos);
    }

    /**
     * The title and the type used in the tag are not passed to the dialog body. Only the message
     * and the two button texts are. The "alert:" + type tag is what onActivityResult matches
     * against, for example alert:14.
     */
    private void showAlertDialog(int type, String title, String message, String buttonText1, String buttonText2)
    {
        HeightPickerDialog customAlert = HeightPickerDialog.newButtonAlert(message, buttonText1, buttonText2);
        customAlert.setTargetFragment(this, DateeUtils.alertRequestCode);

        try {
            // Any exception from showing is swallowed, for instance when the fragment manager can
            // no longer commit, so the dialog is simply skipped.
            customAlert.show(new TransactionHelper(fragmentManager), "alert:" + type);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Shared by the missing-information, reporting, thank-you and own-message alerts. The alertId
     * becomes the tag that the dialog's result carries back.
     */
    public void showFlaggedAlert(int alertId, String title, String message, boolean singleButton, boolean enterDescription)
    {
        HeightPickerDialog customAlert = HeightPickerDialog.newMessageAlert(title, message, singleButton, enterDescription);
        customAlert.setTargetFragment(this, DateeUtils.alertRequestCode);

        try {
            customAlert.show(new TransactionHelper(fragmentManager), "alert:" + alertId);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Called when the list comes to rest at its bottom. It does nothing once the server has
     * reported no further pages or while a fetch is pending.
     */
    private void loadMoreIfNeeded()
    {
        if (hasMore && !loading)
        {
            fetchPostings();
        }
    }

    /**
     * Measures the combined length of both parts. For example, 100 + 450 characters gives 550,
     * which is over the default 500, so the row gets a more/less button.
     */
    private boolean exceedsMaxLength(String part1, String part2)
    {
        String firstPart = part1;
        String secondPart = part2;

        return (firstPart + secondPart).length() > maxTextLength;
    }

    // Builds the HTML text of a posting, truncated to maxTextLength when requested
    public String buildPreview(String part1, String part2, boolean moreExpanded)
    {
        String firstPart = part1;
        String secondPart = part2;

        if (moreExpanded && (firstPart + secondPart).length() > maxTextLength)
        {
            if (firstPart.length() > maxTextLength)
            {
                firstPart = firstPart.substring(0, maxTextLength) + "...";
                secondPart = "";
            }
            else
            {
                secondPart = secondPart.substring(0, maxTextLength - firstPart.length()) + "...";
            }
        }

        String prefix = "";

        if (firstPart.length() > 0)
        {
            prefix = "<strong>" + TextUtils.htmlEncode(firstPart) + "</strong>&nbsp;";
        }

        return prefix + TextUtils.htmlEncode(secondPart);
    }

    /**
     * Returns false and shows an alert when interaction is not yet allowed. Missing first name,
     * birthday or either gender preference gives alert 3. If the profile is complete but the email
     * is unvalidated, it asks the server to recheck the email and shows layout alert 49. Only one
     * of the two alerts is shown per call.
     */
    public boolean checkCanInteract()
    {
        boolean canInteract = true;

        String[] keys = new String[] {"gender_self", "gender_other", "first_name", "birthday"};

        for (int i = 0; i < keys.length; i++)
        {
            String key = keys[i];

            // A key counts as missing when it is absent or maps to an empty string. The value is
            // cast to String, so profileFields must hold strings for these keys.
            if (!DateeUtils.profileFields.containsKey(key) || ((String)DateeUtils.profileFields.get(key)).length() == 0)
            {
                canInteract = false;
            }
        }

        if (!canInteract)
        {
            showFlaggedAlert(3, "Missing information", "Please enter your first name, birthday, and gender preferences in your profile before interacting with other users.", true, false);
        }

        // Checked only after the profile passes. The validation check is broadcast so that a later
        // call can see an updated emailValidated flag.
        if (canInteract && !DateeUtils.emailValidated)
        {
            canInteract = false;

            Intent intent = new Intent("DateeHttpRequest");
            intent.putExtra("requestType", "check_email_validated");
            intent.putExtra("requestId", this.requestId);

            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            showLayoutAlert(49, "", R.layout.email_validation_alert, false, false);
        }

        return canInteract;
    }

    /**
     * Remembers the row in selectedPosition before asking. The reporting dialog's choice comes
     * back through onActivityResult as alert:4, which calls flagContent.
     */
    private void flagPosting(MessageAdapter.MessageViewHolder holder)
    {
        int pos = holder.position;

        if (pos >= postings.size())
        {
            return;
        }

        this.selectedPosition = pos;

        if (checkCanInteract())
        {
            showFlaggedAlert(4, "Reporting", "Inappropriate photo::Offensive message", false, true);
        }
    }

    /**
     * dataType 0 reports the poster's profile photo through flag_user. dataType 1 reports the
     * posting itself through flag_posting, adding its timestamp field. Parameters use one
     * "key-:!:-value" pair per line.
     */
    private void flagContent(int dataType)
    {
        if (this.selectedPosition >= 0 &&
            this.selectedPosition < postings.size())
        {
            // selectedPosition is bounds-checked against the current list, because postings may
            // have grown since the dialog opened.
            String data = (String)postings.get(this.selectedPosition);

            String ipAddress = DateeUtils.getIpAddress();
            String paramStr;

            if (dataType == 0)
            {
                // photo/profile

                String flagUserId = extractUserId(data);

                paramStr = "user_id-:!:-" + flagUserId + "\nflag_type-:!:-0\nip_address-:!:-" + ipAddress;

                // No request is sent when no IP address is available. The thank-you alert below is
                // still shown in that case.
                if (ipAddress.length() > 0)
                {
                    Intent intent = new Intent("DateeHttpRequest");
                    intent.putExtra("requestType", "flag_user");
                    intent.putExtra("paramStr", paramStr);
                    intent.putExtra("requestId", this.requestId);

                    LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                }
            }
            else if (dataType == 1)
            {
                // posting

                String[] recordFields = data.split(this.fieldDelimiter);

                // Shorter records lack the timestamp and user id fields and are ignored without
                // showing an alert.
                if (recordFields.length < 8)
                {
                    return;
                }

                String timestamp = recordFields[0];
                String flagUserId = recordFields[1];

                paramStr = "user_id-:!:-" + flagUserId + "\nflag_type-:!:-0\nip_address-:!:-" + ipAddress + "\nposting_timestamp-:!:-" + timestamp;

                if (ipAddress.length() > 0)
                {
                    Intent intent = new Intent("DateeHttpRequest");
                    intent.putExtra("requestType", "flag_posting");
                    intent.putExtra("paramStr", paramStr);
                    intent.putExtra("requestId", this.requestId);

                    LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                }
            }

            String flagString = "photo";

            if (dataType != 0)
            {
                flagString = "message";
            }

            showFlaggedAlert(5, "", "Thank you for flagging this " + flagString + ". Your help is highly appreciated.", true, false);

        }
    }

    /**
     * Flips the expanded flag for the row's position and redraws only that row's text. The old
     * flag decides the new look: if the text was fully shown, buildPreview gets moreExpanded true
     * and truncates, and the button reads "more...". The redraw uses the same hex-decoded fields 5
     * and 6 that bindRow uses.
     */
    private void toggleExpanded(MessageAdapter.MessageViewHolder holder)
    {
        final int pos = holder.position;

        if (pos >= postings.size())
        {
            return;
        }

        String record = (String)postings.get(pos);

        String[] recordFields = record.split(this.fieldDelimiter);

        if (recordFields.length < 8)
        {
            return;
        }

        String firstPart = DateeUtils.hexDecode(recordFields[5]);
        String secondPart = DateeUtils.hexDecode(recordFields[6]);

        boolean moreExpanded = false;

        if (expandedStates.containsKey(pos) && ((boolean)expandedStates.get(pos)))
        {
            moreExpanded = true;
        }

        expandedStates.put(pos, !moreExpanded);

        String messageText = buildPreview(firstPart, secondPart, moreExpanded);

        holder.moreLessButton.setText(moreExpanded ? "more..." : "less...");

        holder.messageText.setText(app.datee.core.DateeUtils.fromHtml(messageText));
        holder.rowLayout.requestLayout();
    }

    /**
     * Saves a downloaded photo on a background thread, then records the outcome for its user on
     * the main thread. doInBackground returns the user id, and the FINISHED or NO_PHOTO outcome
     * travels to onPostExecute through the photoState field.
     */
    private class PhotoLoadTask extends AsyncTaskBase
    {
        private DownloadState photoState;

        @Override
        public Object doInBackground(Object[] params)
        {
            return checkPhotoExists((String[])params);
        }

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExecute(Object result)
        {
            onPhotoChecked((String)result);
        }

        /**
         * params[0] is the file path and params[1] the user id, as passed by onPhotoUpdated. A
         * non-empty return from savePhotoFile counts as success.
         */
        public String checkPhotoExists(String... params)
        {
            String filePath = params[0];
            String userId = params[1];

            if (!"".equals(app.datee.core.DateeUtils.savePhotoFile(getHostActivity(), filePath, userId)))
            {
                photoState = DownloadState.FINISHED;
            }
            else
            {
                photoState = DownloadState.NO_PHOTO;
            }

            return userId;
        }

        /**
         * Dropped when context is null, meaning the fragment was destroyed. Otherwise the row of
         * every visible posting by that user is rebound.
         */
        public void onPhotoChecked(String userId)
        {
            if (context == null)
            {
                return;
            }

            photoStatuses.put(userId, photoState);
            messageAdapter.refreshRow(userId);
        }
    }

    /**
     * Returns field 1 of a record, or "" when the record has fewer than two fields.
     */
    public String extractUserId(String record)
    {
        String flagUserId = "";

        String[] recordFields = record.split(this.fieldDelimiter);

        if (recordFields.length >= 2)
        {
            flagUserId = recordFields[1];
        }

        return flagUserId;
    }

    /**
     * The caller must pass a valid index into postings; onReplyClick checks this. An unvalidated
     * email, a missing device location and the user's own posting each stop the reply with a
     * prompt. Otherwise an "OpenMessagingInterface" broadcast carries the poster's record string
     * and decoded first name.
     */
    public void replyToPosting(int pos)
    {
        if (!DateeUtils.emailValidated)
        {
            Intent intent = new Intent("DateeHttpRequest");
            intent.putExtra("requestType", "check_email_validated");
            intent.putExtra("requestId", this.requestId);

            LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            showLayoutAlert(49, "", R.layout.email_validation_alert, false, false);
        }
        else
        {
            if (!DateeUtils.hasValidLocation())
            {
                Intent intent = new Intent("RequestGPSLocation");
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            }
            else
            {
                String record = (String)postings.get(pos);

                String recordUserId = extractUserId(record);

                // Compares the poster's id with the signed-in user's id, so users cannot start a
                // conversation with themselves.
                if (recordUserId.equals(DateeUtils.userId))
                {
                    showFlaggedAlert(2, "", "This is your own message. You can't reply to yourself...", true, false);
                }
                else
                {
                    String recordUserFirstName = "";
                    boolean hasLocation = false;

                    String[] recordFields = record.split(this.fieldDelimiter);

                    if (recordFields.length >= 8)
                    {
                        recordUserFirstName = DateeUtils.hexDecode(recordFields[2]);

                        String gpsPosition = recordFields[7];

                        String[] gpsParts = gpsPosition.split(",");

                        if (gpsParts.length >= 2)
                        {
                            float latitude = app.datee.core.DateeUtils.parseFloatClamped(gpsParts[0], 0, -180, 180);
                            float longitude = app.datee.core.DateeUtils.parseFloatClamped(gpsParts[1], 0, -180, 180);

                            // A coordinate within 0.1 of zero on both axes counts as no location.
                            // For example, "0.05,0.02" gives "0" for gps_position_available, while
                            // "48.1,11.5" gives "1".
                            if (Math.abs(latitude) > 0.1 || Math.abs(longitude) > 0.1)
                            {
                                hasLocation = true;
                            }
                        }
                    }

                    String dataStr = buildRecordString(record);

                    // buildRecordString returns "" for records with fewer than eight fields, and
                    // then no messaging screen is requested.
                    if (dataStr.length() > 0)
                    {
                        Intent intent = new Intent("OpenMessagingInterface");
                        intent.putExtra("dateeRecord", dataStr);
                        intent.putExtra("user_first_name", recordUserFirstName);
                        intent.putExtra("gps_position_available", hasLocation ? "1" : "0");
                        intent.putExtra("dateeRecord", dataStr);

                        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                    }
                }
            }
        }
    }

    private void sendTopBarEvent(int eventType)
    {
        Intent intent = new Intent("FrameTopBarButtonTapped");
        intent.putExtra("eventType", eventType);

        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * A host context that implements OnFragmentInteractionListener is kept as the listener. The context is
     * kept for the layout manager and as the marker PhotoLoadTask checks.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener)context;
        }

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation also wires up the list, the paging scroll listener and the close and
        // new-message buttons. The view ends by starting the first page fetch.
        View fragmentView = inflater.inflate(R.layout.message_board_fragment, container, false);

        View topCutoutBlock = fragmentView.findViewById(R.id.topCutoutBlock);
        topCutoutBlock.getLayoutParams().height = DateeUtils.unreadCount;
        fragmentView.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));

        Bundle fragmentArguments = getArguments();
        String articleTitle = fragmentArguments.getString("fragmentTitle", "");
        TextView pageTitle = (TextView)fragmentView.findViewById(R.id.pageTitle);
        pageTitle.setText(articleTitle);

        // Each fragment instance takes a fresh id from the global counter, so replies to an
        // earlier instance no longer match.
        DateeUtils.requestCounter++;
        this.requestId = DateeUtils.requestCounter + "";

        this.messageAdapter = new MessageAdapter();

        this.messagesGrid = (RecyclerView)fragmentView.findViewById(R.id.messagesGrid);

        this.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);

        this.messagesGrid.setLayoutManager(this.layoutManager);
        this.messagesGrid.setAdapter(this.messageAdapter);

        this.messagesGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }

                // canScrollVertically(1) false means no content remains below. Loading starts only
                // once the list is idle there and holds at least one posting.
                boolean bottomReached = !recyclerView.canScrollVertically(1);

                if (bottomReached && newState == RecyclerView.SCROLL_STATE_IDLE && postings.size() > 0) {
                    loadMoreIfNeeded();
                }
            }
        });

        fragmentView.findViewById(R.id.closeView).setOnClickListener(v -> onCloseClick(v));
        Button closeView = (Button)fragmentView.findViewById(R.id.closeView);
        closeView.setTypeface(DateeUtils.fontMaterialIcons);

        // Defaults used until the profile holds non-empty values for both preferences. They feed
        // the record string built for replies and user details.
        this.genderSelf = "m";
        this.genderOther = "w";

        if ((DateeUtils.profileFields.containsKey("gender_self") && DateeUtils.profileFields.containsKey("gender_other")) && !DateeUtils.profileFields.get("gender_self").equals("") && !DateeUtils.profileFields.get("gender_other").equals(""))
        {
            this.genderSelf = (String)DateeUtils.profileFields.get("gender_self");
            this.genderOther = (String)DateeUtils.profileFields.get("gender_other");
        }

        TextView messageEntryLogo = (TextView)fragmentView.findViewById(R.id.messageEntryLogo);
        messageEntryLogo.setTypeface(DateeUtils.fontRegular);

        fragmentView.findViewById(R.id.messageEntryButton).setOnClickListener(v -> onNewMessageClick(v));

        // Sends the first page request with start 0. Rows appear once onMessagesLoaded receives
        // the matching reply.
        fetchPostings();

        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        // bindRow checks detached and stops updating rows once it is set. Clearing context makes
        // late PhotoLoadTask results a no-op.
        this.detached = true;

        this.context = null;
        mListener = null;
        super.onDestroy();
    }

    /**
     * Appends one page of postings. Each line of the reply is either a "has_more:1" flag, a
     * posting_center line that is skipped, or a record with at least eight delimiter-separated
     * fields. Shorter lines and lines without the delimiter are ignored. hasMore is reset first,
     * so a page without the flag ends paging.
     */
    public void onMessagesLoaded(String messagesData, String requestId)
    {
        if (requestId.equals(this.requestId))
        {
            this.hasMore = false;

            HashMap pagePostings = new HashMap();

            String[] lines = messagesData.split("\n");

            for (int i = 0; i < lines.length; i++)
            {
                String line = lines[i];

                if (line.startsWith("has_more:1"))
                {
                    this.hasMore = true;
                }
                else if (!line.contains("posting_center:"))
                {
                    if (line.contains(this.fieldDelimiter))
                    {
                        String[] recordFields = line.split(this.fieldDelimiter);

                        if (recordFields.length >= 8)
                        {
                            // Posting lines are added while holding the list's monitor, so any
                            // code that also synchronizes on postings never sees a partial add.
                            synchronized(this.postings)
                            {
                                this.postings.add(line);
                            }

                            pagePostings.put(recordFields[1], "1");
                        }
                    }
                }
            }

            // The empty-state view appears only when nothing at all has been loaded. An empty
            // later page leaves existing rows visible.
            if (this.postings.size() == 0)
            {
                showNoMessages();
            }

            hideProgressBar();

            this.messageAdapter.notifyDataSetChanged();

            this.messagesGrid.requestLayout();

            int visibility = this.postings.size() > 0 ? View.VISIBLE : View.INVISIBLE;
            this.messagesGrid.setVisibility(visibility);

            // Cleared only here. A reply with a different requestId leaves loading set, and
            // further fetches stay blocked.
            this.loading = false;
        }
    }

    /**
     * Builds the "#,#"-separated string used by the messaging and user-details screens. Its fields
     * are user id, an estimated birth time in epoch seconds, the still hex-encoded name and
     * location, then this viewer's genderOther and genderSelf. Returns "" for records with fewer
     * than eight fields.
     */
    public String buildRecordString(String record)
    {
        String[] recordFields = record.split(this.fieldDelimiter);

        if (recordFields.length < 8)
        {
            return "";
        }

        String recordUserId = recordFields[1];
        String displayName = recordFields[2];
        String recordLocation = recordFields[3];

        int age = DateeUtils.parseIntClamped(0, 0, 200, recordFields[4]);

        Calendar birthdate = Calendar.getInstance();
        birthdate.setTime(new Date());

        // The birth time is estimated from the age alone, as today's date moved back that many
        // years. An age of 30 gives a time on today's calendar date thirty years earlier.
        birthdate.set(Calendar.YEAR, birthdate.get(Calendar.YEAR) - age);
        birthdate.set(Calendar.HOUR, 0);
        birthdate.set(Calendar.MINUTE, 0);

        long birthEpoch = birthdate.getTimeInMillis() / 1000;

        return recordUserId + "#,#" + birthEpoch + "#,#" + displayName + "#,#" + recordLocation + "#,#" + this.genderOther + "#,#" + this.genderSelf;
    }

    private void hideProgressBar()
    {
        View parentView = getView();

        if (parentView != null)
        {
            RelativeLayout progressBarHolder = (RelativeLayout)parentView.findViewById(R.id.progressBarHolder);

            if (progressBarHolder != null) {progressBarHolder.setVisibility(View.GONE); }
        }
    }

    private void showNoMessages()
    {
        View parentView = getView();

        if (parentView != null)
        {
            RelativeLayout noMessagesHolder = (RelativeLayout)parentView.findViewById(R.id.noMessagesHolder);

            if (noMessagesHolder != null) { noMessagesHolder.setVisibility(View.VISIBLE); }

            this.messagesGrid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a photo reply of the form "<path>:-:user_id=<id>:-:...", which needs at least three
     * parts. A path containing "_file." is saved in the background by PhotoLoadTask.
     * "image_is_current" marks the cached photo as valid, and "no_image" marks the user as having
     * none. Each outcome rebinds that user's visible rows.
     */
    public void onPhotoUpdated(String requestId, String paramStr)
    {
        if (requestId.equals(this.requestId))
        {
            String[] paramStrParts = paramStr.split(":-:");

            if (paramStrParts.length > 2)
            {
                String filePath = paramStrParts[0];
                // replaceAll treats its pattern as a regex, but "image::" has no special
                // characters, so the literal prefix is removed wherever it appears.
                filePath = filePath.replaceAll("image::", "");

                String[] paramParts = paramStrParts[1].split("=");

                if (paramParts.length >= 2 && paramParts[0].equals("user_id") && paramParts[1].length() > 0)
                {
                    String userId = paramParts[1];

                    if (filePath.contains("_file."))
                    {
                        new PhotoLoadTask().execute(new String[] {filePath, userId});
                    }
                    else if (filePath.contains("image_is_current"))
                    {
                        photoStatuses.put(userId, DownloadState.FINISHED);
                        messageAdapter.refreshRow(userId);
                    }
                    else if (filePath.contains("no_image"))
                    {
                        photoStatuses.put(userId, DownloadState.NO_PHOTO);
                        messageAdapter.refreshRow(userId);
                    }
                }
            }
        }
    }

    /**
     * Rebinds every row now on screen, for example after membership or photo state changes.
     */
    public void refreshVisibleRows()
    {
        LinearLayoutManager layoutManager = this.layoutManager;

        if (layoutManager != null)
        {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++)
            {
                // Adapter positions are turned into child indexes by subtracting the first visible
                // position. This relies on the RecyclerView's children being ordered from the top
                // visible row.
                View child = this.messagesGrid.getChildAt(i - firstVisiblePosition);

                if (child != null)
                {
                    MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder)child.getTag();

                    if (holder != null)
                    {
                        this.messageAdapter.bindRow(holder);
                        holder.rowLayout.requestLayout();
                    }
                }
            }
        }
    }


    /**
     * Requests the next page, starting at the number of postings already held. For example, after
     * two pages of 50 it sends start 100 and n_records 50. The loading flag blocks a second
     * request until the reply is processed.
     */
    private void fetchPostings()
    {
        if (this.loading)
        {
            return;
        }

        this.loading = true;

        int startPos = this.postings.size();

        String paramStr = "";

        // The device location is sent only in location mode 1, and only when both coordinates are
        // more than 0.1 from zero. It is sent as "longitude,latitude" with eight decimals in
        // Locale.US, so the decimal separator is always a period.
        if (DateeUtils.locationMode == 1)
        {
            if (Math.abs(DateeUtils.latitude) > 0.1 && Math.abs(DateeUtils.longitude) > 0.1)
            {
                paramStr += "device_location-:!:-" + String.format(Locale.US, "%.8f", DateeUtils.longitude) + "," + String.format(Locale.US, "%.8f", DateeUtils.latitude) + "\n";
            }
        }

        paramStr = paramStr + "start-:!:-" + startPos + "\n";
        paramStr = paramStr + "n_records-:!:-" + this.pageSize + "\n";

        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "fetch_postings");
        intent.putExtra("paramStr", paramStr);
        intent.putExtra("requestId", this.requestId);

        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
    }

    /**
     * Shows a dialog built from a layout. Alert 49's embedded buttons come back as an
     * "embeddedButton" extra carrying the tapped view id.
     */
    private void showLayoutAlert(int alertId, String title, int layoutId, boolean singleButton, boolean enterDescription)
    {
        HeightPickerDialog customAlert = HeightPickerDialog.newViewAlert(title, layoutId, singleButton, enterDescription);
        customAlert.setTargetFragment(this, DateeUtils.alertRequestCode);

        try {
            customAlert.show(new TransactionHelper(fragmentManager), "alert:" + alertId);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Opening the entry screen requires both gender preferences and a valid device location.
     * Without a location it broadcasts a GPS request instead. Without the preferences it shows
     * alert 14, whose result opens the profile.
     */
    private void openMessageEntry()
    {
        if ((DateeUtils.profileFields.containsKey("gender_self") && DateeUtils.profileFields.containsKey("gender_other")) && !DateeUtils.profileFields.get("gender_self").equals("") && !DateeUtils.profileFields.get("gender_other").equals(""))
        {
            if (!DateeUtils.hasValidLocation())
            {
                Intent intent = new Intent("RequestGPSLocation");
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            }
            else
            {
                openChatEntry();
            }
        }
        else
        {
            showAlertDialog(14, "", "\nPlease indicate your gender preferences (man, woman, or other) to ensure your posting gets posted to the correct category.\n", "My Profile", "");
        }
    }

    private void openChatEntry()
    {
        {
            Intent intent = new Intent(getHostActivity(), GlobalChatMessageEntry.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing entry screen instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Opens the details screen for a tapped row, using the same record string as replies, with
     * type "1". Taps on the footer row and on records with fewer than eight fields do nothing.
     */
    private void openUserDetails(MessageAdapter.MessageViewHolder holder)
    {
        int pos = holder.position;

        if (pos >= this.postings.size())
        {
            return;
        }

        String record = (String)this.postings.get(pos);

        String dataStr = buildRecordString(record);

        if (dataStr.length() > 0)
        {
            Intent intent = new Intent(getHostActivity(), UserDetailsInterface.class);
            intent.putExtra("dateeRecord", dataStr);
            intent.putExtra("type", "1");

            startActivity(intent);
            getHostActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    /**
     * Dialog results arrive here under alertRequestCode, each tagged with its alert id. alert:4
     * with a choice containing "photo" or "message" reports that content. alert:14 opens the
     * profile. alert:49 acts on the embedded button that was tapped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DateeUtils.alertRequestCode) {

            if (data == null) {
            }
            else
            {
                Bundle AlertData = data.getExtras();

                if (AlertData != null) {

                    if (AlertData.getString("selected_value") != null) {

                        String returnValue = AlertData.getString("selected_value");

                        // The selected value has the form "alert:<id>:__:<choice>". Only values
                        // with exactly two parts are acted on.
                        String[] returnValueParts = returnValue.split(":__:");

                        if (returnValueParts.length == 2)
                        {
                            if (returnValueParts[0].equals("alert:4"))
                            {
                                if (returnValueParts[1].contains("photo"))
                                {
                                    flagContent(0);
                                }
                                else if (returnValueParts[1].contains("message"))
                                {
                                    flagContent(1);
                                }

                                return;
                            }
                        }
                    }
                    else if (AlertData.getString("standard_dialog") != null) {

                        String returnValue = AlertData.getString("standard_dialog");

                        // Standard dialogs return "alert:<id>-:-<button>". For alert 14, any
                        // two-part result opens the profile, whichever button was reported.
                        String[] returnValueParts = returnValue.split("-:-");

                        if (returnValueParts.length == 2)
                        {
                            if (returnValueParts[0].equals("alert:14"))
                            {
                                Intent intent = new Intent("OpenMyProfile");
                                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);

                                return;
                            }
                        }
                    }

                    if (AlertData.getString("embeddedButton") != null)
                    {
                        String buttonTapStr = AlertData.getString("embeddedButton");

                        String[] returnValueParts = buttonTapStr.split(":__:");

                        String alertType = returnValueParts[0];

                        if (alertType.equals("alert:49"))
                        {
                            // The tapped view id is parsed with -1 as the fallback, and -1 matches
                            // neither button.
                            int buttonTapped = DateeUtils.parseIntClamped(-1, -1, Integer.MAX_VALUE, returnValueParts[1]);

                            if (buttonTapped == R.id.btnMyProfile)
                            {
                                Intent intent = new Intent("ChangeView");
                                intent.putExtra("viewType", "91");
                                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                            }
                            else if (buttonTapped == R.id.btnResend)
                            {
                                long epochSeconds = System.currentTimeMillis() / 1000;

                                // Resend at most once every three minutes
                                if (epochSeconds - DateeUtils.lastResendTime > 180 && !DateeUtils.emailValidated)
                                {
                                    // lastResendTime is a static value in DateeUtils, so the
                                    // window is not per fragment. The confirmation alert appears
                                    // even when throttled: with the last send at 1000 s and a tap
                                    // at 1150 s, the gap is 150, so no request is sent.
                                    DateeUtils.lastResendTime = epochSeconds;

                                    DateeUtils.requestCounter++;

                                    Intent intent = new Intent("DateeHttpRequest");
                                    intent.putExtra("requestType", "resend_validation_email");
                                    intent.putExtra("requestId", DateeUtils.requestCounter + "");

                                    LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
                                }

                                showFlaggedAlert(8, "", "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Datee in your Inbox in the next 5 minutes.", true, false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds raw posting strings to rows on demand. Holders are kept non-recyclable, carry their
     * adapter position and poster id, and are stored as the row view's tag so click handlers and
     * refreshRow can find them.
     */
    public class MessageAdapter extends RecyclerView.Adapter
    {
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each row wires its click handlers once. The handlers look up the holder at click
            // time, so they always act on the position the holder was last bound to.
            final RelativeLayout row = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);

            final MessageViewHolder rv = new MessageViewHolder(row);
            rv.rowLayout = (RelativeLayout)row.findViewById(R.id.row);

            rv.messageText = (TextView)row.findViewById(R.id.messageText);
            rv.messageText.setMaxLines(Integer.MAX_VALUE);

            rv.nameAgeLocationButton = (Button)row.findViewById(R.id.nameAgeLocation);

            rv.genderSelfView = (TextView)row.findViewById(R.id.genderSelfView);
            rv.genderOtherView = (TextView)row.findViewById(R.id.genderOtherView);

            rv.genderSelfView.setTypeface(DateeUtils.fontMaterialRound);
            rv.genderOtherView.setTypeface(DateeUtils.fontMaterialRound);

            rv.timeView = (TextView)row.findViewById(R.id.timeSincePosted);

            rv.photoLoadingHolder = (RelativeLayout)row.findViewById(R.id.photoloadingProgressBarHolder);
            rv.noPhotoHolder = (RelativeLayout)row.findViewById(R.id.noPhotoHolder);

            rv.photoView = (ImageView)row.findViewById(R.id.photo);
            rv.photoView.setImageDrawable(null);

            rv.flagButton = (Button)row.findViewById(R.id.flagButton);
            rv.replyButton = (Button)row.findViewById(R.id.replyButton);
            rv.photoBlock = (RelativeLayout)row.findViewById(R.id.photoBlock);
            rv.moreLessButton = (Button)row.findViewById(R.id.moreLessButton);

            rv.loadingOverlay = (RelativeLayout)row.findViewById(R.id.loadingOverlay);

            row.setTag(rv);

            // A tap anywhere on the row opens the poster's details. The row is the view whose tag
            // was set to the holder.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageViewHolder holder = (MessageViewHolder)v.getTag();

                    if (holder != null)
                    {
                        openUserDetails(holder);
                    }
                }
            });

            rv.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageViewHolder holder = findRowHolder(v);

                    if (holder != null)
                    {
                        onReplyClick(holder);
                    }
                }
            });

            rv.flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageViewHolder holder = findRowHolder(v);

                    if (holder != null)
                    {
                        flagPosting(holder);
                    }
                }
            });

            rv.moreLessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageViewHolder holder = findRowHolder(v);

                    if (holder != null)
                    {
                        toggleExpanded(holder);
                    }
                }
            });

            // The name/age/location button only offers the Gold subscription and opens nothing for
            // Gold members.
            rv.nameAgeLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showSubscriptionPrompt();
                }
            });

            return rv;
        }

        // Walks up at most five levels to find the row's view holder
        private MessageViewHolder findRowHolder(View view)
        {
            View current = view;
            int depth = 0;

            while (depth < 5 && current.getParent() != null)
            {
                Object tag = current.getTag();

                if (tag != null && tag instanceof MessageViewHolder)
                {
                    return (MessageViewHolder)tag;
                }

                current = (View)current.getParent();
                depth++;
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            bindPosition((MessageViewHolder)viewHolder, position);
        }

        /**
         * Marks the holder non-recyclable, records its position and binds it. The footer index
         * postings.size() gets empty text and the visible loading overlay; real postings hide the
         * overlay.
         */
        public void bindPosition(MessageViewHolder holder, final int position)
        {
            holder.setIsRecyclable(false);

            holder.position = position;

            if (position < postings.size())
            {
                bindRow(holder);
            }
            else
            {
                holder.messageText.setText("");
            }

            int visibility = position < postings.size() ? View.GONE : View.VISIBLE;
            holder.loadingOverlay.setVisibility(visibility);
        }

        /**
         * Renders one posting from its ten-field record: name, age and location label, gender
         * glyphs, time since posting, collapsible text and photo. Records with fewer than ten
         * fields leave the row as it was. It does nothing after the fragment is destroyed or when
         * the position is past the end of the list.
         */
        public void bindRow(MessageViewHolder holder)
        {
            if (detached || holder == null)
            {
                return;
            }

            int position = holder.position;

            if (position >= postings.size())
            {
                return;
            }

            String record = (String)postings.get(position);

            String[] recordFields = record.split(fieldDelimiter);

            if (recordFields.length < 10)
            {
                return;
            }

            holder.rowLayout.setVisibility(View.VISIBLE);

            // Even and odd positions get alternating light backgrounds.
            if (position % 2 == 0)
            {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
            else
            {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            long messageTimestamp = DateeUtils.parseLongClamped(recordFields[0], 0, 0, Long.MAX_VALUE);

            String recordUserId = recordFields[1];
            holder.userKey = recordUserId;

            String displayName = DateeUtils.hexDecode(recordFields[2]);
            String displayLocation = app.datee.core.DateeUtils.fromHtml(DateeUtils.hexDecode(recordFields[3])).toString();

            int age = DateeUtils.parseIntClamped(0, 0, 200, recordFields[4]);

            String messageContent = DateeUtils.hexDecode(recordFields[5]);

            String messageTail = DateeUtils.hexDecode(recordFields[6]);

            String gpsPosition = recordFields[7];

            String[] gpsParts = gpsPosition.split(",");

            String genderSelf = recordFields[8];
            // Only the exact value "w" selects the first glyph and pink. Any other value,
            // including an empty one, gets the second glyph and blue.
            String selfGlyph = "w".equals(genderSelf) ? "\ue13e" : "\ue4eb";

            String genderOther = recordFields[9];
            String otherGlyph = "w".equals(genderOther) ? "\ue13e" : "\ue4eb";

            int pink = Color.parseColor("#FFB6C1");
            int blue = Color.parseColor("#81d4fa");
            int selfColor = "w".equals(genderSelf) ? pink : blue;
            int otherColor = "w".equals(genderOther) ? pink : blue;

            if (gpsParts.length >= 2)
            {
                float latitude = app.datee.core.DateeUtils.parseFloatClamped(gpsParts[0], 0, -180, 180);
                float longitude = app.datee.core.DateeUtils.parseFloatClamped(gpsParts[1], 0, -180, 180);

                if (Math.abs(latitude) > 0.1 || Math.abs(longitude) > 0.1)
                {
                }
            }

            String locationLabel = displayLocation;

            // Without Gold membership the real location is replaced by a fixed locked label, so
            // the decoded location is never shown.
            if (!Membership.hasLevel(MembershipLevel.Gold))
            {
                locationLabel = "\uf023  location";
            }

            // Age is shown only above 16. With the name "Ann", age 30 and a location label L, the
            // text is "Ann, 30,  L". With age 0 and a label, the name is replaced by the label
            // alone.
            if (age > 16 && !"".equals(locationLabel))
            {
                displayName += ", " + age + ",  " + locationLabel;
            }
            else if (age > 16)
            {
                displayName += ", " + age;
            }
            else if (!"".equals(locationLabel))
            {
                displayName = locationLabel;
            }

            // Start of the locked-location label that gets the gold styling, -1 if none
            int locationStart = -1;

            // The gold styling starts where the locked label begins. For "Ann, 30,  " followed by
            // the label, that offset is the full length minus the label length. It is 0 when the
            // label stands alone, and -1 for Gold members, who see the real location unstyled.
            if (age > 16 && !"".equals(locationLabel))
            {
                if (Membership.hasLevel(MembershipLevel.Gold))
                {
                    locationStart = -1;
                }
                else
                {
                    locationStart = displayName.length() - locationLabel.length();
                }
            }
            else if (!"".equals(locationLabel))
            {
                if (Membership.hasLevel(MembershipLevel.Gold))
                {
                    locationStart = -1;
                }
                else
                {
                    locationStart = 0;
                }
            }

            final android.text.SpannableStringBuilder styledButtonText = new android.text.SpannableStringBuilder(displayName);
            styledButtonText.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, displayName.length(), android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            styledButtonText.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, displayName.length(), android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (locationStart != -1)
            {
                // Only the first character of the label gets the regular font, while the gold
                // color runs from that character to the end of the text.
                styledButtonText.setSpan(new FontSpan(DateeUtils.fontRegular), locationStart, locationStart + 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledButtonText.setSpan(new ForegroundColorSpan(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.datee_gold_text, null)), locationStart, displayName.length(), android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            holder.nameAgeLocationButton.setText(styledButtonText);

            holder.genderSelfView.setText(selfGlyph);
            holder.genderSelfView.setTextColor(selfColor);

            holder.genderOtherView.setText(otherGlyph);
            holder.genderOtherView.setTextColor(otherColor);

            // The age of the posting in seconds is now minus the record's timestamp. A timestamp
            // that fails to parse becomes 0 through the clamp fallback.
            String timePosted = app.datee.core.DateeUtils.formatTimeAgo((System.currentTimeMillis() / 1000 - messageTimestamp), true);

            holder.timeView.setText(timePosted);

            boolean canExpand = exceedsMaxLength(messageContent, messageTail);
            // Reads the collapsed state for this position: no entry or false gives true, meaning
            // truncated text with a "more..." button. toggleExpanded writes the opposite value.
            boolean moreExpanded = !(expandedStates.containsKey(position) && ((boolean)expandedStates.get(position)));

            String messageText = buildPreview(messageContent, messageTail, moreExpanded);

            holder.moreLessButton.setText(moreExpanded ? "more..." : "less...");

            int moreLessVisibility = canExpand ? View.VISIBLE : View.GONE;
            holder.moreLessButton.setVisibility(moreLessVisibility);

            holder.messageText.setText(app.datee.core.DateeUtils.fromHtml(messageText));

            // A photo already marked FINISHED is loaded from the cache on every bind, because
            // holders are not recycled and a new holder starts without an image.
            if ((photoStatuses.containsKey(recordUserId) && ((DownloadState)photoStatuses.get(recordUserId)) == DownloadState.FINISHED))
            {
                loadCachedPhoto(recordUserId, holder);
            }

            // Only users with no entry or an INITIALIZED entry trigger a request. They move to
            // DOWNLOADING at once, so later binds of the same user send nothing further until a
            // reply changes the state.
            if ((!photoStatuses.containsKey(recordUserId)) || ((DownloadState)photoStatuses.get(recordUserId)) == DownloadState.INITIALIZED)
            {
                photoStatuses.put(recordUserId, DownloadState.DOWNLOADING);

                File filesPath = DateeUtils.getPhotoCacheDir(getHostActivity());
                String thumbIndexFileName = DateeUtils.findLatestPhotoPath(getHostActivity(), recordUserId);
                File fileExists = new File(filesPath, thumbIndexFileName);

                long lastModified = 0;

                // A cached file is shown immediately, and its name's timestamp is sent as
                // lastModified. With no cached file, lastModified stays 0.
                if (!"".equals(thumbIndexFileName) && fileExists.exists())
                {
                    photoStatuses.put(recordUserId, DownloadState.FINISHED);
                    lastModified = DateeUtils.parseTimestampFromName(thumbIndexFileName);

                    loadCachedPhoto(recordUserId, holder);
                }

                Intent intent = new Intent("DateeHttpRequest");
                intent.putExtra("requestType", "get_profile_photo");

                String paramStr = "user_id-:!:-" + recordUserId + "\n";
                paramStr = paramStr + "requested_by-:!:-messageboard_fragment";

                intent.putExtra("paramStr", paramStr);
                intent.putExtra("requestId", requestId);
                intent.putExtra("lastModified", lastModified);

                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intent);
            }

            // Visibility is set from the state left after the steps above. A user still
            // downloading shows the loading spinner.
            updatePhotoState(recordUserId, holder);
        }

        /**
         * Looks up the newest cached file for the user and applies it only if it exists and
         * decodes to a bitmap. Otherwise the image view is left unchanged.
         */
        private void loadCachedPhoto(String recordUserId, MessageViewHolder holder)
        {
            File filesPath = DateeUtils.getPhotoCacheDir(getHostActivity());
            String fileName = DateeUtils.findLatestPhotoPath(getHostActivity(), recordUserId);
            File cachedFile = new File(filesPath, fileName);

            if (!"".equals(fileName) && cachedFile.exists()) {
                Bitmap scaledBitmap = SettingsStore.loadBitmap(cachedFile.getAbsolutePath());

                if (scaledBitmap != null)
                {
                    applyRoundedPhoto(scaledBitmap, holder);
                }
            }
        }

        /**
         * FINISHED shows the photo, NO_PHOTO shows the placeholder, and any other state, including
         * a missing entry, shows the loading spinner.
         */
        private void updatePhotoState(String recordUserId, MessageViewHolder holder)
        {
            if ((photoStatuses.containsKey(recordUserId) && ((DownloadState)photoStatuses.get(recordUserId)) == DownloadState.FINISHED))
            {
                holder.photoLoadingHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
            }
            else if (photoStatuses.containsKey(recordUserId) && photoStatuses.get(recordUserId) == DownloadState.NO_PHOTO)
            {
                holder.photoLoadingHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.photoLoadingHolder.setVisibility(View.VISIBLE);
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photoView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Crops to a square before making the drawable circular, so that non-square photos are not
         * shown as ellipses. If creating the drawable throws, the image view is cleared to null.
         */
        public void applyRoundedPhoto(Bitmap bitmap, MessageViewHolder holder)
        {
            Bitmap squareBitmap = app.datee.core.DateeUtils.cropToSquare(bitmap);

            androidx.core.graphics.drawable.RoundedBitmapDrawable roundedDrawable = null;

            try
            {
                roundedDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(getResources(), squareBitmap);
                roundedDrawable.setCircular(true);
            }
            catch (Exception ex)
            {
            }

            holder.photoView.setImageDrawable(roundedDrawable);
        }

        /**
         * Gold members get no action. Others are sent to the subscription screen with "gold" as
         * the minimum level, started for a result under defaultCode.
         */
        private void showSubscriptionPrompt()
        {
            if (!Membership.hasLevel(MembershipLevel.Gold))
            {
                Activity activity = getHostActivity();

                Intent newIntent = new Intent(activity, SubscriptionManagement.class);
                newIntent.putExtra("min_level", "gold");
                newIntent.putExtra("description", "Unlock locations with the Gold Subscription.");
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(newIntent, DateeUtils.defaultCode);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

        /**
         * Rebinds only visible rows whose poster matches rowUserId. Rows off screen pick up the
         * new state when they are next bound. While a drag is in progress, the call is retried
         * every 100 ms on the main thread until the drag ends.
         */
        public void refreshRow(final String rowUserId)
        {
            // Defer while the user is dragging the list
            if (scrolling)
            {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRow(rowUserId);
                    }
                }, 100);

                return;
            }

            LinearLayoutManager layoutManager = MessageBoardFragment.this.layoutManager;

            if (layoutManager != null)
            {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Child index i - firstVisiblePosition is valid because visible children are in
                // position order. Children without a holder tag are skipped.
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++)
                {
                    View child = messagesGrid.getChildAt(i - firstVisiblePosition);

                    if (child != null)
                    {
                        MessageViewHolder holder = (MessageViewHolder)child.getTag();

                        if (holder != null)
                        {
                            if (rowUserId != null && rowUserId.equals(holder.userKey))
                            {
                                bindRow(holder);
                                holder.rowLayout.requestLayout();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * Adapter position from the last bind. Click handlers use it to index postings, and it
             * can equal postings.size() on the footer row.
             */
            int position;
            /**
             * Poster id from the last bind. refreshRow compares it with the id from a photo reply.
             */
            String userKey;

            RelativeLayout rowLayout;
            TextView messageText;
            Button nameAgeLocationButton;
            TextView genderSelfView;
            TextView genderOtherView;
            TextView timeView;
            RelativeLayout photoLoadingHolder;
            RelativeLayout noPhotoHolder;
            ImageView photoView;
            Button flagButton;
            Button replyButton;
            RelativeLayout photoBlock;
            Button moreLessButton;

            RelativeLayout loadingOverlay;

            public MessageViewHolder(View row)
            {
                super(row);
            }
        }

        @Override
        public int getItemCount()
        {
            // One extra row is counted while more pages exist. bindPosition turns it into the
            // loading footer, and reaching it at the bottom triggers the next fetch.
            return postings.size() + (hasMore ? 1 : 0);
        }
    }

    /** Request code the global chat entry screen is started under from a posting's buttons. */
    public final int chatRequestCode = 9014;

    /** Bound rows of the main version's message adapter, by position. */
    public final HashMap<Integer, unnamed.MessageViewHolder> trackedViews = new HashMap<>();

    /**
     * Stores the holder under its position, replacing any holder stored earlier for the same
     * position.
     */
    public void trackView(unnamed.MessageViewHolder holder) {
        trackedViews.put(holder.position, holder);
    }
}
