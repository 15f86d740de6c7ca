// Stand-in for the host's page format: paper, margins, scale and decorations.
package ice.storm.print;

import java.util.Vector;

public class StormPageFormat {

  /** Side numbers of getMargin. */
  public static final int TOP = 1, LEFT = 2, RIGHT = 3, BOTTOM = 4;

  /** US Letter at 72 dpi, with 0.5 inch margins (indexed by side). */
  private final double paperWidth = 612, paperHeight = 792;
  private final double[] margins = {0, 36, 36, 36, 36};
  private double scale = 1;
  private boolean scaleToFit;
  private boolean smartPaging = true;
  private boolean backgroundVisible = true;
  private final Vector decorations = new Vector();
  private boolean imageableAreaChanged = true;

  public double getPageWidth() { return paperWidth; }
  public double getPageHeight() { return paperHeight; }
  public double getMargin(int side) { return margins[side]; }
  public double getImageableWidth() { return paperWidth - margins[LEFT] - margins[RIGHT]; }
  public double getImageableHeight() { return paperHeight - margins[TOP] - margins[BOTTOM]; }
  public double getScale() { return scale; }
  public boolean isScaleToFitEnabled() { return scaleToFit; }
  public boolean isHtmlSmartPagingEnabled() { return smartPaging; }
  public boolean isBackgroundVisible() { return backgroundVisible; }
  public Vector getDecoration() { return decorations; }
  public boolean hasImageableAreaChanged() { return imageableAreaChanged; }
  public void setImageableAreaChangedFlag(boolean changed) { imageableAreaChanged = changed; }

  public void setScale(double scale) {
    imageableAreaChanged |= scale != this.scale;
    this.scale = scale;
  }

  public void setScaleToFit(boolean on) {
    imageableAreaChanged |= on != scaleToFit;
    scaleToFit = on;
  }

  public void setHtmlSmartPagingEnabled(boolean on) {
    imageableAreaChanged |= on != smartPaging;
    smartPaging = on;
  }

  public void setBackgroundVisible(boolean on) {
    backgroundVisible = on;
  }
}
