/*
 * Renders small HTML pages through the pilot's printer onto a 612x792 image, which is a US Letter
 * sheet at 72 dpi, and checks the page counts and the colours at chosen points. Each test writes
 * its pages into a temporary folder with load, so frames and iframes find their sibling pages by
 * relative name. The test then asks the printer for the page count and paints one page with page.
 * Points are read with at, relative to the 540x720 imageable area inside the 36 px margins, and
 * compared with the 24-bit colour constants; ink counts non-white pixels where only presence
 * matters.
 */
package ice.pilots.html4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThePrinterTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /**
   * GREEN is 0x008000 because that is the CSS colour named green; every comparison is made without
   * alpha, since at masks it off.
   */
  static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x008000, WHITE = 0xffffff;

  /**
   * Writes html as UTF-8 to name in the temporary folder and loads it into a new pilot with its
   * own host and viewport; files written earlier stay, so a later page can refer to them by
   * relative URL.
   */
  ThePilot load(String name, String html) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), html.getBytes("UTF-8"));
    ThePilot pilot = new ThePilot(new StormBase(), new Viewport());
    pilot.load(f.toURI().toURL());
    return pilot;
  }

  /** The page, loaded, and shown on an 800x600 pane as a host shows it when shown is 1. */
  ThePilot load(String html, int shown) throws Exception {
    // Every call writes page.html over the one before; with shown other than 1 the pane's size is
    // left alone, so the page is printed without an on-screen layout at 800x600.
    ThePilot pilot = load("page.html", html);
    if (shown == 1)
      pilot.getDocPane().setSize(800, 600);
    return pilot;
  }

  /**
   * The div sets no width, so it spans its parent, and with margin:0 on the body a stripe starts
   * at x 0.
   */
  static String block(int h, String color) {
    return "<div style=\"height:" + h + "px;background-color:" + color + "\"></div>";
  }

  /** Page i on a white US Letter sheet: the imageable area starts at (36, 36). */
  static BufferedImage page(ThePrinter p, int i) {
    // The count is discarded; it is asked before printPage, as the host's print loop in
    // StormBase.print asks it before painting any page.
    p.getPageCount();
    BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 612, 792);
    p.printPage(g, i);
    g.dispose();
    return img;
  }

  /** Two cells, red then blue, each holding a block w px wide and 50 px high. */
  static String redBlueCells(int w) {
    String cell = "<td><div style=\"width:" + w
        + "px;height:50px;background-color:%s\"></div></td>";
    return String.format(cell, "red") + String.format(cell, "blue");
  }

  /** The colour at (x, y) of the imageable area. */
  static int at(BufferedImage img, int x, int y) {
    // getRGB returns ARGB with alpha 0xff, so masking to 24 bits lets the result equal the
    // constants, and the 36 offset moves from imageable-area coordinates to sheet coordinates.
    return img.getRGB(36 + x, 36 + y) & 0xffffff;
  }

  /** The pixels of the imageable area's rectangle x, y, w, h that are not white. */
  static int ink(BufferedImage img, int x, int y, int w, int h) {
    int n = 0;
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        n += at(img, i, j) == WHITE ? 0 : 1;
    return n;
  }

  @Test
  public void printsPagesFromTheForcedBreakOn() throws Exception {
    // 300 px, then a forced break and three sheet-high stripes: pages start at 0, 300, 1020, 1740
    ThePilot pilot = load("long.html", "<body style=\"margin:0\">" + block(300, "green")
        + "<div style=\"page-break-before:always\">" + block(720, "red") + block(720, "blue")
        + block(720, "green") + "</div></body>");
    ThePrinter p = pilot.getPrinter();
    // Four pages: the first holds only the 300 px green block, and each 720 px stripe then fills
    // one sheet exactly.
    assertEquals(4, p.getPageCount());
    int[] top = {GREEN, RED, BLUE, GREEN};
    for (int i = 0; i < 4; i++) {
      BufferedImage img = page(p, i);
      assertEquals(top[i], at(img, 10, 0));
      // Row 719 is the last row of the 720 px area: it is white on page 0, which ends at the
      // forced break, and still the stripe's colour on every later page.
      assertEquals(i == 0 ? WHITE : top[i], at(img, 10, 719));
    }
    // Row 299 is the green block's last row, just above the forced break.
    assertEquals(GREEN, at(page(p, 0), 10, 299));
  }

  /** A fixed box and its child, a right margin, a hidden block: where and whether they print. */
  @Test
  public void positionedBoxesPrintAtTheirOffsets() throws Exception {
    ThePilot pilot = load("pos.html", "<div style=\"height:100px;visibility:hidden;"
        + "background-color:red;border:2px solid red\"></div><div style=\"margin-left:50px\">"
        + "<div style=\"position:fixed;top:0;left:300px;width:200px;height:100px;"
        + "background-color:blue\"><div style=\"position:absolute;left:10px;top:10px;width:30px;"
        + "height:30px;background-color:red\"></div></div></div><div style=\"position:absolute;"
        + "right:0;top:200px;width:100px;height:20px;margin-right:50px;background-color:green\">");
    ThePrinter p = pilot.getPrinter();
    assertEquals(1, p.getPageCount());
    BufferedImage img = page(p, 0);
    // The point lies within the hidden block, and neither its red background nor its border prints
    // there.
    assertEquals(WHITE, at(img, 9, 50));
    // The fixed box prints at its own top and left, not shifted by its parent's 50 px margin, and
    // its absolute child lands 10 px in from it on each axis.
    assertEquals(BLUE, at(img, 300, 0));
    assertEquals(RED, at(img, 310, 10));
    // The green box's right edge is 540 - 50 = 490, so it spans x 390 to 489: x 390 is green and x
    // 490 is white.
    assertEquals(GREEN, at(img, 390, 200));
    assertEquals(WHITE, at(img, 490, 200));
  }

  @Test
  public void clampsAnOutOfRangePageIndex() throws Exception {
    ThePilot pilot = load("two.html", "<body style=\"margin:0\">" + block(300, "green")
        + "<div style=\"page-break-before:always\">" + block(720, "red") + "</div></body>");
    ThePrinter p = pilot.getPrinter();
    assertEquals(2, p.getPageCount());
    // An index below zero prints the first page, and one past the end prints the last.
    assertEquals(GREEN, at(page(p, -3), 10, 0));
    assertEquals(RED, at(page(p, 99), 10, 0));
  }

  @Test
  public void smartPagingBreaksAtABlockPastTheFirstQuarter() throws Exception {
    ThePilot pilot = load("blocks.html", "<body style=\"margin:0\">" + block(400, "red")
        + block(400, "blue") + block(400, "green") + "</body>");
    ThePrinter p = pilot.getPrinter();
    // Three pages, not the two that 1200 px would fill at 720 each: the blue block starts at 400,
    // past a quarter of 720 (180), so the first page ends there.
    assertEquals(3, p.getPageCount());
    assertEquals(WHITE, at(page(p, 0), 10, 500)); // at 400, not at the sheet height, 720
    assertEquals(BLUE, at(page(p, 1), 10, 0));
    assertEquals(GREEN, at(page(p, 2), 10, 0));
  }

  @Test
  public void cutsAWideTableIntoColumnSlices() throws Exception {
    ThePilot pilot = load("table.html", "<body style=\"margin:0\"><table cellspacing=0><tr>"
        + redBlueCells(400) + "</tr></table></body>");
    ThePrinter p = pilot.getPrinter();
    // The 402 px first column and the second column cannot share the 540 px width, so the row
    // becomes two slices on one sheet each.
    assertEquals(2, p.getPageCount());
    assertEquals(RED, at(page(p, 0), 10, 10));
    // Past the first slice, the rest of the sheet stays white.
    assertEquals(WHITE, at(page(p, 0), 500, 10));
    // the second slice starts at the column break, 402, and shows the table past the page width
    assertEquals(BLUE, at(page(p, 1), 10, 10));
    assertEquals(BLUE, at(page(p, 1), 300, 10));
    // x 450 on this slice is 852 in the page, which is past the table's right edge.
    assertEquals(WHITE, at(page(p, 1), 450, 10));
  }

  /**
   * Turns on scale-to-fit in a new format whose other settings keep their defaults, and returns
   * the same printer.
   */
  static ThePrinter scaledToFit(ThePrinter p) {
    StormPageFormat pf = new StormPageFormat();
    pf.setScaleToFit(true);
    p.setStormPageFormat(pf);
    return p;
  }

  /** Scale-to-fit: a page 1080 px wide shrinks as a whole onto one sheet, its right half too. */
  @Test
  public void scaleToFitPrintsTheWholeWidthOnOneSheet() throws Exception {
    ThePilot pilot = load("wide.html", "<body style=\"margin:0\"><table cellspacing=0 "
        + "cellpadding=0><tr>" + redBlueCells(540) + "</tr></table></body>");
    ThePrinter p = scaledToFit(pilot.getPrinter());
    assertEquals(1, p.getPageCount());
    // The frames test below gets 256 for a page that already fits, so 128 is half size: the 1080
    // px row shrinks onto the 540 px width.
    assertEquals(128, p.getZoom());
    BufferedImage img = page(p, 0);
    assertEquals(RED, at(img, 10, 10));
    // After halving, red covers x 0 to 269 and blue covers x 270 to 539, so x 530 falls in blue.
    assertEquals(BLUE, at(img, 530, 10));
    // The 50 px cells are 25 px high after halving, so y 30 lies below them.
    assertEquals(WHITE, at(img, 10, 30));
  }

  @Test
  public void printsTwoColsFramesSideBySide() throws Exception {
    // The frame pages are written first so the frameset's relative src values find them in the
    // same folder.
    load("a.html", "<body style=\"margin:0\">" + block(700, "red") + "</body>");
    load("b.html", "<body style=\"margin:0\">" + block(700, "blue") + "</body>");
    ThePilot pilot = load("frames.html", "<html><frameset cols=\"50%,*\">"
        + "<frame src=\"a.html\"><frame src=\"b.html\"></frameset></html>");
    ThePrinter p = scaledToFit(pilot.getPrinter());
    assertEquals(1, p.getPageCount());
    assertEquals(256, p.getZoom());
    BufferedImage img = page(p, 0);
    // 540 less a 4 px divider: two frames 268 px wide
    assertEquals(RED, at(img, 10, 10));
    assertEquals(RED, at(img, 267, 10));
    // The divider takes x 268 to 271 and prints light grey.
    assertEquals(Color.lightGray.getRGB() & 0xffffff, at(img, 269, 10));
    assertEquals(BLUE, at(img, 272, 10));
    assertEquals(BLUE, at(img, 530, 10));
    load("c.html", "<body style=\"margin:0\">" + block(700, "green") + "</body>");
    // Two fixed widths of 100 leave the remaining width to the third frame, which therefore
    // reaches x 530.
    img = page(load("three.html", "<html><frameset cols=\"100,100,*\"><frame src=\"a.html\">"
        + "<frame src=\"b.html\"><frame src=\"c.html\"></frameset></html>").getPrinter(), 0);
    assertEquals(GREEN, at(img, 530, 10)); // the third frame at its own width
  }

  /** After a print, a shown frameset's frames show their pages as before, at their own sizes. */
  @Test
  public void printingAShownFramesetLeavesItsFramesAsTheyWere() throws Exception {
    // Forty repeats of the word give the paragraph text, and an input adds a Swing control;
    // printing must leave both where they were on screen.
    load("a.html", "<p>" + new String(new char[40]).replace("\0", "ocean ") + "<input>");
    ThePilot pilot = load("<html><frameset cols=\"50%,*\"><frame src=a.html><frame src=a.html>"
        + "</frameset></html>", 1);
    int[] shown = screen(pilot);
    page(pilot.getPrinter(), 0);
    // The pane's pixels must be the same before and after the first page is printed.
    assertArrayEquals(shown, screen(pilot));
  }

  /** The pixels of the pilot's 800x600 pane, as the screen paints it. */
  static int[] screen(ThePilot pilot) {
    BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    // The pane is painted directly into the image, so no window is needed.
    pilot.getDocPane().paint(img.getGraphics());
    return img.getRGB(0, 0, 800, 600, null, 0, 800);
  }

  @Test
  public void printsAnIframeOnceAtItsPrintedPlaceWithItsControlShownOrNot() throws Exception {
    load("child.html", "<body style=\"margin:0\">" + block(100, "red") + "<input value=x></body>");
    // 120 repeats of the word come before the iframe, so its printed place is measured below
    // running text.
    String words = new String(new char[120]).replace("\0", "ocean ");
    int[] top = new int[2];
    for (int shown = 0; shown < 2; shown++) {
      ThePilot pilot = load("<p>" + words + "</p><iframe src=child.html></iframe>", shown);
      BufferedImage img = page(pilot.getPrinter(), 0);
      // Scans down x 10 for the first red row, which is the top of the iframe's block.
      while (at(img, 10, top[shown]) != RED)
        top[shown]++;
      // The block is 100 px high, so row top + 99 is still red, and the input follows in the next
      // 30 rows.
      assertEquals(RED, at(img, 10, top[shown] + 99));
      assertTrue(ink(img, 10, top[shown] + 100, 1, 30) > 0); // the input
    }
    // The iframe prints at the same height whether or not the page was first laid out on the
    // 800x600 pane.
    assertEquals(top[0], top[1]);
  }

  @Test
  public void printsAndKeepsTheChosenFile() throws Exception {
    ThePilot pilot = load("<body style=\"margin:0\"><input type=file id=f>", 1);
    DInputElement file = (DInputElement) Pages.element(pilot, "f");
    // The upload control's first child is the path field; the test fills it in place of a chosen
    // file.
    Container upload = (Container) TheView.getToolkitComponent(file);
    ((JTextField) upload.getComponent(0)).setText("/tmp/a.txt");
    BufferedImage img = page(pilot.getPrinter(), 0);
    // Printing keeps the value that the field gave the element, and the 130x14 area near the top
    // left holds the printed control's ink.
    assertEquals("/tmp/a.txt", file.getValue());
    assertTrue(ink(img, 4, 4, 130, 14) > 0);
  }

  @Test
  public void cutsAWideTableInADivOnItsOwnPage() throws Exception {
    ThePrinter p = load("<body style=\"margin:0\">" + block(1000, "green")
        + "<div><table cellspacing=0><tr>" + redBlueCells(400) + "</table></div>", 0)
        .getPrinter();
    // Three pages: the first 720 px of the green block, then the rest of it with the table, cut
    // into two column slices.
    assertEquals(3, p.getPageCount());
    assertEquals(GREEN, at(page(p, 0), 500, 10)); // no table: not cut
    // With the second sheet starting at 720, the table's top at 1000 lies at y 280, so y 290 is
    // inside its 50 px cells; the third sheet is the blue slice of the same stretch.
    assertEquals(RED, at(page(p, 1), 10, 290)); // the table at 1000
    assertEquals(BLUE, at(page(p, 2), 10, 290));
  }

  @Test
  public void breaksAPaddedBlockBetweenLines() throws Exception {
    // 700 repeats fill several sheets; a blank first row on page 1 means the break fell between
    // lines and no line is cut across the sheet's top.
    String words = new String(new char[700]).replace("\0", "ocean ");
    ThePrinter p = load("<div style=\"padding-top:10px\">" + words, 0).getPrinter();
    assertEquals(0, ink(page(p, 1), 0, 0, 540, 1));
  }

  @Test
  public void printsAFramesetWithoutRowsOrColsWithItsControlAndNoBackground() throws Exception {
    load("a.html", "<body style=\"margin:0\">" + block(100, "red") + "<input value=x></body>");
    // The input under the 100 px red block shows in rows 100 to 129.
    ThePrinter p = load("<html><frameset><frame src=a.html></frameset>", 0).getPrinter();
    BufferedImage img = page(p, 0);
    assertEquals(RED, at(img, 530, 10)); // the one frame fills the page
    assertTrue(ink(img, 10, 100, 1, 30) > 0); // the input
    StormPageFormat pf = new StormPageFormat();
    pf.setBackgroundVisible(false);
    p.setStormPageFormat(pf);
    // With backgrounds off, the same point prints white, so the red came only from the background.
    assertEquals(WHITE, at(page(p, 0), 530, 10));
  }

  @Test
  public void printsNoBackgroundsAndPagesPlainlyWhenTheFormatSaysSo() throws Exception {
    load("child.html", "<body style=\"margin:0\">" + block(100, "red") + "</body>");
    for (int shown = 0; shown < 2; shown++) {
      ThePrinter p = load("<body style=\"margin:0\"><iframe src=child.html></iframe>"
          + block(400, "red") + block(400, "red") + block(400, "red"), shown).getPrinter();
      StormPageFormat pf = new StormPageFormat();
      pf.setBackgroundVisible(false);
      pf.setHtmlSmartPagingEnabled(false);
      p.setStormPageFormat(pf);
      // With smart paging off, breaks fall every 720 px.
      assertEquals(2, p.getPageCount()); // 3 with smart paging
      BufferedImage img = page(p, 0);
      // The iframe's red block and the page's own blocks both print white, whether or not the page
      // was shown first.
      assertEquals(WHITE, at(img, 10, 10)); // the iframe's
      assertEquals(WHITE, at(img, 10, 300));
    }
  }
}
