// Stand-in for the host's page decoration: "page N of M" in the bottom margin.
package ice.storm.print;

import java.awt.Graphics;

public class PageDecoration {

  public void paint(Graphics g, int pageIndex, int pageCount, StormPageFormat pf) {
  }
}
