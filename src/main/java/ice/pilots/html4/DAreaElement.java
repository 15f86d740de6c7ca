package ice.pilots.html4;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * An AREA of an image map: its shape and coordinates, where a percentage is stored negative.
 */
class DAreaElement extends DElement {

  /**
   * This stays empty until checkCoords runs.
   */
  int[] coords = new int[0];

  DAreaElement(DDocument doc, String name) {
    super(doc, name);
  }

  String getShape() {
    return getAttribute("shape");
  }

  /** Whether there are as many coordinates as the shape needs. */
  boolean checkCoords() {
    String v = getAttribute("coords"), s = getShape();
    // Coordinates are split on spaces or commas. "10%,20" gives -10 and 20.
    String[] parts = v == null ? new String[0] : v.trim().split("[\\s,]+");
    coords = new int[parts.length];
    try {
      for (int i = 0; i < parts.length; i++) {
        boolean percent = parts[i].endsWith("%");
        int c = Integer.parseInt(percent ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
        coords[i] = percent ? -c : c;
      }
    } catch (NumberFormatException ex) {
      // One non-number empties the list, so every shape check fails.
      coords = new int[0];
    }
    int n = coords.length;
    // A missing shape counts as rect.
    if (s == null || s.equalsIgnoreCase("rect"))
      return n >= 4;
    if (s.equalsIgnoreCase("circle"))
      return n >= 3;
    return (s.equalsIgnoreCase("poly") || s.equalsIgnoreCase("polygon")) && n >= 6 && n % 2 == 0;
  }

  /** Whether (x, y) lies in the area of an image w wide and h high. */
  boolean isInside(int x, int y, int w, int h) {
    if (!checkCoords())
      return false;
    int n = coords.length;
    int[] p = new int[n];
    for (int i = 0; i < n; i++)
      p[i] = coords[i] < 0 ? -coords[i] * (i % 2 == 0 ? w : h) / 100 : coords[i];
    String s = getShape();
    if (s == null || s.equalsIgnoreCase("rect"))
      return x >= p[0] && x < p[2] && y >= p[1] && y < p[3];
    if (s.equalsIgnoreCase("circle")) {
      // A radius percentage scales by the smaller of w and h.
      int r = coords[2] < 0 ? -coords[2] * Math.min(w, h) / 100 : coords[2];
      return (x - p[0]) * (x - p[0]) + (y - p[1]) * (y - p[1]) <= r * r;
    }
    boolean in = false;
    // This is an even-odd crossing test. j starts at the last vertex so the closing edge is tested
    // too.
    for (int i = 0, j = n - 2; i < n; j = i, i += 2)
      if ((p[i + 1] > y) != (p[j + 1] > y)
          && x < p[i] + (p[j] - p[i]) * (double) (y - p[i + 1]) / (p[j + 1] - p[i + 1]))
        in = !in;
    return in;
  }

  /** The object boxes of the images whose map holds this area. */
  Vector getImageBoxes(CSSLayout layout) {
    Vector v = new Vector();
    for (int i = 0; i < layout.objectBoxes.size(); i++) {
      ObjectBox ob = (ObjectBox) layout.objectBoxes.elementAt(i);
      DMapElement map = ob.getUsemap();
      // An image counts when its map is an ancestor of this area, so one area can match several
      // images.
      for (DNode n = parent; map != null && n != null; n = n.parent)
        if (n == map)
          v.addElement(ob);
    }
    return v;
  }

  /** The area's box in page coordinates, on the first image that uses its map. */
  void findBoundingBox(Rectangle r) {
    Vector v = getImageBoxes(doc.pilot.getCSSLayout());
    if (!v.isEmpty())
      ((ObjectBox) v.elementAt(0)).findBoundingBox(r, this);
  }
}
