// Stand-in for the host's page decoration: "page N of M" in the bottom margin.
package ice.storm.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class PageDecoration {

  /** Paints "page N of M", N = pageIndex + 1, centred in the bottom margin. */
  public void paint(Graphics g, int pageIndex, int pageCount, StormPageFormat pf) {
    String s = "page " + (pageIndex + 1) + " of " + pageCount;
    FontMetrics fm = g.getFontMetrics();
    double margin = pf.getMargin(StormPageFormat.BOTTOM);
    g.setColor(Color.black);
    g.drawString(s, (int) (pf.getPageWidth() - fm.stringWidth(s)) / 2,
        (int) (pf.getPageHeight() - margin / 2) + (fm.getAscent() - fm.getDescent()) / 2);
  }
}
