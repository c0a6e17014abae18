/*
 * Runs a multi-step onboarding screen that takes the user through email validation, gender choice,
 * basic details, location, a profile photo and a selfie, showing one block at a time. onCreate
 * finds the views, registers a local broadcast receiver, and builds option-chip groups and
 * free-text fields from DateeUtils.getIncompleteFieldKeys. updateStep then shows the block for
 * onboardingStep and fills it from the shared DateeUtils.profileFields map. Prev and next clicks
 * save pending edits, move onboardingStep through IntentFactory.stepAt and
 * StringFormatter.stepIndex, and redraw through updateStep. Camera results go through
 * onActivityResult into savePhoto, which writes, previews and uploads the image, and location
 * fixes arrive in onLocationChanged, which writes DateeUtils coordinates.
 */
package datee.mobi;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.Activity2;
import unnamed.BaseDialogFragment;
import app.datee.core.SettingsStore;
import unnamed.BirthdayDateListener;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.FragmentManagerCompat;
import app.datee.core.DialogResultListener;
import unnamed.TransactionHelper;
import unnamed.EmailValidationResetTask;
import unnamed.FadeListener;
import unnamed.HeightPickerDialog;
import unnamed.IntentFactory;
import unnamed.LocalBroadcaster;
import unnamed.IncompleteProfileClickListener;
import unnamed.ProfileDelayTask;
import unnamed.ProfileRunnable;
import unnamed.WindowHelper;
import unnamed.StringFormatter;
import unnamed.SwitchRunnable;

/**
 * The activity is its own click listener, dialog-result target and location listener. onClick
 * therefore dispatches on view id for every wired button, and the activity instance itself is
 * handed to LocationManager, so it must be removed again before destruction, as onDestroy does.
 */
