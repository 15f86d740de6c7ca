package ice.pilots.html4.swing;

import ice.pilots.html4.DocPaneXml;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ThePilot;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * The pilot's pane in Swing: it makes and hosts the form controls of the page.
 */
public class DocView extends DocPaneXml {

  private final ThePilot pilot;

  public DocView(ThePilot pilot) {
    this.pilot = pilot;
  }

  ThePilot getPilot() {
    return pilot;
  }

  /** Adds the control c of box to the pane, when box is on the screen. */
  void checkAwtTree(ObjectBox box, Component c) {
  }

  boolean onComponentEvent(Component c, AWTEvent e) {
    return onComponentEvent(c, e, null);
  }

  /** Hands an AWT event of control c to the DOM; true when Swing should still process it. */
  boolean onComponentEvent(Component c, AWTEvent e, Component target) {
    return true;
  }
}
