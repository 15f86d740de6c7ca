package ice.pilots.html4;

import java.awt.Color;
import java.awt.Font;

/**
 * The CSS attributes of one element, as the boxes read them. Lengths are pixels; NOT_SET marks
 * an offset, margin or size that is not set, and percentage_flag marks those given in percent.
 */
public class CSSAttribs implements ParameterConstants, Cloneable {

  int display = DISPLAY_INLINE;
  int position = POSITION_STATIC;
  int left = NOT_SET, top = NOT_SET, right = NOT_SET, bottom = NOT_SET;
  int width = NOT_SET, height = NOT_SET;
  /**
   * NOT_SET margins read as 0 through CSSBox.m, yet stay distinguishable from a 0 that is set.
   */
  int margin_top = NOT_SET, margin_right = NOT_SET, margin_bottom = NOT_SET, margin_left = NOT_SET;
  int padding_top, padding_right, padding_bottom, padding_left;
  int border_top_width, border_right_width, border_bottom_width, border_left_width;
  int border_top_style = BORDER_NONE, border_right_style = BORDER_NONE;
  int border_bottom_style = BORDER_NONE, border_left_style = BORDER_NONE;
  Color border_color;
  int border_spacing_x, border_spacing_y;
  Color color;
  Color background_color;
  Object background_image;
  /** MISC_VISIBLE, MISC_OUTLINE and MISC_NOWRAP bits. */
  int misc = MISC_VISIBLE;
  int percentage_flag;
  int z_index;
  CSSRect clip;
  int directionFlag;
  int vertical_align = VALIGN_BASELINE;
  int float_type = FLOAT_NONE;
  int overflow = OVERFLOW_VISIBLE;
  int page_break_before = PAGE_BREAK_AUTO, page_break_after = PAGE_BREAK_AUTO;
  Font font;
  /** The height of a line; 0 for the font's own. */
  int line_height;

  private final StormData sdata;
  /** The zoom that the lengths are at, and the lengths at 100%, kept from the first zoom on. */
  private int zoom = ZOOM_100;
  /**
   * Each zoom is computed from base, so rounding never accumulates. For example, 3px at zoom 384
   * gives 5, and back at 256 it gives 3 again.
   */
  private CSSAttribs base;

  /** Initial values, with color, font, visibility, direction and white-space from parent. */
  CSSAttribs(StormData sdata, CSSAttribs parent) {
    this.sdata = sdata;
    if (parent == null) {
      font = sdata.defaultFont;
      color = Color.black;
    } else {
      font = parent.font;
      color = parent.color;
      directionFlag = parent.directionFlag;
      // Of misc, only visibility and nowrap are inherited, not the outline bit.
      misc = parent.misc & (MISC_VISIBLE | MISC_NOWRAP);
      line_height = parent.line_height;
    }
  }

  /** Sets the lengths in px and the font size to z/256 of their size at 100%; percentages stay. */
  void setZoom(int z) {
    // Since zoom starts at ZOOM_100, no clone is made while the zoom stays at 100%.
    if (z == zoom)
      return;
    try {
      if (base == null)
        base = (CSSAttribs) clone();
    } catch (CloneNotSupportedException ex) {
      throw new InternalError(ex);
    }
    zoom = z;
    left = zoom(base.left, PERCENT_LEFT);
    right = zoom(base.right, PERCENT_RIGHT);
    top = zoom(base.top, PERCENT_TOP);
    bottom = zoom(base.bottom, PERCENT_BOTTOM);
    width = zoom(base.width, PERCENT_WIDTH);
    height = zoom(base.height, PERCENT_HEIGHT);
    margin_top = zoom(base.margin_top, 0);
    margin_right = zoom(base.margin_right, 0);
    margin_bottom = zoom(base.margin_bottom, 0);
    margin_left = zoom(base.margin_left, 0);
    padding_top = zoom(base.padding_top, 0);
    padding_right = zoom(base.padding_right, 0);
    padding_bottom = zoom(base.padding_bottom, 0);
    padding_left = zoom(base.padding_left, 0);
    border_top_width = zoom(base.border_top_width, 0);
    border_right_width = zoom(base.border_right_width, 0);
    border_bottom_width = zoom(base.border_bottom_width, 0);
    border_left_width = zoom(base.border_left_width, 0);
    border_spacing_x = zoom(base.border_spacing_x, 0);
    border_spacing_y = zoom(base.border_spacing_y, 0);
    line_height = zoom(base.line_height, 0);
    // The font size never drops below 1.
    font = sdata.getFont(base.font.getName(), base.font.getStyle(),
        Math.max(1, zoom(base.font.getSize(), 0)));
    if (clip != null)
      clip = new CSSRect(zoom(base.clip.top, 0), zoom(base.clip.right, 0),
          zoom(base.clip.bottom, 0), zoom(base.clip.left, 0));
  }

  /** A length at the zoom; NOT_SET and a percentage (percentage_flag has bit) stay. */
  private int zoom(int v, int bit) {
    // For example, 10px at 384 gives round(15.0) = 15.
    return v == NOT_SET || (percentage_flag & bit) != 0 ? v : Math.round(v * zoom / 256f);
  }

  /** The zoom that the lengths and the font are at. */
  public int getZoom() {
    return zoom;
  }

  /** 1 for a forced break: side 0 is before the box, side 1 after it. */
  int getPageBreak(int side) {
    return side == 0 ? page_break_before : page_break_after;
  }

  /** The font, or a Dialog one of its size and style where it cannot display s. */
  public Font getTestedFont(String s) {
    // canDisplayUpTo returns -1 only when the font can show all of s.
    return font.canDisplayUpTo(s) == -1 ? font
        : sdata.getFont("Dialog", font.getStyle(), font.getSize());
  }
}
