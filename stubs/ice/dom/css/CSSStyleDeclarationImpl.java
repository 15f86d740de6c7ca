// Stand-in for the browser's CSS declaration: property names with their values and priorities.
package ice.dom.css;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class CSSStyleDeclarationImpl implements CSSStyleDeclaration {

  private final CSSRule parentRule;
  /** name -> {value, priority} */
  private final LinkedHashMap<String, String[]> properties = new LinkedHashMap<>();

  public CSSStyleDeclarationImpl(Object dom, CSSRule parentRule, Object owner) {
    this.parentRule = parentRule;
  }

  public String getCssText() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String[]> e : properties.entrySet())
      sb.append(e.getKey()).append(": ").append(e.getValue()[0]).append("; ");
    return sb.toString().trim();
  }

  /**
   * This stub throws NOT_SUPPORTED_ERR for any text, whereas the DOM Level 2 Style interface it
   * implements specifies parsing the text into the declaration's properties.
   */
  public void setCssText(String cssText) throws DOMException {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported");
  }

  public String getPropertyValue(String name) {
    String[] v = properties.get(name);
    return v == null ? "" : v[0];
  }

  public CSSValue getPropertyCSSValue(String name) {
    return null;
  }

  public String removeProperty(String name) throws DOMException {
    String[] v = properties.remove(name);
    return v == null ? "" : v[0];
  }

  public String getPropertyPriority(String name) {
    String[] v = properties.get(name);
    return v == null ? "" : v[1];
  }

  public void setProperty(String name, String value, String priority) throws DOMException {
    properties.put(name, new String[] {value, priority});
  }

  public int getLength() {
    return properties.size();
  }

  public String item(int index) {
    return index >= 0 && index < properties.size()
        ? properties.keySet().toArray(new String[0])[index] : "";
  }

  public CSSRule getParentRule() {
    return parentRule;
  }
}
