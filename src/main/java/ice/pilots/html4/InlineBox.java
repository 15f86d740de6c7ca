package ice.pilots.html4;

/**
 * An inline element: its content flows into the lines of the enclosing block.
 */
class InlineBox extends CSSBox {

  CSSBox first;
  int relX, relY;

  InlineBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  int getType() {
    return BOX_INLINE;
  }

  /** The block that holds this inline box's lines. */
  CSSBox inline2Block() {
    CSSBox b = parentBox;
    while (b != null && b.getType() == BOX_INLINE)
      b = b.parentBox;
    return b;
  }
}
