/*
 * Buttons of the gallery screen: 0 the alternative upload button opens the camera screen (after
 * the login check), 1 closes the gallery.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import datee.mobi.MyGallery;

public final class MyGalleryClickListener implements View.OnClickListener {
    public final MyGallery gallery;
    public final int kind;

    public MyGalleryClickListener(MyGallery gallery, int kind) {
        this.gallery = gallery;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            gallery.openCameraIfLoggedIn();
            return;
        }
        gallery.setResult(Activity.RESULT_OK);
        gallery.finish();
    }
}
