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
  /**
   * ox and oy are relative to the parent box.
   */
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

  /** Leaves: their width; containers override. */
  void calcMinMaxWidths() {
    // calcBreaks runs before totalWidth is read.
    calcBreaks();
    minWidth = maxWidth = totalWidth;
  }

  void paint(Graphics g) {
  }

  /** Paints the background colour and the borders over the box. */
  void paintBackground(Graphics g) {
    if ((css.misc & MISC_VISIBLE) == 0)
      return;
    // In print mode, the background is painted only when printBack is set.
    if (css.background_color != null && (!cssLayout.inPrintMode || cssLayout.printBack)) {
      g.setColor(css.background_color);
      g.fillRect(0, 0, width, height);
    }
    // A side is drawn only where its width is positive; the border styles are not read here.
    paintBorders(g, null, 0, 0, width, height, css.border_top_width > 0,
        css.border_bottom_width > 0, css.border_left_width > 0, css.border_right_width > 0);
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    p.x = x;
    p.y = y;
    return this;
  }

  /** Adds the offsets up to the page; a positioned box that is not static is already placed. */
  void findAbsolutePosition(Point p) {
    p.x += ox;
    p.y += oy;
    if (parentBox != null && (!(this instanceof PositionedBox) || css.position == POSITION_STATIC)) {
      if (parentBox instanceof ScrollBox && ((ScrollBox) parentBox).scrollBar.parentBox != this)
        p.y -= ((ScrollBox) parentBox).scrollY; // the content scrolls, the bar stays
      parentBox.findAbsolutePosition(p);
    }
  }

  void findBoundingBox(Rectangle r) {
    Point p = new Point();
    findAbsolutePosition(p);
    r.setBounds(p.x, p.y, width, height);
  }

  void dispose() {
  }

  void invalidate() {
    if (cssLayout != null)
      cssLayout.invalidate();
  }

  void reqReflow() {
    if (cssLayout != null)
      cssLayout.reqReflow();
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

  /** Fills each wanted side with its border width, in border_color or color. */
  void paintBorders(Graphics g, Rectangle clip, int x, int y, int w, int h,
                    boolean top, boolean bottom, boolean left, boolean right) {
    g.setColor(css.border_color != null ? css.border_color : css.color);
    if (top)
      g.fillRect(x, y, w, css.border_top_width);
    if (bottom)
      g.fillRect(x, y + h - css.border_bottom_width, w, css.border_bottom_width);
    if (left)
      g.fillRect(x, y, css.border_left_width, h);
    if (right)
      g.fillRect(x + w - css.border_right_width, y, css.border_right_width, h);
  }

  /** A margin, with NOT_SET read as 0. */
  static int m(int margin) {
    return margin == NOT_SET ? 0 : margin;
  }

  static int getValueOrPercentage(int flags, int bit, int value, int base) {
    // The integer division truncates: 50% of 333 gives 166.
    return (flags & bit) != 0 ? value * base / 100 : value;
  }

  /**
   * Three 21-bit fields: descent in the low bits, ascent from bit 21, line height from bit 42.
   * Each value is masked to 0..2097151, so a negative value loses its sign. For example, descent
   * 3, ascent 12 and line height 16 give (16 << 42) | (12 << 21) | 3.
   */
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
