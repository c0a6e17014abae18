/*
 * Loading this class runs NativeLoader.load() once, from its static initializer.
 */
package unnamed;

public final class ClassInitializer implements ModuleInitializer {
    static {
        NativeLoader.load();
    }
}
