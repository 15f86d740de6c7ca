package ice.pilots.html4;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Pages for the tests: written to files and loaded by a pilot, as the start loads them.
 */
public class Pages {

  /** A pilot that has loaded html from a file in dir, on a pane of 800x600. */
  public static ThePilot pilot(File dir, String html) throws Exception {
    // A new name for each call, so that one test can load several pages from the same folder.
    File f = File.createTempFile("page", ".html", dir);
    Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
    ThePilot pilot = new ThePilot(new StormBase(), new Viewport());
    pilot.load(f.toURI().toURL());
    // Sized after load, so the pane is 800x600 when the tests lay out, scroll and click.
    pilot.getDocPane().setSize(800, 600);
    return pilot;
  }

  /** Writes a w x h PNG, all green, to dir/name. */
  static void png(File dir, String name, int w, int h) throws Exception {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(Color.green);
    g.fillRect(0, 0, w, h);
    ImageIO.write(img, "png", new File(dir, name));
  }

  /** The element of the pilot's page with that id. */
  public static DElement element(ThePilot pilot, String id) {
    return byId(pilot.getCSSLayout().doc, id);
  }

  /**
   * Depth-first, with the first match in document order; null when no element has that id.
   */
  static DElement byId(DNode n, String id) {
    if (n instanceof DElement && id.equals(((DElement) n).getAttribute("id")))
      return (DElement) n;
    DElement e = null;
    for (DNode c = n.firstChild; c != null && e == null; c = c.nextSibling)
      e = byId(c, id);
    return e;
  }
}
