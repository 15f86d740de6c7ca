// Stand-in for the browser host that loads the html4 pilot: its event thread and the start.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.Timer;

public class StormBase {

  public boolean isEventThread() {
    return EventQueue.isDispatchThread();
  }

  /** Runs r on the AWT event thread after ms milliseconds. */
  public void runOnEventThreadLater(Runnable r, int ms) {
    Timer t = new Timer(ms, e -> r.run());
    t.setRepeats(false);
    t.start();
  }

  /** StormBase FILE.html: shows the page in a window. */
  public static void main(String[] args) throws Exception {
    Viewport viewport = new Viewport();
    ThePilot pilot = new ThePilot(new StormBase(), viewport);
    pilot.load(new File(args[args.length - 1]).toURI().toURL());
    EventQueue.invokeLater(() -> {
      JFrame frame = new JFrame(args[args.length - 1]);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(pilot.getDocPane());
      frame.setSize(800, 600);
      frame.setVisible(true);
      pilot.getDocPane().requestFocusInWindow();
    });
  }
}
