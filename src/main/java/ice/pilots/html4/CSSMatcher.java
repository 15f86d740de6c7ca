/*
 * Computes an element's CSSAttribs by layering declarations onto a fresh CSSAttribs built from the
 * parent's. The layers run in order, so each later one overrides the earlier ones: tag defaults,
 * presentational attributes, border and padding implied by table markup, then the style attribute.
 * Each declaration passes through declare into set. set splits the property into a name and an
 * optional side, then hands the value to parsers such as length, color, keyword, box and border.
 * Any RuntimeException a parser throws is caught in declare, so only that declaration is dropped.
 * parentFontSize is written by match and read by font-size declarations, so those rely on match
 * having run first.
 */
package ice.pilots.html4;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

/**
 * Gives an element its CSS attributes: the tag's defaults, then its presentational attributes,
 * then its style attribute.
 */
class CSSMatcher implements ParameterConstants {

  /** Presentational attributes, each followed by the property it sets. */
  static final String[] ATTRIBUTES = {"width", "width", "height", "height", "cellspacing",
    "border-spacing", "bgcolor", "background-color", "dir", "direction", "valign",
    "vertical-align"};
  /**
   * Ends with "font-size:" so tagDefaults can append a size taken from HEADING_SIZES.
   */
  static final String HEADING = "display:block;font-weight:bold;margin:1em 0;font-size:";
  /**
   * Indexed by heading level minus one.
   */
  static final String[] HEADING_SIZES = {"2em", "1.5em", "1.17em", "1em", ".83em", ".67em"};
  /**
   * The position in this list is the side number that box, border and setSide use: 0 top, 1 right,
   * 2 bottom, 3 left.
   */
  static final List<String> SIDES = List.of("top", "right", "bottom", "left");
  /**
   * The position in this list is the kind that box and setSide use; setSide picks its field from
   * kind * 4 + side.
   */
  static final List<String> BOX = List.of("margin", "padding", "border-width", "border-style");
  /**
   * The keywords border treats as a style; their order matches the values listed in borderStyle.
   */
  static final String STYLES = "none hidden solid dotted dashed double groove ridge inset outset";
  /**
   * Parallel to COLOR_VALUES: the name at index i has the RGB value at index i, e.g. "red" at 5
   * gives 0xff0000.
   */
  static final List<String> COLOR_NAMES = List.of("black", "silver", "gray", "white", "maroon",
      "red", "purple", "fuchsia", "green", "lime", "olive", "yellow", "navy", "blue", "teal",
      "aqua");
  /**
   * Plain 24-bit RGB values with no alpha, read by color through new Color(int).
   */
  static final int[] COLOR_VALUES = {0, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000,
    0x800080, 0xff00ff, 0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080,
    0x00ffff};

  /**
   * Source of fonts for font-family, font-size, font-weight and font-style; also handed to each
   * new CSSAttribs.
   */
  final StormData sdata;
  /** The font size that em and % in font-size refer to: the parent's. */
  private int parentFontSize;

  CSSMatcher(StormData sdata) {
    this.sdata = sdata;
  }

  /** The attributes of e, whose parent element has parentCss (null for the root). */
  CSSAttribs match(DElement e, CSSAttribs parentCss) {
    CSSAttribs a = new CSSAttribs(sdata, parentCss);
    // Read before any layer is applied, so em and % in a font-size refer to this starting size
    // even if an earlier font-size on the same element already changed a.font.
    parentFontSize = a.font.getSize();
    apply(a, tagDefaults(e.name));
    // Walks ATTRIBUTES in name/property pairs, e.g. width="50%" declares width 50%, which stores
    // 50 and sets the PERCENT_WIDTH bit.
    for (int i = 0; i < ATTRIBUTES.length; i += 2) {
      String v = e.getAttribute(ATTRIBUTES[i]);
      if (v != null)
        declare(a, ATTRIBUTES[i + 1], v);
    }
    // A border attribute on a table or image sets every side, e.g. border="2" becomes "2px solid".
    if ((e.tagId == TAG_TABLE || e.tagId == TAG_IMG) && e.hasAttribute("border"))
      declare(a, "border", e.getAttribute("border") + "px solid");
    // A cell takes its border and padding from the nearest TABLE ancestor only; the break stops
    // there, so a cell in a nested table follows the inner table. Any border above 0 gives the
    // cell 1px solid, and cellpadding="4" gives padding 4px on all sides.
    if (e.tagId == TAG_TD || e.tagId == TAG_TH)
      for (DNode p = e.parent; p != null; p = p.parent)
        if (p.tagId == TAG_TABLE) {
          DElement t = (DElement) p;
          if (t.getAttributeAsInt("border") > 0)
            declare(a, "border", "1px solid");
          if (t.hasAttribute("cellpadding"))
            declare(a, "padding", t.getAttribute("cellpadding") + "px");
          break;
        }
    // Applied last among the layers so the author's inline style wins over the defaults and
    // attributes.
    apply(a, e.getAttribute("style"));
    // Runs after every layer, so a width from any source is dropped when the final style is none;
    // e.g. style "border:5px" leaves the style none, and the width becomes 0.
    if (a.border_top_style == BORDER_NONE) a.border_top_width = 0;
    if (a.border_right_style == BORDER_NONE) a.border_right_width = 0;
    if (a.border_bottom_style == BORDER_NONE) a.border_bottom_width = 0;
    if (a.border_left_style == BORDER_NONE) a.border_left_width = 0;
    return a;
  }

