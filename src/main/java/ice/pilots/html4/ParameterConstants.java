package ice.pilots.html4;

/**
 * Names for the numeric values that the pilot's classes compare: tag and attribute ids, CSS
 * keywords, flag bits and event ids.
 */
interface ParameterConstants {

  /** Tag names in id order: the id of a tag is its index here plus one. */
  String[] TAG_NAMES = {
    "a", "abbr", "acronym", "address", "applet", "area", "b", "base", "basefont", "bdo", "big",
    "blockquote", "body", "br", "button", "caption", "center", "cite", "code", "col", "colgroup",
    "dd", "del", "dfn", "dir", "div", "dl", "dt", "em", "fieldset", "font", "form", "frame",
    "frameset", "h1", "h2", "h3", "h4", "h5", "h6", "head", "hr", "html", "i", "iframe", "img",
    "input", "ins", "isindex", "kbd", "label", "legend", "li", "link", "map", "menu", "meta",
    "noframes", "noscript", "object", "ol", "optgroup", "option", "p", "param", "pre", "q", "s",
    "samp", "script", "select", "small", "span", "strike", "strong", "style", "sub", "sup",
    "table", "tbody", "td", "textarea", "tfoot", "th", "thead", "title", "tr", "tt", "u", "ul",
    "var"};

  /** Attribute names in id order: the id of an attribute is its index here plus one. */
  String[] ATTRIBUTE_NAMES = {
    "abbr", "accept-charset", "accept", "accesskey", "action", "align", "alink", "alt", "archive",
    "axis", "background", "bgcolor", "border", "cellpadding", "cellspacing", "char", "charoff",
    "charset", "checked", "cite", "class", "classid", "clear", "code", "codebase", "codetype",
    "color", "cols", "colspan", "compact", "content", "coords", "data", "datetime", "declare",
    "defer", "dir", "disabled", "enctype", "face", "for", "frame", "frameborder", "headers",
    "height", "href", "hreflang", "hspace", "http-equiv", "id", "ismap", "label", "lang",
    "language", "link", "longdesc", "marginheight", "marginwidth", "maxlength", "media", "method",
    "multiple", "name", "nohref", "noresize", "noshade", "nowrap", "object", "onblur", "onchange",
    "onclick", "ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup", "onload",
    "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "onreset", "onselect",
    "onsubmit", "onunload", "profile", "prompt", "readonly", "rel", "rev", "rows", "rowspan",
    "rules", "scheme", "scope", "scrolling", "selected", "shape", "size", "span", "src",
    "standby", "start", "style", "summary", "tabindex", "target", "text", "title", "type",
    "usemap", "valign", "value", "valuetype", "version", "vlink", "vspace", "width"};

  // tag ids
  int TAG_AREA = 6;
  /**
   * Each id is the tag's index in TAG_NAMES plus one: "br" is at index 13, so TAG_BR is 14.
   * Inserting a name into TAG_NAMES shifts every id after it.
   */
  int TAG_BR = 14;
  int TAG_FRAME = 33;
  int TAG_FRAMESET = 34;
  int TAG_IFRAME = 45;
  int TAG_IMG = 46;
  int TAG_INPUT = 47;
  int TAG_MAP = 55;
  int TAG_OBJECT = 60;
  int TAG_TABLE = 79;
  int TAG_TD = 81;
  int TAG_TH = 84;

  /** A length, margin or offset that is not set. */
  int NOT_SET = -123456;

  // position
  int POSITION_FIXED = 6;
  /**
   * Values of one property need not be contiguous: fixed is 6, the others 124 to 126.
   */
  int POSITION_STATIC = 124;
  int POSITION_RELATIVE = 125;
  int POSITION_ABSOLUTE = 126;

  // display
  int DISPLAY_TABLE_ROW = 51;
  /**
   * Display values run from 51 to 61 and share numbers with tag ids (DISPLAY_TABLE_CELL and
   * TAG_OBJECT are both 60), so compare them only with display fields.
   */
  int DISPLAY_INLINE = 52;
  int DISPLAY_BLOCK = 53;
  int DISPLAY_NONE = 54;
  int DISPLAY_LIST_ITEM = 55;
  int DISPLAY_TABLE = 56;
  int DISPLAY_TABLE_ROW_GROUP = 57;
  int DISPLAY_TABLE_HEADER_GROUP = 58;
  int DISPLAY_TABLE_FOOTER_GROUP = 59;
  int DISPLAY_TABLE_CELL = 60;
  int DISPLAY_TABLE_CAPTION = 61;

  // border styles
  int BORDER_NONE = 8;
  int BORDER_SOLID = 9;
  int BORDER_DOTTED = 10;
  int BORDER_DASHED = 11;

  // vertical-align
  int VALIGN_TOP = 16;
  /**
   * TableCellBox.setHeight moves the content all the way down for bottom and halfway for middle;
   * any other value keeps it at the top.
   */
  int VALIGN_BOTTOM = 17;
  int VALIGN_BASELINE = 140;
  int VALIGN_SUB = 141;
  int VALIGN_SUPER = 142;
  int VALIGN_TEXT_TOP = 143;
  int VALIGN_MIDDLE = 144;
  int VALIGN_TEXT_BOTTOM = 145;

  // float
  int FLOAT_NONE = 0;
  /**
   * 0 means none, here and for overflow and page breaks.
   */
  int FLOAT_LEFT = 1;
  int FLOAT_RIGHT = 2;

  // overflow
  int OVERFLOW_VISIBLE = 0;
  int OVERFLOW_HIDDEN = 1;
  int OVERFLOW_SCROLL = 2;
  int OVERFLOW_AUTO = 3;

  // page-break-before and page-break-after
  int PAGE_BREAK_AUTO = 0;
  int PAGE_BREAK_ALWAYS = 1;

  /** directionFlag of direction: rtl. */
  int DIRECTION_RTL = 1;

  // CSSAttribs.misc bits
  int MISC_VISIBLE = 1;
  /**
   * Bits of one mask, tested with &, so each value must be a distinct power of two.
   */
  int MISC_OUTLINE = 2;
  int MISC_NOWRAP = 4;

  // CSSAttribs.percentage_flag bits
  int PERCENT_BOTTOM = 4;
  /**
   * A set bit means the matching field holds a percentage, not pixels; TableBox then ignores that
   * width or height when fixing its size.
   */
  int PERCENT_HEIGHT = 8;
  int PERCENT_LEFT = 16;
  int PERCENT_RIGHT = 0x20000;
  int PERCENT_TOP = 0x80000;
  int PERCENT_WIDTH = 0x100000;

  // CSSBox.getType()
  int BOX_INLINE = 0;
  int BOX_BLOCK = 1;
  int BOX_FLOAT = 2;

  // onBoxFocusChange
  int FOCUS_GAINED = 21;
  int FOCUS_LOST = 22;

  // FramesetInfo.getOrientation()
  int ORIENTATION_ROWS = 1;
  int ORIENTATION_COLS = 2;

  /** Zoom is fixed point: this is 100%. */
  int ZOOM_100 = 256;
}
