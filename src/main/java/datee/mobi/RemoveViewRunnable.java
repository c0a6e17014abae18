/*
 * Runnable that removes a view from the mainView of its owner listener's fragment;
 * RemoveViewOnAnimationEnd creates it once an animation ends.
 */
package datee.mobi;

import android.view.View;

class RemoveViewRunnable implements Runnable {
    final View view;
    final RemoveViewOnAnimationEnd owner;
    RemoveViewRunnable(
            RemoveViewOnAnimationEnd owner,
            View view){
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void run() {
        this.owner.fragment.mainView.removeView(this.view);
    }
}
