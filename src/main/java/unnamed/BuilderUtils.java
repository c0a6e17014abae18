/*
 * Text joined in argument order.
 */
package unnamed;

public final class BuilderUtils {

    public static String join(int value, String suffix) {
        return value + suffix;
    }

    /**
     * Mutates the caller's builder and returns its entire contents, not only the two appended
     * parts.
     */
    public static String append(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
