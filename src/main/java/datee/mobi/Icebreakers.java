/*
 * Lets the user pick one of the stored icebreaker profiles and send it either a typed message or a
 * prompt prefixed with "Hi!". onCreate leaves at once when DateeUtils.icebreakerList holds fewer
 * records than DateeUtils.maxPhotos. Otherwise it builds the say line, wires the buttons and the
 * two lists to numbered IcebreakerClickListener and IcebreakerAdapter instances, and registers
 * responseReceiver for "DateeServiceResponse" broadcasts, which onDestroy unregisters.
 * selectedProfileIndex starts at -1 and gates both sending and the button colours. Both
 * sendMessage and updateSendButtons re-read the profile list from DateeUtils on every call.
 */
package datee.mobi;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import unnamed.Activity2;
import app.datee.core.DialogResultListener;
import unnamed.BaseDialogFragment;
import unnamed.DateeUtils;
import unnamed.FragmentManagerCompat;
import unnamed.TransactionHelper;
import unnamed.HeightPickerDialog;
import unnamed.HideSelectorListener;
import unnamed.IcebreakerAdapter;
import unnamed.IcebreakerClickListener;
import unnamed.IntentFactory;
import unnamed.InputTextWatcher;
import unnamed.LayoutListener;
import unnamed.LocalBroadcaster;
import unnamed.Logger;
import unnamed.DateeBroadcastReceiver;
import app.datee.core.KeyboardResizer;

public class Icebreakers extends Activity2 implements DialogResultListener, View.OnClickListener {
    public static final int INITIAL_INDEX = 0;
    /**
     * Receiver built with the argument 3; it is registered in onCreate for "DateeServiceResponse"
     * broadcasts and unregistered in onDestroy.
     */
    public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(3, null);

    public NestedScrollView mainScrollView;
    public RelativeLayout messageBar;
    public RelativeLayout questionSelectorOverlay;

    public boolean selectorOpen = false;

    public RecyclerView questionsList;
    public RecyclerView profilesList;

    public WeakReference activityRef = null;

    /**
     * Prompt drawn at random in onCreate; updateSayText shows it after "Hi! ".
     */
    public String currentSuggestion = "";
    /**
     * Every line of DateeUtils.icebreakerPrompts; it starts as an empty array so it is never null
     * before onCreate runs.
     */
    public String[] suggestions = {};

    public EditText inputBox;

    public Button sendMessageButton;
    public Button cancelButton;
    public CardView sendMessageUnderlay;

    public Button sendSuggestionButton;
    public CardView sendSuggestionUnderlay;

    /**
     * -1 means no profile is chosen; sendMessage and updateSendButtons accept any value from 0 up
     * to one less than the entry count.
     */
    public int selectedProfileIndex = -1;

    /**
     * Splits the trimmed DateeUtils.icebreakerList on DateeUtils.recordSeparator, which
     * String.split treats as a regular expression. Each call reads the current string, so a
     * changed list is seen on the next call. An empty list gives one empty entry, not zero.
     */
    public static String[] getProfileEntries() {
        return DateeUtils.icebreakerList.trim().split(DateeUtils.recordSeparator);
    }

    /**
     * Resolves the selected profile's id and passes it with the text to DateeUtils.sendMessage.
     * The index counts from the end, so with three entries index 0 picks entry 2 and index 2 picks
     * entry 0. The id is the text before the first colon once one leading colon is stripped, so
     * ":abc:xyz" gives "abc".
     */
    public final void sendMessage(String messageString) {
        if (selectedProfileIndex >= 0 && selectedProfileIndex < getProfileEntries().length) {
            int invert = selectedProfileIndex;
            String[] rawEntries = getProfileEntries();
            int entryCount = rawEntries.length;
            String profileId;
            // The selected index counts from the end of the list.
            if (invert >= 0 && invert < entryCount) {
                profileId = rawEntries[entryCount - invert - 1]
                        .replaceAll("^:", "").split(":")[0];
            } else {
                // Reached when the entry count has shrunk since the outer test read the
                // list.
                profileId = "";
            }
            // An empty id clears the stored list, saves the preferences and closes the screen
            // instead of sending.
            if (profileId.isEmpty()) {
                DateeUtils.icebreakerList = "";
                DateeUtils.saveSharedPrefs();
                finish();
                return;
            }
            DateeUtils.sendMessage(profileId, messageString);
        } else {
            // With no selection nothing is sent and the user gets a message dialog.
            showAlert("Please select a profile first.");
        }
    }


