package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * Paints and hit-tests the floats of a positioned box (or table cell), in z-index order, each
 * at its offset from that box.
 */
class FloatPainter {

  private final Vector floats = new Vector();

  void add(CSSBox firstFloat) {
    // Walks the chain that starts at FloatManager.getFirstFloater.
    for (FloatBox f = (FloatBox) firstFloat; f != null; f = f.nextFloat)
      floats.addElement(f);
  }

  void clear() {
    floats.removeAllElements();
  }

  /** The offset of f from the positioned box or cell that holds it. */
  private static Point offset(CSSBox f) {
    Point p = new Point();
    // Sums the offsets up to the nearest positioned box or cell, without its own. A float at (10,
    // 5) in a block at (20, 30) gives (30, 35).
    for (CSSBox b = f; b != null && !(b instanceof PositionedBox || b instanceof TableCellBox);
        b = b.parentBox)
      p.translate(b.ox, b.oy);
    return p;
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    // Searched last first, so the float painted on top is hit first.
    for (int i = floats.size() - 1; i >= 0; i--) {
      CSSBox f = (CSSBox) floats.elementAt(i);
      Point o = offset(f);
      if (x >= o.x && y >= o.y && x < o.x + f.width && y < o.y + f.height)
        return f.getBoxAt(x - o.x, y - o.y, p);
    }
    return null;
  }

  private void paint(Graphics g, boolean negative) {
    for (int i = 0; i < floats.size(); i++) {
      CSSBox f = (CSSBox) floats.elementAt(i);
      // Floats with a negative z-index go in one pass, and all others, z-index 0 included, in the
      // other.
      if (f.css.z_index < 0 == negative) {
        Point o = offset(f);
        f.cssLayout.outlinePainter.drawBox(g, f, o.x, o.y);
      }
    }
  }

  void paintNegativeZ_Indices(Graphics g) {
    paint(g, true);
  }

  void paintPositiveZ_Indices(Graphics g) {
    paint(g, false);
  }
}
