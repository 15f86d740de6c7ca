package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A block: its children stack vertically, and runs of inline children break into lines.
 */
class BlockBox extends CSSBox {

  /**
   * Children form a list through next; last is kept so that addChild appends without walking the
   * list.
   */
  CSSBox first, last;
  /** Three ints per line: its top, its baseline and its height. */
  int[] lines = new int[0];
  byte type;
  /** The height of the content, paddings and borders, whatever css.height says. */
  int naturalHeight;
  /** The chunks of the lines, in order. */
  final Vector chunks = new Vector();
  /** While lines are built: the text so far ends in a space; a break may follow the last leaf. */
  private boolean space, endBreak;

  /** A piece of a leaf on a line, from offset from to offset to; first a break segment. */
  static class Chunk {
    CSSBox leaf;
    int from, to, x, y, height, num, line;
    /** As a segment: its advance, whether a line may break before it, whether it is a BR. */
    int advance;
    boolean breakBefore, br;
    LineBox lineBox;
  }

  BlockBox(DElement element, CSSAttribs css, CSSLayout cssLayout, byte type) {
    super(element, css, cssLayout);
    this.type = type;
  }

  int getType() {
    return type;
  }

  CSSBox getFirstChild() {
    return first;
  }

  /**
   * Appends box and makes this its parent. It returns this block rather than the child.
   */
  CSSBox addChild(CSSBox box) {
    if (first == null)
      first = box;
    else
      last.next = box;
    last = box;
    box.setParentBox(this);
    return this;
  }

  /** Whether b is out of the flow: absolute or fixed. */
  static boolean isAbsolute(CSSBox b) {
    return b instanceof PositionedBox
        && (b.css.position == POSITION_ABSOLUTE || b.css.position == POSITION_FIXED);
  }

  /** The border-box width in maxWidth: css.width plus paddings and borders, or what is left. */
  int usedWidth(int maxWidth) {
    if (css.width == NOT_SET)
      return maxWidth - m(css.margin_left) - m(css.margin_right);
    return getValueOrPercentage(css.percentage_flag, PERCENT_WIDTH, css.width, maxWidth)
        + css.padding_left + css.padding_right + css.border_left_width + css.border_right_width;
  }

  /**
   * The min width is the widest child plus its margins. The max width also adds up consecutive
   * inline children, which share a line; a block child ends that run. For example, inline children
   * of max 30 and 50, then a block of 40 with margins 5 and 5, give a max width of 80. Absolute
   * children take no room.
   */
  void calcMinMaxWidths() {
    int run = 0;
    minWidth = maxWidth = 0;
    for (CSSBox c = first; c != null; c = c.next) {
      if (isAbsolute(c))
        continue;
      c.calcMinMaxWidths();
      // The margins of inline children count on their line, not here.
      int e = c.getType() == BOX_INLINE ? 0 : m(c.css.margin_left) + m(c.css.margin_right);
      minWidth = Math.max(minWidth, c.minWidth + e);
      run = c.getType() == BOX_INLINE ? run + c.maxWidth : 0;
      maxWidth = Math.max(maxWidth, Math.max(run, c.maxWidth + e));
    }
    int pad = css.padding_left + css.padding_right + css.border_left_width + css.border_right_width;
    // A percentage width depends on the container, so the content decides. A fixed width pins both
    // values.
    if (css.width != NOT_SET && (css.percentage_flag & PERCENT_WIDTH) == 0)
      minWidth = maxWidth = css.width + pad;
    else {
      minWidth += pad;
      maxWidth += pad;
    }
  }

