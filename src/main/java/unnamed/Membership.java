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
import java.util.List;

public final class Membership {
    public static Context appContext;
    public static long lastCheckTime;
    public static final String entrySeparator = "::";
    public static final String joinSeparator = "##";
    public static final HashMap statusByLevel = new HashMap<>();
    public static final HashMap expiryByLevel = new HashMap<>();
    public static final HashMap activeProducts = new HashMap<>();
    public static final HashMap details = new HashMap<>();
    public static final HashMap iabLevels = new HashMap<>();
    // Billing's details of each plan, by product id.
    public static final HashMap products = new HashMap<>();
    // The plans of each level: "<product id>::<months>::<term text>::<logo text>". The only
    // subscription product id the code names is the Gold one (goldProductId); Basic and Ultimate
    // get one monthly plan each under ids of the same form.
    public static final String[] subscriptionPlans = {"basic_1::1::month::1",
            app.datee.core.DateeUtils.goldProductId + "::1::month::1", "ultimate_1::1::month::1"};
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

    // Creates the billing session that the screens share; its purchase results come back here.
    public static void setup(Activity activity) {
        if (DateeUtils.sessionRef == null) {
            DateeUtils.sessionRef = new BillingSession((result, purchases) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    refreshStatus(true);
                } else {
                    LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("PurchaseFailed"));
                    refresh();
                }
            });
            refreshStatus(false);
        }
    }

    // Checks the subscriptions at most once an hour unless forced: lists the plans of each level,
    // then has the server confirm the subscriptions bought on this device.
    public static void refreshStatus(boolean force) {
        long now = System.currentTimeMillis() / 1000L;
        final BillingSession session = DateeUtils.sessionRef;
        if (session == null || !force && now - lastCheckTime < 3600L) {
            return;
        }
        lastCheckTime = now;
        session.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    refresh();
                    return;
                }
                ArrayList query = new ArrayList<>();
                for (String plan : subscriptionPlans) {
                    ProductBuilder product = new ProductBuilder();
                    product.productId = plan.split(entrySeparator)[0];
                    product.productType = "subs";
                    query.add(product.build());
                }
                ProductQueryBuilder builder = new ProductQueryBuilder(17, false);
                builder.setProductList(query);
                session.queryProductDetails(new ProductQueryParams(builder), (detailsResult, productDetails) -> {
                    listPlans(productDetails);
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
                    session.queryPurchasesAsync(params, (queryResult, purchases) -> {
                        // Items are "<level name>::<product id>"; a product id starts with its
                        // level name, e.g. "gold_1".
                        ArrayList items = new ArrayList<>();
                        for (Purchase purchase : purchases) {
                            for (String productId : purchase.getProducts()) {
                                items.add(productId.split("_")[0] + entrySeparator + productId);
                            }
                        }
                        new SubscriptionCheckTask().execute(items, new ArrayList<>(Arrays.asList("1")));
                    });
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                refresh();
            }
        });
    }

    // Fills the plan lists from the products that billing knows. A plan reads
    // "<product id>::<currency>::<price>::<months>::<term text>::<logo text>".
    static void listPlans(List productDetails) {
        goldSkus.clear();
        platinumSkus.clear();
        diamondSkus.clear();
        for (String plan : subscriptionPlans) {
            String[] parts = plan.split(entrySeparator);
            for (Object item : productDetails) {
                ProductInfo product = (ProductInfo) item;
                if (!product.productId.equals(parts[0])) {
                    continue;
                }
                products.put(product.productId, product);
                String price = product.getOfferDetails().text;
                String entry = parts[0] + entrySeparator + price.replaceAll("[0-9.,\\s]", "") + entrySeparator + price.replaceAll("[^0-9.]", "")
                        + entrySeparator + parts[1] + entrySeparator + parts[2] + entrySeparator + parts[3];
                MembershipLevel level = levelOf(parts[0].split("_")[0]);
                details.put(level, new MembershipDetails());
                (level == MembershipLevel.Basic ? goldSkus : level == MembershipLevel.Ultimate ? diamondSkus : platinumSkus).add(entry);
            }
        }
    }

    public static void refresh() {
        for (Object productId : activeProducts.keySet()) {
            iabLevels.put(levelOf((String) activeProducts.get(productId)), new IabLevel((String) productId));
        }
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
