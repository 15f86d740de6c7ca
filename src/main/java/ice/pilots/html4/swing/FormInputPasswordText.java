/*
 * Swing password field that stands in for an HTML password input in the document view. The
 * constructor sizes it and pulls the element's state through checkAttributes, which reruns on each
 * attribute change. Each edit copies the text into the element and queues a pass that refits the
 * font and trims to maxLength. Input events go to docView before Swing sees them, and a focus gain
 * followed by a permanent loss brackets one change event. getPrefWidth and getPrefHeight read the
 * box, so setBox must come first.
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
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.EventListener;

class FormInputPasswordText
        extends JPasswordField
        implements EventListener,
                   ObjectPainter,
                   DocumentListener,
                   Movable {

    private DocView docView;
    private DInputElement element;
    private ObjectBox box;
    private Border _originalBorder = getBorder();
		 
    FormInputPasswordText(DocView docView, DElement element) {
	super();
	this.docView = docView;
	this.element = (DInputElement) element;
	int size = element.getAttributeAsInt("size");
	// A missing or negative size falls back to 20; size="0" stays 0 and yields a single column.
	if (size < 0 || !element.hasAttribute("size")) {
	    size = 20;
	}
	setColumns(size + 1);
	setOpaque(true);
	checkAttributes();
	getDocument().addDocumentListener(this);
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
	    int caret = getCaretPosition();
	    setText(newValue);
	    // setText moves the caret, so the old position is put back; when the new text is shorter,
	    // say caret 8 and value "abc", setCaretPosition throws and the caret stays where setText
	    // left it.
	    try {
		setCaretPosition(caret);
	    }
	    catch (IllegalArgumentException ex) {}
	}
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
	    // Always seven asterisks, whatever the real text, so the off-screen placeholder shows
	    // neither the value nor its length.
	    String value = "*******";
	    FontMetrics fm = getFontMetrics(getFont());
	    int ypos = fm.getDescent();
	    g.drawString( value, 2, ( getBounds().height / 2) + ypos );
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

    private void textValueChanged() {
	// The trim is queued for later on the event thread because a Swing document may not be changed
	// from inside its own listener notification. Example: maxLength 5, text "abcdefg", caret 7
	// gives "abcde" with the caret at 5; that setText fires this listener again, and the next pass
	// finds nothing to trim.
	docView.getPilot().getStorm().runOnEventThreadLater(
		new Runnable() {
		    public void run() {
			String value = getText();
                        updateFont();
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
	// Runs at once, before the queued trim, so the element first receives the full text and then
	// the trimmed text when the trimming setText fires the listener again.
	element.setValue( getText() );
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
      // Zoom 256 leaves the size as it is. A preferred width of 110 with 10 pixels of insets at
      // zoom 512 gives (100 << 8) / 512 + 10 = 60.
      return ((getPreferredSize().width - border) << 8) / box.getCSSAttribs().getZoom() + border;
    }

    public int getPrefHeight() {
      int border = getInsets().top + getInsets().bottom;
      return ((getPreferredSize().height - border) << 8) / box.getCSSAttribs().getZoom() + border;
    }

    public void setPainterSize( int width, int height ) {
      setSize( width, height );
    }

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


    public void syncDom(int left, int top, boolean visible) {
	setLocation(left, top);
	setVisible(visible);
    }

    protected void processEvent(AWTEvent e) {
	Component comp = null;
	int id = e.getID();
	if (id == KeyEvent.KEY_PRESSED || id == KeyEvent.KEY_RELEASED) {
	    int code = ((KeyEvent) e).getKeyCode();
	    if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN
		    || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT) {
		comp = this;
	    }
	}
	// Swing handles the event only when docView returns true, so docView can consume key, mouse or
	// focus events first.
	if (docView.onComponentEvent(this, e, comp)) {
	    super.processEvent(e);
	}
    }
    
  
    protected void processFocusEvent(FocusEvent e) {
	int id = e.getID();
	if      (id == FocusEvent.FOCUS_GAINED) {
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
	// A temporary loss, such as another window taking focus, keeps startValue. Example: focus
	// arrives with "ab", the user types "abc", then focus is lost for good; the texts differ, so
	// one change event is dispatched and startValue clears.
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
	// Calls the superclass directly so the system event gets Swing's default handling without
	// passing through docView again, then marks the DOM default action done.
	super.processEvent((AWTEvent) evt.getSystemEvent());
	evt.setDefaultDone();
    }

    protected int getColumnWidth() {
	String test = Defs.sysProperty(
		"ice.pilots.html4.colWidthChar", "o");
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
	    // The current border is saved before hiding, so a border set since construction comes back
	    // when shown again; hiding it again keeps the one saved.
	    if (getBorder() != null)
		_originalBorder = getBorder();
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