  void layout(int maxWidth, int maxHeight, FloatManager fm) {
    width = usedWidth(maxWidth);
    // while the content is laid out, the height is css.height's, or -1 where the content sets it
    int fixed = css.height == NOT_SET ? -1
        : getValueOrPercentage(css.percentage_flag, PERCENT_HEIGHT, css.height, maxHeight)
        + css.padding_top + css.padding_bottom + css.border_top_width + css.border_bottom_width;
    height = fixed;
    int cl = css.padding_left + css.border_left_width;
    int cw = width - cl - css.padding_right - css.border_right_width;
    int y = css.padding_top + css.border_top_width;
    // layoutLines appends to lines and chunks across all inline runs, so they are emptied only
    // once per layout.
    lines = new int[0];
    chunks.removeAllElements();
    CSSBox c = first;
    while (c != null) {
      if (c.getType() == BOX_INLINE) {
        CSSBox e = c;
        while (e != null && (e.getType() == BOX_INLINE || isAbsolute(e))) // no break at those
          e = e.next;
        // An inline run ends at the first block or float child. It gets its lines here and moves y
        // below them.
        y = layoutLines(c, e, cl, y, cw, fm);
        c = e;
        continue;
      }
      int ml = m(c.css.margin_left), mt = m(c.css.margin_top);
      if (isAbsolute(c)) {
        // no room in the flow; its static place, on the page, for the positioned layout
        Point p = new Point(cl, y);
        findAbsolutePosition(p);
        c.ox = p.x;
        c.oy = p.y;
        c.height = 0;
      } else if (c instanceof FloatBox) {
        // Without css.width, the float shrinks to its max width, capped at the room left after its
        // margins. For example, a max width of 120, cw 300 and margins of 10 each give w 120 and
        // ow 140.
        int w = c.css.width != NOT_SET ? ((BlockBox) c).usedWidth(cw)
            : Math.min(c.maxWidth, cw - ml - m(c.css.margin_right));
        int ow = w + ml + m(c.css.margin_right);
        // This finds the first y, at or below y, where the outer width ow fits beside the floats
        // already placed.
        int fy = fm.down(y, 1, cl, cl + cw, ow);
        // A right float's outer box ends at the right edge, so ow is subtracted; ml then moves to
        // the border box.
        c.ox = c.css.float_type == FLOAT_LEFT ? fm.edge(fy, 1, cl, true) + ml
            : fm.edge(fy, 1, cl + cw, false) - ow + ml;
        c.oy = fy + mt;
        // The float's content is laid out with the manager in the float's coordinates. The shift
        // must be undone before add, which takes this block's coordinates.
        fm.shift(c.ox, c.oy);
        c.layout(ow, maxHeight, fm);
        fm.shift(-c.ox, -c.oy);
        // The float is added only after its layout, when its height is known. y is not advanced,
        // since floats are out of the flow.
        fm.add((FloatBox) c, c.ox - ml, fy, ow, c.height + mt + m(c.css.margin_bottom));
      } else {
        c.ox = cl + ml;
        c.oy = y + mt;
        fm.shift(c.ox, c.oy);
        // A PositionedBox is laid out without this block's float manager.
        if (c instanceof PositionedBox)
          ((PositionedBox) c).layout(cw, maxHeight);
        else
          c.layout(cw, maxHeight, fm);
        fm.shift(-c.ox, -c.oy);
        // Vertical margins add up: a bottom margin and the next top margin are not collapsed.
        y = c.oy + c.height + m(c.css.margin_bottom);
      }
      c = c.next;
    }
    // naturalHeight keeps the content's height even when css.height overrides it.
    naturalHeight = height = y + css.padding_bottom + css.border_bottom_width;
    if (fixed >= 0)
      height = fixed;
    // fm.cur is left at this block's bottom, offset by fm.oy.
    fm.cur = fm.oy + height;
  }

  /** Adds the break segments of the inline content from c up to end. */
  private void collect(CSSBox c, CSSBox end, Vector segs) {
    // Nested inline boxes are walked to their end. Children that are neither inline, text nor
    // object add no segments.
    for (; c != end; c = c.next) {
      if (c instanceof InlineBox)
        collect(((InlineBox) c).first, null, segs);
      else if (c instanceof TextBox || c instanceof ObjectBox)
        addSegments(c, segs);
    }
  }

  /**
   * space carries across leaves, so whitespace collapses across text boxes. An empty text that is
   * not a BR adds nothing and leaves endBreak for the next leaf.
   */
  private void addSegments(CSSBox leaf, Vector segs) {
    if (leaf instanceof TextBox) {
      TextBox t = (TextBox) leaf;
      space = t.prepare(space);
      if (t.text.length() == 0 && !t.isBr())
        return;
    } else
      space = false;
    int n = leaf.calcBreaks();
    int[] br = new int[n];
    leaf.getBreaks(br, 0);
    // A break at the end of the previous leaf allows a break before this leaf's first segment.
    boolean before = endBreak;
    endBreak = false;
    int from = 0, total = leaf.totalWidth;
    // For example, a total of 100 with breaks 0, 40, 40 and 100 gives the segments 0-40 and
    // 40-100, the first one breakable before, and sets endBreak.
    for (int k = 0; k < n; k++) {
      // A break at the end passes to the next leaf. With total 0, a break at 0 counts as before
      // instead.
      if (br[k] >= total && total > 0)
        endBreak = true;
      else if (br[k] <= from)
        before |= br[k] == 0;
      else {
        segs.addElement(segment(leaf, from, br[k], before));
        from = br[k];
        before = true;
      }
    }
    // The last segment is always added, even when empty, so a BR or a zero-width leaf still gets a
    // chunk.
    Chunk s = segment(leaf, from, total, before);
    s.br = leaf instanceof TextBox && ((TextBox) leaf).isBr();
    // The advance covers the object's margins, borders and paddings; the chunk's width, to - from,
    // stays the content.
    if (leaf instanceof ObjectBox)
      s.advance += lead(leaf) + m(leaf.css.margin_right) + leaf.css.border_right_width
          + leaf.css.padding_right;
    segs.addElement(s);
  }

