package ice.pilots.html4;

/**
 * Keeps the focused element of a layout.
 */
class FocusManager {

  /** Gives e the focus, or takes it from the focused element when e is null. */
  void setFocusedBox(DElement e) {
  }
}
