// Stand-in for the browser's charset support: Readers for the JDK's charsets.
package ice.util.encoding;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class CharIO {

  public static String getDefaultEncoding() {
    return "ISO8859_1";
  }

  /** A Reader of in in the named charset, or null when the charset is not supported. */
  public static Reader createInputStreamReader(InputStream in, String encoding) {
    try {
      return encoding == null ? null : new InputStreamReader(in, encoding);
    } catch (UnsupportedEncodingException ex) {
      return null;
    }
  }
}
