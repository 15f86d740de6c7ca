/*
 * Tests of CSS layout on small HTML pages. Each test parses a page into a DDocument, lays it out
 * on an 800x600 area with CSSLayout, and checks box geometry, hit tests or painted pixels. The
 * layout helper must run first, because it sets the doc field that bounds, nodeAt and block use to
 * find elements by id. Pages with images get a base URL in a temporary folder, where greenImage
 * has written a 20x10 green PNG, so a relative src of i.png loads it.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSSLayoutTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * The document of the latest layout call. Each call replaces it, so id lookups always search the
   * page laid out last.
   */
  private DDocument doc;

  /**
   * Parses html as UTF-8 into a new document with url as its base, then lays it out at 800x600.
   * One fresh StormData is shared by the matcher and the layout.
   */
  private CSSLayout layout(String html, URL url) throws Exception {
    doc = new DDocument(null, url);
    new DocumentParser(doc).parse(new ByteArrayInputStream(html.getBytes("UTF-8")), "UTF-8");
    StormData sdata = new StormData();
    CSSLayout layout = new CSSLayout(sdata, doc, new CSSMatcher(sdata));
    layout.layout(800, 600);
    return layout;
  }

  /**
   * Fills a rectangle with the bounding box of the box laid out for the element with this id.
   */
  private Rectangle bounds(CSSLayout layout, String id) {
    Rectangle r = new Rectangle();
    layout.findCSSBox(Pages.byId(doc, id)).findBoundingBox(r);
    return r;
  }

  /**
   * Returns the DOM node of the box hit at (x, y), or null when no box is there.
   */
  private DNode nodeAt(CSSLayout layout, int x, int y) {
    CSSBox b = layout.getBoxAt(x, y, 0, 0, new Point());
    return b == null ? null : b.getDomNode();
  }

  /**
   * Paints the whole layout into a new 800x600 image. A new TYPE_INT_RGB image starts black, so
   * any white pixel a test reads was painted by the layout.
   */
  private static BufferedImage paint(CSSLayout layout) {
    BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setClip(0, 0, 800, 600);
    layout.paint(g);
    return img;
  }

  /** A 20x10 green PNG in the temporary folder; its folder's URL. */
  private URL greenImage() throws Exception {
    // The URL names page.html, which is never written. It only serves as a base, so that i.png
    // resolves inside the folder.
    Pages.png(dir.getRoot(), "i.png", 20, 10);
    return new File(dir.getRoot(), "page.html").toURI().toURL();
  }

  /** PositionedBox: the higher z-index wins the paint and the hit test; the flow stays beneath. */
  @Test
  public void positionedBoxesPaintAndHitInZIndexOrder() throws Exception {
    // Red covers x 30 to 130 and y 40 to 90; blue covers x 60 to 160 and y 60 to 110. They overlap
    // at (65, 65), where red's z-index of 2 must win, while (150, 100) lies only in blue. The
    // table and the paragraph put flow content beneath both boxes.
    CSSLayout layout = layout("<body style=\"margin:0\">"
        + "<div id=red style=\"position:absolute;left:30px;top:40px;width:100px;height:50px;"
        + "background-color:red;z-index:2\"></div>"
        + "<div id=blue style=\"position:absolute;left:60px;top:60px;width:100px;height:50px;"
        + "background-color:blue;z-index:1\"></div>"
        + "<table><tr><td rowspan=2>a</td><td>b</td></tr><tr><td>c</td></tr></table>"
        + "<p>x<sup>2</sup> <img src=i.png></p></body>", greenImage());
    BufferedImage img = paint(layout);
    assertEquals(Color.red.getRGB(), img.getRGB(65, 65));
    assertEquals(Color.blue.getRGB(), img.getRGB(150, 100));
    assertSame(Pages.byId(doc, "red"), nodeAt(layout, 65, 65));
    assertSame(Pages.byId(doc, "blue"), nodeAt(layout, 150, 100));
  }

  @Test
  public void relativeOffsetMovesTheBoxAndClipHidesAPoint() throws Exception {
    // With body margin 0, the relative offset alone puts rel at (10, 5). The clip keeps only the
    // top-left 10x10 of the 50x50 box. So (105, 105) hits it, but (130, 130), inside the box yet
    // outside the clip, neither hits it nor paints red.
    CSSLayout layout = layout("<body style=\"margin:0\">"
        + "<div id=rel style=\"position:relative;left:10px;top:5px;height:20px\">x</div>"
        + "<div id=clip style=\"position:absolute;left:100px;top:100px;width:50px;height:50px;"
        + "clip:rect(0px,10px,10px,0px);background-color:red\"></div></body>", null);
    Rectangle r = bounds(layout, "rel");
    assertEquals(new Point(10, 5), r.getLocation());
    assertSame(Pages.byId(doc, "clip"), nodeAt(layout, 105, 105));
    assertNotSame(Pages.byId(doc, "clip"), nodeAt(layout, 130, 130));
    assertEquals(Color.white.getRGB(), paint(layout).getRGB(130, 130));
  }

  private BlockBox block(CSSLayout layout, String id) {
    return (BlockBox) layout.findCSSBox(Pages.byId(doc, id));
  }

  /**
   * Returns the y of the i-th chunk of a block's text.
   */
  private static int chunkY(BlockBox b, int i) {
    return ((BlockBox.Chunk) b.chunks.elementAt(i)).y;
  }

  /** LineBox: a superscript, and an inline in it, raise their chunks and make the line taller. */
  @Test
  public void superscriptLineIsTallerThanAPlainOne() throws Exception {
    // Each paragraph holds one line. lines keeps three ints per line, which the assertions read as
    // top, baseline and height, so index 2 compares line heights. Chunk 1 holds the raised y, so
    // its smaller y than chunk 0 shows the rise, with or without a link inside the sup.
    CSSLayout layout = layout("<p id=plain>x y</p><p id=sup>x <sup>y</sup></p>"
        + "<p id=supa>x <sup><a href=#n>y</a></sup></p>", null);
    BlockBox plain = block(layout, "plain");
    assertEquals(3, plain.lines.length);
    for (String id : new String[] {"sup", "supa"}) {
      assertTrue(block(layout, id).lines[2] > plain.lines[2]);
      assertTrue(chunkY(block(layout, id), 1) < chunkY(block(layout, id), 0));
    }
  }

  /** LineBox: a bottom-aligned image meets the bottom that a taller top-aligned one gives its line. */
  @Test
  public void topAndBottomAlignedImagesFixTheirLine() throws Exception {
    // The 80-high top-aligned image sets the line's height, so the 30-high bottom-aligned image
    // must end exactly at the div's bottom. In the second div, the baseline lines[1] must fall
    // between the line's top and its top plus its height.
    CSSLayout layout = layout("<div id=d><img id=b src=i.png height=30 style=\"vertical-align:"
        + "bottom\"><img src=i.png height=80 style=\"vertical-align:top\"></div><div id=top>"
        + "<img src=i.png style=\"vertical-align:top\"></div>", greenImage());
    Rectangle d = bounds(layout, "d"), b = bounds(layout, "b");
    assertEquals(d.y + d.height, b.y + b.height);
    BlockBox top = block(layout, "top"); // its baseline lies on its line
    assertTrue(top.lines[1] >= top.lines[0] && top.lines[1] <= top.lines[0] + top.lines[2]);
  }

  /** A cell's valign places its content in the cell, not its chunks in their line. */
  @Test
  public void valignPlacesTheContentOfACell() throws Exception {
    // The first two cells hold a 40-high image beside the text. The plain cell and the top-aligned
    // cell must start their text at the same y. The bottom and middle cells share the row's
    // height, so their single line moves down inside the cell.
    CSSLayout layout = layout("<table><tr><td id=plain>Xg<img src=i.png height=40></td>"
        + "<td id=top valign=top>Xg<img src=i.png height=40></td><td id=bottom valign=bottom>Xg"
        + "</td><td id=middle valign=middle>Xg</td></tr></table>", greenImage());
    assertEquals(chunkY(block(layout, "plain"), 0), chunkY(block(layout, "top"), 0));
    BlockBox bottom = block(layout, "bottom"), middle = block(layout, "middle");
    // The bottom cell's line ends one pixel above the cell's height. The middle cell's line starts
    // at half the bottom cell's line top, rounded up, so a top of 25 there gives 13 here.
    assertEquals(bottom.height - 1, bottom.lines[0] + bottom.lines[2]);
    assertEquals((bottom.lines[0] + 1) / 2, middle.lines[0]);
  }

  @Test
  public void lineHeightSpacesTheLines() throws Exception {
    // With margin 0 and a 40px line-height, the br starts a second line. That line's top,
    // lines[3], lies 40 below the first line's top, lines[0].
    BlockBox p = block(layout("<p id=p style=\"margin:0;line-height:40px\">a<br>b</p>", null), "p");
    assertEquals(40, p.lines[3] - p.lines[0]);
  }

  /** TableRowGroupBox: the rows of a table taller than they are share its height. */
  @Test
  public void rowsShareTheHeightOfATallTable() throws Exception {
    // A 300px table has two one-line rows. Both rows must grow to the same height, and the second
    // must end past y 290, near the table's bottom.
    CSSLayout layout = layout("<table style=\"height:300px\" border=1><tr><td id=a>a</td></tr>"
        + "<tr><td id=b>b</td></tr></table>", null);
    Rectangle a = bounds(layout, "a"), b = bounds(layout, "b");
    assertEquals(a.height, b.height);
    assertTrue(b.y + b.height > 290);
  }

  @Test
  public void textBreaksIntoLinesThatFitTheWidth() throws Exception {
    // Six two-letter words can't share one line in a 60px div, so lines must hold more than one
    // triple.
    CSSLayout layout = layout("<div id=d style=\"width:60px\">aa bb cc dd ee ff</div>", null);
    BlockBox d = (BlockBox) layout.findCSSBox(Pages.byId(doc, "d"));
    assertTrue(d.lines.length / 3 > 1);
    for (int i = 0; i < d.chunks.size(); i++) {
      BlockBox.Chunk c = (BlockBox.Chunk) d.chunks.elementAt(i);
      assertTrue(c.x + c.to - c.from <= 60);
    }
  }

  /** TableRowGroupBox: a rowspan=2 cell spans both rows, and takes hits in the second. */
  @Test
  public void rowspanCellSpansBothRows() throws Exception {
    // Cell b has two lines, so row two is the taller row. Cell s must start with row one (at a's
    // y) and end with row two (at b's bottom), lie left of b, and be hit two pixels above b's
    // bottom.
    CSSLayout layout = layout("<table><tr><td id=s rowspan=2>s</td><td id=a>a</td></tr>"
        + "<tr><td id=b>b<br>b</td></tr></table>", null);
    Rectangle s = bounds(layout, "s"), a = bounds(layout, "a"), b = bounds(layout, "b");
    assertEquals(a.y, s.y);
    assertEquals(b.y + b.height, s.y + s.height);
    assertTrue(b.x > s.x + s.width);
    assertSame(Pages.byId(doc, "s"), nodeAt(layout, s.x + 1, b.y + b.height - 2));
  }

  @Test
  public void rtlTableReversesTheCells() throws Exception {
    // The dir=rtl table puts its first cell to the right of its second. The plain table after it
    // keeps its cells left to right.
    CSSLayout layout = layout("<table dir=rtl><tr><td id=a>a</td><td id=b>b</td></tr>"
        + "</table><table><tr><td id=c>a</td><td id=d>b</td></tr></table>", null);
    assertTrue(bounds(layout, "a").x > bounds(layout, "b").x);
    assertTrue(bounds(layout, "c").x < bounds(layout, "d").x);
  }

  /** ObjectBox: sized from the image, keeping its aspect ratio with only a width. */
  @Test
  public void imageWithOnlyAWidthKeepsItsAspectRatio() throws Exception {
    // i.png is 20x10. A width of 40 alone scales the height to 20, and no size keeps 20x10. A
    // missing file still gets an object box 50 wide, so all three images count in objectBoxes.
    CSSLayout layout = layout("<img id=w src=i.png width=40><img id=n src=i.png>"
        + "<img id=none src=missing.png>", greenImage());
    assertEquals(new Dimension(40, 20), bounds(layout, "w").getSize());
    assertEquals(new Dimension(20, 10), bounds(layout, "n").getSize());
    assertEquals(50, bounds(layout, "none").width);
    assertEquals(3, layout.objectBoxes.size());
    Rectangle r = bounds(layout, "w");
    // The point (39, 19) from the scaled image's corner is its last pixel, and it must still be
    // green.
    assertEquals(Color.green.getRGB(), paint(layout).getRGB(r.x + 39, r.y + 19));
  }

  @Test
  public void hiddenParentMakesTheObjectInvisible() throws Exception {
    // visibility:hidden on the div reaches its image. That object box reports itself invisible,
    // and nothing green is painted where it sits. The image outside the div stays visible.
    CSSLayout layout = layout("<div style=\"visibility:hidden\"><img id=h src=i.png></div>"
        + "<img id=v src=i.png>", greenImage());
    ObjectBox hidden = layout.getWrappedObjectBoxOrNull(layout.findCSSBox(Pages.byId(doc, "h")));
    ObjectBox shown = layout.getWrappedObjectBoxOrNull(layout.findCSSBox(Pages.byId(doc, "v")));
    assertFalse(hidden.checkIfVisible());
    assertTrue(shown.checkIfVisible());
    Rectangle r = new Rectangle();
    hidden.findBoundingBox(r);
    assertEquals(Color.white.getRGB(), paint(layout).getRGB(r.x + 5, r.y + 5));
  }

  @Test
  public void linesFlowBesideAFloat() throws Exception {
    // The 100px right float on an 800px body lands at x 700. The span still starts at (0, 0), to
    // its left, and a point inside the float hits the float.
    CSSLayout layout = layout("<body style=\"margin:0\"><div id=f style=\"float:right;"
        + "width:100px;height:50px\"></div><span id=t>text</span></body>", null);
    Rectangle f = bounds(layout, "f"), t = bounds(layout, "t");
    assertEquals(new Rectangle(700, 0, 100, 50), f);
    assertEquals(new Point(0, 0), t.getLocation());
    assertSame(Pages.byId(doc, "f"), nodeAt(layout, 750, 10));
  }

  /** ObjectBox: a positioned image leaves the text; a percentage height without a block height. */
  @Test
  public void positionedAndPercentageHighImages() throws Exception {
    // abs leaves the flow and sits at (300, 200) at its own size of 20x10. rel is expected 20
    // pixels left of pc, where it flows, then moved by its offsets of 10 and 5. A 50% height with
    // no block height leaves pc at 20x10. Inside the 200px div, pc2 becomes 100 high and 200 wide,
    // keeping the 2:1 ratio.
    CSSLayout layout = layout("<body style=\"margin:0\"><p id=p>text <img id=abs src=i.png "
        + "style=\"position:absolute;left:300px;top:200px\"> <img id=rel src=i.png "
        + "style=\"position:relative;left:10px;top:5px\"><img id=pc src=i.png style=\"height:50%\">"
        + "</p><div style=\"height:200px\"><img id=pc2 src=i.png style=\"height:50%\"></div>",
        greenImage());
    assertEquals(new Rectangle(300, 200, 20, 10), bounds(layout, "abs"));
    Rectangle pc = bounds(layout, "pc");
    assertEquals(new Point(pc.x - 20 + 10, pc.y + 5), bounds(layout, "rel").getLocation());
    assertEquals(new Dimension(20, 10), pc.getSize());
    assertEquals(new Dimension(200, 100), bounds(layout, "pc2").getSize());
  }
}
