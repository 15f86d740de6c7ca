package ice.pilots.html4;

/**
 * Keeps the focused element of a layout.
 */
class FocusManager {

  final CSSLayout cssLayout;

  FocusManager(CSSLayout cssLayout) {
    this.cssLayout = cssLayout;
  }

  /** Gives e the focus, or takes it from the focused element when e is null. */
  void setFocusedBox(DElement e) {
  }
}
