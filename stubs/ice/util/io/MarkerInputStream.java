// Stand-in for the browser's marking stream: reset() goes back to the last mark().
package ice.util.io;

import java.io.IOException;
import java.io.InputStream;

public class MarkerInputStream extends InputStream {

  public MarkerInputStream(InputStream in) {
  }

  public void mark() {
  }

  public int read() throws IOException {
    return -1;
  }
}
