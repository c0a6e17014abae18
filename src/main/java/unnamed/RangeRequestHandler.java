/*
 * Holds at most one pending start index taken from a RequestState and hands it back through
 * releaseIndex. prepare claims the state's nextIndex and lowers minIndex to it when needed.
 * collectRanges then returns the ranges for that index and resets the pending state, so prepare
 * must run before each collectRanges.
 */
package unnamed;

public final class RangeRequestHandler extends Operation {

  public long pendingStart = -1;

  public PendingRequest pendingRequest;

  /** Takes the state's next index unless one is already held. */
  @Override
  public final boolean prepare(Request request) {
    RequestState sr = (RequestState) request;
    // A held index is marked by a non-negative pendingStart. While one is held, prepare refuses
    // and leaves the state untouched.
    if (pendingStart >= 0) {
      return false;
    }
    long start = sr.nextIndex;
    if (start < sr.minIndex) {
      sr.minIndex = start;
    }
    pendingStart = start;
    return true;
  }

  @Override
  public final ByteRange[] collectRanges(Request request) {
    RequestState sr = (RequestState) request;
    long start = pendingStart;
    // Reset to -1 before releasing so the next prepare can claim again.
    pendingStart = -1;
    pendingRequest = null;
    return sr.releaseIndex(start);
  }
}
