package ice.pilots.html4;

import java.awt.Rectangle;

/**
 * An AREA of an image map: its shape and coordinates, where a percentage is stored negative.
 */
class DAreaElement extends DElement {

  int[] coords = new int[0];

  DAreaElement(DDocument doc, String name) {
    super(doc, name);
  }

  String getShape() {
    return getAttribute("shape");
  }

  /** Whether there are as many coordinates as the shape needs. */
  boolean checkCoords() {
    return false;
  }

  /** Whether (x, y) lies in the area of an image w wide and h high. */
  boolean isInside(int x, int y, int w, int h) {
    return false;
  }

  /** The area's box in page coordinates. */
  void findBoundingBox(Rectangle r) {
  }
}
