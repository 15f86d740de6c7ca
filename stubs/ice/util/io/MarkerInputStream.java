// Stand-in for the browser's marking stream: reset() goes back to the last mark().
package ice.util.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkerInputStream extends InputStream {

  private final InputStream in;

  public MarkerInputStream(InputStream in) {
    this.in = in.markSupported() ? in : new BufferedInputStream(in);
  }

  /** Marks the current position; reset() comes back to it however far the reading goes. */
  public void mark() {
    in.mark(Integer.MAX_VALUE);
  }

  public void reset() throws IOException {
    in.reset();
  }

  public int read() throws IOException {
    return in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return in.read(b, off, len);
  }

  public int available() throws IOException {
    return in.available();
  }

  public long skip(long n) throws IOException {
    return in.skip(n);
  }
}
