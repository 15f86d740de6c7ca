/*
 * Builds and manages the box for a table row group, keeping its rows as a singly linked list from
 * firstRow to lastRow. Content that is not a row is wrapped in an anonymous row created on demand.
 * Layout runs in a fixed order: each row lays out its cells, then row heights are computed from
 * single-row cells, then from cells spanning several rows, then final cell heights, and then rows
 * are stacked with the table's vertical border spacing. Hit testing and painting also look at rows
 * whose cells span downward, and RTL tables get their cells reversed once the children exist.
 */
package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class TableRowGroupBox extends CSSBox {
    /**
     * Set by setParentBox when the nearest TableBox ancestor is RTL; nothing here clears it again.
     */
    boolean rtlSet = false;
    CSSBox firstRow, lastRow;
    private TableRowBox anonRow;
    /**
     * Counters per column, starting with room for 4; addChild lowers each positive entry by one
     * for every real row appended.
     */
    int usedCols[];
    int numUsedCols;
    int numRows;
    int realNumCols;

    void resetColInfo() {
	usedCols = new int[4];
	numUsedCols = 0;
    }

    void notifyChildrenGenerated() {
	//default is LTR, only RTL tables need their cells reversed
	if (!rtlSet)
	    return;
	//find max column number 
	CSSBox crow = firstRow;
	int maxCol = 0;
	// Each row's reverseCells is given the largest numCols of all rows, not just its own count.
	while (crow != null) {
	    TableRowBox row = (TableRowBox) crow;
	    if (row.numCols > maxCol)
		maxCol = row.numCols;
	    crow = crow.next;
	}
	//now reverse all cells in each row
	crow = firstRow;
	while (crow != null) {
	    TableRowBox row = (TableRowBox) crow;
	    row.reverseCells(maxCol);
	    crow = crow.next;
	}
    }


    /**
     * Scales row heights in proportion so they fill the group height. For example, rows of 10 and
     * 30 with a group height of 80: total is 40, the first row becomes 20 (delta 10), the second
     * is shifted down by 10 and becomes 60. Integer division truncates, so the sum can come out
     * slightly under the group height.
     */
    void adjustHeight() {
	CSSBox row;
	int total = 0, delta;

	row = firstRow;
	while (row != null) {
	    total += row.height;
	    row = row.next;
	}
	row = firstRow;
	int offset = 0;
	int rheight;
	// distribute the group height over the rows in proportion to their heights
	while (row != null && total > 0) {
	    rheight = (row.height * height) / total;
	    // The offset is the growth of all earlier rows, so it must be applied before this row's
	    // own delta is added.
	    row.oy += offset;
	    delta = rheight - row.height;
	    offset += delta;
	    ((TableRowBox) row).adjustHeight(delta);
	    row.height = rheight;
	    row = row.next;
	}
    }

    TableRowGroupBox(DElement elem, CSSAttribs cssa, CSSLayout cssl) {
	super(elem, cssa, cssl);
	resetColInfo();
    }

    void propagateVisibility(short v, boolean plus) {
	if (plus && !setVisibility(v))
	    return;
	CSSBox row = firstRow;
	while (row != null) {
	    row.propagateVisibility(v, true);
	    row = row.next;
	}
    }

    void dispose() {
	CSSBox row = firstRow, nrow;
	while (row != null) {
	    // Reads the successor before disposing, so the walk does not depend on the row's state
	    // afterward.
	    nrow = row.next;
	    row.dispose();
	    row = nrow;
	}
	firstRow = lastRow = null;
	anonRow = null;
	super.dispose();
	element = null;
    }

    CSSBox getFirstChild() {
	return firstRow;
    }

    void findAbsolutePosition(Point p) {
	// Only the vertical offset is added before the parent continues the walk.
	p.y += oy;
	parentBox.findAbsolutePosition(p);
    }

    CSSBox getBoxAt(int x, int y, Point p) {
	//will return rowBox or cellbox
	CSSBox ret;
	TableRowBox closestRow = null;
	TableRowBox row = (TableRowBox) firstRow;
	int closestX = 0, closestY = 0;
	// if we have rowspan, we can't go along rows since that row might,
	// in effect, contain a cell below another row.
	// So we go two times along rows,
	// 1. we go along rows that don't have rowspan greater that 1,
	// they're easy
	// 2. we go along rows that DO have rowspan

	// First along rowspan 1
	while (row != null && y >= row.oy) {
	    // The last row is handled here even when it has spanning cells, because nothing below it
	    // can be spanned.
	    if ((row.numCellRows <= 1 || row.next == null)
		&& y < (row.oy + row.height)) {
		ret = row.getBoxAt(x, y - row.oy, p);
		if (ret != row)//cell or rowgroup
		    return ret;
		//we found the row which contains the coordinates
                closestRow = row;
                closestX = p.x;
                closestY = p.y;
	    }
	    row = (TableRowBox) row.next;
	}
	TableRowBox lastrow;
	int rspan;
	// Then along rowspan
	row = (TableRowBox) firstRow;
	while (row != null && y >= row.oy) {
	    if (row.numCellRows > 1 && row.next != null) {
		lastrow = (TableRowBox) row.next;
		// numCellRows - 1 is the number of rows below this one that its cells reach. With 3, the
		// search looks at the next row and then at most one more, and stops at the first row whose
		// bottom is at or below y.
		rspan = row.numCellRows - 1;
		while (lastrow.next != null && rspan > 1 
		       && y >= (lastrow.oy + lastrow.height)) {
		    lastrow = (TableRowBox) lastrow.next;
		    rspan--;
		}
		if (y < (lastrow.oy + lastrow.height)) {
		    ret = row.getBoxAt(x, y - row.oy, p);
		    if (ret != row) { //cell or rowgroup
			return ret;
		    } else {
			// A row found in the first pass takes precedence over one found through a span.
			if (closestRow == null) {
                            closestRow = row;
                            closestX = p.x;
                            closestY = p.y;
                        }
		    }
		}
	    }
	    row = (TableRowBox) row.next;
	}
        
        if (closestRow != null) {
            p.x = closestX;
            p.y = closestY;
            return closestRow;
        }
        // No row matched, so the group itself is returned with the untranslated coordinates.
        p.x = x;
        p.y = y;
        return this;
    }

    DNode getDomNode() {
	return element;
    }

    void layout(int width) {
	int borderSpacingY = parentBox.css.border_spacing_y;
	CSSBox rowBox;
	TableCellBox cell;
	TableRowBox row;

	numRows = 0;
	rowBox = firstRow;
	while (rowBox != null) {
	    rowBox.height = 0;
	    rowBox.oy = 0;
	    rowBox = rowBox.next;
	    numRows++;
	}
	row = (TableRowBox) firstRow;
	while (row != null) {
	    row.layout(width);
	    row = (TableRowBox) row.next;
	}

	// (1) rowspan = 1
	row = (TableRowBox) firstRow;
	while (row != null) {
	    cell = (TableCellBox) row.firstCell;
	    while (cell != null) {
		// A spanning cell in the last row only has its own row, so it is sized in this first pass.
		if (cell.rowspan == 1 || row.next == null)
		    cell.calcRowHeights(borderSpacingY);
		cell = (TableCellBox) cell.next;
	    }
	    row = (TableRowBox) row.next;
	}

	// (2) rowspan > 1
	row = (TableRowBox) firstRow;
	while (row != null) {
	    cell = (TableCellBox) row.firstCell;
	    while (cell != null) {
		// This runs after every single-row height is known, so spanning cells can build on those
		// heights.
		if (cell.rowspan > 1 && row.next != null)
		    cell.calcRowHeights(borderSpacingY);
		cell = (TableCellBox) cell.next;
	    }
	    row = (TableRowBox) row.next;
	}

	row = (TableRowBox) firstRow;
	while (row != null) {
	    cell = (TableCellBox) row.firstCell;
	    while (cell != null) {
		cell.calcCellHeight(borderSpacingY);
		cell = (TableCellBox) cell.next;
	    }
	    row = (TableRowBox) row.next;
	}

	height = 0;
	rowBox = firstRow;
	while (rowBox != null) {
	    rowBox.oy = height;
	    height += rowBox.height + borderSpacingY;
	    rowBox = rowBox.next;
	}
	if (height > 0)
	    height -= borderSpacingY;
    }

    void paint(Graphics g) {
	TableRowBox row = (TableRowBox) firstRow;
	Rectangle clipRect = g.getClipBounds();
	TableBox tbox = (TableBox) parentBox;
	TableRowBox lastrow;
	int rspan;
	OutlinePainter outlinePainter = cssLayout.outlinePainter;
	while (row != null
	       && (clipRect.y + clipRect.height) >= (oy + row.oy)) {
	    // The row overlaps the clip, so it is drawn through the outline painter at its absolute y.
	    if (clipRect.y < (oy + row.oy + row.height)) {
		outlinePainter.drawBox(g, row, 0, oy + row.oy);
	    } else {
		// The row ends above the clip, but its spanning cells may still reach into it. The walk
		// goes to the last spanned row and paints the row only if that row ends below the clip
		// top.
		if (row.numCellRows > 1 && row.next != null) {
		    //leave out rows that have empty space after them
		    //find last row that's connected
		    lastrow = (TableRowBox) row.next;
		    rspan = row.numCellRows - 1;
		    while (lastrow.next != null && rspan > 1) {
			lastrow = (TableRowBox) lastrow.next;
			rspan--;
		    }
		    if (clipRect.y < (oy + lastrow.oy + lastrow.height)) {
			outlinePainter.translate(g, 0, oy + row.oy);
			row.paint(g);
			outlinePainter.translate(g, 0, -oy - row.oy);
		    }
		}
	    }
	    row = (TableRowBox) row.next;
	}
    }

    //this is needed because ohterwise loop through table to setrtl. 
    void setParentBox(CSSBox box) {
	super.setParentBox(box);
	//if table is RTL set that this row is 
	CSSBox parent = box;
	// Stops at the nearest TableBox ancestor; a group with no table ancestor stays LTR.
	while (parent != null && !(parent instanceof TableBox)) {
	    parent = parent.parentBox;
	}
	if (parent != null && parent.css.directionFlag == DIRECTION_RTL) {
	    rtlSet = true;
	}	
    }

    CSSBox addChild(CSSBox box) {
	if (box instanceof TableRowBox) {
	    //decrease row numbers that have rowspan
	    for (int i = 0; i < numUsedCols; i++) {
		if (usedCols[i] > 0)
		    usedCols[i]--;
	    }
	    if (firstRow == null) {
		firstRow = lastRow = box;
		lastRow.next = null;
	    } else {
		lastRow.next = box;
		box.next = null;
		lastRow = box;
	    }
	    box.setParentBox(this);

	    // A real row ends the current anonymous row, so later stray content starts a new one.
	    anonRow = null;
	    return this;
	} else {
	    // Empty text boxes are dropped, so an anonymous row is never created for them.
	    if (box instanceof TextBox && ((TextBox) box).isEmpty())
		return this;
	    TableRowBox row = anonRow;
	    if (row == null) {
		CSSAttribs cssa = new CSSAttribs(cssLayout.sdata, css);
		cssa.display = DISPLAY_TABLE_ROW;
		row = new TableRowBox(null, cssa, cssLayout);
		// The recursive call clears anonRow, so it is assigned only after the call returns.
		addChild(row);
		anonRow = row;
	    }
	    row.addChild(box);
	}
	return this;
    }

    int getCount(int index, Point p) {
	CSSBox row = firstRow;
	int num = 0;
	while (row != null) {
	    // Adds up the counts of all rows in list order.
	    num += row.getCount(index, p);
	    row = row.next;
	}
	return num;
    }


    CSSBox findChildByIndex_r(int index, int curr, Point p) {
        CSSBox crow = firstRow;
        CSSBox cbox;
        while (crow != null) {
            // Returns the first non-null match, searching rows in list order.
            cbox = crow.findChildByIndex_r(index, curr, p);
            if (cbox != null)
                return cbox;
            crow = crow.next;
        }
        return null;
    }


    public String toString() {
	return "tablerowgroup " + super.toString();
    }

}
