/*
 * Runs one of several unrelated jobs from a single Runnable. The int given at construction picks a
 * branch of run(), and the Object is cast to whatever that branch needs. The jobs include building
 * the search-filter and notification-settings screens, showing the currently-online matches,
 * redrawing visible list rows, the login wait timeout and the reactivation fallback. Each branch
 * runs once and ends. The helper populateFilters holds the longest branch and is reached only
 * through run().
 */
package unnamed;

import android.graphics.Color;
import android.text.InputType;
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import datee.mobi.InactiveDating;
import datee.mobi.LoginScreen;
import datee.mobi.R;
import datee.mobi.SearchFiltering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Both fields are final, so posting the same instance again repeats the same job against the same
 * target.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Kinds 4, 13, 18, 19 and 21 have their own branch, and any other
     * value falls through to the last else, which refreshes a MultiTypeAdapter like kind 5.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so it must match the kind or run() fails with
     * ClassCastException at the cast.
     */
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        kind = i;
        target = obj;
    }

    /**
     * Rebuilds the filter screen of a SearchFiltering target in three stages: the USA-only toggle
     * card, the age range inputs, and the detail option groups, which are built only once. It then
     * re-applies the saved filters to the fresh views. View ids are derived from usaBaseId and
     * ageBaseId so later code can find each control again with findViewById.
     */
    private final void populateFilters() {
        RelativeLayout.LayoutParams localLayoutParams;
        SearchFiltering filtering = (SearchFiltering)target;
        // Maps an option-group tag to a "key__name__options" string, which the restore loop at the
        // end splits to match saved keys.
        HashMap localHashMap = filtering.optionDetails;
        int ageBaseId = filtering.ageBaseId;
        int usaBaseId = filtering.usaBaseId;

        ViewGroup localLinearLayout = (RelativeLayout) filtering.findViewById(R.id.filteringMainInsertionPoint);
        if (localLinearLayout != null) {
            // Clearing first keeps a repeated run from stacking a second copy of the cards.
            localLinearLayout.removeAllViews();

            // Row that holds the USA-only card; its id usaBaseId is the anchor the age row is
            // placed BELOW.
            RelativeLayout eventListView = new RelativeLayout(filtering);
            eventListView.setId(usaBaseId);
            localLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams.setMargins(DateeUtils.dpToPx(10), DateeUtils.dpToPx(10), DateeUtils.dpToPx(10), 0);
            eventListView.setLayoutParams(localLayoutParams);
            eventListView.setGravity(Gravity.CENTER);
            localLinearLayout.addView(eventListView);

            RelativeLayout localLinearLayout1 = new RelativeLayout(filtering);
            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
                    DateeUtils.dpToPx(200),
                    DateeUtils.dpToPx(60));
            localLayoutParams2.setMargins(0, 0, 0, 0);
            localLinearLayout1.setLayoutParams(localLayoutParams2);
            localLinearLayout1.setGravity(Gravity.CENTER);
            eventListView.addView(localLinearLayout1);

            // The outer card is filled with the gold color and padded by 2 dp on every side, so a
            // 2 dp gold rim shows around the white inner card.
            int borderWidth = DateeUtils.dpToPx(2);
            CardView cardView = new CardView(filtering, null);
            localLayoutParams2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            localLayoutParams2.setMargins(0, 0, 0, 0);
            cardView.setLayoutParams(localLayoutParams2);
            cardView.setContentPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            cardView.setRadius(DateeUtils.dpToPx(10));
            cardView.setCardElevation(0);
            cardView.setCardBackgroundColor(filtering.getResources().getColor(R.color.datee_gold, null));
            localLinearLayout1.addView(cardView);

            CardView insideCard = new CardView(filtering, null);
            insideCard.setId(usaBaseId + 301);
            localLayoutParams2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            insideCard.setLayoutParams(localLayoutParams2);
            // Inner radius is the outer 10 dp minus the 2 dp rim, so the inner corners follow the
            // outer curve at that inset.
            insideCard.setRadius(DateeUtils.dpToPx(10) - borderWidth);
            insideCard.setCardElevation(0);
            insideCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
            cardView.addView(insideCard);

            localLinearLayout1 = new RelativeLayout(filtering);

            localLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            localLinearLayout1.setLayoutParams(localLayoutParams);
            localLinearLayout1.setGravity(Gravity.CENTER);
            insideCard.addView(localLinearLayout1);

            ImageView theImage = new ImageView(filtering);
            theImage.setId(usaBaseId + 302);
            int oneLineHeight = DateeUtils.dpToPx(43);
            int oneLineWidth = DateeUtils.dpToPx(28.554688f);
            localLayoutParams2 = new RelativeLayout.LayoutParams(oneLineWidth, oneLineHeight);
            localLayoutParams2.setMargins(DateeUtils.dpToPx(10), 0, 0, 0);
            theImage.setLayoutParams(localLayoutParams2);
            theImage.setImageResource(R.drawable.flag_usa_small_gray);
            localLinearLayout1.addView(theImage);

            TextView theTextView = new TextView(filtering);
            theTextView.setId(usaBaseId + 303);
            localLayoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    oneLineHeight);
            localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, theImage.getId());
            localLayoutParams2.setMargins(DateeUtils.dpToPx(10), 0, 0, 0);
            theTextView.setGravity(Gravity.CENTER_VERTICAL);
            theTextView.setText("USA only");
            theTextView.setTextColor(Color.parseColor("#555555"));
            theTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            theTextView.setTypeface(DateeUtils.fontSansSerif);
            theTextView.setLayoutParams(localLayoutParams2);
            localLinearLayout1.addView(theTextView);

            // Transparent button laid over the whole inner card, so a tap anywhere on it reaches
            // FilterClickListener with code 4. Its SELECTED_STATE tag starts false and is what the
            // restore step checks before calling toggleUsaOption.
            Button button = new Button(filtering);
            button.setId(usaBaseId + 304);
            RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            button.setLayoutParams(localLayoutParams7);
            button.setTag(R.id.SELECTED_STATE, new Boolean(false));
            button.setBackgroundResource(R.drawable.btn_ripple_transparent_semidark);
            button.setOnClickListener(new FilteringClickListener(filtering, 4));
            insideCard.addView(button);
        }

        // Age range:
        localLinearLayout = (RelativeLayout) filtering.findViewById(R.id.filteringMainInsertionPoint);

        // The age block sits 30 dp below the USA row through the BELOW rule on usaBaseId.
        RelativeLayout ageLayout = new RelativeLayout(filtering);
        ageLayout.setId(ageBaseId);
        localLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams)localLayoutParams).addRule(RelativeLayout.BELOW, usaBaseId);
        localLayoutParams.setMargins(DateeUtils.dpToPx(10), DateeUtils.dpToPx(30), DateeUtils.dpToPx(10), 0);
        ageLayout.setLayoutParams(localLayoutParams);
        ageLayout.setGravity(Gravity.LEFT);
        localLinearLayout.addView(ageLayout);

        // Header text with id ageBaseId + 101; the clear button and the inputs card are placed
        // relative to it.
        TextView ageRangeText = new TextView(filtering);
        ageRangeText.setId(ageBaseId + 101);
        localLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DateeUtils.dpToPx(42));
        ageRangeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ageRangeText.setText("Age range:");
        ageRangeText.setTextColor(Color.parseColor("#000000"));
        ageRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ageRangeText.setTypeface(DateeUtils.fontSansSerif); // regular
        ageRangeText.setLayoutParams(localLayoutParams);
        ageLayout.addView(ageRangeText);
        CardView clearButtonRelativeLayout = new CardView(filtering, null);
        RelativeLayout.LayoutParams crelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DateeUtils.dpToPx(42));
        crelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        crelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        clearButtonRelativeLayout.setLayoutParams(crelLayoutParams);
        clearButtonRelativeLayout.setRadius(DateeUtils.dpToPx(10));
        clearButtonRelativeLayout.setCardElevation(0);
        ageLayout.addView(clearButtonRelativeLayout);
        // Clear button with id ageBaseId + 102, inside a card pinned to the top right of the age
        // block; clicks go to FilterClickListener with code 0. Its label mixes an icon glyph with
        // text, which is why the icon typeface is set on it.
        Button clearAgeButton = new Button(filtering);
        clearAgeButton.setId(ageBaseId + 102);
        RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        clearAgeButton.setLayoutParams(localLayoutParams7);
        clearAgeButton.setPadding(DateeUtils.dpToPx(10), 0, DateeUtils.dpToPx(10), 0);
        clearAgeButton.setBackgroundResource(R.drawable.btn_transparent_semiblack);
        clearAgeButton.setText("\uf00d clear");
        clearAgeButton.setTextColor(Color.parseColor("#aaaaaa"));
        clearAgeButton.setTypeface(DateeUtils.fontMaterialIcons);
        clearAgeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        clearAgeButton.setAllCaps(false);
        clearAgeButton.setOnClickListener(new FilteringClickListener(filtering, 0));
        clearButtonRelativeLayout.addView(clearAgeButton);
        // Same gold-rim pattern as the USA card: a gold outer card padded 2 dp and a white inner
        // card whose radius is reduced by the same 2 dp.
        int borderWidth = DateeUtils.dpToPx(2);
        CardView cardView = new CardView(filtering, null);
        RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams3.addRule(RelativeLayout.BELOW, ageRangeText.getId());
        localLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localLayoutParams3.setMargins(0, 0, 0, 0);
        cardView.setLayoutParams(localLayoutParams3);
        cardView.setContentPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        cardView.setRadius(DateeUtils.dpToPx(10));
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(filtering.getResources().getColor(R.color.datee_gold, null));
        ageLayout.addView(cardView);
        int hp = DateeUtils.dpToPx(20);
        int vp = DateeUtils.dpToPx(10);
        CardView insideCard = new CardView(filtering, null);
        insideCard.setId(usaBaseId + 301);
        localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        insideCard.setLayoutParams(localLayoutParams3);
        // The inner card adds 20 dp of horizontal and 10 dp of vertical padding around the two
        // inputs.
        insideCard.setContentPadding(hp, vp, hp, vp);
        insideCard.setRadius(DateeUtils.dpToPx(10) - borderWidth);
        insideCard.setCardElevation(0);
        insideCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cardView.addView(insideCard);
        RelativeLayout filtersLayout = new RelativeLayout(filtering);
        localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams3.addRule(RelativeLayout.BELOW, ageRangeText.getId());
        filtersLayout.setLayoutParams(localLayoutParams3);
        filtersLayout.setGravity(Gravity.CENTER);
        insideCard.addView(filtersLayout);
        // from and to options:
        int format = DateeUtils.dpToPx(100);
        // Two passes build the "from" input (i = 0) and the "to" input (i = 1).
        for (int i = 0; i < 2; i++) {
            // Ids are spaced 1000 apart per pass: pass 0 gives the input layout ageBaseId + 2 and
            // its EditText ageBaseId + 3, and pass 1 gives ageBaseId + 1002 and ageBaseId + 1003.
            int elemId = ageBaseId + 1 + 1000 * i;
            String typeName = (i == 0 ? "from" : "to");

            // the text input layout:
            TextInputLayout inputLayout = new TextInputLayout(filtering, null);
            inputLayout.setId(elemId + 1);
            RelativeLayout.LayoutParams filterRowLayoutParams = new RelativeLayout.LayoutParams(format, ViewGroup.LayoutParams.WRAP_CONTENT);
            // For the "to" input, elemId - 999 is ageBaseId + 1001 - 999 = ageBaseId + 2, the
            // "from" input layout, so the two inputs sit side by side.
            if (i == 1) {
                filterRowLayoutParams.addRule(RelativeLayout.RIGHT_OF, elemId-999);
            }
            inputLayout.setHint(typeName);
            inputLayout.setHintAnimationEnabled(true);
            inputLayout.setHintEnabled(true);
            inputLayout.setLayoutParams(filterRowLayoutParams);
            filtersLayout.addView(inputLayout);

            // Let's add here an EditText control:
            AppCompatEditText etax = new AppCompatEditText(filtering, null);
            etax.setId(elemId + 2);
            LinearLayout.LayoutParams ell = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            etax.setLayoutParams(ell);
            // The numeric input type brings up a number keyboard. Each field reports focus changes
            // with code 2 and text changes with code 5 to the filtering screen.
            etax.setInputType(InputType.TYPE_CLASS_NUMBER);
            etax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            inputLayout.addView(etax);

            etax.setOnFocusChangeListener(new InputFocusListener(2, filtering));

            etax.addTextChangedListener(new FilterTextWatcher(filtering, 5));
        }

        // details:
        RelativeLayout detailsParent = (RelativeLayout) filtering.findViewById(R.id.filteringDetailsInsertionPoint);
        if (detailsParent != null) {
            detailsParent.removeAllViews();

            // The option groups are built only when no view with id 200001 is found.
            RelativeLayout prevLayout = (RelativeLayout) filtering.findViewById(200001);
            if (prevLayout == null) {
                // Both caches are emptied before rebuilding, so tags from an earlier build cannot
                // be matched during the restore below.
                localHashMap.clear();
                filtering.optionCache.clear();
                // Each entry must split on "::" into exactly three parts, or it is skipped. Only
                // the middle part, the id, is used: the labels and choices passed to
                // addFilterGroup come from the literals below, and ids not listed here add
                // nothing. For example, "Smoker::smk::x" adds a group labeled "Smoker:" with the
                // choices no, yes and occasionally.
                ArrayList arrayList = app.datee.core.DateeUtils.defaultPreferenceList();
                // i counts only the groups actually added and is passed to addFilterGroup.
                // prevLayout is threaded through every call, so each group is placed after the one
                // returned before it.
                int i = 0;
                for (Object optionItem : arrayList) {
                    String[] arrOption = ((String)optionItem).split("::");
                    if (arrOption.length != 3) {
                        continue;
                    }
                    String title = arrOption[0];
                    String id = arrOption[1];
                    String options = arrOption[2];

                    if ("rel".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Relationship status:",
                                "single::married::engaged::divorced::in a relationship::it's complicated");
                    } else if ("smk".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Smoker:",
                                "no::yes::occasionally");
                    } else if ("hkd".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Has kids:",
                                "no::yes");
                    } else if ("wkd".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Wants to have kids:",
                                "no::yes");
                    } else if ("hai".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Hair:",
                                "black::brown::blonde::red::gray::other");
                    } else if ("plt".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Political affiliation:",
                                "democrat::republican::libertarian::independent::other");
                    } else if ("etn".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Ethnicity:",
                                "white::african american::asian::hispanic::other");
                    } else if ("msc".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Music:",
                                "country::pop::blues::jazz::classical::hip-hop::rock::rap::reggae");
                    } else if ("srt".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Sports:",
                                "baseball::basketball::hockey::golf::tennis::soccer::swimming::car racing::martial arts");
                    } else if ("ins".equals(id)) {
                        i += 1;
                        prevLayout = filtering.addFilterGroup(detailsParent, prevLayout,
                                id, i, "Hobbies:",
                                "cooking::fishing::hiking::shopping::gardening::hunting::knitting::video games::art::" +
                                        "photography::reading::writing::exercise::dancing::camping::poker::" +
                                        "birdwatching::scrapbooking::baking::backpacking");
                    }
                }

                // add end space to details
                RelativeLayout vv = new RelativeLayout(filtering);
                vv.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DateeUtils.dpToPx(50)));
                ((RelativeLayout.LayoutParams)vv.getLayoutParams()).addRule(RelativeLayout.BELOW, prevLayout.getId());
                detailsParent.addView(vv);
            }
        }
        // Once the layout is built, the progress layout is hidden and every filter is reset before
        // the saved ones are applied on top.
        filtering.progressLayout.setVisibility(View.GONE);
        filtering.resetAllFilters();

        // searchFiltering holds one "key-:!:-value" pair per line. Blank lines, and lines that do not
        // split into exactly two parts, are ignored.
        String[] linesSplit = DateeUtils.searchFiltering.split("\n");
        for (String line : linesSplit) {
            line = line.trim();
            if ("".equals(line)) {
                continue;
            }

            int width = DateeUtils.screenWidth;
            String[] argsSplit = line.split("-:!:-");
            if (argsSplit.length == 2) {
                Button btn;
                AppCompatEditText text;
                String key = argsSplit[0];
                String value = argsSplit[1];
                // The usa, age_min and age_max entries are restored only for Gold members and only
                // when the target view is found. Without Gold they drop into the last branch and
                // are matched against the option groups instead.
                if ("usa".equals(key) && "1".equals(value)
                        && Membership.hasLevel(MembershipLevel.Gold)) {
                    btn = (Button) filtering.findViewById(usaBaseId + 304);
                    if (btn != null) {
                        // Toggles only when the button is not yet selected, so applying the same
                        // saved line twice leaves it on.
                        if (!(Boolean)btn.getTag(R.id.SELECTED_STATE)) {
                            filtering.toggleUsaOption(btn);
                        }
                    }
                } else if ("age_min".equals(key) && !"".equals(value)
                    && Membership.hasLevel(MembershipLevel.Gold)) {
                    text = (AppCompatEditText) filtering.findViewById(ageBaseId + 3);
                    if (text != null) {
                        text.setText(value);
                    }
                } else if ("age_max".equals(key) && !"".equals(value)
                    && Membership.hasLevel(MembershipLevel.Gold)) {
                    text = (AppCompatEditText) filtering.findViewById(ageBaseId + 1003);
                    if (text != null) {
                        text.setText(value);
                    }
                } else {
                    // For hkd and wkd, "1" becomes the option label "yes" and any other value
                    // becomes "no". Every other value goes through hexDecode before it is compared
                    // with option texts.
                    if (Pattern.compile("^(hkd|wkd)$").matcher(key).find()) {
                        value = ("1".equals(value) ? "yes" : "no");
                    } else {
                        value = DateeUtils.hexDecode(value);
                    }
                    // Looks for groups whose "key__name__options" entry has the saved key and
                    // switches on the option whose input text equals the value. Entries with fewer
                    // than three parts are skipped.
                    for (int tag : (Set<Integer>) localHashMap.keySet()) {
                        String typevalues = (String) localHashMap.get(tag);
                        String[] typecells = typevalues.split("__");
                        if (typecells.length < 3) {
                            continue;
                        }
                        String tkey = typecells[0];
                        String tname = typecells[1];
                        String toptions = typecells[2];
                        if (key.equals(tkey)) {
                            int len = filtering.getOptionCount(tag);
                            int selected_index = -1;
                            // The scan does not stop at a match, so if two options share the text
                            // the later index wins. When none matches, selected_index stays -1 and
                            // nothing changes.
                            for (int i = 0; i < len; i++) {
                                if (value.equals(filtering.getInputText(tag, i))) {
                                    selected_index = i;
                                }
                            }
                            if (selected_index != -1) {
                                filtering.setOptionState(tag, selected_index, true, true);
                            }
                        }
                    }
                }
            }
        }
        // Set only after every saved value has been applied.
        filtering.resetAllowsChange = true;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            ((CurrentlyOnlineFragment)target).showMatches();
        }
        else if (kind == 5) {
            ((MultiTypeAdapter)target).refreshVisibleItems();
        }
        else if (kind == 13) {
            InactiveDating dating = (InactiveDating) target;
            // Kind 13 restores the reactivate card and hides the progress block, unless a logout
            // is in progress.
            if (!dating.loggingOut) {
                dating.reactivateProfileCard.setVisibility(View.VISIBLE);
                dating.reactivatingProgressBlock.setVisibility(View.GONE);
            }
        }
        else if (kind == 18) {
            // Counts the seconds elapsed since waitStartTime. The screen switches to state 1 one
            // second before timeoutSeconds; for example, a timeout of 30 triggers at 29 s elapsed.
            long curDiff = System.currentTimeMillis() / 1000L - ((LoginScreen)target).waitStartTime;
            if (curDiff >= ((LoginScreen)target).timeoutSeconds - 1L) {
                ((LoginScreen)target).setScreenState(1);
            }
        }
        else if (kind == 19) {
            // Kind 19 builds the notification settings list. Each section, push notifications then
            // emails, gets a header followed by a row for every active setting of that section,
            // and a Save button with a hidden progress bar comes last. Rows are chained with BELOW
            // rules through lastAddedLayout.
            NotificationSettingsDialog that = (NotificationSettingsDialog) target;
            View inflatedView = that.inflatedView;
            // Falls back to the fragment view when inflatedView is missing, and does nothing when
            // both are null.
            if (inflatedView == null)
                inflatedView = that.getView();
            if (inflatedView == null) {
                return;
            }

            inflatedView.findViewById(R.id.progressLayout).setVisibility(View.GONE);

            // the main block for the list of notifs:
            ViewGroup holderView = (RelativeLayout) inflatedView.findViewById(R.id.mainHolderView);

            View lastAddedLayout = null;
            // This loop variable shadows the field kind. Inside the loop, kind is the section (0
            // for push, 1 for email) and is compared with each setting's firstColumn entry.
            for (int kind = 0; kind < 2; kind++) {
                String kindText = "";

                switch (kind) {
                    case 0:
                        kindText = "Push notifications:";
                        break;
                    case 1:
                        kindText = "Emails:";
                        break;
                }

                RelativeLayout headerLayout = new RelativeLayout(that.getContext());
                // Headers get ids 1000 and 1001.
                headerLayout.setId(1000 + kind);
                RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                headerParams.topMargin = DateeUtils.dpToPx(20);
                if (lastAddedLayout != null) {
                    headerParams.addRule(RelativeLayout.BELOW, lastAddedLayout.getId());
                }
                headerLayout.setLayoutParams(headerParams);
                holderView.addView(headerLayout);

                TextView headerText = new TextView(that.getContext());
                RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                headerTextParams.setMargins(DateeUtils.dpToPx(20), 0, 0, 0);
                headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                headerText.setLayoutParams(headerTextParams);
                headerText.setTextColor(Color.parseColor("#555555"));
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                headerText.setTypeface(DateeUtils.fontSansSerifLight);
                headerText.setText(kindText);
                headerLayout.addView(headerText);

                lastAddedLayout = headerLayout;

                // settingNames sets the row count, so secondColumn (active), firstColumn (kind)
                // and thirdColumn (title) need at least as many entries. A setting shows only if its active
                // value is 1 and its kind matches this section, and it is checked unless its value
                // is "0".
                for (int i = 0; i < that.settingNames.length; i++) {
                    int activeValue = (Integer) that.secondColumn.get(i);
                    int notificationKind = (Integer) that.firstColumn.get(i);
                    String titleText = (String) that.thirdColumn.get(i);

                    if (!(activeValue == 1 && notificationKind == kind)) {
                        continue;
                    }

                    boolean isSelected = !("0".equals(that.settingNames[i]));

                    int startRequestId = 2000;
                    // Row ids are 2000 + i, titles 2250 + i and checkboxes 2500 + i, except that
                    // the row whose id equals settingsRequestId gives its checkbox
                    // notificationRequestId. Example: i = 3 gives row 2003, title 2253 and
                    // checkbox 2503.
                    int currLayoutId = startRequestId + i;
                    RelativeLayout layout = new RelativeLayout(that.getContext());
                    layout.setId(currLayoutId);
                    RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lparams2.topMargin = DateeUtils.dpToPx(20);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    lparams2.addRule(RelativeLayout.BELOW, lastAddedLayout.getId());
                    layout.setLayoutParams(lparams2);
                    holderView.addView(layout);

                    int requestIdOffset = 2500;
                    int childRequestId = currLayoutId == that.settingsRequestId ? that.notificationRequestId : i + requestIdOffset;
                    AppCompatCheckBox opt = new AppCompatCheckBox(that.getContext(), null);
                    opt.setId(childRequestId);
                    RelativeLayout.LayoutParams optparams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(70), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    optparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    opt.setLayoutParams(optparams);
                    opt.setTextColor(Color.parseColor("#ffffff"));
                    opt.setChecked(isSelected);
                    layout.addView(opt);

                    TextView text2 = new TextView(that.getContext());
                    text2.setId(2250 + i);
                    RelativeLayout.LayoutParams text2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    text2Params.setMargins(DateeUtils.dpToPx(20), 0, DateeUtils.dpToPx(40), 0);
                    // The title sits left of the 70 dp checkbox, with its text right-aligned
                    // against it.
                    text2Params.addRule(RelativeLayout.LEFT_OF, opt.getId());
                    text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    text2.setLayoutParams(text2Params);
                    text2.setMinimumHeight(DateeUtils.dpToPx(30));
                    text2.setTextColor(Color.parseColor("#000000"));
                    text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    text2.setTypeface(DateeUtils.fontSansSerifLight);
                    text2.setText(titleText);
                    layout.addView(text2);

                    lastAddedLayout = layout;
                }
            }

            // add save button:
            RelativeLayout progLayout = new RelativeLayout(that.getContext());
            // The Save block, id 4000, goes below the last row or header added.
            progLayout.setId(4000);
            RelativeLayout.LayoutParams progLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progLayoutParams.topMargin = DateeUtils.dpToPx(40);
            progLayoutParams.bottomMargin = DateeUtils.dpToPx(40);
            if (lastAddedLayout != null) {
                progLayoutParams.addRule(RelativeLayout.BELOW, lastAddedLayout.getId());
            }
            progLayout.setLayoutParams(progLayoutParams);
            holderView.addView(progLayout);

            Button btn = new Button(that.getContext());
            btn.setId(4250);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(150), DateeUtils.dpToPx(42));
            btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            btn.setBackgroundResource(R.drawable.btn_transparent_action_color);
            btn.setGravity(Gravity.CENTER);
            btn.setLayoutParams(btnParams);
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btn.setTypeface(DateeUtils.fontSansSerifLight);
            btn.setText("Save");
            progLayout.addView(btn);
            // Save clicks go to ClickActionListener2 with code 8.
            btn.setOnClickListener(new ClickActionListener2(8, that));

            // Indeterminate horizontal bar, id 4251, laid over the button's lower edge; it starts
            // hidden.
            ProgressBar progBar = new ProgressBar(that.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progBar.setId(4251);
            RelativeLayout.LayoutParams progBarParams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(150), DateeUtils.dpToPx(4));
            progBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, btn.getId());
            progBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progBarParams.bottomMargin = DateeUtils.dpToPx(19);
            progBar.setLayoutParams(progBarParams);
            progBar.setIndeterminate(true);
            progLayout.addView(progBar);
            progBar.setVisibility(View.GONE);
        }
        else if (kind == 21) {
            // Kind 21 rebuilds the search filter screen.
            populateFilters();
        }
        else {
            ((MultiTypeAdapter) target).refreshVisibleItems();
        }
    }
}
