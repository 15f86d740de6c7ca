package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A table cell: a block that spans rowspan rows and colspan columns, as wide as its columns. It
 * lays out, paints and hit-tests its own floats.
 */
class TableCellBox extends BlockBox {

  int rowspan = 1;
  int colspan = 1;
  int col;
  private final FloatPainter floats = new FloatPainter();
  /** How far valign has moved the content down. */
  private int shift;

  TableCellBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_BLOCK);
  }

  int usedWidth(int maxWidth) {
    return maxWidth;
  }

  void layout(int maxWidth, int maxHeight, FloatManager fm) {
    floats.clear();
    shift = 0;
    // A float manager of its own, as wide as the cell, so floats stay inside it; the fm passed in
    // is not used.
    fm = new FloatManager(0, maxWidth);
    super.layout(maxWidth, maxHeight, fm);
    height += fm.skipTill(maxWidth);
    floats.add(fm.getFirstFloater());
  }

  /** The rows the cell spans, from its own; the total of their heights and spacing. */
  private int rowsHeight(int borderSpacingY, CSSBox[] lastRow) {
    // Starts at minus one spacing, since n rows have n - 1 gaps: rows 20 and 30 with spacing 2
    // give 52. The cell's parent must be its row, and next the rows below.
    int h = -borderSpacingY, n = rowspan;
    for (CSSBox r = parentBox; r != null && n-- > 0; r = r.next) {
      h += r.height + borderSpacingY;
      lastRow[0] = r;
    }
    return h;
  }

  /** Makes the rows that the cell spans tall enough for it: the last one grows. */
  void calcRowHeights(int borderSpacingY) {
    CSSBox[] last = new CSSBox[1];
    int h = rowsHeight(borderSpacingY, last);
    // Only the last spanned row grows; if fewer rows follow than rowspan, the last existing one
    // does.
    if (height > h)
      last[0].height += height - h;
  }

  /** Makes the cell as tall as the rows it spans. */
  void calcCellHeight(int borderSpacingY) {
    setHeight(rowsHeight(borderSpacingY, new CSSBox[1]));
  }

  /** Sets the height; valign places the content at the top, the middle or the bottom of it. */
  void setHeight(int h) {
    height = h;
    int v = css.vertical_align;
    // Taken relative to the shift already applied, so calling again moves the content only by the
    // difference: height 100, content 60, middle gives 20.
    int d = (h - naturalHeight) * (v == VALIGN_BOTTOM ? 2 : v == VALIGN_MIDDLE ? 1 : 0) / 2 - shift;
    shift += d;
    for (CSSBox c = first; c != null; c = c.next)
      if (!isAbsolute(c))
        c.oy += d;
    for (int i = 0; i < chunks.size(); i++)
      ((Chunk) chunks.elementAt(i)).y += d;
    // Three ints per line; only the first two of each three move.
    for (int i = 0; i < lines.length; i += 3) {
      lines[i] += d;
      lines[i + 1] += d;
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    floats.paintNegativeZ_Indices(g);
    floats.paintPositiveZ_Indices(g);
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    CSSBox b = floats.getBoxAt(x, y, p);
    return b != null ? b : super.getBoxAt(x, y, p);
  }
}
