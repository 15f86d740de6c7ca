package ice.pilots.html4;

/**
 * The frameset of a page: its frames and how they share the space.
 */
class FramesetData {

  FramesetInfo frameset;

  FramesetData(FramesetInfo frameset) {
    this.frameset = frameset;
  }

  /** Sizes the frames to the area x, y, w, h. */
  void layout(int x, int y, int w, int h) {
    // x and y are not used; FramesetInfo.place puts the frames later.
    frameset.layout(w, h);
  }
}
