package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DocPaneXml;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.pilots.html4.ThePilot;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.w3c.dom.events.EventListener;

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

  /** A text (or untyped), password or file INPUT gets its Swing control. */
  protected ObjectPainter createPainter(DElement e) {
    String type = e.getAttribute("type");
    // No type counts as text, and type names match in any case.
    if (type == null || type.equalsIgnoreCase("text"))
      return new FormInputText(this, e);
    if (type.equalsIgnoreCase("password"))
      return new FormInputPasswordText(this, e);
    if (type.equalsIgnoreCase("file")) {
      synchronized (getTreeLock()) { // FormInputUpload validates its tree as it is made
        return new FormInputUpload(this, e);
      }
    }
    // Any other type gets no painter here.
    return null;
  }

  /** Adds the control c of box to the pane, when box is on the screen. */
  void checkAwtTree(ObjectBox box, Component c) {
    // Added once, and only while the box is on the screen.
    if (isOnScreen(box) && c.getParent() != this)
      add(c);
  }

  protected void placePainter(ObjectPainter p, int x, int y, boolean visible) {
    // Movable painters move themselves, and only while their box is on the screen; others go the
    // default way.
    if (p instanceof Movable) {
      if (isOnScreen(p.getBox()))
        ((Movable) p).syncDom(x, y, visible);
    } else {
      super.placePainter(p, x, y, visible);
    }
  }

  boolean onComponentEvent(Component c, AWTEvent e) {
    return onComponentEvent(c, e, null);
  }

  /**
   * Hands an AWT event of control c to the DOM listeners of its element, with the control's
   * handleEvent as the default action; target is the control when it claims the event. Returns
   * whether Swing should still process the event.
   */
  boolean onComponentEvent(Component c, AWTEvent e, Component target) {
    ObjectBox box = ((ObjectPainter) c).getBox();
    String type = domType(e.getID());
    // With no box or no DOM name, the event goes straight to Swing.
    if (box == null || type == null)
      return true;
    // The control is passed as a listener only when it is one.
    boolean swing = dispatchToDom(box, type, e, c instanceof EventListener ? (EventListener) c : null);
    // keys that the control does not claim as its own scroll the page
    if (target == null && e.getID() == KeyEvent.KEY_PRESSED)
      scrollByKey(((KeyEvent) e).getKeyCode());
    return swing;
  }

  /**
   * AWT event ids to DOM event names; null for any other id.
   */
  private static String domType(int id) {
    switch (id) {
      case KeyEvent.KEY_PRESSED: return "keydown";
      case KeyEvent.KEY_RELEASED: return "keyup";
      case KeyEvent.KEY_TYPED: return "keypress";
      case MouseEvent.MOUSE_PRESSED: return "mousedown";
      case MouseEvent.MOUSE_RELEASED: return "mouseup";
      case MouseEvent.MOUSE_CLICKED: return "click";
      case FocusEvent.FOCUS_GAINED: return "focus";
      case FocusEvent.FOCUS_LOST: return "blur";
      default: return null;
    }
  }
}