  /** The declarations that a tag implies, or null. */
  static String tagDefaults(String tag) {
    // A null result is read by apply as no declarations.
    return switch (tag) {
      case "html", "div", "dl", "dd", "dt", "form", "center", "address", "hr", "fieldset",
          "frame", "noframes" -> "display:block";
      case "frameset" -> "display:block;height:100%";
      case "body" -> "display:block;margin:8px";
      case "p", "ul", "ol", "blockquote" -> "display:block;margin:1em 0";
      case "pre" -> "display:block;margin:1em 0;font-family:monospace;white-space:pre";
      // The digit after 'h' picks the size: "h1" gives index 0, "2em"; "h3" gives index 2,
      // "1.17em".
      case "h1", "h2", "h3", "h4", "h5", "h6" -> HEADING + HEADING_SIZES[tag.charAt(1) - '1'];
      case "li" -> "display:list-item";
      case "head", "title", "script", "style", "meta", "link", "base", "map", "area", "param" ->
          "display:none";
      case "table" -> "display:table;border-spacing:2px";
      case "thead" -> "display:table-header-group";
      case "tbody" -> "display:table-row-group";
      case "tfoot" -> "display:table-footer-group";
      case "tr" -> "display:table-row";
      case "td", "th" -> "display:table-cell;padding:1px";
      case "caption" -> "display:table-caption";
      case "b", "strong" -> "font-weight:bold";
      case "i", "em" -> "font-style:italic";
      case "tt", "code" -> "font-family:monospace;white-space:nowrap";
      case "sub" -> "vertical-align:sub;font-size:.83em";
      case "sup" -> "vertical-align:super;font-size:.83em";
      default -> null;
    };
  }

  /** Applies the declarations "property: value; ..." of s (null: none). */
  void apply(CSSAttribs a, String s) {
    // Splits on ';' and then at the first ':' only, so a value that itself holds a colon stays
    // whole; a piece with no colon, or with nothing before it (i == 0), is skipped.
    if (s != null)
      for (String d : s.split(";")) {
        int i = d.indexOf(':');
        if (i > 0)
          declare(a, d.substring(0, i).trim().toLowerCase(), d.substring(i + 1));
      }
  }

  /** Applies one declaration; an unknown property or a bad value changes nothing. */
  void declare(CSSAttribs a, String p, String v) {
    // Lowercases and trims the value and removes spaces around commas, so "rgb(0, 128, 0)" becomes
    // the single token "rgb(0,128,0)" when set later splits on whitespace.
    try {
      set(a, p, v.trim().toLowerCase().replaceAll("\\s*,\\s*", ","));
    } catch (RuntimeException ex) {
      // ignored, as CSS ignores a declaration it cannot read
    }
  }