    /**
     * Rebuilds the sayText label as "Say: Hi! <suggestion>" followed by two spaces and one
     * icon-font character, styling it by character offsets.
     */
    public final void updateSayText() {

        TextView sayText = findViewById(R.id.sayText);

        String sayHiString = "Say: ";
        String messageString = "Hi! " + currentSuggestion;
        String sayString = IntentFactory.concat(sayHiString, messageString, "  \uf107");

        SpannableString spannableString = new SpannableString(sayString);

        // m1 is always 4, the index of the space after "Say:". m3 is the index of the last
        // character and m2 the string length. The light font covers everything but the last
        // character, and "Say:" is #aaaaaa. From the space onward the text is #555555, and the
        // last character also gets the solid font, a #888888 span and 0.8 relative size.
        int m1 = sayHiString.length() - 1;
        int m3 = sayString.length() - 1;
        int m2 = sayString.length();

        spannableString.setSpan(new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSansSerifLight), 0, m3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSolid), m3, m2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, m1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), m1, m2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), m3, m2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), m3, m2, 0);

        sayText.setText(spannableString);
    }

    @Override
    public final void onDialogResult(String action, boolean withError, CharSequence logList) {
        if (!withError && action.startsWith("alert:")) {
            try {
                Integer.parseInt(action.split(":")[1]);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_hi);
        KeyboardResizer.attach(this);

        // An empty list still counts as one record here, so it passes whenever maxPhotos is 1 or
        // less.
        if (DateeUtils.icebreakerList.trim().split(DateeUtils.recordSeparator).length < DateeUtils.maxPhotos) {
            finish();
            return;
        }

        DateeUtils.hideSystemUi(this);

        View topCutoutBlock = findViewById(R.id.topCutoutBlock);
        // Spacer heights are set in pixels straight from DateeUtils.unreadCount and
        // DateeUtils.visibleCount.
        topCutoutBlock.getLayoutParams().height = DateeUtils.unreadCount;

        findViewById(R.id.questionSelectorTopShift).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;

        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        String[] selectedIcebreakers = DateeUtils.icebreakerPrompts.split("\n");
        // Math.random() is in [0,1), so the floored product stays below the line count; with 5
        // lines a draw of 0.99 gives index 4. Splitting always yields at least one line, so the
        // array is never empty.
        currentSuggestion = selectedIcebreakers[(int) ((double) selectedIcebreakers.length * Math.random())];
        suggestions = DateeUtils.icebreakerPrompts.split("\n");

        DateeUtils.requestCounter++;
        questionSelectorOverlay = findViewById(R.id.questionSelectorOverlay);
        mainScrollView = findViewById(R.id.mainScrollView);
        messageBar = findViewById(R.id.messageBar);

        TextView closeQuestionSelectorButtonLogo = findViewById(R.id.closeQuestionSelectorButtonLogo);
        closeQuestionSelectorButtonLogo.setTypeface(DateeUtils.fontFiveSolid);

        Button closeQuestionSelectorButton = findViewById(R.id.closeQuestionSelector);
        // Each button gets its own IcebreakerClickListener code: 0 close selector, 1 say-hi
        // selector, 2 send message, 3 cancel, 4 send suggestion.
        closeQuestionSelectorButton.setOnClickListener(new IcebreakerClickListener(this, 0));

        Button sayHiTextSelectorButton = findViewById(R.id.sayHiTextSelectorButton);
        sayHiTextSelectorButton.setOnClickListener(new IcebreakerClickListener(this, 1));

        // Must run after currentSuggestion is chosen above.
        updateSayText();

        sendMessageButton = findViewById(R.id.sendMessageButton);
        cancelButton = findViewById(R.id.cancelText);
        sendMessageUnderlay = findViewById(R.id.sendMessageButtonUnderlay);

        sendSuggestionButton = findViewById(R.id.sendSuggestionButton);
        sendSuggestionUnderlay = findViewById(R.id.sendSuggestionButtonUnderlay);

        sendMessageButton.setTypeface(DateeUtils.fontMaterialRound);
        cancelButton.setTypeface(DateeUtils.fontMaterialRound);
        sendSuggestionButton.setTypeface(DateeUtils.fontMaterialRound);

        sendMessageButton.setOnClickListener(new IcebreakerClickListener(this, 2));
        cancelButton.setOnClickListener(new IcebreakerClickListener(this, 3));
        sendSuggestionButton.setOnClickListener(new IcebreakerClickListener(this, 4));

        inputBox = findViewById(R.id.inputBox);
        inputBox.addTextChangedListener(new InputTextWatcher(this, 1));

        questionsList = findViewById(R.id.questionsView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        questionsList.setLayoutManager(layoutManager);
        // One adapter class serves both lists, told apart by its second argument: 1 for questions,
        // 0 for profiles.
        IcebreakerAdapter adapter = new IcebreakerAdapter(this, 1);
        questionsList.setAdapter(adapter);

        profilesList = findViewById(R.id.profilesRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, INITIAL_INDEX, false);
        profilesList.setLayoutManager(gridLayoutManager);
        IcebreakerAdapter gridAdapter = new IcebreakerAdapter(this, 0);
        profilesList.setAdapter(gridAdapter);

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getDrawable(R.drawable.question_table_divider);
        // The keyboard listener and the broadcast registration below run only when the divider
        // drawable loads; otherwise only an error is logged.
        if (drawable != null) {
            dividerDecoration.setDrawable(drawable);
            questionsList.addItemDecoration(dividerDecoration);

            // Keeps the soft keyboard closed when the window opens; LayoutListener is then
            // told of every layout pass of mainView.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            RelativeLayout mainView = findViewById(R.id.mainView);
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutListener(this, mainView, 0));

            IntentFilter filter = new IntentFilter();
            filter.addAction("DateeServiceResponse");
            LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, filter);
            return;
        }
        Logger.logError("Drawable cannot be null.");
    }

    @Override
    public final void onDestroy() {
        LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for the back key's release, so that key-up event is not passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Hides the system bars again each time the superclass refreshes the display.
        DateeUtils.hideSystemUi(this);
    }

    /**
     * Slides the overlay down by DateeUtils.screenHeight while fading it to half opacity over 250
     * ms; HideSelectorListener with code 0 receives the animation's events.
     */
    public final void hideQuestionSelector() {
        questionSelectorOverlay.animate()
                .alpha(0.5f)
                .translationY(DateeUtils.screenHeight)
                .setDuration(250L)
                .setListener(new HideSelectorListener(this, 0));
    }

    /**
     * Shows msg in a dialog with an empty title under the tag "alert:1". Any Exception from
     * building or showing it is dropped without notice.
     */
    public final void showAlert(String msg) {
        try {
            BaseDialogFragment alertDialog = HeightPickerDialog.newMessageAlert("", msg, true, false);
            FragmentManagerCompat dialogManager = getFragmentHost();
            alertDialog.show(new TransactionHelper(dialogManager), "alert:1");
        } catch (Exception ignored) {
        }
    }

    /**
     * Colours both send buttons. The suggestion button needs only a selected profile, and the
     * message button also needs non-blank input. With index 0 and input "  ", only the suggestion
     * button gets the primary colour and the other stays #888888.
     */
    public final void updateSendButtons() {
        boolean canSendSuggestion = selectedProfileIndex >= 0 &&
                selectedProfileIndex < getProfileEntries().length;
        boolean canSendMessage = canSendSuggestion &&
                !inputBox.getText().toString().trim().isEmpty();

        sendMessageUnderlay.setCardBackgroundColor(
                canSendMessage ? DateeUtils.getPrimaryColor(this) : Color.parseColor("#888888"));
        sendSuggestionUnderlay.setCardBackgroundColor(
                canSendSuggestion ? DateeUtils.getPrimaryColor(this) : Color.parseColor("#888888"));
    }
}
