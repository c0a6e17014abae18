/*
 * Stand-in for Play In-App Review's ReviewManager under the name the other version uses: b()
 * asks for a review flow, which succeeds at once; a(activity, info) launches it, which completes
 * without showing anything (there is no Play store here).
 */
package s7;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

public final class b_2 {

    public v7.e_2 b() {
        return new v7.e_2(true, new ReviewInfo());
    }

    public v7.e_2 a(Activity activity, ReviewInfo reviewInfo) {
        return new v7.e_2(true, null);
    }
}
