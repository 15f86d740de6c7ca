/*
 * Lays out and paints an embedded object as a CSS box, leaving the drawing itself to an
 * ObjectPainter. setParentBox adopts the parent's attributes and colours. calcBreaks then fixes
 * width and height from CSS, from percentages of the enclosing block box, or from the painter's
 * preferred size, and hands that size to the painter. getBreaks, getChunkDescentAscent and
 * paintChunk all read the fields calcBreaks sets, so calcBreaks must run first. Image-map areas
 * are resolved through the usemap attribute for hit testing and focus outlines, and checkIfVisible
 * walks ancestors and can also sample stacked boxes at the corners.
 */
package ice.pilots.html4;

import ice.debug.Debug;
import ice.util.Defs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * CSSBox that lays out and paints an embedded object
 * through its ObjectPainter.
 */
public class ObjectBox extends CSSBox {

	/**
	 * Set in the constructor; dispose drops it only when the painter still points back at this
	 * box.
	 */
	private ObjectPainter painter;
	/**
	 * Which break offsets getBreaks writes; calcBreaks clears both under nowrap and otherwise sets
	 * breakBefore.
	 */
	private boolean breakBefore = true;
	private boolean breakAfter = false;
	/**
	 * Content size in pixels, set by calcBreaks and used for painting, repaint areas, and
	 * percentage area coordinates.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Vertical deflection of the chunk within its line, taken from the LineBox for non-image
	 * painters and added by findAbsolutePosition.
	 */
	int dy = 0;

	/**
	 * Instance of the class named by a system property; stays null if the property is absent or
	 * loading fails, and is called after painting when present.
	 */
	private static ExternalCSSBoxAssist runtimeExtension;
	/**
	 * Enables the four-corner stacking test in checkIfVisible.
	 */
	private static boolean doCompleteZIndexTest;
	static {
		// A failure to load or cast the class is only logged, so painting continues without the
		// extension.
		String name = Defs.property("ice.pilots.html4.GraphicExtension");
		if (name != null)
			try {
				runtimeExtension = (ExternalCSSBoxAssist) Class.
					forName(name).newInstance();
			} catch (Exception ex) {
				Debug.p("Exception occured loading graphic extension class:"+ex);
			}
		doCompleteZIndexTest = Defs.booleanProperty("ice.pilots.html4.doZIndexTest");
	}

	/**
	 * Returns true if the box can be seen, i.e. if all enclosing boxes
	 * are visible and no other box is stacked above it
	 */
	public boolean checkIfVisible() {
		// The box counts as shown only if it and every ancestor are visible.
		CSSBox b=this;
		boolean ret = true;

		while(b!=null) {
			if((b.css.misc&MISC_VISIBLE)==0) {
				ret = false;
				break;
			}
			b = b.parentBox;
		}
		if (ret && doCompleteZIndexTest)
			ret = isZOrderVisible(b);

       // The loop includes this box itself. maxZIndex starts at 0, so a box with a negative
       // z_index is hidden whenever any sibling has z_index 0 or more; siblings at 0 and 3 hide a
       // box at 1.
       if (ret && parentBox instanceof InlineBox) {
            int maxZIndex = 0;
            // Any sibling in an InlineBox parent with a higher z_index hides this box.
            CSSBox sibling = ( (InlineBox) parentBox).first;
            while (sibling != null) {
                  maxZIndex = Math.max(maxZIndex, sibling.css.z_index);
                  sibling = sibling.next;
            }
            if (maxZIndex > css.z_index)
                  ret = false;
       }

		return ret;
	}

