/*
 * Joining with a separator (android.text.TextUtils) and trimming given characters from both ends
 * of a string, under the names the callers use.
 */
package unnamed;

import android.text.TextUtils;

public final class StringUtils {

    public static String join(CharSequence separator, Iterable values) {
        return TextUtils.join(separator, values);
    }

    public static String join(CharSequence separator, Object[] values) {
        return TextUtils.join(separator, values);
    }

    public static String joinList(CharSequence separator, Iterable values) {
        return TextUtils.join(separator, values);
    }

    public static String joinValues(CharSequence separator, Iterable values) {
        return TextUtils.join(separator, values);
    }

    public static String joinWith(CharSequence separator, Iterable values) {
        return TextUtils.join(separator, values);
    }

    public static String joinArray(CharSequence separator, Object[] values) {
        return TextUtils.join(separator, values);
    }

    // Removes every leading and trailing character that occurs in chars, e.g. ("::a::b:", ":")
    // gives "a::b".
    public static String trimChars(String value, String chars) {
        int start = 0;
        int end = value.length();
        while (start < end && chars.indexOf(value.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && chars.indexOf(value.charAt(end - 1)) >= 0) {
            end--;
        }
        return value.substring(start, end);
    }

    public static String strip(String value, String chars) {
        return trimChars(value, chars);
    }

    public static String stripSeparator(String value, String chars) {
        return trimChars(value, chars);
    }

    public static String stripTrailing(String value, String chars) {
        return trimChars(value, chars);
    }

    public static String stripSuffix(String value, String chars) {
        return trimChars(value, chars);
    }

    public static String cut(String value, String chars) {
        return trimChars(value, chars);
    }

    // A first name for display: the first word of the text with its first letter in upper case.
    public static String extractName(String text) {
        String name = text.trim().split("\\s+")[0];
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
