/*
 * Holds a key that appeared twice together with its two values, and turns them into an
 * IllegalArgumentException that describes the clash; the exception is returned for the caller to
 * throw.
 */
package unnamed;

// Error wrapper for duplicate keys — holds key and both conflicting values
public final class DuplicateKeyError {
    public final Object key;
    public final Object firstValue;
    public final Object secondValue;

    public DuplicateKeyError(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final IllegalArgumentException buildException() {
        Object k = this.key;
        String kStr = String.valueOf(k);
        String v1Str = String.valueOf(this.firstValue);
        String kStr2 = String.valueOf(k);
        String v2Str = String.valueOf(this.secondValue);
        // Example: key a with values 1 and 2 gives "Multiple entries with same key: a=1 and a=2",
        // and null parts print as null through String.valueOf.
        String msg = QueryBuilder.builderOf("Multiple entries with same key: ", kStr, "=", v1Str, " and ")
                + kStr2 + "=" + v2Str;
        return new IllegalArgumentException(msg);
    }
}