  private static Chunk segment(CSSBox leaf, int from, int to, boolean breakBefore) {
    Chunk s = new Chunk();
    s.leaf = leaf;
    s.from = from;
    s.to = to;
    s.advance = to - from;
    s.breakBefore = breakBefore;
    return s;
  }

  /** The room an object keeps left of its content: margin, border and padding. */
  private static int lead(CSSBox leaf) {
    return leaf instanceof ObjectBox
        ? m(leaf.css.margin_left) + leaf.css.border_left_width + leaf.css.padding_left : 0;
  }

  /**
   * The alignment of a leaf in its line: the first one, from the leaf up, that is not baseline,
   * of the inline boxes in this block; this block's own (a TextBox carries it) does not count.
   */
  private int valign(CSSBox leaf) {
    for (CSSBox b = leaf; b != this; b = b.parentBox)
      if (b.css != css && b.css.vertical_align != VALIGN_BASELINE)
        return b.css.vertical_align;
    return VALIGN_BASELINE;
  }

  /** Lays out the inline boxes from c up to end as lines from y; returns the y below them. */
  private int layoutLines(CSSBox c, CSSBox end, int cl, int y, int cw, FloatManager fm) {
    Vector segs = new Vector();
    // Starting as if after a space drops the run's leading whitespace.
    space = true;
    endBreak = false;
    collect(c, end, segs);
    int fh = CSSLayout.fontHeight(css.font);
    // Chunks of earlier runs stay; only this run's chunks are used for the bounding boxes below.
    int runStart = chunks.size();
    int n = segs.size(), i = 0;
    while (i < n) {
      // This moves down past floats until the first segment fits in a line of height fh.
      y = fm.down(y, fh, cl, cl + cw, ((Chunk) segs.elementAt(i)).advance);
      int l = fm.edge(y, fh, cl, true), avail = fm.edge(y, fh, cl + cw, false) - l;
      // greedy: the last break that fits, else the first one
      int w = 0, fit = -1, j = i, e;
      for (;; j++) {
        if (j == n) {
          // fit is the last break whose text before it fits. Every branch ends the line at least
          // one segment after i, so the loop always advances. For example, with avail 100 and
          // segments 60, 30 and 40 (each breakable before), the first line takes 60 and 30.
          e = w <= avail || fit < 0 ? n : fit;
          break;
        }
        Chunk s = (Chunk) segs.elementAt(j);
        if (j > i && s.breakBefore) {
          if (w > avail) {
            // With no earlier fit, a segment too wide for the line gets a line of its own.
            e = fit < 0 ? j : fit;
            break;
          }
          fit = j;
        }
        w += s.advance;
        if (s.br) {
          // A BR ends the line after itself if the line fits.
          e = w <= avail || fit < 0 ? j + 1 : fit;
          break;
        }
      }
      // the chunks of the line: the segments of one leaf joined
      LineBox lb = new LineBox();
      lb._inheritedContentHeight = fh;
      Vector line = new Vector();
      int x = l;
      for (int k = i; k < e; k++) {
        Chunk s = (Chunk) segs.elementAt(k);
        Chunk prev = line.isEmpty() ? null : (Chunk) line.lastElement();
        // Consecutive segments of one leaf become a single chunk; x still moves by each advance.
        if (prev != null && prev.leaf == s.leaf)
          prev.to = s.to;
        else {
          s.x = x + lead(s.leaf);
          s.num = line.size();
          s.lineBox = lb;
          // This is the index of the line being built: its triple is not appended yet.
          s.line = lines.length / 3;
          line.addElement(s);
          long mt = s.leaf.getChunkDescentAscent(0, s.num, lb);
          s.height = unwrapAscent(mt) + unwrapDescent(mt);
          lb.treatInlineBox(mt, s.num, valign(s.leaf));
        }
        x += s.advance;
      }
      lb.doneLine();
      // lift is how far the highest chunk rises above the line top; the whole line moves down by
      // it.
      int lift = 0;
      for (int k = 0; k < line.size(); k++)
        lift = Math.max(lift, -lb.getYDeflectionOfChunk(k));
      int h = unwrapLineHeight(lb.getLineParameters()) + lift;
      for (int k = 0; k < line.size(); k++) {
        Chunk s = (Chunk) line.elementAt(k);
        s.y = y + lift + lb.getYDeflectionOfChunk(k);
        // The line grows to hold each chunk's bottom.
        h = Math.max(h, s.y + s.height - y);
        chunks.addElement(s);
      }
      int q = lines.length;
      lines = Arrays.copyOf(lines, q + 3);
      lines[q] = y;
      lines[q + 1] = y + lift + lb.getNormalizedBaseline();
      lines[q + 2] = h;
      y += h;
      i = e;
    }
    // each leaf and inline box gets the bounding box of its chunks, relative to its parent
    HashMap rects = new HashMap();
    for (int k = runStart; k < chunks.size(); k++) {
      Chunk s = (Chunk) chunks.elementAt(k);
      int top = s.y;
      if (s.leaf instanceof ObjectBox
          && !(((ObjectBox) s.leaf).getObjectPainter() instanceof ImageObjectPainter)) {
        ObjectBox ob = (ObjectBox) s.leaf;
        ob.dy = s.lineBox.getYDeflectionOfChunk(s.num); // the box adds its deflection itself
        top -= ob.dy;
      }
      // The width is the content, to - from, not the advance.
      Rectangle r = new Rectangle(s.x, top, s.to - s.from, s.height);
      for (CSSBox b = s.leaf; b != null && b != this; b = b.parentBox) {
        Rectangle u = (Rectangle) rects.get(b);
        if (u == null)
          rects.put(b, new Rectangle(r));
        else
          u.add(r);
      }
    }
    // Subtracting the parent's rectangle makes the offsets relative to the parent. A box whose
    // parent is this block has no entry, so its rectangle stays as it is.
    for (Iterator it = rects.entrySet().iterator(); it.hasNext();) {
      Map.Entry en = (Map.Entry) it.next();
      CSSBox b = (CSSBox) en.getKey();
      Rectangle r = (Rectangle) en.getValue(), pr = (Rectangle) rects.get(b.parentBox);
      b.ox = r.x - (pr == null ? 0 : pr.x);
      b.oy = r.y - (pr == null ? 0 : pr.y);
      b.width = r.width;
      b.height = r.height;
    }
    return y;
  }

