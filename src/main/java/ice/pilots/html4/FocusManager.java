package ice.pilots.html4;

import java.awt.Component;
import java.util.Vector;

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
    // Focusing the focused element again does nothing, so no lost-and-gained pair is sent.
    if (e == focused)
      return;
    DElement old = focused;
    focused = e;
    // The old element loses focus before the new one gains it.
    if (old != null)
      tellImageBoxes(old, FOCUS_LOST);
    if (e == null)
      return;
    tellImageBoxes(e, FOCUS_GAINED);
    ObjectBox ob = cssLayout.getWrappedObjectBoxOrNull(cssLayout.findCSSBox(e));
    // Only a painter that is a component gets keyboard focus; for other elements the focus is only
    // recorded.
    if (ob != null && ob.getObjectPainter() instanceof Component)
      ((Component) ob.getObjectPainter()).requestFocusInWindow();
  }

  /** An area's focus change goes to the image boxes that use its map. */
  private void tellImageBoxes(DElement e, int change) {
    // Only area elements tell image boxes.
    if (!(e instanceof DAreaElement))
      return;
    Vector v = ((DAreaElement) e).getImageBoxes(cssLayout);
    for (int i = 0; i < v.size(); i++)
      ((ObjectBox) v.elementAt(i)).onBoxFocusChange(e, change);
  }
}
