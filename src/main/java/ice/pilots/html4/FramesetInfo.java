package ice.pilots.html4;

import java.util.Vector;

/**
 * One FRAMESET: its children (Viewports and nested FramesetInfos), their sizes and dividers.
 */
class FramesetInfo {

  Vector children = new Vector();
  Vector framesetDividers = new Vector();
  /** Two ints per child: its width and height. */
  int[] viewportSizes = new int[0];

  /** 1 for rows, 2 for cols. */
  int getOrientation() {
    return 1;
  }
}
