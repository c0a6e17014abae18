/*
 * Runs one of many unrelated jobs from a single Runnable. The int given at construction picks a
 * branch of run(), and the Object is cast to whatever that branch needs. The jobs include building
 * the search-filter and notification-settings screens, draining an executor queue, running
 * scheduled tasks, checking database table invalidation, auto-scrolling lists during drags, and
 * starting background work once its constraints hold. Most branches run once and end, but kinds 1
 * and 15 repost themselves each animation frame until scrolling stops, and kinds 0 and 26 loop on
 * the calling thread. The helpers populateFilters, runWorkerLoop, getInvalidatedTableIds and
 * drainQueue hold the longer branches and are reached only through run().
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import datee.mobi.InactiveDating;
import datee.mobi.LoginScreen;
import datee.mobi.R;
import datee.mobi.SearchFiltering;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Both fields are final, so posting the same instance again repeats the same job against the same
 * target.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 28 each have their own branch, and any other value
     * falls through to the last else, which refreshes an ItemsPanel like kind 5.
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
            button.setOnClickListener(new FilterClickListener(filtering, 4));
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
        clearAgeButton.setOnClickListener(new FilterClickListener(filtering, 0));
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
                    text = (AppCompatEditText) filtering.findViewById(ageBaseId + 1003);
                    if (text != null) {
                        text.setText(value);
                    }
                } else if ("age_max".equals(key) && !"".equals(value)
                    && Membership.hasLevel(MembershipLevel.Gold)) {
                    text = (AppCompatEditText) filtering.findViewById(ageBaseId + 2003);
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

    /**
     * Worker body for a TaskScheduler. It takes tasks from nextTask() and runs them one after
     * another on this thread until none is ready, reporting each result through afterRun.
     * Scheduler state is touched only while holding the scheduler's monitor, but runOnce itself
     * runs outside it.
     */
    private final void runWorkerLoop() {
        TaskScheduler scheduler = (TaskScheduler) target;

        ScheduledTask task;
        synchronized (scheduler) {
            // runCount goes up once per worker start, not once per task.
            scheduler.runCount++;
            task = scheduler.nextTask();
        }
        if (task == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        // The thread takes each task's name while that task runs, and the original name is
        // restored on every exit path.
        String oldThreadName = thread.getName();

        try {
            while (true) {
                thread.setName(task.name);
                Logger logger = scheduler.logger;
                TaskGroup taskQueue = task.queue;
                // getClass() here only forces a NullPointerException if the task has no queue,
                // before any logging happens.
                taskQueue.getClass();
                // Timing and the starting, finished and failed messages are produced only when
                // FINE is loggable; otherwise startNanos stays -1 and is never read.
                boolean isLoggable = logger.isLoggable(Level.FINE);
                long startNanos = -1;
                if (isLoggable) {
                    startNanos = System.nanoTime();
                    TaskLogging.log(logger, task, taskQueue, "starting");
                }
                long delay;
                try {
                    // runOnce returns the delay handed to afterRun. If it throws, the failure is
                    // logged and the throwable goes on to the outer catch.
                    delay = task.runOnce();
                } catch (Throwable th) {
                    if (isLoggable) {
                        TaskLogging.log(logger, task, taskQueue, "failed a run in " + TaskLogging.formatDuration(System.nanoTime() - startNanos));
                    }
                    throw th;
                }
                if (isLoggable) {
                    TaskLogging.log(logger, task, taskQueue, "finished run in " + TaskLogging.formatDuration(System.nanoTime() - startNanos));
                }
                ScheduledTask nextTask;
                synchronized (scheduler) {
                    // afterRun and nextTask share one synchronized block, so the finished task is
                    // rescheduled and the next one picked without another thread getting in
                    // between.
                    TaskScheduler.afterRun(scheduler, task, delay, true);
                    nextTask = scheduler.nextTask();
                }

                if (nextTask == null) {
                    thread.setName(oldThreadName);
                    return;
                }
                task = nextTask;
            }
        } catch (Throwable e) {
            try {
                synchronized (scheduler) {
                    TaskScheduler.afterRun(scheduler, task, -1L, false);
                }
                if (!(e instanceof InterruptedException)) {
                    throw sneakyThrow(e);
                }
                Thread.currentThread().interrupt();
            } finally {
                thread.setName(oldThreadName);
            }
        }
    }

    /**
     * Collects the ids in the first column of every room_table_modification_log row marked
     * invalidated = 1, and runs cleanupStatement when any were found. It returns an empty set when
     * nothing is invalidated. Kind 14 calls it under the database read lock, and inside a
     * transaction when f is set.
     */
    public HashSet getInvalidatedTableIds() {
        HashSet set = new HashSet();

        TableChangeTracker tracker = (TableChangeTracker) target;

        Cursor cursor = tracker.database.i(
                new SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 3));
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }

        // cleanupStatement is skipped for an empty result.
        if (!set.isEmpty()) {
            ((TableChangeTracker) target).cleanupStatement.executeUpdateDelete();
        }

        return set;
    }

    /**
     * Runs queued Runnables one at a time until the queue is empty. The state field, guarded by
     * the queue's monitor, keeps a second drainer from starting: 4 is stored when a drainer claims
     * the queue, and 1 when it finds the queue empty.
     */
    public void drainQueue() {
        QueueExecutor executor = (QueueExecutor) target;
        boolean hasSetRunning = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                ArrayDeque arrayDeque = executor.queue;
                Runnable runnable;
                synchronized (arrayDeque) {
                    // The claim check runs only on the first pass, since later passes already own
                    // the queue.
                    if (!hasSetRunning) {
                        // another worker is already draining the queue
                        if (executor.state == 4) {
                            return;
                        }
                        executor.workerRunCount += 1L;
                        executor.state = 4;
                        hasSetRunning = true;
                    }

                    // Polling and setting state 1 on an empty queue happen under one lock, so the
                    // empty check and the release of the claim cannot be split by another thread.
                    runnable = (Runnable) executor.queue.poll();
                    if (runnable == null) {
                        executor.state = 1;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so one task's interrupt
                // does not carry into the next. Whether any interrupt was seen is remembered, and
                // the flag is restored in finally.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException e2) {
                    ErrorLogger.logError("SequentialExecutor", "Exception while executing runnable " + runnable, e2);
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        // Kind 0 never returns. It blocks on the reference queue and hands each dequeued reference
        // to cleanUp; an interrupt only re-sets the flag and the loop continues.
        if (kind == 0) {
            ReferenceCleaner cleaner = (ReferenceCleaner) target;
            while (true) {
                try {
                    cleaner.cleanUp((TrackedReference) ((ReferenceQueue) cleaner.referenceQueue).remove());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } else if (kind == 1) {
            // Kind 1 runs one animation frame of list auto-scroll. While animating and the ramp
            // has not finished, it scrolls targetList by an amount taken from the ramp value and
            // reposts itself. Once the ramp has run out or shouldAnimate() returns false,
            // animating is cleared and the chain stops.
            ListAutoScroller dragViewHelper = (ListAutoScroller) target;
            PopupListView listView = dragViewHelper.targetView;
            ScrollRamp autoScroller = dragViewHelper.scroller;
            if (dragViewHelper.animating) {
                // needsReset restarts the ramp at the current time with no stop time set, so the
                // next frames scroll from a fresh start.
                if (dragViewHelper.needsReset) {
                    dragViewHelper.needsReset = false;
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    autoScroller.startTime = now;
                    autoScroller.stopTime = -1;
                    autoScroller.deltaTime = now;
                    autoScroller.stopValue = 0.5f;
                }
                // A stopTime of zero or less means no stop has been requested. Otherwise frames
                // continue until rampDownDuration has passed after stopTime.
                if ((autoScroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= autoScroller.stopTime + autoScroller.rampDownDuration) && dragViewHelper.shouldAnimate()) {
                    // The first frame that scrolls sends one ACTION_CANCEL to the list view,
                    // ending any touch gesture it is tracking. Clearing needsCancel keeps this to
                    // a single event.
                    if (dragViewHelper.needsCancel) {
                        dragViewHelper.needsCancel = false;
                        long now2 = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now2, now2, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // deltaTime holds the previous frame's time. A zero value means no start was
                    // recorded, which is reported as an illegal state instead of scrolling.
                    if (autoScroller.deltaTime != 0) {
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = autoScroller.getValueAt(currentTime);
                        long elapsed = currentTime - autoScroller.deltaTime;
                        autoScroller.deltaTime = currentTime;
                        // The factor 4v - 4v² peaks at 1 when v = 0.5 and is 0 when v is 0 or 1.
                        // For example, v = 0.5 with 16 ms elapsed scrolls 16 × 1 × targetVelocity
                        // pixels.
                        dragViewHelper.targetList.scrollListBy((int) (elapsed * (value * 4.0f + -4.0f * value * value) * autoScroller.targetVelocity));
                        listView.postOnAnimation(this);
                        return;
                    }
                    Failures.illegalState("Cannot compute scroll delta before calling start()");
                    return;
                }
                dragViewHelper.animating = false;
            }
        }
        else if (kind == 2) {
            // Kind 2 runs one step of bottom sheet settling. isPosted is cleared first so the step
            // can be posted again. While the drag helper reports more settling,
            // continueSettlingToState keeps going toward targetState; otherwise, when N is 2,
            // targetState is passed to C.
            SettlingTracker that = (SettlingTracker)target;
            that.isPosted = false;
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)that.behavior;
            DragHelper dragHelper = bottomSheetBehavior.O;
            if (dragHelper != null && dragHelper.continueSettling()) {
                that.continueSettlingToState(that.targetState);
            } else if (bottomSheetBehavior.N == 2) {
                bottomSheetBehavior.C(that.targetState);
            }
        }
        else if (kind == 3) {
            // Kind 3 starts the delegate worker named in the input data, but only once its
            // constraints hold. The checks run in a fixed order: class name present, delegate
            // created, work spec found, constraints met. The first check that fails sets q0 to a
            // FailureResult, or to a RetryResult when the constraints are unmet.
            ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
            androidx.work.a inputData = worker.getInputData();
            String workerClassName = inputData.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
            if (TextUtils.isEmpty(workerClassName)) {
                WorkLogger.get().error(ConstraintTrackingWorker.s0, "No worker to delegate to.");
                worker.q0.set(new FailureResult());
                return;
            }
            worker.r0 = worker.getWorkerFactory().a(
                    worker.getApplicationContext(),
                    workerClassName,
                    worker.n0
            );
            if (worker.r0 == null) {
                WorkLogger.get().debug(ConstraintTrackingWorker.s0, "No worker to delegate to.");
                worker.q0.set(new FailureResult());
                return;
            }
            WorkSpecEntry workSpec = WorkManagerAccess.getInstance(worker.getApplicationContext()).workDatabase.workSpecDao().getWorkSpec(worker.getId().toString());
            if (workSpec == null) {
                worker.q0.set(new FailureResult());
                return;
            }
            // The tracker is given only this worker's spec, so areAllConstraintsMet answers for
            // this id alone.
            ConstraintsTracker workConstraintsTracker = new ConstraintsTracker(worker.getApplicationContext(), worker.getTaskExecutor(), worker);
            workConstraintsTracker.replace(Collections.singletonList(workSpec));
            if (!workConstraintsTracker.areAllConstraintsMet(worker.getId().toString())) {
                WorkLogger.get().debug(ConstraintTrackingWorker.s0, "Constraints not met for delegate " + workerClassName + ". Requesting retry.");
                worker.q0.set(new RetryResult());
                return;
            }
            WorkLogger.get().debug(ConstraintTrackingWorker.s0, Texts.concat("Constraints met for delegate ", workerClassName));
            try {
                // The delegate's future is handed to a DelegateRunnable of kind 3, run on the
                // background executor.
                ResultFuture future = worker.r0.startWork();
                future.addListener(new DelegateRunnable(worker, future, 3, false), worker.getBackgroundExecutor());
            } catch (Throwable t) {
                Throwable[] exceptionArr = {t};
                WorkLogger.get().debug(ConstraintTrackingWorker.s0, Strings.concat("Delegated worker ", workerClassName, " threw exception in startWork."), exceptionArr);
                synchronized (worker.o0) {
                    if (worker.p0) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.s0, "Constraints were unmet, Retrying.");
                        worker.q0.set(new RetryResult());
                    } else {
                        worker.q0.set(new FailureResult());
                    }
                }
            }
        }
        else if (kind == 4) {
            ((MatchesHost)target).showMatches();
        }
        else if (kind == 5) {
            ((ItemsPanel)target).refreshVisibleItems();
        }
        else if (kind == 6) {
            // Kind 6 forwards the dialog to its dismiss listener.
            DismissibleDialog dialog = (DismissibleDialog) target;
            dialog.dismissListener.onDismiss(dialog.dialog);
        }
        else if (kind == 7) {
            // Kind 7 clears hoverRunnable first, then refreshes the drawable state.
            PopupListView listView = (PopupListView)target;
            listView.hoverRunnable = null;
            listView.drawableStateChanged();
        }
        else if (kind == 8) {
            // Kind 8 fades the scrollbar out. States 1 and 2 both set state 3 and animate from the
            // current value down to 0 over 500 ms, for example from 0.8 to 0. Any other state
            // leaves the animator alone.
            ScrollbarFader fader = (ScrollbarFader) target;
            ValueAnimator animator = fader.fadeAnimator;
            int currentAnimationState = fader.animationState;
            switch (currentAnimationState) {
                case 1:
                    animator.cancel();
                // There is no break after case 1, so an animator cancelled there goes on to the
                // fade-out below.
                case 2:
                    fader.animationState = 3;
                    float t = ((Float) animator.getAnimatedValue()).floatValue();
                    animator.setFloatValues(t, 0.0f);
                    animator.setDuration(500);
                    animator.start();
                    return;
            }
        }
        else if (kind == 9) {
            ManagedFragment fragment = (ManagedFragment)target;
            // getClass() turns a null host into a NullPointerException; nothing else is done with
            // the host.
            if (fragment.contentView != null) {
                fragment.requireHost().getClass();
            }
        }
        else if (kind == 10) {
            ((FragmentOps)target).executePending(true);
        }
        else if (kind == 11) {
            ((ResultFuture) target).cancel(true);
        }
        else if (kind == 12) {
            // Kind 12 removes a pending handler callback.
            HandlerCallbackHolder holder = (HandlerCallbackHolder) target;
            OnceRunnable callback = (OnceRunnable) holder.callback;
            // getAndSet(null) lets only one caller see the pending value, so the callback is
            // removed at most once even if this runs again.
            if (callback.pending.getAndSet(null) != null) {
                ((Handler) holder.handler).removeCallbacks(callback);
            }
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
        else if (kind == 14) {
            // Kind 14 checks which tables were invalidated, holding the database read lock while
            // the log is read. The work is skipped when the tracker cannot initialize, when no
            // refresh is pending, or when a transaction is already open on the writable database.
            TableChangeTracker tracker = (TableChangeTracker)target;
            Lock lock = tracker.database.h.readLock();
            Set invalidatedTableIds = null;
            try {
                lock.lock();
                if (!tracker.ensureInitialized()) {
                    return;
                }
                // compareAndSet turns one pending refresh into exactly one run; later runs return
                // here until it is set again.
                if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                    return;
                }
                if (((SQLiteDatabase) tracker.database.c_2.getWritableDatabase().delegate).inTransaction()) {
                    return;
                }
                WorkDatabase database = tracker.database;
                // When f is set, the read and the cleanup share one transaction and commit
                // together; otherwise they run without one.
                if (!database.f) {
                    invalidatedTableIds = getInvalidatedTableIds();
                } else {
                    SqliteDatabaseWrapper db = database.c_2.getWritableDatabase();
                    db.beginTransaction();
                    try {
                        invalidatedTableIds = getInvalidatedTableIds();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            } catch (IllegalStateException | SQLiteException e) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
            } finally {
                lock.unlock();
            }
            // Nothing further is done when no table ids were collected.
            if (invalidatedTableIds == null || invalidatedTableIds.isEmpty()) {
                return;
            }
            synchronized (tracker.observerMap) {
                MapIterator iterator = (MapIterator) tracker.observerMap.iterator();
                if (iterator.hasNext()) {
                    ((ObserverEntry)((Map.Entry)iterator.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
        else if (kind == 15) {
            // Kind 15 auto-scrolls a RecyclerView while an item is dragged past its edge. It
            // measures how far the dragged item reaches beyond the padded bounds, on x when o() is
            // true and on y when p() is true. That overshoot is scaled by
            // interpolateOutOfBoundsScroll using the time since scrolling began, the view is
            // scrolled, and the runnable reposts itself. When both deltas are zero, the start time
            // is reset.
            ItemDragHelper dragHelper = (ItemDragHelper) target;
            if (dragHelper.selected != null) {
                long currTime = System.currentTimeMillis();
                // Long.MIN_VALUE marks "not scrolling", which gives dt = 0 on the first frame.
                long dt = (dragHelper.dragScrollStartTime != Long.MIN_VALUE ? currTime - dragHelper.dragScrollStartTime : 0);
                androidx.recyclerview.widget.a layoutManager = dragHelper.recyclerView.getLayoutManager();
                // tmpRect is created once and reused across frames; it is passed to n() along with
                // the selected item view.
                if (dragHelper.tmpRect == null) {
                    dragHelper.tmpRect = new Rect();
                }
                layoutManager.n(dragHelper.tmpRect, dragHelper.selected.itemView);
                int dx = 0;
                int dy = 0;
                if (layoutManager.o()) {
                    int curX = (int) (dragHelper.selectedStartX + dragHelper.dX);
                    // Example: dragging left (dX < 0) with curX = 5, tmpRect.left = 0 and
                    // paddingLeft = 10 gives leftDiff = -5, so dx = -5 and the view scrolls 5 px
                    // left.
                    int leftDiff = curX - dragHelper.tmpRect.left - dragHelper.recyclerView.getPaddingLeft();
                    if (dragHelper.dX < 0 && leftDiff < 0) {
                        dx = leftDiff;
                    } else if (dragHelper.dX > 0) {
                        // Example: with dX > 0, curX = 900, item width 200, tmpRect.right = 0,
                        // RecyclerView width 1080 and no padding, 900 + 200 - 1080 = 20, so dx =
                        // 20.
                        int rightDiff = curX + dragHelper.selected.itemView.getWidth() + dragHelper.tmpRect.right - (dragHelper.recyclerView.getWidth() - dragHelper.recyclerView.getPaddingRight());
                        if (rightDiff > 0) {
                            dx = rightDiff;
                        }
                    }
                }
                if (layoutManager.p()) {
                    int curY = (int) (dragHelper.selectedStartY + dragHelper.dY);
                    // The vertical axis mirrors the horizontal one, using top and bottom, height
                    // and the vertical paddings.
                    int topDiff = curY - dragHelper.tmpRect.top - dragHelper.recyclerView.getPaddingTop();
                    if (dragHelper.dY < 0 && topDiff < 0) {
                        dy = topDiff;
                    } else if (dragHelper.dY > 0) {
                        int bottomDiff = curY + dragHelper.selected.itemView.getHeight() + dragHelper.tmpRect.bottom - (dragHelper.recyclerView.getHeight() - dragHelper.recyclerView.getPaddingBottom());
                        if (bottomDiff > 0) {
                            dy = bottomDiff;
                        }
                    }
                }
                if (dx != 0) {
                    dx = dragHelper.callback.interpolateOutOfBoundsScroll(dragHelper.recyclerView, dragHelper.selected.itemView.getWidth(), dx, dt);
                }
                if (dy != 0) {
                    dy = dragHelper.callback.interpolateOutOfBoundsScroll(dragHelper.recyclerView, dragHelper.selected.itemView.getHeight(), dy, dt);
                }
                if (dx != 0 || dy != 0) {
                    // The start time is recorded only on the first scrolling frame, so dt keeps
                    // growing across consecutive frames.
                    if (dragHelper.dragScrollStartTime == Long.MIN_VALUE) {
                        dragHelper.dragScrollStartTime = currTime;
                    }

                    dragHelper.recyclerView.scrollBy(dx, dy);
                    ItemHolder selected = dragHelper.selected;
                    if (selected != null) {
                        // moveIfNecessary is called for the item that is still selected after the
                        // scroll.
                        dragHelper.moveIfNecessary(selected);
                    }
                    // scrollRunnable is removed before this instance is posted for the next frame.
                    dragHelper.recyclerView.removeCallbacks(dragHelper.scrollRunnable);
                    dragHelper.recyclerView.postOnAnimation(this);
                    return;
                }
                dragHelper.dragScrollStartTime = Long.MIN_VALUE;
            }
        }
        else if (kind == 16) {
            HolderPair holderPair = (HolderPair) target;
            // Kind 16 drops both references held by the pair.
            holderPair.second = null;
            holderPair.first = null;
        }
        else if (kind == 17) {
            // Kind 17 takes the value in f and resets f to k while holding a, then passes the
            // taken value to j outside the lock.
            androidx.lifecycle.b that = (androidx.lifecycle.b) target;
            Object pendingValue;
            synchronized (that.a) {
                pendingValue = that.f;
                that.f = androidx.lifecycle.b.k;
            }
            that.j(pendingValue);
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
            NotificationSettings that = (NotificationSettings) target;
            View inflatedView = that.inflatedView;
            // Falls back to rootView when inflatedView is missing, and does nothing when both are
            // null.
            if (inflatedView == null)
                inflatedView = that.rootView;
            if (inflatedView == null) {
                return;
            }

            inflatedView.findViewById(R.id.progressLayout).setVisibility(View.GONE);

            // the main block for the list of notifs:
            ViewGroup holderView = (RelativeLayout) inflatedView.findViewById(R.id.mainHolderView);

            View lastAddedLayout = null;
            // This loop variable shadows the field kind. Inside the loop, kind is the section (0
            // for push, 1 for email) and is compared with each setting's settingKinds entry.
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

                RelativeLayout headerLayout = new RelativeLayout(that.getFragmentContext());
                // Headers get ids 1000 and 1001.
                headerLayout.setId(1000 + kind);
                RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                headerParams.topMargin = DateeUtils.dpToPx(20);
                if (lastAddedLayout != null) {
                    headerParams.addRule(RelativeLayout.BELOW, lastAddedLayout.getId());
                }
                headerLayout.setLayoutParams(headerParams);
                holderView.addView(headerLayout);

                TextView headerText = new TextView(that.getFragmentContext());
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

                // settingValues sets the row count, so settingActive, settingKinds and
                // settingTitles need at least as many entries. A setting shows only if its active
                // value is 1 and its kind matches this section, and it is checked unless its value
                // is "0".
                for (int i = 0; i < that.settingValues.length; i++) {
                    int activeValue = (Integer) that.settingActive.get(i);
                    int notificationKind = (Integer) that.settingKinds.get(i);
                    String titleText = (String) that.settingTitles.get(i);

                    if (!(activeValue == 1 && notificationKind == kind)) {
                        continue;
                    }

                    boolean isSelected = !("0".equals(that.settingValues[i]));

                    int startRequestId = 2000;
                    // Row ids are 2000 + i, titles 2250 + i and checkboxes 2500 + i, except that
                    // the row whose id equals settingsRequestId gives its checkbox
                    // notificationRequestId. Example: i = 3 gives row 2003, title 2253 and
                    // checkbox 2503.
                    int currLayoutId = startRequestId + i;
                    RelativeLayout layout = new RelativeLayout(that.getFragmentContext());
                    layout.setId(currLayoutId);
                    RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lparams2.topMargin = DateeUtils.dpToPx(20);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    lparams2.addRule(RelativeLayout.BELOW, lastAddedLayout.getId());
                    layout.setLayoutParams(lparams2);
                    holderView.addView(layout);

                    int requestIdOffset = 2500;
                    int childRequestId = currLayoutId == that.settingsRequestId ? that.notificationRequestId : i + requestIdOffset;
                    AppCompatCheckBox opt = new AppCompatCheckBox(that.getFragmentContext(), null);
                    opt.setId(childRequestId);
                    RelativeLayout.LayoutParams optparams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(70), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    optparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    opt.setLayoutParams(optparams);
                    opt.setTextColor(Color.parseColor("#ffffff"));
                    opt.setChecked(isSelected);
                    layout.addView(opt);

                    TextView text2 = new TextView(that.getFragmentContext());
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
            RelativeLayout progLayout = new RelativeLayout(that.getFragmentContext());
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

            Button btn = new Button(that.getFragmentContext());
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
            // Save clicks go to ButtonClickListener with code 8.
            btn.setOnClickListener(new ButtonClickListener(8, that));

            // Indeterminate horizontal bar, id 4251, laid over the button's lower edge; it starts
            // hidden.
            ProgressBar progBar = new ProgressBar(that.getFragmentContext(), null, android.R.attr.progressBarStyleHorizontal);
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
        else if (kind == 20) {
            // Kind 20 removes the handle from its registry.
            CallbackHandle called = (CallbackHandle) target;
            called.registry.unregister(called);
        }
        else if (kind == 21) {
            // Kind 21 rebuilds the search filter screen.
            populateFilters();
        }
        else if (kind == 22) {
            SearchView.SearchAutoComplete willShow = (SearchView.SearchAutoComplete) target;
            // Kind 22 shows the soft keyboard for the search field only when q0 is set, then
            // clears q0 so the request is made once.
            if (willShow.q0) {
                ((InputMethodManager) willShow.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(willShow, 0);
                willShow.q0 = false;
            }
        }
        else if (kind == 23) {
            // Kind 23 drains the executor queue. An Error escaping a task releases the queue by
            // setting state back to 1 under its lock before rethrowing, so a later drain can
            // start.
            try {
                drainQueue();
            }
            catch (Error e) {
                QueueExecutor executor = (QueueExecutor) target;
                synchronized (executor.queue) {
                    executor.state = 1;
                }
                throw e;
            }
        }
        else if (kind == 24) {
            ((MeasuredLayout)target).cachedHeight = ((MeasuredLayout) target).getHeight();
        }
        else if (kind == 25) {
            ((StaggeredGridLayoutManager)target).P0();
        }
        else if (kind == 26) {
            // Kind 26 runs the scheduler worker loop on this thread.
            runWorkerLoop();
        }
        else if (kind == 27) {
            // Kind 27 performs a click on n0.r0 of the TextInputLayout and snaps its drawables
            // straight to their current state.
            TextInputLayout that = (TextInputLayout) target;
            View view = that.n0.r0;
            view.performClick();
            view.jumpDrawablesToCurrentState();
        }
        else if (kind == 28) {
            // Kind 28 opens the toolbar's overflow menu when both the menu view and its presenter
            // exist.
            Toolbar that = (Toolbar) target;
            ActionMenuView actionMenuView = that.l0;
            if (actionMenuView != null) {
                OverflowMenuPresenter actionMenuPresenter = actionMenuView.E0;
                if (actionMenuPresenter != null) {
                    actionMenuPresenter.showOverflowMenu();
                }
            }
        }
        else {
            ((ItemsPanel) target).refreshVisibleItems();
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is erased at runtime, so the
     * original exception propagates unchanged, checked or not. The RuntimeException return type
     * only lets callers write throw sneakyThrow(e), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