public class IncompleteProfile extends Activity2
    implements DialogResultListener,
        View.OnClickListener,
        LocationListener
{
    public static final int NO_FLAGS = 0;
    
    /**
     * Set to true in onDestroy, and when the completion alert (type 2) is confirmed just before
     * DateeUtils.startFrontPage is called.
     */
    public boolean finished = false;
    
    /**
     * Ten minutes expressed in seconds: 10 * 60 = 600.
     */
    public final int maxWaitSeconds = 10 * 60;
    
    /**
     * One container per onboarding step. updateStep makes only the container matching
     * onboardingStep VISIBLE and hides the others with INVISIBLE rather than GONE, so all of them
     * keep their layout space in the shared parent.
     */
    public RelativeLayout emailValidationBlock;
    public RelativeLayout genderSelectionBlock;
    public RelativeLayout basicDetailsBlock;
    public RelativeLayout preferencesBlock;
    public RelativeLayout gpsBlock;
    public RelativeLayout photoBlock;
    public RelativeLayout selfieBlock;
    
    /**
     * prev and next both route into onClick. On the basic-details step they are hidden, and
     * altPrevButton and altNextButton forward to them through callOnClick, so the step logic stays
     * in one place.
     */
    public Button prevButton;
    public Button nextButton;
    /**
     * Shown only on the email-validation step; a click calls DateeUtils.clearSession.
     */
    public Button exitButton;
    
    /**
     * updateStep shows this overlay when DateeUtils.isStepDone reports the current step as
     * complete, and fills successText with a per-step message such as "location mapped".
     */
    public RelativeLayout successOverlay;
    public TextView successText;
    /**
     * Each keystroke calls updateEmailButtons, so the button and label below follow the text as it
     * is typed.
     */
    public AppCompatEditText emailField;
    
    /**
     * These two views take turns: updateEmailButtons and updateResendCounter always make one
     * VISIBLE and the other INVISIBLE, so the countdown or error text takes the button's place.
     */
    public Button resendValidationButton;
    public TextView resendCounterLabel;
    /**
     * "Self" buttons record gender_self, and "Other" buttons record gender_other. updateStep
     * colours the chosen pair with manColor or womanColor and leaves the rest grey (#cccccc).
     */
    public Button genderSelfManButton;
    public Button genderSelfWomanButton;
    public Button genderOtherManButton;
    public Button genderOtherWomanButton;
    /**
     * Opens a DatePickerDialog; its caption comes from updateBirthdayText.
     */
    public Button birthdayButton;
    
    /**
     * All three share one TextWatcher, which marks the profile dirty on any change.
     */
    public AppCompatEditText firstNameField;
    public AppCompatEditText occupationField;
    public AppCompatEditText aboutMeField;
    
    public Button takePhotoButton;
    public Button takeSelfieButton;
    public Button altSelfieButton;
    
    /**
     * Pulsing rings on the GPS step, driven by the animator sets built in updateStep.
     */
    public ImageView animatedCircle1;
    public ImageView animatedCircle2;
    
    /**
     * When true, updateStep skips starting an EmailValidationResetTask on the email step.
     */
    public boolean fetching = false;
    /**
     * Null means no birthday is known. Otherwise it holds the date parsed from the "M/D/YYYY"
     * birthday profile field, and it seeds both the picker and the button caption.
     */
    public Date birthDate = null;
    /**
     * Obtained lazily in startLocationUpdates and set back to null after a good fix and in
     * onDestroy, so a non-null value means updates may still be registered against this activity.
     */
    public LocationManager locationManager = null;
    /**
     * The uploading and uploaded pairs decide which views updatePhotoViews shows. savePhoto sets
     * the uploading flags once a file has been written.
     */
    public boolean photoUploading = false;
    public boolean selfieUploading = false;
    public boolean photoUploaded = false;
    public boolean selfieUploaded = false;
    /**
     * While false, a denied location permission starts the delayed ProfileDelayTask with mode 0.
     */
    public boolean permissionDenied = false;
    /**
     * Holds one of the E_ONBOARDING_* values, never a plain index. StringFormatter.stepIndex turns
     * it into a position, and IntentFactory.stepAt turns a position back into a step value.
     */
    public int onboardingStep = E_ONBOARDING_EMAIL_VALIDATION;
    /**
     * false is resend mode, where the button resends validation behind a countdown. true is edit
     * mode, where the typed address is checked before the button shows. updateStep resets it to
     * false whenever the email step is shown.
     */
    public boolean emailEditing = false;
    /**
     * Length of the resend cooldown in seconds. The countdown label in updateResendCounter
     * computes the remaining time from the literal 60L.
     */
    public final int resendIntervalSeconds = 60;
    /**
     * true while a countdown chain started by updateResendCounter is running, so
     * updateEmailButtons, which runs on every keystroke, does not start a second chain.
     */
    public boolean resendPending = false;
    /**
     * Both flags are cleared after each prev or next move. Either one being true makes the next
     * move call DateeUtils.saveProfile first.
     */
    public boolean dirty = false;
    
    /**
     * Step values begin at 2. onClick treats a stepAt result of 1 as meaning there is no
     * neighbouring step, and stays on the current one.
     */
    static final int E_ONBOARDING_EMAIL_VALIDATION = 2;
    static final int E_ONBOARDING_GENDER_SELF_AND_OTHER = 3;
    static final int E_ONBOARDING_BASIC_DETAILS = 4;
    static final int E_ONBOARDING_GPS_READY = 5;
    static final int E_ONBOARDING_PHOTO_READY = 6;
    static final int E_ONBOARDING_SELFIE_READY = 7;
    
    /**
     * Maps a field code String to the base id of its generated text field, numbered from 10001.
     * The TextInputLayout inside has base + 1000, and the edit text has base + 2000.
     */
    public final HashMap fieldIds = new HashMap();
    /**
     * Maps a group number (Integer, from 1) to "code__flag__opt1::opt2...". A flag of 1 means
     * single choice and 0 means multi-choice; setOptionSelected reads both the flag and the option
     * count from this string.
     */
    public final HashMap optionValues = new HashMap();
    public boolean detailsDirty = false;
    
    /**
     * Guards the GPS pulse animation so that revisiting the GPS step does not build and start a
     * second set of animators.
     */
    public boolean animationStarted = false;
    
    /**
     * Request codes passed to startActivityForResult; onActivityResult and savePhoto use them to
     * tell selfie results from profile-photo results.
     */
    public final int selfieRequestCode = 19036;
    public final int photoRequestCode = 19037;
    
    /**
     * Inflates the layout and finds the fixed views. It generates the dynamic profile-detail
     * fields only once, wires the listeners, and ends by refreshing the email buttons and posting
     * a UI update. It does not call updateStep directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incomplete_profile);
        WindowHelper.apply(this);
        DateeUtils.hideSystemUi(this);
        
        // Sizes the top and bottom spacer blocks from two DateeUtils values. The LayoutParams
        // objects are changed in place before the first layout pass, so the new heights apply when
        // the view is first measured.
        View topBlock = findViewById(R.id.topCutoutBlock);
        ViewGroup.LayoutParams params = topBlock.getLayoutParams();
        params.height = DateeUtils.unreadCount;
        topBlock = findViewById(R.id.bottomCutoutBlock);
        params = topBlock.getLayoutParams();
        params.height = DateeUtils.visibleCount;
        
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        
        // The receiver listens for these three local actions until onDestroy unregisters it;
        // registering here keeps it active for the whole life of the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        filter.addAction("WriteDefaults");
        filter.addAction("EmailValidated");
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(this);
        broadcaster.registerReceiver(this.receiver, filter);
        
        emailValidationBlock = findViewById(R.id.incompleteProfile_EmailValidationBlock);
        genderSelectionBlock = findViewById(R.id.incompleteProfile_GenderSelectionBlock);
        basicDetailsBlock = findViewById(R.id.incompleteProfile_BasicDetails);
        preferencesBlock = findViewById(R.id.incompleteProfile_Preferences);
        gpsBlock = findViewById(R.id.incompleteProfile_GPS);
        photoBlock = findViewById(R.id.incompleteProfile_Photo);
        selfieBlock = findViewById(R.id.incompleteProfile_Selfie);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        // Both buttons go through onClick, which saves, steps and redraws.
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        genderSelfManButton = findViewById(R.id.buttonGenderSelfMan);
        genderSelfWomanButton = findViewById(R.id.buttonGenderSelfWoman);
        genderOtherManButton = findViewById(R.id.buttonGenderOtherMan);
        genderOtherWomanButton = findViewById(R.id.buttonGenderOtherWoman);
        genderSelfManButton.setOnClickListener(this);
        genderSelfWomanButton.setOnClickListener(this);
        genderOtherManButton.setOnClickListener(this);
        genderOtherWomanButton.setOnClickListener(this);
        birthdayButton = findViewById(R.id.buttonBirthdaySelector);
        birthdayButton.setOnClickListener(this);
        takePhotoButton = findViewById(R.id.takePhotoButton);
        takePhotoButton.setOnClickListener(this);
        altSelfieButton = findViewById(R.id.altSelfieButton);
        altSelfieButton.setOnClickListener(this);
        takeSelfieButton = findViewById(R.id.takeSelfieButton);
        takeSelfieButton.setOnClickListener(this);
        exitButton = findViewById(R.id.exitButton);
        exitButton.setOnClickListener(this);
        nextButton.setTypeface(DateeUtils.fontSolid);
        prevButton.setTypeface(DateeUtils.fontSolid);
        genderSelfManButton.setTypeface(DateeUtils.fontSolid);
        genderSelfWomanButton.setTypeface(DateeUtils.fontSolid);
        genderOtherManButton.setTypeface(DateeUtils.fontSolid);
        genderOtherWomanButton.setTypeface(DateeUtils.fontSolid);
        // The same local variable is reused for three icon labels, each set to the solid icon
        // font.
        TextView textLogo = findViewById(R.id.mapPin);
        textLogo.setTypeface(DateeUtils.fontSolid);
        textLogo = findViewById(R.id.missingPhotoLogo);
        textLogo.setTypeface(DateeUtils.fontSolid);
        textLogo = findViewById(R.id.missingSelfieLogo);
        textLogo.setTypeface(DateeUtils.fontSolid);
        exitButton.setTypeface(DateeUtils.fontFiveSolid);
        successOverlay = findViewById(R.id.successOverlay);
        successText = findViewById(R.id.successText);
        resendValidationButton = findViewById(R.id.resendValidationButton);
        resendCounterLabel = findViewById(R.id.resendCounterLabel);
        animatedCircle1 = findViewById(R.id.animatedCircle1);
        animatedCircle2 = findViewById(R.id.animatedCircle2);
        // Layouts without this container get no dynamic option groups or text fields.
        // setOptionSelected and isOptionSelected check for the same container and become no-ops
        // without it.
        RelativeLayout profileDetailsInsertionPoint = findViewById(R.id.profileDetailsInsertionPoint);
        if (profileDetailsInsertionPoint != null) {
            // 200001 is the id addOptionGroup gives its first group (200000 + 1). If that view
            // already exists, the fields were generated before and are not added twice.
            RelativeLayout chk = findViewById(200001);
            if (chk == null) // add option list fields
            {
                // Both maps are cleared so that group numbers and field ids restart from the
                // beginning of this build.
                optionValues.clear();
                RelativeLayout previousElement = null;
                // fieldId numbers text fields from 10001 upward, while tempInt numbers option
                // groups. tempInt is pre-incremented, so the first group is 1, which matches the
                // 200001 check above.
                int fieldId = 10001;
                int tempInt = 0;
                
                fieldIds.clear();
                
                // Each key is expected to read "prefix::code::label". Keys that do not split into
                // exactly three parts are skipped and add nothing.
                ArrayList t = app.datee.core.DateeUtils.filteredPreferenceList();
                for (Object v : t) {
                    String fieldStr = (String) v;
                    String[] fieldParts = fieldStr.split("::");
                    // Stays true unless the "et" branch clears it. Only a false value builds a
                    // free-text field below.
                    boolean multiSelect = true;
                    if (fieldParts.length == 3) {
                        String fieldPrefix = fieldParts[0];
                        String fieldCode = fieldParts[1];
                        String fieldLabel = fieldParts[2];
                        // The option-code checks run before the "et" prefix check. A key with a
                        // recognised code such as "smk" therefore always becomes a chip group,
                        // whatever its prefix.
                        if ("rel".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Relationship status:",
                                "single::married::engaged::divorced::in a relationship::it's complicated",
                                true);
                        }
                        else if ("smk".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Do you smoke?",
                                "no::yes::occasionally",
                                true);
                        }
                        else if ("hkd".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Do you have kids?",
                                "no::yes",
                                true);
                        }
                        else if ("wkd".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Would you like to have kids?",
                                "no::yes",
                                true);
                        }
                        else if ("hai".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Hair:",
                                "black::brown::blonde::red::gray::other",
                                true);
                        }
                        else if ("plt".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Political affiliation:",
                                "democrat::republican::libertarian::independent::other",
                                true);
                        }
                        else if ("etn".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Ethnicity:",
                                "white::african american::asian::hispanic::other",
                                true);
                        }
                        else if ("msc".equals(fieldCode)) {
                            // The final argument is false for the music, sports and interests
                            // groups, which makes them multi-choice: tapping one chip does not
                            // clear the others.
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Favorite music (select 1 or more):",
                                "country::pop::blues::jazz::classical::hip-hop::rock::rap::reggae",
                                false);
                        }
                        else if ("srt".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Favorite sports (select 1 or more):",
                                "baseball::basketball::hockey::golf::tennis::soccer::swimming::car racing::martial arts",
                                false);
                        }
                        else if ("ins".equals(fieldCode)) {
                            previousElement = addOptionGroup(
                                profileDetailsInsertionPoint,
                                previousElement,
                                fieldCode,
                                ++tempInt,
                                "Interests (select 1 or more):",
                                "cooking::fishing::hiking::shopping::gardening::hunting::knitting::video games::art::photography::reading::writing::exercise::dancing::camping::poker::birdwatching::scrapbooking::baking::backpacking",
                                false);
                        }
                        else if ("et".equals(fieldPrefix)) {
                            // Keys with the "et" prefix and a code not matched above become
                            // free-text fields. The checks below swap the key's label for a fixed
                            // caption when the code matches.
                            multiSelect = false;
                            if ("occ".equals(fieldCode))
                                fieldLabel = "Occupation";
                            if ("hai".equals(fieldCode))
                                fieldLabel = "Hair";
                            if ("msc".equals(fieldCode))
                                fieldLabel = "Favorite music";
                            if ("srt".equals(fieldCode))
                                fieldLabel = "Favorite sports";
                            if ("ins".equals(fieldCode))
                                fieldLabel = "Interests";
                            if ("plt".equals(fieldCode))
                                fieldLabel = "Political affiliation";
                            if ("etn".equals(fieldCode))
                                fieldLabel = "Ethnicity";   
                        }
                        // Builds a container, then a TextInputLayout, then an edit text. For the
                        // first text field the three ids are 10001, 11001 and 12001, and only
                        // 10001 is stored in fieldIds.
                        if (multiSelect == false) {
                            RelativeLayout containerLayout = new RelativeLayout(this);
                            RelativeLayout.LayoutParams containerLayoutParams = null;
                            // Occupation gets a 15 dp top margin; every other text field gets 10
                            // dp. Both are converted to pixels before use.
                            int topMargin = 10;
                            if ("occupation".equalsIgnoreCase(fieldLabel))
                                topMargin = 15;
                            topMargin = DateeUtils.dpToPx(topMargin);
                            int mainMargin = DateeUtils.dpToPx(7);
                            containerLayout.setId(fieldId);
                            containerLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Elements are stacked by anchoring each one BELOW the previous
                            // element. The first one has no rule and sits at the top of the
                            // RelativeLayout.
                            if (null != previousElement)
                                containerLayoutParams.addRule(RelativeLayout.BELOW, previousElement.getId());
                            containerLayoutParams.setMargins(mainMargin, topMargin, mainMargin, 0);
                            containerLayout.setGravity(Gravity.LEFT);
                            containerLayout.setLayoutParams(containerLayoutParams);
                            profileDetailsInsertionPoint.addView(containerLayout);
                            // The next group or field anchors below this container.
                            previousElement = containerLayout;
                            TextInputLayout textLayout = new TextInputLayout(this, null);
                            textLayout.setId(fieldId + 1000); // the edit text inside gets fieldId + 2000
                            containerLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textLayout.setHint(fieldLabel);
                            textLayout.setHintAnimationEnabled(true);
                            textLayout.setHintEnabled(true);
                            textLayout.setLayoutParams(containerLayoutParams);
                            containerLayout.addView(textLayout);
                            AppCompatEditText compatEditText = new AppCompatEditText(this, null);
                            compatEditText.setId(fieldId + 2000);
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                            compatEditText.setLayoutParams(linearLayoutParams);
                            compatEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            compatEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            textLayout.addView(compatEditText);
                            fieldIds.put(fieldCode, fieldId); // track the id for looking up the text
                            ++fieldId;
                        }
                    }
                } // for fieldKeys
                
                // Adds a 50 dp blank block below the last generated element as bottom padding
                // inside the scrolling area.
                RelativeLayout spacePoint = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DateeUtils.dpToPx(50));
                if (null != previousElement)
                    layoutParams.addRule(RelativeLayout.BELOW, previousElement.getId());
                spacePoint.setLayoutParams(layoutParams);
                profileDetailsInsertionPoint.addView(spacePoint);
            } // add option list fields
        } // if (profileDetailsInsertionPoint != null)
        emailField = findViewById(R.id.emailField);
        // Only onTextChanged is used; it recomputes the button, label and validity state on every
        // edit.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateEmailButtons();
            }
        });
        firstNameField = findViewById(R.id.first_name);
        occupationField = findViewById(R.id.occupation);
        aboutMeField = findViewById(R.id.about_me);
        // afterTextChanged also fires for setText calls. When updateStep fills these fields on
        // entering the basic-details step, both flags become true, so the next prev or next click
        // saves the profile.
        TextWatcher textChangeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
            
            @Override
            public void afterTextChanged(Editable editable)
            {
                dirty = true;
                detailsDirty = true;
            }
        };
        firstNameField.addTextChangedListener(textChangeWatcher);
        occupationField.addTextChangedListener(textChangeWatcher);
        aboutMeField.addTextChangedListener(textChangeWatcher);
        // Mode 0 of IncompleteProfileClickListener is attached to the resend button.
        resendValidationButton.setOnClickListener(new IncompleteProfileClickListener(this, 0));
        // Sets the resend and countdown views before any typing. postUiUpdate then queues
        // ProfileRunnable mode 2 on the UI thread.
        updateEmailButtons();
        postUiUpdate();
    }
    
    /**
     * Appends one captioned chip group below previousElement and returns its container, so the
     * caller can chain the next group below it. Ids follow a fixed scheme. The container is
     * 200000+n, the caption 201000+n and the flex box 202000+n. Option i uses n*1000 + i*10 for
     * its wrapper, and +1, +2 and +3 for the outer card, inner card and text. For group 2, option
     * 3, that gives 2030 to 2033. Ids stay distinct between groups while a group has fewer than
     * 100 options.
     */
    public final RelativeLayout addOptionGroup(RelativeLayout containerLayout, RelativeLayout previousElement, String fieldCode, int tempInt, String
        sectionCaption, String optionCsv, boolean singleChoice)
    {
        int topMargin = 20;
        int mainMargin = 10;
        topMargin = DateeUtils.dpToPx(topMargin);
        mainMargin = DateeUtils.dpToPx(mainMargin);
        // Stores the group's definition before any chip exists, because setOptionSelected reads
        // it. Example: "smk__1__no::yes::occasionally".
        if (singleChoice)
            optionValues.put(tempInt, fieldCode + "__1__" + optionCsv);
        else
            optionValues.put(tempInt, fieldCode + "__0__" + optionCsv);
        
        RelativeLayout linearLayout = new RelativeLayout(this);
        // This id doubles as the already-built marker checked in onCreate when n is 1.
        linearLayout.setId(200000 + tempInt);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (null != previousElement)
            linearLayoutParams.addRule(RelativeLayout.BELOW, previousElement.getId());
        linearLayoutParams.setMargins(mainMargin, topMargin, mainMargin, 0);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setLayoutParams(linearLayoutParams);
        containerLayout.addView(linearLayout);
        TextView staticLabel = new TextView(this);
        // The flex box below anchors under this caption's id.
        staticLabel.setId(201000 + tempInt);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DateeUtils.dpToPx(42));
        staticLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        staticLabel.setText(sectionCaption);
        staticLabel.setTextColor(Color.parseColor("#777777"));
        staticLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        staticLabel.setTypeface(DateeUtils.fontSansSerifLight);
        staticLabel.setLayoutParams(textLayoutParams);
        linearLayout.addView(staticLabel);
        
        FlexboxLayout flexBox = new FlexboxLayout(this);
        flexBox.setFlexDirection(0);
        flexBox.setId(202000 + tempInt);
        RelativeLayout.LayoutParams flexboxLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        flexboxLayoutParams.addRule(RelativeLayout.BELOW, staticLabel.getId());
        flexboxLayoutParams.setMargins(0, 0, 0, 0);
        flexBox.setLayoutParams(flexboxLayoutParams);
        flexBox.setFlexWrap(1);
        flexBox.setJustifyContent(2);
        flexBox.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.addView(flexBox);
        int choiceIndex = 0;
        for (String choiceStr : optionCsv.split("::")) { // for each option of the group
            // choiceIndex is post-incremented here, so the first option gets offset 0. For group 1
            // the options are 1000, 1010, 1020 and so on.
            int viewId = (tempInt * 1000) + ((choiceIndex++) * 10);
            int verticalPadding = DateeUtils.dpToPx(8);
            int horizontalPadding = DateeUtils.dpToPx(5);
            RelativeLayout topLayout = new RelativeLayout(this);
            topLayout.setId(viewId);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            topLayout.setGravity(Gravity.LEFT);
            topLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            topLayout.setLayoutParams(relativeLayoutParams);
            topLayout.setGravity(Gravity.CENTER);
            // Every option wrapper gets its own IncompleteProfileClickListener in mode 1.
            topLayout.setOnClickListener(new IncompleteProfileClickListener(this, 1));
            flexBox.addView(topLayout);
            // The outer card has 1 px content padding around the inner card, so its colour shows
            // as a thin ring. setOptionSelected recolours both cards to draw the selected and
            // unselected looks.
            CardView outerCardView = new CardView(this, null);
            outerCardView.setId(viewId + 1);
            ViewGroup.MarginLayoutParams cardViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            cardViewLayoutParams.setMargins(0, 0, 0, 0);
            outerCardView.setLayoutParams(cardViewLayoutParams);
            outerCardView.setRadius(DateeUtils.dpToPx(10));
            outerCardView.setContentPadding(1, 1, 1, 1);
            outerCardView.setCardElevation(0);
            outerCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            topLayout.addView(outerCardView);
            CardView innerCardView = new CardView(this, null);
            // The selected state lives in this tag, and isOptionSelected reads it back. It starts
            // false, so every chip starts unselected.
            innerCardView.setTag(R.id.SELECTED_STATE, new Boolean(false));
            innerCardView.setId(viewId + 2);
            cardViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            innerCardView.setLayoutParams(cardViewLayoutParams);
            // The inner radius is 1 px smaller, so the inner card follows the curve of the 1 px
            // ring around it.
            innerCardView.setRadius(DateeUtils.dpToPx(10) - 1);
            innerCardView.setCardElevation(0);
            innerCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            outerCardView.addView(innerCardView);
            TextView choiceTextView;
            horizontalPadding = DateeUtils.dpToPx(15);
            verticalPadding = DateeUtils.dpToPx(5);
            choiceTextView = new TextView(this);
            choiceTextView.setId(viewId + 3);
            textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            choiceTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            choiceTextView.setTextColor(Color.parseColor("#ffffff"));
            choiceTextView.setTypeface(DateeUtils.fontSansSerifLight);
            choiceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            choiceTextView.setLayoutParams(textLayoutParams);
            choiceTextView.setText(choiceStr);
            choiceTextView.setBackgroundResource(R.drawable.btn_ripple_transparent_semidark);
            innerCardView.addView(choiceTextView);
            // choiceIndex was already advanced, so the -1 targets the chip just built. It is
            // already attached under the content view, which lets setOptionSelected find it by id
            // and paint it unselected without animation.
            setOptionSelected(tempInt, choiceIndex - 1, false, false);
        }
        // The caller stores this as previousElement, so the next group or field anchors below it.
        return linearLayout; // pass back down to next group
    } // addOptionGroup
    
    /**
     * Enables next, and the alternate next button on the basic-details step, only when
     * DateeUtils.isStepDone accepts the current step. The user therefore cannot advance past an
     * unfinished step.
     */
    public final void updateNextButton()
    {
        boolean enabled = DateeUtils.isStepDone(onboardingStep, this);
        nextButton.setEnabled(enabled);
        if (findViewById(R.id.altNextButton) != null)
            findViewById(R.id.altNextButton).setEnabled(enabled);
    }
    
    /**
     * Shows a message dialog tagged "alert:<id>". onDialogResult parses that id back out to decide
     * what happens on confirmation. Any exception while showing the dialog is swallowed, and the
     * alert is simply not shown.
     */
    public final void showAlert(String title, int alertTypeId, String message)
    {
        try {
            BaseDialogFragment fragment = HeightPickerDialog.newMessageAlert(title, message, true, false);
            FragmentManagerCompat manager = getFragmentHost();
            fragment.show(new TransactionHelper(manager), "alert:" + alertTypeId);
        }
        catch (Exception ex) {
        }
    } // showAlert
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public final DateeBroadcastReceiver receiver = new DateeBroadcastReceiver(10, this);
    
    /**
     * An empty string means no image was written; savePhoto uploads only when this is non-empty.
     */
    public String photoPath = "";
    
    /**
     * Shows or hides the photo and selfie views from the two flag pairs. With neither flag set,
     * the placeholder icon and the take button show. While uploading, the preview, progress bar
     * and "uploading..." show. Once uploaded, the preview and "uploaded successfully" show and the
     * bar is hidden. The "or" text and the alternate selfie button follow the photo flags.
     */
    public final void updatePhotoViews()
    {
        TextView missingLogo = findViewById(R.id.missingPhotoLogo);
        ImageView photoView = findViewById(R.id.photoView);
        TextView progressText = findViewById(R.id.progressText);
        ProgressBar progressBar = findViewById(R.id.photoloadingProgress);
        missingLogo.setVisibility(photoUploading == true || photoUploaded == true ? View.INVISIBLE : View.VISIBLE);
        takePhotoButton.setVisibility(photoUploading == true || photoUploaded == true ? View.INVISIBLE : View.VISIBLE);
        photoView.setVisibility(photoUploading == true || photoUploaded == true ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(photoUploading == true ? View.VISIBLE : View.INVISIBLE);
        progressText.setVisibility(photoUploading == true || photoUploaded == true ? View.VISIBLE : View.INVISIBLE);
        progressText.setText(photoUploaded ? "uploaded successfully" : "uploading...");
        TextView orText = findViewById(R.id.orText);
        altSelfieButton.setVisibility(photoUploading == true || photoUploaded == true ? View.INVISIBLE : View.VISIBLE);
        orText.setVisibility(photoUploading == true || photoUploaded == true ? View.INVISIBLE : View.VISIBLE);
        // The same local variables are reused for the selfie views, following the same rules
        // driven by the selfie flags.
        missingLogo = findViewById(R.id.missingSelfieLogo);
        photoView = findViewById(R.id.selfieView);
        progressText = findViewById(R.id.selfieProgressText);
        progressBar = findViewById(R.id.selfieloadingProgress);
        missingLogo.setVisibility(selfieUploading == true || selfieUploaded == true ? View.INVISIBLE : View.VISIBLE);
        takeSelfieButton.setVisibility(selfieUploading == true || selfieUploaded == true ? View.INVISIBLE : View.VISIBLE);
        photoView.setVisibility(selfieUploading == true || selfieUploaded == true ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(selfieUploading == true ? View.VISIBLE : View.INVISIBLE);
        progressText.setVisibility(selfieUploading == true || selfieUploaded == true ? View.VISIBLE : View.INVISIBLE);
        progressText.setText(selfieUploaded ? "uploaded successfully" : "uploading...");
    }
    
    /**
     * Redraws everything that depends on onboardingStep: which block is visible, the title, the
     * progress dots, the navigation buttons and the success overlay. It then runs the branch for
     * the current step, which loads values from DateeUtils.profileFields. It is called after every
     * step change and every gender tap, so each branch must tolerate running repeatedly.
     */
    public final void updateStep()
    {
        emailValidationBlock.setVisibility(onboardingStep == E_ONBOARDING_EMAIL_VALIDATION ? View.VISIBLE : View.INVISIBLE);
        exitButton.setVisibility(onboardingStep == E_ONBOARDING_EMAIL_VALIDATION ? View.VISIBLE : View.INVISIBLE);
        genderSelectionBlock.setVisibility(onboardingStep == E_ONBOARDING_GENDER_SELF_AND_OTHER ? View.VISIBLE : View.INVISIBLE);
        basicDetailsBlock.setVisibility(onboardingStep == E_ONBOARDING_BASIC_DETAILS ? View.VISIBLE : View.INVISIBLE);
        gpsBlock.setVisibility(onboardingStep == E_ONBOARDING_GPS_READY ? View.VISIBLE : View.INVISIBLE);
        photoBlock.setVisibility(onboardingStep == E_ONBOARDING_PHOTO_READY ? View.VISIBLE : View.INVISIBLE);
        selfieBlock.setVisibility(onboardingStep == E_ONBOARDING_SELFIE_READY ? View.VISIBLE : View.INVISIBLE);
        // The preferences block stays hidden on every step.
        preferencesBlock.setVisibility(View.INVISIBLE);
        
        String title;
        
        if (onboardingStep == E_ONBOARDING_EMAIL_VALIDATION)
            title = "Let's get you started!";
        else if (onboardingStep == E_ONBOARDING_GENDER_SELF_AND_OTHER)
            title = "Let's get you started!";
        else if (onboardingStep == E_ONBOARDING_BASIC_DETAILS)
            title = "Let's get you started!";
        else if (onboardingStep == E_ONBOARDING_GPS_READY)
            title = "Almost there!";
        else if (onboardingStep == E_ONBOARDING_PHOTO_READY)
            title = "So close!";
        else if (onboardingStep == E_ONBOARDING_SELFIE_READY)
            title = "Final step!";
        else
            title = "Let's get you started!";
        
        
        ((TextView)findViewById(R.id.topTitle)).setText(title);
        
        // Seven dots are joined by six bars. Dot k is coloured when k < stepIndex, and bar k when
        // k + 1 < stepIndex. With a stepIndex of 3, dots 0 to 2 and bars 0 and 1 are coloured.
        ImageView circleImages[] = {
            findViewById(R.id.circ_1),
            findViewById(R.id.circ_2),
            findViewById(R.id.circ_3),
            findViewById(R.id.circ_4),
            findViewById(R.id.circ_5),
            findViewById(R.id.circ_6),
            findViewById(R.id.circ_7)};
        ImageView rectImages[] = {
            findViewById(R.id.rect_1),
            findViewById(R.id.rect_2),
            findViewById(R.id.rect_3),
            findViewById(R.id.rect_4),
            findViewById(R.id.rect_5),
            findViewById(R.id.rect_6)};
        
        // Inactive grey; the primary colour is read through the theme-aware getColor overload.
        int colorGray = Color.parseColor("#cccccc");
        int colorPrimary = getResources().getColor(R.color.colorPrimary, null);
        for (int step = 0; step < circleImages.length; ++step) {
            circleImages[step].setColorFilter(step < StringFormatter.stepIndex(onboardingStep) ? colorPrimary : colorGray);
            if (step < rectImages.length)
                rectImages[step].setColorFilter(step + 1 < StringFormatter.stepIndex(onboardingStep) ? colorPrimary : colorGray);
        }
        
        prevButton.setVisibility(onboardingStep == E_ONBOARDING_EMAIL_VALIDATION ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        updateNextButton();
        // The gender and basic-details branches below hide this overlay again on their steps.
        successOverlay.setVisibility(DateeUtils.isStepDone(onboardingStep, this) ? View.VISIBLE : View.GONE);
        // Whatever was set above, both navigation buttons end VISIBLE here. Only the basic-details
        // branch below hides them again.
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        
        // A 92 dp bottom margin leaves room for the navigation buttons. The basic-details branch
        // sets it to 0, because that step uses its own alternate buttons.
        RelativeLayout whiteCenterBlock = findViewById(R.id.whiteCenterBlock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)whiteCenterBlock.getLayoutParams();
        layoutParams.bottomMargin = DateeUtils.dpToPx(92);
        whiteCenterBlock.setLayoutParams(layoutParams);
        
        // Refills the email field from the profile and returns to resend mode. If validation is
        // still outstanding and nothing is being fetched, it starts an EmailValidationResetTask.
        if (onboardingStep == E_ONBOARDING_EMAIL_VALIDATION) {
            String tempStr = "";
            if (DateeUtils.profileFields.containsKey("email"))
                tempStr = (String)DateeUtils.profileFields.get("email");
            
            emailField.setText(tempStr);
            emailEditing = false;
            updateEmailButtons();
            successText.setText("email validated");
            if (!fetching && !DateeUtils.emailValidated) {
                EmailValidationResetTask t = new EmailValidationResetTask(this);
                t.execute(new Void[0]);
            }
        }
        else if (onboardingStep == IncompleteProfile.E_ONBOARDING_GENDER_SELF_AND_OTHER) {
            // A missing key becomes "", so no button matches "m" or "w" and all four stay grey.
            String tempStr1, tempStr2;
            if (DateeUtils.profileFields.containsKey("gender_self"))
                tempStr1 = (String)DateeUtils.profileFields.get("gender_self");
            else
                tempStr1 = "";
            if (DateeUtils.profileFields.containsKey("gender_other"))
                tempStr2 = (String)DateeUtils.profileFields.get("gender_other");
            else
                tempStr2 = "";
            
            genderSelfManButton.setTextColor("m".equals(tempStr1) ? getResources().getColor(R.color.manColor, null) : Color.parseColor("#cccccc"));
            genderSelfWomanButton.setTextColor("w".equals(tempStr1) ? getResources().getColor(R.color.womanColor, null) : Color.parseColor("#cccccc"));
            genderOtherManButton.setTextColor("m".equals(tempStr2) ? getResources().getColor(R.color.manColor, null) : Color.parseColor("#cccccc"));
            genderOtherWomanButton.setTextColor("w".equals(tempStr2) ? getResources().getColor(R.color.womanColor, null) : Color.parseColor("#cccccc"));
            successText.setText("");
            successOverlay.setVisibility(View.GONE);
        }
        else if (onboardingStep == IncompleteProfile.E_ONBOARDING_BASIC_DETAILS) {
            // Text values pass through DateeUtils.hexDecode before display. Setting them below
            // fires the shared watcher, which marks the details dirty.
            String tempStr1, tempStr2, tempStr3;
            if (DateeUtils.profileFields.containsKey("first_name"))
                tempStr1 = DateeUtils.hexDecode((String)DateeUtils.profileFields.get("first_name"));
            else
                tempStr1 = "";
            if (DateeUtils.profileFields.containsKey("occ"))
                tempStr2 = DateeUtils.hexDecode((String)DateeUtils.profileFields.get("occ"));
            else
                tempStr2 = "";
            if (DateeUtils.profileFields.containsKey("about_me"))
                tempStr3 = DateeUtils.hexDecode((String)DateeUtils.profileFields.get("about_me"));
            else
                tempStr3 = "";
            
            // Expects "M/D/YYYY". For example, "7/4/1990" sets month 6 (zero-based July), day 4,
            // year 1990; time-of-day fields keep their current values. A value that does not split
            // into three parts, or fails to parse, leaves birthDate unchanged.
            if (DateeUtils.profileFields.containsKey("birthday")) {
                String tParseStr = (String)DateeUtils.profileFields.get("birthday");
                String tempStrParts[] = tParseStr.split("/");
                if (tempStrParts.length == 3) {
                    try {
                        int birthMonth = Integer.parseInt(tempStrParts[0]);
                        int birthDay = Integer.parseInt(tempStrParts[1]);
                        int birthYear = Integer.parseInt(tempStrParts[2]);
                        Calendar t = Calendar.getInstance(Locale.US);
                        t.set(birthYear, birthMonth - 1, birthDay);
                        birthDate = t.getTime();
                    }
                    catch (Exception ex) {
                    }
                }
            }
            updateBirthdayText();
            ((AppCompatEditText)findViewById(R.id.first_name)).setText(tempStr1);
            ((AppCompatEditText)findViewById(R.id.occupation)).setText(tempStr2);
            ((AppCompatEditText)findViewById(R.id.about_me)).setText(tempStr3);
            successText.setText("");
            successOverlay.setVisibility(View.GONE);
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            // This step uses its own button pair; each one forwards to the hidden main button, so
            // onClick handles both.
            findViewById(R.id.altPrevButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    prevButton.callOnClick();
                }
            });
            findViewById(R.id.altNextButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    nextButton.callOnClick();
                }
            });
            ((Button)findViewById(R.id.altPrevButton)).setTypeface(DateeUtils.fontSolid);
            ((Button)findViewById(R.id.altNextButton)).setTypeface(DateeUtils.fontSolid);
            layoutParams.bottomMargin = DateeUtils.dpToPx(0);
            whiteCenterBlock.setLayoutParams(layoutParams);
        }
        else if (onboardingStep == IncompleteProfile.E_ONBOARDING_GPS_READY) {
            // Each ring scales to 5x while fading out over 1.5 s, snaps back to scale 1 with alpha
            // 0, and then fades in over 100 ms. Ring 1 waits 1.75 s before fading in. Ring 2
            // starts 250 ms late and waits 1.5 s. Both therefore finish at 3350 ms (1500 + 1750 +
            // 100 and 250 + 1500 + 1500 + 100).
            if (animationStarted == false) {
                animationStarted = true;
                float endScale = 5f;
                // the same holders drive both circles
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, endScale);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, endScale);
                PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, (float)0);
                PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, (float)1);
                ObjectAnimator dilation1 = ObjectAnimator.ofPropertyValuesHolder(
                    animatedCircle1,
                    scaleX,
                    scaleY,
                    fadeOut);
                dilation1.setDuration(1500);
                dilation1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse)
                    {
                        // Resets the ring instantly, so the following fade-in starts from normal
                        // size.
                        animatedCircle1.animate().setDuration(0).setStartDelay(0).scaleY(1).scaleX(1).alpha((float)0).start();
                    }
                });
                ObjectAnimator dilation1B = ObjectAnimator.ofPropertyValuesHolder(animatedCircle1, fadeIn);
                dilation1B.setDuration(100);
                dilation1B.setStartDelay(1750);
                AnimatorSet animationSet1 = new AnimatorSet();
                animationSet1.playSequentially(dilation1, dilation1B);
                ObjectAnimator dilation2 = ObjectAnimator.ofPropertyValuesHolder(
                    animatedCircle2,
                    scaleX,
                    scaleY,
                    fadeOut);
                dilation2.setDuration(1500);
                dilation2.setStartDelay(250);
                dilation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse)
                    {
                        animatedCircle2.animate().setDuration(0).setStartDelay(0).scaleY(1).scaleX(1).alpha((float)0).start();
                    }
                });
                ObjectAnimator dilation2B = ObjectAnimator.ofPropertyValuesHolder(animatedCircle2, fadeIn);
                dilation2B.setDuration(100);
                dilation2B.setStartDelay(1500);
                AnimatorSet animationSet2 = new AnimatorSet();
                animationSet2.playSequentially(dilation2, dilation2B);
                AnimatorSet bothAnimations = new AnimatorSet();
                bothAnimations.playTogether(animationSet1, animationSet2);
                // A FadeListener in mode 0 is attached to the combined set before it starts.
                bothAnimations.addListener(new FadeListener(IncompleteProfile.this, 0, bothAnimations));
                bothAnimations.start();
            } // animation code
            // The bottom label starts transparent and fades in over 1 s after 7 s. This re-runs on
            // every visit to the step.
            findViewById(R.id.bottomGPSLabel).setAlpha(0f);
            findViewById(R.id.bottomGPSLabel).animate().alpha(1f).setStartDelay(7000).setDuration(1000).start();
            ((Button)findViewById(R.id.appSettingsButton)).setTypeface(DateeUtils.fontMaterialIcons);
            // The settings button opens the app's system settings page, so a user who denied
            // location can grant it there.
            findViewById(R.id.appSettingsButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    DateeUtils.openAppSettings(IncompleteProfile.this);
                }
            });
            // Asks for location permission again and starts GPS only when DateeUtils has no valid
            // location yet.
            if (!DateeUtils.hasValidLocation())
                startLocationUpdates(true);
            successText.setText("location mapped");
        }
        else if (onboardingStep == IncompleteProfile.E_ONBOARDING_PHOTO_READY) {
            // Both photo steps share updatePhotoViews; only the success caption differs.
            updatePhotoViews();
            successText.setText("profile photo uploaded");
        }
        else if (onboardingStep == IncompleteProfile.E_ONBOARDING_SELFIE_READY) {
            updatePhotoViews();
            successText.setText("selfie photo uploaded");
        }
        
        // displays a popup upon completion of onboarding steps
        if (DateeUtils.isProfileComplete(this)) {
            // your profile is now ready
            // pop up to tell user they're off to the races!
            showAlert("", 2, "Thank you for completing your Datee profile. You are ready to explore the profiles of other users now.");
        }
        
    } // updateStep()
    
    //////////////////////////////////////////////////////////////////////////////
    
    public final void updateEmailButtons()
    {
        // In resend mode, the countdown runs from DateeUtils.lastSyncTime, which is in epoch
        // seconds. For example, 40 s after the last sync the label shows and the button hides.
        // From 60 s on, the button returns. In edit mode the typed address is checked, and the
        // button appears only for a plausible email.
        resendValidationButton.setText(emailEditing == true ? "update email" : "resend validation email");
        
        if (emailEditing == false) {
            long elapsedSeconds = (System.currentTimeMillis() / 1000) - DateeUtils.lastSyncTime;
            // Clamps negative elapsed time to 0, so a lastSyncTime in the future keeps counting
            // down instead of unlocking the button.
            if (elapsedSeconds < 0)
                elapsedSeconds = 0;
            
            if (elapsedSeconds < resendIntervalSeconds) { // counting mode
                resendCounterLabel.setVisibility(View.VISIBLE);
                resendValidationButton.setVisibility(View.INVISIBLE);
                // Starts a countdown chain only if none is running; this method runs on every
                // keystroke.
                if (!resendPending) {
                    updateResendCounter();
                }
            }
            else {
                resendValidationButton.setVisibility(View.VISIBLE);
                resendCounterLabel.setVisibility(View.INVISIBLE);
            }
        }
        else {
            String newEmail = emailField.getText().toString().trim();
            boolean validEmail = true;
            if (newEmail.contains(" "))
                validEmail = false;
            if (!newEmail.contains("@"))
                validEmail = false;
            if (newEmail.endsWith("."))
                validEmail = false;
            if (newEmail.startsWith("."))
                validEmail = false;
            if (validEmail) {
                String emailParts[] = newEmail.split("@");
                if (emailParts.length != 2)
                    validEmail = false;
                else if (emailParts[0].length() < 2 || emailParts[1].length() < 3 || emailParts[1].contains(".") == false)
                    validEmail = false;
            }
            
            if (validEmail) {
                resendValidationButton.setVisibility(View.VISIBLE);
                resendCounterLabel.setVisibility(View.INVISIBLE);
            }
            else {
                resendCounterLabel.setVisibility(View.VISIBLE);
                resendValidationButton.setVisibility(View.INVISIBLE);
                resendCounterLabel.setText("Incorrect email address");
            }
        }
    } // updateEmailButtons()
    
    //////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public final void onDialogResult(String tag, boolean canceled, CharSequence inputText)
    {
        if (canceled == false) {
            if (tag.startsWith("alert:")) {
                int alertTypeId = -1;
                try {
                    // A tag with no number after the colon throws here and leaves alertTypeId at
                    // -1, which is ignored.
                    alertTypeId = Integer.parseInt(tag.split(":")[1]);
                }
                catch (Exception ex) {
                }
                
                if (alertTypeId >= 0) {
                    if (alertTypeId == 2) // done profile fields entry - navigate away
                    {
                        finished = true;
                        DateeUtils.startFrontPage(this);
                    }
                    else if (alertTypeId == 4) {
                        DateeUtils.openAppSettings(this);
                    }
                }
            }
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    
    public final void updateResendCounter()
    {
        resendPending = true;
        long elapsedSeconds = (System.currentTimeMillis() / 1000) - DateeUtils.lastSyncTime;
        if (elapsedSeconds < 0)
            elapsedSeconds = 0;
        
        if (elapsedSeconds < resendIntervalSeconds) { // counting mode
            resendCounterLabel.setText("request again in " + (60L - elapsedSeconds) + " seconds...");
            ProfileDelayTask countdownTask = new ProfileDelayTask(IncompleteProfile.this, 1);
            countdownTask.execute(new Void[0]);
        }
        else {
            resendPending = false;
            resendCounterLabel.setText("");
            resendValidationButton.setVisibility(View.VISIBLE);
            resendCounterLabel.setVisibility(View.INVISIBLE);
        }
    } // updateResendCounter
    
    //////////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onClick(View view)
    {
        // Saves pending edits before leaving the step. It then moves back one position, unless
        // stepAt returns 1, which means there is no earlier step. The dirty flags are cleared
        // before updateStep, so only edits made on the new step count.
        if ((view.getId() == R.id.prevButton)) {
            DateeUtils.hideKeyboard(this);
            if (dirty || detailsDirty)
                DateeUtils.saveProfile(this);
            
            int newStep = IntentFactory.stepAt(StringFormatter.stepIndex(onboardingStep) - 1);
            if (newStep != 1) {
                onboardingStep = newStep;
                dirty = false;
                detailsDirty = false;
                updateStep();
            }
        }
        
        // The same as going back but one position forward. updateNextButton keeps the button
        // disabled until isStepDone accepts the current step.
        if ((view.getId() == R.id.nextButton)) {
            DateeUtils.hideKeyboard(this);
            if (dirty || detailsDirty)
                DateeUtils.saveProfile(this);
            
            int newStep = IntentFactory.stepAt(StringFormatter.stepIndex(onboardingStep) + 1);
            if (newStep != 1) {
                onboardingStep = newStep;
                dirty = false;
                detailsDirty = false;
                updateStep();
            }
        }
        
        // Choosing one's own gender also sets the other gender to the opposite value; the "Other"
        // buttons change only gender_other. Each tap saves immediately and redraws the step.
        if (view.getId() == R.id.buttonGenderSelfMan) {
            DateeUtils.profileFields.put("gender_self", "m");
            DateeUtils.profileFields.put("gender_other", "w");
            DateeUtils.saveProfile(this);
            updateStep();
        }
        if (view.getId() == R.id.buttonGenderSelfWoman) {
            DateeUtils.profileFields.put("gender_self", "w");
            DateeUtils.profileFields.put("gender_other", "m");
            DateeUtils.saveProfile(this);
            updateStep();
        }
        if (view.getId() == R.id.buttonGenderOtherMan) {
            DateeUtils.profileFields.put("gender_other", "m");
            DateeUtils.saveProfile(this);
            updateStep();
        }
        if (view.getId() == R.id.buttonGenderOtherWoman) {
            DateeUtils.profileFields.put("gender_other", "w");
            DateeUtils.saveProfile(this);
            updateStep();
        }
        // The picker opens on the stored birthday, or on today's month and day 25 years ago. Its
        // maximum date is the same day 17 years ago, so later birth dates cannot be picked.
        // BirthdayDateListener in mode 0 receives the choice.
        if (view.getId() == R.id.buttonBirthdaySelector) {
            Date today = new Date();
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(today);
            int b_year = calendar.get(Calendar.YEAR) - 25;
            int b_month = calendar.get(Calendar.MONTH);
            int b_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 17); // minimum age constraint
            long oldestDate = calendar.getTimeInMillis();
            if (birthDate != null) {
                calendar.setTime(birthDate);
                b_year = calendar.get(Calendar.YEAR);
                b_month = calendar.get(Calendar.MONTH);
                b_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog dialog = new DatePickerDialog(
                IncompleteProfile.this,
                R.style.AppDatePickerTheme,
                new BirthdayDateListener(this, 0),
                b_year,
                b_month,
                b_dayOfMonth);
            dialog.getDatePicker().setMaxDate(oldestDate);
            dialog.show();
        } // (view.getId() == R.id.buttonBirthdaySelector)
        
        // Both selfie buttons open the same front-camera flow.
        if (view.getId() == R.id.takePhotoButton) {
            takePhoto();
        }
        if (view.getId() == R.id.altSelfieButton) {
            takeSelfie();
        }
        if (view.getId() == R.id.takeSelfieButton) {
            takeSelfie();
        }
        
        if (view.getId() == R.id.exitButton) {
            DateeUtils.clearSession(this);
        }
    } // onClick
    
    //////////////////////////////////////////////////////////////////////////////
    
    public final void updateBirthdayText()
    {
        String buttonText = "select";
        if (birthDate != null) {
            try {
                buttonText = new SimpleDateFormat("MMM d, yyyy", Locale.US).format(birthDate);
            }
            catch (Exception ex) {
                buttonText = "select";
            }
        }
        birthdayButton.setText(buttonText);
    } // updateBirthdayText()
    
    //////////////////////////////////////////////////////////////////////////////
    
    public final void postUiUpdate()
    {
        runOnUiThread(new ProfileRunnable(this, 2));
    }
    
    /**
     * Below Android Q, the camera screen opens only if DateeUtils.requestPermissions reports
     * storage access as granted. Otherwise the request's answer arrives later in
     * onRequestPermissionsResult. CLEAR_TOP with SINGLE_TOP reuses an existing camera activity
     * instead of stacking a second one.
     */
    public final void takePhoto()
    {
        DateeUtils.hideKeyboardFromFocus(this);
        boolean hasPermissions = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermissions == true) {
            String permissionArr[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (DateeUtils.requestPermissions(this, permissionArr, 1) == false)
                hasPermissions = false;
        }
        
        if (hasPermissions) {
            Intent myIntent = new Intent(this, ProfileCameraPhoto.class);
            myIntent.putExtra("cameraMode", 0); // picture mode
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // no stacking allowed
            startActivityForResult(myIntent, photoRequestCode);
        }
    }
    
    /**
     * Needs the camera permission and, below Android Q, storage access. Both requests use code 2,
     * and the storage request runs only if the camera check passed. It then opens the camera
     * screen in selfie mode.
     */
    public final void takeSelfie()
    {
        DateeUtils.hideKeyboardFromFocus(this);
        boolean hasPermissions = true;
        if (hasPermissions == true) {
            String permissionArr[] = {
                Manifest.permission.CAMERA
            };
            if (DateeUtils.requestPermissions(this, permissionArr, 2) == false)
                hasPermissions = false;
        }
        
        if (hasPermissions == true && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String permissionArr[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (DateeUtils.requestPermissions(this, permissionArr, 2) == false)
                hasPermissions = false;
        }
        
        if (hasPermissions) {
            Intent myIntent = new Intent(this, ProfileCameraPhoto.class);
            myIntent.putExtra("cameraMode", 1); // selfie mode
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // no stacking allowed
            startActivityForResult(myIntent, selfieRequestCode);
        }
    }
    
    /**
     * The camera screen hands the image over through the static DateeUtils.placeholderBitmap
     * instead of the result Intent. Cancelled or failed results are ignored and leave that field
     * untouched.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selfieRequestCode && resultCode == Activity.RESULT_OK) {
            savePhoto(DateeUtils.placeholderBitmap, selfieRequestCode);
            DateeUtils.placeholderBitmap = null; // always wipe placeholderBitmap after use
        }
        else if (requestCode == photoRequestCode && resultCode == Activity.RESULT_OK) {
            savePhoto(DateeUtils.placeholderBitmap, photoRequestCode);
            DateeUtils.placeholderBitmap = null; // always wipe placeholderBitmap after use
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////
    
    public final void setOptionSelected(int fieldCode, int optionId, boolean selected, boolean animate)
    {
        RelativeLayout profileDetailsInsertionPoint = findViewById(R.id.profileDetailsInsertionPoint);
        if (profileDetailsInsertionPoint != null) {
            // For example, group 3, option 2 gives a wrapper id of 3020, with cards at 3021 and
            // 3022 and text at 3023.
            int parentId = (fieldCode * 1000) + (optionId * 10);
            RelativeLayout parentLayout = findViewById(parentId);
            if (parentLayout != null) {
                int maxOptions = 0;
                
                Integer groupIdInt = fieldCode;
                
                String tempStr = "";
                if (optionValues.containsKey(groupIdInt)) {
                    // maxOptions is the option count from the stored definition, for example 3 for
                    // "no::yes::occasionally". It bounds the sibling loop below, and a missing
                    // definition leaves it 0.
                    tempStr = (String)optionValues.get(fieldCode);
                    String tempStrArr[] = tempStr.split("__");
                    if (tempStrArr.length >= 3)
                        maxOptions = tempStrArr[2].split("::").length;
                }
                
                CardView outerCardView = parentLayout.findViewById(parentId + 1);
                CardView innerCardView = parentLayout.findViewById(parentId + 2);
                TextView choiceTextView = parentLayout.findViewById(parentId + 3);
                
                if (innerCardView != null && choiceTextView != null && outerCardView != null) {
                    int colorPrimaryColor = getResources().getColor(R.color.colorPrimary, null);
                    int colorWhite = Color.parseColor("#ffffff");
                    int inactiveColor = Color.parseColor("#ffffff");
                    int inactiveTextColor = Color.parseColor("#888888");
                    if (animate) {
                        ObjectAnimator prop1 = ObjectAnimator.ofObject(
                            outerCardView, "cardBackgroundColor", new ArgbEvaluator(), selected ? inactiveTextColor : colorPrimaryColor,
                            selected ? colorPrimaryColor : inactiveTextColor);
                        ObjectAnimator prop2 = ObjectAnimator.ofObject(
                            innerCardView, "cardBackgroundColor", new ArgbEvaluator(), selected ? inactiveColor : colorPrimaryColor,
                            selected ? colorPrimaryColor : inactiveColor);
                        ObjectAnimator prop3 = ObjectAnimator.ofObject(
                            choiceTextView, "textColor", new ArgbEvaluator(), selected ? inactiveTextColor : colorWhite,
                            selected ? colorWhite : inactiveTextColor);
                        AnimatorSet animationSet = new AnimatorSet();
                        animationSet.playTogether(prop1, prop2, prop3);
                        animationSet.setDuration(250);
                        animationSet.start();
                    }
                    else {
                        outerCardView.setCardBackgroundColor(selected ? colorPrimaryColor : inactiveTextColor);
                        innerCardView.setCardBackgroundColor(selected ? colorPrimaryColor : inactiveColor);
                        choiceTextView.setTextColor(selected ? colorWhite : inactiveTextColor);
                    }
                    
                    // The tag is updated on both paths, so isOptionSelected reflects the new state
                    // even while the animation runs.
                    innerCardView.setTag(R.id.SELECTED_STATE, new Boolean(selected));
                } // if (innerCardView != null)
                
                // is it an exclusive selection - so make all the siblings false
                if (animate && optionValues.containsKey(groupIdInt)) {
                    tempStr = (String)optionValues.get(groupIdInt);
                    String tempStrArr[] = tempStr.split("__");
                    if (tempStrArr.length >= 2 && "1".equals(tempStrArr[1])) { // single option - false against all siblings
                        for (int i = 0; i < maxOptions; ++i) {
                            if (i != optionId)
                                setOptionSelected(fieldCode, i, false, false);
                        }
                    }
                }
            } // if (parentLayout != null)
        }
    } // setOptionSelected
    
    /**
     * Reads the Boolean tag from the option's inner card. It returns false when the container,
     * wrapper or card does not exist. addOptionGroup sets the tag when it creates each card, so
     * any card that is found carries one.
     */
    public final boolean isOptionSelected(int fieldCode, int optionId)
    {
        RelativeLayout profileDetailsInsertionPoint = findViewById(R.id.profileDetailsInsertionPoint);
        if (profileDetailsInsertionPoint == null) {
            return false;
        }
        else {
            int parentId = (fieldCode * 1000) + (optionId * 10);
            RelativeLayout parentLayout = findViewById(parentId);
            if (parentLayout == null)
                return false;
            CardView innerCardView = parentLayout.findViewById(parentId + 2);
            if (innerCardView != null)
                return (Boolean)innerCardView.getTag(R.id.SELECTED_STATE);
        }
        return false;
    }
    
    /**
     * Walks the parallel permissions and results arrays together. A granted location permission
     * starts updates without asking again and hides the settings button. A denied one starts
     * ProfileDelayTask in mode 0 unless permissionDenied is set. For camera or storage, a grant
     * with request code 2900 retries the photo and 2901 retries the selfie. A denial under 2901
     * shows a settings dialog tagged "alert:4", which onDialogResult turns into opening the settings
     * page.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i = 0;
        while (i < permissions.length) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates(false);
                    findViewById(R.id.appSettingsButton).setVisibility(View.GONE);
                }
                else if (!permissionDenied) {
                    ProfileDelayTask permissionDeniedTask = new ProfileDelayTask(IncompleteProfile.this, 0);
                    permissionDeniedTask.execute(new Void[0]);
                }
            }
            if (permission.equals(Manifest.permission.CAMERA)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 2900)
                        takePhoto();
                    else if (requestCode == 2901)
                        takeSelfie();
                }
                else {
                    if (requestCode == 2901) {
                        String errorMessage = "Datee needs access to your " + "camera so you can take a selfie for account validation. Your " + "selfie will not be displayed publicly. Please change Datee's " + "permissions in your phone settings and allow the app "
                                + "access to your camera.";
                        BaseDialogFragment pickerFragment =
                            HeightPickerDialog.newButtonAlert(errorMessage, "App Settings", "Cancel");
                        try {
                            FragmentManagerCompat manager = getFragmentHost();
                            pickerFragment.show(
                                new TransactionHelper(manager),
                                "alert:" + 4);
                        }
                        catch (Exception exception) {
                        }
                    }
                }
            }
            i = i + 1;
        } // while (i < permissions.length)
    }
    
    /**
     * With retryPermissions, location access is requested first, and GPS starts only if
     * requestPermissions reports it as already granted. Updates use the GPS provider alone, at
     * most every 500 ms or 1 m of movement. Exceptions, including a disabled provider check
     * failing, are swallowed. ProfileRunnable mode 0 is posted 3 s later whenever a
     * LocationManager exists, even if GPS was not enabled.
     */
    public final void startLocationUpdates(boolean retryPermissions)
    {
        boolean permissionCheck = true;
        if (retryPermissions) {
            String[] permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
            permissionCheck = DateeUtils.requestPermissions(this, permissions, 4);
        }
        
        if (permissionCheck) {
            if (locationManager == null) {
                try {
                    locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
                }
                catch (Exception ex) {
                }
            }
            if (locationManager != null) {
                try {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, this);
                    }
                }
                catch (Exception ex) {
                }
                new Handler(Looper.getMainLooper()).postDelayed(new ProfileRunnable(this, 0), 3000);
            }
        }
    }
    
    /**
     * lastLocationTime is stamped before the null check, so even an empty callback counts as a
     * location event. Only a fix with accuracy under 3000 m is stored. The first such fix sets
     * locationMode to 1, sends client info, stops GPS updates, saves the profile and refreshes the
     * UI, so later fixes are not received.
     */
    @Override
    public final void onLocationChanged(Location location)
    {
        DateeUtils.lastLocationTime = System.currentTimeMillis() / 1000;
        if (location == null)
            return;
        if (location.getAccuracy() < 3000) {
            DateeUtils.latitude = location.getLatitude();
            DateeUtils.longitude = location.getLongitude();
            DateeUtils.locationMode = 1;
            SettingsStore.saveDeviceLocation(IncompleteProfile.this);
            if (locationManager != null) {
                try {
                    locationManager.removeUpdates(this);
                }
                catch (Exception ex) {
                }
                locationManager = null;
            }
            
            DateeUtils.saveProfile(this);
            postUiUpdate();
        }
    }
    
    /**
     * Empty callbacks required by LocationListener; provider changes are not tracked.
     */
    @Override
    public final void onProviderDisabled(String arg0)
    {
    }
    
    @Override
    public final void onProviderEnabled(String arg0)
    {
    }
    
    @Override
    public final void onStatusChanged(String arg0, int arg1, Bundle arg2)
    {
    }
    
    /**
     * Stops GPS and unregisters the broadcast receiver before the superclass teardown. Without
     * this the activity would stay registered with both LocationManager and LocalBroadcaster.
     */
    @Override
    public final void onDestroy()
    {
        finished = true;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        
        LocalBroadcaster.getInstance(this).unregisterReceiver(this.receiver);
        super.onDestroy();
    }
    
    /**
     * Hides the system UI again each time the screen resumes.
     */
    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }
    
    /**
     * Downscales the bitmap when DateeUtils.getBitmapScale is below 0.95; a factor of 0.5 turns a
     * 4000x3000 image into 2000x1500. It writes the image to "uPhoto.<userId>.1.jpg" in a per-user
     * cache folder, shows it in the preview and sets the uploading flag. It then uploads it, a
     * selfie through a DateeHttpRequest broadcast and a photo through
     * DateeUtils.uploadProfilePhoto. A null or empty bitmap leaves photoPath empty and sends
     * nothing.
     */
    public final void savePhoto(Bitmap bitmap, int requestCode)
    {
        photoPath = "";
        try {
            if (bitmap != null && !DateeUtils.isEmptyBitmap(bitmap)) {
                float scaleFactor = DateeUtils.getBitmapScale(bitmap);
                if (scaleFactor < 0.95f)
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scaleFactor), (int)(scaleFactor * bitmap.getHeight()), false);
            }
            else {
                bitmap = null;
            }
            
            if (bitmap != null) {
                // The folder name is DateeUtils.formatExpiryPrefix applied to the user id, inside
                // DateeUtils.getPhotoCacheDir. mkdirs creates any missing parent directories, and
                // the photo and selfie share the same file name.
                File imStorageDirectory = new File(DateeUtils.getPhotoCacheDir(this), DateeUtils.formatExpiryPrefix(DateeUtils.userId));
                imStorageDirectory.mkdirs();
                String filePathString = "uPhoto." + DateeUtils.userId + ".1.jpg";
                photoPath = imStorageDirectory.getAbsolutePath() + File.separator + filePathString;
                SettingsStore.saveBitmap(bitmap, photoPath);
                setPhotoPreview(bitmap);
            }
            else {
                photoPath = "";
            }
        } // try
        catch (Exception ex) {
            photoPath = "";
            System.gc();
        } // catch (Exception ex)
        finally {
            int screenWidth = DateeUtils.screenWidth;
        }
        
        if (!"".equals(photoPath)) {
            if (requestCode == selfieRequestCode)
                selfieUploading = true;
            else if (requestCode == photoRequestCode)
                photoUploading = true;
            // A selfie taken from the photo step also sets the photo's uploading state, so the
            // photo block shows progress too.
            if (requestCode == selfieRequestCode && onboardingStep == E_ONBOARDING_PHOTO_READY)
                photoUploading = true;
            
            updatePhotoViews();
            if (requestCode == selfieRequestCode) {
                String selfiePath = photoPath;
                if (DateeUtils.uploadsEnabled) {
                    long timestamp = System.currentTimeMillis() / 1000;
                    Intent uploadIntent = IntentFactory.newIntent("DateeHttpRequest", "requestType", "save_selfie_photo");
                    uploadIntent.putExtra("paramStr", "selfie_photo=" + timestamp + "&ml=1");
                    uploadIntent.putExtra("extraStr", "imagePath=" + selfiePath);
                    // Pre-increments the shared counter, so each request gets a new id string.
                    uploadIntent.putExtra("requestId", "" + ++DateeUtils.requestCounter);
                    LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(uploadIntent);
                }
            }
            else if (requestCode == photoRequestCode) {
                DateeUtils.uploadProfilePhoto(photoPath);
            }
            // After 180 s (3 * 60 * 1000 ms), a SwitchRunnable in mode 5 runs for this request
            // code on the main thread.
            int durationSeconds = 3 * 60;
            new Handler(Looper.getMainLooper()).postDelayed(new SwitchRunnable(requestCode, 5, this), durationSeconds * 1000);
        }
    } // savePhoto
    
    /**
     * Crops a non-square bitmap to its centred square and shows it as a circle in photoView. A
     * 400x300 image gives left 50, top 0 and size 300. A 300x400 image gives left 0, top 50 and
     * size 300. Images narrower or shorter than 2 px skip the crop. An OutOfMemoryError during the
     * crop triggers a garbage collection and drops the bitmap.
     */
    public final void setPhotoPreview(Bitmap photoBitmap)
    {
        ImageView photoView = findViewById(onboardingStep == E_ONBOARDING_SELFIE_READY ? R.id.selfieView : R.id.photoView);
        if (photoView != null) {
            int screenWidth = DateeUtils.screenWidth;
            if (photoBitmap.getWidth() >= 2 && photoBitmap.getHeight() >= 2)
                if (photoBitmap.getWidth() != photoBitmap.getHeight()) {
                    // crop the centered square of the photo
                    int width = photoBitmap.getWidth();
                    int size = photoBitmap.getHeight();
                    int left;
                    int top;
                    if (width > size) {
                        left = (width - size) / 2;
                        top = 0;
                    }
                    else {
                        top = (size - width) / 2;
                        size = width;
                        left = 0;
                    }
                    try {
                        photoBitmap = Bitmap.createBitmap(photoBitmap, left, top, size, size);
                    }
                    catch (OutOfMemoryError oomError) {
                        System.gc();
                        photoBitmap = null;
                    }
                }
            RoundedBitmapDrawable roundDrawable = null;
            try {
                Resources resources = getResources();
                roundDrawable = RoundedBitmapDrawableFactory.create(resources, photoBitmap);
                roundDrawable.setCircular(true);
            }
            catch (Exception ex) {
            }
            photoView.setImageDrawable(roundDrawable);
            photoView.requestLayout();
        } // if (photoView != null)
        photoView.setVisibility(View.VISIBLE);
    } // setPhotoPreview
    
    //////////////////////////////////////////////////////////////////////////////
    
} // class IncompleteProfile
