package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A box of the layout. ox and oy place it in its parent box; paint and getBoxAt take
 * coordinates relative to the box.
 */
abstract class CSSBox implements ParameterConstants {

  CSSAttribs css;
  DElement element;
  CSSLayout cssLayout;
  CSSBox parentBox;
  CSSBox next;
  int ox, oy, width, height;
  int minWidth, maxWidth;
  int totalWidth;
  int numBreaks;

  CSSBox(CSSLayout cssLayout) {
    this.cssLayout = cssLayout;
  }

  CSSBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    this.element = element;
    this.css = css;
    this.cssLayout = cssLayout;
  }

  /** 0 inline, 1 block, 2 float. */
  int getType() {
    return BOX_BLOCK;
  }

  public CSSAttribs getCSSAttribs() {
    return css;
  }

  CSSBox getParentBox() {
    return parentBox;
  }

  void setParentBox(CSSBox parentBox) {
    this.parentBox = parentBox;
  }

  CSSBox addChild(CSSBox box) {
    return this;
  }

  CSSBox getFirstChild() {
    return null;
  }

  DNode getDomNode() {
    return element;
  }

  void layout(int maxWidth, int maxHeight, FloatManager fm) {
  }

  void calcMinMaxWidths() {
  }

  void paint(Graphics g) {
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    p.x = x;
    p.y = y;
    return this;
  }

  void findAbsolutePosition(Point p) {
    p.x += ox;
    p.y += oy;
    if (parentBox != null)
      parentBox.findAbsolutePosition(p);
  }

  void findBoundingBox(Rectangle r) {
    Point p = new Point();
    findAbsolutePosition(p);
    r.setBounds(p.x, p.y, width, height);
  }

  void dispose() {
  }

  void invalidate() {
  }

  void reqReflow() {
  }

  boolean setVisibility(short v) {
    return true;
  }

  void propagateVisibility(short v, boolean plus) {
  }

  int getCount(int index, Point p) {
    return 0;
  }

  CSSBox findChildByIndex_r(int index, int curr, Point p) {
    return null;
  }

  // ------------------------------------------------- inline content, as ObjectBox implements it

  /** The number of break offsets of this inline content. */
  int calcBreaks() {
    return 0;
  }

  /** Writes the break offsets into br from index on. */
  int getBreaks(int[] br, int index) {
    return 0;
  }

  long getChunkDescentAscent(int fontIndex, int index, LineBox line) {
    return 0;
  }

  /** Paints the part of the content from offset x, chunkWidth wide. */
  void paintChunk(Graphics g, int x, int chunkWidth, LineBox line, int chunkNum) {
  }

  void paintBorders(Graphics g, Rectangle clip, int x, int y, int w, int h,
                    boolean top, boolean bottom, boolean left, boolean right) {
  }

  static int getValueOrPercentage(int flags, int bit, int value, int base) {
    return (flags & bit) != 0 ? value * base / 100 : value;
  }

  static long wrapDescentAscent(int descent, int ascent, int lineHeight) {
    return ((long) (lineHeight & 0x1FFFFF) << 42) | ((long) (ascent & 0x1FFFFF) << 21)
        | (descent & 0x1FFFFF);
  }

  static int unwrapLineHeight(long m) {
    return (int) ((m >> 42) & 0x1FFFFF);
  }

  static int unwrapAscent(long m) {
    return (int) ((m >> 21) & 0x1FFFFF);
  }

  static int unwrapDescent(long m) {
    return (int) (m & 0x1FFFFF);
  }
}
