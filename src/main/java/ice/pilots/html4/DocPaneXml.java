package ice.pilots.html4;

import ice.storm.DocPane;

/**
 * The pane that shows a layout: it paints it at the scroll offset and takes keys and clicks.
 */
public class DocPaneXml extends DocPane {

  CSSLayout cssLayout;

  /** Repaints the area x, y, w, h of the page. */
  void reqRepaint(int x, int y, int w, int h) {
    repaint(x - getScrollX(), y - getScrollY(), w, h);
  }

  /** Selects the text of the text control of node. */
  void onNodeSelectCall(DNode node) {
  }

  /** The painter of a form control element, or null; DocView makes them. */
  protected ObjectPainter createPainter(DElement e) {
    return null;
  }

  /** Whether box belongs to the layout on this pane, not to a print copy. */
  protected boolean isOnScreen(ObjectBox box) {
    return box != null && box.cssLayout == cssLayout && !cssLayout.inPrintMode;
  }
}
