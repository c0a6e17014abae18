/*
 * Runs on behalf of a SendFlowers screen in one of two modes: mode 0 asks the screen to query
 * products, and any other mode applies the screen's pending product list to its layout. For each
 * pending product the id picks a size, the product is stored in productDetailsById under that
 * size, the matching holder view is shown and its price label gets the offer text. An empty
 * pending list is reported as a connection error instead. Only the non-empty path clears the
 * loading state at the end.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import datee.mobi.R;
import datee.mobi.SendFlowers;

import java.util.ArrayList;

public final class BouquetPriceUpdater implements Runnable {

    public final SendFlowers activity;
    /**
     * Only 0 is special; every other value, including negatives, takes the pricing branch.
     */
    public final int mode;

    public BouquetPriceUpdater(SendFlowers activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        SendFlowers a = this.activity;
        if (this.mode == 0) {
            // Query the product details
            a.queryProducts();
        } else {
            // Update prices: iterate pending list and apply pricing
            ArrayList<ProductInfo> pending = a.pending;
            // An empty list raises the alert and returns without touching the loading state.
            if (pending.isEmpty()) {
                // Pending list empty → show connection error
                a.showAlert("Connection error.", 2,
                        "Unable to connect to Google Play to retrieve bouquet details...");
            } else {
                for (ProductInfo product : pending) {
                    String productId = product.productId;
                    int idx;
                    // Maps the id to a view index. The numbers aren't in size order, so
                    // "bouquet_large" gives 1, which the next switch turns into the large views
                    // and BouquetSize.LARGE. Any other id, including a different letter case,
                    // gives -1.
                    switch (productId) {
                        case "bouquet_small":  idx = 2; break;
                        case "bouquet_medium": idx = 0; break;
                        case "bouquet_large":  idx = 1; break;
                        default:               idx = -1; break;
                    }

                    // Default variant is NONE for unknown product IDs
                    BouquetSize variant = BouquetSize.NONE;
                    TextView priceView = null;
                    ConstraintLayout holder = null;

                    switch (idx) {
                        case 0: // medium bouquet
                            priceView = a.findViewById(R.id.mediumBouquetPrice);
                            holder = a.findViewById(R.id.mediumBouquetHolderView);
                            variant = BouquetSize.MEDIUM;
                            break;
                        case 1: // large bouquet
                            priceView = a.findViewById(R.id.largeBouquetPrice);
                            holder = a.findViewById(R.id.largeBouquetHolderView);
                            variant = BouquetSize.LARGE;
                            break;
                        case 2: // small bouquet
                            priceView = a.findViewById(R.id.smallBouquetPrice);
                            holder = a.findViewById(R.id.smallBouquetHolderView);
                            variant = BouquetSize.SMALL;
                            break;
                        default:
                            break;
                    }

                    // Put into product details map (only if a real variant was chosen)
                    if (variant != BouquetSize.NONE) {
                        a.productDetailsById.put(variant, product);
                    }

                    // Make the holder view visible
                    if (holder != null) {
                        holder.setVisibility(View.VISIBLE);
                    }

                    // Display the pricing offer text in the UI
                    OfferDetails offer = product.getOfferDetails();
                    // An unknown id leaves priceView null and variant NONE, so that product
                    // changes nothing. A known product without an offer still has its holder shown
                    // but keeps whatever price text the label already had.
                    if (priceView != null && offer != null) {
                        priceView.setText(offer.text);
                    }
                }
                // Clear the loading state
                a.setLoadingState("", false);
            }
        }
    }
}
