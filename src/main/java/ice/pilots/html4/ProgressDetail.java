package ice.pilots.html4;

/**
 * The chars of one read: buf[startpos .. startpos+length), decoded in enc.
 */
class ProgressDetail {
  char[] buf;
  int startpos;
  /**
   * A count of chars from startpos, not an end index.
   */
  int length;
  String enc;
}
