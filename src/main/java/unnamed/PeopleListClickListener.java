/*
 * The top-bar buttons of the people list: code 0 close, 1 edit, 2 delete. Each is reported as a
 * FrameTopBarButtonTapped event of type code + 1.
 */
package unnamed;

import android.view.View;

public final class PeopleListClickListener implements View.OnClickListener {
    public final PeopleListFragment fragment;
    public final int code;

    public PeopleListClickListener(PeopleListFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.sendFrameButtonEvent(this.code + 1);
    }
}
