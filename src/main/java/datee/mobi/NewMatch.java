/*
 * Shows a "new match" screen that sets the user's own photo beside the photo of the next matched
 * user taken from the shared DateeUtils.newMatches queue. loadNextMatch takes the head of that
 * queue into matchUserId and records it in reviewedNewMatches. loadMatchPhoto and requestFullUserInfo
 * then fetch that user's picture and profile, the latter as a "full_userinfo" local broadcast,
 * while serviceReceiver listens for "DateeServiceResponse". advanceToNextMatch repeats the cycle
 * for the second photo slot only. closeMatch clears DateeUtils.locationPending (the guard FrontPage opens it under) and finishes, and
 * it runs when the queue is empty, the id is blank or the user presses back.
 */
package datee.mobi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.a;

import java.util.ArrayList;

import unnamed.StringUtils;
import app.datee.core.SettingsStore;
import unnamed.DateeUtils;
import app.datee.core.KeyboardResizer;
import unnamed.LayoutListener;
import unnamed.DateeBroadcastReceiver;
import app.datee.core.DialogResultListener;
import unnamed.NewMatchClickListener;
import unnamed.AnimatorEndListener;
import unnamed.Activity2;
import unnamed.PhotoLoadCallback;
import unnamed.DrawableRequestBuilder;
import unnamed.LocalBroadcaster;
import unnamed.InputTextWatcher;

public class NewMatch extends Activity2 implements DialogResultListener, View.OnClickListener {
    public static final int mode = 0;

    /**
     * Becomes true in onDestroy before the receiver is unregistered.
     */
    public boolean destroyed = false;
    public EditText inputBox;
    public ScrollView scrollView;
    public Button sendButton, cancelButton, emojiButton1, emojiButton2, emojiButton3, skipAllButton;
    public RelativeLayout messageBar;
    public String firstName = ""; // the match's first name, set from the full_userinfo reply
    public CardView sendButtonUnderlay;
    public TextView noPhotoLogo1, noPhotoLogo2;
    public AppCompatImageView photoView1, photoView2;
    public RelativeLayout photoProgressHolder1, photoProgressHolder2;
    /**
     * Guards animateMatchText so the scale animation starts once. advanceToNextMatch resets it to
     * replay the animation for each new match.
     */
    public boolean animating = false;
    /**
     * Set by loadNextMatch and used to build both the match photo URL and the profile request.
     */
    public String matchUserId = "";

    public String unusedText = "";
    public boolean unusedFlag = false;

    public final DateeBroadcastReceiver serviceReceiver = new DateeBroadcastReceiver(17, this);

    /**
     * Every call takes a fresh request id from the shared counter. The parameters are
     * newline-separated key/value pairs joined by the "-:!:-" delimiter, not '&' pairs.
     */
    public final void requestFullUserInfo() {
        Intent requestIntent = new Intent("DateeHttpRequest");
        requestIntent.putExtra("requestType", "full_userinfo");
        requestIntent.putExtra("paramStr", "user_id-:!:-"+matchUserId+"\nrequested_by-:!:-new_match");
        requestIntent.putExtra("requestId", ""+(++DateeUtils.requestCounter));

        LocalBroadcaster.getInstance(this).sendBroadcast(requestIntent);
    }

    /**
     * photoNum 0 loads the signed-in user into slot 1, and any other value loads matchUserId into
     * slot 2. PhotoLoadCallback receives that slot's progress holder and no-photo logo.
     */
    public final void loadMatchPhoto(int photoNum) {
        String photoUrl = app.datee.core.DateeUtils.buildImageUrl((photoNum == 0) ? "user_id-:!:-" + DateeUtils.userId + ":" : "user_id-:!:-" + matchUserId + ":");

        // load images into imageview editors
        AppCompatImageView photoEditor = (photoNum == 0) ? photoView1 : photoView2;
        TextView noPhotoLogo = (photoNum == 0) ? noPhotoLogo1 : noPhotoLogo2;
        RelativeLayout progressHolder = (photoNum == 0) ? photoProgressHolder1 : photoProgressHolder2;

        ((DrawableRequestBuilder) a.b(this).b(this).j(photoUrl).e()).addListener(new PhotoLoadCallback(progressHolder, noPhotoLogo, 3)).into(photoEditor);
    }

