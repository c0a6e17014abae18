/*
 * One class for several small jobs, chosen by kind. Kind 14 is the scroll listener of
 * MessagingInterface's message box: ScrollViewOverscroll reads its owner and loads older messages
 * itself, so the callback has nothing more to do. Kind 9 is a step of the camera start-up chain
 * that runs its owner's step. Kind 15 holds the mutable options of the camera preview.
 */
package unnamed;

import app.datee.core.ScrollListener;

import datee.mobi.common.ScrollViewOverscroll;

public final class MessagingScrollListener implements ScrollListener, AsyncTransform {
    public final int kind;
    public final Object owner;
    public MutableOptions mutableConfig;

    public MessagingScrollListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public MessagingScrollListener(int kind) {
        this.kind = kind;
        this.owner = null;
        this.mutableConfig = new MutableOptions();
    }

    @Override
    public final void onScrollChanged(ScrollViewOverscroll source, int l, int t, int oldl, int oldt) {
    }

    @Override
    public final PendingFuture apply(Object input) throws Exception {
        return ((AsyncTransform) this.owner).apply(input);
    }
}