	/**
	 * Higher levels stack above lower ones: fixed over relative over absolute over static.
	 */
	private static final int STATIC_LEVEL   = 0;
	private static final int ABSOLUTE_LEVEL = 1;
	private static final int RELATIVE_LEVEL = 2;
	private static final int FIXED_LEVEL    = 3;
	private boolean isZOrderVisible(CSSBox lastBox) {
		boolean ret = true;
		int currentLevel = STATIC_LEVEL;

		// 1) test top left corner
		if (!ret)
			return ret;
		// Records the highest positioning level found on this box's ancestor chain.
		CSSBox b = this;
		while(b!=null) {
			if (b.css.position == POSITION_ABSOLUTE)
				currentLevel = Math.max(currentLevel, ABSOLUTE_LEVEL);
			else if (b.css.position == POSITION_RELATIVE)
				currentLevel = Math.max(currentLevel, RELATIVE_LEVEL);
			else if (b.css.position == POSITION_FIXED)
				currentLevel = Math.max(currentLevel, FIXED_LEVEL);
			b = b.parentBox;
		}

		// Looks up the box under each corner of the bounding rectangle and stops at the first
		// corner where another box covers this one.
		Rectangle r = new Rectangle();
		findBoundingBox(r);
		Point p = new Point();
		// getBoxAt writes local coordinates into p, so p is reset to zero before each later
		// lookup.
		CSSBox foundBox = cssLayout.getBoxAt(r.x, r.y+1, 0, 0, p);
		if (foundBox != null && foundBox != this)
			ret = isVisibleAtLocation(foundBox, currentLevel);

		// 2) test bottom right corner
		p.x = 0;
		p.y = 0;
		if (ret) {
			foundBox = cssLayout.getBoxAt(r.x+r.width-1, r.y+r.height-1, 0, 0, p);
			if (foundBox != null && foundBox != this)
				ret = isVisibleAtLocation(foundBox, currentLevel);
		}

		// 3) test top right corner
		p.x = 0;
		p.y = 0;
		if (ret) {
			foundBox = cssLayout.getBoxAt(r.x+r.width-1, r.y, 0, 0, p);
			if (foundBox != null && foundBox != this)
				ret = isVisibleAtLocation(foundBox, currentLevel);
		}

		// 4) test bottom left corner
		p.x = 0;
		p.y = 0;
		if (ret) {
			foundBox = cssLayout.getBoxAt(r.x, r.y+r.height-1, 0, 0, p);
			if (foundBox != null && foundBox != this)
				ret = isVisibleAtLocation(foundBox, currentLevel);
		}
		return ret;
	}

	/**
	 * Collects the highest z_index and positioning level on the found box's ancestor chain. The
	 * box is hidden if either exceeds this box's own z_index or level; for example, a found box
	 * under an absolute ancestor (level 1) hides a box whose chain is all static (level 0).
	 */
	private boolean isVisibleAtLocation(CSSBox foundBox, int currentLevel) {
		int maxZIndex = 0, maxLevel=0;
		boolean ret = true;
		CSSBox b = foundBox;
		if (b != null && b != this) {
			while(b != null) {
				maxZIndex = Math.max(maxZIndex, b.css.z_index);
				if (b.css.position == POSITION_ABSOLUTE)
					maxLevel = Math.max(maxLevel, ABSOLUTE_LEVEL);
				else if (b.css.position == POSITION_RELATIVE)
					maxLevel = Math.max(maxLevel, RELATIVE_LEVEL);
				else if (b.css.position == POSITION_FIXED)
					maxLevel = Math.max(maxLevel, FIXED_LEVEL);
				b = b.parentBox;
			}
			if (maxZIndex > css.z_index)
				ret = false;
			if (maxLevel > currentLevel)
				ret = false;
		}
		return ret;
	}

	/**
	 * No size or breaks exist until setParentBox and calcBreaks have run.
	 */
	ObjectBox(ObjectPainter painter, CSSLayout cssLayout) {
		super(cssLayout);
		this.painter = painter;
	}

//----------------------------------------------------------------------------
//                                   INIT
//----------------------------------------------------------------------------

