/*
 * Stands in for CameraX's CameraXExecutors.
 */
package unnamed;

public final class CameraExecutors {
    private static final DirectExecutor DIRECT = new DirectExecutor();

    public static DirectExecutor directExecutor() {
        return DIRECT;
    }
}
