package ice.pilots.html4;

/**
 * The frameset of a page: its frames and how they share the space.
 */
class FramesetData {

  FramesetInfo frameset;

  /** Sizes the frames to the area x, y, w, h. */
  void layout(int x, int y, int w, int h) {
  }
}
