package ice.pilots.html4;

/**
 * An INPUT element: its current value and the states that its control follows.
 */
public class DInputElement extends DElement {

  private String value;

  DInputElement(DDocument doc, String name) {
    super(doc, name);
  }

  public String getValue() {
    return value != null ? value : "";
  }

  public void setValue(String value) {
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
  }

  /** Sends a "change" event. */
  public void dispatchChange() {
  }
}
