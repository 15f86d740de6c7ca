package ice.pilots.html4;

/**
 * The extent of the positioned boxes of a layout.
 */
class BoxList {
  /**
   * Reset to 0 before each layout; getWidth and getHeight take the larger of this and the top box.
   */
  int maxWidth;
  int maxHeight;
}
