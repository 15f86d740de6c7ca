package ice.pilots.html4;

/**
 * A floating block, placed at the left or right edge; lines flow beside it.
 */
class FloatBox extends BlockBox {

  /** The next float placed by the same FloatManager. */
  FloatBox nextFloat;

  FloatBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_FLOAT);
  }

  /**
   * A float is the block that holds its own lines.
   */
  CSSBox getBlock() {
    return this;
  }
}
