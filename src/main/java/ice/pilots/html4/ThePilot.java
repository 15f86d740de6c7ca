package ice.pilots.html4;

import ice.storm.DocPane;
import ice.storm.StormBase;
import ice.storm.Viewport;

/**
 * The html4 pilot: it loads a page into a document and shows it in its pane.
 */
public class ThePilot {

  private final StormBase storm;
  private final Viewport viewport;
  FramesetData framesetData;

  public ThePilot(StormBase storm, Viewport viewport) {
    this.storm = storm;
    this.viewport = viewport;
  }

  public StormBase getStorm() {
    return storm;
  }

  Viewport getPilotViewport() {
    return viewport;
  }

  DocPane getDocPane() {
    return null;
  }

  TheView getView() {
    return null;
  }

  CSSLayout getCSSLayout() {
    return null;
  }
}
