/*
 * Shows one people list (favorites, contacts, fans or blocked users), picked by the displayType
 * argument, and lets the user message, inspect, delete or unblock the people in it. K0 builds the
 * RecyclerView with PeopleAdapter and SwipeCallback and sends request intents tagged with
 * requestId. Replies come back through the public callbacks onFansLoaded, onBlockedListLoaded,
 * onImageMessage, markListReady and markContentReady, which fill listItems from the reply or from
 * DateeCore.messageCache and then rebind the rows. Each listItems entry is two lines: a cache
 * index or a tag, then a profile record that bindRow splits into fields. Row photos follow a
 * per-user state in photoStates, which bindRow, onImageMessage and PhotoCheckTask move forward.
 * Swipes, checkboxes and alerts gather positions in selectedPositions or selectedPosition, and
 * confirmed alerts return through B0 to commitSelection or unblockSelected.
 */
package datee.mobi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.d_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.datee.core.AsyncTaskBase;
import app.datee.core.CustomAlertFragment;
import app.datee.core.DateeCore;
import app.datee.core.DownloadState;
import app.datee.core.FanListType;

import datee.mobi.common.SubscriptionManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The inner adapter, callback and task classes read and write this fragment's fields directly. So
 * listItems, selectedPositions and photoStates form one shared state that row binding, gestures
 * and server replies all act on.
 */
public class PeopleListFragment extends Fragment {

    public interface PeopleMarker {}


    PeopleAdapter adapter;
    RecyclerView recyclerView;
    private PeopleMarker listMarker;
    /**
     * Set once per K0 from the pre-incremented DateeCore.requestCounter and attached to every
     * request this fragment sends. onFansLoaded, onBlockedListLoaded and onImageMessage apply a
     * reply only when its rId equals this value, so replies tagged for another request are
     * ignored.
     */
    private String requestId;
    androidx.recyclerview.widget.g_2 itemTouchHelper;
    /**
     * Stays FAVORITES unless K0 finds a FanListType whose code equals the displayType argument.
     * Every later branch (labels, which requests are sent, delete and unblock behaviour) depends
     * on it.
     */
    private FanListType listType = FanListType.FAVORITES;
    /**
     * Adapter position equals index here. Entry line one is the DateeCore.messageCache index for
     * favorites and contacts (written by reloadItems), or the tag my_fan or blocked_user. Line two
     * is the profile record.
     */
    private java.util.ArrayList listItems = new java.util.ArrayList();
    /**
     * Keys are Integer adapter positions and the value is always "1"; only whether a key is
     * present matters. A non-empty map shows the delete button. The map is cleared on commit, on
     * toggling edit mode and in removeConversation, because positions go stale once the list
     * changes.
     */
    private HashMap selectedPositions = new HashMap();
    /**
     * Read by bindRow to show or hide the leftSection checkbox column on every row.
     */
    private boolean editMode = false;
    private boolean refreshPending = false;
    private File photoDir = null;
    /**
     * The listItems index that unblockSelected acts on. promptUnblock sets it for a row tap, and
     * onDeleteResult sets it for a confirmed swipe on the blocked list.
     */
    private int pendingPosition = -1;
    /**
     * listReady and contentReady are only ever set to true. Once both are set, every further
     * markListReady or markContentReady call runs refreshUi again.
     */
    private boolean listReady = false;
    private boolean contentReady = false;
    /**
     * True only while the scroll state reported to the listener in K0 is 1. refreshPhotoFor waits
     * in 100 ms steps while it is set.
     */
    private boolean isScrolling = false;
    /**
     * Counts onLatestMessages retries while w() returns null. After five retries spaced 500 ms
     * apart it is reset to 0 and the update is dropped.
     */
    private int retryCount = 0;
    /**
     * Set in O0 and checked by retry loops, task callbacks and row binding, so that work finishing
     * after teardown does not touch views.
     */
    private boolean destroyed = false;

    LinearLayoutManager layoutManager = null;

    private Context appContext = null;

    /**
     * Position of the row whose swipe opened the delete alert. onDeleteResult reads it to restore
     * that row's colour and to pick the entry to delete or unblock.
     */
    int selectedPosition = -1;
    /**
     * User id to DownloadState. A missing key or INITIALIZED means no photo request has gone out
     * yet. bindRow then sets DOWNLOADING, and later replies set FINISHED or NO_PHOTO. Because the
     * map is per fragment, each user's photo is requested at most once while it is not
     * INITIALIZED.
     */
    private HashMap photoStates = new HashMap();

    /**
     * Implemented by PeopleAdapter. SwipeCallback passes the adapter positions of a swiped or
     * moved row to it.
     */
    public interface ItemActionListener {
        void onSwiped(int position);
        boolean onMoved(int fromPosition, int toPosition);
    }

    /**
     * Implemented by PersonViewHolder. SwipeCallback calls onItemSelected from A when actionState
     * is non-zero, and onItemCleared from c.
     */
    public interface SwipeViewHolder {
        void onItemSelected(RecyclerView.d0_2 viewHolder);
        void onItemCleared(RecyclerView.d0_2 viewHolder);
    }

    /**
     * Built in K0 with the adapter as listener. It forwards gestures by adapter position and
     * paints the swipe background and icon on the canvas before calling super.u.
     */
    private class SwipeCallback extends androidx.recyclerview.widget.g_2.e_2 {
        private final ItemActionListener listener;

