/*
 * Maps key codes to new scroll positions on the pilot's document pane: arrow keys move a fixed
 * step, page keys move one pane height, and home and end jump to the top or bottom. Left, up and
 * page-up stop at zero, while right, down and page-down stop where the view's far edge meets the
 * layout's. The pane is moved only when the target differs from the current position.
 */
package ice.pilots.html4;

import java.awt.event.KeyEvent;

import ice.storm.DocPane;

public class ScrollHandler {
    /**
     * Pixels moved per arrow-key press.
     */
    private static final int  SCROLL_STEP_DELTA         = 20;

    ThePilot    pilot = null;

    ScrollHandler(ThePilot pilot){
        this.pilot = pilot;
    }
    
    /**
     * Returns true only when a handled key yields a new position; any other key returns false
     * without scrolling.
     */
    public boolean scrollRequest(int direction)
    {
        boolean   ret = false;
        DocPane             pane = pilot.getDocPane();
        
        // Return if we don't have a pane yet.
        if (pane == null) {
          return ret;
        }
        
        // Get the current scroll positions and core layout dimensions.
        int   scX0 = pane.getScrollX();
        int   scY0 = pane.getScrollY();
        int   viewH = pane.getPaneHeight();
        int   viewW = pane.getPaneWidth();
        int   layoutH = pilot.getView().getHeight();
        int   layoutW = pilot.getView().getWidth();

        int   scX = 0;
        int   scY = 0;
        int   dX = 0;
        int   dY = 0;
        switch (direction) {
        case KeyEvent.VK_HOME:
            scX = 0;
            scY = 0;
            break;
        case KeyEvent.VK_END:
            scX = scX0;
            // Keeps the horizontal position and aligns the view's bottom with the layout's:
            // layoutH 1000 and viewH 300 give scY 700.
            scY = layoutH - viewH;
            break;
        case KeyEvent.VK_LEFT:
            scY = scY0;
            scX = scX0 - SCROLL_STEP_DELTA;
            if (scX < 0) scX = 0;
            break;
        case KeyEvent.VK_RIGHT:
            scY = scY0;
            // dX is the width still hidden to the right; with layoutW 500, viewW 400 and scX0 90,
            // dX is 10, so scX becomes 100, not 110.
            dX = layoutW - (scX0 + viewW);
            // We don't want to overscroll
            scX = scX0 + (dX > SCROLL_STEP_DELTA ? SCROLL_STEP_DELTA : dX);
            break;
        case KeyEvent.VK_UP:
            scX = scX0;
            scY = scY0 - SCROLL_STEP_DELTA;
            if (scY < 0) scY = 0;
            break;
        case KeyEvent.VK_DOWN:
            scX = scX0;
            dY = layoutH - (scY0 + viewH);
            // We don't want to overscroll
            scY = scY0 + (dY > SCROLL_STEP_DELTA ? SCROLL_STEP_DELTA : dY);
            break;
        case KeyEvent.VK_PAGE_UP:
            scX = scX0;
            scY = scY0 - viewH;
            if (scY < 0) scY = 0;
            break;
        case KeyEvent.VK_PAGE_DOWN:
            scX = scX0;
            dY = layoutH - (scY0 + viewH);
            // We don't want to overscroll
            scY = scY0 + (dY > viewH ? viewH: dY);
            break;
        default:
            return ret;
        }
        // Scroll only if the position changed.
        if (scX != scX0 || scY != scY0) {
            pane.setScrollPosition(scX, scY);
            ret = true;
        }
        return ret;
    }

    /**
     * Sets an absolute position as given, without clamping, and returns false only when the layout
     * has no pane.
     */
    boolean scrollRequest(int x, int y) {
        DocPane pane = pilot.getCSSLayout().docPane;
        if (pane == null) {
            return false;
        }
        pane.setScrollPosition(x, y);
        return true;
    }
}
