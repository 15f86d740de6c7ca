package ice.pilots.html4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Paints an IMG: the image from its src, resolved against the document's URL and read with
 * ImageIO, or an empty box when it cannot be had.
 */
class ImageObjectPainter implements ObjectPainter {

  private ObjectBox box;
  private BufferedImage image;
  private int width, height;

  ImageObjectPainter(DElement element, CSSLayout cssLayout) {
    try {
      // Any failure leaves image null, and ImageIO.read also returns null for a format it cannot
      // read.
      image = ImageIO.read(new URL(cssLayout.doc.url, element.getAttribute("src")));
    } catch (Exception ex) {
      // no image: an empty box is drawn
    }
  }

  public ObjectBox getBox() { return box; }
  public void setBox(ObjectBox box) { this.box = box; }
  /**
   * The image's own size, or 0 by 0 without an image.
   */
  public int getPrefWidth() { return image == null ? 0 : image.getWidth(); }
  public int getPrefHeight() { return image == null ? 0 : image.getHeight(); }

  public void setPainterSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void setBorderVisible(boolean on) { }
  public void setFontHints(CSSAttribs attribs) { }
  public void setForeground(Color c) { }
  public void setBackground(Color c) { }
  public void onElementAttrChange(DElement el, DAttr attr) { }
  public void dispose() { }

  public void draw(Graphics g) {
    // Scaled to the painter's size.
    if (image != null)
      g.drawImage(image, 0, 0, width, height, null);
    else {
      g.setColor(Color.gray);
      // Less 1, so the right and bottom lines fall inside the box.
      g.drawRect(0, 0, width - 1, height - 1);
    }
  }
}
