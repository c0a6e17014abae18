/*
 * Immutable image metadata exposed through ImageInfoProvider: tag bundle, timestamp, rotation,
 * sensor-to-buffer matrix and flash state. The constructor refuses a null bundle or matrix, which
 * lets equals, hashCode and toString use them without null checks. Equality and hashing cover all
 * five fields. applyTo passes only the rotation on to a metadata builder.
 */
package unnamed;

import android.graphics.Matrix;

public final class ImmutableImageInfo implements ImageInfoProvider {

  public final ImageTagBundle tagBundle;
  public final long timestamp;
  public final int rotationDegrees;
  public final Matrix sensorToBufferMatrix;
  public final int flashState;

  public ImmutableImageInfo(ImageTagBundle tagBundle, long timestamp, int rotationDegrees,
      Matrix sensorToBufferMatrix, int flashState) {
    if (tagBundle == null) {
      ErrorHelper.nullPointer("Null tagBundle");
      // throw null raises a NullPointerException itself, so construction stops here even if the
      // helper returns.
      throw null;
    }
    this.tagBundle = tagBundle;
    this.timestamp = timestamp;
    this.rotationDegrees = rotationDegrees;
    if (sensorToBufferMatrix == null) {
      ErrorHelper.nullPointer("Null sensorToBufferTransformMatrix");
      throw null;
    }
    this.sensorToBufferMatrix = sensorToBufferMatrix;
    this.flashState = flashState;
  }

  @Override
  public ImageTagBundle getTagBundle() {
    return tagBundle;
  }

  @Override
  public int getFlashState() {
    return flashState;
  }

  @Override
  public void applyTo(ImageMetadataBuilder builder) {
    // Timestamp, matrix, tag bundle and flash state are not copied into the builder.
    builder.setRotationDegrees(rotationDegrees);
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int getRotationDegrees() {
    return rotationDegrees;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ImmutableImageInfo) {
      ImmutableImageInfo that = (ImmutableImageInfo) obj;
      return this.tagBundle.equals(that.tagBundle)
          && this.timestamp == that.timestamp
          && this.rotationDegrees == that.rotationDegrees
          && this.sensorToBufferMatrix.equals(that.sensorToBufferMatrix)
          && this.flashState == that.flashState;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field, so the result depends on field
    // order. Keep it covering the same fields as equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tagBundle.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its two halves. Timestamp 0x100000002 gives 1 ^
    // 0x100000002, which truncates to 3.
    h$ ^= (int) ((timestamp >>> 32) ^ timestamp);
    h$ *= 1000003;
    h$ ^= rotationDegrees;
    h$ *= 1000003;
    h$ ^= sensorToBufferMatrix.hashCode();
    h$ *= 1000003;
    h$ ^= flashState;
    return h$;
  }

  @Override
  public String toString() {
    return StringHelper.appendAndFinish(new StringBuilder("ImmutableImageInfo{tagBundle=").append(tagBundle)
        .append(", timestamp=").append(timestamp)
        .append(", rotationDegrees=").append(rotationDegrees)
        .append(", sensorToBufferTransformMatrix=").append(sensorToBufferMatrix)
        .append(", flashState="), flashState, "}");
  }
}
