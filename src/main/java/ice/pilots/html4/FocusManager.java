package ice.pilots.html4;

import java.awt.Component;

/**
 * Keeps the focused element of a layout and gives focus to its control.
 */
class FocusManager implements ParameterConstants {

  final CSSLayout cssLayout;
  DElement focused;

  FocusManager(CSSLayout cssLayout) {
    this.cssLayout = cssLayout;
  }

  /** Gives e the focus, or takes it from the focused element when e is null. */
  void setFocusedBox(DElement e) {
    if (e == focused)
      return;
    DElement old = focused;
    focused = e;
    if (old != null)
      tellImageBoxes(old, FOCUS_LOST);
    if (e == null)
      return;
    tellImageBoxes(e, FOCUS_GAINED);
    ObjectBox ob = cssLayout.getWrappedObjectBoxOrNull(cssLayout.findCSSBox(e));
    if (ob != null && ob.getObjectPainter() instanceof Component)
      ((Component) ob.getObjectPainter()).requestFocusInWindow();
  }

  /** An area's focus change goes to the image boxes that use its map. */
  private void tellImageBoxes(DElement e, int change) {
    if (!(e instanceof DAreaElement))
      return;
    for (int i = 0; i < cssLayout.objectBoxes.size(); i++) {
      ObjectBox ob = (ObjectBox) cssLayout.objectBoxes.elementAt(i);
      DMapElement map = ob.getUsemap();
      for (DNode n = e.parent; map != null && n != null; n = n.parent)
        if (n == map)
          ob.onBoxFocusChange(e, change);
    }
  }
}
