package ice.pilots.html4;

import java.util.Vector;

/**
 * Places the floats of a block and tells how far lines beside them reach. It keeps the floats in
 * the coordinates of the block it was made for; (ox, oy) is the origin of the block being laid
 * out in them, and cur the y the flow has reached.
 */
class FloatManager {

  int x, width, ox, oy, cur;
  private FloatBox first, last;
  /** {x, y, width, height, 1 for a left float} of each float, margins included. */
  private final Vector rects = new Vector();

  FloatManager(int x, int width) {
    this.x = x;
    this.width = width;
  }

  /** Shifts the origin to a child block at (dx, dy), or back. */
  void shift(int dx, int dy) {
    ox += dx;
    oy += dy;
  }

  /** Adds float f, whose margin box is at (fx, fy), w by h, in the current block. */
  void add(FloatBox f, int fx, int fy, int w, int h) {
    // Stored in the coordinates of the manager's block by adding the origin; the last entry is 1
    // for a left float.
    rects.addElement(new int[] {fx + ox, fy + oy, w, h, f.css.float_type == ParameterConstants.FLOAT_LEFT ? 1 : 0});
    // Cleared, so a float added again in a later layout does not keep its old successor.
    f.nextFloat = null;
    if (first == null)
      first = f;
    else
      last.nextFloat = f;
    last = f;
  }

  /** The first float placed, or null; the others follow it through nextFloat. */
  CSSBox getFirstFloater() {
    return first;
  }

  /** Edge e of the room at y..y+h of the current block, moved in past the floats on that side. */
  int edge(int y, int h, int e, boolean left) {
    for (int i = 0; i < rects.size(); i++) {
      int[] r = (int[]) rects.elementAt(i);
      // Only floats on that side that overlap y..y+h count. A left float at x 0, 100 wide, with ox
      // 20, moves the left edge to 80.
      if (r[1] < oy + y + h && r[1] + r[3] > oy + y && (r[4] == 1) == left)
        e = left ? Math.max(e, r[0] + r[2] - ox) : Math.min(e, r[0] - ox);
    }
    return e;
  }

  /** The first y from y on where w fits between l and r beside the floats. */
  int down(int y, int h, int l, int r, int w) {
    while (edge(y, h, r, false) - edge(y, h, l, true) < w) {
      // The lowest bottom among the floats that overlap the band; the search tries again from
      // there.
      int next = Integer.MAX_VALUE;
      for (int i = 0; i < rects.size(); i++) {
        int[] f = (int[]) rects.elementAt(i);
        if (f[1] < oy + y + h && f[1] + f[3] > oy + y)
          next = Math.min(next, f[1] + f[3] - oy);
      }
      // No float overlaps, yet w does not fit: the room itself is too narrow, so y is returned as
      // it is.
      if (next == Integer.MAX_VALUE)
        break;
      y = next;
    }
    return y;
  }

  /** Moves down till width is free beside the floats, and returns by how much. */
  int skipTill(int width) {
    // cur is turned into block coordinates and back again; a band 1 high is tested.
    int y = down(cur - oy, 1, x - ox, x + this.width - ox, width) + oy;
    // 0 when width already fits at cur.
    int d = y - cur;
    cur = y;
    return d;
  }
}
