// Stand-in for the browser's caching stream: keeps what it has read, so it can be read again.
package ice.util.io;

import java.io.IOException;
import java.io.InputStream;

public class LazyCachedInputStream extends InputStream {

  public LazyCachedInputStream(InputStream in, int prescan) {
  }

  public int read() throws IOException {
    return -1;
  }
}
