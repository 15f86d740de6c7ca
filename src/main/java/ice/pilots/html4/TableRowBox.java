package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A table row and its cells.
 */
class TableRowBox extends CSSBox {

  CSSBox firstCell;
  private CSSBox lastCell;
  private TableCellBox anonCell;
  /** The most rows that a cell of this row spans. */
  int numCellRows = 1;
  int numCols;

  TableRowBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  CSSBox getFirstChild() {
    return firstCell;
  }

  /**
   * A cell takes the next columns that no cell above spans into, and marks them for its rows;
   * other content goes into an anonymous cell.
   */
  CSSBox addChild(CSSBox box) {
    if (box instanceof TableCellBox) {
      TableCellBox c = (TableCellBox) box;
      // The row must already be in its group: the group's usedCols decide the cell's column.
      TableRowGroupBox g = (TableRowGroupBox) parentBox;
      // Starts after the row's last cell and skips columns still held by a rowspan from above.
      int col = numCols;
      while (col < g.numUsedCols && g.usedCols[col] > 0)
        col++;
      c.col = col;
      numCols = col + c.colspan;
      if (numCols > g.usedCols.length)
        g.usedCols = java.util.Arrays.copyOf(g.usedCols, numCols * 2);
      for (int i = col; i < numCols; i++)
        g.usedCols[i] = c.rowspan;
      g.numUsedCols = Math.max(g.numUsedCols, numCols);
      numCellRows = Math.max(numCellRows, c.rowspan);
      if (firstCell == null)
        firstCell = c;
      else
        lastCell.next = c;
      lastCell = c;
      c.setParentBox(this);
      anonCell = null;
    } else if (!(box instanceof TextBox && ((TextBox) box).isEmpty())) {
      if (anonCell == null) {
        CSSAttribs a = new CSSAttribs(cssLayout.sdata, css);
        a.display = DISPLAY_TABLE_CELL;
        // The anonymous cell has no margins of its own.
        a.margin_top = a.margin_right = a.margin_bottom = a.margin_left = 0;
        TableCellBox c = new TableCellBox(null, a, cssLayout);
        // Through addChild so it gets a column like a real cell; that clears anonCell, which is
        // why it is set only afterwards.
        addChild(c);
        anonCell = c;
      }
      anonCell.addChild(box);
    }
    return this;
  }

  /** Lays out each cell at its column's x, as wide as its columns. */
  void layout(int width) {
    // The row's parent is its group and the group's parent the table.
    TableBox t = (TableBox) parentBox.parentBox;
    this.width = width;
    for (CSSBox c = firstCell; c != null; c = c.next) {
      TableCellBox cell = (TableCellBox) c;
      cell.ox = t.colX(cell.col);
      cell.oy = 0;
      // The table must have computed its columns first, as TableBox.layout does before laying out
      // groups.
      cell.layout(t.spanWidth(cell.col, cell.colspan), 0, null);
    }
  }

  void adjustHeight(int delta) {
    // Every cell grows by delta; setHeight places the content again by valign.
    for (CSSBox c = firstCell; c != null; c = c.next)
      ((TableCellBox) c).setHeight(c.height + delta);
  }

  /** Mirrors the cells' columns, for a right-to-left table maxCol columns wide. */
  void reverseCells(int maxCol) {
    for (CSSBox c = firstCell; c != null; c = c.next) {
      TableCellBox cell = (TableCellBox) c;
      // 5 columns, a cell at 1 spanning 2: it moves to 2.
      cell.col = maxCol - cell.col - cell.colspan;
    }
  }

  void paint(Graphics g) {
    paintBackground(g);
    for (CSSBox c = firstCell; c != null; c = c.next)
      cssLayout.outlinePainter.drawBox(g, c, c.ox, c.oy);
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    for (CSSBox c = firstCell; c != null; c = c.next)
      if (x >= c.ox && y >= c.oy && x < c.ox + c.width && y < c.oy + c.height)
        return c.getBoxAt(x - c.ox, y - c.oy, p);
    return super.getBoxAt(x, y, p);
  }
}
