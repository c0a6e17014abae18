/*
 * Small helpers: text pieces joined in argument order, and the position of an onboarding step
 * (steps 1..7, position 0..6; the inverse of IntentFactory.stepAt).
 */
package unnamed;

public final class StringFormatter {

    public static int stepIndex(int step) {
        return step - 1;
    }

    public static StringBuilder startBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(StringBuilder builder, int value, String last) {
        return builder.append(value).append(last).toString();
    }
}
