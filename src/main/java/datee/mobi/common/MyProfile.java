/*
 * Builds the profile editing screen and moves data between it and the shared profile store.
 * onCreate inflates fixed controls, then generates more rows from DateeUtils.defaultPreferenceList:
 * option chip groups through addOptionGroup, and free-form "sel"/"et" rows. It records how to find
 * each control in fieldValues, optionIdBase and optionsByGroup. loadFromProfile later copies
 * DateeUtils.profileFields into those controls, so it only finds them once onCreate has run. The
 * exit button and the back key start ProfileTask mode 0 on a worker thread. The photo button walks
 * a notice alert, a removal alert or the camera activity, whose results return through
 * onActivityResult.
 */
package datee.mobi.common;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;

import datee.mobi.ProfileCameraPhoto;
import datee.mobi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.BaseDialogFragment;
import app.datee.core.SettingsStore;
import unnamed.DateeUtils;
import unnamed.WindowHelper;
import unnamed.ActionClickListener;
import app.datee.core.DialogResultListener;
import unnamed.DateeBroadcastReceiver;
import unnamed.QueryBuilder;
import unnamed.ProfileTask;
import unnamed.ProfileHeartTask;
import unnamed.FragmentManagerCompat;
import unnamed.TransactionHelper;
import unnamed.LayoutListener;
import unnamed.FocusListener;
import unnamed.FieldTextWatcher;
import unnamed.AnimationListener;
import unnamed.DateSetListener;
import unnamed.Activity2;
import unnamed.LocalBroadcaster;
import unnamed.HeightPickerDialog;

/**
 * Serves as the click listener for every Button and ImageButton under the top view, and as the
 * DialogResultListener for the alerts it shows itself; the DialogInterface click handler does nothing.
 */
public class MyProfile extends Activity2 implements View.OnClickListener, DialogInterface.OnClickListener, DialogResultListener {

    public static final int NO_FLAGS = 0;
    /**
     * Passed to startActivityForResult in openCamera and compared in onActivityResult to recognise
     * the camera screen's result.
     */
    public final int cameraRequestCode = 9037;
    public TextView addPhotoLabel;
    public ImageView profilePhotoView;
    /**
     * Own and wanted gender; empty until set, and setGender only ever stores "m" or "w".
     */
    public String selfGender = "";
    public String otherGender = "";
    /**
     * Set only by setBirthday; while null, the date picker opens 25 years before today.
     */
    public Date birthDate = null;
    public boolean isExiting = false;
    /**
     * Maps a field key to "kind::resourceName", where kind is "et" or "sel"; for example the email
     * entry has key "email" and value "et::email". Filled in onCreate and read by loadFromProfile
     * and the watcher setup to locate each field's control.
     */
    public final HashMap<String, String> fieldValues = new HashMap<>();
    /**
     * Set by the gender buttons and cleared at the end of loadFromProfile.
     */
    public boolean isDirty = false;
    /**
     * Set when a new photo is saved in onActivityResult or when animatePhotoChange removes one.
     */
    public boolean photoChanged = false;

    /**
     * The fragment tag is "alert:" plus id, the same form onActivityResult matches against (6 asks
     * to remove the photo, 7 is the explicit image notice). If showing throws, the exception is
     * swallowed, so neither the alert nor its follow-up happens.
     */
    public final void showAlert(int id, String message, boolean noRemind) {
        BaseDialogFragment frag = HeightPickerDialog.newMessageAlert("", message, true, noRemind);
        try {
            FragmentManagerCompat supportFragmentManager = getFragmentHost();
            frag.show(new TransactionHelper(supportFragmentManager), "alert:" + id);
        } catch (Exception e) {
        }
    }

    public boolean isSaving = false;

    /**
     * Ignores any gender other than "m"/"w" and any id other than 1 (own) or 2 (wanted). Setting
     * the own gender also sets the wanted gender to the opposite through a recursive call:
     * setGender(1, "m") stores "m", then setGender(2, "w") stores "w" and repaints the buttons
     * once. Setting id 2 never changes the own gender.
     */
    public final void setGender(int id, String gender) {
        if (!(gender.equals("m") || gender.equals("w"))) {
            return;
        }
        if (!(id == 1 || id == 2)) {
            return;
        }

        if (id == 1) selfGender = gender;
        else otherGender = gender;

        if (id == 1){

            if ("m".equals(gender)) setGender(2, "w");
            else if ("w".equals(gender)) setGender(2, "m");
            else {
                updateGenderButtons();
            }
        } else {
            updateGenderButtons();
        }
    }

    /**
     * Finds the chip group built for fieldName, then selects every option whose label equals,
     * ignoring case, one of the ", "-separated values. For the music group, "Rock, jazz" selects
     * indices 6 and 3. Each selection goes through setOptionSelected with chain on, so a
     * single-choice group clears its other options. If no group was built for the key, nothing
     * happens.
     */
    public final void selectOptions(String fieldName, String options) {

        int groupId = -1;
        Iterator i = optionsByGroup.keySet().iterator();
        while (i.hasNext()) {
            Integer nextKey = (Integer) i.next();
            String next = (String) optionsByGroup.get(nextKey);
            // Group entries have the form "key__flag__opt1::opt2::..."; if several groups carry
            // the same key, the last one iterated wins.
            String[] nextData = next.split("__");
            if (nextData.length < 1) continue;
            if (fieldName.equals(nextData[0])) groupId = nextKey.intValue();
        }

        if (groupId < 0) return;

        String[] groupData = ((String)optionsByGroup.get(groupId)).split("__");
        String[] allOptions = {};
        if (groupData.length >= 3) allOptions = groupData[2].split("::");

        int inc = 0;
        while (inc < allOptions.length) {
            String[] parts = options.split(", ");
            for (String selOpt : parts) {
                if (selOpt.equalsIgnoreCase(allOptions[inc])) setOptionSelected(groupId, inc, true, true);
            }
            inc++;
        }
    }

