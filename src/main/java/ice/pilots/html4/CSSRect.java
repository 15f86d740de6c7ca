package ice.pilots.html4;

/**
 * The rectangle of clip: rect(top, right, bottom, left), relative to the box.
 */
class CSSRect {
  /**
   * Pixels, as given by CSSMatcher.length, where auto gives NOT_SET.
   */
  int top, right, bottom, left;

  CSSRect(int top, int right, int bottom, int left) {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }
}
