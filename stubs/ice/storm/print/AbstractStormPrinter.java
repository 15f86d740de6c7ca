// Stand-in for the host's print system: the printer API that a pilot's printer implements.
package ice.storm.print;

import java.awt.Dimension;
import java.awt.Graphics;

public abstract class AbstractStormPrinter {

  protected StormPageFormat pageFormat = new StormPageFormat();
  protected int numberOfPages;
  protected int currentPageIndex;

  public void setStormPageFormat(StormPageFormat pf) {
    pageFormat = pf;
  }

  public abstract void printPage(Graphics g, int pageIndex);

  public abstract void print(Graphics g);

  public abstract Dimension getDimension();

  public abstract void dispose();

  public abstract void setZoom(int zoom);

  public abstract int getZoom();

  public abstract int getPageCount();
}
