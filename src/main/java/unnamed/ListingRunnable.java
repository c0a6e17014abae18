/*
 * Jobs of the matches page that carry a text: mode 0 reads a gallery_info reply (off the main
 * thread), mode 1 asks again for one user's listing.
 */
package unnamed;

public final class ListingRunnable implements Runnable {
    public final HotOrNotFragment fragment;
    public final String text;
    public final int mode;

    public ListingRunnable(HotOrNotFragment fragment, String text, int mode) {
        this.fragment = fragment;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            this.fragment.parseGalleryInfo(this.text);
        } else {
            this.fragment.requestListing(this.text);
        }
    }
}
