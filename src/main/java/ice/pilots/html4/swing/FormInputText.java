/*
 * Swing text field that stands in for an HTML text input in the document view. It sizes itself
 * from the size attribute and takes read-only, disabled, maxlength and value from the element in
 * checkAttributes, which reruns on each attribute change. Edits flow back into the element, with
 * length trimming and font refitting deferred to the event thread. A non-empty selection is
 * reported to the element, input events are offered to docView before Swing, and a change event
 * fires when focus leaves for good with different text. setBox must be called before updateFont,
 * getPrefWidth or getPrefHeight can use the box.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DOMEvent;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.util.Defs;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.EventListener;

class FormInputText
        extends JTextField
        implements EventListener,
                   ObjectPainter,
                   DocumentListener,
		   javax.swing.event.CaretListener,
		   Movable {

    private DocView docView;
    private DInputElement element;
    private ObjectBox box;
    private Border _originalBorder = getBorder();

    FormInputText(DocView docView, DElement element) {
	super();
	this.docView = docView;
	this.element = (DInputElement) element;
	checkAttributes();
	int size = element.getAttributeAsInt("size");
	// Zero, negative or missing sizes become 20, and the extra column below then makes 21 columns,
	// each as wide as getColumnWidth reports.
	if (size <= 0) {
	    size = 20;
	}
	setColumns(size + 1);
	setOpaque(true);
	getDocument().addDocumentListener(this);
	addCaretListener(this);
    }

    public void setPreferredSize(Dimension d) {
	super.setPreferredSize(d);
    }

    private void checkAttributes() {
	setEditable(! element.getReadOnly());
	setEnabled(! element.getDisabled());
	int maxLength = element.getMaxLength();
	if (maxLength > 0) {
	    this.maxLength = maxLength;
	}

	String newValue = element.getValue();
	if (newValue != null && !newValue.equals(getText())) {
	    // setText moves the caret, so its old position is restored; a position past the end of a
	    // shorter value makes setCaretPosition throw, and the caret then stays where setText put
	    // it.
	    int caret = getCaretPosition();
	    setText(newValue);
	    try {
		setCaretPosition(caret);
	    }
	    catch (IllegalArgumentException ex) {}
	}
    }

    int maxLength = 10000;
    public void insertUpdate( DocumentEvent e ) {
	textValueChanged();
    }
    public void removeUpdate( DocumentEvent e ) {
	textValueChanged();
    }
    public void changedUpdate( DocumentEvent e ) {
	textValueChanged();
    }
    public void caretUpdate( javax.swing.event.CaretEvent e ) {
	int dot = e.getDot();
	int mark = e.getMark();
	// Only a non-empty selection is reported, with its ends ordered: dot 7 and mark 2 give (2, 7),
	// and so do dot 2 and mark 7.
	if (dot != mark) {
	    int left, right;
	    if (dot < mark) {
		left = dot;
		right = mark;
	    }
	    else {
		left = mark;
		right = dot;
	    }
	    element.dispatchSelection(left, right);
	}
    }

    private void textValueChanged() {
	// A Swing document may not be changed from inside its own listener notification, so the trim
	// runs later. With maxLength 3 and text "hello", caret 5, the field becomes "hel" with the
	// caret at 3.
	docView.getPilot().getStorm().runOnEventThreadLater(
		new Runnable() {
		    public void run() {
                        updateFont();
			String value = getText();
			if (value.length() > maxLength) {
			    int caret = getCaretPosition();
			    if (caret > maxLength) caret = maxLength;
			    value = value.substring(0, maxLength);
			    setText(value);
			    setCaretPosition(caret);
			}
		    }
		},
        0);
        String cur = element.getValue();
        String nw = getText();
        // The comparison keeps checkAttributes' own setText, which fires this listener, from
        // writing the same value back into the element.
        if (!nw.equals(cur)) {
            element.setValue(getText());
        }
    }

    void updateFont() {
        if (box == null) {
            return;
        }
	CSSAttribs attribs = box.getCSSAttribs();
        String value = getText();
	Font newFont = attribs.getTestedFont(value);
	if (! newFont.equals(getFont())) {
	    setFont(newFont);
	}
    }

    public void onElementAttrChange(DElement el, DAttr attrDef) {
	checkAttributes();
    }

    public void dispose() {
      Container parent = getParent();
      if ( parent != null ) parent.remove( this );
    }

    public void setBox( ObjectBox box ) {
      this.box = box;
      docView.checkAwtTree( box, this );
    }

    public ObjectBox getBox() {
      return box;
    }

    // The size at 100%, which ObjectBox zooms: the text, in the box's font, is at the box's zoom
    // already; the border is not.
    public int getPrefWidth() {
      int border = getInsets().left + getInsets().right;
      // Only the part inside the insets is unzoomed: width 110, insets 10, zoom 512 gives (100 <<
      // 8) / 512 + 10 = 60, while zoom 256 returns 110 unchanged.
      return ((getPreferredSize().width - border) << 8) / box.getCSSAttribs().getZoom() + border;
    }

    public int getPrefHeight() {
      int border = getInsets().top + getInsets().bottom;
      return ((getPreferredSize().height - border) << 8) / box.getCSSAttribs().getZoom() + border;
    }

    public void setPainterSize( int width, int height ) {
      setSize( width, height );
    }

    /**
     * With traversal keys disabled, Tab and Shift+Tab reach processEvent as ordinary key events,
     * so docView sees them instead of the focus manager.
     */
    public boolean getFocusTraversalKeysEnabled() {
	return false;
    }

    public boolean isFocusable() {
	return true;
    }

    public boolean isFocusTraversable() {
	return false;
    }

    public boolean isManagingFocus() {
	return true;
    }

    public void draw( Graphics g) {
    }

    public void paintComponent( Graphics g ) {
	if ( isShowing() ) super.paintComponent( g );
	else {
	    g.translate( 1, 1 );
	    g.setColor( Color.white );
	    g.fillRect( 0, 0, getSize().width - 2, getSize().height - 2 );
	    g.setColor( Color.lightGray );
	    g.drawRect( 0, 0, getSize().width - 2, getSize().height - 2 );
	    g.setColor( Color.black );
	    // The off-screen copy shows the element's value in plain text, with its baseline at half
	    // the height plus the font descent.
	    String value = element.getValue();
	    FontMetrics fm = getFontMetrics( getFont() );
	    int ypos = fm.getDescent();
	    g.drawString( value, 2, ( getBounds().height / 2) + ypos );
	}
    }


    public void syncDom(int left, int top, boolean visible) {
	setLocation(left, top);
	setVisible(visible);
    }

    protected void processEvent(AWTEvent e) {
	Component comp = null;
	int id = e.getID();
	if (id == KeyEvent.KEY_PRESSED || id == KeyEvent.KEY_RELEASED) {
	    int code = ((KeyEvent) e).getKeyCode();
	    // Arrow key presses and releases name this field as the third argument to
	    // onComponentEvent; every other event passes null.
	    if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN
		    || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT) {
		comp = this;
	    }
	}
	if (docView.onComponentEvent(this, e, comp)) {
	    super.processEvent(e);
	}
    }


    protected void processFocusEvent(FocusEvent e) {
	int id = e.getID();
	if (id == FocusEvent.FOCUS_GAINED) {
	    processFocusGained(e);
	}
	else if (id == FocusEvent.FOCUS_LOST) {
	    processFocusLost(e);
	}
	super.processFocusEvent(e);
    }


    private String startValue;
    private void processFocusGained(FocusEvent e) {
	if (startValue == null) {
	    startValue = getText();
	}
    }

    private void processFocusLost(FocusEvent e) {
	// A temporary loss keeps startValue, so the comparison waits for a permanent loss; the first
	// gain after that records a fresh start value.
	if (e.isTemporary()) {
	    return;
	}
	if (!getText().equals(startValue)) {
	    element.dispatchChange();
	}
	startValue = null;
    }

    public void handleEvent(org.w3c.dom.events.Event e) {
	DOMEvent evt = (DOMEvent) e;
	super.processEvent((AWTEvent) evt.getSystemEvent());
	evt.setDefaultDone();
    }

    protected int getColumnWidth() {
	String test = Defs.sysProperty(
		"ice.pilots.html4.colWidthChar", "o");
	// A column is the width of one character, "o" unless the system property names another; a
	// property of any other length uses Swing's own column width.
	if (test != null && test.length() == 1) {
	    FontMetrics fm = getFontMetrics(getFont());
	    return fm.charWidth(test.charAt(0));
	}
	else {
	    return super.getColumnWidth();
	}
    }

    public void setBorderVisible(boolean on) {
	if (on == false) {
	    // _originalBorder is captured once, when the field is created, so showing the border again
	    // restores the look and feel's default border.
	    setBorder(null);
	}
	else {
	   setBorder(_originalBorder);
	}
    }
    
    public void setFontHints(CSSAttribs attribs) {
        updateFont();
    }



}
