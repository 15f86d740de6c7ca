/*
 * Swing panel that stands in for an HTML file upload input: a text field for the path beside a
 * Browse button that opens a file chooser. Every edit of the field, typed or from the chooser,
 * copies the path into the element. checkAttributes keeps the element's value equal to the field.
 * Events reach the panel only after docView accepts them, and focus gain and permanent loss
 * bracket one change event. When the panel is not showing, paintChildren lays out and draws its
 * two parts by hand.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.CSSAttribs;
import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;
import ice.pilots.html4.TheView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FormInputUpload
        extends JPanel
        implements ObjectPainter,
                   DocumentListener,
		   Movable,
                   ActionListener {

    private DocView docView;
    private DInputElement element;
    private ObjectBox box;
    private JTextField tfield = null;
    private JButton button = null;
    private JInternalFrame fileframe = null;
    private JFileChooser dialog = null;

    FormInputUpload(DocView docView, DElement element) {
        // A print copy's field starts with the file chosen in the field on the screen.
        Object shown = TheView.getToolkitComponent(element);
        tfield = new JTextField(shown instanceof FormInputUpload
                ? ((FormInputUpload) shown).tfield.getText() : "");
        button = new JButton("Browse");
        dialog = new JFileChooser(".");
        fileframe = new JInternalFrame();

	this.docView = docView;
	this.element = (DInputElement) element;

	checkAttributes();
	// Size 0, negative or missing becomes 20, and the field gets exactly that many columns.
	int size = this.element.getAttributeAsInt("size");
	if (size <= 0) {
	    size = 20;
	}
	tfield.setColumns(size);

	setLayout(new BorderLayout());
	add(tfield, "Center");
	add(button, "East");

	tfield.setBackground(Color.white);
	tfield.setFont(new Font("Monospaced", Font.PLAIN, 12));

        // Enabling these masks sends focus, key and mouse events through processEvent even with no
        // listeners, so docView can see them.
        enableEvents( AWTEvent.FOCUS_EVENT_MASK |
                      AWTEvent.KEY_EVENT_MASK |
                      AWTEvent.MOUSE_EVENT_MASK );
	button.addActionListener( this );
	tfield.getDocument().addDocumentListener(this);

	validateTree();
    }

    public void paintComponent( Graphics g ) {
	if ( isShowing() ) super.paintComponent( g );
    }

    public void paintChildren( Graphics g ) {
	if ( isShowing() ) super.paintChildren( g );
	else {
	    // Not on screen: lay out and draw the field and button by hand
	    button.setBounds(154,5,78,26);
	    tfield.setBounds(5,7,144,21);

	    g.setColor(Color.lightGray);
	    g.drawRect(
		    0,0,
		    tfield.getBounds().width + 2,
		    tfield.getBounds().height + 2 );
	    // The field is drawn one pixel inside its outline; the second translate moves the origin
	    // to (144 + 3, 0), just right of the outlined field, where the button face is drawn.
	    g.translate(1,1);
	    tfield.paint( g );
	    g.translate(
		    tfield.getBounds().width + 2,
		    -1 );

	    String choose = button.getText();
	    g.setFont(button.getFont());
	    FontMetrics fm = getFontMetrics( getFont() );
	    int ypos = fm.getDescent();
	    int strlen = fm.stringWidth( choose );
	    g.setColor( Color.lightGray );
	    g.fill3DRect(
		    0,
		    0,
		    button.getBounds().width,
		    button.getBounds().height - 2,
		    true );
	    // A disabled element draws the button label in gray.
	    if( element.getDisabled() == false )
		g.setColor( Color.black );
	    else g.setColor( Color.gray );
	    g.drawString( choose,
		    ( button.getBounds().width - strlen ) / 2,
		    ( button.getBounds().height / 2) + ypos );

	}
    }

   private int maxLength = 100;


    private void checkAttributes() {
	tfield.setEditable(! element.getReadOnly());
	tfield.setEnabled(! element.getDisabled());

	int maxLength = element.getMaxLength();
	if (maxLength != 0) {
	    this.maxLength = maxLength;
	}

	// The chosen file comes only from the user, through the field or
	// the file dialog; a value set by the page is replaced by it.
	String newValue = element.getValue();
	String chosen = tfield.getText();
	if (newValue != null && !newValue.equals(chosen)) {
	    element.setValue(chosen);
	}
    }


    public void insertUpdate( DocumentEvent e ) {
	// Choosing a file calls setText, which lands here too, so the element holds the path whether
	// it was typed or picked.
	element.setValue( tfield.getText() );
    }

    public void removeUpdate( DocumentEvent e ) {
	element.setValue( tfield.getText() );
    }

    public void changedUpdate( DocumentEvent e ) {
	element.setValue( tfield.getText() );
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

    public void setBorderVisible(boolean on) {
    }

    public void setFontHints(CSSAttribs attribs) {
    }

    public ObjectBox getBox() {
      return box;
    }

    public int getPrefWidth() {
      return getPreferredSize().width;
    }

    public int getPrefHeight() {
      return getPreferredSize().height;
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

    public void draw( Graphics g) {
	// When visible, the child components paint themselves; otherwise only a light gray outline of
	// the panel's size is drawn.
	if ( isVisible() ) return;
	else {
	    g.setColor(Color.lightGray);
	    g.drawRect(0,0,this.getSize().width-1,this.getSize().height-1);
	}
    }

    public void syncDom(int left, int top, boolean visible) {
	setLocation(left, top);
	// Lays out the field and button before showing, so they fill the panel's current size.
	if (!isValid()) {
	    validate();
	}
	setVisible(visible);
    }

    public void actionPerformed( ActionEvent ae ) {
	// showDialog blocks until the chooser closes; cancelling, an error or no selected file leaves
	// the field unchanged.
	if (dialog.showDialog( fileframe, "Choose" ) != JFileChooser.APPROVE_OPTION
		|| dialog.getSelectedFile() == null) {
	    return;
	}
	String file = dialog.getSelectedFile().toString();
	tfield.setText( file );
    }


    protected void processEvent(AWTEvent e) {
	// Swing handles the event only when docView returns true; unlike the text inputs, no arrow key
	// is singled out.
	if (docView.onComponentEvent(this, e)) {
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
	    startValue = tfield.getText();
	}
    }

    private void processFocusLost(FocusEvent e) {
	// A temporary loss keeps startValue, so a change event waits until focus leaves for good and
	// the field's text differs from its text at the first gain.
	if (e.isTemporary()) {
	    return;
	}
	if (!tfield.getText().equals(startValue)) {
	    element.dispatchChange();
	}
	startValue = null;
    }


}