        public SwipeCallback(ItemActionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean q() {
            return true;
        }

        @Override
        public boolean r() {
            return false;
        }

        @Override
        public int k(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder) {
            return androidx.recyclerview.widget.g_2.e_2.t(0, 16);
        }

        /**
         * Passes both holders' l() values to onMoved and returns true whatever onMoved decides.
         * The adapter's onMoved leaves listItems unchanged.
         */
        @Override
        public boolean y(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder,
                          RecyclerView.d0_2 target) {
            listener.onMoved(viewHolder.l(), target.l());
            return true;
        }

        /**
         * The swiped position goes to the adapter's onSwiped, which posts showDeleteConfirm.
         * Nothing is removed until the alert is confirmed.
         */
        @Override
        public void B(RecyclerView.d0_2 viewHolder, int direction) {
            listener.onSwiped(viewHolder.l());
        }

        @Override
        public void u(Canvas c, RecyclerView recyclerView,
                                RecyclerView.d0_2 viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {

            if (actionState == 1) { // swipe; dX is negative for a right -> left swipe

                Paint p = new Paint();

                View itemView = viewHolder.a;
                // The icon box size is one third of the row height. For a 90 px row, width is 30,
                // so the icon fills a 30 by 30 square that ends 30 px in from the right edge and
                // sits 30 px from the top and bottom.
                float height = (float) itemView.getBottom() - itemView.getTop();
                float width = height / 3;

                if (dX < 0) { //only left swipe
                    //  RIGHT TO LEFT
                    p.setColor(DateeCore.primaryColor(w()));
                    // dX is negative here, so the rectangle runs from right + dX to the right edge
                    // and widens as the finger moves left. At dX = -200 it covers the last 200 px
                    // of the row.
                    RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    c.drawRect(background, p);

                    //Add the trash icon
                    Bitmap icon = BitmapFactory.decodeResource(Datee.getAppContext().getResources(), R.drawable.ic_delete_white_24dp);
                    // The bitmap is decoded from resources on every call, so it is rebuilt for
                    // each frame of the swipe.
                    RectF icon_dest = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width, itemView.getRight() - width, itemView.getBottom() - width);
                    c.drawBitmap(icon, null, icon_dest, p);

                }
            } else if (actionState == 2) { // drag
                // Fades the row by up to half as it moves. dY equal to half the row height gives
                // alpha 1 - 0.5 * 0.5 = 0.75, and a full row height gives 0.5. The translation
                // follows dY exactly.
                float alpha = 1.0f - Math.abs(dY) * 0.5f / (float) viewHolder.a.getHeight();
                viewHolder.a.setAlpha(alpha);
                viewHolder.a.setTranslationY(dY);
            }
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void A(RecyclerView.d0_2 viewHolder, int actionState) {
            // Only a non-zero actionState greys the row with #dddddd. The grey stays until c calls
            // onItemCleared, which restores the alternating rowColor.
            if (actionState != 0) {
                if (viewHolder instanceof SwipeViewHolder) {
                    ((SwipeViewHolder) viewHolder).onItemSelected(viewHolder);
                }
            }

            super.A(viewHolder, actionState);
        }

        @Override
        public void c(RecyclerView recyclerView, RecyclerView.d0_2 viewHolder) {
            super.c(recyclerView, viewHolder);
            if (viewHolder instanceof SwipeViewHolder) {
                ((SwipeViewHolder) viewHolder).onItemCleared(viewHolder);
            }
        }
    }

    /**
     * Loads one cached photo file for a user in doInBackground, then applies it to the holder in
     * onPostExecute. Params are the user id and the PersonViewHolder that asked for it. bindRow
     * creates a new task on each bind of a user whose state is FINISHED.
     */
    private class PhotoLoadTask extends AsyncTaskBase {
        Bitmap photo = null;
        PeopleAdapter.PersonViewHolder holder = null;


        @Override
        public String doInBackground(Object[] params) {
            String userId = (String) params[0];
            holder = (PeopleAdapter.PersonViewHolder) params[1];

            File publicDir = DateeCore.getPhotoCacheDir(E());
            String fileName = DateeCore.photoFileName(userId, E());
            File photoFile = new File(publicDir, fileName);

            // An empty name from photoFileName, or a file that does not exist, leaves photo null.
            // Any decode exception is swallowed, which also leaves photo null.
            if (!"".equals(fileName) && photoFile.exists()) {
                Uri photoUri = Uri.fromFile(photoFile);
                try {
                    photo = android.provider.MediaStore.Images.Media.getBitmap(
                            w().getApplicationContext().getContentResolver(), photoUri);
                } catch (Exception e) {
                }
            }

            // Returns the id that was requested, not holder.userId. showPhoto can then tell
            // whether the holder was rebound to another person while the file was loading.
            return userId;
        }

        @Override
        public void onPostExecute(Object result) {
            showPhoto((String) result);
        }

        @Override
        public void onPreExecute() {}

        public void showPhoto(String userId) {
            if (destroyed) return;
            // A recycled holder may now show a different user, and applying the bitmap would put
            // the wrong face on that row. It is skipped when the ids differ.
            if (!userId.equals(holder.userId)) return;
            adapter.setPhoto(photo, holder);
            // Drops the bitmap reference once it has been handed to setPhoto.
            photo = null;
        }
    }

    /**
     * Rows map one to one onto listItems indexes. Each PersonViewHolder keeps adapterPosition and
     * userId from its last bind, and click listeners, photo tasks and refreshes all use those
     * fields.
     */
    public class PeopleAdapter extends RecyclerView.g_2 implements ItemActionListener {

        // Inflates a person row and wires up its buttons
        @Override
        public PersonViewHolder n(ViewGroup parent, int viewType) {
            // Listeners are attached once per inflated view and look up the holder at click time
            // through findViewHolder or the view tag. A recycled view therefore acts on the
            // position it is currently bound to, not the one it was created for.
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.person_row, parent, false);

            PersonViewHolder vh = new PersonViewHolder(v);

            vh.rowLayout = v.findViewById(R.id.row);
            vh.backgroundOverlay = (RelativeLayout) v.findViewById(R.id.backgroundOverlay);
            vh.photoView = (ImageView) v.findViewById(R.id.photo);
            vh.photoView.setImageDrawable(null);
            vh.nameAgeText = (TextView) v.findViewById(R.id.nameAge);
            vh.locationText = (TextView) v.findViewById(R.id.location);
            vh.lastMessageText = (TextView) v.findViewById(R.id.lastMessage);
            vh.redDot = (RelativeLayout) v.findViewById(R.id.redDot);
            vh.noPhotoHolder = (RelativeLayout) v.findViewById(R.id.noPhotoHolder);
            vh.photoLoadingHolder = (RelativeLayout) v.findViewById(R.id.photoloadingProgressBarHolder);
            vh.leftSection = v.findViewById(R.id.leftSection);
            vh.deleteCheckBox = v.findViewById(R.id.delete_checkbox);
            vh.userDetailsButton = v.findViewById(R.id.userDetailsButton);
            vh.messageLogo = (TextView) v.findViewById(R.id.messageLogo);
            vh.loadingOverlay = (RelativeLayout) v.findViewById(R.id.loadingTopOverlay);
            vh.messageLabel = (TextView) v.findViewById(R.id.messageButtonLabel);
            vh.locationButton = v.findViewById(R.id.overLocationButton);
            vh.messageLogo.setTypeface(DateeCore.fontRegular);

            vh.userDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonViewHolder holder = findViewHolder(view);
                    if(holder != null) {
                        openUserDetails(holder.adapterPosition);
                    }
                }
            });

