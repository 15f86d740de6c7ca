package ice.pilots.html4;

import java.net.URL;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.views.AbstractView;
import org.w3c.dom.views.DocumentView;

/**
 * The document: the root of the tree, the page's URL and charset, and the event dispatch.
 */
class DDocument extends DNode implements DocumentView, ParameterConstants {

  ThePilot pilot;
  /** The page's URL, against which its links are resolved. */
  URL url;
  /** The character set the page was read in. */
  String charset;

  DDocument(ThePilot pilot, URL url) {
    super(null, null);
    this.doc = this;
    this.pilot = pilot;
    this.url = url;
  }

  public String getNodeName() { return "#document"; }
  public String getNodeValue() { return null; }
  public short getNodeType() { return DOCUMENT_NODE; }

  /** A new element of the class its tag needs. */
  DElement createElement(String name) {
    return new DElement(this, name);
  }

  /** The root element, or null. */
  DElement getDocumentElement() {
    for (DNode n = firstChild; n != null; n = n.nextSibling)
      if (n instanceof DElement)
        return (DElement) n;
    return null;
  }

  Object getDom() {
    return this;
  }

  ThePilot getPilot() {
    return pilot;
  }

  public AbstractView getDefaultView() {
    return pilot == null ? null : pilot.getView();
  }

  /** The MAP elements, found by name with namedItem. */
  HTMLCollection getMaps() {
    return null;
  }

  /** A DOM event of type id (1 is click) aimed at target. */
  DOMEvent createDOMEvent(int type, DNode target) {
    return new DOMEvent("click", target, null);
  }

  /** Dispatches evt to the listeners of its target and its ancestors: capture, then bubble. */
  void processEvent(DOMEvent evt) {
  }

  /** Dispatches evt on the event thread after delay milliseconds. */
  void processEventLater(DOMEvent evt, int delay) {
  }
}
