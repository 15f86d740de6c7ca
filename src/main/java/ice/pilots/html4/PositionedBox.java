package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

class PositionedBox extends BlockBox
{
    Vector   children = new Vector();

    /* Implementation-wise, we represent positioned boxes with wrapper
     * objects. The 'firstBlock' is a real box to represent the PositionedBox.
     * It is null, if the wrapper represents a real block.
     */
    BoxList list;
    boolean dummy=false;
    private CSSBox  firstBlock;
    CSSBox          previousSibling;
    private FloatPainter floatPainter = new FloatPainter();

    /*
     * This constructor represents the real positioned block.
     */
    PositionedBox(DElement element, CSSAttribs css,
		   CSSLayout cssLayout, byte type, CSSBox sibling)
    {
	super(element, css, cssLayout, type);

	/* Fold the margins into the positioning offsets.
	 */
	if (css.margin_left != NOT_SET) {
	    if (css.margin_left != 0) {
		if (css.left == NOT_SET) {
		    css.left = css.margin_left;
		}
		else {
		    css.left += css.margin_left;
		}
		css.margin_left  = NOT_SET;
	    }
	}
	else if (css.margin_right != NOT_SET) {
	    if (css.margin_right != 0) {
		if (css.right == NOT_SET) {
		    css.right = css.margin_right;
		}
		else {
		    css.right += css.margin_right;
		}
		css.margin_right = NOT_SET;
	    }
	}
	// Vertical margins fold the same way: top takes precedence and bottom is used only when no top
	// margin is set. A zero margin is left as it is.
	if (css.margin_top != NOT_SET) {
	    if (css.margin_top != 0) {
		if (css.top == NOT_SET) {
		    css.top = css.margin_top;
		}
		else {
		    css.top += css.margin_top;
		}
		css.margin_top  = NOT_SET;
	    }
	}
	else if (css.margin_bottom != NOT_SET) {
	    if (css.margin_bottom != 0) {
		if (css.bottom == NOT_SET) {
		    css.bottom = css.margin_bottom;
		}
		else {
		    css.bottom += css.margin_bottom;
		}
		css.margin_bottom  = NOT_SET;
	    }
	}

        floatPainter = new FloatPainter();

	// Kept for layoutAbsoluteBox, which without top or bottom places the box just below this
	// sibling.
	previousSibling = sibling;
    }

    /*
     * Creates a wrapper around 'firstBlock', copying its positioning
     * attributes.
     */
    PositionedBox(boolean dummy, CSSBox firstBlock, BoxList list)
    {
	super(null, null, null, (byte)0);
	this.dummy = dummy;
	if (firstBlock != null) {
	    CSSAttribs css = firstBlock.css;
	    this.css = new CSSAttribs(firstBlock.cssLayout.sdata,
				      null);
	    this.css. position        = css.position;
	    this.css. left            = css.left;
	    if (css.margin_left != NOT_SET)
		this.css.left += css.margin_left;
	    this.css. top             = css.top;
	    this.css. right           = css.right;
	    if (css.margin_right != NOT_SET)
		this.css.right += css.margin_right;
	    this.css. bottom          = css.bottom;
	    this.css. display         = css.display;
	    this.css. width           = css.width;
	    this.css. percentage_flag = css.percentage_flag;
	    this.css. z_index         = css.z_index;
	}
	this.firstBlock = firstBlock;

	this.list = list;
    }

    /**
     * A wrapper passes visibility to the wrapped box only. A real box applies it to itself and
     * then forces plus to true for every positioned child.
     */
    void propagateVisibility(short visibilityFlag, boolean plus)
    {
        if (firstBlock == null) {
            super.propagateVisibility(visibilityFlag, plus);
            for (Enumeration e = children.elements(); e.hasMoreElements(); )
                ((CSSBox)e.nextElement()).propagateVisibility(visibilityFlag,
                                                              true);
        }
        else {
            firstBlock.propagateVisibility(visibilityFlag, plus);
        }
    }