  private void set(CSSAttribs a, String p, String v) {
    // Whitespace tokens, used by the shorthands margin, padding, border-width, border-style,
    // border and background, and by border-spacing.
    String[] t = v.split("\\s+");
    String[] w = p.split("-");
    int side = -1;
    // Pulls a side out of the second word: "margin-top" gives side 0 and p "margin";
    // "border-left-width" gives side 3 and p "border-width". A bare "left" has one word and
    // reaches case "left".
    if (w.length > 1 && SIDES.contains(w[1])) {
      side = SIDES.indexOf(w[1]);
      p = p.replace("-" + w[1], "");
    }
    Font f = a.font;
    // em follows the current a.font, so a font-size earlier on the same element changes later em
    // lengths. font-size itself uses parentFontSize instead.
    int em = f.getSize();
    switch (p) {
      case "display" -> a.display = keyword(v, "inline block none list-item table "
          + "table-row-group table-header-group table-footer-group table-row table-cell "
          + "table-caption", DISPLAY_INLINE, DISPLAY_BLOCK, DISPLAY_NONE, DISPLAY_LIST_ITEM,
          DISPLAY_TABLE, DISPLAY_TABLE_ROW_GROUP, DISPLAY_TABLE_HEADER_GROUP,
          DISPLAY_TABLE_FOOTER_GROUP, DISPLAY_TABLE_ROW, DISPLAY_TABLE_CELL,
          DISPLAY_TABLE_CAPTION);
      case "position" -> a.position = keyword(v, "static relative absolute fixed",
          POSITION_STATIC, POSITION_RELATIVE, POSITION_ABSOLUTE, POSITION_FIXED);
      case "left" -> a.left = percentOrLength(a, v, PERCENT_LEFT);
      case "right" -> a.right = percentOrLength(a, v, PERCENT_RIGHT);
      case "top" -> a.top = percentOrLength(a, v, PERCENT_TOP);
      case "bottom" -> a.bottom = percentOrLength(a, v, PERCENT_BOTTOM);
      case "width" -> a.width = percentOrLength(a, v, PERCENT_WIDTH);
      case "height" -> a.height = percentOrLength(a, v, PERCENT_HEIGHT);
      // BOX.indexOf turns the property into its kind 0 to 3 for box and setSide.
      case "margin", "padding", "border-width", "border-style" -> box(a, BOX.indexOf(p), side, t);
      case "border" -> border(a, side, t);
      case "border-color" -> a.border_color = color(v);
      case "color" -> a.color = color(v);
      case "background-color" -> a.background_color = color(v);
      // Both values are cleared first, so a shorthand without a colour or image leaves that part
      // unset; tokens that are neither are ignored.
      case "background" -> {
        a.background_color = null;
        a.background_image = null;
        for (String x : t)
          if (isColor(x))
            a.background_color = color(x);
          else if (x.startsWith("url("))
            a.background_image = x;
      }
      case "background-image" -> a.background_image = v.equals("none") ? null : v;
      // visible sets MISC_VISIBLE; hidden and collapse both clear it.
      case "visibility" -> a.misc = bit(a.misc, MISC_VISIBLE,
          keyword(v, "visible hidden collapse", 1, 0, 0));
      case "z-index" -> a.z_index = v.equals("auto") ? 0 : Integer.parseInt(v);
      case "clip" -> {
        if (v.equals("auto")) {
          a.clip = null;
        } else {
          if (!v.startsWith("rect(") || !v.endsWith(")"))
            throw new IllegalArgumentException(v);
          // "rect(1px,2px,3px,4px)" gives top 1, right 2, bottom 3, left 4; fewer than four values
          // throw an index exception, which declare catches.
          String[] r = v.substring(5, v.length() - 1).trim().split("[,\\s]+");
          a.clip = new CSSRect(length(em, r[0]), length(em, r[1]), length(em, r[2]),
              length(em, r[3]));
        }
      }
      case "direction" -> a.directionFlag = keyword(v, "ltr rtl", 0, DIRECTION_RTL);
      case "vertical-align" -> a.vertical_align = keyword(v,
          "baseline sub super top text-top middle bottom text-bottom", VALIGN_BASELINE,
          VALIGN_SUB, VALIGN_SUPER, VALIGN_TOP, VALIGN_TEXT_TOP, VALIGN_MIDDLE, VALIGN_BOTTOM,
          VALIGN_TEXT_BOTTOM);
      // Only pre and nowrap set MISC_NOWRAP; the other three keywords clear it.
      case "white-space" -> a.misc = bit(a.misc, MISC_NOWRAP,
          keyword(v, "normal pre nowrap pre-wrap pre-line", 0, 1, 1, 0, 0));
      case "overflow" -> a.overflow = keyword(v, "visible hidden scroll auto",
          OVERFLOW_VISIBLE, OVERFLOW_HIDDEN, OVERFLOW_SCROLL, OVERFLOW_AUTO);
      case "float" -> a.float_type = keyword(v, "none left right",
          FLOAT_NONE, FLOAT_LEFT, FLOAT_RIGHT);
      case "outline" -> a.misc = bit(a.misc, MISC_OUTLINE, v.equals("none") ? 0 : 1);
      case "border-spacing" -> {
        // One value sets both spacings; with two, the first is horizontal (x) and the second
        // vertical (y).
        int x = length(em, t[0]);
        a.border_spacing_y = t.length > 1 ? length(em, t[1]) : x;
        a.border_spacing_x = x;
      }
      // normal gives 0; "150%" with em 16 gives 24; a bare "1.2" multiplies em and gives
      // round(19.2) = 19; anything else is a length.
      case "line-height" -> a.line_height = v.equals("normal") ? 0 : v.endsWith("%")
          ? Math.round(em * percent(v) / 100) : v.matches("[0-9.]+")
          ? Math.round(em * Float.parseFloat(v)) : length(em, v);
      case "page-break-before" -> a.page_break_before = pageBreak(v);
      case "page-break-after" -> a.page_break_after = pageBreak(v);
      case "font-family" -> {
        // the first family that Java knows (it gives Dialog for an unknown one), else the last
        for (String n : v.replaceAll("[\"']", "").split(",")) {
          // Generic CSS families map to Java's logical fonts; the current style and size are kept.
          a.font = sdata.getFont(switch (n) {
            case "serif" -> "Serif";
            case "sans-serif" -> "SansSerif";
            case "monospace" -> "Monospaced";
            default -> n;
          }, f.getStyle(), em);
          if (!a.font.getFamily().equals("Dialog"))
            break;
        }
      }
      case "font-size" -> {
        // "120%" with parentFontSize 10 gives 12, and "2em" gives 20; a result below 1 is rejected
        // and the font stays as it was.
        int s = v.endsWith("%") ? Math.round(parentFontSize * percent(v) / 100)
            : length(parentFontSize, v);
        if (s < 1)
          throw new IllegalArgumentException(v);
        a.font = sdata.getFont(f.getName(), f.getStyle(), s);
      }
      // Numeric weights 600 to 900 turn bold on, 100 to 500 turn it off; bolder acts as bold and
      // lighter as normal.
      case "font-weight" -> a.font = sdata.getFont(f.getName(), bit(f.getStyle(), Font.BOLD,
          v.matches("[1-9]00") ? (v.charAt(0) > '5' ? 1 : 0)
          : keyword(v, "normal lighter bold bolder", 0, 0, 1, 1)), f.getSize());
      case "font-style" -> a.font = sdata.getFont(f.getName(), bit(f.getStyle(), Font.ITALIC,
          keyword(v, "normal italic oblique", 0, 1, 1)), f.getSize());
      default -> { }
    }
  }

