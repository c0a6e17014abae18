/*
 * An InputStream whose single-byte read always reports end of stream.
 */
package unnamed;

import java.io.InputStream;

/**
 * An input stream that never returns any data.
 */
public final class EmptyInputStream extends InputStream {

  @Override
  public int read() {
    return -1;
  }
}
