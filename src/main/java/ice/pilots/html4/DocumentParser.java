package ice.pilots.html4;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Builds a DDocument from the tokens of a Lex2.
 */
class DocumentParser implements LexCallback {

  final DDocument doc;
  final Lex2 lexer = new Lex2(this);

  DocumentParser(DDocument doc) {
    this.doc = doc;
  }

  /** Reads the page's bytes into the document, in charset or, when it is null, the default one. */
  void parse(InputStream in, String charset) throws IOException {
  }

  public void progress(int inputReadProgress, ProgressDetail detail) {
  }

  public void startTag(String name, Map<String, String> attributes) {
  }

  public void endTag(String name) {
  }

  public void text(String text) {
  }
}