    /**
     * Reads the Boolean SELECTED_STATE tag from the option's icon card, whose id is groupId*1000 +
     * optionIndex*10 + 2; group 3, option 4 gives 3042. Returns false while the insertion point or
     * the option views are missing.
     */
    public final boolean isOptionSelected(int groupId, int optionIndex) {
        RelativeLayout insertPoint = (RelativeLayout) findViewById(R.id.profileDetailsInsertionPoint);
        if (insertPoint == null) return false;

        int baseId = groupId*1000 + optionIndex*10;
        RelativeLayout outermostLayout = (RelativeLayout) findViewById(baseId);
        if (outermostLayout == null) return false;

        CardView iconBackground = (CardView) outermostLayout.findViewById(baseId + 2);
        if (iconBackground != null) return (Boolean) iconBackground.getTag(R.id.SELECTED_STATE);

        return false;
    }

    /**
     * Holds the lock on DateeUtils.profileFields while walking it. Gender and birthday keys are
     * applied directly. Every other key needs a fieldValues entry, which gives the control kind
     * and the resource name. Fields that onCreate numbered itself use the generated id instead.
     * Returns immediately until onCreate has stored packageName.
     */
    public final void loadFromProfile() {
        if ("".equals(packageName)) return;

        synchronized (DateeUtils.profileFields) {
            Iterator i = DateeUtils.profileFields.keySet().iterator();
            while (i.hasNext()) {
                String nextKey = (String) i.next();
                String nextVal = (String) DateeUtils.profileFields.get(nextKey);
                if (nextKey.equals("gender_self")) setGender(1, nextVal);
                if (nextKey.equals("gender_other")) setGender(2, nextVal);
                if (nextKey.equals("birthday")) {
                    // The stored birthday is month/day/year with a 1-based month, so a value
                    // starting with 3 passes Calendar month index 2. Values that do not split into
                    // three parts are skipped, and parse failures are ignored.
                    String mSplit[] = nextVal.split("/");
                    if (mSplit.length == 3) {
                        try {
                            setBirthday(Integer.parseInt(mSplit[0]) - 1, Integer.parseInt(mSplit[1]), Integer.parseInt(mSplit[2]));
                        } catch (Exception e) {
                        }
                    }
                }
                if (null == fieldValues.get(nextKey)) continue;
                String controlInfo[] = ((String) fieldValues.get(nextKey)).split("::");
                if (controlInfo.length == 2) {
                    String mType = controlInfo[0];
                    String mName = controlInfo[1];
                    int idCode = getResources().getIdentifier(mName, "id", packageName);
                    // For fields numbered in onCreate the control sits at 2000 plus the base in
                    // optionIdBase: base 10001 gives 12001. This replaces the resource lookup,
                    // which finds nothing for generated views.
                    if (optionIdBase.containsKey(nextKey)) idCode = (2000 + (Integer) optionIdBase.get(nextKey));
                    // These keys hold hex-encoded, ", "-separated option labels, matched against
                    // the chip groups. A key for which onCreate built no group changes nothing.
                    if (Pattern.compile("^(rel|smk|hai|plt|etn|msc|srt|ins)$").matcher(nextKey).find()) {
                        selectOptions(nextKey, DateeUtils.hexDecode(nextVal));
                    } else if (Pattern.compile("^(hkd|wkd)$").matcher(nextKey).find()) {
                        String niceVal = "n/a";
                        // Yes/no groups: an empty value becomes "n/a", which matches no option, so
                        // nothing is selected. "0" becomes "no" and any other value becomes "yes".
                        if (!"".equals(nextVal)) niceVal = "0".equals(nextVal) ? "no" : "yes";
                        selectOptions(nextKey, niceVal);
                    } else if (mType.equals("et")) {
                        EditText eText = (EditText) findViewById(idCode);
                        if (eText != null) eText.setText(DateeUtils.hexDecode(nextVal));
                        else if ("email".equals(nextKey)) {
                            TextView emailLabel = (TextView) findViewById(R.id.emailLabel);
                            emailLabel.setText(nextVal);
                        }
                    } else if (mType.equals("sel")) {
                        String nText = DateeUtils.hexDecode(nextVal);
                        Button sButton = (Button) findViewById(idCode);
                        if (sButton != null) sButton.setText(nText);
                    }
                }
            }
        }
        // Clears the flag after the loop, so a freshly loaded screen counts as unchanged even
        // though setGender and setText ran above.
        isDirty = false;
    }

    /**
     * Walks two rows (1 own, 2 wanted) of up to three buttons, looked up by a generated resource
     * name. Column 1 takes the man color when the gender is "m" and column 2 the woman color when
     * it is "w". Every other button, including any third column, turns gray. Buttons missing from
     * the layout are skipped.
     */
    public final void updateGenderButtons() {
        int inc = 1;
        while (inc <= 2) {
            int inc2 = 1;
            while (inc2 <= 3) {
                String buttonName = QueryBuilder.buildName(inc, inc2, "button_", "_");
                int buttonid = getResources().getIdentifier(buttonName, "id", packageName);
                String gender = (1 == inc ? selfGender : otherGender);
                boolean gst = (1 == inc2 && "m".equals(gender)) || (2 == inc2 && "w".equals(gender));
                Button genderButton = (Button) findViewById(buttonid);
                if (null == genderButton) {
                    inc2 ++;
                    continue;
                }
                if (!gst) {
                    genderButton.setTextColor(Color.parseColor("#cccccc"));
                } else if ("m".equals(gender)) {
                    genderButton.setTextColor(getColor(R.color.manColor));
                } else {
                    genderButton.setTextColor(getColor(R.color.womanColor));
                }
                inc2 ++;
            }
            inc ++;
        }

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    /**
     * An empty message shows the default download text; a non-empty one, as the save paths pass,
     * replaces it. Returns early if the overlay or its text view is missing.
     */
    public final void showLoading(String m, boolean vis) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.loadingProgressOverlay);
        if (null == rl) return;
        rl.setVisibility(vis ? View.VISIBLE : View.GONE);

