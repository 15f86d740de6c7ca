/*
 * Holds the document tree as nodes linked to their parent, first and last child and both siblings.
 * appendChild and removeChild keep these links consistent. Each node also keeps its own event
 * listeners. dispatchEvent sets the event's target and hands it to the document, whose
 * processEvent walks from the root through the target's ancestors and fires each node's matching
 * listeners. Any DOM call that this class does not implement throws NOT_SUPPORTED_ERR.
 */
package ice.pilots.html4;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A node of the document tree: a text node here, an element or the document in the subclasses.
 */
class DNode implements Node, EventTarget {

  DDocument doc;
  /**
   * Siblings form a doubly linked list between firstChild and lastChild; appendChild and
   * removeChild update both ends.
   */
  DNode parent, firstChild, lastChild, previousSibling, nextSibling;
  /** The tag id; 0 for text and for the document. */
  int tagId;
  /** The data of a text node. */
  String text;
  /** The event listeners, as {type, listener, useCapture} entries. */
  final Vector listeners = new Vector();

  /**
   * Elements pass null text, which makes getTextContent gather from their children.
   */
  DNode(DDocument doc, String text) {
    this.doc = doc;
    this.text = text;
  }

  int getNameId() {
    return tagId;
  }

  static DOMException unsupported() {
    return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported");
  }

  // ---------------------------------------------------------------- Node

  public String getNodeName() { return "#text"; }
  public String getNodeValue() { return text; }
  public void setNodeValue(String value) { text = value; }
  public short getNodeType() { return TEXT_NODE; }
  public Node getParentNode() { return parent; }
  public Node getFirstChild() { return firstChild; }
  public Node getLastChild() { return lastChild; }
  public Node getPreviousSibling() { return previousSibling; }
  public Node getNextSibling() { return nextSibling; }
  public boolean hasChildNodes() { return firstChild != null; }
  public boolean isSameNode(Node other) { return this == other; }

  /**
   * Copies the children into a new list, so later changes to the tree do not show in the NodeList
   * returned.
   */
  public NodeList getChildNodes() {
    final Vector v = new Vector();
    for (DNode c = firstChild; c != null; c = c.nextSibling)
      v.addElement(c);
    return new NodeList() {
      public Node item(int i) { return i >= 0 && i < v.size() ? (Node) v.elementAt(i) : null; }
      public int getLength() { return v.size(); }
    };
  }

  public Node appendChild(Node newChild) {
    DNode c = (DNode) newChild;
    // Detaches the node from its current parent first, even when that parent is this node, so
    // appending an existing child moves it to the end.
    if (c.parent != null)
      c.parent.removeChild(c);
    c.parent = this;
    c.previousSibling = lastChild;
    c.nextSibling = null;
    if (lastChild == null)
      firstChild = c;
    else
      lastChild.nextSibling = c;
    lastChild = c;
    return c;
  }

  public Node removeChild(Node oldChild) {
    DNode c = (DNode) oldChild;
    // Only a direct child can be removed; any other node throws NOT_FOUND_ERR.
    if (c.parent != this)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
    if (c.previousSibling == null) firstChild = c.nextSibling;
    else c.previousSibling.nextSibling = c.nextSibling;
    if (c.nextSibling == null) lastChild = c.previousSibling;
    else c.nextSibling.previousSibling = c.previousSibling;
    // Clears the removed node's links so it can be appended elsewhere.
    c.parent = c.previousSibling = c.nextSibling = null;
    return c;
  }

  /**
   * A text node returns its own data; other nodes join their descendants' text depth-first in
   * order, giving "" when they have no text below them.
   */
  public String getTextContent() {
    if (text != null)
      return text;
    StringBuffer sb = new StringBuffer();
    for (DNode c = firstChild; c != null; c = c.nextSibling)
      sb.append(c.getTextContent());
    return sb.toString();
  }

  public NamedNodeMap getAttributes() { return null; }
  public boolean hasAttributes() { return false; }
  public Document getOwnerDocument() { throw unsupported(); }
  public Node insertBefore(Node n, Node ref) { throw unsupported(); }
  public Node replaceChild(Node n, Node old) { throw unsupported(); }
  public Node cloneNode(boolean deep) { throw unsupported(); }
  public void normalize() { throw unsupported(); }
  public boolean isSupported(String feature, String version) { return false; }
  public String getNamespaceURI() { return null; }
  public String getPrefix() { return null; }
  public void setPrefix(String prefix) { throw unsupported(); }
  public String getLocalName() { return null; }
  public String getBaseURI() { throw unsupported(); }
  public short compareDocumentPosition(Node other) { throw unsupported(); }
  public void setTextContent(String textContent) { throw unsupported(); }
  public String lookupPrefix(String uri) { throw unsupported(); }
  public boolean isDefaultNamespace(String uri) { throw unsupported(); }
  public String lookupNamespaceURI(String prefix) { throw unsupported(); }
  public boolean isEqualNode(Node arg) { throw unsupported(); }
  public Object getFeature(String feature, String version) { throw unsupported(); }
  public Object setUserData(String key, Object data, UserDataHandler h) { throw unsupported(); }
  public Object getUserData(String key) { throw unsupported(); }

  // ---------------------------------------------------------------- EventTarget

  public void addEventListener(String type, EventListener listener, boolean useCapture) {
    // Adding the same type, listener and flag twice stores two entries, and both are called.
    listeners.addElement(new Object[] {type, listener, Boolean.valueOf(useCapture)});
  }

  public void removeEventListener(String type, EventListener listener, boolean useCapture) {
    for (int i = 0; i < listeners.size(); i++) {
      Object[] l = (Object[]) listeners.elementAt(i);
      // Removes only the first entry that matches type, flag and listener, with the listener
      // compared by identity.
      if (l[0].equals(type) && l[1] == listener && ((Boolean) l[2]).booleanValue() == useCapture) {
        listeners.removeElementAt(i);
        return;
      }
    }
  }

  /**
   * The document runs the capture, target and bubble phases over the target's ancestors; the
   * result is false when a listener prevented the default action.
   */
  public boolean dispatchEvent(Event evt) {
    DOMEvent e = (DOMEvent) evt;
    e.target = this;
    doc.processEvent(e);
    return !e.defaultPrevented;
  }
}