  /** The value paired with keyword v among the space-separated names. */
  static int keyword(String v, String names, int... values) {
    // Matches the exact keyword, relying on declare's lowercasing; an unknown keyword throws,
    // which drops the declaration.
    int i = Arrays.asList(names.split(" ")).indexOf(v);
    if (i < 0)
      throw new IllegalArgumentException(v);
    return values[i];
  }

  /** flags with bit set when on is 1, cleared when it is 0. */
  static int bit(int flags, int bit, int on) {
    // Any value of on other than 1 clears the bit.
    return on == 1 ? flags | bit : flags & ~bit;
  }

  static int pageBreak(String v) {
    // Only always gives PAGE_BREAK_ALWAYS; avoid, left and right all give PAGE_BREAK_AUTO.
    return keyword(v, "auto always avoid left right", PAGE_BREAK_AUTO, PAGE_BREAK_ALWAYS,
        PAGE_BREAK_AUTO, PAGE_BREAK_AUTO, PAGE_BREAK_AUTO);
  }

  static float percent(String v) {
    // Drops the trailing '%' and parses the rest, e.g. "33.5%" gives 33.5.
    return Float.parseFloat(v.substring(0, v.length() - 1));
  }

  /** Pixels of a length in px, pt, em or a bare number; auto gives NOT_SET. */
  static int length(int em, String v) {
    if (v.equals("auto"))
      return NOT_SET;
    // The unit is whatever is left after removing signs, digits and dots: "1.5em" with em 16 gives
    // 24, "12pt" gives 16, "-5px" gives -5, and "3cm" throws.
    String unit = v.replaceAll("[-+.0-9]", "");
    float f = Float.parseFloat(v.substring(0, v.length() - unit.length()));
    return Math.round(f * switch (unit) {
      case "", "px" -> 1f;
      case "pt" -> 4f / 3;
      case "em" -> em;
      default -> throw new IllegalArgumentException(v);
    });
  }

  /** A length, or a percentage, which keeps its number and sets bit in percentage_flag. */
  static int percentOrLength(CSSAttribs a, String v, int bit) {
    boolean p = v.endsWith("%");
    // A percentage is stored as its rounded number, e.g. "33.6%" gives 34, with the bit marking
    // it; a length clears the bit.
    int n = p ? Math.round(percent(v)) : length(a.font.getSize(), v);
    a.percentage_flag = bit(a.percentage_flag, bit, p ? 1 : 0);
    return n;
  }

