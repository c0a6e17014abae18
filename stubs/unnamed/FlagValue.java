/*
 * Stands in for a measurement flag: its name and default value (no flag service changes it here).
 */
package unnamed;
public final class FlagValue {
    public final String name;
    public final Object defaultValue;

    FlagValue(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
