/*
 * Activity screen that lets the user pick search filters and, when it closes, writes them into a
 * line-based filter string. addFilterGroup builds each group of selectable chips and records the
 * group in optionDetails. The group's key also fixes every view id the group uses, so
 * setOptionState, isOptionSelected, getInputText and getOptionCount find the views again by
 * arithmetic alone. Each chip keeps its selected state as a tag on its inner card, and saveFilters
 * reads these tags together with the USA toggle and the two age inputs. The exit button and a
 * negative alert result both call saveFilters before finish; it stores the string only when
 * filteringChanged is set, but always sets a result intent.
 */
package datee.mobi;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.MembershipLevel;
import unnamed.FilteringClickListener;
import app.datee.core.SettingsStore;
import app.datee.core.SettingsStore.SettingsFile;
import unnamed.DateeUtils;
import unnamed.ScrollListener2;
import unnamed.Membership;
import unnamed.WindowHelper;
import app.datee.core.DialogResultListener;
import unnamed.DispatchRunnable;
import unnamed.OverlayTapListener;
import unnamed.OverlayHelper;
import unnamed.OverlayConfig;
import unnamed.Activity2;

/**
 * Only the exit button sends its clicks to onClick here. Chips, clear buttons and the reset-all
 * button use FilteringClickListener instances instead.
 */
public class SearchFiltering extends Activity2 implements View.OnClickListener, DialogResultListener
{
	public static final int DEFAULT_MODE = 0;

	public Button exitButton;
	public RelativeLayout progressLayout;
	/**
	 * Gate for saveFilters: while false, nothing is written and the result reports 0. In this
	 * class it is set only by clearOptionGroup and clearAgeInputs, and only when resetAllowsChange
	 * is true.
	 */
	public boolean filteringChanged = false;
	/**
	 * Base offset for the USA toggle's view ids: +301 card, +302 flag image, +303 title, +304 the
	 * button whose SELECTED_STATE tag holds the state.
	 */
	public final int usaBaseId = 378391120;
	/**
	 * Base offset for the age input ids; clearAgeInputs and saveFilters add small offsets and
	 * multiples of 1000 to it.
	 */
	public final int ageBaseId = 836891024;

	/**
	 * Keys are the group ids passed to addFilterGroup. saveFilters and resetAllFilters walk these
	 * keys, so a group not registered here is neither saved nor cleared.
	 */
	public final HashMap<Integer, String> optionDetails = new HashMap<Integer, String>(); // optionDetails[optionId] = prefix__uncheckable__values
	public final HashMap optionCache = new HashMap<String, Boolean>();
	/**
	 * Makes onStart post its delayed runnable only once per activity instance, even though onStart
	 * runs again each time the screen returns to the foreground.
	 */
	public boolean startScheduled = false;
	public boolean resetAllowsChange = false;

	
	/******************************************************************************************************************************************************
	 * Activity lifecycle methods
	 ******************************************************************************************************************************************************/

