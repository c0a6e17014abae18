/*
 * Stands in for the CameraX step that gives the process camera provider once it is initialised.
 */
package unnamed;

public final class ProviderFunction implements AsyncTransform {
    public final int kind;

    public ProviderFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public PendingFuture apply(Object input) {
        return PendingFuture.immediate(CameraProviderHolder.instance);
    }
}