	void setParentBox(CSSBox parentBox) {
		super.setParentBox(parentBox);
		// The box shares its parent's attribute object, so all margin, border, padding and z_index
		// reads below are the parent's values.
		css = parentBox.css;

		Color fg = parentBox.css.color;
		if(fg!=null) {
			painter.setForeground(fg);
		}
		Color bg = parentBox.css.background_color;
		if(bg!=null) {
			painter.setBackground(bg);
		}
	}

	/**
	 * Unlike setParentBox, this uses the inherited lookups, so colours set further up the tree
	 * also reach the painter.
	 */
	void updatePainterColors() {
		Color fg = getForegroundColor();
		if(fg!=null) {
			painter.setForeground(fg);
		}
		Color bg = getBackgroundColor();
		if(bg!=null) {
			painter.setBackground(bg);
		}
	}

	/**
	 * Climbs ancestors until a colour is found. The climb stops without reading an ancestor that
	 * carries a background image, so null is returned there even if a higher ancestor has a
	 * colour.
	 */
	public Color getBackgroundColor() {
		Color bc = css.background_color;
		CSSBox b = parentBox;
		while(b!=null && bc==null && b.css.background_image==null) {
			bc = b.css.background_color;
			b  = b.parentBox;
		}
		return bc;
	}

	/**
	 * Returns the first non-null colour from this box upward, or null if no box in the chain sets
	 * one.
	 */
	private Color getForegroundColor() {
		CSSBox b = this;
		while(b!=null) {
			Color fg = b.css.color;
			if(fg!=null)
				return fg;
			b  = b.parentBox;
		}
		return null;
	}

//----------------------------------------------------------------------------
//                                OBJECT MAP
//----------------------------------------------------------------------------

	private DAreaElement focusedArea = null;

	/**
	 * Only area elements matter; the stored area is outlined by paintChunk, and each change
	 * requests a repaint.
	 */
	void onBoxFocusChange(DNode node, int change) {
		if(node instanceof DAreaElement) {
			if(change==FOCUS_LOST) {
				focusedArea = null;
				reqRepaint();
			} else if(change==FOCUS_GAINED) {
				focusedArea = (DAreaElement)node;
				reqRepaint();
			}
		}
	}

	/**
	 * Takes the map name after the first '#' or, when '#' is first, after that one character: both
	 * "page#nav" and "#nav" give "nav". Values of length 0 or 1 give null, as does a named item
	 * that is not a map element.
	 */
	DMapElement getUsemap() {
		DNode node = getDomNode();
		if(!(node instanceof DElement))
			return null;
		DElement elem = (DElement)node;
		String url = elem.getAttribute(112);
		if(url==null || url.length()<=1) {
			return null;
		}
		int hash = url.indexOf("#");
		String mapName = hash>0 ? url.substring(hash+1) : url.substring(1);
		DMapElement dme = null;
		try {
			dme = (DMapElement)	elem.doc.getMaps().namedItem(mapName);
		} catch (ClassCastException cce) {
		}
		return dme;
	}

//----------------------------------------------------------------------------
//                               BOXES' API
//----------------------------------------------------------------------------

	DNode getDomNode() {
		if(parentBox == null)
			return null;
		return parentBox.getDomNode();
	}

	/**
	 * Areas are tested in document order with coordinates relative to this box, and the first hit
	 * wins. With no hit, or no map, the owning node is returned.
	 */
	DNode getDomNode(int x, int y) {
		DMapElement dme = getUsemap();
		if(dme!=null) {
			for(int i=0; i<dme.getAreas().getLength(); i++) {
				DAreaElement dae = (DAreaElement)dme.getAreas().item(i);
				if(dae.isInside(x, y, width, height)) {
					return dae;
				}
			}
		}
		return getDomNode();
	}

	/**
	 * Adds this box's offsets to p and passes it up the chain. Left padding is subtracted from x;
	 * top border, top margin and dy are added to y.
	 */
	public void findAbsolutePosition(Point p) {
		p.x -= css.padding_left;
		p.y += css.border_top_width + css.margin_top;
		p.y += dy;
		if(parentBox!=null)
			parentBox.findAbsolutePosition(p);
	}

