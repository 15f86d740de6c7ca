package ice.pilots.html4;

import ice.storm.Viewport;
import ice.storm.print.AbstractStormPrinter;
import ice.storm.print.PageDecoration;
import ice.storm.print.StormPageFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class implements the printing system for the html pilot.
 */
class ThePrinter extends AbstractStormPrinter implements ParameterConstants {

  private java.util.Vector pageLayoutCache = new java.util.Vector();
  private HTMLDocument htmlDocument;
  private java.util.Vector naturalPageBreaks = new java.util.Vector();
  private java.util.Vector forcedPageBreaks = new java.util.Vector();
  private java.util.Vector naturalTablePageBreaks = new java.util.Vector();
  private int originalWidth = 0;
  private java.util.Vector viewports = null;
  private Viewport viewport = null;
  private int zoom = ZOOM_100;


  protected ThePrinter(
    StormData theData,
    DDocument doc, 
    ice.pilots.html4.CSSMatcher matcher) {

    this.htmlDocument = new HTMLDocument(theData, doc, matcher);
    htmlDocument.layout((int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
    originalWidth = htmlDocument.getWidth();
  }


  protected ThePrinter(CSSLayout css) {
    this.htmlDocument = (HTMLDocument)css;
    htmlDocument.setPrintBack(pageFormat.isBackgroundVisible());
    htmlDocument.layout((int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
    originalWidth = htmlDocument.getWidth();
  }


  protected ThePrinter(CSSLayout css, Viewport viewport) {
    viewports = new java.util.Vector();
    viewport.getViewAndAllChildren(viewports);
    this.viewport = viewport;
    this.htmlDocument = (HTMLDocument)css;
    FramesetData fd = null;
    if (viewport.getPilot() instanceof ThePilot) {
      fd = ((ThePilot)viewport.getPilot()).framesetData;
      if (fd != null) {
        fd.layout(0, 0, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
      }
    }
    htmlDocument.setPrintBack(pageFormat.isBackgroundVisible());
    htmlDocument.layout((int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
    originalWidth = htmlDocument.getWidth();
  }


  public void printPage(Graphics g, int pageIndex) {

    if (numberOfPages > 0) {

      // An out-of-range index is clamped to the first or last page.
      if (pageIndex < 0) pageIndex = 0;
      else {
        if (pageIndex > numberOfPages - 1)
        pageIndex = numberOfPages - 1;
      }

      /* prepare paper into a pristine clean sheet */
      Graphics layoutGraphics = g.create(
	(int)pageFormat.getMargin(StormPageFormat.LEFT), (int)pageFormat.getMargin(StormPageFormat.TOP),  
	(int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());

      Point[] bounds = (Point[])pageLayoutCache.elementAt(pageIndex);
      // The clip is the slice size and the translation moves the slice's top-left corner to the
      // origin, so only this page's part of the document shows.
      layoutGraphics.setClip(0, 0, bounds[1].x-bounds[0].x, bounds[2].y-bounds[0].y);      
      layoutGraphics.translate(-bounds[0].x, -bounds[0].y);

      // The document is told which area is being printed before it paints.
      htmlDocument.setImageablePrintArea(bounds[0].x, bounds[0].y, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
      // main document
      htmlDocument.paint(layoutGraphics);
      // paint child components
      paintChildViewports(this.viewport, layoutGraphics, null);

      layoutGraphics.dispose();


      /* prepare print object */

      // prepare a full page template that we will add the decoration to 
      Graphics decorationGraphics = g.create( 
        0,
        0,
        (int)pageFormat.getPageWidth(),
        (int)pageFormat.getPageHeight());


      decorationGraphics.translate(0,0);

      decorationGraphics.setClip(0,0,(int)pageFormat.getPageWidth(),(int)pageFormat.getPageHeight());

      /* draw decoration */

      Vector decr = pageFormat.getDecoration();

      // decorations are painted in reverse order
      for (int q=decr.size()-1; q>=0; q--)
      ((PageDecoration)decr.elementAt(q)).paint(decorationGraphics, pageIndex, numberOfPages, pageFormat);


      decorationGraphics.dispose();


    } else {
      g.setColor(Color.black);
      g.setFont(new Font("dialog", Font.PLAIN, 14));
      g.drawString("No renderable content", (int)pageFormat.getImageableWidth() / 2, (int)pageFormat.getImageableHeight() / 2);
    }
  }

  private void paintFrameset(FramesetInfo frameset, Graphics g2, int originX, int originY) {
    // the gray behind the frames, which shows between them, is a background too
    g2.setColor(htmlDocument.printBack ? Color.lightGray : Color.white);
    g2.fillRect(originX, originY, (int)pageFormat.getPageWidth(), (int)pageFormat.getPageHeight());

    int dividerWidth = 4;
    int dividerHeight = 4;
    int cumulX = originX;
    int cumulY = originY;
    int sizeX = 0;
    int sizeY = 0;
    int count = 0;

    // A divider width is taken from each viewport child; before the first one, 4 px is used.
    for (int q=0; q<frameset.children.size(); q++) {
      sizeX = frameset.viewportSizes[count];
      sizeY = frameset.viewportSizes[count+1];
      count += 2;

      if (frameset.children.elementAt(q) instanceof Viewport) {

        Viewport v = (Viewport)frameset.children.elementAt(q);
        dividerWidth = ((FramesDivider)frameset.framesetDividers.elementAt(q)).x_width;
        dividerHeight = ((FramesDivider)frameset.framesetDividers.elementAt(q)).y_width;

      if (v.getPilot() instanceof ThePilot) {

        ThePilot pilot = ((ThePilot)v.getPilot());
        CSSLayout layout = pilot.getCSSLayout();
        Rectangle bounds = new Rectangle(cumulX, cumulY, sizeX, sizeY);
        layout.setLayoutZoom(zoom);
        layout.layout(bounds.width, bounds.height);

        // scale the frame content to the frame width
        if (pageFormat.isScaleToFitEnabled()) {
          // The zoom scales the content width to the frame width: 256 is 1:1, so 600 px of content
          // in a 300 px frame gives 256*(300/600) = 128.
          int effectiveZoom = (int)Math.round(ZOOM_100*(1.0/layout.getWidth()*bounds.width));
          layout.setLayoutZoom(effectiveZoom);
          layout.layout(bounds.width, bounds.height);
        }
        Graphics g = g2.create(bounds.x, bounds.y, bounds.width, bounds.height);
        // a frame prints as the page does: its controls print, and its backgrounds follow the format
        layout.inPrintMode = true;
        layout.setPrintBack(htmlDocument.printBack);
        layout.paint(g);
        layout.inPrintMode = false;
          g.dispose();
        }

      } else if (frameset.children.elementAt(q) instanceof FramesetInfo) {
        FramesetInfo nestFrameset = (FramesetInfo)frameset.children.elementAt(q);
        paintFrameset(nestFrameset, g2, cumulX, cumulY);
      }
      // Cols advance along x and rows advance along y.
      if (frameset.getOrientation() == ORIENTATION_COLS) {
        cumulX += sizeX + dividerWidth;
      } else if (frameset.getOrientation() == ORIENTATION_ROWS) {
        cumulY += sizeY + dividerHeight;
      }
    }
  }


  private void paintChildViewports(Viewport parentViewport, Graphics g, Rectangle parentRect) {

    if (parentViewport == null) return;
    if (parentViewport.getPilot() instanceof ThePilot) {
      FramesetData fd = ((ThePilot)parentViewport.getPilot()).framesetData;
      if (fd != null) {
        // A null parentRect means the top level, which lays out across the imageable area.
        if (parentRect != null) {
          fd.layout(0, 0, parentRect.width, parentRect.height);
        } else {
          fd.layout(0, 0, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
        }
        paintFrameset(fd.frameset, g, 0, 0);
      }
    }

    Enumeration e = parentViewport.getChildren();
    // A null enumeration is treated as having no children.
    while (e!=null && e.hasMoreElements()) {
      Object child = e.nextElement();
      if (child instanceof EmbeddedObject) {        
        EmbeddedObject embed = (EmbeddedObject)child;        
        // The print layout prints its own copy of an embedded page; an embedded frameset is
        // printed again from here, at the print layout's box, with the print's zoom on its frames.
        if (embed.getPilot() instanceof ThePilot && ((ThePilot)embed.getPilot()).framesetData != null) {
          ThePilot pilot = (ThePilot)embed.getPilot();
          CSSLayout layout = pilot.getCSSLayout();
          layout.setLayoutZoom(zoom);
          ObjectBox box = htmlDocument.getWrappedObjectBoxOrNull(
            htmlDocument.findCSSBox(embed.getBox().getDomNode()));
          Rectangle abs = new Rectangle();
          box.findAbsolutePosition(abs);
          layout.layout(abs.width, abs.height); 
          Graphics g2 = g.create(abs.x, abs.y, abs.width, abs.height);
          // embedded framesets are painted through their own viewport
          // An embedded frameset is laid out within the object's own rectangle.
          paintChildViewports(pilot.getPilotViewport(), g2, abs);
        g2.dispose();
        }
      }
    }
  }

  /** 
   * @return the dimension of the HTML document 
   */
  public Dimension getDimension() {
    return new Dimension(htmlDocument.getWidth(), htmlDocument.getHeight());
  }

  /**
   * The whole document is painted at its laid-out size in one piece, without page slicing.
   */
  public void print(Graphics g) {
    /* print with no margins */

    Graphics g2 = g.create(0, 0, htmlDocument.getWidth(), htmlDocument.getHeight());

    htmlDocument.setImageablePrintArea(0, 0, htmlDocument.getWidth(), htmlDocument.getHeight());
    htmlDocument.paint(g2);
    // paint child components
    paintChildViewports(this.viewport, g2, null);

    g2.dispose();
  }

  public void dispose() {
    htmlDocument.clear();
  }

  /**
   * Sets the page format of this printer.
   * @param pf the page format
   */
  public void setStormPageFormat(StormPageFormat pf) {
    htmlDocument.setPrintBack(pf.isBackgroundVisible());
    super.setStormPageFormat(pf);
  }

  public void setZoom(int zoom) {
    // The scale uses the magnitude, but the signed value is stored.
    double d = Math.abs(zoom) / 256.0;

    pageFormat.setScale(d);
    this.zoom = zoom;
    // recalculate the page layout
    getPageCount();
  }

  public void paintCallback(Graphics g, ObjectPainter op) {
    htmlDocument.paintCallback(g, op);
  }

  /** 
   * This method will find all page breaks from the topmost box
   * - main body - to the bottom-most box. It will call the
   * recursive recordHorizontalPageBreaks method to
   * do this, recording break points for later calculation.
   * @return the number of pages
   */
  public int getPageCount() {
    if (pageFormat == null)
      pageFormat = new StormPageFormat();

    // the page layout is only recalculated when the imageable area has changed,
    // otherwise the cached page count is returned
    if (pageFormat.hasImageableAreaChanged()){

      /**
       * Recalculate a scale-to-fit ***/
      if (pageFormat.isScaleToFitEnabled()) {
        // Scale-to-fit maps the document's original width onto the sheet, for example 468 / 936 =
        // 0.5, which gives zoom 128.
        double scaleToFit = 1.0 / originalWidth * pageFormat.getImageableWidth();
        pageFormat.setScale(scaleToFit);
      }

      // Zoom is fixed point with 256 meaning 1.0.
      zoom = (int)Math.round(ZOOM_100*pageFormat.getScale());

      htmlDocument.setLayoutZoom(zoom);
      htmlDocument.layout((int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());

      pageLayoutCache = new java.util.Vector(5);
      naturalPageBreaks = new java.util.Vector(5);
      forcedPageBreaks = new java.util.Vector(5);
      naturalTablePageBreaks = new java.util.Vector(5);


      recordHorizontalPageBreaks(htmlDocument.topBox, 0);
      naturalPageBreaks = sortPageBreaks(naturalPageBreaks);

      int currentY = 0;
      Point[] parentBounds = new Point[] {new Point(0, 0), new Point((int)pageFormat.getImageableWidth(), 0)}

      ;
      // This terminates only with a positive imageable height, since each break then lies below
      // currentY. Each cache entry is {top-left, top-right, bottom-left, bottom-right} of a slice
      // of the document.
      while (currentY < htmlDocument.getHeight()) {

        int pageBreak = findHorizontalPageBreak(currentY, (int)pageFormat.getImageableHeight());

        Point[] bounds = new Point[] {
          new Point(parentBounds[0].x, parentBounds[0].y),
          new Point(parentBounds[1].x, parentBounds[1].y),
          new Point(0, pageBreak),
          new Point((int)pageFormat.getImageableWidth(), pageBreak)}

        ;
        pageLayoutCache.addElement(bounds);

        // The next page starts at the bottom edge of this one.
        parentBounds[0] = new Point(bounds[2].x, bounds[2].y);
        parentBounds[1] = new Point(bounds[3].x, bounds[3].y);

        currentY = pageBreak;
      }

      // Both vectors are null after this, so findHorizontalPageBreak can only run inside this
      // recalculation.
      naturalPageBreaks = null;
      forcedPageBreaks = null;

      // and split up ANY page that contains a table wider than the page

      java.util.Vector slicedPages = (java.util.Vector)pageLayoutCache.clone();

      // With an empty document no pages are recorded. numberOfPages is then not updated and the
      // changed flag stays set, so the next call recalculates.
      if (slicedPages.size() > 0) {
        int slicedIndex=0;
        for (int q=0; q<pageLayoutCache.size(); q++) {
          Point[] bounds = (Point[])pageLayoutCache.elementAt(q);

          // find the widest table on this page and collect its column breaks
          java.util.Vector tempBreaks = new java.util.Vector( 10 );
          VerticalTablePageBreaks widest = new VerticalTablePageBreaks(0, 0, 0, 0, null);
          for (int r=0; r<naturalTablePageBreaks.size(); r++) {
            VerticalTablePageBreaks table = (VerticalTablePageBreaks)naturalTablePageBreaks.elementAt(r);
            // Only tables that overlap this page are considered. Each time a wider one is found,
            // its column breaks are added to tempBreaks, so the breaks of every table that was the
            // widest so far end up merged.
            if (table.contains(bounds) && table.getTotalWidth() > widest.getTotalWidth()) {
              widest = table;

              for (Enumeration eB = widest.getColumnBreaks().elements(); eB.hasMoreElements(); ) {
                tempBreaks.addElement(eB.nextElement());
              }


            }
          }

          tempBreaks = sortPageBreaks(tempBreaks);

          // the table is wider than the sheet, split the page from left to right
          if (widest.getTotalWidth() > pageFormat.getImageableWidth()) {
            if (widest.getColumnBreaks() != null) {

              int currentX = 0;
              // prime the parent bounds - it cycles in the while breaking the page again.
              parentBounds[0] = bounds[1];
              parentBounds[1] = bounds[3];
              int firstTime = 0;
              // This always advances, because findVerticalPageBreak returns a value greater than
              // currentX as long as the imageable width is positive.
              while (currentX <= widest.getTotalWidth()) {

                int columnBreak = findVerticalPageBreak(currentX, (int)pageFormat.getImageableWidth(), tempBreaks);


                // The first slice narrows the existing page entry in place. Later slices become
                // new entries that start where the previous slice ended.
                if (firstTime == 0) {

                  bounds[1].x = columnBreak;
                  bounds[3].x = columnBreak;

                  parentBounds[0] = bounds[1];
                  parentBounds[1] = bounds[3];
                  
                } else {
                  // Slices share corner Point objects with the previous slice, so mutating one
                  // corner would move both slices.
                  Point[] slice = new Point[] {
                    parentBounds[0],
                    new Point(columnBreak, parentBounds[0].y),
                    parentBounds[1],
                    new Point(columnBreak, parentBounds[1].y)}

                  ;

                  // slicedIndex tracks the position of the current page in slicedPages, which
                  // grows as slices are inserted. Each new slice goes right after the last slice
                  // of the same page.
                  slicedPages.insertElementAt(slice, slicedIndex+1);
                  slicedIndex++;

                  // use new cols Point for next round in the loop

                  parentBounds[0] = slice[1];
                  parentBounds[1] = slice[3];

                }
                currentX = columnBreak;

                firstTime ++;
              }
            }
          }
          slicedIndex++;


        }  // main page loop
        pageLayoutCache = slicedPages;
        numberOfPages = pageLayoutCache.size();

        currentPageIndex = -1;

        pageFormat.setImageableAreaChangedFlag(false);
      }

    }

    return numberOfPages;
  }

  public int getZoom() {
    // With scale-to-fit, the scale is overwritten before it is reported.
    if (pageFormat.isScaleToFitEnabled()) {
      double scaleToFit = 1.0 / originalWidth * pageFormat.getImageableWidth();
      pageFormat.setScale(scaleToFit);
    }
    return (int)Math.round(pageFormat.getScale() * ZOOM_100);
  }

  protected CSSLayout getCSSLayout() {
    return htmlDocument.getCSSLayout();
  }

  private int findHorizontalPageBreak(int currentY, int pageHeight) {

    // Forced breaks take precedence. When any exist, natural breaks are ignored on every page, and
    // the first forced break in list order that falls within the page wins.
    if (forcedPageBreaks.size() > 0) {
      for (int q=0; q<forcedPageBreaks.size(); q++) {
        int forced = ((Integer)forcedPageBreaks.elementAt(q)).intValue();
        if (forced > currentY && forced <= currentY+pageHeight) return forced;
      }
      return currentY+pageHeight;
    }

    if (pageFormat.isHtmlSmartPagingEnabled()) {

      // A natural break is used only if it lies past the first quarter of the page and the next
      // break falls within the following page. With currentY 0 and height 1000, a break at 800
      // with the next at 1300 is taken, while one at 200 is not. The last break is never chosen
      // because it has no successor.
      for (int q=0; q<naturalPageBreaks.size()-1; q++) {
        int value = ((Integer)naturalPageBreaks.elementAt(q)).intValue();
        int nextValue = ((Integer)naturalPageBreaks.elementAt(q+1)).intValue();

        // the break point lies on the current page
        if (value > currentY && value < currentY+pageHeight) {

          // second smart paging test, is it past the first quarter of the page?
          if (value > currentY+(pageHeight/4)) {

            // third smart paging test, does the next break lie on the following page?
            if (nextValue > currentY+pageHeight && nextValue < currentY + pageHeight + pageHeight) {
              return value;
            }

          }

        }

      }

    }

    return currentY+pageHeight;
  }

  private int findVerticalPageBreak(int currentX, int sheetWidth, java.util.Vector naturalBreaks) {

    // This needs the break to be more than half the sheet width in. With width 600, a break at 400
    // whose next break is 700 is taken. Otherwise a full sheet width is used.
    if (naturalBreaks.size() > 0 && pageFormat.isHtmlSmartPagingEnabled()) {

      for (int q=0; q<naturalBreaks.size()-1; q++) {
        int value = ((Integer)naturalBreaks.elementAt(q)).intValue();
        int nextValue = ((Integer)naturalBreaks.elementAt(q+1)).intValue();

        // the break point lies on the current sheet
        if (value > currentX && value < currentX+sheetWidth) {


          // the next break lies on the following sheet and this one is past half the sheet width
          if (nextValue > currentX+sheetWidth

          && nextValue < currentX+sheetWidth+sheetWidth

          && ((double)(value-currentX) / sheetWidth > .5)

          ) {
            return value;
          }

        }

      }

    }

    return currentX+sheetWidth;
  }


  private void recordHorizontalPageBreaks(CSSBox box, int z) {

    if (box instanceof TableBox) {

      TableBox table = (TableBox)box;

      // record the tables wider than the sheet so their pages can be split
      // at column boundaries later
      boolean fitsInPrintWidth =
        table.width <= pageFormat.getImageableWidth();

      // Only tables wider than the sheet with known column widths are kept for splitting pages
      // sideways.
      if (fitsInPrintWidth == false) {
        if (table.colWidth != null) {
          VerticalTablePageBreaks pageBreaks = new VerticalTablePageBreaks(table);
          naturalTablePageBreaks.addElement(pageBreaks);
        }
      }

      CSSBox rowGroup = table.getfirstRowGroup();
      while (rowGroup != null && rowGroup instanceof TableRowGroupBox) {

        CSSBox row = ((TableRowGroupBox)rowGroup).firstRow;

        CSSBox lastRow = ((TableRowGroupBox)rowGroup).lastRow;

        while (row != null) {
          Point p = new Point();
          row.findAbsolutePosition(p);

          // account for the table border and cell spacing
          int borderWidth = 0;
          int cellSpacing = 0;

          if (table.element != null) {
            borderWidth = table.element.getAttributeAsInt("border");
            cellSpacing = table.element.getAttributeAsInt("cellspacing");
          }

          int topBorder = (table.css.border_top_width==0)?borderWidth:table.css.border_top_width;
          int topPadding = topBorder + cellSpacing;
          // The break is placed above the row's border and spacing so they stay with the row.
          naturalPageBreaks.addElement(new Integer(p.y-topPadding));


          if (row.equals(lastRow)) {
            int bottomBorder = (table.css.border_bottom_width==0)?borderWidth:table.css.border_bottom_width;
            int bottomPadding = bottomBorder + cellSpacing;

            naturalPageBreaks.addElement(new Integer(p.y+row.height));
          } else {
            naturalPageBreaks.addElement(new Integer(p.y+row.height));
          }

          CSSBox cell = row.getFirstChild();

          while (cell != null) {

            // Every child of a row must be a BlockBox, as a cell is, or this cast fails. Nested
            // tables are found only as direct children of those blocks.
            CSSBox child = ((BlockBox)cell).first;
            while (child != null) {

              if (child != null) {

                // A table can also contain tables
                if (child instanceof TableBox) {
                  recordHorizontalPageBreaks(child, z++);
                }
              }

              // set to next sibling
              child = child.next;
            }


            cell = cell.next;
          }

          // set to next row
          row = row.next;

        }
        rowGroup = rowGroup.next;
      }

    } else  if (box instanceof BlockBox) {
      BlockBox block = (BlockBox)box;


      int start = block.css.getPageBreak(0);
      int end = block.css.getPageBreak(1);

      // Only 'always' records a forced break. The start edge breaks above the top border and
      // the end edge breaks below the block.
      if (start != PAGE_BREAK_AUTO || end != PAGE_BREAK_AUTO) {

        Point p = new Point();
        block.findAbsolutePosition(p);

        // adjust for border if specified
        p.y = p.y - block.css.border_top_width;

        if (start == PAGE_BREAK_ALWAYS) forcedPageBreaks.addElement(new Integer(p.y));

        if (end == PAGE_BREAK_ALWAYS) forcedPageBreaks.addElement(new Integer(p.y+block.height));


      }


      Point p = new Point();
      block.findAbsolutePosition(p);

      // record top boundary of the block - a good page break spot
      naturalPageBreaks.addElement(new Integer(p.y));

      // record the top boundary of each line of text
      int q=0;
      int lineCount = 0;
      int ybase = p.y + block.css.padding_top + block.css.border_top_width;
      int ylast = p.y;
      // lines holds three ints per line, and the third is added as the step to the next line top.
      // The first line starts below the block's top padding and border.
      // Equal positions are recorded once.
      while (lineCount < 10 && q+3 < block.lines.length) {
        ybase += block.lines[q+2];
        q += 3;

        if (ybase != ylast) {
          ylast = ybase;
          naturalPageBreaks.addElement(new Integer(ybase));
        }
      }

      // record the bottom boundary of the block
      int y = p.y+block.height;
      naturalPageBreaks.addElement(new Integer(y));


      CSSBox subBox = block.first;

      while (subBox != null) {

        recordHorizontalPageBreaks(subBox, z++);

        subBox = subBox.next;
      }

    }

  }

  class VerticalTablePageBreaks
  {
    private int x;
    private int y;
    private int width;
    private int height;
    private java.util.Vector columnBreaks;

    VerticalTablePageBreaks(int x, int y, int width, int height, java.util.Vector columnBreaks) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.columnBreaks = columnBreaks;
    }

    /**
     * The column breaks are right edges starting from x. With x 10, border 1, spacing 2 and
     * columns {100, 50, 80}, they are 113, 165 and 250. A table without an element has no border
     * or cellspacing attribute.
     */
    VerticalTablePageBreaks(TableBox table) {
      // the table's place on the page: its offsets are relative to its parent box
      Point p = new Point();
      table.findAbsolutePosition(p);
      this.x = p.x;
      this.y = p.y;
      this.width = table.width;
      this.height = table.height;


      int[] colWidth = table.colWidth;
      columnBreaks = new java.util.Vector(colWidth.length);
      int cumulW = x;
      int cellSpacing = 0;
      int border = 0;
      if (table.element != null) {
        cellSpacing = table.element.getAttributeAsInt( "cellspacing");
        border = table.element.getAttributeAsInt( "border");
      }
      int leftBorder = (table.css.border_left_width==0)?border:table.css.border_left_width;
      int rightBorder = (table.css.border_right_width==0)?border:table.css.border_right_width;

      for (int z=0; z<colWidth.length; z++) {
        if (z == 0) {
          int padding = leftBorder + cellSpacing;
          cumulW += padding + colWidth[z];


          // a single column also gets the right border
          if (colWidth.length == 1) {
            cumulW += cellSpacing + rightBorder;
          }

          columnBreaks.addElement(new Integer(cumulW));

        } else if (z == colWidth.length - 1) {

          int padding = rightBorder + cellSpacing;
          cumulW = cumulW + colWidth[z] + cellSpacing + padding;
          columnBreaks.addElement(new Integer(cumulW));

        } else {
          int padding = cellSpacing;
          cumulW = cumulW + colWidth[z] + padding;
          columnBreaks.addElement(new Integer(cumulW));

        }

      }

    }

    /**
     * This is true when the table's vertical extent overlaps the page, meaning it starts within
     * [top, bottom) or starts above and reaches the top, combined with a similar test on x. A null
     * argument throws.
     */
    public boolean contains(Point [] rel) {

      boolean contains = false;
      if (rel == null) throw new NullPointerException();
      int top = rel[0].y;
      int bottom = rel[2].y;
      int left = rel[0].x;
      int right = rel[1].x;

      if
      (
        (y >= top & y < bottom |

        y < top & ((y+height < bottom & y+height >= top) | (y+height >= bottom))

        )
      &
        (x >= left & x < right |
        x < left & ((x+width < right & x+width >= left) | (x+width >= left))
        )
      ) {

        contains = true;
      }

      return contains;
    }

    public String toString() {
      String desc = "";
      desc += "Table x=" + x + " y=" + y + " w=" + width + " h=" + height + " ";

      desc += "Colum Breaks: ";
      for (Enumeration e = columnBreaks.elements(); e.hasMoreElements(); ) {
        desc += ((Integer)e.nextElement()).intValue() + " ";
      }

      return desc;
    }

    public void setX(int x) {
      this.x = x;
    }

    public int getTableArea() {
      return width * height;
    }

    /**
     * This is the table's right edge, which is compared with the imageable width.
     */
    public int getTotalWidth() {
      return x+width;
    }

    public void setColumnBreaks(java.util.Vector columnBreaks) {
      this.columnBreaks = columnBreaks;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setY(int y) {
      this.y = y;
    }

    public int getX() {
      return x;
    }

    public int getY() {
      return y;
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }

    public Vector getColumnBreaks() {
      return columnBreaks;
    }

  }

  /**
   * This sorts in place in ascending order and returns the same vector. Duplicates are kept, and
   * empty or single-element vectors are returned unchanged.
   */
  private java.util.Vector sortPageBreaks(java.util.Vector v) {

    boolean dirty=true;
    // bubble sort
    int passes = v.size()-1;
    while (dirty && passes >= 0) {
      dirty = false;
      for (int q=0; q<passes; q++) {
        int break1 = ((Integer)v.elementAt(q)).intValue();
        int break2 = ((Integer)v.elementAt(q+1)).intValue();

        if (break1 > break2) {
          v.removeElementAt(q);
          v.insertElementAt(new Integer(break2), q);
          v.removeElementAt(q+1);
          v.insertElementAt(new Integer(break1), q+1);

          dirty = true;
        }
      }
      passes --;
    }

    return v;
  }

  class HTMLDocument extends ice.pilots.html4.CSSLayout {
    HTMLDocument(StormData data, DDocument doc, CSSMatcher matcher) {
      super(data, doc, matcher);
      inPrintMode = true;
      this.doc = doc;
    }

    void paintCallback(Graphics g, ObjectPainter op) {
      if (op instanceof Component) ((Component)op).printAll(g);

      else if (op instanceof EmbeddedObject) {
        Component comp = ((EmbeddedObject)op).getPilotComponent();

        // Components 2 px or smaller in either dimension are painted by the superclass instead.
        if (comp != null &&
        comp.getSize().width > 2 &&
        comp.getSize().height > 2) {
          // the embedded page follows the page format's backgrounds and the zoom, as this page does
          ((DocPaneXml)comp).cssLayout.setPrintBack(printBack);
          ((DocPaneXml)comp).cssLayout.setLayoutZoom(zoom);
          comp.printAll(g);
        } else {
          super.paintCallback(g, op);
        }
      } else super.paintCallback(g, op);
    }

    CSSLayout getCSSLayout() {
      return this;
    }

    void setImageablePrintArea(int x, int y, int width, int height) {
      super.setImageablePrintArea(new Rectangle(x, y, width, height));
    }

  }

}
