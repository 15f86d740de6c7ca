/*
 * Answers the CSSRule calls from its stored type alone: the text reads as empty, both parents read
 * as null, and setCssText throws NOT_SUPPORTED_ERR.
 */
package ice.pilots.html4;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * The rule that a computed style declaration hangs from.
 */
class DCSSRule implements CSSRule {

  private final short type;

  DCSSRule(short type, Object parentStyleSheet, Object parentRule) {
    this.type = type;
  }

  public short getType() { return type; }
  public String getCssText() { return ""; }
  public void setCssText(String cssText) throws DOMException { throw DNode.unsupported(); }
  public CSSStyleSheet getParentStyleSheet() { return null; }
  public CSSRule getParentRule() { return null; }
}