        TextView logTextView = (TextView) rl.findViewById(R.id.loggingBackText);

        if (null == logTextView) return;
        if (m.length() > 0) {
            logTextView.setText(m);
        } else {
            logTextView.setText("Downloading your profile information...");
        }
    }

    /**
     * While vis is true the spinner replaces both the photo button and the add-photo label, and
     * false restores them; each view is optional.
     */
    public final void showPhotoLoading(boolean vis) {
        ProgressBar pb = (ProgressBar) findViewById(R.id.photoLoadingProgress);
        Button pb2 = (Button) findViewById(R.id.profilePhotoButton);

        if (null != pb) pb.setVisibility(vis ? View.VISIBLE : View.GONE);
        if (null != pb2) pb2.setVisibility(vis ? View.GONE : View.VISIBLE);
        if (null != addPhotoLabel) addPhotoLabel.setVisibility(!vis ? View.VISIBLE : View.GONE);
    }

    /**
     * month is zero-based as Calendar expects. Only year, month and day are set, so the time of
     * day stays that of the current moment. The button shows the full English month name, day and
     * year; if formatting fails it shows the fallback text.
     */
    public final void setBirthday(int month, int day, int year) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(year, month, day);
        birthDate = cal.getTime();
        Button dobButton = (Button) findViewById(R.id.birthday);
        if (null != dobButton) {
            String d = "birthday date";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                d = dateFormat.format(birthDate);
            } catch (Exception e){}
            dobButton.setText(d);
        }
    }

    /**
     * Paints one chip selected or unselected and stores that state in the icon card's
     * SELECTED_STATE tag, which isOptionSelected reads. With chain true the colors animate over
     * 250 ms. If the group's flag is "1", every other option is then reset with chain false, so
     * the recursion stops one level down. With chain false the colors are set at once, as
     * addOptionGroup does for every new chip.
     */
    public final void setOptionSelected(int groupId, int optionIndex, boolean setThis, boolean chain) {
        RelativeLayout insertPoint = (RelativeLayout) findViewById(R.id.profileDetailsInsertionPoint);
        if (insertPoint == null) return;

        int baseId = groupId*1000 + optionIndex*10;
        RelativeLayout outermostLayout = (RelativeLayout) findViewById(baseId);
        if (outermostLayout == null) return;

        // Option count comes from the group entry; for "hkd__1__no::yes" it is 2.
        int totalOptions = 0;
        if (optionsByGroup.containsKey(Integer.valueOf(groupId))) {
            String[] groupData = ((String) optionsByGroup.get(Integer.valueOf(groupId))).split("__");
            if (groupData.length >= 3) {
                totalOptions = groupData[2].split("::").length;
            }
        }

        CardView backgroundTint = (CardView) outermostLayout.findViewById(baseId + 1);
        CardView iconBackground = (CardView) outermostLayout.findViewById(baseId + 2);
        TextView  iconView      = (TextView ) outermostLayout.findViewById(baseId + 3);
        // Selected means the outer card and icon card take the primary color and the label turns
        // white. Unselected means the outer card is gray (#888888), the icon card white and the
        // label gray. The outer card shows as a thin border through its 1px content padding.
        if (iconBackground != null && iconView != null && backgroundTint != null) {
            // Holds a resolved color value, not a resource id.
            int primaryColorResId    = getResources().getColor(R.color.colorPrimary, null);
            int unselectedBackground = Color.parseColor("#ffffff");
            int unselectedText       = Color.parseColor("#ffffff");
            int selectedText         = Color.parseColor("#888888");

            if (chain) {
                ObjectAnimator animator1 = ObjectAnimator.ofObject(backgroundTint, "cardBackgroundColor", new ArgbEvaluator(), (setThis ? selectedText : primaryColorResId), (setThis ? primaryColorResId : selectedText));
                ObjectAnimator animator2 = ObjectAnimator.ofObject(iconBackground, "cardBackgroundColor", new ArgbEvaluator(), (setThis ? unselectedBackground : primaryColorResId), (setThis ? primaryColorResId : unselectedBackground));
                ObjectAnimator animator3 = ObjectAnimator.ofObject(iconView     , "textColor"          , new ArgbEvaluator(), (setThis ? selectedText : unselectedText), (setThis ? unselectedText : selectedText));
                AnimatorSet backgroundColorAnim = new AnimatorSet();
                backgroundColorAnim.playTogether(animator1, animator2, animator3);
                backgroundColorAnim.setDuration(250L);
                backgroundColorAnim.start();
            } else {
                backgroundTint.setCardBackgroundColor(setThis ? primaryColorResId : selectedText);
                iconBackground.setCardBackgroundColor(setThis ? primaryColorResId : unselectedBackground);
                iconView.setTextColor(setThis ? unselectedText : selectedText);
            }
            // Recorded in both branches, so the tag reflects the request at once even while the
            // animation is still running.
            iconBackground.setTag(R.id.SELECTED_STATE, new Boolean(setThis));
        }

        if (chain) {
            Integer gId = Integer.valueOf(groupId);
            if (optionsByGroup.containsKey(gId)) {
                String[] groupData = ((String) optionsByGroup.get(Integer.valueOf(groupId))).split("__");
                // The "1" flag comes from willBeReselected in addOptionGroup and marks a
                // single-choice group.
                if (groupData.length >= 2 && "1".equals(groupData[1])) {
                    int inc = 0;
                    while (inc < totalOptions) {
                        if (inc != optionIndex) setOptionSelected(groupId, inc, false, false);
                        inc ++;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.exitButton) {
            isExiting = true;
            showLoading("saving profile information...", true);
            // isExiting is set before the worker thread starts. The exit button shares this
            // sequence with the back key in onKeyDown.
            new Thread(new ProfileTask(this, 0)).start();
        } else if (view.getId() == R.id.birthday) {


            // Without a stored birthday the picker opens on today's month and day, 25 years back.
            // It cannot go past the same day 17 years back: in year Y it opens in Y-25 and the
            // latest year it allows is Y-17.
            Date now = new Date();
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.setTime(now);
            int thisYear  = cal.get(Calendar.YEAR) ;
            int startYear = thisYear - 25;
            int startMon  = cal.get(Calendar.MONTH);
            int startDay  = cal.get(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.YEAR, (thisYear - 17));
            // maxDate is taken before cal is reused for birthDate, so an existing birthday never
            // moves the limit.
            long maxDate = cal.getTimeInMillis();

            if (null != birthDate) {
                cal.setTime(birthDate);
                startYear = cal.get(Calendar.YEAR);
                startMon  = cal.get(Calendar.MONTH);
                startDay  = cal.get(Calendar.DAY_OF_MONTH);
            }

            DatePickerDialog dpd = new DatePickerDialog(this, R.style.AppDatePickerTheme, new DateSetListener(this, 1), startYear, startMon, startDay);
            dpd.getDatePicker().setMaxDate(maxDate);
            dpd.show();
        } else if (view.getId() == R.id.button_1_1) {
            // Gender taps mark the screen dirty, which loading from the profile does not.
            isDirty = true;
            setGender(1, "m");
        } else if (view.getId() == R.id.button_1_2) {
            isDirty = true;
            setGender(1, "w");
        } else if (view.getId() == R.id.button_2_1) {
            isDirty = true;
            setGender(2, "m");
        } else if (view.getId() == R.id.button_2_2) {
            isDirty = true;
            setGender(2, "w");
        } else if (optionIdBase.containsKey("hgt") && view.getId() == 2000 + optionIdBase.get("hgt")) {
            // The height row opens the height picker on its "feet,inches" value; the choice comes
            // back through onActivityResult under 1001.
            try {
                HeightPickerDialog.newViewAlert(((Button) view).getText().toString(), R.layout.height_selector, true, false)
                        .show(new TransactionHelper(getFragmentHost()), "alert:8");
            } catch (Exception e) {
            }
        } else if (view.getId() == R.id.profilePhotoButton) {
            // The first tap while noExplicitPicsCount is below 1 only raises the counter,
            // broadcasts "WriteDefaults" and shows notice alert 7. Because the counter is already
            // raised, the re-click that onActivityResult performs after the notice is confirmed
            // falls through to the photo branch.
            if (DateeUtils.noExplicitPicsCount < 1) {
                DateeUtils.noExplicitPicsCount ++;
                Intent mIntent = new Intent("WriteDefaults");
                LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(MyProfile.this);
                broadcaster.sendBroadcast(mIntent);
                showAlert(7, "Please note that the upload of sexually explicit images is strictly prohibited. Thank you for your cooperation.", false);
            } else {
                // With a photo present the tap asks, through alert 6, whether to remove it;
                // confirmation arrives in onActivityResult and runs animatePhotoChange.
                if (this.hasPhoto) {
                    showAlert(6, "Remove this photo?", true);
                } else {
                    openCamera();
                }
            }
        }
    }

    public boolean isLoading = false;

    public String photoPath = "";

    public TextView heartCounterView = null;

    /**
     * Keeps hasPhoto in step with the views; hiding also drops the displayed bitmap. Both alphas
     * are reset to 1, undoing whatever the fades in animatePhotoChange left behind.
     */
    public final void setPhotoVisible(boolean toThis) {
        hasPhoto = toThis;
        if (addPhotoLabel != null) addPhotoLabel.setVisibility(toThis ? View.GONE : View.VISIBLE);
        if (profilePhotoView != null) {
            if (!toThis) {
                profilePhotoView.setImageBitmap(null);
                hasPhoto = false;
            }
        }
        addPhotoLabel.setAlpha(1f);
        profilePhotoView.setAlpha(1f);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Steps run in this order because later ones depend on earlier ones: views are found after
        // setContentView, packageName is stored before any resource lookup, and generated rows
        // exist before listeners and watchers are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);

        WindowHelper.apply(this);

        DateeUtils.hideSystemUi(this);

        View topCutoutBlock = findViewById(R.id.topCutoutBlock);
        // Top and bottom spacer heights, in pixels, come straight from DateeUtils.unreadCount and
        // visibleCount.
        topCutoutBlock.getLayoutParams().height = DateeUtils.unreadCount;
        View bottomCutoutBlock = findViewById(R.id.bottomCutoutBlock);
        bottomCutoutBlock.getLayoutParams().height = DateeUtils.visibleCount;

        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        // loadFromProfile and the watcher loop below skip their work while this is empty.
        packageName = getPackageName();

        heartCounterView = (TextView) findViewById(R.id.heartCounterTextView);
        heartCounterView.setTypeface(DateeUtils.fontSolid);
        Button exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setTypeface(DateeUtils.fontSolid);

        Button maleRealButton   = (Button) findViewById(R.id.button_1_1);
        Button femaleRealButton = (Button) findViewById(R.id.button_1_2);
        Button maleDateButton   = (Button) findViewById(R.id.button_2_1);
        Button femaleDateButton = (Button) findViewById(R.id.button_2_2);

        maleRealButton.setTypeface(DateeUtils.fontSolid);
        femaleRealButton.setTypeface(DateeUtils.fontSolid);
        maleDateButton.setTypeface(DateeUtils.fontSolid);
        femaleDateButton.setTypeface(DateeUtils.fontSolid);

        addPhotoLabel       = (TextView) findViewById(R.id.addPhotoLabel);
        profilePhotoView    = (ImageView) findViewById(R.id.profilePhotoView);


        // Fixed text fields come first, then the required-field keys. Each entry is
        // "kind::key::resourceName".
        ArrayList mControls = new ArrayList();
        mControls.add("et::first_name::first_name");
        mControls.add("et::about_me::about_me");
        mControls.add("et::email::email");

        ArrayList controls = app.datee.core.DateeUtils.defaultPreferenceList();
        Iterator i = controls.iterator();
        while(i.hasNext()) {
            String nextKey = (String) i.next();
            mControls.add(nextKey);
        }

        fieldValues.clear();
        i = mControls.iterator();
        while (i.hasNext()) {
            String nextKey = (String) i.next();
            String data[] = nextKey.split("::");
            // Only entries with exactly three parts are kept. "et::about_me::about_me" becomes key
            // "about_me" with value "et::about_me".
            if (data.length == 3) fieldValues.put(data[1], (data[0] + "::" + data[2]));
        }

        RelativeLayout insertPoint = (RelativeLayout) findViewById(R.id.profileDetailsInsertionPoint);
        if (insertPoint != null) {

            RelativeLayout lastView = null;
            // Free-form rows are numbered from 10001 upward: the row takes nextId, its label or
            // TextInputLayout 1000+nextId and its value control 2000+nextId. Option groups count
            // groupId from 1 and use the separate id ranges set in addOptionGroup.
            int nextId = 10001;
            int groupId = 0;

            i = app.datee.core.DateeUtils.defaultPreferenceList().iterator();
            while (i.hasNext()) {
                String nextKey = (String) i.next();
                String data[] = nextKey.split("::");
                // The first part is the control kind ("sel" or "et"), the second is the field key
                // that picks the row type, and the third is the display text.
                if (data.length == 3) {
                    String fieldName = data[0];
                    String fieldType = data[1];
                    String fieldDisplayName = data[2];


                    // only free-form fields get an id from nextId; option groups use their own id range
                    boolean increment = false;
                    // Option keys are tested before the kind, so these keys always become chip
                    // groups whatever their kind. A true last argument makes the group
                    // single-choice; music, sports and interests allow several choices.
                    if ("rel".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Relationship status:", "single::married::engaged::divorced::in a relationship::it's complicated", true);
                    } else if ("hkd".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Do you have kids?", "no::yes", true);
                    } else if ("wkd".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Would you like to have kids?", "no::yes", true);
                    } else if ("plt".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Political affiliation:", "democrat::republican::libertarian::independent::other", true);
                    } else if ("etn".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Ethnicity:", "white::african american::asian::hispanic::other", true);
                    } else if ("msc".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Favorite music (select 1 or more):", "country::pop::blues::jazz::classical::hip-hop::rock::rap::reggae", false);
                    } else if ("srt".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Favorite sports (select 1 or more):", "baseball::basketball::hockey::golf::tennis::soccer::swimming::car racing::martial arts", false);
                    } else if ("ins".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Interests (select 1 or more):", "cooking::fishing::hiking::shopping::gardening::hunting::knitting::video games::art::photography::reading::writing::exercise::dancing::camping::poker::birdwatching::scrapbooking::baking::backpacking", false);
                    } else if ("smk".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Do you smoke?", "no::yes::occasionally", true);
                    } else if ("hai".equals(fieldType)){
                        groupId++; lastView = addOptionGroup(insertPoint, lastView, fieldType, groupId, "Hair:", "black::brown::blonde::red::gray::other", true);
                    } else if ("sel".equals(fieldName)){

                        int defaultHorizontalMargin = DateeUtils.dpToPx(10);
                        int defaultVerticalMargin   = DateeUtils.dpToPx(20);

                        RelativeLayout rslr = new RelativeLayout(this); rslr.setId(nextId);
                        RelativeLayout.LayoutParams nr3lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DateeUtils.dpToPx(42));
                        if (null != lastView) nr3lp.addRule(RelativeLayout.BELOW, lastView.getId());
                        nr3lp.setMargins(defaultHorizontalMargin, defaultVerticalMargin, defaultHorizontalMargin, 0);
                        rslr.setGravity(Gravity.LEFT); rslr.setLayoutParams(nr3lp);
                        insertPoint.addView(rslr);

                        TextView optionLabelTextView = new TextView(this); optionLabelTextView.setId(1000 + nextId);
                        RelativeLayout.LayoutParams olrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DateeUtils.dpToPx(42));
                        optionLabelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        optionLabelTextView.setText("");
                        optionLabelTextView.setTextColor(Color.parseColor("#777777"));
                        optionLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        optionLabelTextView.setTypeface(DateeUtils.fontSansSerifLight);
                        optionLabelTextView.setLayoutParams(olrlp); rslr.addView(optionLabelTextView);

                        Button optionValueButton = new Button(this); optionValueButton.setId(2000 + nextId);
                        RelativeLayout.LayoutParams ovrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DateeUtils.dpToPx(42));
                        ovrlp.setMargins(DateeUtils.dpToPx(0), 0, 0, 0); ovrlp.addRule(RelativeLayout.RIGHT_OF, optionLabelTextView.getId());
                        optionValueButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        optionValueButton.setText("");
                        optionValueButton.setBackgroundColor(Color.parseColor("#00ffffff"));
                        optionValueButton.setTextColor(getResources().getColorStateList(R.color.colorActive));
                        optionValueButton.setTypeface(DateeUtils.fontSansSerifLight);
                        optionValueButton.setAllCaps(false);
                        optionValueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        optionValueButton.setLayoutParams(ovrlp); rslr.addView(optionValueButton);

                        lastView = rslr;
                        increment = true;

                    } else if ("et".equals(fieldName)) {

                        String fname = fieldDisplayName;

                        if ("occ".equals(fieldType)) fname = ("Occupation");
                        if ("hai".equals(fieldType)) fname = ("Hair");
                        if ("msc".equals(fieldType)) fname = ("Favorite music");
                        if ("srt".equals(fieldType)) fname = ("Favorite sports");
                        if ("ins".equals(fieldType)) fname = ("Interests");
                        if ("plt".equals(fieldType)) fname = ("Political affiliation");
                        if ("etn".equals(fieldType)) fname = ("Ethnicity");

                        int defaultHorizontalMargin = DateeUtils.dpToPx(7);
                        // Only a row whose hint reads "occupation" (the "occ" key gets that text
                        // above) receives a 15 dp top margin; all others get 10 dp.
                        int defaultVerticalMargin   = "occupation".equalsIgnoreCase(fname) ? DateeUtils.dpToPx(15) : DateeUtils.dpToPx(10);

                        RelativeLayout rslr = new RelativeLayout(this); rslr.setId(nextId);
                        RelativeLayout.LayoutParams nr3lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (null != lastView) nr3lp.addRule(RelativeLayout.BELOW, lastView.getId());
                        nr3lp.setMargins(defaultHorizontalMargin, defaultVerticalMargin, defaultHorizontalMargin, 0);
                        rslr.setGravity(Gravity.LEFT); rslr.setLayoutParams(nr3lp);
                        insertPoint.addView(rslr);

                        TextInputLayout optionField = new TextInputLayout(this, null); optionField.setId(1000 + nextId);
                        RelativeLayout.LayoutParams ofrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        optionField.setHint(fname); optionField.setHintAnimationEnabled(true); optionField.setHintEnabled(true);
                        optionField.setLayoutParams(ofrlp); rslr.addView(optionField);

                        AppCompatEditText fillFieldTextEdit = new AppCompatEditText(this, null); fillFieldTextEdit.setId(2000 + nextId);
                        LinearLayout.LayoutParams ftlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        fillFieldTextEdit.setLayoutParams(ftlp);
                        fillFieldTextEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        fillFieldTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        optionField.addView(fillFieldTextEdit);

                        lastView = rslr;
                        increment = true;

                    } else {
                        // Kinds other than "sel" and "et" create no row and use up no id.
                        increment = false;
                    }
                    if (increment) {
                        // Keyed by the field key, so loadFromProfile and the watcher loop find the
                        // control at 2000 + base.
                        optionIdBase.put(fieldType, nextId);
                        nextId ++;
                    }
                }
            }
        }

        // Runs after the generated rows exist, so the "sel" buttons get this listener too. Chip
        // rows are RelativeLayouts, so they are only descended into and keep their
        // ActionClickListener.
        attachClickListeners(findViewById(R.id.myProfileTopView));

        if (!"".equals(packageName)) {
            i = fieldValues.keySet().iterator();
            while (i.hasNext()) {
                String nextKey = (String) i.next();
                String controlInfo[] = ((String) fieldValues.get(nextKey)).split("::");
                if (controlInfo.length == 2) {
                    String mType = controlInfo[0];
                    String mName = controlInfo[1];
                    int idCode = getResources().getIdentifier(mName, "id", packageName);
                    if (optionIdBase.containsKey(nextKey)) idCode = (2000 + (Integer) optionIdBase.get(nextKey));
                    // Only text fields get a FieldTextWatcher and FocusListener; "sel" buttons are
                    // driven by onClick.
                    if (mType.equals("et")) {
                        EditText eText = (EditText) findViewById(idCode);
                        if (eText != null) {
                            eText.addTextChangedListener(new FieldTextWatcher(this, 3));
                            eText.setOnFocusChangeListener(new FocusListener());
                        }
                    }

                }
            }
        }

        // The overlay shows the default download text before the profile task starts.
        showLoading("", true);

        // The receiver is registered before the worker thread starts, so broadcasts with these
        // actions sent in response are caught. onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        filter.addAction("ProfileInfoReceivedAndProcessed");
        LocalBroadcaster.getInstance(MyProfile.this).registerReceiver(uploadReceiver, filter);

        RelativeLayout rtRelativeLayout = (RelativeLayout) findViewById(R.id.myProfileTopView);
        ViewTreeObserver viewTreeObserver = rtRelativeLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(this, rtRelativeLayout, 1));
        // ProfileTask mode 1 runs on a plain thread; exit and back use mode 0.
        new Thread(new ProfileTask(this, 1)).start();
        new ProfileHeartTask(this, 0).execute(new String[]{DateeUtils.userId});
    }

    @Override
    public final void onDestroy() {
        // Marks the screen as exiting before the receiver is unregistered.
        isExiting = true;
        LocalBroadcaster.getInstance(MyProfile.this).unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is handled here; other keys return false.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        long tick = System.currentTimeMillis();
        // Back presses within 250 ms of the last accepted one are ignored, so a quick double press
        // starts a single save. Returning true consumes every back press; the screen does not
        // finish here.
        if (tick > (lastBackPressTime + 250L)) {
            lastBackPressTime = tick;
            isExiting = true;
            showLoading("saving profile information...", true);
            new Thread(new ProfileTask(this, 0)).start();
        }
        return true;
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }

    public long lastBackPressTime = 0;
    public boolean isInitialized = false;
    public int selectionCount=0;

    public final HashMap<String, Integer> optionIdBase = new HashMap<>();

    public final HashMap<Integer, String> optionsByGroup = new HashMap<>();

    public String packageName = "";

    public boolean hasPhoto = false;

    /**
     * Depth-first over the view tree; only Button and ImageButton leaves receive this activity as
     * listener. Views added later are not covered.
     */
    public final void attachClickListeners(View view) {
        if (null == view) return;
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int inc = 0;
            while (inc < vg.getChildCount()) {
                attachClickListeners((View) vg.getChildAt(inc));
                inc++;
            }
        } else if (view instanceof Button || view instanceof ImageButton) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera result does nothing.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_CANCELED) {
        } else if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            String mPath = "";
            try {
                // The camera screen's image arrives through DateeUtils.placeholderBitmap. An empty
                // or missing bitmap is treated as no photo.
                Bitmap bitmap = DateeUtils.placeholderBitmap;
                if (bitmap != null && !DateeUtils.isEmptyBitmap(bitmap)) {
                    float scaleFactor = DateeUtils.getBitmapScale(bitmap);
                    if (scaleFactor < 0.95f) {
                        // A scale factor of 0.5 turns a 2000×1500 bitmap into 1000×750. Factors of
                        // 0.95 and above leave the bitmap as it is.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scaleFactor), (int) (((float) bitmap.getHeight()) * scaleFactor), false);
                    }
                } else
                    bitmap = null;
                if (bitmap != null) {
                    // mkdirs creates this path as a directory; the photo is written inside it as
                    // "uPhoto.<userId>.1.jpg".
                    File outFile = new File(DateeUtils.getPhotoCacheDir(MyProfile.this), DateeUtils.formatExpiryPrefix(DateeUtils.userId));
                    outFile.mkdirs();
                    mPath = outFile.getAbsolutePath() + File.separator + "uPhoto." + DateeUtils.userId + ".1.jpg";
                    SettingsStore.saveBitmap(bitmap, mPath);
                    profilePhotoView.setImageBitmap(bitmap);
                    setPhotoVisible(true);
                } else {
                    profilePhotoView.setImageBitmap(null);
                    setPhotoVisible(false);
                }
            } catch (Exception e) {
                // A failure clears mPath, so the code below treats the result as no photo.
                mPath = "";
                System.gc();
            }
            this.photoPath = mPath;
            // A saved path marks the photo changed; an empty path instead runs the removal fade,
            // which also deletes the cached file.
            if (!"".equals(photoPath)) {
                photoChanged = true;
            } else {
                animatePhotoChange(true);
            }
            setPhotoVisible(!"".equals(photoPath));
            // Cleared so that a later result cannot pick up the same bitmap again.
            DateeUtils.placeholderBitmap = null;
        } else if (requestCode == 1001 && null != data) {
            Bundle mBundle = data.getExtras();
            if (null != mBundle && null != mBundle.getString("standard_dialog")) {
                // The extra holds the alert tag and the pressed button index, separated by "-:-".
                // "alert:6-:-0" confirms removal, and "alert:7-:-0" re-clicks the photo button,
                // which now passes the notice check.
                String[] buttonClicked = mBundle.getString("standard_dialog").split("-:-");
                if (buttonClicked.length == 2 && buttonClicked[1].equals("0") && buttonClicked[0].equals("alert:" + 6)) {
                    animatePhotoChange(true);

                } else if (buttonClicked.length == 2 && buttonClicked[1].equals("0") && buttonClicked[0].equals("alert:" + 7)) {
                    Button pButton = (Button) findViewById(R.id.profilePhotoButton);
                    pButton.performClick();
                }
            } else if (null != mBundle && null != mBundle.getString("selected_height") && optionIdBase.containsKey("hgt")) {
                ((Button) findViewById(2000 + optionIdBase.get("hgt"))).setText(mBundle.getString("selected_height"));
                isDirty = true;
            }
        }
    }

    public final void openCamera() {
        // The keyboard is hidden before leaving the screen. Below API 29 the camera only opens
        // once the storage write permission is reported as held; otherwise it returns and
        // onRequestPermissionsResult retries.
        DateeUtils.hideKeyboardFromFocus(this);
        if (Build.VERSION.SDK_INT < 29 && !DateeUtils.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1)) {
            return;
        }
        Intent intent = new Intent(this, ProfileCameraPhoto.class);
        intent.putExtra("cameraMode", 0);
        // CLEAR_TOP with SINGLE_TOP reuses a camera activity that is already on top instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, cameraRequestCode);
    }

    @Override
    public final void onDialogResult(String tag, boolean cancelled, CharSequence chosenName) {
        if (!cancelled && tag.startsWith("alert:")) {
            try {
                int id = Integer.parseInt(tag.split(":")[1]);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int inc = 0;
        while (inc < permissions.length) {
            String permission = permissions[inc];
            int grantResult = grantResults[inc];
            if ((permission.equals("android.permission.CAMERA") || permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) && 0 == grantResult) {
                openCamera();
            }
            inc++;
        }
    }

    /**
     * Created with the activity, registered in onCreate for "DateeServiceResponse" and
     * "ProfileInfoReceivedAndProcessed", and unregistered in onDestroy.
     */
    public final DateeBroadcastReceiver uploadReceiver = new DateeBroadcastReceiver(16, this);

    /**
     * Appends one chip group below lastView and returns its container, which becomes the next
     * row's anchor. The group's entry is recorded first, so the option lookups in
     * setOptionSelected and selectOptions can find it.
     */
    public final RelativeLayout addOptionGroup(RelativeLayout insertPoint, RelativeLayout lastView, String fieldName, int groupId, String displayText, String options, boolean willBeReselected) {

        int defaultHorizontalMargin = DateeUtils.dpToPx(10);
        int defaultVerticalMargin = DateeUtils.dpToPx(20);

        Integer gIntegerId = Integer.valueOf(groupId);
        // The entry is "fieldName__flag__options": "wkd" with true becomes "wkd__1__no::yes". A
        // flag of "1" makes setOptionSelected clear the other options.
        optionsByGroup.put(gIntegerId, QueryBuilder.build(QueryBuilder.concat("", fieldName, "__"), (willBeReselected ? "1" : "0"), "__", options));

        // Group containers use 200000+groupId, labels 201000+groupId and chip wrappers
        // 202000+groupId, apart from the per-option ids below.
        RelativeLayout rslr = new RelativeLayout(this); rslr.setId(200000 + groupId);
        RelativeLayout.LayoutParams nr3lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (null != lastView) nr3lp.addRule(RelativeLayout.BELOW, lastView.getId());
        nr3lp.setMargins(defaultHorizontalMargin, defaultVerticalMargin, defaultHorizontalMargin, 0);
        rslr.setGravity(Gravity.LEFT); rslr.setLayoutParams(nr3lp);
        insertPoint.addView(rslr);

        TextView optionLabelTextView = new TextView(this); optionLabelTextView.setId(201000 + groupId);
        RelativeLayout.LayoutParams olrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DateeUtils.dpToPx(42));
        optionLabelTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        optionLabelTextView.setText(displayText);
        optionLabelTextView.setTextColor(Color.parseColor("#777777"));
        optionLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        optionLabelTextView.setTypeface(DateeUtils.fontSansSerifLight);
        optionLabelTextView.setLayoutParams(olrlp); rslr.addView(optionLabelTextView);

        FlexboxLayout optionFlexboxLayout = new FlexboxLayout(this); optionFlexboxLayout.setFlexDirection(0); optionFlexboxLayout.setId(202000 + groupId);
        RelativeLayout.LayoutParams __lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        __lp.addRule(RelativeLayout.BELOW, optionLabelTextView.getId());
        __lp.setMargins(0, 0, 0, 0); optionFlexboxLayout.setLayoutParams(__lp);
        optionFlexboxLayout.setFlexWrap(1); optionFlexboxLayout.setJustifyContent(2);
        optionFlexboxLayout.setBackgroundColor(Color.parseColor("#ffffff")); rslr.addView(optionFlexboxLayout);

        String __s = options;
        String optionsArray[] = __s.split("::");
        int optionGroupId = 0;
        while (optionGroupId < optionsArray.length) {
            __s = optionsArray[optionGroupId];

            int recommendedOptionIndex = 1000 * groupId;
            // Each option reserves ten ids from groupId*1000: group 2, option 1 gets 2010 for its
            // row, 2011 for the outer card, 2012 for the icon card and 2013 for the label.
            // setOptionSelected and isOptionSelected rebuild these ids.
            int optionId = (10 * optionGroupId) + recommendedOptionIndex;

            int horizontalPadding = DateeUtils.dpToPx(5);
            int verticalPadding = DateeUtils.dpToPx(8);

            RelativeLayout optionButton = new RelativeLayout(this); optionButton.setId(optionId);
            RelativeLayout.LayoutParams nr3lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionButton.setGravity(Gravity.LEFT); optionButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            optionButton.setLayoutParams(nr3lp2); optionButton.setGravity(Gravity.CENTER);
            // Chip taps go to ActionClickListener 13, not to onClick.
            optionButton.setOnClickListener(new ActionClickListener(13, this));
            optionFlexboxLayout.addView(optionButton);

            CardView circleBackgroundCardView = new CardView(this, null);
            circleBackgroundCardView.setId(optionId + 1);
            RelativeLayout.LayoutParams cirLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cirLayoutParams.setMargins(0, 0, 0, 0); circleBackgroundCardView.setLayoutParams(cirLayoutParams);
            circleBackgroundCardView.setRadius(DateeUtils.dpToPx(10));
            // The 1px content padding lets the outer card show around the inner one as a border,
            // whose color setOptionSelected changes.
            circleBackgroundCardView.setContentPadding(1, 1, 1, 1);
            circleBackgroundCardView.setCardElevation(0);
            circleBackgroundCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            optionButton.addView(circleBackgroundCardView);

            CardView iconBackgroundCardView = new CardView(this, null);
            // Starts as false, so isOptionSelected has a value to read before any selection.
            iconBackgroundCardView.setTag(R.id.SELECTED_STATE, new Boolean(false));
            iconBackgroundCardView.setId(optionId + 2);
            RelativeLayout.LayoutParams icLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconBackgroundCardView.setLayoutParams(icLayoutParams);
            iconBackgroundCardView.setRadius(DateeUtils.dpToPx(10) - 1);
            iconBackgroundCardView.setCardElevation(0);
            iconBackgroundCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            circleBackgroundCardView.addView(iconBackgroundCardView);

            horizontalPadding = DateeUtils.dpToPx(15);
            verticalPadding = DateeUtils.dpToPx(5);

            TextView icon = new TextView(this); icon.setId(optionId + 3);
            RelativeLayout.LayoutParams labelTextViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            icon.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            icon.setTextColor(Color.parseColor("#ffffff"));
            icon.setTypeface(DateeUtils.fontSansSerifLight); icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            icon.setLayoutParams(labelTextViewLayoutParams);
            icon.setText(__s);
            icon.setBackgroundResource(R.drawable.btn_ripple_transparent_semidark);
            iconBackgroundCardView.addView(icon);

            // Paints each chip unselected without animation. This works because every parent is
            // already attached under the insertion point, and setOptionSelected locates views
            // through findViewById.
            setOptionSelected(groupId, optionGroupId, false, false);

            optionGroupId++;
        }

        lastView = rslr;
        return lastView;
    }

    /**
     * Fades the add-photo label in and the photo out over 250 ms, then deletes the cached photo
     * and clears photoPath. recycle forces photoChanged even when no file is found.
     */
    public final void animatePhotoChange(boolean recycle) {
        if (null != addPhotoLabel && null != profilePhotoView) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(addPhotoLabel, View.ALPHA, 0f, 1f);
            animator1.addListener(new AnimationListener(0, this));
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(profilePhotoView, View.ALPHA, 1f, 0f);
            animator3.addListener(new AnimationListener(1, this));
            AnimatorSet fadeInAnim = new AnimatorSet(); fadeInAnim.playTogether(animator1, animator3);
            fadeInAnim.setDuration(250L);
            fadeInAnim.start();
        }
        File cacheDir = DateeUtils.getPhotoCacheDir(this);
        // try to delete mine...
        int inc = 0;
        // Each pass asks findLatestPhotoPath again, so a second pass removes a further file if one
        // is then reported. Any file deleted marks the photo as changed.
        while (inc < 2) {
            String findPath = DateeUtils.findLatestPhotoPath(this, DateeUtils.userId);
            File deleteThis = new File(cacheDir, findPath);
            if (deleteThis.exists()) {
                try {
                    deleteThis.delete();
                } catch (Exception e) {
                }
                recycle = true;
            }
            inc++;
        }
        if (recycle) photoChanged = true;
        // Cleared in all cases, so a later check sees no pending photo path.
        photoPath = "";
    }
}
