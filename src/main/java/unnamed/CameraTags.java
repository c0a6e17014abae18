/*
 * Declares two tag keys, each created once at class load: camerax.tag_bundle, typed by
 * CameraTagBundle, and use_case_camera_state.tag, typed Integer.
 */
package unnamed;

import java.util.HashMap;

public abstract class CameraTags {

    public static final TagKey tagBundleKey;


    public static final TagKey cameraStateKey;

    static {
        HashMap tags1 = TagKey.registry;
        tagBundleKey = TagKeys.create("camerax.tag_bundle", ClassNames.of(CameraTagBundle.class));
        cameraStateKey = TagKeys.create(
                "use_case_camera_state.tag",
                ClassNames.of(Integer.class)
        );
    }
}
