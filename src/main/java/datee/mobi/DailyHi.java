/*
 * Runs the "daily Hi" screen. It shows the last four entries of DateeUtils.dailyHiUsers as photo
 * blocks and lets the user pick an icebreaker line from a sliding overlay list. Tapping a photo
 * sends a greeting to that user and closes the screen. Photos come in two stages: a cached file is
 * shown first through PhotoLoadTask, and then a get_profile_photo request goes out by local
 * broadcast. The reply comes back through responseReceiver and handleProfileResponse, which may
 * download a newer file and reload it. Block i always maps to list entry size - i - 1, and that
 * shared list, together with the request counter and recentMessages, lives in static DateeUtils
 * fields.
 */
package datee.mobi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import unnamed.Activity2;
import unnamed.LocalBroadcaster;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.datee.core.DialogResultListener;
import unnamed.DateeUtils;

public class DailyHi extends Activity2
        implements DialogResultListener, OnClickListener {

    /**
     * Appended after "Hi! " both in the on-screen prompt and in the message sent by sendHiMessage.
     * onCreate sets it to a random line, and onQuestionSelected replaces it.
     */
    String selectedQuestion = "";
    /**
     * The four photo blocks and every four-step loop read entries size-1 down to size-4. With
     * fewer entries an index would drop below zero, so onCreate finishes first. For example, with
     * size 3, block 3 would need entry -1.
     */
    private int minUserCount = 4;  // minimum number of suggested users needed to show daily Hi
    RelativeLayout questionSelectorOverlay;
    RecyclerView questionsView;
    LinearLayoutManager layoutManager;
    QuestionAdapter adapter;

    /**
     * Starts empty so the adapter reports zero rows until onCreate fills it from the icebreaker
     * lines.
     */
    String[] questions = new String[0];
    /**
     * One id per activity instance, shared by all four photo requests sent from
     * populatePhotoBlocks.
     */
    private String requestId = "";

    Button exitButton;


    /**
     * Acts only on "DateeServiceResponse" broadcasts that carry a non-empty requestId, have type
     * get_profile_photo, and whose text contains the requested_by marker. Other screens' photo
     * replies on the same action are ignored. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("DateeServiceResponse")) {

                String requestId = intent.getStringExtra("requestId");
                String dateeResponseStr = intent.getStringExtra("dateeResponseStr");
                String dateeResponseType = intent.getStringExtra("dateeResponseType");

                if(requestId != null && requestId.length() > 0) {

                    if(dateeResponseType.equals("get_profile_photo")) {

                        // Matches the requested_by value that requestProfilePhoto writes into its
                        // paramStr, so only replies carrying that marker reach
                        // handleProfileResponse.
                        if (dateeResponseStr.contains("requested_by=daily_hi"))
                        {
                            handleProfileResponse(dateeResponseStr);
                        }

                    }

                } //// if there was a requestId
            }

        }
    };


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Hides the system UI again on every resume, not only once at creation.
        DateeUtils.hideSystemUi(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Bails out before any layout is inflated, receiver registered or request sent, so nothing
        // below runs with too few users.
        if(DateeUtils.dailyHiUsers.size() < minUserCount) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.daily_hi);

        // Gives the prompt a line to show before the user opens the selector.
        selectedQuestion = app.datee.core.DateeUtils.randomIcebreaker();

        questions = app.datee.core.DateeUtils.icebreakerLines();

        // Pre-increments the shared counter so the id differs from earlier requests. A counter at
        // 7 gives "8".
        requestId = "" + (++ DateeUtils.requestCounter);

        questionSelectorOverlay = findViewById(R.id.questionSelectorOverlay);

        exitButton = findViewById(R.id.exit);
        exitButton.setTypeface(DateeUtils.fontSolid);
        // Closes the screen without sending anything.
        exitButton.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView closeButton = findViewById(R.id.closeQuestionSelectorButtonLogo);
        closeButton.setTypeface(DateeUtils.fontSolid);
        findViewById(R.id.closeQuestionSelector).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQuestionSelector();
            }
        });


        findViewById(R.id.sayHiTextSelectorButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSayHiTextClicked();
            }
        });

        // Must run after selectedQuestion is set, because it renders that line into the prompt.
        updateSayText();

        questionsView = findViewById(R.id.questionsView);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionsView.setLayoutManager(layoutManager);

        adapter = new QuestionAdapter();
        questionsView.setAdapter(adapter);

        DividerItemDecoration itemDecoration =  new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.question_table_divider));

        questionsView.addItemDecoration(itemDecoration);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DateeServiceResponse");

        // Registered before populatePhotoBlocks, which sends the photo requests whose replies this
        // receiver handles.
        LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, intentFilter);


        populatePhotoBlocks();

        // All four selector buttons share this activity as their listener. onClick works out which
        // block was tapped by walking up the parent views.
        for(int i=0; i<4; i++) {
            RelativeLayout photoBlock = getPhotoBlock(i);

            photoBlock.findViewById(R.id.photoSelectorButton).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onDestroy() {

        // This also runs when onCreate finished early without registering. LocalBroadcaster
        // ignores a receiver it does not know.
        LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fills block i from entry size - i - 1, so the newest entry lands in block 0. With six
     * entries, blocks 0 to 3 show entries 5, 4, 3 and 2. Each entry is "userId::hexDetails", and
     * the details are hex-decoded into the name/age text.
     */
    private void populatePhotoBlocks() {

        for(int i=0; i<4; i++) {
            int idx = DateeUtils.dailyHiUsers.size() - i - 1;

            String[] userInfo = DateeUtils.dailyHiUsers.get(idx).split("::");

            String userId = userInfo[0];
            String userDetails = "";
            // The details part is optional. Without it the name/age text is set to an empty
            // string.
            if(userInfo.length >= 2) {
                userDetails = DateeUtils.hexDecode(userInfo[1]);
            }

            RelativeLayout photoBlock = getPhotoBlock(i);
            
            if(photoBlock != null) {
                TextView userDetailsText = photoBlock.findViewById(R.id.nameAge);

                if(userDetailsText != null) {
                    userDetailsText.setText(userDetails);
                }
            }
            
            // A block with an empty user id gets no photo request, so its spinner is hidden here
            // instead of by setPhotoBitmap.
            if("".equals(userId)) {
                photoBlock.findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else {
                requestProfilePhoto(userId);
            }

        }

    }



    /**
     * Maps 0 to 3 onto the four block views. Any other index returns null.
     */
    private RelativeLayout getPhotoBlock(int idx) {

        RelativeLayout block = null;

        switch(idx) {
            case 0:
                block = findViewById(R.id.photoBlock1);
                break;
            case 1:
                block = findViewById(R.id.photoBlock2);
                break;
            case 2:
                block = findViewById(R.id.photoBlock3);
                break;
            case 3:
                block = findViewById(R.id.photoBlock4);
                break;
        }

        return block;
    }



    /**
     * When a cached photo exists, it is displayed at once through PhotoLoadTask, and its
     * timestamp, parsed from the file name, is sent as lastModified. Without a cached file,
     * lastModified stays 0. The request goes out either way.
     */
    private void requestProfilePhoto(String userId) {

        long modifiedTimestamp = 0;

        File ddir = app.datee.core.DateeUtils.getPhotoCacheDir(this);

        String photoFileName = app.datee.core.DateeUtils.findLatestPhotoPath(userId, this);
        File photoFile = new File(ddir, photoFileName);

        if( !"".equals(photoFileName) && photoFile.exists() ) {

            modifiedTimestamp = app.datee.core.DateeUtils.parseTimestampFromName(photoFileName);

            new PhotoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId });
        }


        Intent intent = new Intent("DateeHttpRequest");

        intent.putExtra("requestType", "get_profile_photo");
        // One key/value pair per line, joined by "-:!:-". The requested_by pair is what lets
        // responseReceiver pick this screen's replies out of the others.
        intent.putExtra("paramStr", "user_id" + "-:!:-" + userId +  "\n" +
                                    "requested_by" + "-:!:-" + "daily_hi");
        intent.putExtra("requestId", requestId);
        intent.putExtra("lastModified", modifiedTimestamp);

        LocalBroadcaster.getInstance(this).sendBroadcast(intent);

    }




    /**
     * Scans the same four entries to find the block showing userId. If the id appears more than
     * once, the last match (highest block index) wins. Ids not among the four, or blocks that
     * resolve to null, are ignored. A null bitmap shows the no-photo logo instead of a picture.
     */
    public void setPhotoBitmap(String userId, Bitmap bitmap) {

        int photoBlockIdx = -1;

        for(int i=0; i<4; i++) {
            int idx = DateeUtils.dailyHiUsers.size() - i - 1;

            String[] userInfo = DateeUtils.dailyHiUsers.get(idx).split("::");
            String thisUserId = userInfo[0];

            if(userId.equals(thisUserId)) {
                photoBlockIdx = i;
            }
        }


        if(photoBlockIdx == -1)
            return;

        RelativeLayout photoBlock = getPhotoBlock(photoBlockIdx);

        if(photoBlock == null)
            return;

        // The spinner is hidden in both outcomes, whether a photo or the no-photo logo ends up
        // shown.
        photoBlock.findViewById(R.id.progressBar).setVisibility(View.GONE);

        ((ImageView)photoBlock.findViewById(R.id.photo)).setImageBitmap(bitmap);

        ((TextView)photoBlock.findViewById(R.id.noPhotoLogo)).setTypeface(DateeUtils.fontSolid);
        ((TextView)photoBlock.findViewById(R.id.noPhotoLogo)).setVisibility(bitmap != null ? View.GONE : View.VISIBLE);

    }



    /**
     * Expects at least three ":-:" parts. Part 0 is the file name once "image::" is removed, and
     * part 1 is "user_id=<id>". For example, "image::9_file.jpg:-:user_id=9:-:x" gives the file
     * "9_file.jpg" for user "9". A name containing "_file." is downloaded and then reloaded. A
     * name containing "image_is_current" changes nothing, leaving the cached photo already shown.
     * Any other name shows the no-photo logo.
     */
    public void handleProfileResponse(String dateeResponseStr) {

        String[] responseParts = dateeResponseStr.split(":-:");

        if(responseParts.length > 2) {

            String photoFileName = responseParts[0].replaceAll("image::", "");
            String userIdStr = responseParts[1];

            String[] userIdParts = userIdStr.split("=");

            if(userIdParts.length >= 2) {
                if(userIdParts[0].equals("user_id") && userIdParts[1].length() > 0) {

                    String userId = userIdParts[1];

                    if (photoFileName.contains("_file.")) {

                        new PhotoRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{photoFileName, userId});

                    } else if (!photoFileName.contains("image_is_current")) {
                        setPhotoBitmap(userId, null);
                    }


                }
            }

        }
    }



    /**
     * The index is the adapter position of the tapped row. The prompt is redrawn and the overlay
     * slides away.
     */
    private void onQuestionSelected(int index) {

        selectedQuestion = questions[index];

        updateSayText();
        hideQuestionSelector();

    }


    /**
     * A zero-duration animation first snaps the overlay one screen height down at low alpha. Only
     * when that ends is the overlay made visible and slid up over 250 ms. The exit button stays
     * hidden while the overlay is up.
     */
    private void showQuestionSelector() {
        exitButton.setVisibility(View.GONE);

        questionSelectorOverlay.animate().setDuration(0)
                .alpha(0.1f)
                .translationY(DateeUtils.screenHeight)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        questionSelectorOverlay.setVisibility(View.VISIBLE);
                        questionSelectorOverlay.animate().alpha(1.0f)
                                .translationY(0f)
                                .setDuration(250);

                    }
                });
    }

    private void hideQuestionSelector() {
        // Restores the exit button that showQuestionSelector hid.
        exitButton.setVisibility(View.VISIBLE);

        // Slides the overlay down over 250 ms and then removes it from layout. Alpha and
        // translation are reset with a zero-duration animation after it is gone.
        questionSelectorOverlay.animate()
                .alpha(0.5f)
                .translationY(DateeUtils.screenHeight)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        questionSelectorOverlay.setVisibility(View.GONE);
                        questionSelectorOverlay.animate().setDuration(0)
                                .alpha(1.0f)
                                .translationY(0f);
                    }
                });
    }


    /**
     * Builds "Say: Hi! <question>" followed by two spaces and one final glyph character. The light
     * font covers everything but that last character, which gets fontSolid, a 0.8 size scale and
     * its own color span. "Say:" (indices 0 to 4) is colored #888888 and the rest #555555.
     */
    private void updateSayText() {

        TextView sayText = findViewById(R.id.sayText);

        String text = "Hi! " + selectedQuestion;

        String strText = "Say: " + text + "  \uf107";

        SpannableString styledString = new SpannableString(strText);
        styledString.setSpan(new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSansSerifLight), 0, strText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledString.setSpan(new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSolid), strText.length()-1, strText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, "Say:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), "Say:".length(), strText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), strText.length()-1, strText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new RelativeSizeSpan(0.8f), strText.length()-1, strText.length(), 0);

        sayText.setText(styledString);

    }


    private void onSayHiTextClicked() {

        showQuestionSelector();
    }




    @Override
    public void onDialogResult(String msg, boolean tapped, CharSequence tickerText) {
        if( !tapped && msg.startsWith("alert:") ) {
            try {
                String[] alertMsgParts = msg.split(":");

                Integer.parseInt(alertMsgParts[1]);

            } catch(Exception e) {}
        }
    }




    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.photoSelectorButton) {

            int buttonId = -1;

            // walk up the RelativeLayout parents to find which photo block was tapped
            ViewParent vp = view.getParent();
            // Stops at the first parent whose class is not exactly RelativeLayout. A block reached
            // only through some other kind of parent leaves buttonId at -1, so nothing is sent.
            while(vp != null && vp.getClass().equals(RelativeLayout.class)) {

                int vid = ((ViewGroup)vp).getId();

                switch(vid) {
                    case R.id.photoBlock1:
                        buttonId = 0;
                        break;
                    case R.id.photoBlock2:
                        buttonId = 1;
                        break;
                    case R.id.photoBlock3:
                        buttonId = 2;
                        break;
                    case R.id.photoBlock4:
                        buttonId = 3;
                        break;
                }

                vp = vp.getParent();
            }

            if(buttonId != -1) {
                sendHiMessage(buttonId);
            }


        }

    }


    /**
     * Block buttonId maps to entry size - buttonId - 1, as in populatePhotoBlocks. It builds the
     * greeting, broadcasts a send_message request, records the message locally, stamps
     * lastIcebreakerTime, saves prefs and finishes without waiting for a reply.
     */
    private void sendHiMessage(int buttonId) {

        if(buttonId < 0 || buttonId >= DateeUtils.dailyHiUsers.size())
            return;


        int idx = DateeUtils.dailyHiUsers.size() - buttonId - 1;
        String[] userInfo = DateeUtils.dailyHiUsers.get(idx).split("::");

        String userId = userInfo[0];

        String userDetails = "";
        if(userInfo.length >= 2) {
            userDetails = DateeUtils.hexDecode(userInfo[1]);
        }

        // Only the first comma-separated field is used. Details "N,25" give "Hi N! " plus the
        // question. Empty details split into one empty field, which gives "Hi! " plus the
        // question.
        String[] userDetailsParts = userDetails.split(",");

        String userDesc = userDetailsParts[0];


        String messageText = DateeUtils.hexEncode("Hi" + ("".equals(userDesc) ? "" : " " + userDesc) + "! " + selectedQuestion );

        // Epoch seconds. The same string goes into the request and the local record, so the two
        // match.
        String timestampStr = "" + (System.currentTimeMillis() / 1000L);

        // Falls back to an empty first_name when the profile lacks one or it is blank.
        String firstName = (DateeUtils.profileFields.containsKey("first_name") && DateeUtils.profileFields.get("first_name").length() > 0)
                ? DateeUtils.profileFields.get("first_name") : "";


        String clientVersion = DateeUtils.getAppVersionName(this);

        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "send_message");
        intent.putExtra("paramStr",

                "user_id" + "-:!:-" + userId + "\n" +
                        "timestamp" + "-:!:-" + timestampStr + "\n" +
                        "message_text" + "-:!:-" + messageText + "\n" +
                        "first_name" + "-:!:-" + firstName + "\n" +
                        "device_id" + "-:!:-" + DateeUtils.deviceId + "\n" +
                        "daily_hi" + "-:!:-" + "1" + "\n" +
                        "os" + "-:!:-" + "dr" + "\n" +
                        "vr" + "-:!:-" + clientVersion

        );


        
        
        intent.putExtra("requestId", "" + (++ DateeUtils.requestCounter));
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);

        if(!"".equals(messageText)) {
            saveLatestMessage(messageText, true, timestampStr, userId);
        }


        // Stored in seconds, like the message timestamp, and persisted by the saveSharedPrefs call
        // that follows.
        DateeUtils.lastIcebreakerTime = System.currentTimeMillis() / 1000L;

        DateeUtils.saveSharedPrefs();

        finish();

    }



    /**
     * One row per questions entry. Each holder is stored as its view's tag, and the click listener
     * reads the adapter position at tap time rather than capturing it when bound.
     */
    public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cellView = getLayoutInflater().inflate(R.layout.cell_question, parent, false);

            final QuestionViewHolder holder = new QuestionViewHolder(cellView);
            cellView.setTag(holder);

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = ((QuestionViewHolder)v.getTag()).getAdapterPosition();
                    onQuestionSelected(pos);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            holder.setIsRecyclable(false);

            holder.questionText.setText(questions[position]);

        }

        @Override
        public int getItemCount() {
            return questions.length;
        }
    }

    /**
     * Caches the row's text view so binding does not look it up again.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;

        public QuestionViewHolder(View cellView) {
            super(cellView);

            questionText = cellView.findViewById(R.id.questionText);

        }

    }




    /**
     * Resolves the newest cached file for the user again on a worker thread and decodes it through
     * MediaStore. Any failure leaves bitmap null, which setPhotoBitmap shows as the no-photo logo.
     * onPostExecute runs on the main thread, and the field is cleared afterwards.
     */
    private class PhotoLoadTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
        }

        Bitmap bitmap = null;

        @Override
        public String doInBackground(String... params) {

            String userId = params[0];

            File ddir = app.datee.core.DateeUtils.getPhotoCacheDir(DailyHi.this);

            String photoFileName = app.datee.core.DateeUtils.findLatestPhotoPath(userId, DailyHi.this);
            File photoFile = new File(ddir, photoFileName);
            if ( !"".equals(photoFileName) && photoFile.exists() ) {

                Uri photoFileUri = Uri.fromFile(photoFile);

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoFileUri);
                } catch (Exception e) {
                }

            }

            return userId;
        }

        @Override
        public void onPostExecute(String userId) {
            setPhotoBitmap(userId, bitmap);
            bitmap = null;

        }
    }



    /**
     * Saves the file named in the reply on a worker thread, then starts PhotoLoadTask. That task
     * shows whatever findLatestPhotoPath returns, not the name passed in here.
     */
    private class PhotoRequestTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {

            String photoFileName = params[0];
            String userId = params[1];

            app.datee.core.DateeUtils.savePhotoFile(DailyHi.this, photoFileName, userId);

            return userId;
        }

        @Override
        public void onPostExecute(String userId) {
            new PhotoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId });
        }
    }



    /**
     * Records the greeting as the latest message for the user in "1:<timestamp>:<text>" form,
     * where "1" marks a message sent by this device. Ids that parse to 0 or less are skipped.
     */
    private void saveLatestMessage(String messageTxt, boolean fromMe, String timestampStr, String theirUserIdStr) {

        if("".equals(messageTxt) )
            return;


        int theirUserId = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, theirUserIdStr);

        if(theirUserId <= 0)
            return;

        long storedTimestamp = 0;
        if(DateeUtils.recentMessages.containsKey(theirUserId)) {

            String latestMessageStr = (String) DateeUtils.recentMessages.get(theirUserId);

            String[] latestMessageParts = latestMessageStr.split(":");

            // Stored strings with fewer than three ":" parts leave storedTimestamp at 0, so the
            // new message always replaces them.
            if(latestMessageParts.length >= 3) {
                storedTimestamp = DateeUtils.parseLongClamped(latestMessageParts[1], 0, 0, Long.MAX_VALUE);
            }

        }

        long newTimestamp = DateeUtils.parseLongClamped(timestampStr, 0, 0, Long.MAX_VALUE);
        // Equal or newer timestamps replace the stored entry. A stored time of 1800 against a new
        // time of 1700 keeps the old one.
        if(newTimestamp >= storedTimestamp) {
            DateeUtils.recentMessages.put(theirUserId, ""+(fromMe ? "1" : "0")+":"+timestampStr+":"+messageTxt );
        }


        // Sent whether or not the entry was replaced.
        Intent intent = new Intent("receivedLatestMessages");
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);

    }



    /**
     * Back key-up events are consumed here instead of being passed to the default handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


}