            // Tapping the left column flips the checkbox. That change runs the checked listener
            // below, which updates selectedPositions.
            vh.leftSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonViewHolder holder = findViewHolder(view);
                    if(holder != null) {
                        holder.deleteCheckBox.setChecked(!holder.deleteCheckBox.isChecked());
                    }
                }
            });

            vh.locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonViewHolder holder = findViewHolder(view);
                    if(holder != null) {
                        handleItemAction(holder.adapterPosition);
                    }
                }
            });

            // This also fires when bindRow calls setChecked with a changed value, which keeps the
            // map in line with the row state. The delete button is recomputed from the whole map,
            // so it stays visible while any other row is still selected.
            vh.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    PersonViewHolder holder = findViewHolder(button);
                    if(holder != null) {
                        Integer pos = new Integer(holder.adapterPosition);
                        if (!isChecked) {
                            if (selectedPositions.containsKey(pos)) {
                                selectedPositions.remove(pos);
                            }
                        }
                        if (isChecked) {
                            selectedPositions.put(pos, "1");
                        }
                    }
                    if (selectedPositions.size() == 0) {
                        setDeleteButtonVisible(false);
                    } else {
                        setDeleteButtonVisible(true);
                    }
                }
            });
            // The tag lets the row click listener, findViewHolder, refreshPhotoFor,
            // refreshVisibleRows, showDeleteConfirm and onDeleteResult find the holder from a bare
            // child view.
            v.setTag(vh);

            // A tap on the row body opens messaging, except on the blocked list, where it asks to
            // unblock that person.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PersonViewHolder holder = (PersonViewHolder) view.getTag();
                    if(holder != null) {
                        if (listType != FanListType.BLOCKED) {
                            openMessaging(holder.adapterPosition);
                        } else {
                            promptUnblock(holder.adapterPosition);
                        }
                    }
                }
            });
            return vh;
        }

        /**
         * adapterPosition must be stored before refreshRow, since refreshRow and bindRow read the
         * position from the holder, not from the argument. The message button label and glyph
         * depend only on listType.
         */
        public void bindItem(PersonViewHolder holder, int position) {
            holder.I(false);

            holder.adapterPosition = position;

            if (listType == FanListType.BLOCKED) {
                holder.messageLabel.setText("unblock");
                holder.messageLogo.setTextColor(Color.parseColor("#3ea351"));
                holder.messageLogo.setText("\uf09c");
            } else {
                holder.messageLabel.setText("message");
                holder.messageLogo.setTextColor(Color.parseColor("#3e51a3"));
                holder.messageLogo.setText("\uf086");
            }

            refreshRow(holder);
        }

        /**
         * Returns quietly when the stored position is no longer inside listItems. This can happen
         * when refreshVisibleRows reaches a holder after the list has shrunk.
         */
        private void refreshRow(PersonViewHolder holder) {
            if (destroyed) return;
            if (holder == null) return;

            int position = holder.adapterPosition;

            if (position >= listItems.size()) {
                return;
            }

            String thisListing = (String) listItems.get(position);

            holder.loadingOverlay.setVisibility(View.GONE);
            bindRow(position, holder);
        }

        /**
         * Fills every widget of the row from entry line two. Missing fields fall back to empty
         * text, so a malformed record still gives a visible, blank row rather than an exception.
         */
        private void bindRow(int position, PersonViewHolder holder) {
            if (destroyed) return;

            // An entry with only one line leaves the record empty. The field split below then
            // yields fewer than 9 parts, and name, city, age and user id all stay empty.
            String thisUserRecord = "";
            String messageRecord = ((String) listItems.get(position));
            String[] messageFields = messageRecord.split("\n");
            if (messageFields.length >= 2) {
                thisUserRecord = messageFields[1];
            }

            // Make the row and background visible as soon as data is ready
            holder.rowLayout.setVisibility(View.VISIBLE);
            // Background alternates by position through rowColor. onItemCleared and onDeleteResult
            // use the same function to restore it.
            holder.backgroundOverlay.setBackgroundColor(rowColor(position));
            holder.leftSection.setVisibility((editMode) ? View.VISIBLE : View.GONE);

            // Re-syncs the checkbox with the selection map for this position, so a recycled view
            // does not carry the previous row's tick.
            Integer pos = new Integer(holder.adapterPosition);
            holder.deleteCheckBox.setChecked(selectedPositions.containsKey(pos));

            holder.userId = "";
            String listingId = "";
            String displayName = "";
            String age = "";
            long birthYearTimestamp = 0;
            String currentCity = "";
            String[] fields = thisUserRecord.split(DateeCore.fieldSeparator);
            // A record needs at least 9 fields. For example, fields[0] of user_id:123 gives id
            // 123, fields[3] is the display name, fields[4] is the birth time in seconds and
            // fields[5] is the city as HTML.
            if (fields.length >= 9) {
                listingId = fields[0].replace("user_id:", "");
                holder.userId = listingId;
                displayName = fields[3];
                currentCity = DateeCore.fromHtml(fields[5]).toString();
                try {
                    birthYearTimestamp = Long.parseLong(fields[4]);
                } catch (Exception e) {
                }
                // A timestamp that fails to parse stays 0 and produces no age. The value is in
                // seconds, so it is multiplied by 1000 for Date; 631152000 becomes 631152000000
                // ms.
                if ((Math.abs(birthYearTimestamp) > 1)) {
                    Date birthDate = new Date(birthYearTimestamp * 1000);
                    age = DateeCore.ageInYears(birthDate);
                }
            }

            // Joins whatever is present. Name Ann with age 30 gives "Ann, 30", a missing age gives
            // "Ann", and a missing name gives "30".
            String ageString = "";
            if ("".equals(age)) {
                ageString = displayName;
            } else {
                if ("".equals(displayName)) {
                    ageString = age;
                } else {
                    ageString = displayName + ", " + age;
                }
            }
            holder.nameAgeText.setText(ageString);

            // Without gold the label is a glyph plus the word location, tinted with
            // datee_gold_text. The first character gets fontRegular so that the glyph renders.
            // With gold the label is the person's city.
            String subscriptionLabel = "\uf023" + "  location";

            if (DateeCore.goldActive) {
                subscriptionLabel = currentCity;
            }

            SpannableStringBuilder labelBuilder = new SpannableStringBuilder(subscriptionLabel);

            labelBuilder.setSpan(new DateeCore.StyledTypefaceSpan("", DateeCore.fontSansSerifLight), 0, subscriptionLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //set text font

            labelBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, subscriptionLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);; //set text color

            if(!DateeCore.goldActive) {
                labelBuilder.setSpan(new DateeCore.StyledTypefaceSpan("", DateeCore.fontRegular), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);; //set icon font

                labelBuilder.setSpan(new ForegroundColorSpan(androidx.core.content.res.h_2.d(Y(), R.color.datee_gold_text, null)), 0, subscriptionLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //set text color

            }
            holder.locationText.setText(labelBuilder);
            // The overlay button only exists for non-gold users. Its click goes to
            // handleItemAction, which offers the subscription screen.
            holder.locationButton.setVisibility(DateeCore.goldActive?View.GONE:View.VISIBLE);

            String lastMessage = "";
            boolean outgoing = true;
            // pendingUploads is keyed by the numeric id. A non-numeric id is given 0 here, so it
            // skips the lookup and the row shows no last message.
            int user_id_int = DateeCore.parseIntClamped(listingId, 0, 0, Integer.MAX_VALUE);
            if (user_id_int > 0 && DateeCore.pendingUploads.containsKey(user_id_int)) {

                String photoRecord = (String) DateeCore.pendingUploads.get(user_id_int);
                // The record is colon-separated: field 0 equal to "1" marks an outgoing message,
                // and field 2 holds the text as Base64 UTF-8. Fewer than 3 fields keeps the
                // defaults, an empty message shown as outgoing.
                String[] photoFields = photoRecord.split(":");

                if (photoFields.length >= 3) {
                    outgoing = ("1".equals(photoFields[0]) ? true : false);
                    lastMessage = DateeCore.decodeBase64Utf8(photoFields[2]);
                }
            }
            // Image messages carry the #mms: prefix and are shown as a short phrase chosen by
            // direction, not as the raw payload.
            if(lastMessage.startsWith("#mms:")) {
                if(outgoing) {
                    lastMessage = "photo sent";
                } else {
                    lastMessage = "photo received";
                }
            }
            holder.lastMessageText.setText(lastMessage);
            holder.lastMessageText.setTextColor(Color.parseColor((outgoing ? "#888888" : "#0000ff")));
            // A zero height collapses the line when there is no message, so the row does not keep
            // a blank gap.
            holder.lastMessageText.getLayoutParams().height = ("".equals(lastMessage) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);

            boolean hasNewMatch = false;
            // The dot shows when the match time is positive and later than the time stored in
            // messageCacheMap. With no stored time, -1 is used, so any positive match time counts.
            // Match 1700 against viewed 1600 shows the dot; equal times hide it.
            if(DateeCore.matchedUsers.containsKey(listingId)) {
                long latestMatchTimestamp = DateeCore.parseLongClamped((String)DateeCore.matchedUsers.get(listingId),-1L,0L,Long.MAX_VALUE);
                long latestViewedmatchTime = -1;
                if(DateeCore.messageCacheMap.containsKey(listingId)) {
                    latestViewedmatchTime = DateeCore.parseLongClamped((String)DateeCore.messageCacheMap.get(listingId),-1L,0L,Long.MAX_VALUE);
                }
                if(latestMatchTimestamp > 0 && latestMatchTimestamp > latestViewedmatchTime) {
                    hasNewMatch = true;
                }
            }

            holder.redDot.setVisibility((hasNewMatch ? View.VISIBLE : View.INVISIBLE));

            long lastCheckTimestamp = 0;
            // A user whose photo is already FINISHED has the cached file reloaded on every bind,
            // because a recycled holder starts without the bitmap.
            if(photoStates.containsKey(listingId) && photoStates.get(listingId).equals(DownloadState.FINISHED)) {
                new PhotoLoadTask().execute(listingId, holder);
            }

            // Runs only the first time a user's row binds. The state moves to DOWNLOADING at once,
            // so later binds do not send the request again. A cached file marks the user FINISHED
            // straight away and shows it.
            if(!photoStates.containsKey(listingId) || photoStates.get(listingId).equals(DownloadState.INITIALIZED)) {
                photoStates.put(listingId, DownloadState.DOWNLOADING);
                //look for a newly downloaded photo to show
                File publicDir = DateeCore.getPhotoCacheDir(w());
                String fileName = DateeCore.photoFileName(listingId, w());

                File photoFile = new File(publicDir, fileName);
                if (!"".equals(fileName) && photoFile.exists()) {
                    photoStates.put(listingId, DownloadState.FINISHED);
                    // The cached file's name carries its timestamp, which goes out as
                    // lastModified. With no cached file it stays 0. The photo request is sent in
                    // both cases.
                    lastCheckTimestamp = DateeCore.parseTimestampFromName(fileName);
                    new PhotoLoadTask().execute(listingId,holder);
                }

                Intent getPhoto = new Intent("DateeHttpRequest");
                getPhoto.putExtra("requestType", "get_profile_photo");
                // paramStr is one key and value per line, joined by -:!:-. The requestId lets
                // onImageMessage accept only replies to this fragment.
                getPhoto.putExtra("paramStr", "user_id-:!:-" + listingId + "\nrequested_by-:!:-people_fragment");
                getPhoto.putExtra("requestId", requestId);
                getPhoto.putExtra("lastModified", lastCheckTimestamp);
                o1.a_2.b(w()).d(getPhoto);
            }

            // Runs after the state changes above, so a cache hit shows the photo view in the same
            // bind.
            updatePhotoVisibility(listingId, holder);
        }

        /**
         * FINISHED shows the photo and NO_PHOTO shows the placeholder. Every other state,
         * including no entry at all, shows the loading holder.
         */
        private void updatePhotoVisibility(String listingId, PersonViewHolder holder) {
            if(photoStates.containsKey(listingId) && photoStates.get(listingId).equals(DownloadState.FINISHED)) {
                holder.photoLoadingHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
                return;
            }

            if(photoStates.containsKey(listingId) && photoStates.get(listingId).equals(DownloadState.NO_PHOTO)) {
                holder.photoLoadingHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.INVISIBLE);
                return;
            }

            holder.photoLoadingHolder.setVisibility(View.VISIBLE);
            holder.noPhotoHolder.setVisibility(View.INVISIBLE);
            holder.photoView.setVisibility(View.INVISIBLE);
        }

        // view holder class
        public class PersonViewHolder extends RecyclerView.d0_2 implements SwipeViewHolder {
            /**
             * The position and user id from the last bind. Listeners read them at event time, and
             * PhotoLoadTask compares userId to drop stale results.
             */
            int adapterPosition;
            String userId;

            RelativeLayout rowLayout;
            RelativeLayout backgroundOverlay;
            ImageView photoView;
            TextView nameAgeText;
            TextView locationText;
            TextView lastMessageText;
            RelativeLayout redDot;
            RelativeLayout noPhotoHolder;
            RelativeLayout photoLoadingHolder;
            RelativeLayout leftSection;
            androidx.appcompat.widget.AppCompatCheckBox deleteCheckBox;
            Button userDetailsButton;
            TextView messageLogo;
            RelativeLayout loadingOverlay;
            TextView messageLabel;
            Button locationButton;

            public PersonViewHolder(View v) {
                super(v);
            }

            /**
             * Greys the row while it is being swiped. onItemCleared restores the striped colour
             * from the holder's stored position.
             */
            @Override
            public void onItemSelected(RecyclerView.d0_2 viewHolder) {
                backgroundOverlay.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            @Override
            public void onItemCleared(RecyclerView.d0_2 viewHolder) {
                backgroundOverlay.setBackgroundColor(rowColor(adapterPosition));
            }
        }

        @Override
        public long f(int position) {
            return 0;
        }

        @Override
        public void l(RecyclerView.d0_2 holder, int position) {
            PersonViewHolder personHolder = (PersonViewHolder) holder;

            bindItem(personHolder, position);
        }

        /**
         * Even rows are fully transparent. Odd rows are black at alpha 0x0A, about 4 percent,
         * which gives faint stripes: position 0 is clear and position 1 is shaded.
         */
        public int rowColor(int position) {
            if (position % 2 == 0) {
                return Color.parseColor("#00FFFFFF");
            } else {
                return Color.parseColor("#0A000000");
            }
        }

        /**
         * Runs showDeleteConfirm through runOnUiThread, so the alert and the highlight are applied
         * on the main thread.
         */
        @Override
        public void onSwiped(int position) {
            w().runOnUiThread(() -> showDeleteConfirm(position));
        }

        /**
         * Returns true but leaves listItems and the rows unchanged.
         */
        @Override
        public boolean onMoved(int fromPosition, int toPosition) {
            return true;
        }

        @Override
        public int e() {
            return listItems.size();
        }

        /**
         * Walks up from the clicked view through at most five ancestors and returns the first
         * tagged PersonViewHolder. It returns null when none is found within five steps or when a
         * view with no parent is reached. Row views are tagged in n, so a button nested a few
         * levels deep resolves to its row.
         */
        private PersonViewHolder findViewHolder(View view) {
            int count = 0;
            while (count < 5 && view.getParent() != null) {
                if (view.getTag() != null && (view.getTag() instanceof PersonViewHolder)) {
                    return (PersonViewHolder) view.getTag();
                }
                view = (View) view.getParent();
                count += 1;
            }
            return null;
        }

        /**
         * The bitmap is cropped square before rounding. If rounding throws, the drawable stays
         * null and the photo view is cleared instead of showing the unrounded image.
         */
        public void setPhoto(Bitmap photo, PersonViewHolder holder) {
            // Now crop the center part
            Bitmap croppedBitmap = DateeCore.cropToSquare(photo);

            androidx.core.graphics.drawable.c_2 roundedBitmap = null;
            try {
                roundedBitmap = d_2.a(Y(), croppedBitmap);
                roundedBitmap.e(true);
            } catch (Exception e) {
            }

            holder.photoView.setImageDrawable(roundedBitmap);
        }

        /**
         * While isScrolling is set, it re-posts itself every 100 ms until scrolling stops. It then
         * rebinds only the on-screen holders whose userId matches, so onImageMessage and
         * PhotoCheckTask update just the rows that show that person.
         */
        public void refreshPhotoFor(String userId) {

            if (isScrolling) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPhotoFor(userId);
                    }
                }, 100);
                return;
            }

            int firstVisibleItemPosition = layoutManager.n2();
            int lastVisibleItemPosition = layoutManager.q2();

            // Positions from n2() to q2() are mapped to child indexes by subtracting the first.
            // With n2() 10 and q2() 14, children 0 to 4 are checked.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

                int viewIndex = i - firstVisibleItemPosition;

                // Get the view at the current position
                View view = recyclerView.getChildAt(viewIndex);

                // Check if view is non-null (i.e., it's within view bounds)
                if (view != null) {

                    PersonViewHolder holder = (PersonViewHolder) view.getTag();

                    // Proceed with the photo refresh only if userId matches, ensuring holder is non-null
                    if (holder != null && userId != null && userId.equals(holder.userId)) {
                        refreshRow(holder); // Refresh the photo for the matching userId
                        holder.rowLayout.requestLayout();
                    }
                }
            }
        }

        /**
         * Marks the swiped row and records selectedPosition, then shows alert 77. B0 passes the
         * answer to onDeleteResult, which restores the colour and deletes or unblocks. The row is
         * found by child index relative to n2(), and if no child is there, no alert is shown.
         */
        private void showDeleteConfirm(int position) {
            itemTouchHelper.m(null);
            itemTouchHelper.m(recyclerView);
            int first = layoutManager.n2();
            int posToHighlight = position - first;

            View v = recyclerView.getChildAt(posToHighlight);
            if (v != null) {
                PersonViewHolder holder = ((PersonViewHolder) v.getTag());
                holder.backgroundOverlay.setBackgroundColor(Color.parseColor("#ffaaaa"));
                String alertText = "";
                // Only the wording varies by list. The confirmed action is chosen by listType
                // again in onDeleteResult.
                switch (listType) {
                    case FAVORITES:
                        alertText = "Delete this favorite?";
                        break;
                    case CONTACTS:
                        alertText = "Delete this conversation?";
                        break;
                    case MYFANS:
                        alertText = "Delete this fan?";
                        break;
                    case BLOCKED:
                        alertText = "Unblock this user?";
                        break;
                }
                selectedPosition = position;
                showAlert(77, "", alertText, true, true);
            }
        }
    }

    /**
     * Hands a reported photo file name to DateeCore.savePhotoFile in doInBackground.
     * onPhotoChecked then sets the user's state and refreshes matching rows. Params are the file
     * name, then the user id.
     */
    private class PhotoCheckTask extends AsyncTaskBase {
        boolean hasPhoto = false;

        @Override
        public Object doInBackground(Object[] params) {
            return checkPhoto((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onPhotoChecked(((String) result));
        }

        @Override
        public void onPreExecute() {}

        /**
         * Runs on the background thread. photoStates is updated in onPhotoChecked before it
         * triggers the refresh. An empty name returned by savePhotoFile means no photo.
         */
        public String checkPhoto(String... params) {
            String filename = params[0];
            String userId = params[1];

            String newFileName = DateeCore.savePhotoFile(w(), filename, userId);

            hasPhoto = !"".equals(newFileName);
            return userId;
        }

        /**
         * The state is stored even after teardown; only the row refresh is skipped when destroyed
         * is set.
         */
        public void onPhotoChecked(String userId) {
            if(hasPhoto) {
                photoStates.put(userId, DownloadState.FINISHED);
            } else {
                photoStates.put(userId, DownloadState.NO_PHOTO);
            }
            if (destroyed) return;
            adapter.refreshPhotoFor(userId);
        }
    }

    /**
     * Retries every 100 ms until the fragment view and its progressBarHolder exist, and stops
     * once the fragment is destroyed. Only a reply with this fragment's requestId replaces the
     * list, but the adapter is refreshed either way.
     */
    public void onFansLoaded(final String rId, final String paramStr) {
        // Both checks are needed: destroyed stops the 100 ms retry loop after teardown, and the
        // view check delays list changes until the layout exists.
        if (destroyed) return;

        // Check if view is safe before updating UI
        if (j0() == null || j0().findViewById(R.id.progressBarHolder) == null) {
            // Retry later
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFansLoaded(rId, paramStr);
                }
            }, 100);
            return;
        }

        w().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rId.equals(requestId)) {
                    listItems.clear();
                    String[] userRecords = paramStr.split("\n");
                    for (int q = 0; q < userRecords.length; q++) {
                        // Keeps only records with at least 6 fields separated by #,#. Each is
                        // stored as my_fan plus a newline and the decoded record, and the my_fan
                        // tag is what commitSelection checks before sending delete_fan.
                        if (userRecords[q].split("#,#").length >= 6) {

                            String userFields = DateeCore.decodeProfileRecord(userRecords[q], false);
                            String recordToSave = "my_fan" + "\n" + userFields;
                            listItems.add(recordToSave);
                        }
                    }
                }

                adapter.j();
                recyclerView.requestLayout();
                updateEmptyState();
            }
        });
    }

    /**
     * Applies the deletion to every selected position at once. Favorites and contacts clear their
     * flag in DateeCore.messageCache and push the cache. Fans send delete_fan and leave the local
     * list. Afterwards edit mode is left and the rows are rebound.
     */
    public void commitSelection() {

        if (selectedPositions.size() > 0) {
            // Records to drop are collected first and removed after the loop. Removing inside the
            // loop would shift the indexes that the remaining selected positions point at.
            ArrayList messagesToRemove = new ArrayList();
            Set entrySet = selectedPositions.keySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                int pos = (int) iterator.next();
                if (pos >= 0 && pos < listItems.size()) {
                    String thisUserRecord = ((String) listItems.get(pos));
                    String[] fields = thisUserRecord.split("\n");
                    if (listType == FanListType.FAVORITES || listType == FanListType.CONTACTS) {

                        // Line one of the entry is the cache index written by reloadItems. The
                        // range check on the next line rejects any result that is not a valid
                        // messageCache index.
                        int i = DateeCore.parseIntClamped((String)fields[0], -1, -1, DateeCore.messageCache.size());
                        if (i >= 0 && i < DateeCore.messageCache.size()) { //don't allow negative position

                            String theRecord = (String) DateeCore.messageCache.get(i);

                            // Clears bit 0 for favorites or bit 1 for contacts on a copy. When
                            // isNotHidden holds for the changed record, the original record is
                            // queued for removal from the cache; otherwise the changed record
                            // replaces it in place.
                            theRecord = DateeCore.setFlagBit(theRecord, (listType == FanListType.FAVORITES ? 0 : 1), false);

                            if(DateeCore.isNotHidden(theRecord)) {

                                messagesToRemove.add((String) DateeCore.messageCache.get(i));
                            } else {
                                DateeCore.messageCache.set(i,theRecord);
                            }
                        }
                    } else if (listType == FanListType.MYFANS) {

                        String listingId = extractUserId(thisUserRecord);

                        if (thisUserRecord.startsWith("my_fan") && listingId.length() > 0) {

                            // The entry is removed locally straight away; the delete_fan request
                            // carries the id without waiting for its reply.
                            messagesToRemove.add(((String) listItems.get(pos)));
                            Intent delete = new Intent("DateeHttpRequest");
                            delete.putExtra("requestType", "delete_fan");
                            delete.putExtra("paramStr", "user_id-:!:-" + listingId);
                            delete.putExtra("requestId", requestId);
                            o1.a_2.b(w()).d(delete);

                        }
                    }
                }
            }

            if (listType == FanListType.FAVORITES || listType == FanListType.CONTACTS) {

                // removeAll matches by string equality, so it drops every cache entry equal to a
                // queued record. The cache is then pushed with sendCachedOthers before the list is
                // rebuilt.
                DateeCore.messageCache.removeAll(messagesToRemove);
                DateeCore.sendCachedOthers(w());

            } else if (listType == FanListType.MYFANS) {
                listItems.removeAll(messagesToRemove);
            }
        }

        // Cache indexes shift after removal, so the favorites and contacts entries must be rebuilt
        // from the cache, even when nothing was selected.
        if (listType == FanListType.FAVORITES || listType == FanListType.CONTACTS) {
            reloadItems();
        }

        selectedPositions.clear();
        editMode = false;
        updateEditButton();

        adapter.j();
        recyclerView.requestLayout();
        setDeleteButtonVisible(false);
        updateEmptyState();
    }

    /**
     * Waits in 100 ms steps until the view and its progressBarHolder exist, then marks the list
     * side ready. refreshUi only runs once markContentReady has also run.
     */
    public void markListReady() {
        if (destroyed) return;

        // Check if view is safe before updating UI
        if (j0() == null || j0().findViewById(R.id.progressBarHolder) == null) {
            // Retry later
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    markListReady();
                }
            }, 100);
            return;
        }

        listReady = true;
        refreshWhenReady();
    }

    /**
     * Same retry rule as markListReady. This sets the content half of the pair that
     * refreshWhenReady checks.
     */
    public void markContentReady() {
        if (destroyed) return;
        // Check if view is safe before updating UI
        if (j0() == null || j0().findViewById(R.id.progressBarHolder) == null) {
            // Retry later
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    markContentReady();
                }
            }, 100);
            return;
        }

        contentReady = true;
        refreshWhenReady();
    }

    /**
     * Either mark call can arrive first, and the refresh runs only once both flags are true.
     */
    private void refreshWhenReady() {
        if (contentReady && listReady) {
            w().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    }

    // Keeps the host context and hides the delete button
    @Override
    public void D0(android.content.Context context) {

        // setDeleteButtonVisible returns at once while there is no fragment view, so this call
        // does nothing unless a view already exists.
        super.D0(context);
        setDeleteButtonVisible(false);
        this.appContext = context;
    }

    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
    }

    // Builds the list view and requests the entries for the current list type
    @Override
    public View K0(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        String title = "";
        // Matches the argument against FanListType.code. An unknown code leaves listType at
        // FAVORITES.
        int displayTypeCode = C().getInt("displayType");

        for (FanListType ft : FanListType.values()) {
            if (ft.code == displayTypeCode) {
                listType = ft;
            }
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.people_list_fragment, container, false);
        v.findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeCore.cropCounter;
        v.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));
        title = C().getString("fragmentTitle", "");
        ((TextView) v.findViewById(R.id.pageTitle)).setText(title);
        // Pre-increment gives each created view a new id. A counter at 41 gives requestId "42",
        // and replies to an earlier instance's requests no longer match.
        requestId = "" + (++DateeCore.requestCounter);

        String blankMessage = "";
        switch (listType) {
            case FAVORITES:
                blankMessage = "No saved favorites.";
                break;
            case CONTACTS:
                blankMessage = "No saved contacts.";
                break;
            case MYFANS:
                blankMessage = "No recent likes of your profile.";
                break;
            case BLOCKED:
                blankMessage = "Empty blocked contacts list.";
                break;
        }

        String helpText = "";
        switch (listType) {
            case CONTACTS:
                helpText = "Message anyone to add to your contacts.";
                break;
            case MYFANS:
                helpText = "You might want to update your profile photo" + "\n" + "or expand your 'About me' paragraph.";
                break;
            case BLOCKED:
                helpText = "You haven\'t blocked any of your contacts.";
                break;
        }

        ((TextView) v.findViewById(R.id.noMatchingListingsText)).setText(blankMessage);
        ((TextView) v.findViewById(R.id.explanationText)).setText(helpText);
        // Only the favorites list hides the explanation line; its helpText is also left empty.
        v.findViewById(R.id.explanationText).setVisibility((listType == FanListType.FAVORITES ? View.GONE : View.VISIBLE));

        // The three top buttons only report event codes 1, 2 and 3 through sendTopBarEvent.
        // Editing and deleting are not started from these listeners.
        v.findViewById(R.id.closeView).setOnClickListener(view -> onCloseClicked(view));
        v.findViewById(R.id.editButton).setOnClickListener(view -> onEditClicked(view));
        v.findViewById(R.id.deleteButton).setOnClickListener(view -> onDeleteClicked(view));

        ((Button) v.findViewById(R.id.closeView)).setTypeface(DateeCore.fontMaterial);
        ((Button) v.findViewById(R.id.editButton)).setTypeface(DateeCore.fontMaterialOutlined);
        ((Button) v.findViewById(R.id.deleteButton)).setTypeface(DateeCore.fontMaterial);

        if (listType == FanListType.BLOCKED) {
            v.findViewById(R.id.editButton).setVisibility(View.GONE);
        }

        adapter = new PeopleAdapter();

        recyclerView = (RecyclerView) v.findViewById(R.id.peopleGrid);
        layoutManager = new LinearLayoutManager(appContext, 1, false); // vertical
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Any scroll state other than 1 clears isScrolling, so deferred photo refreshes resume as
        // soon as the list settles.
        recyclerView.l(new RecyclerView.t_2() {
            @Override
            public void a(RecyclerView recycler, int state) {
                super.a(recycler, state);
                if (state == 1) { // dragging
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

        // The adapter is the listener, so swipes reach onSwiped and moves reach onMoved.
        SwipeCallback callback = new SwipeCallback(adapter);
        itemTouchHelper = new androidx.recyclerview.widget.g_2(callback);
        itemTouchHelper.m(recyclerView);

        // Favorites and contacts rely on the shared message cache, so these intents ask for the
        // cache and new-message counts to be brought up to date before markListReady and
        // markContentReady trigger the rebuild.
        if (listType == FanListType.FAVORITES || listType == FanListType.CONTACTS) {

            Intent readPrevious = new Intent("ReadServerOthers");
            o1.a_2.b(w()).d(readPrevious);
            Intent getNumberUnread = new Intent("DateeHttpRequest");
            getNumberUnread.putExtra("requestType", "check_new_messages");
            getNumberUnread.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(getNumberUnread);
            long now = System.currentTimeMillis() / 1000L;
            // DateeCore.lastBannerTime is shared and in seconds, which limits read_latest_messages
            // to once per 60 s. Last 1000 and now 1059 skips the request; now 1060 sends it.
            if (now - DateeCore.lastBannerTime >= 60L) {
                DateeCore.lastBannerTime = now;
                Intent getLatestUnseenMessages = new Intent("DateeHttpRequest");
                getLatestUnseenMessages.putExtra("requestType", "read_latest_messages");
                o1.a_2.b(w()).d(getLatestUnseenMessages);
            }
        }

        // Fans and blocked users come from server replies only, delivered later through
        // onFansLoaded and onBlockedListLoaded with this requestId.
        if (listType == FanListType.MYFANS) {
            Intent getFans = new Intent("DateeHttpRequest");
            getFans.putExtra("requestType", "fetch_fans_full");
            getFans.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(getFans);
        }

        if (listType == FanListType.BLOCKED) {
            Intent fetchBlocked = new Intent("DateeHttpRequest");
            fetchBlocked.putExtra("requestType", "fetch_blocked");
            fetchBlocked.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(fetchBlocked);
        }

        // Only receivedLatestMessages is listened for, and it leads to refreshVisibleRows through
        // onLatestMessages.
        IntentFilter filter = new IntentFilter();
        filter.addAction("receivedLatestMessages");

        o1.a_2.b(w()).c(messageReceiver,
                filter);
        return v;
    }

    // Marks the fragment as torn down and stops listening for broadcasts
    @Override
    public void O0() {
        // destroyed is set before anything else, so callbacks and retry loops still pending see it
        // and stop.
        destroyed = true;
        appContext = null;
        setDeleteButtonVisible(false);
        listMarker = null;
        o1.a_2.b(w()).e(messageReceiver);
        super.O0();
    }

    private void handleItemAction(int listIndex) {

        Activity act = w();
        // Check subscription level
        if (!DateeCore.goldActive) {
            // Without gold, the tap opens SubscriptionManagement asking for gold, with
            // goldPriceCode as the request code. The row action does not run.
            Intent intent = new Intent(act, SubscriptionManagement.class);
            intent.putExtra("min_level", "gold");
            intent.putExtra("description", "Unlock locations with the Gold Subscription.");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            act.startActivityForResult(intent, DateeCore.goldPriceCode);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // With gold, the location button behaves like a tap on the row.
            if (listType != FanListType.BLOCKED) {
                openMessaging(listIndex);
            } else {
                promptUnblock(listIndex);
            }
        }
    }

    private void openUserDetails(int listIndex) {

        if (listIndex < 0 || listIndex >= listItems.size()) {
            return;
        }

        // Entries without a second line cannot be shown in detail, so the tap is ignored. The
        // record is re-encoded before it goes into the intent.
        String nameToUse = "";
        String listingRecord = ((String) listItems.get(listIndex));
        String[] listingFields = listingRecord.split("\n");
        if (listingFields.length >= 2) {
            nameToUse = listingFields[1];
        } else {
            return;
        }

        // Encode the record to pass to UserDetailsInterface
        String encodedRecord = DateeCore.encodeProfileRecord(nameToUse);

        // "2" for favorites, "3" for contacts, "1" otherwise
        String type = "1";
        if(listType == FanListType.FAVORITES) {
            type = "2";
        } else if(listType == FanListType.CONTACTS) {
            type = "3";
        }
        // Launch UserDetailsInterface
        Intent intent = new Intent(w(), UserDetailsInterface.class);
        intent.putExtra("dateeRecord", encodedRecord);
        intent.putExtra("type", type);
        a2(intent);
        // Set transition animation
        w().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void promptUnblock(int listIndex) {

        // pendingPosition is stored even when the index is out of range. No alert is shown then,
        // and unblockSelected checks the range again.
        pendingPosition = listIndex;

        if (listIndex >= 0 && listIndex < listItems.size()) {
            String userName = extractName((String) listItems.get(listIndex));
            // Alert id 2 ties the answer to B0, which calls unblockSelected only when the reply's
            // button field is "0".
            showAlert(2, "", "Would you like to unblock " + userName + "?", true, true);
        }
    }

    /**
     * Sends unblock_user and asks for the person to be added back to contacts through
     * CreateNewOtherAndAddToContacts. It then removes the entry locally without waiting for a
     * reply. An entry without a readable user id is left untouched.
     */
    private void unblockSelected() {
        if (pendingPosition >= 0 && pendingPosition < listItems.size()) {
            String thisUserRecord = (String) listItems.get(pendingPosition);
            String listingId = extractUserId(thisUserRecord);
            if (listingId.length() > 0) {

                Intent unblock = new Intent("DateeHttpRequest");
                unblock.putExtra("requestType", "unblock_user");
                unblock.putExtra("paramStr", "user_id-:!:-" + listingId + "\n" + "requested_by-:!:-people_fragment");
                unblock.putExtra("requestId", requestId);
                o1.a_2.b(w()).d(unblock);

                String[] fields = thisUserRecord.split("\n");
                if (fields.length >= 2) {
                    String unblockedRecord = DateeCore.encodeProfileRecord(fields[1]);
                    Intent addUnblockedToContacts = new Intent("CreateNewOtherAndAddToContacts");
                    addUnblockedToContacts.putExtra("dateeRecord", unblockedRecord);
                    o1.a_2.b(w()).d(addUnblockedToContacts);

                }
                // Remove from list and update UI
                listItems.remove(pendingPosition);
                adapter.j();
                recyclerView.requestLayout();
                updateEmptyState();
            }
        }
    }

    /**
     * Gates run in order: a validated email first, then a GPS location, then opening messaging.
     * Each failed gate sends its own request and returns, so the user has to tap the row again
     * afterwards.
     */
    private void openMessaging(int listIndex) {

        if (!DateeCore.emailValidated) {
            Intent checkValidation = new Intent("DateeHttpRequest");
            checkValidation.putExtra("requestType", "check_email_validated");
            checkValidation.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(checkValidation);
            // Alert 49 uses a layout with embedded buttons. B0 reads their view ids from the
            // embeddedButton extra.
            showLayoutAlert(49, "", R.layout.email_validation_alert, false, false);
            return;
        }

        if (!DateeCore.hasGpsLocation()) {
            Intent getGpsLocation = new Intent("RequestGPSLocation");
            o1.a_2.b(w()).d(getGpsLocation);
            return;
        }

        if (listIndex >= 0 && listIndex < listItems.size()) {
            // Get the record string
            String thisUserRecord = (String) listItems.get(listIndex);

            // Extract user data from the record
            String[] fields = thisUserRecord.split("\n");

            // Only the profile record, re-encoded, is passed on. The cache index or tag on line
            // one stays in this fragment.
            if (fields.length >= 2) {
                // Trigger the messaging interface
                String recordToSave = DateeCore.encodeProfileRecord(fields[1]);

                Intent openMessagingInterface = new Intent("OpenMessagingInterface");
                openMessagingInterface.putExtra("dateeRecord", recordToSave);
                o1.a_2.b(w()).d(openMessagingInterface);
            }
        }
    }

    /**
     * Same 100 ms retry rule as onFansLoaded. Accepted records with at least 6 #,# fields are
     * stored as blocked_user plus a newline and the decoded record.
     */
    public void onBlockedListLoaded(final String rId, final String paramStr) {
        if (destroyed) return;
        // Check if view is safe before updating UI
        if (j0() == null || j0().findViewById(R.id.progressBarHolder) == null) {
            // Retry later
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBlockedListLoaded(rId, paramStr);
                }
            }, 100);
            return;
        }

        if (rId.equals(requestId)) {
            listItems.clear();
            String[] userRecords = paramStr.split("\n");
            for (int q = 0; q < userRecords.length; q++) {

                String userFields[] = (userRecords[q]).split("#,#");
                if (userFields.length >= 6) {
                    String contactId = userFields[0];
                    String recordToStore = DateeCore.decodeProfileRecord(userRecords[q], false);
                    String listingRecord = "blocked_user" + "\n" + recordToStore;
                    listItems.add(listingRecord);
                }
            }
        }

        adapter.j();
        recyclerView.requestLayout();
        updateEmptyState();

    }

    /**
     * Finds the first entry whose record carries userId, reads its line one as a messageCache
     * index and drops that cache record. It then pushes the cache and rebuilds the list, so cache
     * indexes in the new entries are fresh.
     */
    public void removeConversation(String userId) {
        int positionToRemove = -1;
        for (int i = 0; i < listItems.size() && positionToRemove == -1; i++) {
            String thisUserRecord = ((String) listItems.get(i));
            String thisUserId = extractUserId(thisUserRecord);
            if (thisUserId.equals(userId)) {
                positionToRemove = i;
            }
        }
        if (positionToRemove != -1) {
            int i = DateeCore.parseIntClamped(((String) listItems.get(positionToRemove)).split("\n")[0], -1, -1, DateeCore.messageCache.size());
            ArrayList messagesToRemove = new ArrayList();
            if (i >= 0 && i < DateeCore.messageCache.size()) { //don't allow negative position

                messagesToRemove.add((String) DateeCore.messageCache.get(i));
            }
            DateeCore.messageCache.removeAll(messagesToRemove);
            DateeCore.sendCachedOthers(w());
            reloadItems();
            selectedPositions.clear();
            setDeleteButtonVisible(false);
            adapter.j();
            recyclerView.requestLayout();
        }
    }

    /**
     * Rebuilds the list from messageCache, keeping records with flag bit 0 for favorites or bit 1
     * for contacts. Each entry is prefixed with its cache index; a starred record at index 4
     * becomes "4" plus a newline and the record.
     */
    private void reloadItems() {

        listItems.clear();
        for (int i = 0; i < DateeCore.messageCache.size(); i++) {

            String selectedRecord = (String) DateeCore.messageCache.get(i);
            boolean isStarred = DateeCore.hasFlag(selectedRecord, 0);
            boolean isContact = DateeCore.hasFlag(selectedRecord, 1);

            if (isStarred && listType == FanListType.FAVORITES) {
                listItems.add(i + "\n" + selectedRecord);
            }
            if (isContact && listType == FanListType.CONTACTS) {
                listItems.add(i + "\n" + selectedRecord);
            }
        }
    }

    /**
     * The fragment tag "alert:" plus the id is what B0 reads back from the standard_dialog or
     * embeddedButton extras. Any exception while showing is swallowed, so the alert just does not
     * appear.
     */
    private void showLayoutAlert(int alertId, String header, int layoutId, boolean hasCancel, boolean isYesNo) {
        CustomAlertFragment newAlert = CustomAlertFragment.newLayoutAlert(header, layoutId, hasCancel, isYesNo);
        newAlert.Y1(this, DateeCore.colorBannerCode);
        try {
            newAlert.u2(M().l(), "alert:" + alertId);
        } catch (Exception e) {
        }
    }

    /**
     * Same tagging as showLayoutAlert, for a plain text alert. Ids used here are 2 for unblock, 77
     * for swipe delete and 8 for the resend notice.
     */
    private void showAlert(int alertId, String header, String text, boolean hasCancel, boolean isYesNo) {
        CustomAlertFragment newAlert = CustomAlertFragment.newMessageAlert(header, text, hasCancel, isYesNo);
        newAlert.Y1(this, DateeCore.colorBannerCode);
        try {
            newAlert.u2(M().l(), "alert:" + alertId);
        } catch (Exception e) {
        }
    }

    // Handles the results of the alerts shown by this fragment
    @Override
    public void B0(int requestCode, int resultCode, Intent data) {
        // Only results with colorBannerCode are handled; both alert helpers set it with Y1.
        super.B0(requestCode, resultCode, data);

        if (requestCode == DateeCore.colorBannerCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // First handle standard dialog result
                    if (bundle.getString("standard_dialog") != null) {
                        // The reply is "alert:<id>-:-<button>", where button "0" means confirm.
                        // For example, "alert:2-:-0" runs unblockSelected.
                        String[] fields = bundle.getString("standard_dialog").split("-:-");
                        if (fields.length == 2) {
                            if (fields[1].equals("0")) { // confirm ok
                                if (fields[0].equals("alert:2")) { // unblock contact
                                    unblockSelected();
                                }
                            }
                        }
                        // Alert 77 is handled for any answer, because onDeleteResult must restore
                        // the highlighted row either way. Only "0" counts as confirmed.
                        if (fields[0].equals("alert:77")) { //delete contact
                            boolean confirmed = fields[1].equals("0");
                            w().runOnUiThread(() -> {
                                onDeleteResult(confirmed);
                            });
                        }
                    }

                    if (bundle.getString("embeddedButton") != null) {
                        // The reply is "alert:49:__:<view id>". The id is parsed and compared with
                        // the layout's button ids.
                        String[] fields = bundle.getString("embeddedButton").split(":__:");
                        if (fields[0].equals("alert:49")) { // email validation alert
                            int action = DateeCore.parseIntClamped(fields[1], -1, -1, Integer.MAX_VALUE);

                            if (action == R.id.btnMyProfile) {
                                // Trigger the action to open My Profile tab
                                Intent changeView = new Intent("ChangeView");
                                changeView.putExtra("viewType", "91");
                                o1.a_2.b(w()).d(changeView);
                            } else if (action == R.id.btnResend) {
                                // Resend validation email
                                long now = System.currentTimeMillis() / 1000L; // Current time in seconds

                                // Only allow resend every 3 minutes (180 seconds)
                                if (now - DateeCore.lastIpCheckTime > 180L && !DateeCore.emailValidated) {
                                    // lastIpCheckTime is shared and in seconds, which allows a
                                    // resend at most every 180 s. Last 1000 and now 1180 skips;
                                    // now 1181 sends. The confirmation alert below appears either
                                    // way.
                                    DateeCore.lastIpCheckTime = now;
                                    Intent resendValidation = new Intent("DateeHttpRequest");
                                    resendValidation.putExtra("requestType", "resend_validation_email");
                                    // This request takes a new counter value, not this fragment's
                                    // requestId.
                                    resendValidation.putExtra("requestId", "" + (++DateeCore.requestCounter));
                                    o1.a_2.b(w()).d(resendValidation);
                                }

                                // Always show confirmation message
                                showAlert(8, "", "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Datee in your Inbox in the next 5 minutes.", true, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts only to receivedLatestMessages, by calling onLatestMessages.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("receivedLatestMessages")) {
                onLatestMessages();
            }
        }
    };

    /**
     * Accepts only replies tagged with this requestId. paramStr is split on :-: and needs more
     * than two parts: part 0 is image:: plus a file name, and part 1 is user_id=<id>.
     */
    public void onImageMessage(String rId, String paramStr) {
        if (rId.equals(requestId)) {
            String[] stringParts = paramStr.split(":-:");
            if (stringParts.length > 2) {
                String filename = stringParts[0].replaceAll("image::", "");
                String[] userFields = stringParts[1].split("=");
                if (userFields.length >= 2) {

                    if (userFields[0].equals("user_id")) {
                        String userId = userFields[1];
                        if (userId.length() > 0) { //valid user id

                            // Checks run in this order. A name containing _file. goes to
                            // PhotoCheckTask to be saved; image_is_current marks the cached copy
                            // FINISHED; no_image marks NO_PHOTO. Any other name leaves the state
                            // at DOWNLOADING, so the loading holder stays.
                            if (filename.contains("_file.")) {
                                new PhotoCheckTask().execute(new String[]{filename, userId});
                            } else if (filename.contains("image_is_current")) {
                                photoStates.put(userId, DownloadState.FINISHED);
                                adapter.refreshPhotoFor(userId);
                            } else if (filename.contains("no_image")) {
                                photoStates.put(userId, DownloadState.NO_PHOTO);
                                adapter.refreshPhotoFor(userId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * While w() returns null, it tries again up to five times, 500 ms apart. After that it resets
     * the counter and drops this update.
     */
    public void onLatestMessages() {
        android.app.Activity act = w();
        if (act == null) {
            if (retryCount < 5) {
                retryCount++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLatestMessages();
                    }
                }, 500);   //delay 500 ms
            } else {
                retryCount = 0;
            }
            return;
        }


        // Post to UI thread
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshVisibleRows();
            }
        });
    }

    // Hides the progress bar and shows either the list or the empty-state message
    private void updateEmptyState() {

        // An empty list hides the grid with INVISIBLE and shows the empty-state text.
        j0().findViewById(R.id.progressBarHolder).setVisibility(View.GONE);

        if (listItems.size() == 0) {
            j0().findViewById(R.id.peopleGrid).setVisibility(View.INVISIBLE);
            j0().findViewById(R.id.noMatchingListingsHolder).setVisibility(View.VISIBLE);
        } else {
            j0().findViewById(R.id.peopleGrid).setVisibility(View.VISIBLE);
            j0().findViewById(R.id.noMatchingListingsHolder).setVisibility(View.INVISIBLE);
        }
    }

    // Helper method to extract user_id from a user record string
    private String extractUserId(String userRecord) {
        // Returns the id from line two of an entry, or an empty string when there is no line two
        // or fewer than 9 fields. Callers treat the empty string as no user. A record whose first
        // field is user_id:77 gives "77".
        String userId = "";
        String[] fields = userRecord.split("\n");
        if (fields.length >= 2) {
            String[] userFields = fields[1].split(DateeCore.fieldSeparator);
            if (userFields.length >= 9) {
                userId = userFields[0].replace("user_id:", "");
            }
        }
        return userId;
    }

    // Helper method to extract name
    private String extractName(String userRecord) {
        // Same parsing as extractUserId, using field 3, the display name. It returns an empty
        // string when the record is too short.
        String name = "";
        String[] fields = userRecord.split("\n");
        if (fields.length >= 2) {
            String[] userFields = fields[1].split(DateeCore.fieldSeparator);
            if (userFields.length >= 9) {
                name = userFields[3];
            }
        }
        return name;
    }

    // Update edit button text based on mode
    private void updateEditButton() {
        // The glyph shown depends only on editMode. Nothing happens when the view or the button is
        // missing.
        View v = j0();
        if (v != null) {
            Button editButton = (Button) v.findViewById(R.id.editButton);
            if (editButton != null) {
                editButton.setText(editMode ? "\ue950" : "\ue3c9");
            }
        }
    }

    /**
     * Favorites and contacts are rebuilt from the cache, while fans and blocked users keep the
     * list loaded from their last reply.
     */
    public void refreshUi() {

        if (listType == FanListType.FAVORITES || listType == FanListType.CONTACTS) {
            reloadItems();
        }

        adapter.j();
        recyclerView.requestLayout();
        updateEmptyState();
    }

    /**
     * Rebinds only the on-screen holders, using the same n2() to q2() child mapping as
     * refreshPhotoFor, without waiting for scrolling to stop. Rebinding also reloads cached photos
     * for users already FINISHED.
     */
    public void refreshVisibleRows() {

        if (layoutManager == null) {
            return;
        }

        int firstVisibleItemPosition = layoutManager.n2();
        int lastVisibleItemPosition = layoutManager.q2();

        // Iterate through visible rows by index
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // Adjust the index for the view array
            int viewIndex = i - firstVisibleItemPosition;

            // Get the view at the current position
            View view = recyclerView.getChildAt(viewIndex);

            // Check if the view is non-null (i.e., it's within view bounds)
            if (view != null) {
                PeopleAdapter.PersonViewHolder holder = (PeopleAdapter.PersonViewHolder) view.getTag();
                if (holder != null) {
                    // Proceed with refreshing the row data
                    adapter.refreshRow(holder);
                    holder.rowLayout.requestLayout();
                }
            }
        }
    }

    public void toggleEditMode() {
        // bindRow reads this flag to show or hide the checkbox column on every row.
        editMode = !editMode;

        // Clear existing selections when toggling edit mode
        selectedPositions.clear();

        // Force adapter to rebind all items
        adapter.j();
        recyclerView.requestLayout();

        setDeleteButtonVisible(false);

        // Update button appearance
        updateEditButton();
    }

    /**
     * The row colour is restored whatever the answer. A confirmed swipe on the blocked list
     * unblocks through pendingPosition. Any other list replaces the whole selection with just the
     * swiped row before commitSelection, so boxes ticked in edit mode are discarded.
     */
    private void onDeleteResult(boolean alertResult) {

        int first = layoutManager.n2();
        int posToHighlight = selectedPosition - first;
        View v = recyclerView.getChildAt(posToHighlight);
        if (v != null) {
            PeopleAdapter.PersonViewHolder holder = ((PeopleAdapter.PersonViewHolder) v.getTag());
            holder.backgroundOverlay.setBackgroundColor(adapter.rowColor(selectedPosition));
        }
        if (alertResult) {
            if (listType == FanListType.BLOCKED) {
                pendingPosition = selectedPosition;
                unblockSelected();
                return;
            }
            selectedPositions.clear();
            Integer position = new Integer(selectedPosition);
            selectedPositions.put(position, "1");
            commitSelection();
        }
    }

    /**
     * Like onEditClicked and onDeleteClicked, this only reports an event code through
     * sendTopBarEvent. Here the code is 1.
     */
    private void onCloseClicked(View view) {
        sendTopBarEvent(1);
    }

    private void onEditClicked(View v) {
        sendTopBarEvent(2);
    }

    private void onDeleteClicked(View view) {
        sendTopBarEvent(3);
    }

    /**
     * Puts the code into the eventType extra of a FrameTopBarButtonTapped intent and passes it to
     * o1.a_2.
     */
    private void sendTopBarEvent(int eventType) {
        Intent intent = new Intent("FrameTopBarButtonTapped")
                .putExtra("eventType", eventType);
        o1.a_2.b(w()).d(intent);
    }

    /**
     * Does nothing before the fragment view exists or when the layout has no delete button, so it
     * can be called from D0 and O0.
     */
    private void setDeleteButtonVisible(boolean isVisible) {

        View v = j0();
        if (v == null) {
            return;
        }

        Button deleteBtn = (Button) v.findViewById(R.id.deleteButton);
        if (deleteBtn != null) {
            deleteBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
