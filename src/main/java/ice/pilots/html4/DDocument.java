package ice.pilots.html4;

import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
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
    // The document is its own doc, so code that goes through doc also works on the root.
    this.doc = this;
    this.pilot = pilot;
    this.url = url;
  }

  public String getNodeName() { return "#document"; }
  public String getNodeValue() { return null; }
  public short getNodeType() { return DOCUMENT_NODE; }

  /** A new element of the class its tag needs. */
  DElement createElement(String name) {
    // Only input, area and map get their own classes; every other tag is a plain DElement.
    String n = name.toLowerCase();
    if (n.equals("input"))
      return new DInputElement(this, n);
    if (n.equals("area"))
      return new DAreaElement(this, n);
    return n.equals("map") ? new DMapElement(this, n) : new DElement(this, n);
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
    return new Collection(this, TAG_MAP);
  }

  /** A DOM event of type id (1 is click) aimed at target. */
  DOMEvent createDOMEvent(int type, DNode target) {
    return new DOMEvent("click", target, null);
  }

  /** Dispatches evt to the listeners of its target and its ancestors: capture, then bubble. */
  void processEvent(DOMEvent evt) {
    Vector path = new Vector();
    // The path is built root-first and excludes the target. It is fixed before any listener runs,
    // so tree changes made by handlers do not alter it.
    for (DNode n = evt.target.parent; n != null; n = n.parent)
      path.insertElementAt(n, 0);
    evt.eventPhase = Event.CAPTURING_PHASE;
    for (int i = 0; i < path.size() && !evt.stopped; i++)
      fire((DNode) path.elementAt(i), evt);
    evt.eventPhase = Event.AT_TARGET;
    if (!evt.stopped)
      fire(evt.target, evt);
    evt.eventPhase = Event.BUBBLING_PHASE;
    // Bubbling happens only when evt.bubbles is set, and stopped is checked before each node.
    for (int i = path.size() - 1; i >= 0 && evt.bubbles && !evt.stopped; i--)
      fire((DNode) path.elementAt(i), evt);
  }

  /** Calls n's listeners of evt's type that its phase reaches. */
  private static void fire(DNode n, DOMEvent evt) {
    evt.currentTarget = n;
    // This iterates over a copy, so listeners added or removed during dispatch do not affect this
    // pass.
    for (Object o : n.listeners.toArray()) {
      Object[] l = (Object[]) o;
      boolean capture = ((Boolean) l[2]).booleanValue();
      short phase = evt.eventPhase;
      // At the target both capture and bubble listeners fire; elsewhere only those of the current
      // phase.
      if (l[0].equals(evt.type)
          && (phase == Event.AT_TARGET || capture == (phase == Event.CAPTURING_PHASE)))
        ((EventListener) l[1]).handleEvent(evt);
    }
  }

  /** Dispatches evt on the event thread after delay milliseconds. */
  void processEventLater(DOMEvent evt, int delay) {
    // The event is queued here and dispatched later on the event thread.
    pilot.getStorm().runOnEventThreadLater(() -> processEvent(evt), delay);
  }

  /** The elements of one tag beneath a node, in document order; namedItem looks at name and id. */
  static class Collection implements HTMLCollection {
    private final Vector items = new Vector();

    Collection(DNode root, int tagId) {
      add(root, tagId);
    }

    private void add(DNode root, int tagId) {
      // This is a depth-first, document-order snapshot of the descendants, excluding the root.
      // Later tree changes are not seen.
      for (DNode n = root.firstChild; n != null; n = n.nextSibling) {
        if (n.tagId == tagId)
          items.addElement(n);
        add(n, tagId);
      }
    }

    public int getLength() {
      return items.size();
    }

    public Node item(int i) {
      return i >= 0 && i < items.size() ? (Node) items.elementAt(i) : null;
    }

    public Node namedItem(String name) {
      for (Object o : items) {
        DElement e = (DElement) o;
        // The first element whose name or id matches wins.
        if (name.equals(e.getAttribute("name")) || name.equals(e.getAttribute("id")))
          return e;
      }
      return null;
    }
  }
}
