// Stand-in for the host's page format: paper, margins, scale and decorations.
package ice.storm.print;

import java.util.Vector;

public class StormPageFormat {

  public double getImageableWidth() { return 0; }
  public double getImageableHeight() { return 0; }
  public double getPageWidth() { return 0; }
  public double getPageHeight() { return 0; }
  public double getMargin(int side) { return 0; }
  public double getScale() { return 1; }
  public void setScale(double scale) { }
  public boolean isScaleToFitEnabled() { return false; }
  public boolean isHtmlSmartPagingEnabled() { return true; }
  public boolean isBackgroundVisible() { return true; }
  public Vector getDecoration() { return new Vector(); }
  public boolean hasImageableAreaChanged() { return true; }
  public void setImageableAreaChangedFlag(boolean changed) { }
}
