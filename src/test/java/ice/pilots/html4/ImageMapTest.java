/*
 * Tests of client-side image maps. A pilot loads a page with a 100x80 image and rect, circle and
 * poly areas. Mouse presses go to its pane on the event thread, and the tests check the clicked
 * targets and the areas' bounding boxes.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMapTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void clicksAndBoundsReachTheAreas() throws Exception {
    Pages.png(dir.getRoot(), "img.png", 100, 80);
    ThePilot pilot = Pages.pilot(dir.getRoot(), "<body style='margin:0'>"
        + "<img id=img src=img.png usemap='#m'><map name=m>"
        + "<area id=rect shape=rect coords='0,0,40,30'>"
        + "<area id=circle shape=circle coords='70,20,10%'>"
        + "<area id=poly shape=poly coords='10,50,40,50,25,75'></map></body>");
    DocPaneXml pane = (DocPaneXml) pilot.getDocPane();
    Object[] target = new Object[1];
    pilot.getCSSLayout().doc.addEventListener("click", e -> target[0] = e.getTarget(), true);
    String got = "";
    // The first three points fall in the rect, the circle and the triangle. (90, 70) is in none of
    // them, so the click goes to the image.
    for (int[] xy : new int[][] {{5, 5}, {72, 22}, {25, 55}, {90, 70}}) {
      EventQueue.invokeAndWait(() -> pane.processMouseEvent(new MouseEvent(pane,
          MouseEvent.MOUSE_PRESSED, 0, 0, xy[0], xy[1], 1, false)));
      got += ((DElement) target[0]).getAttribute("id") + " ";
    }
    assertEquals("rect circle poly img ", got);
    String boxes = "";
    for (String id : new String[] {"rect", "circle", "poly"}) {
      Rectangle r = new Rectangle();
      pilot.getView().findBoundingBox(Pages.element(pilot, id), r);
      boxes += r.x + "," + r.y + "," + r.width + "," + r.height + " ";
    }
    // The circle's 10% radius comes to 8 on this image, giving a 16x16 box at 62,12 around (70,
    // 20). The triangle spans x 10 to 40 and y 50 to 75.
    assertEquals("0,0,40,30 62,12,16,16 10,50,30,25 ", boxes);
  }

  @Test
  public void tooFewCoordsMakeNoArea() throws Exception {
    DDocument doc = new DDocument(null, null);
    DAreaElement area = (DAreaElement) doc.createElement("area");
    area.setAttribute("shape", "circle");
    area.setAttribute("coords", "10,10");
    // A circle needs three coordinates, so two make checkCoords fail, and no point counts as
    // inside.
    assertFalse(area.checkCoords());
    assertFalse(area.isInside(10, 10, 100, 100));
  }
}
