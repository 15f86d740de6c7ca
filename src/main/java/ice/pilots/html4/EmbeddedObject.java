package ice.pilots.html4;

import ice.debug.Debug;
import ice.storm.Viewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;
import java.net.URL;

/**
 * An embedded page, from OBJECT data or IFRAME src: a child pilot whose pane shows in the box.
 */
class EmbeddedObject implements ObjectPainter, ParameterConstants {

  private ObjectBox box;
  private ThePilot pilot;
  private int width, height;

  /** Loads the page in a child pilot, listed in the parent viewport's children. */
  EmbeddedObject(DElement element, CSSLayout cssLayout) {
    ThePilot parent = cssLayout.doc.pilot;
    // An IFRAME reads src, and any other element reads data.
    String src = element.getAttribute(element.tagId == TAG_IFRAME ? "src" : "data");
    if (parent == null || src == null)
      return;
    try {
      ThePilot child = new ThePilot(parent.getStorm(), new Viewport());
      child.load(new URL(cssLayout.doc.url, src));
      child.getCSSLayout().inPrintMode = cssLayout.inPrintMode; // a print copy's page is one too
      // Set only after a load that did not throw; a failed load leaves pilot null.
      pilot = child;
      // Print copies are not listed among the parent viewport's children.
      if (!cssLayout.inPrintMode)
        parent.getPilotViewport().addChild(this);
    } catch (IOException ex) {
      Debug.p("Cannot load " + src + ": " + ex);
    }
  }

  Object getPilot() {
    return pilot;
  }

  Component getPilotComponent() {
    return pilot == null ? null : pilot.getDocPane();
  }

  public ObjectBox getBox() { return box; }
  public void setBox(ObjectBox box) { this.box = box; }
  /**
   * 300 by 150, whatever the child page holds.
   */
  public int getPrefWidth() { return 300; }
  public int getPrefHeight() { return 150; }
  public void setBorderVisible(boolean on) { }
  public void setFontHints(CSSAttribs attribs) { }
  public void setForeground(Color c) { }
  public void setBackground(Color c) { }
  public void onElementAttrChange(DElement el, DAttr attr) { }

  public void setPainterSize(int width, int height) {
    this.width = width;
    this.height = height;
    if (pilot != null)
      pilot.getDocPane().setSize(width, height);
  }

  public void dispose() {
    Component c = getPilotComponent();
    if (c != null && c.getParent() != null)
      c.getParent().remove(c);
  }

  /** Off the screen, paints the child page's layout. */
  public void draw(Graphics g) {
    // On screen the child pane paints itself as a component; draw paints only when it is not
    // showing, as in a print.
    if (pilot == null || pilot.getDocPane().isShowing())
      return;
    // Laid out at the painter's size before painting.
    pilot.getCSSLayout().layout(width, height);
    pilot.getCSSLayout().paint(g);
  }
}
