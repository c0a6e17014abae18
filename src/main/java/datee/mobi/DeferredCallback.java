/*
 * Runnable that, when run, calls refreshCardsOnUi on the fragment given at construction.
 */
package datee.mobi;

class DeferredCallback implements Runnable {
    final HotOrNotFragment fragment;
    DeferredCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.refreshCardsOnUi();
    }
}
