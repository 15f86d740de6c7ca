/*
 * Represents an HTML element with a lowercase tag name, a numeric tag id and attributes held in a
 * map keyed by lowercase name. Reads go straight to the map. setAttribute and removeAttribute also
 * report the change as a DAttr to the painter that the view keeps for this element, when there is
 * one. focus, blur, select and click hand the call to the view and do nothing without one. The
 * namespace and Attr-node calls are not supported.
 */
package ice.pilots.html4;

import java.util.LinkedHashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.Element;

/**
 * An element: its tag, its attributes by name, and the calls that scripts make on it.
 */
public class DElement extends DNode implements Element, ParameterConstants {

  /**
   * Stored in lowercase; getNodeName returns the uppercase form.
   */
  final String name;
  /**
   * Keys are lowercase names and keep their insertion order.
   */
  final LinkedHashMap attributes = new LinkedHashMap();

  DElement(DDocument doc, String name) {
    super(doc, null);
    this.name = name.toLowerCase();
    // tagId is the position in TAG_NAMES plus one; it stays 0 when the name is not there. There is
    // no break, so a name listed twice gets its last position.
    for (int i = 0; i < TAG_NAMES.length; i++)
      if (TAG_NAMES[i].equals(this.name))
        tagId = i + 1;
  }

  /** The attribute whose id is its position in ATTRIBUTE_NAMES plus one. */
  String getAttribute(int id) {
    // Ids outside 1 to ATTRIBUTE_NAMES.length give null rather than an index exception.
    if (id < 1 || id > ATTRIBUTE_NAMES.length)
      return null;
    return (String) attributes.get(ATTRIBUTE_NAMES[id - 1]);
  }

  /** The attribute as a number; 0 when it is missing or not a number. */
  public int getAttributeAsInt(String name) {
    String v = getAttribute(name);
    try {
      // Trims before parsing, but a unit suffix still fails, e.g. "12px" gives 0.
      return v == null ? 0 : Integer.parseInt(v.trim());
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  boolean isFocusable() {
    // Padding with spaces makes this a whole-word match, so a tag named "rea" does not match
    // inside "area".
    return hasAttribute("tabindex")
        || " a area input button select textarea ".contains(" " + name + " ");
  }

  TheView getView() {
    return doc.pilot == null ? null : doc.pilot.getView();
  }

  public void focus() {
    if (getView() != null)
      getView().processFocusCall(this);
  }

  public void blur() {
    if (getView() != null)
      getView().processBlurCall(this);
  }

  public void select() {
    if (getView() != null)
      getView().processSelectCall(this);
  }

  public void click() {
    if (getView() != null)
      getView().processClickCall(this);
  }

  // ---------------------------------------------------------------- Element

  public String getNodeName() { return name.toUpperCase(); }
  public String getNodeValue() { return null; }
  public short getNodeType() { return ELEMENT_NODE; }
  public String getTagName() { return getNodeName(); }
  public boolean hasAttributes() { return !attributes.isEmpty(); }

  public String getAttribute(String name) {
    return (String) attributes.get(name.toLowerCase());
  }

  public boolean hasAttribute(String name) {
    return attributes.containsKey(name.toLowerCase());
  }

  /** Sets the attribute and tells the element's painter. */
  public void setAttribute(String name, String value) {
    // The value is stored before the painter is told, so a painter that reads the attribute sees
    // the new value.
    attributes.put(name.toLowerCase(), value);
    ObjectPainter p = getView() == null ? null : getView().getNodePainter(this);
    if (p != null)
      p.onElementAttrChange(this, new DAttr(name.toLowerCase(), value));
  }

  public void removeAttribute(String name) {
    attributes.remove(name.toLowerCase());
    ObjectPainter p = getView() == null ? null : getView().getNodePainter(this);
    // The painter is told with a null value even when no such attribute was present.
    if (p != null)
      p.onElementAttrChange(this, new DAttr(name.toLowerCase(), null));
  }

  /**
   * Every Attr-node, namespace, schema and id call below throws NOT_SUPPORTED_ERR.
   */
  public Attr getAttributeNode(String name) { throw unsupported(); }
  public Attr setAttributeNode(Attr a) { throw unsupported(); }
  public Attr removeAttributeNode(Attr a) { throw unsupported(); }
  public NodeList getElementsByTagName(String name) { throw unsupported(); }
  public String getAttributeNS(String ns, String name) { throw unsupported(); }
  public void setAttributeNS(String ns, String name, String value) { throw unsupported(); }
  public void removeAttributeNS(String ns, String name) { throw unsupported(); }
  public Attr getAttributeNodeNS(String ns, String name) { throw unsupported(); }
  public Attr setAttributeNodeNS(Attr a) { throw unsupported(); }
  public NodeList getElementsByTagNameNS(String ns, String name) { throw unsupported(); }
  public boolean hasAttributeNS(String ns, String name) { throw unsupported(); }
  public TypeInfo getSchemaTypeInfo() { throw unsupported(); }
  public void setIdAttribute(String name, boolean isId) { throw unsupported(); }
  public void setIdAttributeNS(String ns, String name, boolean isId) { throw unsupported(); }
  public void setIdAttributeNode(Attr a, boolean isId) { throw unsupported(); }
}
