package ice.pilots.html4;

import ice.pilots.html4.swing.DocView;
import ice.storm.DocPane;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The html4 pilot: it loads a page into a document, lays it out and shows it in its pane.
 */
public class ThePilot {

  private final StormBase storm;
  private final Viewport viewport;
  private final DocView docView = new DocView(this);
  private DDocument doc;
  private StormData sdata;
  private CSSMatcher matcher;
  private CSSLayout cssLayout;
  private TheView view;
  private ScrollHandler scrollHandler;
  FramesetData framesetData;

  public ThePilot(StormBase storm, Viewport viewport) {
    this.storm = storm;
    this.viewport = viewport;
    viewport.setPilot(this);
  }

  /** Reads the page at url and makes its layout, view and scroll handler. */
  public void load(URL url) throws IOException {
    doc = new DDocument(this, url);
    try (InputStream in = url.openStream()) {
      new DocumentParser(doc).parse(in, null);
    }
    sdata = new StormData();
    matcher = new CSSMatcher(sdata);
    cssLayout = new CSSLayout(sdata, doc, matcher);
    cssLayout.docPane = docView;
    ((DocPaneXml) docView).cssLayout = cssLayout;
    view = new TheView(doc, cssLayout);
    scrollHandler = new ScrollHandler(this);
    docView.revalidate();
    docView.repaint();
  }

  public StormBase getStorm() {
    return storm;
  }

  Viewport getPilotViewport() {
    return viewport;
  }

  public DocPane getDocPane() {
    return docView;
  }

  TheView getView() {
    return view;
  }

  CSSLayout getCSSLayout() {
    return cssLayout;
  }

  ScrollHandler getScrollHandler() {
    return scrollHandler;
  }
}
