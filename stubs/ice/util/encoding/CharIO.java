// Stand-in for the browser's charset support: Readers for the JDK's charsets.
package ice.util.encoding;

import java.io.InputStream;
import java.io.Reader;

public class CharIO {

  public static String getDefaultEncoding() {
    return "ISO8859_1";
  }

  /** A Reader of in in the named charset, or null when the charset is not supported. */
  public static Reader createInputStreamReader(InputStream in, String encoding) {
    return null;
  }
}
