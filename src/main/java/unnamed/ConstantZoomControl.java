/*
 * Zoom control with a fixed ratio: both ratio getters return 1, and both builder methods ignore
 * their argument and return ke7.a(bx2.a).
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

import java.util.List;

public final class ConstantZoomControl implements k73 {
	public static final List SUPPORTED_KEYS = p10.b(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

	@Override
	public final float a() {
		return 1f;
	}

	@Override
	public final float c() {
		return 1f;
	}

	@Override
	public final hh0 d(ny2 builder) {
		return ke7.a(bx2.a);
	}

	@Override
	public final hh0 f(ny2 builder) {
		return ke7.a(bx2.a);
	}
}
