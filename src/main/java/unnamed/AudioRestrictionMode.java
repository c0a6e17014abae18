/*
 * Holds a single int as an immutable value object. Two instances are equal exactly when their ints
 * match, the hash comes from that int alone, and toString prints it as
 * AudioRestrictionMode(value=N).
 */
package unnamed;

public final class AudioRestrictionMode {

    public final int value;

    public AudioRestrictionMode(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AudioRestrictionMode)) {
            return false;
        }
        if (this.value != ((AudioRestrictionMode) obj).value) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "AudioRestrictionMode(value=" + this.value + ")";
    }
}
