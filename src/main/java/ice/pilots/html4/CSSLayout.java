package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Lays a document out in boxes at a given width, paints it and finds the box under a point.
 */
class CSSLayout implements ParameterConstants {

  StormData sdata;
  DDocument doc;
  CSSMatcher matcher;
  /** The root of the box tree, built on the first layout. */
  CSSBox topBox;
  DocPaneXml docPane;
  boolean inPrintMode;
  OutlinePainter outlinePainter = new OutlinePainter();
  int maxOutlineWidth = 1;
  /** Fixed point: 256 is 100%. */
  int zoom = ZOOM_100;
  /** The ObjectBoxes, in document order. */
  Vector objectBoxes = new Vector();

  CSSLayout(StormData sdata, DDocument doc, CSSMatcher matcher) {
    this.sdata = sdata;
    this.doc = doc;
    this.matcher = matcher;
  }

  void layout(int width, int height) {
  }

  boolean isLayoutValid() {
    return false;
  }

  /** Invalidates the layout and lays it out again at the last size. */
  void refresh() {
  }

  int getWidth() {
    return 0;
  }

  int getHeight() {
    return 0;
  }

  void paint(Graphics g) {
  }

  /** Paints an object painter's content into g, which is set to the object's box. */
  void paintCallback(Graphics g, ObjectPainter painter) {
    painter.draw(g);
  }

  /** The box at (x + dx, y + dy) in page coordinates; p gets the point relative to it. */
  CSSBox getBoxAt(int x, int y, int dx, int dy, Point p) {
    return null;
  }

  CSSBox findCSSBox(DNode node) {
    return null;
  }

  /** The ObjectBox that box is or wraps, or null. */
  ObjectBox getWrappedObjectBoxOrNull(CSSBox box) {
    return box instanceof ObjectBox ? (ObjectBox) box : null;
  }

  FocusManager getFocusManager() {
    return null;
  }

  void setLayoutZoom(int zoom) {
    this.zoom = zoom;
  }

  int getLayoutZoom() {
    return zoom;
  }

  /** Whether backgrounds are painted. */
  void setPrintBack(boolean on) {
  }

  /** The part of the page being printed. */
  void setImageablePrintArea(Rectangle r) {
  }

  /** Drops the box tree. */
  void clear() {
  }
}
