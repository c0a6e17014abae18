/*
 * Stands in for the camera library's surface output (no members are used).
 */
package unnamed;
public interface SurfaceOutputHandle {
}
