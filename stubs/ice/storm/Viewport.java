// Stand-in for the host's viewport: one pilot and the embedded pages and frames beneath it.
package ice.storm;

import java.util.Enumeration;
import java.util.Vector;

public class Viewport {

  public Object getPilot() {
    return null;
  }

  public Enumeration getChildren() {
    return null;
  }

  /** Adds this viewport and every viewport beneath it to v. */
  public void getViewAndAllChildren(Vector v) {
  }
}
