/*
 * Enum whose getNumber returns a fixed integer code: UNKNOWN_PERFORMANCE 0, FAST 1, ACCURATE 2.
 */
package unnamed;

public enum PerformanceMode implements NumberedEnum {

    UNKNOWN_PERFORMANCE(0),
    FAST(1),
    ACCURATE(2);

    public final int value;

    PerformanceMode(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