	/**
	 * Starts from the origin, so r ends up holding this box's position in layout coordinates plus
	 * its width and height.
	 */
	void findBoundingBox(Rectangle r) {
		Point p = new Point();
		findAbsolutePosition(p);
		r.x = p.x;
		r.y = p.y;
		r.width  = width;
		r.height = height;
	}

	/**
	 * Always returns this box; p gets the point with the top padding removed from y.
	 */
	CSSBox getBoxAt(int x, int y, Point p) {
		p.x = x;
		p.y = y -css.padding_top;
		return this;
	}

	/**
	 * Only unlinks the painter when it still belongs to this box, leaving a painter reassigned
	 * elsewhere untouched.
	 */
	void dispose() {
		super.dispose();
		focusedArea = null;
		if(painter!=null && painter.getBox()==this) {
			painter.setBox(null);
			painter = null;
		}
	}

//----------------------------------------------------------------------------
//                                LAYOUT
//----------------------------------------------------------------------------


	/* (non-Javadoc)
	 * @see ice.pilots.html4.CSSBox#calcBreaks()
	 */
	int calcBreaks() {
		// When all four CSS border styles are set, the painter's own border is switched off.
		if(css.border_top_style  !=BORDER_NONE &&
		   css.border_bottom_style!=BORDER_NONE &&
		   css.border_left_style  !=BORDER_NONE &&
		   css.border_right_style !=BORDER_NONE) {
			painter.setBorderVisible(false);
		}

		// The painter receives the box and font hints before its preferred size is queried.
		painter.setBox(this);
		painter.setFontHints(css);

		//find the enclosing block box
		CSSBox pb = parentBox;
		// Percentages resolve against the nearest BlockBox ancestor; without one, CSS values are
		// used as plain pixels.
		while(pb!=null && !(pb instanceof BlockBox))
			pb = pb.parentBox;

		int prefWidth  = painter.getPrefWidth();
		int prefHeight = painter.getPrefHeight();

		// Preferred sizes are scaled by zoom in 1/256 steps: prefWidth 120 at zoom 512 gives 240.
		// A 50% width inside a 400-pixel block gives 200, and 50 is the fallback.
		if(css.width>=0) {
			if(pb!=null && (css.percentage_flag & PERCENT_WIDTH)!=0)
				 totalWidth = 
				 width = (css.width*pb.width)/100;
			else totalWidth = 
				 width =  css.width;
		} else if(prefWidth>0) {
			width = (cssLayout.zoom * prefWidth)>>8;
			totalWidth = width;
		} else {
			width = 50;
			totalWidth = width;
		}

		// Percentage heights fall back to the preferred size, then to 10, when the block's height
		// is negative; with no CSS height and no preferred size, the height is 50.
		if(css.height>=0) { 
			if(pb!=null && (css.percentage_flag & PERCENT_HEIGHT)!=0) {
				if(pb.height>=0) {
					height = (css.height*pb.height)/100;
				} else if(prefHeight>0) {
					height = (cssLayout.zoom * prefHeight)>>8;
				} else height  = 10;
			} else height = css.height;
		} else if(prefHeight>0) {
			height = (cssLayout.zoom * prefHeight)>>8;
		} else height = 50;


		//aspect ratio
		if(painter instanceof ImageObjectPainter) {
			if(css.height>=0 && css.width<0 && prefHeight!=0) {
				width = totalWidth = (height*prefWidth)/prefHeight;
			} else if(css.width>=0 && css.height<0 && prefWidth!=0) {
				height = (width*prefHeight)/prefWidth;
			}
		}

		painter.setPainterSize(width, height);

		// This count must match how many offsets getBreaks writes, because callers size br from
		// it. No wrapping removes both breaks.
		numBreaks = 0;
		if ((css.misc & MISC_NOWRAP) != 0) {
			breakAfter = false;
			breakBefore = false;
		} else {
			breakBefore = true;
		}
		// Gives 0 under nowrap, otherwise 1 for the leading break plus 1 if breakAfter is set.
		if(this.breakBefore) ++numBreaks;
		if(this.breakAfter ) ++numBreaks;
		return numBreaks;
	}

