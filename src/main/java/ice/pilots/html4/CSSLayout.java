package ice.pilots.html4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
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
  /** Whether backgrounds are painted in print mode. */
  boolean printBack = true;
  private boolean valid;
  /** The size of the last layout. */
  int lastWidth, lastHeight;
  /** The first box of each node. */
  private final HashMap boxes = new HashMap();
  private FocusManager focusManager;
  /**
   * One shared Graphics measures fonts without a component or a paint in progress.
   */
  private static final Graphics MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
      .getGraphics();

  CSSLayout(StormData sdata, DDocument doc, CSSMatcher matcher) {
    this.sdata = sdata;
    this.doc = doc;
    this.matcher = matcher;
  }

  static FontMetrics metrics(Font f) {
    return MEASURE.getFontMetrics(f);
  }

  static int fontHeight(Font f) {
    FontMetrics fm = metrics(f);
    // The font height has no leading: ascent plus descent.
    return fm.getAscent() + fm.getDescent();
  }

  // ------------------------------------------------------------------ the box tree

  private void build() {
    // With no root element, topBox stays null and the next layout tries to build again.
    DElement root = doc.getDocumentElement();
    if (root == null)
      return;
    // the document's box: static, no margins; the root element is a block in it
    CSSAttribs css = new CSSAttribs(sdata, null);
    css.display = DISPLAY_BLOCK;
    zeroMargins(css);
    // The top box takes the positioned boxes of the document; each PositionedBox becomes pos for
    // its own subtree.
    PositionedBox top = new PositionedBox(root, css, this, (byte) BOX_BLOCK, null);
    top.list = new BoxList();
    topBox = top;
    children(doc, top, css, top);
  }

  private static void zeroMargins(CSSAttribs a) {
    a.margin_top = CSSBox.m(a.margin_top);
    a.margin_right = CSSBox.m(a.margin_right);
    a.margin_bottom = CSSBox.m(a.margin_bottom);
    a.margin_left = CSSBox.m(a.margin_left);
  }

  /** Builds the boxes of n's children into parent; returns where later content goes. */
  private CSSBox children(DNode n, CSSBox parent, CSSAttribs css, PositionedBox pos) {
    // parent is replaced when a child splits an inline box, so the later siblings go into its
    // continuation.
    for (DNode c = n.firstChild; c != null; c = c.nextSibling)
      parent = node(c, parent, css, pos);
    return parent;
  }

  /** Builds the boxes of node n into parent; returns the box for n's next siblings. */
  private CSSBox node(DNode n, CSSBox parent, CSSAttribs pcss, PositionedBox pos) {
    // A text node takes its parent's attributes.
    if (n.text != null) {
      TextBox t = new TextBox(n, pcss, this);
      boxes.put(n, t);
      parent.addChild(t);
      return parent;
    }
    if (!(n instanceof DElement))
      return parent;
    DElement e = (DElement) n;
    CSSAttribs css = matcher.match(e, pcss);
    if (css.display == DISPLAY_NONE)
      return parent;
    if (!positioned(css))
      zeroMargins(css); // a PositionedBox folds the margins that are set into its offsets first
    ObjectPainter op = null;
    String type = e.getAttribute("type");
    if (e.tagId == TAG_IMG)
      op = new ImageObjectPainter(e, this);
    else if (e.tagId == TAG_INPUT) {
      // Only inputs with no type or of type text, password or file get a box; the others are
      // dropped.
      if (type != null && !type.equalsIgnoreCase("text") && !type.equalsIgnoreCase("password")
          && !type.equalsIgnoreCase("file"))
        return parent;
      DocPaneXml pane = docPane != null ? docPane
          : doc.pilot != null ? (DocPaneXml) doc.pilot.getDocPane() : null;
      // Without a pane or a painter, the input gets no box.
      if (pane == null || (op = pane.createPainter(e)) == null)
        return parent;
    } else if (e.tagId == TAG_OBJECT && e.hasAttribute("data")
        || e.tagId == TAG_IFRAME && e.hasAttribute("src"))
      op = new EmbeddedObject(e, this);
    if (op != null) {
      CSSBox holder = parent;
      if (positioned(css)) {
        // a block of its own, with the object's margins, borders and paddings, holds it
        PositionedBox pb = new PositionedBox(e, css, this, (byte) BOX_BLOCK, null);
        zeroMargins(css);
        // The previous sibling is read before addChild, which would otherwise make last the box
        // itself.
        pb.previousSibling = parent instanceof BlockBox ? ((BlockBox) parent).last : null;
        parent.addChild(pb);
        pos.add(pb, parent);
        // The inner box has only the size and percentage flags, so the margins, borders and
        // paddings are not applied twice.
        CSSAttribs a = new CSSAttribs(sdata, css);
        a.width = css.width;
        a.height = css.height;
        a.percentage_flag = css.percentage_flag;
        zeroMargins(a);
        css = a;
        holder = pb;
      }
      InlineBox ib = new InlineBox(e, css, this);
      ObjectBox ob = new ObjectBox(op, this);
      ib.addChild(ob);
      objectBoxes.addElement(ob);
      boxes.put(e, ib);
      holder.addChild(ib);
      if (css.position == POSITION_RELATIVE)
        pos.add(ib, parent);
      // An object's child nodes get no boxes.
      return parent;
    }
    CSSBox box = make(e, css, parent);
    boolean absolute = BlockBox.isAbsolute(box);
    CSSBox p = parent;
    // An absolute box stays inside the inline box, which is not split.
    if (box.getType() != BOX_INLINE && parent.getType() == BOX_INLINE && !absolute)
      p = ((InlineBox) parent).inline2Block(); // a block in an inline: the inline is split
    if (box instanceof PositionedBox)
      ((PositionedBox) box).previousSibling = p instanceof BlockBox ? ((BlockBox) p).last : null;
    p.addChild(box);
    boxes.put(e, box);
    if (box instanceof PositionedBox || css.position == POSITION_RELATIVE && box instanceof InlineBox)
      pos.add(box, p);
    // A PositionedBox becomes pos for its descendants.
    CSSBox last = children(e, box, css, box instanceof PositionedBox ? (PositionedBox) box : pos);
    if (box instanceof TableBox)
      for (CSSBox g = ((TableBox) box).firstRowGroup; g != null; g = g.next)
        ((TableRowGroupBox) g).notifyChildrenGenerated();
    if (p != parent)
      return continuation((InlineBox) parent, p);
    // If e's content split it, last is a copy of e, and the copy's parent holds e's next siblings.
    return last != box ? last.parentBox : parent;
  }

  /** A copy of inline box ib and of its inline ancestors, after the last child of block. */
  private InlineBox continuation(InlineBox ib, CSSBox block) {
    // Every inline ancestor up to block is copied, the outermost first, each copy nested in the
    // one before.
    CSSBox up = ib.parentBox == block ? block : continuation((InlineBox) ib.parentBox, block);
    InlineBox c = new InlineBox(ib.element, ib.css, this);
    up.addChild(c);
    return c;
  }

  /** The box for element e by its CSS attributes. */
  private CSSBox make(DElement e, CSSAttribs css, CSSBox parent) {
    int d = css.display;
    // A BR is a TextBox whatever its display.
    if (e.tagId == TAG_BR)
      return new TextBox(e, css, this);
    if (d == DISPLAY_TABLE)
      return new TableBox(e, css, this);
    // Table parts get table boxes only under a matching table box; otherwise the general rules
    // below apply.
    if (d >= DISPLAY_TABLE_ROW_GROUP && d <= DISPLAY_TABLE_FOOTER_GROUP
        && parent instanceof TableBox)
      return new TableRowGroupBox(e, css, this);
    if (d == DISPLAY_TABLE_ROW
        && (parent instanceof TableBox || parent instanceof TableRowGroupBox))
      return new TableRowBox(e, css, this);
    if (d == DISPLAY_TABLE_CELL && (parent instanceof TableBox
        || parent instanceof TableRowGroupBox || parent instanceof TableRowBox)) {
      TableCellBox c = new TableCellBox(e, css, this);
      // rowspan and colspan below 1 are read as 1.
      c.rowspan = Math.max(1, e.getAttributeAsInt("rowspan"));
      c.colspan = Math.max(1, e.getAttributeAsInt("colspan"));
      return c;
    }
    // Positioning is tested before float, so a positioned float gets a PositionedBox.
    if (positioned(css)) {
      PositionedBox pb = new PositionedBox(e, css, this, (byte) BOX_BLOCK, null);
      zeroMargins(css); // folded into the offsets: none are left
      return pb;
    }
    if (css.float_type != FLOAT_NONE)
      return new FloatBox(e, css, this);
    if (d == DISPLAY_INLINE)
      return new InlineBox(e, css, this);
    // Only non-inline boxes can scroll.
    if (css.overflow == OVERFLOW_SCROLL || css.overflow == OVERFLOW_AUTO)
      return new ScrollBox(e, css, this);
    return new BlockBox(e, css, this, (byte) BOX_BLOCK);
  }

  /** Whether make gives an element of these attributes a PositionedBox, unless it is a table part. */
  private static boolean positioned(CSSAttribs css) {
    // A relative inline box stays an InlineBox and is registered with pos instead.
    return css.position == POSITION_ABSOLUTE || css.position == POSITION_FIXED
        || css.position == POSITION_RELATIVE && css.display != DISPLAY_INLINE;
  }

  // ------------------------------------------------------------------ layout

  void layout(int width, int height) {
    // The size is kept for refresh.
    lastWidth = width;
    lastHeight = height;
    if (topBox == null)
      build();
    // The layout counts as valid even when there is no root.
    valid = true;
    if (topBox == null)
      return;
    PositionedBox top = (PositionedBox) topBox;
    // The zoom is applied before the widths, which read the zoomed lengths.
    zoom(top);
    top.list.maxWidth = top.list.maxHeight = 0;
    top.calcMinMaxWidths();
    top.layout(width, height);
    top.layout(top);
    top.width = Math.max(top.width, top.minWidth); // content wider than the page widens the page
  }

  /** Sets the CSS lengths of b, of the boxes after it and of their children to the zoom. */
  private void zoom(CSSBox b) {
    // Siblings are walked in the loop, and children by recursion through the first child.
    for (; b != null; b = b.next) {
      b.css.setZoom(zoom);
      zoom(b.getFirstChild());
    }
  }

  boolean isLayoutValid() {
    return valid;
  }

  void invalidate() {
    valid = false;
  }

  /** Invalidates the layout and has the pane, if any, lay it out again. */
  void reqReflow() {
    invalidate();
    if (docPane != null)
      docPane.repaint();
  }

  /** Invalidates the layout and lays it out again at the last size; the pane's controls follow. */
  void refresh() {
    invalidate();
    layout(lastWidth, lastHeight);
    if (docPane != null)
      docPane.setScrollPosition(docPane.getScrollX(), docPane.getScrollY());
  }

  int getWidth() {
    // Positioned boxes can reach past the flow, so the larger extent counts.
    return topBox == null ? 0 : Math.max(topBox.width, ((PositionedBox) topBox).list.maxWidth);
  }

  int getHeight() {
    return topBox == null ? 0 : Math.max(topBox.height, ((PositionedBox) topBox).list.maxHeight);
  }

  // ------------------------------------------------------------------ paint and queries

  /** Paints the page; g is in page coordinates. */
  void paint(Graphics g) {
    // With no clip, the whole page is painted.
    if (g.getClipBounds() == null)
      g.setClip(0, 0, getWidth(), getHeight());
    if (!inPrintMode || printBack) {
      Rectangle r = g.getClipBounds();
      g.setColor(Color.white);
      g.fillRect(r.x, r.y, r.width, r.height);
    }
    if (topBox != null)
      ((PositionedBox) topBox)._paint(g);
  }

  /**
   * Paints an object painter's content into g, which is set to the object's box; in print, a
   * control prints itself, as the printer's own page has it.
   */
  void paintCallback(Graphics g, ObjectPainter painter) {
    if (inPrintMode && painter instanceof Component)
      ((Component) painter).printAll(g);
    else
      painter.draw(g);
  }

  /** The box at (x + dx, y + dy) in page coordinates; p gets the point relative to it. */
  CSSBox getBoxAt(int x, int y, int dx, int dy, Point p) {
    return topBox == null ? null : ((PositionedBox) topBox)._getBoxAt(x + dx, y + dy, p);
  }

  CSSBox findCSSBox(DNode node) {
    return (CSSBox) boxes.get(node);
  }

  /** The ObjectBox that box is or wraps, or null. */
  ObjectBox getWrappedObjectBoxOrNull(CSSBox box) {
    if (box instanceof InlineBox)
      box = ((InlineBox) box).first;
    return box instanceof ObjectBox ? (ObjectBox) box : null;
  }

  FocusManager getFocusManager() {
    if (focusManager == null)
      focusManager = new FocusManager(this);
    return focusManager;
  }

  /** Sets the zoom and lays the page out again at it. */
  void setLayoutZoom(int zoom) {
    this.zoom = zoom;
    if (topBox != null)
      refresh();
  }

  int getLayoutZoom() {
    return zoom;
  }

  /** Whether backgrounds are painted. */
  void setPrintBack(boolean on) {
    printBack = on;
  }

  /** The part of the page being printed. */
  void setImageablePrintArea(Rectangle r) {
  }

  /** Drops the box tree, detaching the object painters. */
  void clear() {
    // The painters are disposed before their boxes are dropped.
    for (int i = 0; i < objectBoxes.size(); i++)
      ((ObjectBox) objectBoxes.elementAt(i)).dispose();
    objectBoxes.removeAllElements();
    boxes.clear();
    topBox = null;
    valid = false;
  }
}
