// Stand-in for the browser's caching stream: keeps what it has read, so it can be read again.
package ice.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class LazyCachedInputStream extends InputStream {

  private final InputStream in;
  /** Every byte read so far is in buf[0..count); pos is the next one to hand out. */
  private byte[] buf;
  private int count, pos, markPos;

  public LazyCachedInputStream(InputStream in, int prescan) {
    this.in = in;
    buf = new byte[prescan];
  }

  public int read() throws IOException {
    byte[] b = new byte[1];
    return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0)
      return 0;
    if (pos == count) {
      if (count == buf.length)
        buf = Arrays.copyOf(buf, 2 * count + 1);
      int n = in.read(buf, count, buf.length - count);
      if (n < 0)
        return -1;
      count += n;
    }
    int n = Math.min(len, count - pos);
    System.arraycopy(buf, pos, b, off, n);
    pos += n;
    return n;
  }

  public int available() throws IOException {
    return count - pos + in.available();
  }

  public boolean markSupported() {
    return true;
  }

  public void mark(int readlimit) {
    markPos = pos;
  }

  public void reset() {
    pos = markPos;
  }
}
