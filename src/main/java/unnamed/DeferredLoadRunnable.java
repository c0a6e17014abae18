/*
 * Hands a fetch_blocked reply to the people list again once its view exists.
 */
package unnamed;

/**
 * Posted work that, when run, passes the stored request tag and reply text to onBlockedListLoaded
 * of the people list fragment it was built with; the kind and flag it also carries do not change
 * what run does.
 */
public final class DeferredLoadRunnable implements Runnable {
    public final PeopleListFragment fragment;
    public final String requestId;
    public final String text;
    public final int kind;
    public final boolean flag;

    public DeferredLoadRunnable(PeopleListFragment fragment, String requestId, String text, int kind, boolean flag) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.text = text;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.fragment.onBlockedListLoaded(this.requestId, this.text);
    }
}
