/*
 * Background task that checks subscriptions with the server and rebuilds shared membership state.
 * doWork joins the given entries, encrypts them and posts them. It then parses each reply line
 * into a status and expiry per membership level, and records which product ids belong to levels
 * that are active. onResult ignores its value and calls Membership.refresh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class SubscriptionCheckTask extends BackgroundTask {
    public boolean sawFlag;

    public final void onResult(Object obj) {
        Void unused = (Void) obj;
        Membership.refresh();
    }

    public final Object doWork(Object[] params) {
        ArrayList items = (ArrayList) params[0];
        // The second argument is optional; without it no flags apply.
        ArrayList flags = params.length >= 2 ? (ArrayList) params[1] : new ArrayList();
        // Only a first flag equal to "1" sets sawFlag, which later clears the shared maps before
        // the reply is applied.
        this.sawFlag = flags.size() > 0 && "1".equals(flags.get(0));
        // With no entries, nothing is sent and the shared maps are left untouched.
        if (items.size() <= 0) {
            return null;
        }
        String joined = StringUtils.joinWith(Membership.joinSeparator, items);
        // The request prefix is placed before the joined entries, and the whole string is
        // encrypted as one.
        String encrypted = DateeUtils.encryptAes("" + DateeUtils.requestPrefix + "" + joined);
        String response = DateeUtils.sendHttpRequest("POST", QueryBuilder.concat("https://", DateeUtils.serverDomain, "/sub/chk_subs.x"), QueryBuilder.mapOf("", encrypted), null, "");
        // Clearing comes after the request. With sawFlag set, the maps are emptied and rebuilt
        // from this reply alone; without it, reply lines overwrite matching levels and other
        // entries remain.
        if (this.sawFlag) {
            Membership.statusByLevel.clear();
            Membership.expiryByLevel.clear();
            Membership.activeProducts.clear();
        }
        // Each line has the form level::status::expiry::extra followed by "##"
        for (String line : response.split("\n")) {
            // Lines not ending in "##" are skipped; the rest lose the trailing marker and are
            // split on "::".
            String[] parts = line.endsWith("##") ? StringUtils.stripSuffix(line, "#").split("::") : null;
            if (parts != null && parts.length >= 4) {
                MembershipLevel level = Membership.levelOf(parts[0]);
                // Levels that resolve to NONE are ignored.
                if (level != MembershipLevel.NONE) {
                    String statusCode = parts[1];
                    statusCode.getClass();
                    char c = 65535;
                    SubscriptionStatus status = SubscriptionStatus.NotPurchased;
                    // Maps the codes "0" to "3" onto expired, renewing, cancelled-inactive and
                    // cancelled-active; any other code leaves NotPurchased. The hash switch picks
                    // a candidate and equals confirms it.
                    switch (statusCode.hashCode()) {
                        case 48:
                            if (statusCode.equals("0")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 49:
                            if (statusCode.equals("1")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 50:
                            if (statusCode.equals("2")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 51:
                            if (statusCode.equals("3")) {
                                c = 3;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            status = SubscriptionStatus.InactiveExpired;
                            break;
                        case 1:
                            status = SubscriptionStatus.ActiveRenewing;
                            break;
                        case 2:
                            status = SubscriptionStatus.InactiveCancelled;
                            break;
                        case 3:
                            status = SubscriptionStatus.ActiveCancelled;
                            break;
                    }
                    long expiry = DateeUtils.parseLongClamped(parts[2], 0L, 0L, Long.MAX_VALUE);
                    String extra = parts[3];
                    // A later line for the same level overwrites an earlier one.
                    Membership.statusByLevel.put(level, status);
                    Membership.expiryByLevel.put(level, expiry);
                }
            }
        }
        SubscriptionStatus renewing = SubscriptionStatus.ActiveRenewing;
        for (MembershipLevel membershipLevel : (Set<MembershipLevel>) Membership.statusByLevel.keySet()) {
            // Only levels with an active status, renewing or cancelled, contribute products.
            if (Membership.statusByLevel.get(membershipLevel) == SubscriptionStatus.ActiveCancelled || Membership.statusByLevel.get(membershipLevel) == renewing) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    String[] split = ((String) it.next()).split(Membership.entrySeparator);
                    // Entries that do not split into exactly a level name and a product id are
                    // skipped.
                    if (split.length == 2) {
                        String levelName = split[0];
                        MembershipLevel entryLevel = Membership.levelOf(levelName);
                        String productId = split[1];
                        if (entryLevel == membershipLevel) {
                            // Example: if the reply leaves level L renewing and an entry splits
                            // into L's name and "p1", activeProducts maps "p1" to that name.
                            Membership.activeProducts.put(productId, levelName);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void beforeRun() {
    }
}
