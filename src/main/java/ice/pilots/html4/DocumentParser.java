package ice.pilots.html4;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Vector;

/**
 * Builds a DDocument from the tokens of a Lex2.
 */
class DocumentParser implements LexCallback {

  /**
   * Names are padded with spaces, so contains(" " + name + " ") matches whole names only: " b " is
   * not in " br ".
   */
  private static final String VOID = " br img input meta link hr area base col param frame ";
  /** Where the search for an open sibling to close stops. */
  private static final String SCOPES = " table ul ol select ";

  final DDocument doc;
  final Lex2 lexer = new Lex2(this);
  /** The open elements, the document at the bottom. */
  private final Vector open = new Vector();

  DocumentParser(DDocument doc) {
    this.doc = doc;
    open.addElement(doc);
  }

  /** Reads the page's bytes into the document, in charset or, when it is null, the default one. */
  void parse(InputStream in, String charset) throws IOException {
    lexer.setInputStream(in, charset);
    lexer.lex();
  }

  public void progress(int inputReadProgress, ProgressDetail detail) {
    // doc.charset follows the encoding the lexer reports while it reads.
    doc.charset = detail.enc;
  }

  public void startTag(String name, Map<String, String> attributes) {
    if (name.equals("meta") && restarts(attributes))
      return;
    // A new p, li, td, th, tr or option closes the open one of its kind and all opened after it. A
    // td closes an open th, and a th closes an open td.
    if (" p li td th tr option ".contains(" " + name + " ")) {
      String kinds = name.equals("td") || name.equals("th") ? " td th " : " " + name + " ";
      // Stops above index 0, so the document is never popped.
      for (int i = open.size() - 1; i > 0; i--) {
        String n = ((DElement) open.elementAt(i)).name;
        if (kinds.contains(" " + n + " ")) {
          open.setSize(i);
          break;
        }
        // The search stops at the nearest table, list or select, so an li in a nested ul leaves
        // the outer li open.
        if (SCOPES.contains(" " + n + " "))
          break;
      }
    }
    if (name.equals("tr") && top() instanceof DElement && ((DElement) top()).name.equals("table"))
      startTag("tbody", Map.of()); // HTML 4's TBODY, whose tags may be left out
    DElement e = doc.createElement(name);
    e.attributes.putAll(attributes);
    top().appendChild(e);
    // Void elements are appended but never pushed, so they get no children and need no end tag.
    if (!VOID.contains(" " + name + " "))
      open.addElement(e);
  }

  public void endTag(String name) {
    // An end tag with no open element of that name is ignored; a match closes everything opened
    // after it too.
    for (int i = open.size() - 1; i > 0; i--)
      if (((DElement) open.elementAt(i)).name.equals(name)) {
        open.setSize(i);
        return;
      }
  }

  public void text(String text) {
    top().appendChild(new DNode(doc, text));
  }

  private DNode top() {
    return (DNode) open.lastElement();
  }

  /**
   * Asks the lexer to restart in the charset a meta tag names, when it is supported and new; on a
   * restart, drops what was built, since the lexer reads the page again from its first byte.
   */
  private boolean restarts(Map<String, String> a) {
    String cs = a.get("charset"), content = a.get("content");
    if (cs == null && content != null && "content-type".equalsIgnoreCase(a.get("http-equiv"))) {
      int i = content.toLowerCase().indexOf("charset=");
      // For content "text/html; charset='utf-8'", cs is utf-8, with its quotes stripped.
      cs = i < 0 ? null : content.substring(i + 8).trim().replaceAll("^['\"]|['\"]$", "");
    }
    try {
      // No restart when the charset is missing, unsupported, the one already in use, or refused by
      // the lexer.
      if (cs == null || !Charset.isSupported(cs)
          || Charset.forName(cs).equals(Charset.forName(lexer.getEncoding()))
          || !lexer.applyEncodingChange(cs))
        return false;
    } catch (IllegalArgumentException ex) {
      // Charset throws IllegalArgumentException for a malformed charset name.
      return false;
    }
    lexer.setLockedEncoding(true);
    // Drops the children built so far, and the open stack goes back to the document alone.
    doc.firstChild = doc.lastChild = null;
    open.setSize(1);
    return true;
  }
}
