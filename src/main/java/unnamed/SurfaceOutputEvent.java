/*
 * Wraps one surface output handle as an event whose equality depends on the identity of that
 * handle. Its hash code is the handle's own hash XORed with a fixed constant.
 */
package unnamed;

public final class SurfaceOutputEvent
{
	public final SurfaceOutputHandle surfaceOutput;

	public SurfaceOutputEvent (final SurfaceOutputHandle surfaceOutput)
	{
		this.surfaceOutput = surfaceOutput;
	}

	@Override
	public final boolean equals (final Object v)
	{
		if (v == this)
		{
			return true;
		}
		if (v instanceof SurfaceOutputEvent)
		{
			final SurfaceOutputEvent surfaceOutputEvent = (SurfaceOutputEvent) v;
			// Handles are compared by reference, so two events holding distinct but equal handles
			// are not equal.
			return this.surfaceOutput == surfaceOutputEvent.surfaceOutput;
		}
		return false;
	}

	@Override
	public final int hashCode ()
	{
		// A null handle makes this throw NullPointerException.
		return ((surfaceOutput.hashCode ()) ^ 0xd5009d89);
	}

	@Override
	public final String toString ()
	{
		// The event code is printed as a fixed 0.
		return "Event{" + "eventCode=" + 0 + ", surfaceOutput=" + surfaceOutput + "}";
	}
}
