/*
 * Helpers that test for the SENTINEL marker by identity and cast any other object to SegmentNode.
 */
package unnamed;

public abstract class SegmentUtils {
  public static final boolean isSentinel(Object segment) {
    if (segment == Symbols.SENTINEL) {
      return true;
    }
    return false;
  }

  public static final SegmentNode asSegment(Object segment) {
    if (segment != Symbols.SENTINEL) {
      return (SegmentNode) segment;
    }
    ErrorUtil.fail("Does not contain segment");
    return null;
  }
}
