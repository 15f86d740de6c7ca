package ice.pilots.html4;

import java.awt.Color;
import java.awt.Graphics;

/**
 * What paints the content of an ObjectBox: an image, a form control or an embedded page.
 */
public interface ObjectPainter {

  /**
   * May be null; DocView then leaves the control's events to Swing.
   */
  public ObjectBox getBox();

  public void setBox(ObjectBox box);

  /**
   * The size the painter asks for before layout; ScrollBox's bar asks for width 16 and height 0.
   */
  public int getPrefWidth();

  public int getPrefHeight();

  public void setPainterSize(int width, int height);

  public void setBorderVisible(boolean on);

  public void setFontHints(CSSAttribs attribs);

  public void setForeground(Color c);

  public void setBackground(Color c);

  public void onElementAttrChange(DElement el, DAttr attr);

  public void dispose();

  /** Paints the content where it is not a component on the screen. */
  public void draw(Graphics g);
}
