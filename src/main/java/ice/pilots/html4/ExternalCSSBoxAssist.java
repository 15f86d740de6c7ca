package ice.pilots.html4;

import java.awt.Graphics;

/**
 * An extension, named by the property ice.pilots.html4.GraphicExtension, that paints over
 * object boxes.
 */
interface ExternalCSSBoxAssist {

  /**
   * Called to paint over box with g.
   */
  public void addonImageProcessing(Graphics g, ObjectBox box);
}
