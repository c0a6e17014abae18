/*
 * Holds the immutable settings of one camera output stream and renders them for logging. The
 * settings are size, format code, camera id and optional mirror, dynamic-range, use-case, use-hint
 * and sensor pixel mode values. Only size is checked for null at construction, so every other
 * reference may be null and then prints as null.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public abstract class CameraStreamConfig {
    public final Size size;

    public final int format;

    public final String cameraId;

    public final MirrorModeValue mirrorMode;

    public final DynamicRangeValue dynamicRangeProfile;

    public final StreamUseCaseValue streamUseCase;

    public final StreamUseHintValue streamUseHint;

    public final List sensorPixelModes;

    public CameraStreamConfig(Size size, int format, String cameraId, MirrorModeValue mirrorMode, DynamicRangeValue dynamicRangeProfile, StreamUseCaseValue streamUseCase, StreamUseHintValue streamUseHint, List sensorPixelModes) {
        // getClass() throws NullPointerException on a null size, so a missing size fails here
        // rather than later.
        size.getClass();
        this.size = size;
        this.format = format;
        this.cameraId = cameraId;
        this.mirrorMode = mirrorMode;
        this.dynamicRangeProfile = dynamicRangeProfile;
        this.streamUseCase = streamUseCase;
        this.streamUseHint = streamUseHint;
        this.sensorPixelModes = sensorPixelModes;
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("Config(size=");
        Size size = this.size;
        sb2.append(size);
        sb2.append(", format=");
        // The int format code is shown through StreamFormats.formatName instead of as a bare
        // number.
        sb2.append((Object) StreamFormats.formatName(this.format));
        sb2.append(", camera=");
        String str = this.cameraId;
        // cameraId alone goes through a formatter, so it needs its own null check; the other
        // nullable fields rely on StringBuilder printing null.
        sb2.append(str == null ? "null" : (Object) CameraIdFormat.idString(str));
        sb2.append(", mirrorMode=");
        sb2.append(this.mirrorMode);
        sb2.append(", timestampBase=");
        // No timestamp base is stored in this class, so this entry always prints null.
        sb2.append((Object) null);
        sb2.append(", dynamicRangeProfile=");
        sb2.append(this.dynamicRangeProfile);
        sb2.append(", streamUseCase=");
        sb2.append(this.streamUseCase);
        sb2.append(", streamUseHint=");
        sb2.append(this.streamUseHint);
        sb2.append(", sensorPixelModes=");
        sb2.append(this.sensorPixelModes);
        sb2.append(')');
        return sb2.toString();
    }
}
