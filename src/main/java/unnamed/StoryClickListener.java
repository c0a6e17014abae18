/*
 * Buttons of the photo story screen: 0 submits the typed story, 1 (close) and 2 (skip) leave
 * without one, 3 opens the story entry.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import datee.mobi.GalleryPhotoStoryEntry;
import datee.mobi.R;

public final class StoryClickListener implements View.OnClickListener {
    public final GalleryPhotoStoryEntry activity;
    public final int kind;

    public StoryClickListener(GalleryPhotoStoryEntry activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                activity.finishWithStory(((EditText) activity.findViewById(R.id.storyEntryTextview)).getText().toString().trim());
                return;
            case 3:
                activity.setStoryEntryVisible(true);
                return;
            default:
                activity.finishWithStory("");
        }
    }
}
