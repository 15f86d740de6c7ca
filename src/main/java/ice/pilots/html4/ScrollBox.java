package ice.pilots.html4;

/**
 * A block with overflow scroll or auto: it clips its content and scrolls it with a bar.
 */
class ScrollBox extends BlockBox {

  ObjectBox scrollBar;

  ScrollBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_BLOCK);
  }

  /** The box of the scroll bar. */
  ObjectBox getObjectBox() {
    return scrollBar;
  }
}
