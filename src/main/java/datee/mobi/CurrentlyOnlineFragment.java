/*
 * Shows up to 24 recent contacts in a two-column staggered grid, with an age line, a location
 * line, shared profile interests and a photo or a placeholder on each card. K0 builds the views,
 * registers eventReceiver and starts requestLastContacts. That call leads to loadMatches, which
 * filters and sorts rows into visibleMatches and then asks for user records and photos. Responses
 * come back through eventReceiver (parseUserInfo) and processImageResponse, and they fill
 * userDetails and photoStates, which bindMatch reads when it fills a card. requestId ties outgoing
 * requests to their responses, and pendingViews and PhotoLoadTask carry cached photo files into
 * the cards that are still showing that user.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import androidx.core.graphics.drawable.d_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.datee.core.AsyncTaskBase;
import core.BitmapLoader;
import app.datee.core.CustomAlertFragment;
import app.datee.core.DateeCore;
import app.datee.core.DownloadState;

import datee.mobi.common.SubscriptionManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class CurrentlyOnlineFragment extends Fragment {

    /**
     * The grid that shows visibleMatches with two vertical columns; bindViewHolder takes half of
     * its measured width to size each photo.
     */
    private RecyclerView matchesGrid;

    RelativeLayout progressHolder;
    AppCompatButton regionButton;

    /**
     * Set in K0 from the incremented DateeCore.requestCounter and attached to every outgoing
     * request; eventReceiver and processImageResponse drop responses whose requestId differs, so
     * another instance's replies are ignored.
     */
    private String requestId = "";
    String packageName = "";

    /**
     * 0 means landscape and 1 means portrait, the coding used both in K0 and in eventReceiver; -1
     * only until K0 reads the configuration.
     */
    private int orientation = -1;
    private boolean loadStarted = false;
    /**
     * Raw contact rows that passed filterAndSortMatches, sorted newest first and capped at 24; the
     * adapter position indexes it directly. Rows are comma-separated: field 0 is the user id, 2 a
     * timestamp, 3 a gender letter and 4 a region flag.
     */
    private ArrayList visibleMatches = new ArrayList();
    private MatchesAdapter matchesAdapter;
    /**
     * Set by O0; bindMatch returns at once when it is true, so delayed rebinds that fire
     * afterwards touch no views.
     */
    public boolean destroyed = false;
    /**
     * When true, filterAndSortMatches keeps rows whose field 4 parses to 1; when false it keeps
     * all other rows. The region button reads "Global" for true and "USA only" for false.
     */
    private boolean globalRegion = false;
    /**
     * Maps a user id to its full record string, with fields split by "#,#": 0 id, 1 a time in
     * seconds, 2 base64 city, 3 base64 HTML text, 4 and 5 coordinates, 6 base64 distance, then
     * "id-:!:-value" profile fields from index 7.
     */
    private HashMap userDetails = new HashMap();
    /**
     * Maps a user id to its DownloadState. The presence of a key makes requestProfilePhoto return
     * early, so a photo is requested at most once per user for this fragment. FINISHED means a
     * cached file is expected on disk; NO_PHOTO means the user has none.
     */
    private HashMap photoStates = new HashMap();
    /**
     * True only while the grid reports SCROLL_STATE_SETTLING; rebindMatch and rebindAll put off
     * their work while it is set.
     */
    private boolean isScrolling = false;
    private int viewCounter = 0;
    private int topBarHeight;

    private RelativeLayout topBar;

    private FragmentInteractionListener listener;

    /**
     * Registered in K0 and unregistered in O0. Orientation broadcasts are checked on the UI
     * thread; service responses are passed on only for the full_userinfo type.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("OrientationChanged")) {
                final boolean inLandscape = intent.getBooleanExtra("inLandscape", false);
                w().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing with the stored code means a repeated broadcast of the same
                        // orientation does not call onOrientationChanged again.
                        int orientationCode = inLandscape ? 0 : 1;
                        if (orientationCode != orientation) {
                            orientation = orientationCode;
                            onOrientationChanged();
                        }
                    }
                });
            }

            if (action.equals("DateeServiceResponse")) {
                String requestIdS = intent.getStringExtra("requestId");
                String dateeResponseStr = intent.getStringExtra("dateeResponseStr");
                String action_type = intent.getStringExtra("dateeResponseType");

                // The "requested_by=currently_online_fragment" marker matches the requested_by
                // value that requestUserInfo puts into its paramStr, and the id check leaves out
                // responses meant for other instances.
                if (dateeResponseStr != null && requestIdS != null) {
                    if (action_type.equals("full_userinfo")) {
                        if (dateeResponseStr.contains("requested_by=currently_online_fragment") && requestIdS.equals(requestId)) {
                            parseUserInfo(dateeResponseStr);
                        }
                    }
                }
            }
        }
    };

    // Loads a cached profile photo from disk and turns it into a rounded drawable
    private class PhotoLoadTask extends AsyncTaskBase {
        /**
         * Holds the drawable built in doInBackground until onPostExecute. bindMatch creates a new
         * task for each load, so this field is never shared between users.
         */
        androidx.core.graphics.drawable.c_2 photoDrawable = null;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(Object... params) {
            // params[0] is the user id that bindMatch passes. The id is returned even when no
            // drawable was built, so the post step can still clear the pendingViews entry.
            String userId = (String) params[0];
            File photoCacheDir = DateeCore.getPhotoCacheDir(w());
            String existentFileName = DateeCore.photoFileName(userId, w());
            File existentFile = new File(photoCacheDir, existentFileName);
            // An empty file name means no cached photo is known for the user; if this or the
            // decode fails, or any exception is caught below, photoDrawable stays null and the
            // card gets no image.
            if (!"".equals(existentFileName) && existentFile.exists()) {
                Bitmap sourceBitmap = BitmapLoader.decodeFile(existentFile.getAbsolutePath());
                if (sourceBitmap != null) {
                    Bitmap squaredBitmap = DateeCore.cropToSquare(sourceBitmap);
                    try {
                        photoDrawable = d_2.a(Y(), squaredBitmap);
                        photoDrawable.e(true);
                    } catch (Exception ex) {
                    }
                }
            }
            return userId;
        }

        @Override
        public void onPostExecute(Object param) {
            String userId = (String) param;
            onPhotoLoaded(userId);
        }

        /**
         * bindViewHolder can reassign a holder to another user while the load runs, so the
         * drawable is applied only if the holder still shows this user. Removing the entry even
         * when the holder moved on lets a later bindMatch start a fresh load for this user.
         */
        public void onPhotoLoaded(String userId) {
            if (matchesAdapter.pendingViews.containsKey(userId)) {
                MatchesAdapter.MatchViewHolder holder = (MatchesAdapter.MatchViewHolder) matchesAdapter.pendingViews.get(userId);
                if (holder != null) {
                    if (userId.equals(holder.userId)) {
                        holder.photo.setImageDrawable(photoDrawable);
                    }
                }
                photoDrawable = null;
                matchesAdapter.pendingViews.remove(userId);
            }
        }
    }

    // Saves a downloaded profile photo and records whether the user has one
    private class PhotoUpdateTask extends AsyncTaskBase {
        /**
         * Written by loadPhotoInBackground and read by onPostExecute of the same task.
         */
        private DownloadState photoState;

        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadPhotoInBackground((String[]) params);
        }

        /**
         * args[0] is the value processImageResponse takes from the response (the text before the
         * first ":-:" with "image::" removed) and args[1] the user id. An empty name from
         * savePhotoFile is recorded as NO_PHOTO, any other name as FINISHED.
         */
        public String loadPhotoInBackground(String... args) {
            String photoBase64 = args[0];
            String userId = args[1];

            String photoFileName = DateeCore.savePhotoFile(w(), photoBase64, userId);
            if (!"".equals(photoFileName)) {
                photoState = DownloadState.FINISHED;
            } else {
                photoState = DownloadState.NO_PHOTO;
            }
            return userId;
        }

        @Override
        public void onPostExecute(Object param) {
            String userId = (String) param;
            // The state is stored before rebinding so bindMatch sees it: FINISHED with an empty
            // photo view makes bindMatch start a PhotoLoadTask, and updatePhotoVisibility picks
            // which of the photo, placeholder or pulsing dot to show.
            photoStates.put(userId, photoState);
            onPhotoLoaded(userId);
        }

        public void onPhotoLoaded(String userId) {
            if (matchesAdapter != null) {
                matchesAdapter.rebindMatch(userId);
            }
        }
    }

    /**
     * Cards come from visibleMatches for layout data and from userDetails and photoStates for
     * content; bindMatch holds the logic that fills a card.
     */
    public class MatchesAdapter extends RecyclerView.g_2 {

        /**
         * Maps a user id to the holder waiting for its PhotoLoadTask. While an entry exists,
         * bindMatch starts no second load for that user, even from another holder.
         */
        private HashMap pendingViews = new HashMap();

        @Override
        public MatchViewHolder n(ViewGroup parent, int viewType) {
            // Inflates one card and caches its child views in a MatchViewHolder. The holder goes
            // into the view's tag so rebindMatch, rebindAll and refreshVisibleItems can get it
            // back from a view.
            View view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_personalized_match, parent, false);

            MatchViewHolder viewHolder = new MatchViewHolder(view);
            RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.singleMatchHolder);
            viewHolder.holder = itemLayout;
            viewHolder.nameAge = (TextView) view.findViewById(R.id.nameAge);
            viewHolder.noPhotoHolder = (RelativeLayout) view.findViewById(R.id.noPhotoHolder);
            viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.photoBlock = (RelativeLayout) view.findViewById(R.id.photoBlock);
            viewHolder.pulsingDot = (CardView) view.findViewById(R.id.pulsingDot);
            viewHolder.pulsingDotHolder = (RelativeLayout) view.findViewById(R.id.pulsingDotHolder);
            viewHolder.location = (TextView) view.findViewById(R.id.location);
            viewHolder.commonInterests = (TextView) view.findViewById(R.id.commonInterests);
            // An empty id at creation makes the first bindViewHolder see a change of user and
            // clear the photo.
            viewHolder.userId = "";
            viewHolder.photo.setImageDrawable(null);
            viewHolder.overLocationButton = (Button) view.findViewById(R.id.overLocationButton);
            viewHolder.messageLogo = (TextView) view.findViewById(R.id.messageLogo);
            viewHolder.messageLogo.setTypeface(DateeCore.fontRegular);
            viewHolder.userDetailsButton = (Button) view.findViewById(R.id.userDetailsButton);

            view.setTag(viewHolder);

            // The three listeners read viewHolder.userId when clicked, not when created, so they
            // follow whichever user bindViewHolder set last.
            viewHolder.holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder != null) {
                        openMessaging(viewHolder.userId);
                    }
                }
            });

            viewHolder.userDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder != null) {
                        openUserDetails(viewHolder.userId);
                    }
                }
            });

            viewHolder.overLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder != null) {
                        onLocationButtonClicked(viewHolder.userId);
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public long f(int position) {
            return 0;
        }

        public class MatchViewHolder extends RecyclerView.d0_2 {
            RelativeLayout holder;
            TextView nameAge;
            RelativeLayout noPhotoHolder;
            ImageView photo;
            RelativeLayout photoBlock;
            CardView pulsingDot;
            RelativeLayout pulsingDotHolder;
            TextView location;
            TextView commonInterests;
            String userId;
            Button overLocationButton;
            TextView messageLogo;
            Button userDetailsButton;

            public MatchViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public void l(RecyclerView.d0_2 holder, int position) {
            bindViewHolder((MatchViewHolder) holder, position);
        }

        /**
         * Sizes the photo, gets the user id from the row at this position and hands the rest to
         * bindMatch.
         */
        public void bindViewHolder(MatchViewHolder holder, int position) {
            // The photo edge is 80% of half the grid width: a 1080 px grid gives 540, then 432 px.
            // Before the grid is measured the width is 0, and the layout params are left as they
            // were.
            int colWidth = (int) (((int) (((float) matchesGrid.getMeasuredWidth()) / 2)) * 0.8);
            if (colWidth > 0) {
                holder.photo.getLayoutParams().width = colWidth;
                holder.photo.getLayoutParams().height = colWidth;
            }
            String matchRecord = "";
            if (position < visibleMatches.size()) {
                matchRecord = (String) visibleMatches.get(position);
            }
            String userId = "";
            // A position past the list or a row with fewer than 8 fields gives an empty id, so the
            // card is bound with no record.
            String[] tmp = matchRecord.split(",");
            if (tmp.length >= 8) {
                userId = tmp[0];
            }
            // Clearing the drawable when the user changes stops the previous user's photo from
            // showing while the new one loads; it also makes bindMatch's empty-drawable check
            // true, so a load can start.
            if (!userId.equals(holder.userId)) {
                holder.photo.setImageDrawable(null);
            }
            holder.userId = userId;
            bindMatch(holder);
        }

        @Override
        public int e() {
            return visibleMatches.size();
        }

        /**
         * While the grid is settling, this posts itself again on the main looper every 100 ms
         * until scrolling stops. It then rebinds and re-lays out only the views for positions 0 to
         * size−1 that grid.Y returns non-null and whose holder shows userId.
         */
        public void rebindMatch(String userId) {
            if (isScrolling) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rebindMatch(userId);
                    }
                }, 100);
                return;
            }
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();
            for (int i = 0; i < visibleMatches.size(); i += 1) {
                View view = grid.Y(i);
                if (view != null) {
                    MatchViewHolder viewHolder = (MatchViewHolder) view.getTag();
                    if (userId != null && userId.equals(viewHolder.userId)) {
                        bindMatch(viewHolder);
                        viewHolder.holder.requestLayout();
                    }
                }
            }
        }

        /**
         * Works like rebindMatch, including the 100 ms deferral while settling, but rebinds every
         * view that grid.Y returns for a position in visibleMatches.
         */
        public void rebindAll() {
            if (isScrolling) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rebindAll();
                    }
                }, 100);
                return;
            }
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();
            for (int i = 0; i < visibleMatches.size(); i += 1) {
                View view = grid.Y(i);
                if (view != null) {
                    MatchViewHolder viewHolder = (MatchViewHolder) view.getTag();
                    bindMatch(viewHolder);
                    viewHolder.holder.requestLayout();
                }
            }
        }

        /**
         * Fills a card from userDetails, photoStates and DateeCore.goldActive, and may start a
         * PhotoLoadTask; it returns early once the fragment is destroyed.
         */
        private void bindMatch(MatchViewHolder holder) {
            if (destroyed) {
                return;
            }
            // The pulse is attached only when the dot has no animation yet, so rebinding does not
            // restart it. It scales from 1.0 to 1.4 around its centre over 500 ms, then reverses,
            // and repeats without end.
            if (holder.pulsingDot.getAnimation() == null) {
                Animation beat = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                beat.setDuration(500);
                beat.setInterpolator(new j1.b_2());
                beat.setRepeatCount(Animation.INFINITE);
                beat.setRepeatMode(Animation.REVERSE);
                // The start time is rounded down to a whole second plus one second, so dots bound
                // within the same second pulse together: 1234567 ms gives 1234000 + 1000 =
                // 1235000.
                beat.setStartTime(1000 + ((System.currentTimeMillis() / 1000) * 1000));
                holder.pulsingDot.startAnimation(beat);
            }

            HashMap user = userDetails;

            String[] components = new String[0];
            // Without a record, components stays empty and every field below stays "", so the card
            // shows an empty age line and no ties.
            if (user.containsKey(holder.userId)) {
                components = ((String) user.get(holder.userId)).split("#,#");
            }

            String timeStampHex = "";
            String cityRaw = "";
            String issuesRaw = "";
            String location = "";
            String latH = "";
            String lonH = "";
            String distH = "";

            if (components.length >= 7) {
                timeStampHex = components[1];
                cityRaw = DateeCore.decodeBase64Utf8(components[2]).trim();
                String subcategoryTitleRaw = DateeCore.decodeBase64Utf8(components[3]);
                issuesRaw = DateeCore.fromHtml(subcategoryTitleRaw).toString();
                latH = components[4];
                lonH = components[5];
                distH = DateeCore.decodeBase64Utf8(components[6]);
            }

            // Field 1 is parsed as decimal seconds. A missing or non-numeric value leaves 0, and
            // the magnitude check then skips the age, so the line shows only the city followed by
            // ", ".
            long timeStamp = 0;
            try {
                timeStamp = Long.parseLong(timeStampHex);
            } catch (Exception ex) {}

            String formattedTime = "";
            if (Math.abs(timeStamp) > 1) {
                formattedTime = DateeCore.ageInYears(new Date(timeStamp * 1000));
            }

            // The line reads "city, age". With no city it holds the age text alone, for example
            // just the result of ageInYears.
            if (cityRaw.length() > 0) {
                location += cityRaw + ", ";
            }
            location += formattedTime;
            holder.nameAge.setText(location);

            // Gold users see the decoded field-3 text. Others see a glyph followed by "
            // location", and the overLocationButton shown below covers it to route the tap to
            // onLocationButtonClicked.
            String locationText = issuesRaw;

            if (!DateeCore.goldActive) {
                locationText = "\uf023" + "  location";
            }

            // The light font and the fixed grey cover the whole text. For non-gold users the glyph
            // alone gets fontRegular, and the whole text is recoloured with the datee_gold_text
            // colour.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(locationText);

            spannableString.setSpan(new DateeCore.StyledTypefaceSpan("", DateeCore.fontSansSerifLight), 0, locationText.length(), spannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, locationText.length(), spannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            if (!DateeCore.goldActive) {
                spannableString.setSpan(new DateeCore.StyledTypefaceSpan("", DateeCore.fontRegular), 0, 1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.res.h_2.d(Y(), R.color.datee_gold_text, null)), 0, locationText.length(), spannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.location.setText(spannableString);

            holder.overLocationButton.setVisibility(DateeCore.goldActive ? View.GONE : View.VISIBLE);

            // The ties line is shown only when buildCommonInterests finds something. The else
            // branch blanks it and sets it GONE, so a reused holder does not keep the previous
            // user's ties.
            String[] commonInterests = buildCommonInterests(holder.userId);
            if (commonInterests.length > 0) {
                // The list and ", " go to gc.b_2.e, and the result follows a bold "Ties:" label
                // rendered through DateeCore.fromHtml.
                String message = "<strong>Ties:</strong> " + gc.b_2.e(commonInterests, ", ");
                Spanned spanned = DateeCore.fromHtml(message);
                holder.commonInterests.setText(spanned);
                holder.commonInterests.setVisibility(View.VISIBLE);
            } else {
                holder.commonInterests.setText("");
                holder.commonInterests.setVisibility(View.GONE);
            }

            // A disk load starts only when the state is FINISHED, the view has no drawable yet and
            // no load is pending for this user. A second bind before the task ends finds the
            // pendingViews entry and skips it.
            if (photoStates.containsKey(holder.userId) && (photoStates.get(holder.userId) == DownloadState.FINISHED) && holder.photo.getDrawable() == null && !pendingViews.containsKey(holder.userId)) {
                pendingViews.put(holder.userId, holder);
                new PhotoLoadTask().execute(holder.userId);
            }
            updatePhotoVisibility(holder.userId, holder);
        }

        /**
         * FINISHED shows the photo, and NO_PHOTO shows the placeholder. Any other case, such as
         * DOWNLOADING or no entry at all, shows only the pulsing dot. The photo and placeholder
         * use INVISIBLE, so they keep their space, while the dot holder uses GONE.
         */
        private void updatePhotoVisibility(String userId, MatchViewHolder holder) {
            if (photoStates.containsKey(userId) && photoStates.get(userId) == DownloadState.FINISHED) {
                holder.noPhotoHolder.setVisibility(View.INVISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                holder.pulsingDotHolder.setVisibility(View.GONE);
                return;
            }
            if (photoStates.containsKey(userId) && photoStates.get(userId) == DownloadState.NO_PHOTO) {
                holder.noPhotoHolder.setVisibility(View.VISIBLE);
                holder.photo.setVisibility(View.INVISIBLE);
                holder.pulsingDotHolder.setVisibility(View.GONE);
                return;
            }
            holder.noPhotoHolder.setVisibility(View.INVISIBLE);
            holder.photo.setVisibility(View.INVISIBLE);
            holder.pulsingDotHolder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has no methods; D0 only checks that the attached context implements it.
     */
    public interface FragmentInteractionListener {
    }

    /**
     * Builds a layout alert and passes this fragment with DateeCore.colorGoldCode, the code B0
     * checks, to alert.Y1. The tag "alert:" plus code lets B0 recognise it; an exception from
     * alert.u2 is swallowed and no alert appears.
     */
    private void showAlert(int code, String message, int viewId, boolean showCloseBtn, boolean closeOnOutsideTouch) {
        CustomAlertFragment alert = CustomAlertFragment.newLayoutAlert(message, viewId, showCloseBtn, closeOnOutsideTouch);
        alert.Y1(this, DateeCore.colorGoldCode);
        try {
            alert.u2(M().l(), "alert:" + code);
        } catch (Exception ex) {
        }
    }

    /**
     * For results carrying DateeCore.colorGoldCode, the "embeddedButton" extra has the form "alert
     * tag:__:view id". Only a press on btnMyProfile in the "alert:49" alert, the email-validation
     * alert from openMessaging, does anything: it sends a ChangeView intent with viewType "91".
     */
    @Override
    public void B0(int requestCode, int resultCode, Intent data) {
        super.B0(requestCode, resultCode, data);
        if (requestCode == DateeCore.colorGoldCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String returnValue = bundle.getString("selected_value");
                    if (bundle.getString("embeddedButton") != null) {
                        String[] returnValueSplit = bundle.getString("embeddedButton").split(":__:");
                        if (returnValueSplit[0].equals("alert:49")) {
                            int elementId = DateeCore.parseIntClamped(returnValueSplit[1], -1, -1, Integer.MAX_VALUE);
                            if (elementId == R.id.btnMyProfile) {
                                Intent intent = new Intent("ChangeView");
                                intent.putExtra("viewType", "91");
                                o1.a_2.b(w()).d(intent);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Requires the context to implement FragmentInteractionListener and fails at once with a
     * RuntimeException if it does not; O0 clears the stored reference again.
     */
    @Override
    public void D0(Context context) {
        super.D0(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
    }

    /**
     * The adapter is set before any data exists; visibleMatches is empty, so the grid starts with
     * no cards and stays hidden behind the progress state set below.
     */
    @Override
    public View K0(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.currentlyonline_fragment, container, false);
        view.findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeCore.cropCounter;
        view.findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));

        Bundle fragmentParams = this.C();
        String title = fragmentParams.getString("fragmentTitle", "");

        ((TextView) view.findViewById(R.id.pageTitle)).setText(title);

        packageName = w().getPackageName();

        // Starts on the global setting only when a GPS fix exists and DateeCore.inRestrictedRegion
        // reports it inside; otherwise the list starts on the non-global setting.
        globalRegion = DateeCore.hasGpsLocation() && DateeCore.inRestrictedRegion(DateeCore.gpsLatitude, DateeCore.gpsLongitude);

        matchesGrid = (RecyclerView) view.findViewById(R.id.matchesGridView);
        matchesGrid.setHasFixedSize(false);
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter = new MatchesAdapter();
        matchesGrid.setAdapter(matchesAdapter);

        // Only SCROLL_STATE_SETTLING counts as scrolling, so dragging and idle both leave
        // isScrolling false and allow rebinds.
        matchesGrid.l(new RecyclerView.t_2() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        progressHolder = view.findViewById(R.id.progressBarHolder);
        regionButton = view.findViewById(R.id.regionSelectorButton);

        regionButton.setText(globalRegion ? "Global" : "USA only");

        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRegion();
            }
        });

        view.findViewById(R.id.closeView).setOnClickListener(this::onCloseClicked);
        ((Button) view.findViewById(R.id.closeView)).setTypeface(DateeCore.fontMaterial);

        // DateeCore.reloadProfile runs on its own thread and is not joined; the steps after it go
        // on at once.
        Thread fileLoader = new Thread(
                () -> prepareDataFiles()
        );
        fileLoader.start();

        // Each view creation takes a new id from the shared counter, so replies addressed to an
        // earlier id no longer match.
        DateeCore.requestCounter += 1;
        requestId = DateeCore.requestCounter + "";

        topBar = (RelativeLayout) view.findViewById(R.id.topBar);
        topBarHeight = DateeCore.dpToPx(18.0F);

        // Seeding the current orientation means the first OrientationChanged broadcast reporting
        // the same orientation does nothing.
        orientation = Y().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;

        // The receiver is registered before any request below is sent, so it is already listening
        // when a response to one of them is broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OrientationChanged");
        intentFilter.addAction("DateeServiceResponse");
        o1.a_2.b(w()).c(eventReceiver, intentFilter);

        Intent updateRequest = new Intent("ReadServerOthers");
        updateRequest.putExtra("periodicCheck", true);
        o1.a_2.b(w()).d(updateRequest);

        DateeCore.updateDeviceId(w());

        DateeCore.updateDeviceLocation(w());

        // Shows the progress holder and hides the grid until setupGrid picks state 2.
        setViewState(0);
        requestLastContacts();
        return view;
    }

    /**
     * Expects "image::name:-:user_id=id:-:…" with at least three parts. For example
     * "image::a_file.jpg:-:user_id=42:-:x" gives file "a_file.jpg" and user "42". A matching user
     * id is required before any state changes.
     */
    public void processImageResponse(String requestIdS, String dateeResponseStr) {
        if (requestIdS.equals(requestId)) {
            String[] tmp = dateeResponseStr.split(":-:");
            if (tmp.length > 2) {
                String fileName = tmp[0].replaceAll("image::", "");
                String[] referenceTmp = tmp[1].split("=");
                if (referenceTmp.length >= 2 && referenceTmp[0].equals("user_id") && referenceTmp[1].length() > 0) {
                    String userId = referenceTmp[1];
                    // A name containing "_file." means new photo data, which PhotoUpdateTask
                    // saves. "image_is_current" means the cached file found by requestProfilePhoto
                    // still holds, so nothing is saved or rebound. Anything else marks the user as
                    // having no photo and rebinds the card.
                    if (fileName.contains("_file.")) {
                        photoStates.put(userId, DownloadState.FINISHED);
                        new PhotoUpdateTask().execute(new String[]{fileName, userId});
                    } else if (fileName.contains("image_is_current")) {
                        photoStates.put(userId, DownloadState.FINISHED);
                    } else {
                        photoStates.put(userId, DownloadState.NO_PHOTO);
                        if (matchesAdapter != null) {
                            matchesAdapter.rebindMatch(userId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Email validation comes first: if it is missing, a check is requested and alert 49 is shown,
     * and B0 handles that alert's button. A GPS fix comes second; without one, a location request
     * is sent and nothing opens.
     */
    private void openMessaging(String recipientId) {
        if (!DateeCore.emailValidated) {
            Intent checkEmail = new Intent("DateeHttpRequest");
            checkEmail.putExtra("requestType", "check_email_validated");
            checkEmail.putExtra("requestId", requestId);
            o1.a_2.b(w()).d(checkEmail);
            showAlert(49, "", R.layout.email_validation_alert, false, false);
            return;
        }
        if (!DateeCore.hasGpsLocation()) {
            Intent requestGpsLocation = new Intent("RequestGPSLocation");
            o1.a_2.b(w()).d(requestGpsLocation);
            return;
        }

        String userId = recipientId;
        String[] components = new String[0];
        if (userDetails.containsKey(userId)) {
            components = ((String) userDetails.get(userId)).split("#,#");
        }
        // A record with fewer than 7 fields, or none at all, ends here without opening anything.
        if (components.length < 7) {
            return;
        }
        // Arrays.copyOf keeps indices 0 to 5, so the distance in field 6 and the profile fields
        // after it are left out. These six fields and "#,#" go to gc.b_2.e, as in openUserDetails.
        String smallerRecord = gc.b_2.e(Arrays.copyOf(components, 6), "#,#");

        Intent showMessagingView = new Intent("OpenMessagingInterface");
        showMessagingView.putExtra("dateeRecord", smallerRecord);
        o1.a_2.b(w()).d(showMessagingView);
    }

    /**
     * Marks the fragment destroyed, so bindMatch does nothing from then on; it also drops the
     * listener and unregisters eventReceiver, so no more responses reach parseUserInfo.
     */
    @Override
    public void O0() {
        super.O0();
        destroyed = true;
        listener = null;
        o1.a_2.b(w()).e(eventReceiver);
    }

    private void onOrientationChanged() {
    }

    /**
     * first is the lowest value in grid.u2(null), starting from count−1, and last is the highest
     * in grid.w2(null). Children are then read by offset from first: arrays {4,5} and {9,10} give
     * positions 4 to 10, which are child views 0 to 6.
     */
    public void refreshVisibleItems() {
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) matchesGrid.getLayoutManager();
        if (grid == null) {
            return;
        }
        int[] firstPositions = grid.u2(null);
        int[] lastPositions = grid.w2(null);
        int first = matchesAdapter.e() - 1;
        for (int i = 0; i < firstPositions.length; i += 1) {
            if (first > firstPositions[i]) {
                first = firstPositions[i];
            }
        }
        int last = 0;
        for (int i = 0; i < lastPositions.length; i += 1) {
            if (last < lastPositions[i]) {
                last = lastPositions[i];
            }
        }
        for (int i = first; i <= last; i += 1) {
            View view = matchesGrid.getChildAt(i - first);
            if (view != null) {
                MatchesAdapter.MatchViewHolder viewHolder = (MatchesAdapter.MatchViewHolder) view.getTag();
                if (viewHolder != null) {
                    matchesAdapter.bindMatch(viewHolder);
                    viewHolder.holder.requestLayout();
                }
            }
        }
    }

    /**
     * The view state follows the list: an empty list keeps the progress holder. The region button
     * text is refreshed here so it follows toggleRegion. The adapter and a fresh two-column layout
     * manager are set again before matchesAdapter.j() and rebindAll.
     */
    private void setupGrid() {
        setViewState(visibleMatches.size() == 0 ? 0 : 2);
        regionButton.setText(globalRegion ? "Global" : "USA only");
        matchesGrid.setAdapter(matchesAdapter);
        matchesGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        matchesAdapter.j();

        if (matchesAdapter != null) {
            matchesAdapter.rebindAll();
        }
    }

    /**
     * Without a GPS fix the setting is not flipped, and a location request is sent instead.
     * Otherwise the flip refilters the contacts already cached in DateeCore.lastPhotoName;
     * loadMatches does not fetch contacts again.
     */
    private void toggleRegion() {
        if (!DateeCore.hasGpsLocation()) {
            Intent requestGpsLocation = new Intent("RequestGPSLocation");
            o1.a_2.b(w()).d(requestGpsLocation);
            return;
        }
        globalRegion = !globalRegion;
        loadMatches();
        setupGrid();
    }

    /**
     * Sends a FrameTopBarButtonTapped intent with eventType 1 through sendTopBarEvent.
     */
    private void onCloseClicked(View view) {
        sendTopBarEvent(1);
    }

    private void sendTopBarEvent(int buttonId) {
        o1.a_2.b(w()).d(
                new Intent("FrameTopBarButtonTapped").putExtra("eventType", buttonId));
    }

    /**
     * Uses the same check of at least 7 fields and the same six-field record as openMessaging. It
     * then passes an intent for UserDetailsInterface with type "1" to a2 and applies a fade
     * transition.
     */
    private void openUserDetails(String recipientId) {
        String userId = recipientId;
        String[] components = new String[0];
        if (userDetails.containsKey(userId)) {
            components = ((String) userDetails.get(userId)).split("#,#");
        }
        if (components.length < 7) {
            return;
        }
        String smallerRecord = gc.b_2.e(Arrays.copyOf(components, 6), "#,#");

        Intent intent = new Intent(w(), UserDetailsInterface.class);
        intent.putExtra("dateeRecord", smallerRecord);
        intent.putExtra("type", "1");
        a2(intent);
        w().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void prepareDataFiles() {
        DateeCore.reloadProfile(w());
    }

    /**
     * DateeCore.lastPhotoName holds the contact rows separated by newlines; while it is empty
     * there is nothing to filter, and the grid keeps its current state. Filtering runs first
     * because both requests walk visibleMatches.
     */
    public void loadMatches() {
        if ("".equals(DateeCore.lastPhotoName)) {
            return;
        }
        filterAndSortMatches();
        requestUserInfo();
        requestAllPhotos();
    }

    // Fetches the contact list at most once every two minutes, otherwise reuses the cached one
    private void requestLastContacts() {
        // Within 120 seconds of the last fetch the cached rows are reused: a fetch at 1000 s and a
        // call at 1100 s give 100 < 120. The time is stored before sending, so a second call soon
        // after does not send again.
        long epochSeconds = System.currentTimeMillis() / 1000;
        if (epochSeconds - DateeCore.lastAdTime < 120) {
            loadMatches();
            return;
        }
        DateeCore.lastAdTime = epochSeconds;
        Intent updateRequest = new Intent("DateeHttpRequest");
        updateRequest.putExtra("requestType", "fetch_last_contacts");
        updateRequest.putExtra("paramStr", "");
        o1.a_2.b(w()).d(updateRequest);
    }

    /**
     * The target gender defaults to "w". The profile's "gender_other" value replaces it only when
     * that value is exactly "w" or "m".
     */
    private void filterAndSortMatches() {
        String targetGender = "w";
        if (DateeCore.profileValues.containsKey("gender_other") && (((String) DateeCore.profileValues.get("gender_other")).equals("w") || ((String) DateeCore.profileValues.get("gender_other")).equals("m"))) {
            targetGender = ((String) DateeCore.profileValues.get("gender_other")).toLowerCase();
        }

        visibleMatches.clear();

        // Rows with fewer than 8 fields are skipped. Field 3 is lowercased before comparing, and
        // field 4 goes through DateeCore.parseIntClamped with bounds 0 and 1.
        String[] lastContacts = DateeCore.lastPhotoName.split("\n");
        for (String contact : lastContacts) {
            String[] contactSplit = contact.split(",");
            if (contactSplit.length >= 8) {
                String contactGender = contactSplit[3].toLowerCase();
                int contactInUSA = DateeCore.parseIntClamped(contactSplit[4], 0, 0, 1);
                // The empty branch keeps the row: it passes when the flag is 1 with the global
                // setting, or anything other than 1 without it; every other row is skipped.
                if (globalRegion && contactInUSA == 1 || !globalRegion && contactInUSA != 1) {
                } else {
                    continue;
                }

                if (!contactGender.equals(targetGender)) {
                    continue;
                }

                visibleMatches.add(contact);
            }
        }

        // Newest contacts first
        Collections.sort(visibleMatches, new Comparator() {
            // Field 2 is read as a long through parseLongClamped with a lower bound of 0; rows
            // with fewer than 8 fields count as 0. Returning 1 when the first is older puts larger
            // timestamps first: 500 against 900 returns 1, so 900 comes first.
            public int comparator(String object1, String object2) {
                String[] tmp1 = object1.split(",");
                String[] tmp2 = object2.split(",");

                long timestamp1 = 0;
                if (tmp1.length >= 8) {
                    timestamp1 = DateeCore.parseLongClamped(tmp1[2], 0, 0, Long.MAX_VALUE);
                }
                long timestamp2 = 0;
                if (tmp2.length >= 8) {
                    timestamp2 = DateeCore.parseLongClamped(tmp2[2], 0, 0, Long.MAX_VALUE);
                }

                if (timestamp1 < timestamp2) {
                    return 1;
                } else if (timestamp1 > timestamp2) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                String object1 = (String) obj1;
                String object2 = (String) obj2;
                return comparator(object1, object2);
            }
        });

        // Cutting from the end after sorting keeps the 24 newest rows.
        while (visibleMatches.size() > 24) {
            visibleMatches.remove(visibleMatches.size() - 1);
        }
    }

    private void requestAllPhotos() {
        for (String contactRow : (ArrayList<String>) visibleMatches) {
            String[] components = contactRow.split(",");
            if (components.length >= 8) {
                requestProfilePhoto(components[0]);
            }
        }
    }

    /**
     * The first call for a user records DOWNLOADING, and any later call returns here. If a cached
     * file exists, the card is shown from it right away, and the timestamp parsed from its name is
     * sent as lastModified; without a file, lastModified stays 0.
     */
    private void requestProfilePhoto(String recipientUserId) {
        String userId = recipientUserId;
        if (!photoStates.containsKey(userId)) {
            photoStates.put(userId, DownloadState.DOWNLOADING);
        } else {
            return;
        }
        long lastModified = 0;
        File photoCacheDir = DateeCore.getPhotoCacheDir(w());
        String existentFileName = DateeCore.photoFileName(userId, w());
        File existentFile = new File(photoCacheDir, existentFileName);
        if (!"".equals(existentFileName) && existentFile.exists()) {
            photoStates.put(userId, DownloadState.FINISHED);
            lastModified = DateeCore.parseTimestampFromName(existentFileName);
            if (matchesAdapter != null) {
                matchesAdapter.rebindMatch(userId);
            }
        }
        Intent requestPhoto = new Intent("DateeHttpRequest");
        requestPhoto.putExtra("requestType", "get_profile_photo");
        // paramStr holds "key-:!:-value" lines; the requested_by line carries the same marker that
        // eventReceiver looks for.
        requestPhoto.putExtra("paramStr", "user_id-:!:-" + userId + "\nrequested_by-:!:-currently_online_fragment");
        requestPhoto.putExtra("requestId", requestId);
        requestPhoto.putExtra("lastModified", lastModified);

        o1.a_2.b(w()).d(requestPhoto);
    }

    /**
     * Records already in DateeCore.recentRecordCache are copied into userDetails at once, and only
     * the missing ids are requested. If none are missing, setupGrid runs now and no request is
     * sent.
     */
    private void requestUserInfo() {
        ArrayList userIds = new ArrayList();
        for (String contactRow : (ArrayList<String>) visibleMatches) {
            String[] components = contactRow.split(",");
            if (components.length < 8) {
                continue;
            }
            String userId = components[0];
            if (!DateeCore.recentRecordCache.containsKey(userId)) {
                userIds.add(userId);
            } else {
                userDetails.put(userId, (String) DateeCore.recentRecordCache.get(userId));
            }
        }
        if (userIds.size() == 0) {
            setupGrid();
            return;
        }
        // The missing ids and ":" go to gc.b_2.c, and the result is sent as the user_id value; the
        // reply reaches parseUserInfo through eventReceiver.
        String unifiedUIDS = gc.b_2.c(userIds, ":");

        Intent requestUserInfo = new Intent("DateeHttpRequest");
        requestUserInfo.putExtra("requestType", "full_userinfo");
        requestUserInfo.putExtra("paramStr", "user_id-:!:-" + unifiedUIDS + "\nrequested_by-:!:-currently_online_fragment");
        requestUserInfo.putExtra("requestId", requestId);
        o1.a_2.b(w()).d(requestUserInfo);
    }

    /**
     * Each usable line has the form "full_userinfo:id#,#…" with at least 7 fields. Removing the
     * prefix from the whole line leaves a record whose field 0 is the id. Every record also goes
     * into DateeCore.recentRecordCache, so later runs of requestUserInfo skip those ids.
     */
    private void parseUserInfo(String dateeResponseStr) {
        if ("".equals(dateeResponseStr)) {
            return;
        }
        String[] lines = dateeResponseStr.split("\n");
        for (String line : lines) {
            String[] linesSplit = line.split("#,#");
            if (linesSplit.length < 7 || !linesSplit[0].contains("full_userinfo:")) {
                continue;
            }
            String userRecord = line.replace("full_userinfo:", "");
            String userId = linesSplit[0].replace("full_userinfo:", "");
            userDetails.put(userId, userRecord);

            DateeCore.recentRecordCache.put(userId, userRecord);
        }
        // The grid is rebuilt through w().runOnUiThread, after every line has been stored.
        w().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupGrid();
            }
        });
    }

    // 0 shows the progress holder, 2 shows the grid
    private void setViewState(int viewState) {
        // INVISIBLE keeps the grid laid out, so the measured width that bindViewHolder uses for
        // photo sizes stays set. The region button can show only in state 2, and
        // updateRegionButtonVisibility narrows that further.
        if (progressHolder != null) {
            progressHolder.setVisibility(viewState == 0 ? View.VISIBLE : View.GONE);
        }
        if (matchesGrid != null) {
            matchesGrid.setVisibility(viewState == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        updateRegionButtonVisibility(viewState == 2);
    }

    /**
     * Compares the profile fields of the other user's record, from index 7 on, with the same field
     * ids in DateeCore.profileValues. A field is skipped if it is malformed, empty or marked
     * missing on either side, or if its id is not in fieldNameMap.
     */
    private String[] buildCommonInterests(String userId) {
        HashMap user = userDetails;
        String[] components = new String[0];
        if (user.containsKey(userId)) {
            components = ((String) user.get(userId)).split("#,#");
        }

        ArrayList commonInterests = new ArrayList();

        HashMap fieldNameMap = new HashMap();
        fieldNameMap.put("occ", "occupation");
        fieldNameMap.put("rel", "relationship");
        fieldNameMap.put("hkd", "has kids");
        fieldNameMap.put("wkd", "wants kids");
        fieldNameMap.put("msc", "music");
        fieldNameMap.put("srt", "sports");
        fieldNameMap.put("ins", "interests");
        fieldNameMap.put("plt", "politics");
        fieldNameMap.put("etn", "ethnicity");

        // The missing marker is compared against raw, still-encoded values on both sides.
        String missingValue = DateeCore.hexEncodeUtf8("n/a");

        for (int i = 7; i < components.length; i += 1) {
            String fieldValue = components[i];
            String[] fieldValueSplit = fieldValue.split("-:!:-");
            if (fieldValueSplit.length != 2 || fieldValueSplit[0].length() <= 0 || fieldValueSplit[1].length() <= 0 || fieldValueSplit[1].equals(missingValue)) {
                continue;
            }
            String fieldId = fieldValueSplit[0];
            String currentFieldValue = fieldValueSplit[1];

            if (!fieldNameMap.containsKey(fieldId) || !DateeCore.profileValues.containsKey(fieldId) || missingValue.equals(DateeCore.profileValues.get(fieldId))) {
                continue;
            }
            String fieldName = (String) fieldNameMap.get(fieldId);

            // For "has kids" and "wants kids" the label is added only when both sides hold exactly
            // "1".
            if (fieldId.equals("hkd") || fieldId.equals("wkd")) {
                if ("1".equals(DateeCore.profileValues.get(fieldId)) && currentFieldValue.equals(DateeCore.profileValues.get(fieldId))) {
                    commonInterests.add(fieldName);
                }
                continue;
            }
            // Relationship values must match exactly while still encoded. The decoded status is
            // then used as the tie, and any status containing "complicated" becomes "complicated
            // relationship".
            if (fieldId.equals("rel")) {
                if (currentFieldValue.equals(DateeCore.profileValues.get(fieldId))) {
                    String relationshipStatus = DateeCore.decodeBase64Utf8(currentFieldValue);
                    if (relationshipStatus.contains("complicated")) {
                        relationshipStatus = "complicated relationship";
                    }
                    commonInterests.add(relationshipStatus);
                }
                continue;
            }

            // Other fields are decoded and lowercased on both sides, and their shared words become
            // separate ties: music "rock, jazz" against "Jazz blues" gives "jazz".
            String currentInterest = DateeCore.decodeBase64Utf8(currentFieldValue).toLowerCase();
            String otherInterest = DateeCore.decodeBase64Utf8((String) DateeCore.profileValues.get(fieldId)).toLowerCase();

            ArrayList fieldCommonWords = findCommonWords(currentInterest, otherInterest);
            for (String word : (ArrayList<String>) fieldCommonWords) {
                commonInterests.add(word);
            }
        }
        return (String[]) commonInterests.toArray(new String[0]);
    }

    // Words of at least four letters that appear in both strings
    private ArrayList findCommonWords(String longerString, String shorterString) {
        // Letters are kept and everything else becomes a space. The second string's words form a
        // lookup set, and each word of the first string that is in the set and has at least 4
        // letters is added in the first string's order, once per occurrence. For example "rock and
        // jazz" against "jazz rock" gives "rock" and "jazz", while "and" is too short.
        ArrayList commonWords = new ArrayList();

        shorterString = shorterString.replaceAll("[^a-zA-Z]", " ");
        shorterString = shorterString.replaceAll("[ ]+", " ");
        String[] stringWords = longerString.replaceAll("[^a-zA-Z]", " ").replaceAll("[ ]+", " ").split(" ");
        String[] keywordsWords = shorterString.split(" ");
        HashMap keywordsMap = new HashMap();
        for (String keyword : keywordsWords) {
            keywordsMap.put(keyword, 1);
        }
        for (String word : stringWords) {
            if (keywordsMap.containsKey(word) && word.length() >= 4) {
                commonWords.add(word);
            }
        }
        return commonWords;
    }

    /**
     * Non-gold users are sent to SubscriptionManagement with min_level "gold" instead of the
     * profile. The flags let an existing instance at the top of the task be reused.
     */
    private void onLocationButtonClicked(String recipientId) {
        if (!DateeCore.goldActive) {
            Activity mainActivity = w();
            Intent displayPlansIntent = new Intent(mainActivity, SubscriptionManagement.class);
            displayPlansIntent.putExtra("min_level", "gold");
            displayPlansIntent.putExtra("description", "Unlock locations with the Gold Subscription.");
            displayPlansIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The activity starts the plans screen, so the goldPriceCode result goes to the
            // activity's handler and not to B0.
            mainActivity.startActivityForResult(displayPlansIntent, DateeCore.goldPriceCode);
            mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        openUserDetails(recipientId);
    }

    /**
     * The button shows only after loading finishes, and only if there is no GPS fix or the fix is
     * inside the region DateeCore.inRestrictedRegion checks. A fix outside that region hides it
     * even after loading.
     */
    private void updateRegionButtonVisibility(boolean loadFinished) {
        boolean loadFinishedLocal = loadFinished;
        if (DateeCore.hasGpsLocation() && !DateeCore.inRestrictedRegion(DateeCore.gpsLatitude, DateeCore.gpsLongitude)) {
            loadFinishedLocal = false;
        }
        regionButton.setVisibility(loadFinishedLocal ? View.VISIBLE : View.GONE);
    }

}
