/*
 * Stands in for ML Kit's MlKitContext: the registered components by type.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ComponentRegistry {
    private static ComponentRegistry instance;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private ComponentRegistry() {
        components.put(FaceDetectorFactory.class, new FaceDetectorFactory());
    }

    /**
     * Creates the registry on first call, where ML Kit's getInstance throws when never
     * initialized.
     */
    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public Object get(Class<?> type) {
        Object component = components.get(type);
        if (component == null) {
            throw new IllegalArgumentException("No component registered for " + type.getName());
        }
        return component;
    }
}
