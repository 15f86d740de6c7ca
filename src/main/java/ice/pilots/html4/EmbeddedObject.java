package ice.pilots.html4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * An embedded page, from OBJECT data or IFRAME src: a child pilot whose pane shows in the box.
 */
class EmbeddedObject implements ObjectPainter {

  private ObjectBox box;
  private ThePilot pilot;

  EmbeddedObject(DElement element, CSSLayout cssLayout) {
  }

  Object getPilot() { return pilot; }
  Component getPilotComponent() { return pilot == null ? null : pilot.getDocPane(); }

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
