/*
 * Tests of a whole pilot on pages loaded from files in a temporary folder: key scrolling, focus
 * and click dispatch, computed style and offsets, native controls following their boxes, zoom, and
 * framesets. Mouse presses and clicks run on the AWT event thread through invokeAndWait, while key
 * presses go straight to processKeyEvent.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.css.CSSStyleDeclaration;

public class PilotTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Sends a key press with no character to the pane.
   */
  private static void key(DocPaneXml pane, int code) {
    pane.processKeyEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, code,
        KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  public void keysScrollThePage() throws Exception {
    // A 2000px div on a 600px pane lets the page scroll down to 1400.
    ThePilot pilot = Pages.pilot(dir.getRoot(),
        "<body style='margin:0'><div style='height:2000px'>tall</div></body>");
    DocPaneXml pane = (DocPaneXml) pilot.getDocPane();
    key(pane, KeyEvent.VK_END);
    assertEquals(2000 - 600, pane.getScrollY());
    key(pane, KeyEvent.VK_HOME);
    assertEquals(0, pane.getScrollY());
    // At the top, a request to scroll up returns false and leaves the position unchanged. A key
    // that doesn't scroll also returns false, while page down has moved by one 600px page.
    assertFalse(pilot.getScrollHandler().scrollRequest(KeyEvent.VK_UP));
    assertEquals(0, pane.getScrollY());
    key(pane, KeyEvent.VK_PAGE_DOWN);
    assertFalse(pilot.getScrollHandler().scrollRequest(KeyEvent.VK_A));
    assertEquals(600, pane.getScrollY());
  }

  @Test
  public void aClickFocusesTheElementAndReachesItsListeners() throws Exception {
    ThePilot pilot = Pages.pilot(dir.getRoot(),
        "<body style='margin:0'><p><a id=a href='#'>a link</a></p></body>");
    DElement a = Pages.byId(pilot.getCSSLayout().doc, "a");
    int[] clicks = {0};
    // The listener sits on the p around the link, so a count of 1 shows that the click bubbled up
    // to it.
    a.parent.addEventListener("click", e -> clicks[0]++, false);
    Rectangle r = new Rectangle();
    pilot.getView().findBoundingBox(a, r);
    DocPaneXml pane = (DocPaneXml) pilot.getDocPane();
    EventQueue.invokeAndWait(() -> pane.processMouseEvent(new MouseEvent(pane,
        MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false)));
    assertSame(a, pilot.getCSSLayout().getFocusManager().focused);
    assertEquals(1, clicks[0]);
  }

  @Test
  public void blurHandsTheKeyboardFocusToThePane() throws Exception {
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<input id=t>");
    DElement t = Pages.byId(pilot.getCSSLayout().doc, "t");
    boolean[] asked = {false};
    // The stub records that the pane asked for the focus. A blur must clear the focused element
    // and hand the keyboard focus back to the pane.
    pilot.getCSSLayout().docPane = new DocPaneXml() { // headless: no window to take the focus
      public boolean requestFocusInWindow() {
        return asked[0] = true;
      }
    };
    t.focus();
    t.blur();
    assertNull(pilot.getCSSLayout().getFocusManager().focused);
    assertTrue(asked[0]);
  }

  private static final String RED = "<div id=red style='position:absolute;left:30px;top:40px;"
      + "width:100px;height:50px;background-color:red;z-index:2'></div>";

  @Test
  public void computedStyleGivesTheBoxAndItsColour() throws Exception {
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<body style='margin:0'>" + RED + "</body>");
    CSSStyleDeclaration s = pilot.getView().getComputedStyle(
        Pages.byId(pilot.getCSSLayout().doc, "red"), "");
    // The computed values come without units, and the colour comes as hex ARGB.
    assertEquals("30 40 100 50 0xffff0000", s.getPropertyValue("left") + " "
        + s.getPropertyValue("top") + " " + s.getPropertyValue("width") + " "
        + s.getPropertyValue("height") + " " + s.getPropertyValue("background-color"));
  }

  @Test
  public void offsetsAreRelativeToThePositionedParent() throws Exception {
    // The p's 10px margin puts it 10 pixels from the positioned div's corner. That div, not the
    // body, is its offset parent.
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<body><div id=pos style='position:absolute;"
        + "left:50px;top:60px;width:200px'><p id=child style='margin:10px'>x</p></div></body>");
    DDocument doc = pilot.getCSSLayout().doc;
    DElement child = Pages.byId(doc, "child");
    TheView view = pilot.getView();
    assertSame(Pages.byId(doc, "pos"), view.getOffsetParent(child));
    assertEquals(10, view.getOffsetLeft(child));
    assertEquals(10, view.getOffsetTop(child));
    // For a cell, the table is the offset parent, and the table's 50px margin doesn't count in the
    // offsets of 2 and 2.
    pilot = Pages.pilot(dir.getRoot(), "<table style='margin-left:50px'><tr><td id=c>x</table>");
    DElement c = Pages.element(pilot, "c");
    assertEquals("TABLE 2 2", pilot.getView().getOffsetParent(c).getNodeName() + " "
        + pilot.getView().getOffsetLeft(c) + " " + pilot.getView().getOffsetTop(c));
  }

  /** The controls sit where their boxes are painted: lowered in a tall line, scrolled in a box. */
  @Test
  public void controlsFollowTheirBoxes() throws Exception {
    // The 40px span makes the first line tall, so input a must move down within it. Input b sits
    // below a 150px div inside a 100px-high scroll box, so it starts hidden and shows only after
    // the box's scroll bar moves.
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<body style='margin:0'><span style='font-size:"
        + "40px'>Xg</span><input id=a><div style='overflow:auto;height:100px'>"
        + "<div style='height:150px'></div><input id=b></div></body>");
    Component b = (Component) TheView.getToolkitComponent(Pages.element(pilot, "b"));
    assertFalse(b.isVisible()); // below the bottom of its scroll box
    ((JScrollBar) pilot.getView().getNodeScroller(Pages.element(pilot, "b"))).setValue(1000);
    for (String id : new String[] {"a", "b"}) {
      CSSLayout layout = pilot.getCSSLayout();
      Rectangle r = new Rectangle();
      layout.getWrappedObjectBoxOrNull(layout.findCSSBox(Pages.element(pilot, id)))
          .findBoundingBox(r);
      Component c = (Component) TheView.getToolkitComponent(Pages.element(pilot, id));
      // Each control must stand where its object box is, be visible, and have a y between 0 and
      // 150.
      assertEquals(r.getLocation(), c.getLocation());
      assertTrue(c.isVisible() && r.y > 0 && r.y < 150);
    }
  }

  @Test
  public void aClickInsideAClickOnTheSameNodeIsDropped() throws Exception {
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<p><a id=a href='#'>link</a></p>");
    DElement a = Pages.byId(pilot.getCSSLayout().doc, "a");
    int[] clicks = {0};
    // The listener clicks the link again while its own click is running. A count of 1 shows that
    // the nested click on the same node was dropped.
    a.addEventListener("click", e -> {
      clicks[0]++;
      a.click();
    }, false);
    EventQueue.invokeAndWait(a::click);
    assertEquals(1, clicks[0]);
  }

  /** Zoom: every length, and the text, at 512 is twice as large; the controls follow. */
  @Test
  public void zoomScalesTheBoxesAndPlacesTheControlsAgain() throws Exception {
    Pages.png(dir.getRoot(), "img.png", 40, 20);
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<body style='margin:0'>" + RED + "<p>"
        + "<img id=sized src='img.png' width=100 height=100><img id=img src='img.png'> x "
        + "<input id=t></p></body>");
    // At zoom 512 the 100x50 red box at (30, 40) becomes 200x100 at (60, 80), the 100x100 image
    // becomes 200x200, and the 40x20 image becomes 80x40. 192 plus 40 and 32 plus 200 both end at
    // 232, so the two images still share a bottom edge.
    pilot.getView().setZoom(512);
    String got = "";
    for (String id : new String[] {"red", "sized", "img"}) {
      Rectangle r = new Rectangle();
      pilot.getView().findBoundingBox(Pages.element(pilot, id), r);
      got += r.x + "," + r.y + " " + r.width + "x" + r.height + " ";
    }
    assertEquals("60,80 200x100 0,32 200x200 200,192 80x40 ", got);
    Rectangle r = new Rectangle();
    CSSLayout layout = pilot.getCSSLayout();
    layout.getWrappedObjectBoxOrNull(layout.findCSSBox(Pages.element(pilot, "t"))).findBoundingBox(r);
    // The text field's control must have moved to its zoomed box.
    assertEquals(r.getLocation(), ((Component) TheView.getToolkitComponent(Pages.element(pilot, "t"))).getLocation());
  }

  /** A text field's font and box follow the zoom once: at 512 it is twice its size at 256. */
  @Test
  public void zoomSizesATextFieldOnce() throws Exception {
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<input id=t size=5 style='font-size:10px'>");
    Component t = (Component) TheView.getToolkitComponent(Pages.element(pilot, "t"));
    Dimension at256 = t.getSize();
    pilot.getView().setZoom(512);
    // Within 2 pixels, the field at zoom 512 is twice its first size in each direction.
    assertEquals(2 * at256.width, t.getWidth(), 2);
    assertEquals(2 * at256.height, t.getHeight(), 2);
  }

  /** A cols frameset shows its frames' panes side by side on its pane, the divider between them. */
  @Test
  public void aFramesetShowsItsFramesSideBySide() throws Exception {
    // a.html is the page that both frames load.
    Files.write(new File(dir.getRoot(), "a.html").toPath(), "<p>a".getBytes());
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<html><frameset cols='50%,*'>"
        + "<frame src=a.html><frame src=a.html></frameset></html>");
    String got = "";
    for (Component c : pilot.getDocPane().getComponents())
      got += c.getX() + "," + c.getY() + " " + c.getWidth() + "x" + c.getHeight() + " ";
    // The 800px pane splits into two frames 398 wide with 4 pixels between them, so the second
    // starts at 402, and 398 + 4 + 398 = 800.
    assertEquals("0,0 398x600 402,0 398x600 ", got);
  }
}
