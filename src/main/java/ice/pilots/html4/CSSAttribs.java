package ice.pilots.html4;

import java.awt.Color;
import java.awt.Font;

/**
 * The CSS attributes of one element, as the boxes read them. Lengths are pixels; NOT_SET marks
 * an offset, margin or size that is not set, and percentage_flag marks those given in percent.
 */
public class CSSAttribs implements ParameterConstants {

  int display = DISPLAY_INLINE;
  int position = POSITION_STATIC;
  int left = NOT_SET, top = NOT_SET, right = NOT_SET, bottom = NOT_SET;
  int width = NOT_SET, height = NOT_SET;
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

  private final StormData sdata;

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
      misc = parent.misc & (MISC_VISIBLE | MISC_NOWRAP);
    }
  }

  /** 1 for a forced break: side 0 is before the box, side 1 after it. */
  int getPageBreak(int side) {
    return side == 0 ? page_break_before : page_break_after;
  }

  /** The font, or a Dialog one of its size and style where it cannot display s. */
  public Font getTestedFont(String s) {
    return font.canDisplayUpTo(s) == -1 ? font
        : sdata.getFont("Dialog", font.getStyle(), font.getSize());
  }
}
