package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Paints boxes, keeping track of the translations, and draws the outlines they register once
 * the outermost box is painted.
 */
class OutlinePainter {

  /**
   * tx, ty: translation summed since the outermost drawBox; depth: how deep drawBox calls are
   * nested.
   */
  private int tx, ty, depth;
  /** {Rectangle, Color} of each registered outline, relative to the outermost box's origin. */
  private final Vector rects = new Vector();

  /** Paints box with its origin at (x, y), and its outline when it has one. */
  void drawBox(Graphics g, CSSBox box, int x, int y) {
    // Only the outermost call resets the translation, so registered rectangles are relative to its
    // origin.
    if (depth++ == 0)
      tx = ty = 0;
    translate(g, x, y);
    box.paint(g);
    if ((box.css.misc & ParameterConstants.MISC_OUTLINE) != 0) {
      g.setColor(box.css.color);
      g.drawRect(0, 0, box.width - 1, box.height - 1);
    }
    translate(g, -x, -y);
    // Outlines go last, over everything the outermost box painted, and are then dropped.
    if (--depth == 0) {
      for (int i = 0; i < rects.size(); i++) {
        Object[] o = (Object[]) rects.elementAt(i);
        Rectangle r = (Rectangle) o[0];
        g.setColor((java.awt.Color) o[1]);
        // One pixel outside the rectangle on every side.
        g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
      }
      rects.removeAllElements();
    }
  }

  /**
   * Every translation must go through here, or rectangles registered later land in the wrong
   * place.
   */
  void translate(Graphics g, int dx, int dy) {
    g.translate(dx, dy);
    tx += dx;
    ty += dy;
  }

  /** Registers an outline around the rectangle, in the current translation. */
  void addRectangle(ObjectBox box, int x, int y, int w, int h) {
    rects.addElement(new Object[] {new Rectangle(tx + x, ty + y, w, h), box.css.color});
  }
}
