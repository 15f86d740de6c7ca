package ice.pilots.html4.swing;

/**
 * A control on the pane that follows its box: placed at (left, top) in pane coordinates.
 */
interface Movable {

  /**
   * Left and top are pane coordinates; visible says whether the control should show there.
   */
  public void syncDom(int left, int top, boolean visible);
}
