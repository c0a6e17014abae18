/*
 * Shows a plan picker for the membership level given by the SubscriptionClass extra. It has a
 * horizontal plan list, a stacked list of included features, and a Continue button labelled with
 * the selected plan's price. Plans come from Membership sku lists as strings whose fields are
 * separated by ::. When no plans are available, a loading overlay stays up and a
 * SubscriptionsCheck broadcast is sent, while purchaseReceiver listens for
 * SubscriptionCheckedWithDatee. The alert from showAlert carries tag alert:1. Its result finishes
 * the activity with RESULT_OK, adding us_matches_requested when the USA-matches extra was present.
 */
package datee.mobi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.MembershipLevel;
import unnamed.BaseDialogFragment;
import unnamed.DateeUtils;
import unnamed.Membership;
import unnamed.FragmentManagerCompat;
import unnamed.DateeBroadcastReceiver;
import app.datee.core.DialogResultListener;
import app.datee.core.KeyboardResizer;
import unnamed.TransactionHelper;
import unnamed.MultiTypeAdapter;
import unnamed.Activity2;
import unnamed.LocalBroadcaster;
import unnamed.SelectorClickListener;
import unnamed.HeightPickerDialog;

public class Subscription_Selector
        extends Activity2
        implements DialogResultListener, View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public boolean destroyed = false;

    /**
     * Index into availableSkus for the Continue label. Any index outside the list gives a plain
     * Continue.
     */
    public int selectedIndex = 0;
    /**
     * Stays Gold when the SubscriptionClass extra is absent. An id that matches no level becomes
     * NONE.
     */
    public MembershipLevel subscriptionClass = MembershipLevel.Gold;
    public int accentColor = 0;
    public String builtLevelName = "Gold";
    public boolean forUsaMatches = false;

    /**
     * Each entry has the currency at field 1 and the price at field 2. onCreate points this field
     * at a shared Membership list.
     */
    public ArrayList availableSkus = new ArrayList();
    public static String formatPrice(String string, String currencySymbol) {
        float price;
        try {
            // An unparsable price becomes 0 and therefore gives an empty string.
            price = Float.parseFloat(string);
        } catch (Exception e) {
            price = 0.f;
        }

        // Prices below one cent give an empty string, which updateContinueLabel treats as no
        // price.
        if (price < 0.01) {
            return "";
        }
        price = Math.round(price * 100) / 100.f;
        // String.format uses the default locale, so the decimal separator may be a comma on some
        // devices.
        string = String.format("%.2f", price);

        currencySymbol = (currencySymbol.equals("INR") ? "₹" : currencySymbol);
        String result = string + currencySymbol;
        // Only $, £ and ₹ (mapped from INR) go in front of the number, and any other code is
        // appended. Example: 9.5 with EUR gives 9.50EUR, and 9.5 with $ gives $9.50.
        if (currencySymbol.equals("$") || currencySymbol.equals("£") || currencySymbol.equals("₹")) {
            result = currencySymbol + string;
        }

        return result;
    }

    @Override
    public final void onDialogResult(String buttonTag, boolean hide, CharSequence newText) {
        if (!hide && buttonTag.startsWith("alert:")) {
            int id = -1;
            try {
                id = Integer.parseInt(buttonTag.split(":")[1]);
            } catch (Exception ignore) {
            }
            if (id >= 0) {
                // showAlert only ever uses id 1, so the result of its alert closes this screen
                // with RESULT_OK.
                if (id == 1) {
                    Intent resultIntent = new Intent();
                    if (forUsaMatches) {
                        resultIntent.putExtra("us_matches_requested", "1");
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.subscription_selector);
        KeyboardResizer.attach(this);

        // Retrieve transfer data
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("SubscriptionClass")) {
            // The extra holds a level id, which is compared with each MembershipLevel.id. If none
            // matches, the level stays NONE.
            int subscriptionClass = extras.getInt("SubscriptionClass", 0);
            MembershipLevel result = MembershipLevel.NONE;
            for (MembershipLevel membershipLevel : MembershipLevel.values()) {
                if (subscriptionClass == membershipLevel.id) {
                    result = membershipLevel;
                    break;
                }
            }
            this.subscriptionClass = result;
            int ordinal = this.subscriptionClass.ordinal();
            // The sku list is chosen by the level's ordinal: 1 and 3 use platinumSkus, 2 uses
            // goldSkus, and 4 uses diamondSkus. Any other ordinal keeps the empty list, which
            // starts the subscription check below.
            if (ordinal == 1 || ordinal == 3) {
                availableSkus = Membership.platinumSkus;
            } else if (ordinal == 2) {
                availableSkus = Membership.goldSkus;
            } else if (ordinal == 4) {
                availableSkus = Membership.diamondSkus;
            }
        }
        // Only the presence of this key matters. Its value is never read.
        if (extras != null && extras.containsKey("SubscriptionForUSAMatches")) {
            forUsaMatches = true;
        }

        // Set custom top title
        String topTitle = "Get exclusive access to USA-based profiles with Datee Gold!";
        if (extras != null && extras.containsKey("topTitle")) {
            topTitle = extras.getString("topTitle");
        }
        ((TextView) findViewById(R.id.topTitle)).setText(topTitle);

        // Set fullscreen
        DateeUtils.hideSystemUi(this);

        // Adjust window following window inset changes
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f0f0f0"));
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;

        // Enable exit button:
        ((Button) findViewById(R.id.exitButton)).setTypeface(DateeUtils.fontFiveSolid);
        findViewById(R.id.exitButton).setOnClickListener(new SelectorClickListener(this, 0));

        // Set icons to font
        ((TextView) findViewById(R.id.topCrownLogo)).setTypeface(DateeUtils.fontFiveSolid);

        // Set up the plan list recycler
        planList = (RecyclerView) findViewById(R.id.planSelector);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        planList.setLayoutManager(layoutManager);
        planAdapter = new MultiTypeAdapter(8, this);
        planList.setAdapter(planAdapter);

        featuresContainer = (RelativeLayout) findViewById(R.id.includedListInsertionPoint);
        // Each level maps to one string of features separated by colons, and each feature becomes
        // one row.
        String alternateContent = (String) Membership.featureLists.get(subscriptionClass);
        featuresContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lastView = null;
        for (String feature : alternateContent.split(":")) {
            // A row inflated with no parent has no LayoutParams until addView gives it
            // RelativeLayout defaults. That is why the BELOW rule can only be added after addView.
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.included_feature_row, null);
            int initState = DateeUtils.initFlag;
            // The row needs an id because the next row's BELOW rule refers to it by id.
            int rowId = View.generateViewId();
            row.setId(rowId);
            ((TextView) row.findViewById(R.id.featureCheckmark)).setTypeface(DateeUtils.fontMaterialIcons);
            ((TextView) row.findViewById(R.id.featureTitle)).setText(feature);
            featuresContainer.addView(row);
            // The first row has no rule and sits at the top. Each later row is placed below the
            // one before it, so three features give three rows stacked top to bottom.
            if (lastView != null) {
                ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, lastView.getId());
                row.setLayoutParams(layoutParams);
            }
            row.requestLayout();
            lastView = row;
        }

        // Set up continue button:
        continueButton = (Button) findViewById(R.id.continueButton);
        continueProgressBlock = (RelativeLayout) findViewById(R.id.buttonProgressBlock);
        ProgressBar continueProgress = (ProgressBar) findViewById(R.id.buttonProgress);
        continueCard = (CardView) findViewById(R.id.continueButtonCardview);
        continueButton.setOnClickListener(new SelectorClickListener(this, 1));
        // Runs once the button is bound, using selectedIndex 0 and the sku list chosen above.
        updateContinueLabel();

        // Reset membership accent elements
        accentColor = Membership.getAccentColor(subscriptionClass);
        builtLevelName = Membership.getLevelName(subscriptionClass);
        ((TextView) findViewById(R.id.topCrownLogo)).setTextColor(accentColor);
        ((TextView) findViewById(R.id.goldLabel)).setTextColor(accentColor);
        ((CardView) findViewById(R.id.dateeGoldIncludesHeader)).setCardBackgroundColor(accentColor);
        continueCard.setCardBackgroundColor(accentColor);
        ((TextView) findViewById(R.id.goldLabel)).setText(builtLevelName.toLowerCase(Locale.ROOT));
        ((TextView) findViewById(R.id.includedHeaderTitle)).setText("Datee " + builtLevelName);

        // Start monitoring the billing status
        IntentFilter filter = new IntentFilter();
        filter.addAction("SubscriptionCheckedWithDatee");
        LocalBroadcaster.getInstance(Subscription_Selector.this).registerReceiver(purchaseReceiver, filter);

        // Reset progress elements
        loadingOverlay = (RelativeLayout) findViewById(R.id.loadingOverlay);
        // With no plans, the overlay covers the screen and SubscriptionsCheck is sent.
        // purchaseReceiver is registered just above, before this broadcast goes out.
        if (availableSkus.size() == 0) {
            loadingOverlay.setVisibility(View.VISIBLE);
            Intent checkIntent = new Intent("SubscriptionsCheck");
            LocalBroadcaster.getInstance(Subscription_Selector.this).sendBroadcast(checkIntent);
        } else {
            loadingOverlay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key release, so the default handling in super.onKeyUp
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        LocalBroadcaster.getInstance(Subscription_Selector.this).unregisterReceiver(purchaseReceiver);
        super.onDestroy();
    }

    public final DateeBroadcastReceiver purchaseReceiver = new DateeBroadcastReceiver(25, this);
    public RecyclerView planList;
    public MultiTypeAdapter planAdapter;
    public LinearLayoutManager layoutManager;
    public RelativeLayout featuresContainer;
    public Button continueButton;
    public RelativeLayout continueProgressBlock;
    public CardView continueCard;
    public RelativeLayout loadingOverlay;

    /**
     * Converted once, when the instance is constructed, before onCreate runs.
     */
    public final int paddingLarge = DateeUtils.dpToPx(20.0f);
    public final int paddingSmall = DateeUtils.dpToPx(5.0f);

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // Set fullscreen
        DateeUtils.hideSystemUi(this);
    }

    public final void updateContinueLabel() {
        // Example: p::USD::19.99 gives Continue - 19.99USD total, and p::$::4 gives Continue -
        // $4.00 total. An entry with fewer than three fields, or a price below one cent, shows
        // just Continue.
        if (selectedIndex >= 0 && selectedIndex < availableSkus.size()) {
            String details = (String) availableSkus.get(selectedIndex);
            String[] split = details.split("::");
            String currency = (split.length > 1 ? split[1] : "");
            String priceText = formatPrice((split.length > 2 ? split[2] : ""), currency);

            if (!priceText.isEmpty()) {
                continueButton.setText("Continue - " + priceText + " total");
            } else {
                continueButton.setText("Continue");
            }
        } else {
            continueButton.setText("Continue");
        }
    }

    public final void showAlert(String content) {
        try {
            BaseDialogFragment alertDialog = HeightPickerDialog.newMessageAlert("", content, true, false);
            FragmentManagerCompat transaction = getFragmentHost();
            transaction.getClass();
            TransactionHelper backstackEntry = new TransactionHelper(transaction);
            // The fixed tag alert:1 is what makes onDialogResult end the activity. Failures while
            // showing the alert are swallowed.
            alertDialog.show(backstackEntry, "alert:1");
        } catch (Exception ignore) {
        }
    }

    public final void setProgressVisible(boolean visible) {
        // true shows the continue card and button and hides the progress block. false does the
        // reverse, and INVISIBLE keeps the space the hidden views take up.
        if (visible) {
            continueCard.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            continueProgressBlock.setVisibility(View.INVISIBLE);
        } else {
            continueCard.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            continueProgressBlock.setVisibility(View.VISIBLE);
        }
    }
}