	/* onCreate() Handler */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_filtering);

		WindowHelper.apply(this);

		// The values of DateeUtils.unreadCount and DateeUtils.visibleCount are used directly as pixel
		// heights for the top and bottom spacer views.
		int topCutoutHeight = DateeUtils.unreadCount;
		int bottomCutoutHeight = DateeUtils.visibleCount;


		// Size top and bottom cutout blocks
		View cutoffView = findViewById(R.id.topCutoutBlock);
		// Changing the height on the existing layout params works without requestLayout because no
		// layout pass has run yet in onCreate.
		cutoffView.getLayoutParams().height = topCutoutHeight;
		cutoffView.setBackgroundColor(Color.TRANSPARENT);

		cutoffView = findViewById(R.id.scrollViewBottomCutoutBlock);
		cutoffView.getLayoutParams().height = bottomCutoutHeight;


		// Configure overlay
		OverlayConfig overlayConfig = new OverlayConfig();
		overlayConfig.color = Color.BLACK;
		overlayConfig.alpha = 0.25f;
		overlayConfig.relativeWidth = 0.18f;
		overlayConfig.numOfColors = 3;
		overlayConfig.dispatchTouches = true;

		// These assignments replace the colour, alpha and width set just above. Only these values,
		// plus numOfColors and dispatchTouches, reach OverlayHelper.apply.
		overlayConfig.relativeWidth = (DateeUtils.flagCount + 48.0f) / DateeUtils.screenHeightDp;
		overlayConfig.color = Color.parseColor("#bb000000");
		overlayConfig.alpha = 0.4f;
		overlayConfig.overlayOnClickListener = new OverlayTapListener(18, this);

		OverlayHelper.apply(this, overlayConfig);


		// Initialize views
		RelativeLayout mainView = findViewById(R.id.mainView);
		TextView title = findViewById(R.id.title);

		exitButton = findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		exitButton.setTypeface(DateeUtils.fontSolid);

		progressLayout = findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.VISIBLE);

		CardView entryPageHolder = findViewById(R.id.mainLayoutHolder);
		ScrollView entryPageScroll = findViewById(R.id.entryPageScroll);

		ScrollView filteringPageScroll = findViewById(R.id.filteringPageScroll);
		filteringPageScroll.setOnScrollChangeListener(new ScrollListener2(this));

		// FilteringClickListener is created with code 3 here, code 1 for each group's clear button
		// and code 2 for each chip.
		findViewById(R.id.filteringResetAllButton).setOnClickListener(new FilteringClickListener(this, 3));
	}

	/* onStart() Handler */
	@Override
	public final void onStart()
	{
		super.onStart();

		/* Schedule start load once, after a short delay */
		if(!startScheduled)
		{
			// The flag is set before posting, so a second onStart within the 500 ms delay cannot
			// queue the DispatchRunnable twice.
			startScheduled = true;
			(new Handler()).postDelayed(new DispatchRunnable(21, this), 500);
		}
	}

	@Override
	public final void onResumeFragments()
	{
		super.onResumeFragments();
		// The base refresh runs first, so DateeUtils.hideSystemUi is the last call applied to the
		// system bars.
		DateeUtils.hideSystemUi(this);
	}

	
	/******************************************************************************************************************************************************
	 *  Handler: Override to handle return from alert dialog
	 ******************************************************************************************************************************************************/

	@Override
	public final void onDialogResult(String tag, boolean isPositive, CharSequence charSequence)
	{
		// Only tags of the form alert:<n> are handled. A negative answer to alert 1 or 2 takes the
		// same path as the exit button: hide the keyboard, save, finish. Any other number, or an
		// unparsable tag, leaves alertPressed at -1 and nothing happens.
		if(!isPositive && tag.startsWith("alert:"))
		{
			int alertPressed = -1;
			try
			{
				// A tag of just "alert:" splits into one element, so index 1 throws and the
				// exception is swallowed. A non-numeric suffix throws NumberFormatException and is
				// swallowed the same way.
				alertPressed = Integer.parseInt(tag.split(":")[1]);
			}
			catch(Exception ignored)
			{
			}

			if(alertPressed >= 0)
			{
				if(alertPressed == 1 || alertPressed == 2)
				{
					DateeUtils.hideKeyboardFromFocus(this);
					saveFilters();
					finish();
				}
			}
		}
		else if(isPositive && tag.startsWith("alert:"))
		{
			int alertPressed = -1;
			try
			{
				alertPressed = Integer.parseInt(tag.split(":")[1]);
			}
			catch(Exception ignored)
			{
			}
		}
	}


	/******************************************************************************************************************************************************
	 *  Handler: onClick
	 ******************************************************************************************************************************************************/

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		if(viewId == R.id.exit)
		{
			DateeUtils.hideKeyboardFromFocus(this);
			saveFilters();
			finish();
		}
	}


	/******************************************************************************************************************************************************
	 * Utility Methods
	 ******************************************************************************************************************************************************/

	@SuppressWarnings("unused")
	public void showSoftKeyboard(View view)
	{
		// requestFocus returns false for a view that cannot take focus; in that case no keyboard
		// is requested.
		if(view.requestFocus())
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public final void showGoldSubscription()
	{
		/* Create intent to display Subscription_Selector */
		Intent subscriptionActivity = new Intent(this, Subscription_Selector.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing Subscription_Selector in this task
		// to the front instead of stacking a new instance.
		subscriptionActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


		/* Prepare request parameters */
		subscriptionActivity.putExtra("SubscriptionClass", 3);
		subscriptionActivity.putExtra("topTitle", "Unlock all filtering options with Lumi Gold!");


		/* Launch activity */
		startActivityForResult(subscriptionActivity, DateeUtils.subscriptionRequestCode);
		// The fade pair replaces the default transition; it has to be called right after the start
		// call to apply to it.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Builds one filter group under rootLayout and returns its container. The next call can pass
	 * that container as previousFilter so its group is stacked below; with null, the group sits at
	 * the top. Ids derive from id: container 200000+id, title 201000+id, clear button 201500+id,
	 * flex row 202000+id. For example, id 7 gives 200007, 201007, 201507 and 202007.
	 */
	public final RelativeLayout addFilterGroup(RelativeLayout rootLayout, RelativeLayout previousFilter, String type, int id, String title, String values)
	{
		int margin10 = DateeUtils.dpToPx(10);
		int topMargin = DateeUtils.dpToPx(30);
		
		
		/* Store parameters */
		Integer optionGroupId = id;
		// Stored as type__1__values. getOptionCount counts the ::-separated values in the third
		// field, and setOptionState reads the 1 in the second field to make the group
		// single-select.
		String optionGroupDetails = type + OptionSeparator + "1" + OptionSeparator + values;
		optionDetails.put(optionGroupId, optionGroupDetails);
		

		/* Spawn layout for options to be inserted into */
		RelativeLayout filterLayout = new RelativeLayout(this);
		filterLayout.setId(200000 + id /* optionId */);
		RelativeLayout.LayoutParams filterLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if(previousFilter != null)
		{
			filterLayoutParams.addRule(RelativeLayout.BELOW, previousFilter.getId());
		}

		filterLayoutParams.setMargins(margin10, topMargin, margin10, 0);

		filterLayout.setGravity(Gravity.LEFT);
		filterLayout.setLayoutParams(filterLayoutParams);
		rootLayout.addView(filterLayout);



		/* Spawn filter title */
		TextView filterTitle = new TextView(this);
		filterTitle.setId(201000 + id /* optionId */);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DateeUtils.dpToPx(42));
		
		
		filterTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		filterTitle.setText(title);
		filterTitle.setTextColor(Color.parseColor("#000000"));
		filterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		filterTitle.setTypeface(DateeUtils.fontSansSerif);
		filterTitle.setLayoutParams(titleParams);

		filterLayout.addView(filterTitle);


		/* Add Clear Button */
		CardView clearButtonCard = new CardView(this, null);
		
		RelativeLayout.LayoutParams clearCardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DateeUtils.dpToPx(42));
		clearCardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearCardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		clearButtonCard.setLayoutParams(clearCardParams);
		clearButtonCard.setRadius(DateeUtils.dpToPx(10));
       	clearButtonCard.setCardElevation(0f);
		filterLayout.addView(clearButtonCard);
        
		Button clearButton = new Button(this);
		clearButton.setId(id + /* optionId */ 201500);
		
		RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		clearButton.setLayoutParams(clearButtonParams);
		clearButton.setPadding(DateeUtils.dpToPx(10), 0, DateeUtils.dpToPx(10), 0);
		clearButton.setBackgroundResource(R.drawable.btn_transparent_semiblack);
		
		clearButton.setText("\uF00D clear");
		clearButton.setTextColor(Color.parseColor("#aaaaaa"));
		clearButton.setTypeface(DateeUtils.fontFiveSolid);
		clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		clearButton.setAllCaps(false);
		// clearOptionGroup recovers the group id by subtracting 201500 from this button's id.
		clearButton.setOnClickListener(new FilteringClickListener(this, 1));
		clearButtonCard.addView(clearButton);
 

		/* Spawn options layout */
		FlexboxLayout options = new FlexboxLayout(this);
		options.setFlexDirection(0);
		options.setId(202000 + id /* optionId */);
		RelativeLayout.LayoutParams optionsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		optionsParams.addRule(RelativeLayout.BELOW, filterTitle.getId());
		optionsParams.setMargins(0, 0, 0, 0);
		options.setLayoutParams(optionsParams);
		options.setFlexWrap(1);
		options.setJustifyContent(2);
		options.setBackgroundColor(Color.parseColor("#ffffff"));
		filterLayout.addView(options);
		
		
		/* Spawn options */
		String array[] = values.split("::");
		int optionOrdinal = 0;
		for(String value : array)
		{
			// The chip root id is id*1000 + ordinal*10, which leaves +1 to +3 for its nested
			// views. For example, group 7, ordinal 2 gives root 7020, with 7021, 7022 and 7023
			// below it.
			int optionId = (id) * 1000 + optionOrdinal * 10;
			int cardViewInset = DateeUtils.dpToPx(5);
			int cardViewMargin = DateeUtils.dpToPx(8);

			/* Spawn option fab */
			RelativeLayout optionLayout = new RelativeLayout(this);
			optionLayout.setId(optionId);
			RelativeLayout.LayoutParams optionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			optionLayout.setGravity(Gravity.LEFT);
			optionLayout.setPadding(cardViewInset, cardViewMargin, cardViewInset, cardViewMargin);
			optionLayout.setLayoutParams(optionLayoutParams);
			optionLayout.setGravity(Gravity.CENTER);
			optionLayout.setOnClickListener(new FilteringClickListener(this, 2));

			options.addView(optionLayout);


			/* Spawn option border layer */
			CardView option1 = new CardView(this, null);
			option1.setId(optionId + 1);
			final ViewGroup.MarginLayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(0, 0, 0, 0);
			option1.setLayoutParams(layoutParams1);
			option1.setRadius(DateeUtils.dpToPx(10));
			int color1 = 1;
			// One pixel of content padding between the outer card and the inner card lets the
			// outer card's colour show as a thin ring around the chip; setOptionState colours the
			// two cards separately.
			option1.setContentPadding(color1, color1, color1, color1);
			option1.setCardElevation(0f);
			option1.setCardBackgroundColor(Color.parseColor("#ffffff"));
			optionLayout.addView(option1);

			/* Spawn option selected layer */
			CardView option2 = new CardView(this, null);
			// The tag starts as false so isOptionSelected can unbox it even if the setOptionState
			// call below returns early without writing it.
			option2.setTag(R.id.SELECTED_STATE, new Boolean(false));
			option2.setId(optionId + 2);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			option2.setLayoutParams(layoutParams2);
			// The radius is one smaller than the outer card's so the inner card follows the curve
			// inside the one-pixel padding.
			option2.setRadius(DateeUtils.dpToPx(10) - 1);
			option2.setCardElevation(0f);
			option2.setCardBackgroundColor(Color.parseColor("#ffffff"));
			option1.addView(option2);


			int padding = DateeUtils.dpToPx(15);
			int paddingVer = DateeUtils.dpToPx(5);


			/* Spawn option text */
			TextView optionText = new TextView(this);
			optionText.setId(optionId + 3);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			optionText.setPadding(padding, paddingVer, padding, paddingVer);
			optionText.setTextColor(Color.parseColor("#ffffff"));
			optionText.setTypeface(DateeUtils.fontSansSerifLight);
			optionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			optionText.setLayoutParams(layoutParams);
			optionText.setText(value);
			optionText.setBackgroundResource(R.drawable.btn_ripple_transparent_semidark);
			option2.addView(optionText);
			
			
			/* Show option as unselected */
			setOptionState(id, optionOrdinal, false, false);
			
			
			optionOrdinal++;
		}

		return filterLayout;
	}

	/**
	 * Selecting requires Gold membership; without it the subscription screen opens and the state
	 * stays unchanged. Deselecting skips the check, which resetAllFilters relies on. The card,
	 * flag and title colours follow the new state.
	 */
	public final void toggleUsaOption(View tappedView)
	{
		Button usaOptionTemplate = (Button) tappedView;
		boolean wasSelected = (boolean) usaOptionTemplate.getTag(R.id.SELECTED_STATE);

		if(!wasSelected && !Membership.hasLevel(MembershipLevel.Gold))
		{
			showGoldSubscription();
			return;
		}
		
		usaOptionTemplate.setTag(R.id.SELECTED_STATE, new Boolean(!wasSelected));

		CardView card = findViewById(usaBaseId + 301);
		ImageView flag = findViewById(usaBaseId + 302);
		TextView title = findViewById(usaBaseId + 303);

		card.setCardBackgroundColor(!wasSelected ? DateeUtils.getPrimaryColor(this) : Color.parseColor("#ffffff"));
		flag.setImageResource(!wasSelected ? R.drawable.flag_usa_small : R.drawable.flag_usa_small_gray);
		title.setTextColor(Color.parseColor(!wasSelected ? "#ffffff" : "#aaaaaa"));
	}


	/**
	 * Restyles chip ordinal of group optionId and records isSelected in the inner card's tag. It
	 * returns silently when filteringDetailsInsertionPoint or the chip is missing. With animated
	 * set, the three colours tween over 250 ms from the opposite state to the target. The tag is
	 * written at once, so isOptionSelected sees the new state before the animation ends.
	 */
	public final void setOptionState(int optionId, int ordinal, boolean isSelected, boolean animated)
	{
		View root;

		RelativeLayout insertionPoint = findViewById(R.id.filteringDetailsInsertionPoint);
		if(insertionPoint == null)
		{
			return;
		}

		int viewId = (optionId) * 1000 + ordinal * 10;
		if((root = findViewById(viewId)) == null)
		{
			return;
		}

		// Gives 0 for a group not in optionDetails, which makes the deselect loop below do
		// nothing.
		int optionTotal = getOptionCount(optionId);

		CardView background = root.findViewById(viewId + 1);
		CardView selection = root.findViewById(viewId + 2);
		TextView text = root.findViewById(viewId + 3);

		if (selection != null && text != null && background != null)
		{
			int primaryColor = getResources().getColor(R.color.colorPrimary, null);
			int whiteColor = Color.parseColor("#ffffff");
			int ivoryColor = Color.parseColor("#ffffff");
			int graySsColor = Color.parseColor("#888888");


			if (animated)
			{
				ObjectAnimator cardAnimation = ObjectAnimator.ofObject(background, "cardBackgroundColor", new ArgbEvaluator(), (isSelected ? graySsColor : primaryColor), (isSelected ? primaryColor : graySsColor));
				ObjectAnimator selAnimation = ObjectAnimator.ofObject(selection, "cardBackgroundColor", new ArgbEvaluator(), (isSelected ? ivoryColor : primaryColor), (isSelected ? primaryColor : ivoryColor));
				ObjectAnimator labelAnimation = ObjectAnimator.ofObject(text, "textColor", new ArgbEvaluator(), (isSelected ? graySsColor : whiteColor), (isSelected ? whiteColor : graySsColor));

				AnimatorSet transition = new AnimatorSet();
				transition.playTogether(cardAnimation, selAnimation, labelAnimation);

				transition.setDuration(250 /* ms */);
				transition.start();
			} 
			else
			{
				background.setCardBackgroundColor((isSelected ? primaryColor : graySsColor));
				selection.setCardBackgroundColor((isSelected ? primaryColor : ivoryColor));
				text.setTextColor((isSelected ? whiteColor : graySsColor));
			}

			Boolean selectedState = new Boolean(isSelected);
			selection.setTag(R.id.SELECTED_STATE, selectedState);
		}


		// Only animated calls enforce single selection. When the group's second field is 1, every
		// other chip is set unselected without animation, which also stops the recursion. Example:
		// tapping ordinal 1 in a three-chip group clears ordinals 0 and 2.
		if (animated && optionDetails.containsKey(optionId /* Integer */))
		{
			String[] fields = optionDetails.get(optionId).split("__");
			if (fields.length >= 2 && "1".equals(fields[1]))
			{
				for (int i = 0; i < optionTotal; ++i)
				{
					if (i != ordinal)
					{
						setOptionState(optionId, i, false, false);
					}
				}
			}
		}
	}

	/**
	 * v must be a group's clear button. Its id minus 201500 gives the group id (201507 gives group
	 * 7), and every chip in that group is deselected without animation.
	 */
	public final void clearOptionGroup(View v)
	{
		Button btn = (Button)v;
		int optionId = (int)(btn.getId() - 201500);
		int optionTotal = getOptionCount(optionId);
		for(int ordinal = 0; ordinal < optionTotal; ordinal++)
		{
			setOptionState(optionId, ordinal, false, false);
		}

		if(resetAllowsChange)
		{
			filteringChanged = true;
		}
	}

	/**
	 * Empties the age inputs at ageBaseId+3 and ageBaseId+1003, skipping any that are not in the
	 * layout, then hides the keyboard.
	 */
	public final void clearAgeInputs()
	{
		for(int optionId = 0; optionId < 2; optionId++)
		{
			AppCompatEditText input = findViewById((ageBaseId + 3) + optionId * 1000);
			if(input != null)
			{
				input.setText("");
				input.clearFocus();
			}
		}


		if(resetAllowsChange)
		{
			filteringChanged = true;
		}

		DateeUtils.hideKeyboard(this);
	}

	/**
	 * Resets through the same paths the user triggers. The USA button is toggled only when it is
	 * on, so the Gold check is never reached. Then the ages are cleared, and each registered group
	 * is cleared through its own clear button. A group whose clear button is not found keeps its
	 * state.
	 */
	public final void resetAllFilters()
	{
		Button usaBtn = findViewById(usaBaseId + 304);
		if(usaBtn != null && (Boolean) usaBtn.getTag(R.id.SELECTED_STATE))
		{
			toggleUsaOption(usaBtn);
		}

		clearAgeInputs();

		for(Integer id : optionDetails.keySet())
		{
			Button btn = findViewById(id /* Integer */ + 201500);
			if(btn != null)
			{
				clearOptionGroup(btn);
			}
		}
	}

	/**
	 * Builds one line per active filter in the form key-:!:-value, for example age_min-:!:-25. The
	 * string goes to DateeUtils.searchFiltering and SettingsStore.writeSettings, but only when filteringChanged
	 * is true. The result intent, carrying filteringChanged as 1 or 0, is set with RESULT_OK in
	 * every case.
	 */
	public final void saveFilters()
	{
		if(filteringChanged)
		{
			StringBuilder filteringData = new StringBuilder();

			// From USA option
			Button usaBtn = findViewById(usaBaseId + 304);
			if(usaBtn != null && (Boolean) usaBtn.getTag(R.id.SELECTED_STATE))
			{
				filteringData.append("usa").append("-").append(":!:").append("-")
					.append("1").append("\n");
			}
			
			// From Input Ages
			int[] ages = new int[2];
			for(int id = 0; id < 2; ++id)
			{
				// The minimum age is read from ageBaseId+3 and the maximum from ageBaseId+1003.
				AppCompatEditText ageInput = findViewById((ageBaseId + 1) + 1000 * id + 2);
				if(ageInput != null)
				{
					String input = ageInput.getText().toString();
					int value = 0;
					if(!"".equals(input))
					{
						try
						{
							value = Integer.parseInt(input);
						}
						catch(Exception ignored)
						{
						}
					}

					// Empty, non-numeric, zero or negative entries leave 0, which the code below
					// treats as no bound.
					if(value > 0)
					{
						if(id == 0) ages[id] = value;
						else if(id == 1) ages[id] = value;
					}
				}
			}


			/* Clamp and order ages */
			{
				// Non-zero ages below 18 become 18, the minimum is capped at 99 and the maximum at
				// 100. If a maximum is set and is below the minimum, the two are swapped. Inputs
				// 15 and 40 give 18 and 40; 60 and 30 give 30 and 60; a lone minimum of 120 gives
				// 99 with no maximum.
				if(ages[0] > 0 && ages[0] < 18)
				{
					ages[0] = 18;
				}

				if(ages[1] > 0 && ages[1] < 18)
				{
					ages[1] = 18;
				}

				if(ages[0] > 99)
				{
					ages[0] = 99;
				}

				if(ages[1] > 100)
				{
					ages[1] = 100;
				}

				if(ages[1] > 0 && ages[1] < ages[0])
				{
					int temp = ages[0];
					ages[0] = ages[1];
					ages[1] = temp;
				}
			}

			int minimumAge = ages[0];
			int maximumAge = ages[1];

			if(minimumAge > 0)
			{
				filteringData.append("age_min").append("-").append(":!:").append("-")
					.append(minimumAge).append("\n"); // This is a number, no encoding needed
			}

			if(maximumAge > 0)
			{
				filteringData.append("age_max").append("-").append(":!:").append("-")
						.append(maximumAge).append("\n"); // This is a number, no encoding needed
			}


			// From each option group
			Set<Integer> keys = optionDetails.keySet();
			// Within each registered group, the text of the last selected chip wins; a group with
			// no selection adds no line.
			for(Integer optionId : keys)
			{
				int optionTotal = getOptionCount(optionId);

				String inputText = "";
				String selectedOption = "";
				for(int i = 0; i < optionTotal; ++i)
				{
					if(isOptionSelected(optionId, i))
					{
						inputText = getInputText(optionId, i);
						selectedOption = inputText;
					}
				}
				
				if(!"".equals(inputText))
				{
					/* Parse fields */
					String fields[] = optionDetails.get(optionId).split(OptionSeparator);
					if(fields.length >= 3)
					{
						String type = fields[0];
						// contains is a substring test on the group's whole values string, so chip
						// text passes whenever it appears anywhere in that string.
						boolean found = fields[2].contains(inputText);
	
						if(found)
						{
							// Groups whose type is exactly hkd or wkd save 1 when the chip reads
							// yes in any case, and 0 otherwise. All other types save the chip text
							// through DateeUtils.hexEncode.
							if (Pattern.compile("^(hkd|wkd)$").matcher(type).find())
							{
								/* eg. hkd-:!:-0 */
								filteringData.append(type).append("-").append(":!:")
										.append("-")
										.append("yes".equalsIgnoreCase(selectedOption) ? "1" : "0")
										.append("\n");
							} else
							{
								filteringData.append(type).append("-").append(":!:").append("-")
										.append(DateeUtils.hexEncode(selectedOption)).append("\n");
							}
						}
					}
				}
			}


			/* Save search filters preference */
			DateeUtils.searchFiltering = filteringData.toString();

			HashMap values = new HashMap<String, String>();
			values.put("searchFiltering", DateeUtils.searchFiltering);
			SettingsStore.writeSettings(SettingsFile.LOCAL_SEARCH_FILTERING_SETTINGS, values, this);
		}

		Intent data = new Intent();
		data.putExtra("filteringChanged", filteringChanged ? 1 : 0);
		setResult(RESULT_OK, data);
	}

	/**
	 * Reads the SELECTED_STATE tag on the chip's inner card (optionId*1000 + ordinal*10 + 2). A
	 * missing insertion point, chip or card counts as unselected.
	 */
	public final boolean isOptionSelected(int optionId, int ordinal)
	{
		/* Get root view for options */
		RelativeLayout insertionPoint = findViewById(R.id.filteringDetailsInsertionPoint);
		if(insertionPoint == null)
		{
			return false;
		}


		/* Get root view for option */
		View root;
		int viewId = (optionId) * 1000 + ordinal * 10;
		if((root = findViewById(viewId)) == null)
		{
			return false;
		}


		/* Check if option is selected */
		CardView optionSelection = root.findViewById(viewId + 2);
		if(optionSelection != null)
		{
			return (boolean) optionSelection.getTag(R.id.SELECTED_STATE);
		}
		else
		{
			return false;
		}
	}

	public final String getInputText(int optionId, int ordinal)
	{
		// The text view id is the chip root plus 3. An absent view returns an empty string, which
		// saveFilters treats as no selection.
		TextView inputView = findViewById((optionId) * 1000 + ordinal * 10 + 3);
		if(inputView == null)
		{
			return "";
		}

		return inputView.getText().toString();
	}

	/**
	 * Counts the ::-separated values in the third __ field of the group's details; for example,
	 * hkd__1__yes::no gives 2. An unregistered group, or details with fewer than three fields,
	 * gives 0, so loops over that group do nothing.
	 */
	public final int getOptionCount(int optionId)
	{
		Integer optionId_object = optionId;
		if(optionDetails.containsKey(optionId_object))
		{
			String optionValue = (String) optionDetails.get(optionId);
			String[] fields = optionValue.split(OptionSeparator); 
			
			if(fields.length >= 3)
			{
				String values[] = fields[2].split("::");
				return values.length;
			}
        }
		
		return 0;
	}

	
	/**
	 * Separates the type, flag and values fields in optionDetails; the values inside the third
	 * field are separated by :: instead.
	 */
	private static final String OptionSeparator = "__";
}
