package ice.pilots.html4;

import org.w3c.dom.html.HTMLCollection;

/**
 * A MAP element of a client-side image map.
 */
class DMapElement extends DElement {

  DMapElement(DDocument doc, String name) {
    super(doc, name);
  }

  /** The AREA elements beneath this map, in document order. */
  HTMLCollection getAreas() {
    // A new snapshot is taken on each call, so it reflects the tree at that moment.
    return new DDocument.Collection(this, TAG_AREA);
  }
}
