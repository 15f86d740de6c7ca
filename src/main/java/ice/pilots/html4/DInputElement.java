package ice.pilots.html4;

/**
 * An INPUT element: its current value and the states that its control follows.
 */
public class DInputElement extends DElement {

  /**
   * This is null until set. Once set, it overrides the value attribute.
   */
  private String value;

  DInputElement(DDocument doc, String name) {
    super(doc, name);
  }

  public String getValue() {
    String v = value != null ? value : getAttribute("value");
    // Gives "" when neither the value nor the attribute is set.
    return v != null ? v : "";
  }

  /** Sets the attribute; "value" sets the value too, before the painter is told. */
  public void setAttribute(String name, String value) {
    // This is set before super so the painter, when told, already sees the new value.
    if (name.equalsIgnoreCase("value"))
      this.value = value;
    super.setAttribute(name, value);
  }

  public void setValue(String value) {
    // Unlike setAttribute, this changes neither the attribute nor the painter.
    this.value = value;
  }

  public boolean getReadOnly() {
    return hasAttribute("readonly");
  }

  public boolean getDisabled() {
    return hasAttribute("disabled");
  }

  public int getMaxLength() {
    return getAttributeAsInt("maxlength");
  }

  /** Sends a "select" event for the selected text start..end. */
  public void dispatchSelection(int start, int end) {
    // This is dispatched at once on the calling thread.
    doc.processEvent(new DOMEvent("select", this, null));
  }

  /** Sends a "change" event. */
  public void dispatchChange() {
    doc.processEvent(new DOMEvent("change", this, null));
  }
}
