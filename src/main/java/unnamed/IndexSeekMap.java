/*
 * Converts a target time into seek positions for one stream, using two parallel arrays: chunk time
 * indices (in stream units) and chunk byte offsets. The constructor derives the stream duration
 * from the header's unit count, scale and rate, and builds two integer tags from the stream id.
 * getSeekPoints divides the target time by the per-unit duration and looks up the nearest indexed
 * chunk. getSeekPoint turns a slot back into a time and an offset. While hasIndex is 0, a single
 * position at time zero and lastPosition is returned instead.
 */
package unnamed;

import java.math.RoundingMode;

/**
 * Maps seek times to chunk positions of one stream.
 */
public final class IndexSeekMap
{
	public final long	durationUs;
	public final int formatTag;
	public final int dataTag;
	public final SampleSink sink;
	public final StreamHeader header;
	public int[]	chunkTimeIndices;
	public long[]		chunkOffsets;
	public long		lastPosition;
	public int	pendingCount;
	public int	bufferedCount;
	public int	readIndex;
	public int	writeIndex;
	public int		hasIndex;
	public int timescale;

	public IndexSeekMap (int id, StreamHeader header, SampleSink output)
	{
		final int timescale = header.unitCount;
		this.header = header;
		final int type = header.trackType ();
		// Only track types 1 and 2 pass this check; type 2 selects the alternate tag constants
		// below.
		Checks.checkArgument (type == 1 || type == 2);
		// The low two bytes hold the id's tens digit and units digit, each plus 48 (ASCII '0'), so
		// id 7 gives the characters '0' and '7'.
		formatTag = ((type == 2) ? 1667497984 : 1651965952) | (id / 10 + 48 | (id % 10 + 48 << 8));
		// The call receives the unit count, 1,000,000 times the header scale, and the rate, and
		// rounds down, so the result is a duration in microseconds.
		durationUs = NumericUtils.scaleValue (timescale, (1000000L * header.scale), header.rate, RoundingMode.DOWN);
		sink = output;
		// Only type 2 streams get a data tag; type 1 streams get -1.
		dataTag = (type == 2) ? (0x62640000 | (id / 10 + 48 | (id % 10 + 48 << 8))) : -1;
		lastPosition = -1L;
		// Both arrays start with 512 slots, and hasIndex stays 0 until the index is filled in.
		chunkOffsets = new long[512];
		chunkTimeIndices = new int[512];
		this.timescale = timescale;
	}

	public final SeekPointPair getSeekPoints (long timeUs)
	{
		if (hasIndex != 0)
		{
			// Find the last indexed chunk at or before the target time.
			final long scaledTimeUs = timeUs;
			// Per-unit duration, e.g. 10,000,000 µs over 300 units gives 33,333 µs, so a target of
			// 1,000,000 µs maps to unit 30.
			final long dataTimeUs = durationUs / (long) timescale;
			final int chunkIndex = (int) (scaledTimeUs / dataTimeUs);
			final int startChunkIndex = NumericUtils.floorIndex (chunkTimeIndices, chunkIndex, true, true);

			// An exact match returns the same point twice; otherwise the next slot becomes the
			// upper bound when it lies within the array.
			if (chunkTimeIndices[startChunkIndex] == chunkIndex)
			{
				SeekPosition keyframeSeekPoint = getSeekPoint (startChunkIndex);
				return (new SeekPointPair (keyframeSeekPoint, keyframeSeekPoint));
			}
			else
			{
				SeekPosition keyframeSeekPoint = getSeekPoint (startChunkIndex);
				final int secondChunkIndex = startChunkIndex + 1;
				return ((secondChunkIndex < chunkOffsets.length) ? new SeekPointPair (keyframeSeekPoint,
						getSeekPoint (secondChunkIndex)) : new SeekPointPair (keyframeSeekPoint, keyframeSeekPoint));
			}
		}
		else
		{
			// With no index, both bounds are time 0 at lastPosition, which is -1 until it is set.
			SeekPosition seekPoint = new SeekPosition (0L, lastPosition);
			return (new SeekPointPair (seekPoint, seekPoint));
		}
	}

	public final SeekPosition getSeekPoint (int chunkIndex)
	{
		final int index = chunkIndex;
		// Integer math truncates, e.g. a stored index of 30 times 33,333 µs gives 999,990 µs
		// rather than 1,000,000.
		final long timeUs = (durationUs / (long) timescale) * (long) chunkTimeIndices[index];
		return new SeekPosition (timeUs, chunkOffsets[index]);
	}
}
