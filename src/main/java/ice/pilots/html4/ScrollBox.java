package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * A block with overflow scroll or auto: it clips its content and scrolls it with a bar at its
 * right edge. The bar is an ObjectBox (in an InlineBox of its own) whose painter is a JScrollBar.
 */
class ScrollBox extends BlockBox {

  ObjectBox scrollBar;
  private final InlineBox barHolder;
  private final Bar bar = new Bar();
  /** How far the content is scrolled up. */
  int scrollY;

  /** The bar: moving it scrolls the content. */
  class Bar extends JScrollBar implements ObjectPainter {
    private ObjectBox box;

    Bar() {
      // Each move of the bar sets scrollY and places the painters again, since the content under
      // the clip has moved; with no pane yet, only scrollY changes.
      addAdjustmentListener(e -> {
        scrollY = getValue();
        if (cssLayout.docPane != null) {
          cssLayout.docPane.placePainters();
          cssLayout.docPane.repaint();
        }
      });
    }

    public ObjectBox getBox() { return box; }
    public void setBox(ObjectBox box) { this.box = box; }
    /**
     * Layout widens the right padding by this much so the content stays clear of the bar.
     */
    public int getPrefWidth() { return 16; }
    public int getPrefHeight() { return 0; }
    public void setPainterSize(int width, int height) { setSize(width, height); }
    public void setBorderVisible(boolean on) { }
    public void setFontHints(CSSAttribs attribs) { }
    public void onElementAttrChange(DElement el, DAttr attr) { }
    public void dispose() { }
    public void draw(Graphics g) { }
  }

  ScrollBox(DElement element, CSSAttribs css, CSSLayout cssLayout) {
    super(element, css, cssLayout, (byte) BOX_BLOCK);
    // The holder copies the block's CSS without margins, so it sits flush at the border.
    CSSAttribs a = new CSSAttribs(cssLayout.sdata, css);
    a.margin_top = a.margin_right = a.margin_bottom = a.margin_left = 0;
    barHolder = new InlineBox(element, a, cssLayout);
    scrollBar = new ObjectBox(bar, cssLayout);
    barHolder.addChild(scrollBar);
    barHolder.setParentBox(this);
    cssLayout.objectBoxes.addElement(scrollBar);
  }

  /** The box of the scroll bar. */
  ObjectBox getObjectBox() {
    return scrollBar;
  }

  /** The part of the page where the content shows. */
  Rectangle contentArea() {
    Point p = new Point();
    findAbsolutePosition(p);
    // Ends where the bar starts: barHolder.ox is the bar's left x within the box.
    return new Rectangle(p.x + css.border_left_width, p.y + css.border_top_width,
        barHolder.ox - css.border_left_width, barHolder.height);
  }

  void layout(int maxWidth, int maxHeight, FloatManager fm) {
    int w = bar.getPrefWidth();
    // Widened only for the call, so the content wraps short of the bar, then restored so css keeps
    // the value it was set to.
    css.padding_right += w;
    super.layout(maxWidth, maxHeight, fm);
    css.padding_right -= w;
    int h = height - css.border_top_width - css.border_bottom_width;
    barHolder.css.height = h; // as it is, not at the zoom again
    scrollBar.calcBreaks();
    // Just inside the right border: width 200, border 1, bar 16 gives ox 183.
    barHolder.ox = width - css.border_right_width - scrollBar.totalWidth;
    barHolder.oy = css.border_top_width;
    barHolder.width = scrollBar.totalWidth;
    barHolder.height = h;
    // Range 0 to the content height, but never less than the visible height h, so content shorter
    // than the box leaves the bar nowhere to move.
    bar.setValues(scrollY, h, 0, Math.max(h, naturalHeight - css.border_top_width
        - css.border_bottom_width));
  }

  public void paint(Graphics g) {
    paintBackground(g);
    OutlinePainter op = cssLayout.outlinePainter;
    Graphics c = g.create();
    // Clipped to the part left of the bar, so scrolled content covers neither the borders nor the
    // bar.
    c.clipRect(css.border_left_width, css.border_top_width, barHolder.ox - css.border_left_width,
        barHolder.height);
    // Through the outline painter, so outlines registered by the content include the scroll
    // offset.
    op.translate(c, 0, -scrollY);
    paintContent(c);
    op.translate(c, 0, scrollY);
    c.dispose();
    // The bar is painted on g, neither clipped nor scrolled.
    op.translate(g, barHolder.ox, barHolder.oy);
    scrollBar.paintChunk(g, 0, scrollBar.totalWidth, null, 0);
    op.translate(g, -barHolder.ox, -barHolder.oy);
  }

  CSSBox getBoxAt(int x, int y, Point p) {
    // Points at or right of the bar's x, within its height, go to the bar; all others move down by
    // scrollY into the content's coordinates.
    if (x >= barHolder.ox && y >= barHolder.oy && y < barHolder.oy + barHolder.height)
      return scrollBar.getBoxAt(x - barHolder.ox, y - barHolder.oy, p);
    return super.getBoxAt(x, y + scrollY, p);
  }
}
