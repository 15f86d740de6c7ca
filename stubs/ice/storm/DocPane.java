// Stand-in for the host's document pane: a Swing component that scrolls over a page.
package ice.storm;

import javax.swing.JComponent;

public class DocPane extends JComponent {

  private int scrollX, scrollY;

  public int getScrollX() {
    return scrollX;
  }

  public int getScrollY() {
    return scrollY;
  }

  public int getPaneWidth() {
    return getWidth();
  }

  public int getPaneHeight() {
    return getHeight();
  }

  /** The size of the page that the pane shows. */
  protected int getContentWidth() {
    return 0;
  }

  protected int getContentHeight() {
    return 0;
  }

  /** Scrolls to (x, y), kept within the page. */
  public void setScrollPosition(int x, int y) {
    scrollX = Math.max(0, Math.min(x, getContentWidth() - getPaneWidth()));
    scrollY = Math.max(0, Math.min(y, getContentHeight() - getPaneHeight()));
    repaint();
  }
}