	/**
	 * Writes offset 0 for a leading break and width for a trailing one, starting at index. It
	 * returns the count calcBreaks stored, not how many were written.
	 */
	int getBreaks(int[] br, int index) {
		//store the x offsets of the breaks
		if (breakBefore) {
			br[index++] = 0;
		}
		if (breakAfter) {
			br[index++] = width;
		}
		return numBreaks;
	}

	/**
	 * Ascent covers top margin, top border and content height; descent covers bottom margin and
	 * border. Image painters add their padding to each, so margin 2, border 1, height 30 gives
	 * ascent 33.
	 */
	long getChunkDescentAscent(int fontIndex, int index, LineBox line) {
		int ascent  = css.margin_top
				 + css.border_top_width
				 + height;
		int descent = css.margin_bottom
				 + css.border_bottom_width;

		if(painter instanceof ImageObjectPainter) {
			ascent  += css.padding_top;
			descent += css.padding_bottom;
		}

		return wrapDescentAscent(descent, ascent, descent+ascent);
	}

//----------------------------------------------------------------------------
//                               RENDERING
//----------------------------------------------------------------------------

	void paintChunk(	Graphics g,
						int x,
						int chunkWidth,
						LineBox parent,
						int chunkNum) {
		CSSAttribs pcss = parentBox.css;
		// Nothing is painted when the parent's attributes mark it invisible.
		if((pcss.misc & MISC_VISIBLE)==0)
			return;
		// Image painters keep their previous dy instead of taking the line's deflection.
		if (parent != null && 
			!(painter instanceof ImageObjectPainter)) {
			dy = parent.getYDeflectionOfChunk(chunkNum);
		}

		// Total border extent, widened by padding for image painters so their border surrounds the
		// padding.
		int bh = css.border_top_width  + css.border_bottom_width;
		int bw = css.border_left_width + css.border_right_width;
		if(painter instanceof ImageObjectPainter) {
			bh += css.padding_top + css.padding_bottom;
			bw += css.padding_left + css.padding_right;
		}

		// Borders are drawn only when the parent is not a block box. The left edge is drawn only
		// on a chunk starting at x 0, and the right edge only on the chunk ending at totalWidth.
		if(parentBox.getType() != BOX_BLOCK) {
			if(painter instanceof ImageObjectPainter) {
				paintBorders	(g,
								 g.getClipBounds(), 
								 x-css.border_left_width-css.padding_left, 
								 css.margin_top, 
								 chunkWidth + bw, 
								 height + bh,
								 css.border_top_width > 0 && css.border_top_style!=BORDER_NONE,
								 css.border_bottom_width > 0 && css.border_bottom_style!=BORDER_NONE,
								 css.border_left_width > 0 && css.border_left_style!=BORDER_NONE && x == 0,
								 css.border_right_width > 0 && css.border_right_style!=BORDER_NONE && x + chunkWidth == totalWidth);
			} else {
				paintBorders	(g, 
								g.getClipBounds(), 
								x-css.border_left_width-css.padding_left, 
								css.margin_top, 
								chunkWidth + bw, 
								height + bh,
								css.border_top_width > 0 && css.border_top_style!=BORDER_NONE,
								css.border_bottom_width > 0 && css.border_bottom_style!=BORDER_NONE,
								css.border_left_width > 0 && css.border_left_style!=BORDER_NONE && x == 0,
								css.border_right_width > 0 && css.border_right_style!=BORDER_NONE && x + chunkWidth == totalWidth);
			}
		}

		// The painter gets a clipped graphics sized to the content. Image painters are offset by
		// dy, padding, margin and border; other painters are shifted left by the padding with no
		// dy.
		Graphics newG = null;
		if(painter instanceof ImageObjectPainter) {
			newG = g.create(x,
					 dy + css.padding_top+css.margin_top+css.border_top_width,
					 width,
					 height);
		} else {
			newG = g.create(x-css.padding_left,
					 css.margin_top+css.border_top_width,
					 width,
					 height);
		}
		cssLayout.paintCallback(newG, painter);
		// The focused area is drawn onto the same clipped graphics, so its coordinates are
		// box-relative.
		if(focusedArea!=null) {
			drawUsemapArea(newG, focusedArea);
		}
		newG.dispose();
		// An outline on the parent registers this box with the outline painter.
		if((pcss.misc & MISC_OUTLINE)!=0) {
			cssLayout.outlinePainter.addRectangle(this, x, dy + css.border_top_width + css.padding_top + css.margin_top, width, height);
		}
		// The extension receives the unclipped graphics.
		if (runtimeExtension != null)
			runtimeExtension.addonImageProcessing(g, this);
	}

