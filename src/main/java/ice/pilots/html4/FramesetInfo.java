package ice.pilots.html4;

import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * One FRAMESET: its children (Viewports and nested FramesetInfos), their sizes and dividers.
 */
class FramesetInfo implements ParameterConstants {

  Vector children = new Vector();
  Vector framesetDividers = new Vector();
  /** Two ints per child: its width and height. */
  int[] viewportSizes = new int[0];
  private final int orientation;
  /** The rows or cols lengths: px, % or *. */
  private final String[] lengths;
  private final int border;

  /** Reads the frameset element e; each FRAME gets a child Viewport with its own pilot. */
  FramesetInfo(DElement e, ThePilot pilot, URL base) throws IOException {
    String cols = e.getAttribute("cols");
    // When both cols and rows are given, cols wins.
    orientation = cols != null ? ORIENTATION_COLS : ORIENTATION_ROWS;
    // HTML 4 gives a missing rows or cols "100%"
    String rows = e.hasAttribute("rows") ? e.getAttribute("rows") : "100%";
    lengths = (cols != null ? cols : rows).split(",");
    // 4 pixels unless given, and also the thickness of each divider.
    border = e.hasAttribute("border") ? e.getAttributeAsInt("border") : 4;
    // Children beyond the number of lengths are ignored, and other nodes are skipped without a
    // divider.
    for (DNode n = e.firstChild; n != null && children.size() < lengths.length; n = n.nextSibling) {
      if (n.tagId == TAG_FRAMESET) {
        children.addElement(new FramesetInfo((DElement) n, pilot, base));
      } else if (n.tagId == TAG_FRAME) {
        Viewport v = new Viewport();
        String src = ((DElement) n).getAttribute("src");
        // A FRAME without src gets an empty viewport that still takes its share.
        if (src != null)
          new ThePilot(pilot.getStorm(), v).load(new URL(base, src));
        pilot.getPilotViewport().addChild(v);
        children.addElement(v);
      } else {
        continue;
      }
      // Every child gets a divider, the last one too; place steps past it, but nothing follows.
      FramesDivider d = new FramesDivider();
      if (orientation == ORIENTATION_COLS) d.x_width = border; else d.y_width = border;
      framesetDividers.addElement(d);
    }
  }

  int getOrientation() {
    return orientation;
  }

  /** Shares w x h among the children along the orientation, less the dividers between them. */
  void layout(int w, int h) {
    int n = children.size();
    // Only n - 1 dividers lie between children. For cols "100,*,3*" in 508 pixels with border 4,
    // total is 500.
    int total = (orientation == ORIENTATION_COLS ? w : h) - border * (n - 1);
    int[] size = new int[n];
    int fixed = 0, stars = 0;
    for (int i = 0; i < n; i++) {
      // The constructor never adds more children than lengths, so lengths[i] exists for each
      // child.
      String s = lengths[i].trim();
      if (s.endsWith("*")) {
        // "*" weighs 1 and "3*" weighs 3; the weight is stored negated to mark a star.
        size[i] = s.length() == 1 ? -1 : -Integer.parseInt(s.substring(0, s.length() - 1).trim());
        stars -= size[i];
        continue;
      }
      // A percent is of total, with the dividers already taken out; "px" or a bare number is
      // pixels.
      size[i] = s.endsWith("%") ? total * Integer.parseInt(s.substring(0, s.length() - 1).trim()) / 100
          : Integer.parseInt(s.endsWith("px") ? s.substring(0, s.length() - 2) : s);
      fixed += size[i];
    }
    viewportSizes = new int[2 * n];
    for (int i = 0; i < n; i++) {
      // Stars share what is left: 500 - 100 = 400 gives "*" 100 and "3*" 300. Integer division can
      // leave a few pixels unused.
      int len = size[i] < 0 ? Math.max(0, total - fixed) * -size[i] / stars : size[i];
      viewportSizes[2 * i] = orientation == ORIENTATION_COLS ? len : w;
      viewportSizes[2 * i + 1] = orientation == ORIENTATION_COLS ? h : len;
      // A nested frameset is laid out in its own share.
      if (children.elementAt(i) instanceof FramesetInfo)
        ((FramesetInfo) children.elementAt(i)).layout(viewportSizes[2 * i], viewportSizes[2 * i + 1]);
    }
  }

  /** Puts the frames' panes on pane from (x, y), at the sizes of the last layout. */
  void place(Container pane, int x, int y) {
    for (int i = 0; i < children.size(); i++) {
      Object c = children.elementAt(i);
      // layout must have run first, so viewportSizes holds two ints for each child.
      int w = viewportSizes[2 * i], h = viewportSizes[2 * i + 1];
      if (c instanceof FramesetInfo) {
        ((FramesetInfo) c).place(pane, x, y);
      } else if (((Viewport) c).getPilot() instanceof ThePilot) {
        Component frame = ((ThePilot) ((Viewport) c).getPilot()).getDocPane();
        if (frame.getParent() != pane)
          pane.add(frame);
        frame.setBounds(x, y, w, h);
      }
      FramesDivider d = (FramesDivider) framesetDividers.elementAt(i);
      // Steps past the child and its divider.
      if (orientation == ORIENTATION_COLS) x += w + d.x_width; else y += h + d.y_width;
    }
  }
}
