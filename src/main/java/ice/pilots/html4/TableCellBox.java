package ice.pilots.html4;

/**
 * A table cell: a block that spans rowspan rows and colspan columns.
 */
class TableCellBox extends BlockBox {

  int rowspan = 1;
  int colspan = 1;
  int col;

  TableCellBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_BLOCK);
  }

  /** Makes the rows that the cell spans tall enough for it. */
  void calcRowHeights(int borderSpacingY) {
  }

  /** Makes the cell as tall as the rows it spans. */
  void calcCellHeight(int borderSpacingY) {
  }
}
