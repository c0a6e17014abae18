/*
 * Declares attach, detach and initialize callbacks, each given a Context.
 */
package unnamed;

import android.content.Context;

public interface ContextAware {
    void attach(Context context);

    void detach(Context context);

    void initialize(Context context);
}
