package ice.pilots.html4;

/**
 * A floating block, placed at the left or right edge; lines flow beside it.
 */
class FloatBox extends BlockBox {

  FloatBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_FLOAT);
  }

  CSSBox getBlock() {
    return this;
  }
}
