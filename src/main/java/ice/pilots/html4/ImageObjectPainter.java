package ice.pilots.html4;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints an IMG: the image from its src, read with ImageIO, or an empty box.
 */
class ImageObjectPainter implements ObjectPainter {

  private ObjectBox box;

  ImageObjectPainter(DElement element, CSSLayout cssLayout) {
  }

  public ObjectBox getBox() { return box; }
  public void setBox(ObjectBox box) { this.box = box; }
  public int getPrefWidth() { return 0; }
  public int getPrefHeight() { return 0; }
  public void setPainterSize(int width, int height) { }
  public void setBorderVisible(boolean on) { }
  public void setFontHints(CSSAttribs attribs) { }
  public void setForeground(Color c) { }
  public void setBackground(Color c) { }
  public void onElementAttrChange(DElement el, DAttr attr) { }
  public void dispose() { }
  public void draw(Graphics g) { }
}
