/*
 * Stand-in for a Google Mobile Ads flag: a key and its default value, which value() returns (no
 * flag service changes it here).
 */
package unnamed;

public final class FlagDefinition {

    public final String key;
    public final Object defaultValue;

    FlagDefinition(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static FlagDefinition create(String key, boolean defaultValue) {
        return new FlagDefinition(key, defaultValue);
    }

    public static FlagDefinition create(String key, long defaultValue) {
        return new FlagDefinition(key, defaultValue);
    }

    public Object value() {
        return defaultValue;
    }
}
