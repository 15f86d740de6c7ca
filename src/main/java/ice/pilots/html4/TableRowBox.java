package ice.pilots.html4;

/**
 * A table row and its cells.
 */
class TableRowBox extends CSSBox {

  CSSBox firstCell;
  /** The most rows that a cell of this row spans. */
  int numCellRows = 1;
  int numCols;

  TableRowBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  CSSBox getFirstChild() {
    return firstCell;
  }

  void layout(int width) {
  }

  void adjustHeight(int delta) {
  }

  void reverseCells(int maxCol) {
  }
}
