package ice.pilots.html4;

import java.awt.Graphics;

/**
 * Paints boxes, keeping track of the translations, and draws the outlines they register.
 */
class OutlinePainter {

  /** Paints box with its origin at (x, y). */
  void drawBox(Graphics g, CSSBox box, int x, int y) {
    g.translate(x, y);
    box.paint(g);
    g.translate(-x, -y);
  }

  void translate(Graphics g, int dx, int dy) {
    g.translate(dx, dy);
  }

  /** Registers an outline around the rectangle, in the current translation. */
  void addRectangle(ObjectBox box, int x, int y, int w, int h) {
  }
}
