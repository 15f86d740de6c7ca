package ice.pilots.html4;

import java.awt.Font;

/**
 * What the documents of a pilot share: the default font and colours, and the font cache.
 */
class StormData {

  /** The font of that family, style and pixel size, from the cache. */
  Font getFont(String family, int style, int size) {
    return new Font(family, style, size);
  }
}
