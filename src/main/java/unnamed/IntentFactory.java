/*
 * Small helpers shared by many callers: an Intent with one string extra, a layout inflated into
 * its parent, pieces of text joined in argument order, and the step that follows an index in the
 * onboarding order (steps are 1..7, see QueryBuilder.enumValues).
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static helpers whose Intent builders all hand off to createIntent, which makes an Intent for the
 * action with one string extra. inflate takes its LayoutInflater from the parent's context, while
 * the separate root and flag decide where the new view is attached. The text helpers use plain
 * Java concatenation or the caller's StringBuilder.
 */
public final class IntentFactory {

    public static Intent createIntent(String action, String key, String value) {
        return new Intent(action).putExtra(key, value);
    }

    public static Intent create(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static Intent newIntent(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static Intent createRequestIntent(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static Intent build(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // Only root and attachToRoot shape the result; parent supplies the context and nothing
        // else, so a null root yields a view with no layout params from a parent.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    // Index 1..6 gives the steps 2..7; anything else gives step 1.
    public static int stepForIndex(int index) {
        // Examples: index 3 gives step 4, index 6 gives 7, while 0, 7 or -1 give 1.
        return index >= 1 && index <= 6 ? index + 1 : 1;
    }

    public static int stepAt(int index) {
        return stepForIndex(index);
    }

    public static String concat(String first, long second) {
        // Concatenation turns a null first into "null"; ("id", 42) gives "id42".
        return first + second;
    }

    public static String timestampToken(String first, long second) {
        return first + second;
    }

    public static String formatTimestamp(String first, long second) {
        return first + second;
    }

    public static String formatCount(String first, int count, String last) {
        // ("x", 3, "y") gives "x3y"; the int is printed in decimal with no padding.
        return first + count + last;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatParts(String first, String second, String third) {
        return first + second + third;
    }

    public static String wrap(String first, String second, String third) {
        return first + second + third;
    }

    public static String joinWithDelimiter(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(CharSequence first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        // Appends to the caller's builder rather than a new one, so its earlier text comes first
        // and stays in it: a builder holding "a" plus "b", "c", "d" returns "abcd".
        return builder.append(first).append(second).append(third).toString();
    }

    public static String buildParamString(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String appendPair(StringBuilder builder, long value, String last) {
        // A builder holding "n=" with 5 and ";" returns "n=5;".
        return builder.append(value).append(last).toString();
    }

    public static String joinParams(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
