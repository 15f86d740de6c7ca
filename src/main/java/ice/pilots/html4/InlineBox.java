package ice.pilots.html4;

import java.awt.Point;

/**
 * An inline element: its content flows into the lines of the enclosing block. Its ox, oy, width
 * and height are the bounding box of its chunks.
 */
class InlineBox extends CSSBox {

  CSSBox first, last;
  /** The offset of position: relative. */
  int relX, relY;

  InlineBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  int getType() {
    return BOX_INLINE;
  }

  CSSBox getFirstChild() {
    return first;
  }

  CSSBox addChild(CSSBox box) {
    if (first == null)
      first = box;
    else
      last.next = box;
    last = box;
    box.setParentBox(this);
    return this;
  }

  /** The block that holds this inline box's lines. */
  CSSBox inline2Block() {
    CSSBox b = parentBox;
    // Skips nested inline boxes up to the first ancestor that is not inline; null if there is
    // none.
    while (b != null && b.getType() == BOX_INLINE)
      b = b.parentBox;
    return b;
  }

  void calcMinMaxWidths() {
    minWidth = maxWidth = 0;
    for (CSSBox c = first; c != null; c = c.next) {
      // Absolutely positioned children do not count toward the widths.
      if (BlockBox.isAbsolute(c))
        continue;
      c.calcMinMaxWidths();
      // min is the widest child's minimum, and max is the sum, as on one line. Children of 30/50
      // and 20/40 give min 30 and max 90.
      minWidth = Math.max(minWidth, c.minWidth);
      maxWidth += c.maxWidth;
    }
  }

  void findAbsolutePosition(Point p) {
    // The relative offset is added before the parent chain's.
    p.x += relX;
    p.y += relY;
    super.findAbsolutePosition(p);
  }
}
