package ice.pilots.html4;

import ice.pilots.html4.swing.DocView;
import ice.storm.DocPane;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.print.AbstractStormPrinter;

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
    // The viewport knows its pilot before anything is loaded.
    viewport.setPilot(this);
  }

  /** Reads the page at url and makes its layout, view and scroll handler. */
  public void load(URL url) throws IOException {
    doc = new DDocument(this, url);
    try (InputStream in = url.openStream()) {
      // The stream is closed even when parsing throws; nothing below is made unless the parse
      // returns.
      new DocumentParser(doc).parse(in, null);
    }
    // A new StormData each load, so each document has its own font cache.
    sdata = new StormData();
    matcher = new CSSMatcher(sdata);
    cssLayout = new CSSLayout(sdata, doc, matcher);
    // Linked both ways: the layout finds the pane, and the pane its layout.
    cssLayout.docPane = docView;
    ((DocPaneXml) docView).cssLayout = cssLayout;
    view = new TheView(doc, cssLayout);
    scrollHandler = new ScrollHandler(this);
    DElement root = doc.getDocumentElement();
    // Only FRAMESET elements directly under the root count; with several, the last one wins.
    for (DNode n = root == null ? null : root.firstChild; n != null; n = n.nextSibling)
      if (n.tagId == ParameterConstants.TAG_FRAMESET)
        framesetData = new FramesetData(new FramesetInfo((DElement) n, this, url));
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

  /** The printer of the page; its viewport form where frames or embedded pages need it. */
  ThePrinter getPrinter() {
    ThePrinter printer = new ThePrinter(sdata, doc, matcher);
    // The plain printer serves unless there are frames or the viewport has children.
    if (framesetData == null && !viewport.getChildren().hasMoreElements())
      return printer;
    return new ThePrinter(printer.getCSSLayout(), viewport);
  }

  /** The printer, for the host. */
  public AbstractStormPrinter getStormPrinter() {
    return getPrinter();
  }

  ScrollHandler getScrollHandler() {
    return scrollHandler;
  }
}
