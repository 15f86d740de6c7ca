package ice.pilots.html4;

import ice.storm.DocPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

import org.w3c.dom.events.EventListener;

/**
 * The pane that shows a layout: it paints it at the scroll offset, lays it out again when its
 * size changes, and takes keys and clicks.
 */
public class DocPaneXml extends DocPane {

  /**
   * Null when no page is shown; the content size is then 0 by 0, and nothing is laid out or
   * painted.
   */
  CSSLayout cssLayout;

  public DocPaneXml() {
    // With no layout manager, painters and frames are placed by hand with setLocation and
    // setBounds.
    setLayout(null);
    setFocusable(true);
    // Enabled so processKeyEvent and processMouseEvent get events even when no listener is added.
    enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
  }

  protected int getContentWidth() {
    return cssLayout == null ? 0 : cssLayout.getWidth();
  }

  protected int getContentHeight() {
    return cssLayout == null ? 0 : cssLayout.getHeight();
  }

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    ensureLayout();
  }

  /**
   * Lays the page out when the layout is stale or was last laid out at another size than the
   * pane's, as a print does; a frameset's frames are put on the pane at their places.
   */
  void ensureLayout() {
    int w = getPaneWidth(), h = getPaneHeight();
    // Before the pane has a size, nothing is laid out.
    if (cssLayout == null || w <= 0 || h <= 0)
      return;
    if (!cssLayout.isLayoutValid() || w != cssLayout.lastWidth || h != cssLayout.lastHeight) {
      cssLayout.layout(w, h);
      // Setting the scroll position again puts the painters back at the boxes of the new layout.
      setScrollPosition(getScrollX(), getScrollY());
      FramesetData fd = cssLayout.doc.pilot.framesetData;
      if (fd != null) {
        // FramesetData.layout passes on only w and h; the frames are put on the pane at (0, 0)
        // next.
        fd.layout(0, 0, w, h);
        fd.frameset.place(this, 0, 0);
      }
    }
  }

  public void setScrollPosition(int x, int y) {
    super.setScrollPosition(x, y);
    placePainters();
  }

  protected void paintComponent(Graphics g) {
    // Checked here too, so a paint after a stale layout still draws a current one.
    ensureLayout();
    g.setColor(Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (cssLayout == null)
      return;
    // A copy is translated, so the caller's Graphics keeps its origin; the copy is disposed after
    // painting.
    Graphics g2 = g.create();
    g2.translate(-getScrollX(), -getScrollY());
    cssLayout.paint(g2);
    g2.dispose();
  }

  /** Places the painters of the layout's object boxes at their boxes, less the scroll offset. */
  void placePainters() {
    if (cssLayout == null)
      return;
    for (int i = 0; i < cssLayout.objectBoxes.size(); i++) {
      ObjectBox ob = (ObjectBox) cssLayout.objectBoxes.elementAt(i);
      Rectangle r = new Rectangle();
      ob.findBoundingBox(r);
      // A painter in an inline box shows only when checkIfVisible says so; others show unless
      // their scroll box cuts them off.
      boolean visible = !(ob.parentBox instanceof InlineBox) || ob.checkIfVisible();
      ScrollBox sb = ob.getAncestorScrollBox();
      // The scroll box's own scroll bar is never hidden this way.
      if (sb != null && sb.scrollBar != ob && !sb.contentArea().contains(r))
        visible = false; // outside the part of its scroll box that shows
      placePainter(ob.getObjectPainter(), r.x - getScrollX(), r.y - getScrollY(), visible);
    }
  }

  /** Places a painter that is a component, or an embedded page's pane, on this pane. */
  protected void placePainter(ObjectPainter p, int x, int y, boolean visible) {
    Component c = p instanceof EmbeddedObject ? ((EmbeddedObject) p).getPilotComponent()
        : p instanceof Component ? (Component) p : null;
    // Painters that are not components, and boxes of another layout or of a print copy, are not
    // put on the pane.
    if (c == null || !isOnScreen(p.getBox()))
      return;
    // Added once; later calls only move it and show or hide it.
    if (c.getParent() != this)
      add(c);
    c.setLocation(x, y);
    c.setVisible(visible);
  }

  /** Repaints the area x, y, w, h of the page. */
  void reqRepaint(int x, int y, int w, int h) {
    // Page coordinates become pane coordinates. A box at y 500 with scroll y 300 repaints at pane
    // y 200.
    repaint(x - getScrollX(), y - getScrollY(), w, h);
  }

  /** Selects the text of the text control of node. */
  void onNodeSelectCall(DNode node) {
    ObjectPainter p = cssLayout.doc.pilot.getView().getNodePainter(node);
    // Only a text component is selected; other painters ignore the call.
    if (p instanceof JTextComponent)
      ((JTextComponent) p).selectAll();
  }

  /** The painter of a form control element, or null; DocView makes them. */
  protected ObjectPainter createPainter(DElement e) {
    return null;
  }

  /** Whether box belongs to the layout on this pane, not to a print copy. */
  protected boolean isOnScreen(ObjectBox box) {
    return box != null && box.cssLayout == cssLayout && !cssLayout.inPrintMode;
  }

  /**
   * Dispatches the DOM event type, caused by the AWT event e, to the element of box; when no
   * listener prevents it, defaultAction handles it. Returns whether Swing should still process e.
   */
  protected boolean dispatchToDom(ObjectBox box, String type, AWTEvent e,
                                  EventListener defaultAction) {
    DOMEvent evt = new DOMEvent(type, box.getDomNode(), e);
    cssLayout.doc.processEvent(evt);
    // The default action runs only when no listener prevented the event.
    if (!evt.defaultPrevented && defaultAction != null)
      defaultAction.handleEvent(evt);
    // Swing goes on with e only when no listener prevented the event and the default action did
    // not mark itself done.
    return !evt.defaultPrevented && !evt.defaultDone;
  }

  /** Scrolls the page for Home, End, the arrows, PageUp and PageDown. */
  protected boolean scrollByKey(int keyCode) {
    switch (keyCode) {
      case KeyEvent.VK_HOME: case KeyEvent.VK_END: case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN: case KeyEvent.VK_UP: case KeyEvent.VK_DOWN:
      case KeyEvent.VK_LEFT: case KeyEvent.VK_RIGHT:
        // Without a layout nothing scrolls. Either way, processKeyEvent still passes the key to
        // Swing.
        return cssLayout != null && cssLayout.doc.pilot.getScrollHandler().scrollRequest(keyCode);
      default:
        return false;
    }
  }

  protected void processKeyEvent(KeyEvent e) {
    // Only presses scroll, and the result is not used; super always runs, so key listeners see
    // every key.
    if (e.getID() == KeyEvent.KEY_PRESSED)
      scrollByKey(e.getKeyCode());
    super.processKeyEvent(e);
  }

  /** A press focuses the element under the pointer and sends it a click. */
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && cssLayout != null) {
      // Focus is asked for on every press, even when no element is under the pointer.
      requestFocusInWindow();
      Point p = new Point();
      // p gets the point within the box found; an object box uses it to pick the node at that
      // point.
      CSSBox box = cssLayout.getBoxAt(e.getX(), e.getY(), getScrollX(), getScrollY(), p);
      DNode n = box instanceof ObjectBox ? ((ObjectBox) box).getDomNode(p.x, p.y)
          : box == null ? null : box.getDomNode();
      // From a text node, climbs to the nearest element.
      while (n != null && !(n instanceof DElement))
        n = n.parent;
      if (n != null) {
        TheView view = cssLayout.doc.pilot.getView();
        view.processFocusCall((DElement) n);
        view.processClickCall(n);
      }
    }
    super.processMouseEvent(e);
  }
}
