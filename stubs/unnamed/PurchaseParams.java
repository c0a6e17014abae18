/*
 * Stand-in for Play Billing's purchase flow parameters, as the main version names them.
 */
package unnamed;

import java.util.ArrayList;

public final class PurchaseParams {

    public final ArrayList productParams;
    public final String accountId;
    public final UpdateOptions updateOptions;

    public PurchaseParams(PurchaseParamsBuilder builder) {
        this.productParams = new ArrayList(builder.productParams);
        this.accountId = builder.accountId;
        this.updateOptions = builder.updateOptions;
    }
}
