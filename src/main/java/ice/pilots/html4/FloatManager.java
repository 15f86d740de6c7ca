package ice.pilots.html4;

/**
 * Places the floats of a block and tells how far lines beside them reach.
 */
class FloatManager {

  FloatManager(int x, int width) {
  }

  /** The first float placed, or null; the others follow it. */
  CSSBox getFirstFloater() {
    return null;
  }

  /** Moves down till width is free beside the floats, and returns by how much. */
  int skipTill(int width) {
    return 0;
  }
}
