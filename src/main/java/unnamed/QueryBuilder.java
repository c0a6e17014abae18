/*
 * String building shared by many callers: the pieces are joined in argument order, into a String
 * or into a StringBuilder that the caller continues. Also the int form of small enums: a value is
 * its position plus one (0 stands for none), so enumValues(n) is 1..n.
 */
package unnamed;

import java.util.HashMap;

/**
 * Only static methods; methods with the same parameter list have the same body, and none checks
 * for null, so a null piece becomes the text "null", except as the first argument of a builder
 * method.
 */
public final class QueryBuilder {

    /**
     * Builds 1..count in order: count 3 gives {1, 2, 3}, count 0 gives an empty array, and a
     * negative count throws NegativeArraySizeException.
     */
    public static int[] enumValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * Inverse of the enumValues mapping: value 1 gives position 0, and 0 (none) gives -1, which a
     * caller must check before indexing.
     */
    public static int enumOrdinal(int value) {
        return value - 1;
    }

    /**
     * Returns a new mutable map holding only this pair; HashMap accepts a null key or value.
     */
    public static HashMap mapOf(String key, String value) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * new StringBuilder(String) throws NullPointerException when first is null, unlike append,
     * which writes "null"; the same holds for every builder method below.
     */
    public static StringBuilder builder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder builderOf(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder start(String first) {
        return new StringBuilder(first);
    }

    /**
     * For example ("a=", "1") gives a builder holding "a=1" that the caller keeps appending to.
     */
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder startWithSeparator(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder builderWithSeparator(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder start(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder startQuery(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder joinToBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder buildKeyPrefix(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * The five pieces go in argument order, so ("a", "=", "1", "&", "b") holds "a=1&b".
     */
    public static StringBuilder builderOf(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder builderForFields(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * String + turns a null piece into "null": concat(null, "x") returns "nullx".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String build(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String buildQueryString(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * The numbers follow the prefix and the separator: buildName(3, 7, "p", "_") returns "p3_7",
     * so the argument order differs from the output order.
     */
    public static String buildName(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    /**
     * Appends in place and returns nothing; a null builder throws NullPointerException, while a
     * null piece appends "null".
     */
    public static void append(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendParams(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static void appendFields(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }
}
