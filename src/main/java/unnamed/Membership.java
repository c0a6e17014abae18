/*
 * The user's membership levels. Play Billing lists the subscriptions bought on this device;
 * SubscriptionCheckTask has the server confirm them and fills statusByLevel and expiryByLevel;
 * refresh then tells the screens with "SubscriptionCheckedWithDatee". Also the colour, name and
 * features of each level and the plans (sku lists) that the selector offers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class Membership {
    public static Context appContext;
    public static BillingClient billingClient;
    public static long lastCheckTime;
    public static final String entrySeparator = "::";
    public static final String joinSeparator = "##";
    public static final HashMap statusByLevel = new HashMap<>();
    public static final HashMap expiryByLevel = new HashMap<>();
    public static final HashMap activeProducts = new HashMap<>();
    public static final HashMap details = new HashMap<>();
    public static final HashMap iabLevels = new HashMap<>();
    public static final ArrayList goldSkus = new ArrayList<>();
    public static final ArrayList platinumSkus = new ArrayList<>();
    public static final ArrayList diamondSkus = new ArrayList<>();
    public static final ArrayList inappProductIds = new ArrayList<>(Arrays.asList("bouquet_small", "bouquet_medium", "bouquet_large"));
    public static final HashMap featureLists = new HashMap<>();

    static {
        featureLists.put(MembershipLevel.NONE, "");
        featureLists.put(MembershipLevel.Basic, "Unlimited likes:Rewind");
        featureLists.put(MembershipLevel.Gold, "Unlimited likes:See who likes you:All filtering options");
        featureLists.put(MembershipLevel.GoldOriginal, "Unlimited likes:See who likes you:All filtering options");
        featureLists.put(MembershipLevel.Ultimate, "Unlimited likes:See who likes you:Message users without matching");
    }

    public static void setup(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(appContext).setListener((result, purchases) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    refreshStatus(true);
                } else {
                    LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("PurchaseFailed"));
                }
            }).enablePendingPurchases().build();
        }
    }

    // Checks the subscriptions at most once an hour unless forced.
    public static void refreshStatus(boolean force) {
        long now = System.currentTimeMillis() / 1000L;
        if (billingClient == null || !force && now - lastCheckTime < 3600L) {
            return;
        }
        lastCheckTime = now;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    refresh();
                    return;
                }
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
                billingClient.queryPurchasesAsync(params, (queryResult, purchases) -> {
                    // Items are "<level name>::<product id>"; a product id starts with its level
                    // name, e.g. "gold_1".
                    ArrayList items = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        for (String productId : purchase.getProducts()) {
                            items.add(productId.split("_")[0] + entrySeparator + productId);
                        }
                    }
                    new SubscriptionCheckTask().execute(items, new ArrayList<>(Arrays.asList("1")));
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                refresh();
            }
        });
    }

    public static void refresh() {
        LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("SubscriptionCheckedWithDatee"));
    }

    public static MembershipLevel levelOf(String name) {
        for (MembershipLevel level : MembershipLevel.values()) {
            if (level.name().equalsIgnoreCase(name)) {
                return level;
            }
        }
        return MembershipLevel.NONE;
    }

    public static boolean hasLevel(MembershipLevel level) {
        Object status = statusByLevel.get(level);
        return status == SubscriptionStatus.ActiveRenewing || status == SubscriptionStatus.ActiveCancelled;
    }

    // The highest level held, or NONE.
    public static MembershipLevel currentLevel() {
        MembershipLevel current = MembershipLevel.NONE;
        for (MembershipLevel level : MembershipLevel.values()) {
            if (hasLevel(level)) {
                current = level;
            }
        }
        return current;
    }

    public static int getAccentColor(MembershipLevel level) {
        switch (level) {
            case Gold:
            case GoldOriginal:
                return appContext.getResources().getColor(datee.mobi.R.color.datee_gold, null);
            case Ultimate:
                return Color.parseColor("#6a1b9a");
            default:
                return appContext.getResources().getColor(datee.mobi.R.color.colorPrimary, null);
        }
    }

    public static String getLevelName(MembershipLevel level) {
        return level == MembershipLevel.NONE ? "" : level == MembershipLevel.GoldOriginal ? "Gold" : level.name();
    }
}
