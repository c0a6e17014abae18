/*
 * Mutable playback speed, position and duration in microseconds; the no-arg constructor fills them
 * with extreme negative values, while the int constructor leaves them at zero.
 */
package unnamed;

public final class PositionState
{
    public float speed;
    public long positionUs;
    public long durationUs;
    
    public PositionState() {
        this.positionUs = -9223372036854775807L;
        this.speed = -3.4028235E38f;
        this.durationUs = -9223372036854775807L;
    }

    public PositionState(int unused) {
    }
}
