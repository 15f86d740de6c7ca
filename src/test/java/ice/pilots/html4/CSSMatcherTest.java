/*
 * Tests of CSSMatcher.match, which builds a new CSSAttribs from an element's tag, HTML attributes,
 * style attribute and its parent's CSSAttribs. Each test creates elements in one document, matches
 * them, and checks the fields that should be set, including the bit flags that mark percentage
 * values.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Test;

public class CSSMatcherTest implements ParameterConstants {

  StormData sdata = new StormData();
  CSSMatcher matcher = new CSSMatcher(sdata);
  DDocument doc = new DDocument(null, null);

  /**
   * Creates tag with the given style, appends it to the document, and matches it under parent.
   */
  CSSAttribs match(String tag, String style, CSSAttribs parent) {
    DElement e = doc.createElement(tag);
    e.setAttribute("style", style);
    doc.appendChild(e);
    return matcher.match(e, parent);
  }

  @Test
  public void elementTakesTagAttributesStyleAndParent() {
    DElement body = doc.createElement("body");
    body.setAttribute("style", "color: #00F; direction: rtl; white-space: nowrap");
    DElement td = doc.createElement("td");
    td.setAttribute("width", "50%");
    td.setAttribute("bgcolor", "Red");
    td.setAttribute("valign", "middle");
    td.setAttribute("style",
        "border: 2px solid rgb(0, 128, 0); border-top-style: none; padding-left: 3pt; visibility: hidden");
    doc.appendChild(body);
    body.appendChild(td);
    // The body is matched first so its attribs can serve as the td's parent. Colour, direction and
    // nowrap come from there, but the body's 8px left margin does not carry over, so the td's
    // margin stays NOT_SET.
    CSSAttribs p = matcher.match(body, null);
    CSSAttribs c = matcher.match(td, p);
    assertEquals(DISPLAY_BLOCK, p.display);
    assertEquals(8, p.margin_left);
    assertEquals(DISPLAY_TABLE_CELL, c.display);
    assertEquals(Color.blue, c.color);
    assertSame(sdata.defaultFont, c.font);
    assertEquals(1, c.directionFlag);
    assertEquals(MISC_NOWRAP, c.misc);
    assertEquals(50, c.width);
    assertEquals(PERCENT_WIDTH, c.percentage_flag);
    assertEquals(Color.red, c.background_color);
    assertEquals(VALIGN_MIDDLE, c.vertical_align);
    assertEquals(2, c.border_left_width);
    assertEquals(BORDER_SOLID, c.border_left_style);
    assertEquals(0, c.border_top_width);
    assertEquals(new Color(0, 128, 0), c.border_color);
    // 3pt comes to 4 pixels, and the other paddings keep 1.
    assertEquals(4, c.padding_left);
    assertEquals(1, c.padding_top);
    assertEquals(NOT_SET, c.margin_left);
  }

  @Test
  public void unitsAndPercentagesSetTheirBits() {
    // 12pt gives 16 and 2em gives 32, so an em is 16 here. A bare 5 is taken as pixels. Each
    // percentage stores its number and sets its bit in percentage_flag.
    CSSAttribs a = match("div",
        "left: 10%; top: 12pt; right: 2em; bottom: 5; width: 30px; height: 20%", null);
    assertEquals(10, a.left);
    assertEquals(16, a.top);
    assertEquals(32, a.right);
    assertEquals(5, a.bottom);
    assertEquals(30, a.width);
    assertEquals(20, a.height);
    assertEquals(PERCENT_LEFT | PERCENT_HEIGHT, a.percentage_flag);
    // The later width: auto overrides the 50% and clears its percentage bit. The h1's 1em top
    // margin comes to 32.
    a = match("h1", "width: 50%; width: auto; bottom: 7%; margin-top: 1em", null);
    assertEquals(NOT_SET, a.width);
    assertEquals(PERCENT_BOTTOM, a.percentage_flag);
    assertEquals(32, a.margin_top);
  }

  @Test
  public void clipPageBreaksAndVerticalAlign() {
    // clip: rect takes top, right, bottom and left, in that order. With only page-break-before
    // set, getPageBreak returns 1 at index 0 and 0 at index 1.
    CSSAttribs a = match("div", "clip: rect(1px, 20px, 30px, 2px); page-break-before: always;"
        + " vertical-align: text-top", null);
    assertEquals(1, a.clip.top);
    assertEquals(20, a.clip.right);
    assertEquals(30, a.clip.bottom);
    assertEquals(2, a.clip.left);
    assertEquals(1, a.getPageBreak(0));
    assertEquals(0, a.getPageBreak(1));
    assertEquals(VALIGN_TEXT_TOP, a.vertical_align);
  }

  @Test
  public void unknownPropertiesAndBadValuesAreIgnored() {
    // Each bad declaration is dropped, and the earlier or default value stays. The three-value
    // margin gives a top of 1, left and right of 2, and a bottom of 3.
    CSSAttribs a = match("div", "width: 12px; width: abc; colour: red; color: nonsense;"
        + " margin: 1px 2px 3px; border-style: solid; border-width: -1px; z-index: x;"
        + " font-size: 0; : ; clip: rect(1px); display: weird", null);
    assertEquals(12, a.width);
    assertEquals(Color.black, a.color);
    assertEquals(1, a.margin_top);
    assertEquals(2, a.margin_left);
    assertEquals(3, a.margin_bottom);
    assertEquals(BORDER_SOLID, a.border_right_style);
    assertEquals(0, a.border_right_width);
    assertEquals(0, a.z_index);
    assertSame(sdata.defaultFont, a.font);
    assertNull(a.clip);
    assertEquals(DISPLAY_BLOCK, a.display);
  }
}
