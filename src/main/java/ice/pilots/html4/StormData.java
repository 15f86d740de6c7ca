package ice.pilots.html4;

import java.awt.Font;
import java.util.HashMap;

/**
 * What the documents of a pilot share: the default font and the font cache.
 */
class StormData {

  private final HashMap<String, Font> fonts = new HashMap<>();

  /** The font of an element that sets none: 16px serif. */
  final Font defaultFont = getFont("Serif", Font.PLAIN, 16);

  /** The font of that family, style and pixel size, from the cache. */
  Font getFont(String family, int style, int size) {
    // One Font per key; the default font's key is "Serif/0/16".
    return fonts.computeIfAbsent(family + "/" + style + "/" + size,
        k -> new Font(family, style, size));
  }
}
