// Stand-in for the browser host that loads the html4 pilot: its event thread and the start.
package ice.storm;

import ice.pilots.html4.ThePilot;
import ice.storm.print.AbstractStormPrinter;
import ice.storm.print.PageDecoration;
import ice.storm.print.StormPageFormat;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import javax.swing.JFrame;
import javax.swing.Timer;

public class StormBase {

  public boolean isEventThread() {
    return EventQueue.isDispatchThread();
  }

  /** Runs r on the AWT event thread after ms milliseconds. */
  public void runOnEventThreadLater(Runnable r, int ms) {
    Timer t = new Timer(ms, e -> r.run());
    t.setRepeats(false);
    t.start();
  }

  /** StormBase FILE.html: shows the page in a window; StormBase --print DIR FILE.html prints it. */
  public static void main(String[] args) throws Exception {
    Viewport viewport = new Viewport();
    ThePilot pilot = new ThePilot(new StormBase(), viewport);
    pilot.load(new File(args[args.length - 1]).toURI().toURL());
    if (args[0].equals("--print")) {
      print(pilot.getStormPrinter(), new File(args[1]));
      return;
    }
    EventQueue.invokeLater(() -> {
      JFrame frame = new JFrame(args[args.length - 1]);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(pilot.getDocPane());
      frame.setSize(800, 600);
      frame.setVisible(true);
      pilot.getDocPane().requestFocusInWindow();
    });
  }

  /** The printer device: writes each page, with "page N of M", to dir/page-N.png. */
  static void print(AbstractStormPrinter printer, File dir) throws Exception {
    StormPageFormat pf = new StormPageFormat();
    pf.getDecoration().addElement(new PageDecoration());
    printer.setStormPageFormat(pf);
    dir.mkdirs();
    for (int i = 0, n = printer.getPageCount(); i < n; i++) {
      BufferedImage page = new BufferedImage((int) pf.getPageWidth(), (int) pf.getPageHeight(),
          BufferedImage.TYPE_INT_RGB);
      Graphics g = page.getGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, page.getWidth(), page.getHeight());
      printer.printPage(g, i);
      g.dispose();
      ImageIO.write(page, "png", new File(dir, "page-" + (i + 1) + ".png"));
    }
  }
}
