/*
 * Collects the table's row groups and works out its column widths and row heights. Row groups are
 * kept in a linked list, and any other content that is not blank text goes into an anonymous
 * group. The layout first derives each column's minimum and maximum widths from its cells. It then
 * shares the table's width among the columns and stacks the groups, with any extra fixed height
 * spread over them. The column positions read by colX and spanWidth exist only once layout has
 * run.
 */
package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A table: its columns, sized from the cells' widths, and its row groups.
 */
class TableBox extends CSSBox {

  int[] colWidth;
  CSSBox firstRowGroup;
  private CSSBox lastRowGroup;
  private TableRowGroupBox anonGroup;
  /** Per column: the widest unbreakable content, the widest content, the x of its cells. */
  private int[] colMin = new int[0], colMax = new int[0], colX;

  TableBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  CSSBox getfirstRowGroup() {
    return firstRowGroup;
  }

  CSSBox getFirstChild() {
    return firstRowGroup;
  }

  /** Row groups are kept; other content goes into an anonymous row group. */
  CSSBox addChild(CSSBox box) {
    if (box instanceof TableRowGroupBox) {
      if (firstRowGroup == null)
        firstRowGroup = box;
      else
        lastRowGroup.next = box;
      lastRowGroup = box;
      box.setParentBox(this);
      // Cleared so that loose content after a real row group starts a new anonymous group instead
      // of joining an earlier one.
      anonGroup = null;
    } else if (!(box instanceof TextBox && ((TextBox) box).isEmpty())) {
      if (anonGroup == null) {
        CSSAttribs a = new CSSAttribs(cssLayout.sdata, css);
        a.display = DISPLAY_TABLE_ROW_GROUP;
        TableRowGroupBox g = new TableRowGroupBox(null, a, cssLayout);
        // The recursive call links g as a row group and clears anonGroup, so anonGroup must be set
        // after it.
        addChild(g);
        anonGroup = g;
      }
      anonGroup.addChild(box);
    }
    return this;
  }

  /** Each cell of the table, in turn, to c. */
  interface CellVisitor {
    void visit(TableCellBox c);
  }

  void cells(CellVisitor v) {
    for (CSSBox g = firstRowGroup; g != null; g = g.next)
      for (CSSBox r = ((TableRowGroupBox) g).firstRow; r != null; r = r.next)
        for (CSSBox c = ((TableRowBox) r).firstCell; c != null; c = c.next)
          v.visit((TableCellBox) c);
  }

  private int edges() {
    // Spacing is counted once more than the column count: before the first column, between columns
    // and after the last. For example, 3 columns with spacing 2 give 8.
    return css.padding_left + css.padding_right + css.border_left_width + css.border_right_width
        + css.border_spacing_x * (colMin.length + 1);
  }

  /** Spreads what v needs beyond the columns from col, span wide, over them. */
  private void spread(int[] a, int col, int span, int v) {
    // Only what the columns lack is added, as ceil(rest/span) to each column. For example,
    // a={10,20} with v=50 gives rest 20, so a becomes {20,30}; when v is 0 or less, nothing
    // changes.
    for (int i = col; i < col + span; i++)
      v -= a[i];
    for (int i = col; i < col + span && v > 0; i++)
      a[i] += (v + span - 1) / span;
  }

  void calcMinMaxWidths() {
    // An array, so the lambda can update it; the column count is the largest col+colspan.
    final int[] n = {0};
    cells(c -> {
      c.calcMinMaxWidths();
      n[0] = Math.max(n[0], c.col + c.colspan);
    });
    colMin = new int[n[0]];
    colMax = new int[n[0]];
    // cells of one column first, then the spanning ones spread their excess
    for (int pass = 0; pass < 2; pass++) {
      final boolean single = pass == 0;
      cells(c -> {
        // Single-column cells run first, so that spanning cells only add what those columns still
        // lack.
        if ((c.colspan == 1) == single) {
          // A spanning cell's width includes the spacing between its columns, which is not column
          // width.
          int sp = css.border_spacing_x * (c.colspan - 1);
          spread(colMin, c.col, c.colspan, c.minWidth - sp);
          spread(colMax, c.col, c.colspan, c.maxWidth - sp);
        }
      });
    }
    minWidth = maxWidth = edges();
    for (int i = 0; i < colMin.length; i++) {
      colMax[i] = Math.max(colMax[i], colMin[i]);
      minWidth += colMin[i];
      maxWidth += colMax[i];
    }
    // A fixed width that is not a percentage sets both widths, but never below the content's
    // minimum.
    if (css.width != NOT_SET && (css.percentage_flag & PERCENT_WIDTH) == 0)
      minWidth = maxWidth = Math.max(css.width, minWidth);
  }

