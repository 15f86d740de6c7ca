// Stand-in for the browser host that loads the html4 pilot: its event thread and the start.
package ice.storm;

public class StormBase {

  public boolean isEventThread() {
    return java.awt.EventQueue.isDispatchThread();
  }

  /** Runs r on the AWT event thread after ms milliseconds. */
  public void runOnEventThreadLater(Runnable r, int ms) {
  }
}
