/*
 * Static helpers that take an AudioAttributes.Builder and either set its spatialization behavior
 * to never or mark its content as not already spatialized.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class SpatializationCompat {
    public static void disableSpatialization(AudioAttributes.Builder builder) {
        builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_NEVER);
    }

    public static void disableContentSpatialization(AudioAttributes.Builder builder) {
        builder.setIsContentSpatialized(false);
    }
}