    public final void updateSendButtonColor() {
        // color the send button by whether text has been entered into input box
        String text = inputBox.getText().toString().trim();
        // The text is trimmed, so input made only of whitespace counts as empty and keeps the
        // button grey (#888888) instead of the accent color.
        boolean empty = text.isEmpty();

        sendButtonUnderlay.setCardBackgroundColor(!empty ? DateeUtils.getPrimaryColor(this) : Color.parseColor("#888888"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_match);
        KeyboardResizer.attach(this);
        // loadNextMatch runs first so that matchUserId is set before the photo loads and the info
        // request at the end of onCreate.
        loadNextMatch();

        // The cutout heights read below depend on this update.
        DateeUtils.updateCutoutHeights(this);

        scrollView = (ScrollView) findViewById(R.id.newMatchScrollview);
        messageBar = (RelativeLayout) findViewById(R.id.messageBar);

        // fix scaling based on notch size
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        sendButton = (Button) findViewById(R.id.sendMessageButton);
        cancelButton = (Button) findViewById(R.id.cancelText);
        sendButtonUnderlay = (CardView) findViewById(R.id.sendMessageButtonUnderlay);

        sendButton.setTypeface(DateeUtils.fontSansSerifMedium);
        cancelButton.setTypeface(DateeUtils.fontSansSerifMedium);
        sendButton.setOnClickListener(new NewMatchClickListener(this, 0));
        cancelButton.setOnClickListener(new NewMatchClickListener(this, 1));

        emojiButton1 = (Button) findViewById(R.id.emojiButton1);
        emojiButton2 = (Button) findViewById(R.id.emojiButton2);
        emojiButton3 = (Button) findViewById(R.id.emojiButton3);
        emojiButton1.setOnClickListener(new NewMatchClickListener(this, 2));
        emojiButton2.setOnClickListener(new NewMatchClickListener(this, 3));
        emojiButton3.setOnClickListener(new NewMatchClickListener(this, 4));

        skipAllButton = (Button) findViewById(R.id.skipAllNewMatchesButton);
        skipAllButton.setOnClickListener(new NewMatchClickListener(this, 5));

        findViewById(R.id.matchProfileButton).setOnClickListener(new NewMatchClickListener(this, 6));

        noPhotoLogo1 = (TextView) findViewById(R.id.noPhotoLogo1);
        noPhotoLogo2 = (TextView) findViewById(R.id.noPhotoLogo2);
        noPhotoLogo1.setTypeface(DateeUtils.fontFiveSolid);
        noPhotoLogo2.setTypeface(DateeUtils.fontFiveSolid);
        noPhotoLogo1.setVisibility(View.GONE);
        noPhotoLogo2.setVisibility(View.GONE);

        photoView1 = (AppCompatImageView) findViewById(R.id.photoView1);
        photoView2 = (AppCompatImageView) findViewById(R.id.photoView2);
        photoProgressHolder1 = (RelativeLayout) findViewById(R.id.photoProgressHolder1);
        photoProgressHolder2 = (RelativeLayout) findViewById(R.id.photoProgressHolder2);

        inputBox = (EditText) findViewById(R.id.inputBox);
        inputBox.addTextChangedListener(new InputTextWatcher(this, 4));

        DateeUtils.requestCounter++;

        ((Button) findViewById(R.id.closeNewMatchView)).setTypeface(DateeUtils.fontMaterialIcons);
        findViewById(R.id.closeNewMatchView).setOnClickListener(new NewMatchClickListener(this , 7));

        ((Button) findViewById(R.id.advanceToNextMatch)).setTypeface(DateeUtils.fontMaterialIcons);
        findViewById(R.id.advanceToNextMatch).setOnClickListener(new NewMatchClickListener(this, 8));
        // After loadNextMatch has removed the current match, the next arrow shows only if more
        // matches remain in the queue.
        findViewById(R.id.advanceToNextMatch).setVisibility(DateeUtils.newMatches.isEmpty() ? View.GONE : View.VISIBLE);

        findViewById(R.id.photoCardView1).setBackgroundResource(R.drawable.round_border_79);
        findViewById(R.id.photoCardView2).setBackgroundResource(R.drawable.round_border_79);

        // The keyboard stays hidden when the screen opens, even though an input box is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Shows the formatted first_name, or an empty string when the key is missing or the value
        // is blank.
        String firstName1 = DateeUtils.profileFields.containsKey("first_name") && ((String) DateeUtils.profileFields.get("first_name")).length() > 0 ?
                StringUtils.extractName(DateeUtils.hexDecode((String) DateeUtils.profileFields.get("first_name"))) : "";
        ((TextView) findViewById(R.id.name1)).setText(firstName1);

        RelativeLayout cutoutBlock = (RelativeLayout) findViewById(R.id.newMatchHolder);
        cutoutBlock.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, cutoutBlock, 2));
        
