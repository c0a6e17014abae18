/*
 * Stand-in for Play In-App Review's ReviewManagerFactory (other version): makes the stand-in
 * review manager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static s7.b_2 create(Context context) {
        return new s7.b_2();
    }
}
