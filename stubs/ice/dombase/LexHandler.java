// Stand-in for the browser's lexer interface: the tokens that LexBase hands to its callback.
package ice.dombase;

import java.util.Map;

public interface LexHandler {

  /** A start tag; the name and the attribute names are in lower case, values are decoded. */
  void startTag(String name, Map<String, String> attributes);

  void endTag(String name);

  /** Text with its entities decoded. */
  void text(String text);
}
