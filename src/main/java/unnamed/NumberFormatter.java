/*
 * Small text helper: a value and a last piece appended to a builder, as a string.
 */
package unnamed;

public final class NumberFormatter {

    public static String appendAll(StringBuilder builder, Object value, String last) {
        return builder.append(value).append(last).toString();
    }
}
