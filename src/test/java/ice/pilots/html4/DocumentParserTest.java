/*
 * Tests of DocumentParser on small pages given as bytes plus a charset, checking the DOM tree it
 * builds: charset restarts, entities, implied end tags, image maps and DOM event dispatch. The
 * helpers all and first walk the tree depth-first, so first returns the earliest element with that
 * name in document order.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.Test;

public class DocumentParserTest {

  static DDocument parse(byte[] page, String charset) throws Exception {
    DDocument doc = new DDocument(null, null);
    new DocumentParser(doc).parse(new ByteArrayInputStream(page), charset);
    return doc;
  }

  static DDocument parse(String page) throws Exception {
    return parse(page.getBytes(StandardCharsets.UTF_8), "UTF-8");
  }

  /** The elements named name beneath n, in document order. */
  static Vector<DElement> all(DNode n, String name, Vector<DElement> found) {
    for (DNode c = n.firstChild; c != null; c = c.nextSibling) {
      if (c instanceof DElement && ((DElement) c).name.equals(name))
        found.add((DElement) c);
      all(c, name, found);
    }
    return found;
  }

  static DElement first(DNode n, String name) {
    return all(n, name, new Vector<DElement>()).get(0);
  }

  @Test
  public void metaCharsetRestartsInTheNewCharsetAndBuildsEachElementOnce() throws Exception {
    // The UTF-8 bytes are announced as ISO-8859-1. The meta tag must switch to UTF-8 and parse
    // again, so the text decodes correctly. Each element must exist once, under a single root, not
    // once per pass.
    String page = "<html><head><meta charset=UTF-8><title>Gr\u00fc\u00dfe</title></head>"
        + "<body><p>caf\u00e9 \u20ac</p></body></html>";
    DDocument doc = parse(page.getBytes(StandardCharsets.UTF_8), "ISO-8859-1");
    // The charset is stored in the form UTF8, not UTF-8.
    assertEquals("UTF8", doc.charset);
    assertEquals("Gr\u00fc\u00dfe", first(doc, "title").getTextContent());
    assertEquals("caf\u00e9 \u20ac", first(doc, "p").firstChild.text);
    assertSame(doc.firstChild, doc.lastChild);
    for (String name : new String[] {"html", "head", "meta", "title", "body", "p"})
      assertEquals(name, 1, all(doc, name, new Vector<DElement>()).size());
  }

  @Test
  public void aQuotedCharsetInAContentTypeMetaRestartsToo() throws Exception {
    // Here the charset sits in single quotes inside the content of an http-equiv meta.
    String page = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset='UTF-8'\">"
        + "<p>caf\u00e9</p>";
    DDocument doc = parse(page.getBytes(StandardCharsets.UTF_8), "ISO-8859-1");
    assertEquals("caf\u00e9", first(doc, "p").getTextContent());
  }

  @Test
  public void entitiesAttributesCommentsAndDoctype() throws Exception {
    // The doctype and the comment add no nodes, so p is the first child. Tag and attribute names
    // are lowercased, and a bare attribute has the empty string as its value. Numeric and named
    // entities decode, while the unknown &foo; and &amp without a semicolon stay as written.
    DDocument doc = parse("<!DOCTYPE html><!-- <p>not this</p> --><P Title='a&amp;b' class=x"
        + " hidden>&lt;&#65;&#x42;&nbsp;&foo; &amp</p>");
    DElement p = first(doc, "p");
    assertSame(p, doc.firstChild);
    assertEquals("a&b", p.getAttribute("title"));
    assertEquals("x", p.getAttribute("class"));
    assertEquals("", p.getAttribute("hidden"));
    assertEquals("<AB\u00a0&foo; &amp", p.getTextContent());
  }

  @Test
  public void impliedEndTagsAndVoidElements() throws Exception {
    // A new li closes the open li, so the outer list has only two children, with the inner list
    // inside the second. The table gets an implied tbody of two rows, and th closes td. The second
    // p closes the first, and the stray </i> is dropped.
    DDocument doc = parse("<ul><li>a<li>b<ul><li>c</ul></ul><table><tr><td>1<th>2<tr><td>3"
        + "</table><p>x<br>y<p>z</i>");
    assertEquals(3, all(first(doc, "ul"), "li", new Vector<DElement>()).size());
    assertEquals(2, first(doc, "ul").getChildNodes().getLength());
    DElement tbody = (DElement) first(doc, "table").firstChild; // implied
    assertEquals("tbody 2", tbody.name + " " + tbody.getChildNodes().getLength());
    assertEquals(2, first(tbody, "tr").getChildNodes().getLength());
    Vector<DElement> ps = all(doc, "p", new Vector<DElement>());
    assertSame(ps.get(0).nextSibling, ps.get(1));
    assertEquals(3, ps.get(0).getChildNodes().getLength());
    assertEquals("z", ps.get(1).getTextContent());
  }

  @Test
  public void unsupportedCharsetFallsBackToIso88591() throws Exception {
    // Neither the given charset nor the meta one exists, so decoding falls back to ISO-8859-1, and
    // the byte for é reads as é.
    DDocument doc = parse("<meta charset=x-bogus>caf\u00e9".getBytes(StandardCharsets.ISO_8859_1),
        "no-such-charset");
    assertEquals("ISO8859_1", doc.charset);
    assertEquals("caf\u00e9", first(doc, "meta").nextSibling.text);
  }

  @Test
  public void usemapFindsTheMapAndItsAreas() throws Exception {
    // The area inside the div still belongs to the map. With the 40x100 size passed to isInside,
    // the circle's 50% radius comes to 20: a point 20 right of the centre is inside, and one 21
    // right is not. The point (60, 60) lies beyond the triangle's long side from (100, 0) to (0,
    // 100).
    DDocument doc = parse("<img usemap='#m'><map name=m><area shape=circle coords='10,10,50%'>"
        + "<div><area shape=poly coords='0,0 100,0 0,100'></div></map>");
    assertEquals("#m", first(doc, "img").getAttribute(112));
    DMapElement map = (DMapElement) doc.getMaps().namedItem("m");
    assertEquals(2, map.getAreas().getLength());
    DAreaElement circle = (DAreaElement) map.getAreas().item(0);
    assertTrue(circle.isInside(30, 10, 40, 100));
    assertFalse(circle.isInside(31, 10, 40, 100));
    DAreaElement poly = (DAreaElement) map.getAreas().item(1);
    assertTrue(poly.isInside(20, 20, 0, 0));
    assertFalse(poly.isInside(60, 60, 0, 0));
  }

  @Test
  public void clickBubblesToAnAncestorUntilStopped() throws Exception {
    // The capturing listener on the document sees the click in phase 1. The div's listener sees it
    // in phase 3, as it bubbles up from b. Once p stops propagation, only the document's capture
    // remains.
    DDocument doc = parse("<div><p><b>x</b></p></div>");
    Vector<String> seen = new Vector<String>();
    first(doc, "div").addEventListener("click", e -> seen.add("div " + e.getEventPhase() + " "
        + ((DNode) e.getCurrentTarget()).getNodeName()), false);
    doc.addEventListener("click", e -> seen.add("doc " + e.getEventPhase()), true);
    doc.processEvent(doc.createDOMEvent(1, first(doc, "b")));
    assertEquals("[doc 1, div 3 DIV]", seen.toString());
    first(doc, "p").addEventListener("click", e -> e.stopPropagation(), false);
    seen.clear();
    doc.processEvent(doc.createDOMEvent(1, first(doc, "b")));
    assertEquals("[doc 1]", seen.toString());
  }
}