  static boolean isColor(String v) {
    // Decides by prefix or name only, so "#zz" counts as a colour here and color then throws on
    // it.
    return v.startsWith("#") || v.startsWith("rgb(") || v.equals("transparent")
        || COLOR_NAMES.contains(v);
  }

  /** #rgb, #rrggbb, rgb(r,g,b) or a colour name; transparent gives null; else it throws. */
  static Color color(String v) {
    if (v.equals("transparent"))
      return null;
    // Takes three integer components; a percentage fails parseInt, and a value outside 0 to 255
    // makes Color throw.
    if (v.startsWith("rgb(") && v.endsWith(")")) {
      String[] c = v.substring(4, v.length() - 1).split(",");
      return new Color(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
    }
    // Expands the three-digit form, e.g. "#abc" becomes "#aabbcc".
    v = v.replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3");
    if (v.matches("#[0-9a-f]{6}"))
      return new Color(Integer.parseInt(v.substring(1), 16));
    // An unknown name gives index -1, and the array access throws, which declare catches.
    return new Color(COLOR_VALUES[COLOR_NAMES.indexOf(v)]);
  }

  /**
   * Sets kind (an index in BOX) on one side (-1: on every side, from the one to four values
   * of t, as in CSS).
   */
  static void box(CSSAttribs a, int kind, int side, String[] t) {
    int[] v = new int[4];
    for (int i = 0; i < 4; i++) {
      // Expands one to four values as CSS does: [a] gives a a a a, [a b] gives a b a b, and [a b
      // c] gives a b c b.
      String x = t[i < t.length ? i : i == 3 && t.length > 1 ? 1 : 0];
      v[i] = kind == 3 ? borderStyle(x) : length(a.font.getSize(), x);
      // Margins (kind 0) may be negative; a negative padding, width or style rejects the whole
      // declaration before any side is set.
      if (kind > 0 && v[i] < 0)
        throw new IllegalArgumentException(x);
    }
    for (int i = 0; i < 4; i++)
      if (side < 0 || side == i)
        setSide(a, kind, i, v[i]);
  }

  /** The border shorthand on one side (-1: on every side): width, style and colour. */
  static void border(CSSAttribs a, int side, String[] t) {
    // Defaults to width 3 and style none, so a shorthand without a style ends up with width 0 once
    // match zeroes it.
    int w = 3, s = BORDER_NONE;
    Color c = null;
    // Tokens are tested as a style keyword first, then a colour, else a length; the order lets
    // "none" and "hidden" be read as styles.
    for (String x : t)
      if (Arrays.asList(STYLES.split(" ")).contains(x))
        s = borderStyle(x);
      else if (isColor(x))
        c = color(x);
      else if ((w = length(a.font.getSize(), x)) < 0)
        throw new IllegalArgumentException(x);
    // Width and style are set per side, but the colour is a single field for all sides.
    for (int i = 0; i < 4; i++)
      if (side < 0 || side == i) {
        setSide(a, 2, i, w);
        setSide(a, 3, i, s);
      }
    if (c != null)
      a.border_color = c;
  }

  static int borderStyle(String v) {
    // none and hidden give BORDER_NONE; dotted and dashed keep their own values; every other style
    // is drawn solid.
    return keyword(v, STYLES, BORDER_NONE, BORDER_NONE, BORDER_SOLID, BORDER_DOTTED,
        BORDER_DASHED, BORDER_SOLID, BORDER_SOLID, BORDER_SOLID, BORDER_SOLID, BORDER_SOLID);
  }

  static void setSide(CSSAttribs a, int kind, int side, int v) {
    // kind * 4 + side picks the field, e.g. border-width (2) on the right (1) gives 9; the default
    // branch is case 15, the left border style.
    switch (kind * 4 + side) {
      case 0 -> a.margin_top = v;
      case 1 -> a.margin_right = v;
      case 2 -> a.margin_bottom = v;
      case 3 -> a.margin_left = v;
      case 4 -> a.padding_top = v;
      case 5 -> a.padding_right = v;
      case 6 -> a.padding_bottom = v;
      case 7 -> a.padding_left = v;
      case 8 -> a.border_top_width = v;
      case 9 -> a.border_right_width = v;
      case 10 -> a.border_bottom_width = v;
      case 11 -> a.border_left_width = v;
      case 12 -> a.border_top_style = v;
      case 13 -> a.border_right_style = v;
      case 14 -> a.border_bottom_style = v;
      default -> a.border_left_style = v;
    }
  }
}