  public void paint(Graphics g) {
    CSSRect c = css.clip;
    if (c != null) {
      // The clip goes on a copy, so the caller's Graphics keeps its clip. The clip rectangle is in
      // this box's coordinates.
      g = g.create();
      g.clipRect(c.left, c.top, c.right - c.left, c.bottom - c.top);
    }
    paintBackground(g);
    paintContent(g);
  }

  /** Paints the block children (not floats nor positioned boxes) and the lines. */
  void paintContent(Graphics g) {
    OutlinePainter op = cssLayout.outlinePainter;
    for (CSSBox c = first; c != null; c = c.next)
      if (c.getType() == BOX_BLOCK && !(c instanceof PositionedBox))
        op.drawBox(g, c, c.ox, c.oy);
    Rectangle clip = g.getClipBounds();
    for (int k = 0; k < chunks.size(); k++) {
      Chunk s = (Chunk) chunks.elementAt(k);
      int top = lines[s.line * 3];
      // Chunks on lines wholly outside the clip are skipped.
      if (clip != null && (top > clip.y + clip.height || top + lines[s.line * 3 + 2] < clip.y))
        continue;
      // paintChunk takes offsets from s.from on, so the origin moves back by from. Enclosing
      // inline boxes add their relX and relY.
      int dx = s.x - s.from, dy = s.y;
      for (CSSBox b = s.leaf.parentBox; b instanceof InlineBox; b = b.parentBox) {
        dx += ((InlineBox) b).relX;
        dy += ((InlineBox) b).relY;
      }
      op.translate(g, dx, dy);
      s.leaf.paintChunk(g, s.from, s.to - s.from, s.lineBox, s.num);
      op.translate(g, -dx, -dy);
    }
  }

  /**
   * Block children are tested first, then chunks against their whole line's height. Otherwise the
   * point falls to this block.
   */
  CSSBox getBoxAt(int x, int y, Point p) {
    for (CSSBox c = first; c != null; c = c.next)
      if (c.getType() == BOX_BLOCK && !(c instanceof PositionedBox) && x >= c.ox && y >= c.oy
          && x < c.ox + c.width && y < c.oy + c.height)
        return c.getBoxAt(x - c.ox, y - c.oy, p);
    for (int k = 0; k < chunks.size(); k++) {
      Chunk s = (Chunk) chunks.elementAt(k);
      int top = lines[s.line * 3];
      if (x >= s.x && x < s.x + s.to - s.from && y >= top && y < top + lines[s.line * 3 + 2]) {
        // An object's point is taken below its top margin and border.
        int dy = s.leaf instanceof ObjectBox ? s.leaf.css.margin_top + s.leaf.css.border_top_width : 0;
        return s.leaf.getBoxAt(x - s.x + s.from, y - s.y - dy, p);
      }
    }
    p.setLocation(x, y);
    return this;
  }
}
