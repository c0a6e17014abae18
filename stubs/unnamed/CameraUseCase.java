/*
 * Stands in for CameraX's UseCase: bound to the owner's camera by the provider.
 */
package unnamed;

import android.app.Activity;

public abstract class CameraUseCase {
    public volatile Activity owner;

    public void bind(Activity owner) {
        this.owner = owner;
        onBound();
    }

    protected void onBound() {
    }
}
