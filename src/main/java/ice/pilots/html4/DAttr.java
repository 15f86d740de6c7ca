package ice.pilots.html4;

/**
 * An attribute of an element, as handed to its painter when it changes.
 */
public class DAttr {
  public final String name;
  /**
   * null when the attribute was removed.
   */
  public final String value;

  DAttr(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
