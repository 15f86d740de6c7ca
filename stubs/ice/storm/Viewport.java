// Stand-in for the host's viewport: one pilot and the embedded pages and frames beneath it.
package ice.storm;

import java.util.Enumeration;
import java.util.Vector;

public class Viewport {

  private Object pilot;
  private final Vector children = new Vector();

  public Object getPilot() {
    return pilot;
  }

  public void setPilot(Object pilot) {
    this.pilot = pilot;
  }

  /** Adds a child: a Viewport of a frame, or an embedded page. */
  public void addChild(Object child) {
    children.addElement(child);
  }

  public Enumeration getChildren() {
    return children.elements();
  }

  /** Adds this viewport and every viewport beneath it to v. */
  public void getViewAndAllChildren(Vector v) {
    v.addElement(this);
    for (int i = 0; i < children.size(); i++)
      if (children.elementAt(i) instanceof Viewport)
        ((Viewport) children.elementAt(i)).getViewAndAllChildren(v);
  }
}
