/*
 * Stand-in for Play Billing's purchase flow builder, as the main version names it. The
 * constructor's arguments are the ones the callers pass; they select nothing here.
 */
package unnamed;

import java.util.ArrayList;

public final class PurchaseParamsBuilder {

    public UpdateOptions updateOptions;
    public ArrayList productParams;
    public String accountId;

    public PurchaseParamsBuilder(int kind, boolean unused) {
    }

    public PurchaseParams build() {
        return new PurchaseParams(this);
    }
}
