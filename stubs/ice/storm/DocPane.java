// Stand-in for the host's document pane: a Swing component that scrolls over a page.
package ice.storm;

import javax.swing.JComponent;

public class DocPane extends JComponent {

  public int getScrollX() {
    return 0;
  }

  public int getScrollY() {
    return 0;
  }

  public int getPaneWidth() {
    return getWidth();
  }

  public int getPaneHeight() {
    return getHeight();
  }

  public void setScrollPosition(int x, int y) {
  }
}
