package ice.pilots.html4;

/**
 * The vertical metrics of one chunk on a line.
 */
class LineMetricValue {
  /**
   * The box's id, then its vertical-align, then tops and bottoms of content and inline box.
   */
  int boxId;
  int verticalAlign;
  int topOfContent;
  int topOfInline;
  int bottomOfInline;
  int bottomOfContent;
}