    /**
     * Moves this box and all descendant children by the same delta. Nested positioned boxes
     * recurse so their own children move too.
     */
    void changeTopAndLeft(int dx, int dy)
    {
	oy += dy;
	ox += dx;
	for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
	    CSSBox  p = (CSSBox)e.nextElement();
	    if (p instanceof PositionedBox) {
		((PositionedBox)p).changeTopAndLeft(dx, dy);
	    }
	    else {
		p.oy += dy;
		p.ox += dx;
	    }
	}
    }

    void setParentBox(CSSBox parent)
    {
	super.setParentBox(parent);

	// An absolutely positioned box whose parent is inline is reparented to the block
	// returned by inline2Block. Offsets are then measured from that block, not from the inline
	// box.
	if (parentBox.getType() == BOX_INLINE &&
	    css.position == POSITION_ABSOLUTE) {
	    /* install the AnonymousBlockBox as this box's *ACTUAL* parent!
	     */
	    parentBox = ((InlineBox)parentBox).inline2Block();
	}
    }

    /**
     * Searches depth first and stops at the first match. A replacement child inherits this box's
     * list so that layout still updates the same extents. Every child must be a PositionedBox.
     */
    boolean substitute(CSSBox oldOne, CSSBox newOne)
    {
	if (firstBlock == oldOne) {
	    firstBlock = newOne;
	    return true;
	}
	for (int i = 0; i < children.size(); i++) {
	    PositionedBox   p = (PositionedBox) children.elementAt(i);
	    if (p == oldOne) {
		((PositionedBox)newOne).list = list;
		children.setElementAt(newOne, i);
		return true;
	    }
	    else if (p.substitute(oldOne, newOne)) {
		return true;
	    }
	}
	return false;
    }

    void clear()
    {
	firstBlock = null;
	for (int i = 0; i < children.size(); i++) {
	    PositionedBox   p = (PositionedBox) children.elementAt(i);
	    p.clear();
	}
	children.removeAllElements();
    }

    /**
     * (x, y) are in the same coordinates as the box's ox/oy. For inline boxes the inline bounding
     * box replaces ox/oy/width/height. With a clip set, only the clip rectangle is tested, not the
     * box bounds. The recursive lookup gets coordinates relative to the box.
     */
    private CSSBox do_getBoxAt(int x, int y, Point oPoint, CSSBox p)
    {
	int rx = p.ox;
	int ry = p.oy;
	int rw = p.width;
	int rh = p.height;
	
	if (p.getType() == BOX_INLINE) {
	    /* We get the bounding box for inline boxes/
	     */
	    InlineBox ib = (InlineBox) p;
	    Rectangle boundB = new Rectangle();
	    ib.findBoundingBox(boundB);
	    rx = boundB.x;
	    ry = boundB.y;
	    rw = boundB.width;
	    rh = boundB.height;
	}

	CSSBox box = null;

	CSSRect clip = p.css.clip;
	if (clip != null) {
	    if (x >= rx + clip.left && y >= ry + clip.top &&
		x < rx + clip.right && y < ry + clip.bottom) {
		// (x,y) is in the clipping area
		box = p.getBoxAt(x - rx, y - ry, oPoint);
	    }
	}
	else if (x >= rx && y >= ry &&
		 x < rx + rw && y < ry + rh) {
	    // (x,y) is in the bounding box
	    box = p.getBoxAt(x - rx, y - ry, oPoint);
	}
	return box;
    }

    CSSBox _getBoxAt(int x, int y, Point oPoint)
    {
	CSSBox  fb, b = null;
	fb = firstBlock;
	if (fb == null) {
	    /* Children are sorted by z-index, so traverse them backwards
	     * to find the topmost box first.
	     */
	    for (int i = children.size()-1; i >= 0 && b == null; i--) {
		PositionedBox   p = (PositionedBox) children.elementAt(i);
		b = p._getBoxAt(x, y, oPoint);
	    }
	}
	// A non-dummy box tests itself. A dummy tests its wrapped block, and a dummy without a block
	// is never hit itself.
	if (!dummy) {
	    fb = this;
	}
	if (b == null && fb != null && _isVisible(fb) &&
	    !isClippedByParents(x, y, fb)) {
	    b = do_getBoxAt(x, y, oPoint, fb);
	}
	return b;
    }

    /**
     * Each paint uses a copy of the Graphics, so the clips set here never leak to later siblings.
     * Inline boxes are not painted here.
     */
    private void do_paint(Graphics g, CSSBox p)
    {
	if (p != null && _isVisible(p) && p.getType() != BOX_INLINE) {
	    g = g.create();
	    applyClippingFromParents(g, p);
	    g.clipRect(p.ox,  p.oy, p.width, p.height);
	    p.cssLayout.outlinePainter.drawBox ( g, p, p.ox, p.oy );
	    g.dispose();
	}
    }

    void _paint(Graphics g)
    {
        if (firstBlock != null) {
            do_paint(g, firstBlock);
            return;
        }

	// Paint order follows z-index. Negative children are painted first, then the box itself, then
	// the rest. This relies on add keeping children sorted by ascending z-index.
	int index = 0;
	int size = children.size();

	for (; index < size; index++){
	    PositionedBox p = (PositionedBox) children.elementAt(index);
	    if (p.css.z_index < 0){
		p._paint(g);
	    } else {
		break;
	    }
        }

        if (!dummy)
            do_paint(g, this);

	for (; index < size; index++) {
	    PositionedBox p = (PositionedBox) children.elementAt(index);
	    p._paint(g);
	}
    }

    private boolean _isVisible(CSSBox ref)
    {
	// Any positioned ancestor that is not visible hides the box.
	// Static ancestors are ignored for this check.
	for (CSSBox p = ref; p != null; p = p.getParentBox()) {
	    if (p.css.position != POSITION_STATIC &&
		(p.css.misc & MISC_VISIBLE) == 0) {
		return false;
	    }
	}
	return true;
    }

    /* Apply clipping for a box's parents to 'g'.
     */
    private static void applyClippingFromParents(Graphics g, CSSBox ref)
    {
	for (CSSBox p = ref.getParentBox(); p != null; p = p.getParentBox()) {
	    if (p.css.position != POSITION_STATIC) {
		CSSRect clip = p.css.clip;
		if (clip != null) {
		    g.clipRect(p.ox + clip.left, p.oy + clip.top,
				       clip.right - clip.left,
				       clip.bottom - clip.top);
		}
	    }
	}
    }

    private boolean isClippedByParents(int x, int y, CSSBox ref)
    {
	for (CSSBox p = ref.getParentBox(); p != null; p = p.getParentBox()) {
	    if (p.css.position != POSITION_STATIC) {
		CSSRect clip = p.css.clip;
		if (clip != null &&
		    (x < p.ox + clip.left || y < p.oy + clip.top ||
		     x >= p.ox + clip.right || y >= p.oy + clip.bottom)) {
		    return true;
		}
	    }
	}
	return false;
    }

    void layout(CSSBox parent)
    {
	if (parent == null) {
	    return;
	}

	// Positions are computed before the children are laid out. Children are always laid out
	// against the same parent, not against this box.
	if (dummy == false || firstBlock != null) {

	    if (css.position == POSITION_RELATIVE) {
		layoutRelativeBox();
	    }
	    else if (css.position == POSITION_ABSOLUTE || css.position == POSITION_FIXED) {
		layoutAbsoluteBox(parent.width, parent.height);
	    }

	}

	if (firstBlock == null) {
	    for (int i = 0; i < children.size(); i++) {
		PositionedBox   p = (PositionedBox) children.elementAt(i);
		p.layout(parent);
	    }
	}
    }

    CSSBox findCSSBox(DNode domNode)
    {
	if (firstBlock != null) {
	    return (firstBlock.getDomNode() == domNode) ? firstBlock : null;
	}
	if (getDomNode() == domNode) {
	    return this;
	}
	CSSBox  p;
	for (int i = 0; i < children.size(); i++) {
	    PositionedBox pb = (PositionedBox) children.elementAt(i);
	    p = pb.findCSSBox(domNode);
	    if (p != null) {
		return p;
	    }
	}
	return null;
    }

    /**
     * Wrappers never match, and their subtrees are not searched.
     */
    PositionedBox findBox(CSSBox target)
    {
	if (firstBlock != null) {
	    return null;
	}
	if (target == this) {
	    return this;
	}
	PositionedBox   p = null;
	for (int i = 0; i < children.size(); i++) {
	    p = (PositionedBox) children.elementAt(i);
	    p = p.findBox(target);
	    if (p != null) {
		break;
	    }
	}
	return p;
    }

    /**
     * Non-positioned boxes get a dummy wrapper. The insertion keeps ascending z-index order. A box
     * with the same z-index as existing children goes after them, so among equal z-index values,
     * insertion order is kept for painting and hit testing.
     */
    void add(CSSBox bb, CSSBox parent)
    {
	PositionedBox   pb, before = null;

	if (bb instanceof PositionedBox) {
	    pb = (PositionedBox) bb;
	    pb.list = list;
	}
	else {
	    pb = new PositionedBox(true, bb, list);
	}
	pb.setParentBox(parent);

	for (int i = 0; i < children.size(); i++) {
	    before = (PositionedBox) children.elementAt(i);
	    if (bb.css.z_index < before.css.z_index) {
		children.insertElementAt(pb, i);
		return;
	    }

	}
	children.addElement(pb);
    }

    private void layoutRelativeBox()
    {
	int         dx = 0, dy = 0;
	CSSBox      ref;

	if ((ref = firstBlock) == null) {
	    ref = this;
	}
	if (ref.css.left != NOT_SET) {
	    dx = ref.css.left;
	}
	// When both sides are set, the one with the larger magnitude wins. For example, left 5 and
	// right 10 give dx -10.
	if (ref.css.right != NOT_SET &&
	    Math.abs(ref.css.right) > Math.abs(dx)) {
	    dx = - ref.css.right;
	}
	if (ref.css.top != NOT_SET) {
	    dy = ref.css.top;
	}
	if (ref.css.bottom != NOT_SET &&
	    Math.abs(ref.css.bottom) > Math.abs(dy)){
	    dy = - ref.css.bottom;
	}
	// Inline boxes keep the offset in relX/relY. Block boxes are moved to their absolute position
	// plus the offset.
	if (ref.getType() == BOX_INLINE) {
	    InlineBox   inline = (InlineBox) ref;
	    inline.relX = dx;
	    inline.relY = dy;
	}
	else {
	    Point oPoint = new Point();
	    oPoint.x = ref.ox;
	    oPoint.y = ref.oy;
	    if (ref.parentBox != null) {
		ref.parentBox.findAbsolutePosition(oPoint);
	    }
	    ref.ox = oPoint.x + dx;
	    ref.oy = oPoint.y + dy;

	    if (ref.parentBox != null &&
		ref.parentBox.minWidth == ref.parentBox.maxWidth) {
		ref.width = ref.maxWidth;
	    }
	}
    }

    void layoutAbsoluteBox(int calcW, int calcH)
    {
	CSSBox      ref;
	CSSAttribs  refCss;
	int         iLeft, iRight, iTop, iBottom, iWidth, iHeight;
	int         ix = 0, iy = 0, sy = 0;
	Rectangle boundB = new Rectangle();
	CSSBox      parent = null;

	if ((ref = firstBlock) == null) {
	    ref = this;
	}

	// Walk up the parent chain until we find the nearest positioned
	// ancestor; a fixed box goes up to the root.
	parent = ref.parentBox;
	if (parent != null) {
	    // The walk stops at the root even if the root is static, so parent is never null
	    // when findBoundingBox is called below.
	    while (parent != null &&
		   (parent.css.position == POSITION_STATIC || ref.css.position == POSITION_FIXED) &&
		   parent.parentBox != null) {
		parent = parent.parentBox;
	    }
	}
	else {
	    parent = this.parentBox;
	}
	parent.findBoundingBox(boundB);

	if (ref instanceof PositionedBox) {
	    PositionedBox   me = (PositionedBox) ref;
	    // if there is a previous sibling, get some of its bounding
	    // box coords.
	    CSSBox          lastSibling = me.previousSibling;
	    if (lastSibling != null) {
		Rectangle lastSiblingB;

		lastSiblingB = new Rectangle();
		if (lastSibling.next != null){
		    lastSibling = lastSibling.next;
		}
		if (lastSibling.getType() == BOX_FLOAT) {
		    lastSibling = ((FloatBox)lastSibling).getBlock();
		}
		lastSibling.findBoundingBox(lastSiblingB);
		// sy is the sibling's bottom edge relative to the parent's bounding box. For example, a
		// sibling at y 40 with height 20 in a parent at y 10 gives sy 50.
		sy = lastSiblingB.y - boundB.y + lastSiblingB.height;
	    }
	}


	refCss = ref.css;

	iLeft = 0;
	if (refCss.left != NOT_SET) {
	    // All six values resolve percentages against parent.width, including the vertical ones.
	    iLeft = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_LEFT,
					   refCss.left, parent.width);
	}
	iRight = 0;
	if (refCss.right != NOT_SET) {
	    iRight = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_RIGHT,
					    refCss.right, parent.width);
	}
	iTop = 0;
	if (refCss.top != NOT_SET) {
	    iTop = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_TOP,
					  refCss.top, parent.width);
	}
	iBottom = 0;
	if (refCss.bottom != NOT_SET) {
	    iBottom = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_BOTTOM,
					     refCss.bottom, parent.width);
	}
	iWidth = 0;
	if (refCss.width != NOT_SET) {
	    iWidth = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_WIDTH,
						 refCss.width, parent.width);
	}
	iHeight = 0;
	if (refCss.height != NOT_SET) {
	    iHeight = CSSBox.getValueOrPercentage(refCss.percentage_flag, PERCENT_HEIGHT,
					      refCss.height, parent.width);
	}

	ref.calcMinMaxWidths();

	// Without a width, left and right shrink the space available. For example, a parent width of
	// 300 with left 10 and right 20 leaves 270, which is then clamped to the content's min/max
	// widths.
	if (css.width == NOT_SET) {
	    // if the width was not specified by the user:
	    ix += iLeft + iRight;
	}
	if (css.height == NOT_SET) {
	    // if the height was not specified by the user:
	    iy += iTop + iBottom;
	}

	if (ref instanceof PositionedBox){
	    int width, height;

	    width  = parent.width;
	    height = parent.height;
	    // A parent with no size yet falls back to calcW/calcH.
	    if (width == 0 || height == 0) {
		/* Fall back to the given size when the parent has no
		 * size yet.
		 */
		width  = calcW;
		height = calcH;
	    }
	    width  -= ix;
	    height -= iy;

            // Without a specified width, keep the width within the
            // content's min/max widths.
            if (ref.css.width == NOT_SET) {
                if (width  > ref.maxWidth) width  = ref.maxWidth;
                if (width  < ref.minWidth) width  = ref.minWidth;
            }

	    ((PositionedBox)ref).layout(width, height);
	}
	else {
	    FloatManager fm = new FloatManager(0, iWidth);
	    ref.layout(iWidth, iHeight, fm);
	    ref.height += fm.skipTill(iWidth);
	}

	// Horizontal placement uses left first, then right; vertical placement uses top, then bottom,
	// then the previous sibling's bottom.
	ref.ox = parent.ox + parent.css.margin_left;
	if (css.left != NOT_SET) {
	    ref.ox += iLeft ;
	} else if (css.right != NOT_SET){
	    ref.ox += parent.width - iRight - ref.width;
	}
	ref.oy = parent.oy;
	if (css.top != NOT_SET) {
	    ref.oy += iTop;
	} else if (css.bottom != NOT_SET){
	    ref.oy += parent.height - iBottom - ref.height;
	} else {
	    ref.oy += sy;
	}
	if (iHeight >= 0) {
            if (ref.height > iHeight) {
                if (iTop == NOT_SET) {
                    ref.oy -= (ref.height - iHeight);
                }
            }
            else {
                ref.height = iHeight;
            }
	}
	// Grows the shared list extents so that the whole document size covers this box.
	if (ref.ox + ref.width > list.maxWidth) {
	    list.maxWidth  = ref.ox + ref.width;
	}
	if (ref.oy + ref.height > list.maxHeight) {
	    list.maxHeight = ref.oy + ref.height;
	}
    }

    void dispose()
    {
        super.dispose();
        firstBlock = null;
        for (int i = 0; i < children.size(); i++) {
	    PositionedBox   p = (PositionedBox) children.elementAt(i);
            p.dispose();
        }
        children.removeAllElements();
    }

    CSSBox getBoxAt(int x, int y, Point oPoint)
    {
        CSSBox box = floatPainter.getBoxAt(x, y, oPoint);
        if (box == null ) {
            box = super.getBoxAt(x, y, oPoint);
        }
        return box;
    }

    /* Lays out the block's content and collects its floats for painting.
     */
    void layout(int maxWidth, int maxHeight)
    {
        // Floats from the previous layout are dropped first, so repeated layouts do not add them
        // twice.
        floatPainter.clear();

        FloatManager fm=new FloatManager(0, maxWidth);
        super.layout(maxWidth, maxHeight, fm);
        // Height is extended past any floats that reach below the content.
        height += fm.skipTill(maxWidth);
        CSSBox b = fm.getFirstFloater();
        if (b != null) {
            floatPainter.add(b);
        }
    }

    public void paint(Graphics g)
    {
        // The block is painted first, and then its floats, with negative z-index floats painted
        // before the positive ones.
        super.paint(g);
        floatPainter.paintNegativeZ_Indices(g);
        floatPainter.paintPositiveZ_Indices(g);
    }
}
