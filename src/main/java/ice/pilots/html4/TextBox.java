package ice.pilots.html4;

/**
 * The text of a text node, broken at its spaces.
 */
class TextBox extends CSSBox {

  final DNode node;

  TextBox(DNode node, CSSAttribs css, CSSLayout cssLayout) {
    super(null, css, cssLayout);
    this.node = node;
  }

  int getType() {
    return BOX_INLINE;
  }

  DNode getDomNode() {
    return node;
  }

  /** Whether the text is only white space. */
  boolean isEmpty() {
    return node.text.trim().length() == 0;
  }
}
