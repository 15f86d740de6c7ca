package ice.pilots.html4;

/**
 * A table: its columns, sized from the cells' widths, and its row groups.
 */
class TableBox extends CSSBox {

  int[] colWidth;
  CSSBox firstRowGroup;

  TableBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout);
  }

  CSSBox getfirstRowGroup() {
    return firstRowGroup;
  }
}
