/*
 * Holds one static helper that scrambles hash codes.
 */
package unnamed;

public abstract class HashUtils {
    // Spreads the object's hash code with the Murmur3 mixing constants.
    public static int mixHash(Object object) {
        // Null hashes to 0, and 0 stays 0 through the multiply and rotate, so mixHash(null)
        // returns 0.
        int i = object == null ? 0 : object.hashCode();
        return Integer.rotateLeft((int) ((long) i * -862048943L), 15) * 461845907;
    }
}
