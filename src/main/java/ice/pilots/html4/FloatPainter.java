package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Paints and hit-tests the floats of a positioned box, in z-index order.
 */
class FloatPainter {

  void add(CSSBox firstFloat) {
  }

  void clear() {
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    return null;
  }

  void paintNegativeZ_Indices(Graphics g) {
  }

  void paintPositiveZ_Indices(Graphics g) {
  }
}