	public void invalidate() {
		super.invalidate();
	}

	public void reqReflow() {
		super.reqReflow();
	}

	/**
	 * The repainted area is widened by maxOutlineWidth on every side: a box at (10,20) of 100x50
	 * with outline 2 repaints (8,18,104,54).
	 */
	public void reqRepaint() {
		Point p = new Point();
		findAbsolutePosition(p);

		// repaint the box area including room for the outline
		if (cssLayout != null &&
			cssLayout.docPane != null) {
			int extra_offset = cssLayout.maxOutlineWidth;
			cssLayout.docPane.reqRepaint(
				p.x - extra_offset, 
				p.y - extra_offset,
				width + 2 * extra_offset, 
				height + 2 * extra_offset);
		}
	}

	/**
	 * Skips the direct parent and returns the nearest ScrollBox above it, or null.
	 */
	public ScrollBox getAncestorScrollBox() {
		CSSBox bx = parentBox;
		if (bx != null)
			bx = bx.parentBox;
		while (bx != null) {
			if (bx instanceof ScrollBox)
				return (ScrollBox) bx;
			bx = bx.parentBox;
		}
		return null;
	}

	/**
	 * Only the direct parent is considered.
	 */
	public ScrollBox getScrollBox()
	{
		if (parentBox instanceof ScrollBox)
			return (ScrollBox) parentBox;
		return null;
	}

	public ObjectPainter getObjectPainter()
	{
        	return painter;
	}

	/**
	 * Areas with invalid coordinates are skipped. Negative coordinates are percentages: -50 on a
	 * 200-wide box gives 100. Drawing uses XOR mode in light gray.
	 */
	private void drawUsemapArea(Graphics g, DAreaElement dae) {
		if(!dae.checkCoords()) {
			return;
		}
		int c[] = dae.coords;
		String shape = dae.getShape();
		g.setColor(Color.lightGray);
		g.setXORMode(Color.black);
		// A missing shape counts as a rectangle. A circle's percentage radius uses the smaller of
		// width and height.
		if(shape==null || shape.equalsIgnoreCase("rect")) {
			int x0 = (c[0]<0) ?  -c[0]*width /100 : c[0];
			int y0 = (c[1]<0) ?  -c[1]*height/100 : c[1];
			int x1 = (c[2]<0) ?  -c[2]*width /100 : c[2];
			int y1 = (c[3]<0) ?  -c[3]*height/100 : c[3];
			g.drawRect(x0, y0, x1-x0, y1-y0);
		} else if(shape.equalsIgnoreCase("circle")) {
			int x0 = (c[0]<0) ?  -c[0]*width /100 : c[0];
			int y0 = (c[1]<0) ?  -c[1]*height/100 : c[1];
			int r  = (c[2]<0) ?  -c[2]* ((width < height) ? width : height)/100 : c[2];
			g.drawOval(x0-r, y0-r, r+r, r+r);
		} else if(shape.equalsIgnoreCase("poly") || shape.equalsIgnoreCase("polygon")) {
			int i=0;
			int x0 = (c[i]<0) ?  -c[i]*width /100 : c[i]; i+=1;
			int y0 = (c[i]<0) ?  -c[i]*height/100 : c[i]; i+=1;
			int x1=x0, y1=y0;
			// Polygon coordinates are read in x,y pairs, and the final line closes the figure back
			// to the first point.
			while(i<c.length) {
				int x2 = (c[i]<0) ?  -c[i]*width /100 : c[i]; i+=1;
				int y2 = (c[i]<0) ?  -c[i]*height/100 : c[i]; i+=1;
				g.drawLine(x1, y1, x2, y2);
				x1 = x2;
				y1 = y2;
			}
			g.drawLine(x1, y1, x0, y0);
		}
		if (runtimeExtension != null)
			runtimeExtension.addonImageProcessing(g, this);
	}

