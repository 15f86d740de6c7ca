package ice.pilots.html4;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The text of a text node, broken at its spaces; a BR element gives an empty one that ends the
 * line.
 */
class TextBox extends CSSBox {

  final DNode node;
  /** The text with its white space collapsed. */
  String text = "";
  /** The x offsets after each space, and the index of the character there. */
  private int[] breaks = new int[0], breakIndex;

  TextBox(DNode node, CSSAttribs css, CSSLayout cssLayout) {
    super(null, css, cssLayout);
    this.node = node;
  }

  int getType() {
    return BOX_INLINE;
  }

  DNode getDomNode() {
    return node;
  }

  /** Whether the text is only white space. */
  boolean isEmpty() {
    // A BR has null text and so is never empty; tables keep it.
    return node.text != null && node.text.trim().length() == 0;
  }

  boolean isBr() {
    return node.text == null;
  }

  /**
   * Collapses the white space, dropping a leading space after one, and measures the text.
   * Returns whether the text so far ends in a space.
   */
  boolean prepare(boolean afterSpace) {
    if (isBr()) {
      text = "";
      totalWidth = numBreaks = 0;
      return true;
    }
    // Runs of space, tab, newline, carriage return and form feed become one space.
    String s = node.text.replaceAll("[ \t\n\r\f]+", " ");
    // A leading space after a space is dropped, so two nodes never show two spaces in a row.
    text = afterSpace && s.startsWith(" ") ? s.substring(1) : s;
    FontMetrics fm = CSSLayout.metrics(css.font);
    int n = 0, w = 0, from = 0;
    breaks = new int[text.length()];
    breakIndex = new int[text.length()];
    // With nowrap no breaks are recorded, and the text is one piece.
    for (int i = text.indexOf(' '); i >= 0 && (css.misc & MISC_NOWRAP) == 0;
        i = text.indexOf(' ', i + 1)) {
      // Each break is the width through its space: "ab cd" has one break, after "ab ".
      w += fm.stringWidth(text.substring(from, i + 1));
      from = i + 1;
      breaks[n] = w;
      breakIndex[n++] = from;
    }
    totalWidth = w + fm.stringWidth(text.substring(from));
    numBreaks = n;
    // Empty text passes afterSpace on, so the next node sees the state from before it.
    return text.length() == 0 ? afterSpace : text.endsWith(" ");
  }

  int calcBreaks() {
    return numBreaks;
  }

  int getBreaks(int[] br, int index) {
    System.arraycopy(breaks, 0, br, index, numBreaks);
    return numBreaks;
  }

  void calcMinMaxWidths() {
    // Measured as if after a space, so a leading space never counts.
    prepare(true);
    int x = 0;
    minWidth = 0;
    // minWidth is the widest piece between breaks, the last piece included.
    for (int i = 0; i < numBreaks; x = breaks[i++])
      minWidth = Math.max(minWidth, breaks[i] - x);
    minWidth = Math.max(minWidth, totalWidth - x);
    maxWidth = totalWidth;
  }

  long getChunkDescentAscent(int fontIndex, int index, LineBox line) {
    FontMetrics fm = CSSLayout.metrics(css.font);
    return wrapDescentAscent(fm.getDescent(), fm.getAscent(), css.line_height);
  }

  /** Draws the characters from offset x, chunkWidth wide, at x; g is at the chunk's top. */
  void paintChunk(Graphics g, int x, int chunkWidth, LineBox line, int chunkNum) {
    if ((css.misc & MISC_VISIBLE) == 0 || text.length() == 0)
      return;
    g.setColor(css.color);
    g.setFont(css.font);
    // x is both the offset into the text and the x to draw at, since breaks are measured from the
    // text's start.
    g.drawString(text.substring(index(x), index(x + chunkWidth)), x,
        CSSLayout.metrics(css.font).getAscent());
  }

  /** The index of the character at break offset x. */
  private int index(int x) {
    // Offsets at or past the end give the whole text; any offset that is neither this nor a break
    // gives 0.
    if (x >= totalWidth)
      return text.length();
    for (int i = 0; i < numBreaks; i++)
      if (breaks[i] == x)
        return breakIndex[i];
    return 0;
  }
}
