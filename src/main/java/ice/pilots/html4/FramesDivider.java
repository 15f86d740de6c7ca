package ice.pilots.html4;

/**
 * The divider after a frame.
 */
class FramesDivider {
  /**
   * The divider's thickness between columns; y_width holds it between rows, and the other stays 0.
   */
  int x_width;
  int y_width;
}