	/**
	 * Stores the bounding box of this box in the given rectangle
	 */
	protected void findAbsolutePosition(Rectangle r) {
		// Gives the same result as findBoundingBox.
		findBoundingBox(r);
	}

	/**
	 * Shifts the box's layout-space bounding box by the area's coordinates, with percentages
	 * resolved as in drawUsemapArea. For example, a circle at (50,40) with radius 10 adds (40,30)
	 * to the position and gives a 20x20 size.
	 */
	void findBoundingBox(Rectangle r, DAreaElement dae) {

		if (!dae.checkCoords())
		return;

		String shape = dae.getShape();

		if (shape == null || shape.equalsIgnoreCase("rect")) {
			int x0 = (dae.coords[0] < 0) ? -dae.coords[0] * width / 100 : dae.coords[0];
			int y0 = (dae.coords[1] < 0) ? -dae.coords[1] * height / 100 : dae.coords[1];
			int x1 = (dae.coords[2] < 0) ? -dae.coords[2] * width / 100 : dae.coords[2];
			int y1 = (dae.coords[3] < 0) ? -dae.coords[3] * height / 100 : dae.coords[3];
			findBoundingBox(r);
			r.x += x0;
			r.y += y0;
			r.width = x1 - x0;
			r.height = y1 - y0;
		} else if (shape.equalsIgnoreCase("circle")) {
			int x = (dae.coords[0] < 0) ? -dae.coords[0] * width / 100 : dae.coords[0];
			int y = (dae.coords[1] < 0) ? -dae.coords[1] * height / 100 : dae.coords[1];
			int r2 = (dae.coords[2] < 0) ? -dae.coords[2] * ((width < height) ? width : height) / 100 : dae.coords[2];
			findBoundingBox(r);
			r.x += x - r2;
			r.y += y - r2;
			r.width = 2 * r2;
			r.height = 2 * r2;
		} else if (shape.equalsIgnoreCase("poly") ||
					shape.equalsIgnoreCase("polygon")) {
			// The first point seeds both the minimum and the maximum; later points widen either
			// extreme.
			int i = 0;
			int x0 = (dae.coords[i] < 0) ? -dae.coords[i] * width / 100 : dae.coords[i];
			i += 1;
			int y0 = (dae.coords[i] < 0) ? -dae.coords[i] * height / 100 : dae.coords[i];
			i += 1;
			int x1 = x0, y1 = y0, x2 = x0, y2 = y0;
			while (i < dae.coords.length) {
				int tx = (dae.coords[i] < 0) ? -dae.coords[i] * width / 100 : dae.coords[i]; i += 1;
				int ty = (dae.coords[i] < 0) ? -dae.coords[i] * height / 100 : dae.coords[i]; i += 1;

				if (tx < x1) {
					x1 = tx;
				} else if (tx > x2) {
					x2 = tx;
				}
				if (ty < y1) {
					y1 = ty;
				} else if (ty > y2) {
					y2 = ty;
				}
			}
			findBoundingBox(r);
			r.x += x1;
			r.y += y1;
			r.width  = x2-x1;
			r.height = y2-y1;
		}
	}
}
