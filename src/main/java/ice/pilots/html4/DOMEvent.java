/*
 * Pairs a DOM event's type, target and flags with the AWT event behind it; dispatchToDom in
 * DocPaneXml reads defaultPrevented and defaultDone after dispatch to decide whether Swing still
 * handles that event.
 */
package ice.pilots.html4;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * A DOM event, and the AWT event that caused it, if any.
 */
public class DOMEvent implements Event {

  String type;
  DNode target;
  DNode currentTarget;
  short eventPhase;
  boolean bubbles = true;
  boolean cancelable = true;
  boolean stopped;
  boolean defaultPrevented;
  /**
   * Once set, dispatchToDom returns false even when nothing prevented the default.
   */
  boolean defaultDone;
  private final Object systemEvent;
  private final long timeStamp = System.currentTimeMillis();

  DOMEvent(String type, DNode target, Object systemEvent) {
    this.type = type;
    this.target = target;
    this.systemEvent = systemEvent;
  }

  public Object getSystemEvent() {
    return systemEvent;
  }

  /** Marks the default action as done. */
  public void setDefaultDone() {
    defaultDone = true;
  }

  public String getType() { return type; }
  public EventTarget getTarget() { return target; }
  public EventTarget getCurrentTarget() { return currentTarget; }
  public short getEventPhase() { return eventPhase; }
  public boolean getBubbles() { return bubbles; }
  public boolean getCancelable() { return cancelable; }
  public long getTimeStamp() { return timeStamp; }
  public void stopPropagation() { stopped = true; }
  /**
   * Has no effect once initEvent clears cancelable.
   */
  public void preventDefault() { if (cancelable) defaultPrevented = true; }

  /**
   * Leaves target, phase and the stop and prevent flags unchanged.
   */
  public void initEvent(String type, boolean canBubble, boolean cancelable) {
    this.type = type;
    this.bubbles = canBubble;
    this.cancelable = cancelable;
  }
}
