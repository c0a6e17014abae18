/*
 * Stands in for CameraX's camera coordinator: the single or concurrent camera operating mode.
 */
package unnamed;

public final class CameraCoordinator {
    public final Object lock = new Object();
    public int operatingMode;
}
