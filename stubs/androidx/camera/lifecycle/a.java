/*
 * Stands in for CameraX's LifecycleCameraRepository: the use cases bound to each lifecycle owner.
 */
package androidx.camera.lifecycle;

import java.util.LinkedHashMap;

import unnamed.UseCaseBundle;

public final class a {
    public final LinkedHashMap<Object, UseCaseBundle> bound = new LinkedHashMap<>();
}