        // register receiver to handle response from Datee service
    	IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("DateeServiceResponse");
		// The receiver is registered before requestFullUserInfo runs at the end of onCreate.
		LocalBroadcaster.getInstance(this).registerReceiver(serviceReceiver, intentfilter);

        // load 2 photos into photo views
        loadMatchPhoto(0);
        loadMatchPhoto(1);
        requestFullUserInfo();
        updateSkipAllButton(true);
    }

    @Override
    public final void onDestroy() {
        // The flag is set before unregistering, so any code that checks it after teardown sees the
        // screen as gone.
        destroyed = true;
        LocalBroadcaster.getInstance(this).unregisterReceiver(serviceReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back always closes the match screen and never falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closeMatch();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The count is of matches still queued after the current one. With 3 left the text reads "skip
     * all 3 new matches", and with 1 it reads "skip all new matches". With 0 the button is hidden
     * whatever the argument.
     */
    public final void updateSkipAllButton(boolean hasPendingText) {
        int numMatches = DateeUtils.newMatches.size();
        hasPendingText = numMatches == 0 ? false : hasPendingText;
        skipAllButton.setText(numMatches > 1 ? "skip all " + numMatches + " new matches" : "skip all new matches");
        skipAllButton.setVisibility(hasPendingText ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        DateeUtils.updateCutoutHeights(this);
        // This runs on every resume, but the animating flag limits it to one run until
        // advanceToNextMatch resets it.
        animateMatchText();
    }

    @Override
    public void onClick(View clickedView) {}

    // enlarge the match text once
    public final void animateMatchText() {
        if(animating) return;

        animating = true;
        final TextView cameraLogo = (TextView) findViewById(R.id.matchText);
        // The text scales to 2x over 300 ms, and AnimatorEndListener receives the view for the end
        // of the animation.
        cameraLogo.animate().scaleX(2.0f).scaleY(2.0f).setDuration(300).setListener(new AnimatorEndListener(12, cameraLogo));
    }

    public final void advanceToNextMatch() {
        ArrayList matches = DateeUtils.newMatches;

        // The queue is checked before loadNextMatch so that an empty queue closes the screen here
        // instead of inside loadNextMatch.
        if(matches.size() > 0) {
            // trigger animation and load next profile.
            loadNextMatch();
            // Only slot 2 is cleared and shows a spinner, because the user's own photo in slot 1
            // does not change.
            photoView2.setImageBitmap(null);
            photoProgressHolder2.setVisibility(View.VISIBLE);
            noPhotoLogo2.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.name2)).setText("...");
            loadMatchPhoto(1);
            requestFullUserInfo();
            updateSkipAllButton(true);

            DateeUtils.hideKeyboard(this);
            // Visibility is recomputed from the queue after this match was consumed, so the arrow
            // hides on the last match.
            findViewById(R.id.advanceToNextMatch).setVisibility(matches.isEmpty() ? View.GONE : View.VISIBLE);
            // Clearing the flag lets animateMatchText run again for the new match.
            animating = false;
            animateMatchText();
        }
        else closeMatch();
    }

    public final void closeMatch() {
        // The shared flag is cleared before finishing so the rest of the app sees that no match
        // screen is showing.
        DateeUtils.locationPending = false;
        this.finish();
    }

    public final void loadNextMatch() {
        ArrayList matches = DateeUtils.newMatches;
        if(matches.size() == 0) { closeMatch(); return; }

        // The head entry is trimmed and passed through StringUtils.cut with ":", then split on
        // '_'. The first piece is taken as the match user id.
        String[] tokens = StringUtils.cut(((String) matches.get(0)).trim(), ":").split("_");
        matchUserId = tokens[0];

        // An empty id closes the screen without removing the entry, so it stays at the head of the
        // queue.
        if(matchUserId.equals("")) closeMatch();
        else {
            // consume the match id
            DateeUtils.reviewedNewMatches.add((String) matches.get(0));
            // The entry is recorded in reviewedNewMatches before it is removed from newMatches, so it is
            // never in neither list.
            matches.remove(0);
            SettingsStore.saveReviewedMatches();
        }
    }

    @Override
    public final void onDialogResult(String id, boolean skipAd, CharSequence text) {
        if(!skipAd && id.startsWith("alert:")) {
            try {
                String[] tokens = id.split(":");
                Integer.parseInt(tokens[1]);
            }
            catch(Exception e) { }
        }
    }
}
