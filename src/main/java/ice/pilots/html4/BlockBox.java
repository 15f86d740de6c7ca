package ice.pilots.html4;

/**
 * A block: its children stack vertically, and runs of inline children break into lines.
 */
class BlockBox extends CSSBox {

  CSSBox first;
  /** Three ints per line: its top, its baseline and its height. */
  int[] lines = new int[0];
  byte type;

  BlockBox(DElement element, CSSAttribs css, CSSLayout cssLayout, byte type) {
    super(element, css, cssLayout);
    this.type = type;
  }

  int getType() {
    return type;
  }

  CSSBox getFirstChild() {
    return first;
  }
}