  void layout(int maxWidth, int maxHeight, FloatManager fm) {
    calcMinMaxWidths();
    int avail = maxWidth - m(css.margin_left) - m(css.margin_right);
    if (css.width != NOT_SET)
      width = Math.max(minWidth,
          getValueOrPercentage(css.percentage_flag, PERCENT_WIDTH, css.width, maxWidth));
    else
      width = Math.max(minWidth, Math.min(this.maxWidth, avail));
    int n = colMin.length, content = width - edges(), minSum = 0, maxSum = 0;
    for (int i = 0; i < n; i++) {
      minSum += colMin[i];
      maxSum += colMax[i];
    }
    colWidth = new int[n];
    colX = new int[n];
    int x = css.padding_left + css.border_left_width + css.border_spacing_x;
    for (int i = 0; i < n; i++) {
      // When there is room, each column gets its max plus a share in proportion to it: content 300
      // with maxes {100,50} gives {200,100}. Otherwise columns go from min toward max; width >=
      // minWidth keeps content >= minSum, so this branch needs maxSum > minSum.
      if (content >= maxSum)
        colWidth[i] = colMax[i] + (maxSum > 0 ? (content - maxSum) * colMax[i] / maxSum
            : (content - maxSum) / n);
      else
        colWidth[i] = colMin[i] + (content - minSum) * (colMax[i] - colMin[i]) / (maxSum - minSum);
      colX[i] = x;
      x += colWidth[i] + css.border_spacing_x;
    }
    // First pass: each group is laid out for its height; rows sums those heights without spacing.
    int top = css.padding_top + css.border_top_width + css.border_spacing_y, y = top, rows = 0;
    for (CSSBox g = firstRowGroup; g != null; g = g.next) {
      ((TableRowGroupBox) g).layout(width);
      y += g.height + css.border_spacing_y;
      rows += g.height;
    }
    // the height that css.height adds is shared among the groups, and in each among its rows
    int extra = css.height == NOT_SET || (css.percentage_flag & PERCENT_HEIGHT) != 0 ? 0
        : css.height - y - css.padding_bottom - css.border_bottom_width;
    y = top;
    for (CSSBox g = firstRowGroup; g != null; g = g.next) {
      if (extra > 0 && rows > 0) {
        // Extra height is shared in proportion to height: 30 over groups of 20 and 40 gives +10
        // and +20.
        g.height += extra * g.height / rows;
        ((TableRowGroupBox) g).adjustHeight();
      }
      g.ox = 0;
      g.oy = y;
      y += g.height + css.border_spacing_y;
    }
    height = y + css.padding_bottom + css.border_bottom_width;
    if (css.height != NOT_SET && (css.percentage_flag & PERCENT_HEIGHT) == 0)
      height = Math.max(height, css.height);
  }

  /** The x of column col and the width of span columns from it. */
  int colX(int col) {
    return colX[col];
  }

  int spanWidth(int col, int span) {
    // The span runs from the first column's left to the last column's right, so it includes the
    // spacing between them. With colX {4,56} and widths {50,30}, span 2 from column 0 gives 82.
    return colX[col + span - 1] + colWidth[col + span - 1] - colX[col];
  }

  void paint(Graphics g) {
    paintBackground(g);
    for (CSSBox rg = firstRowGroup; rg != null; rg = rg.next)
      rg.paint(g);
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    for (CSSBox g = firstRowGroup; g != null; g = g.next)
      if (y >= g.oy && y < g.oy + g.height)
        return g.getBoxAt(x, y - g.oy, p);
    return super.getBoxAt(x, y, p);
  }
}
