// Stand-in for the browser's CSS declaration: property names with their values and priorities.
package ice.dom.css;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class CSSStyleDeclarationImpl implements CSSStyleDeclaration {

  public CSSStyleDeclarationImpl(Object dom, CSSRule parentRule, Object owner) {
  }

  public String getCssText() { return ""; }
  public void setCssText(String cssText) throws DOMException { }
  public String getPropertyValue(String name) { return ""; }
  public CSSValue getPropertyCSSValue(String name) { return null; }
  public String removeProperty(String name) throws DOMException { return ""; }
  public String getPropertyPriority(String name) { return ""; }
  public void setProperty(String name, String value, String priority) throws DOMException { }
  public int getLength() { return 0; }
  public String item(int index) { return ""; }
  public CSSRule getParentRule() { return null; }
}
