/*
 * Stands in for the CameraX initialisation step that waits for CameraX to initialise.
 */
package unnamed;

public final class InitFunction implements AsyncTransform {
    public final int kind;
    public final CameraRuntime runtime;

    public InitFunction(int kind, CameraRuntime runtime) {
        this.kind = kind;
        this.runtime = runtime;
    }

    @Override
    public PendingFuture apply(Object input) {
        return runtime.getInitializeFuture();
    }
}
