/*
 * Exposes layout-derived geometry and behaviour of a rendered HTML document through the DOM
 * ViewCSS interface, delegating to a CSSLayout that owns the box tree and the DocPane.
 * Computed-style, offset and bounding-box queries look up the CSS box for a node. When no box
 * exists and the call runs on the event thread, the layout is run at the pane's current size and
 * the lookup is retried. Focus, blur, select and click calls are routed to the focus manager, the
 * pane or the document's event processing, and clicks made off the event thread are queued instead
 * of run.
 */
package ice.pilots.html4;

import ice.dom.css.CSSStyleDeclarationImpl;
import ice.storm.DocPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.views.DocumentView;

public class TheView implements ViewCSS, ParameterConstants {
	private DDocument doc;
	CSSLayout cssLayout;

	TheView(DDocument _doc, CSSLayout _cssLayout){
		this.doc=_doc;
		this.cssLayout=_cssLayout;
		}

	public void reqReflow(){
		cssLayout.refresh();
		}

	public org.w3c.dom.views.DocumentView getDocument(){
		return this.doc;
		}
	public DocPane getDocPane(){
		return cssLayout.docPane;
		}

	public FocusManager getFocusManager(){
		return cssLayout.getFocusManager();
		}
	public int getWidth(){
		return cssLayout.getWidth();
		}

	public int getHeight(){
		return cssLayout.getHeight();
		}
	/**
	 * The pseudo-element argument picks one property by name, ignoring case, and an empty string
	 * fills all five properties. Any other value, including null, returns an empty declaration.
	 * The element must be a DNode, or the cast throws.
	 */
	public CSSStyleDeclaration getComputedStyle(Element elt,String pseudoElt){	
		if(elt==null)throw new IllegalArgumentException("Computed Style element argument cannot be null");
		// A new declaration is built on each call and holds only the values set below.
		CSSStyleDeclarationImpl style = new CSSStyleDeclarationImpl(doc.getDom(),
			new DCSSRule(CSSRule.STYLE_RULE,null,null),null);

		if("left".equalsIgnoreCase(pseudoElt)){
			getPropertyLeft(style,(DNode)elt);
		}else
		if("top".equalsIgnoreCase(pseudoElt)){
			getPropertyTop(style,(DNode)elt);
		}else
		if("width".equalsIgnoreCase(pseudoElt)){
			getPropertyWidth(style,(DNode)elt);
		}else
		if("height".equalsIgnoreCase(pseudoElt)){
			getPropertyHeight(style,(DNode)elt);
		}else
		if("background-color".equalsIgnoreCase(pseudoElt)){
			getPropertyBackgroundColor(style,(DNode)elt);
		}else
		if("".equalsIgnoreCase(pseudoElt)){
			getPropertyLeft(style,(DNode)elt);
			getPropertyTop (style,(DNode)elt);
			getPropertyWidth(style,(DNode)elt);
			getPropertyHeight(style,(DNode)elt);
			getPropertyBackgroundColor(style,(DNode)elt);
		}
		return style;
		}

	public void    setZoom(int zoom){
		cssLayout.setLayoutZoom(zoom);
		}
	public int     getZoom(){
		return cssLayout.getLayoutZoom();
		}
	int getViewWidth(){
		return getDocPane().getPaneWidth();
		}

	int getViewHeight(){	
		return getDocPane().getPaneHeight();
		}
	/**
	 * When no CSS box is found, r is left exactly as the caller passed it.
	 */
	public void findBoundingBox(DNode n, Rectangle r){
		// Area elements have no CSS box of their own and measure themselves.
		if( n.getNameId() == TAG_AREA){
			((DAreaElement)n).findBoundingBox(r);
			return;
			}
		CSSBox b = cssLayout.findCSSBox(n);
		if(b != null ){
			b.findBoundingBox(r);
			}
		}
	/**
	 * Returns null unless the node has a box and that box wraps an object box.
	 */
	public ObjectPainter getNodePainter(DNode n){
		// is there css box for it ?
		CSSBox box = cssLayout.findCSSBox(n);
		if( box == null )
			return null;
		// is this box an object box ?
		ObjectBox objBox = cssLayout.getWrappedObjectBoxOrNull(box);
		if( objBox == null )
			return null;
		// return the object painter
		return objBox.getObjectPainter();
		}

	// just an utility
	public static Object getToolkitComponent(DNode n){
		DDocument d=n.doc;
		ThePilot pilot = d.getPilot();
		if(pilot==null)return null;
		// ask the pilot's view for the painter
		ObjectPainter painter = pilot.getView().getNodePainter(n);
		if(painter instanceof Component){
			return(painter);
			}
		return null;
		}
	/**
	 * Walks up from the node's own box to the nearest enclosing ScrollBox and returns the painter
	 * of its object box.
	 */
	public ObjectPainter getNodeScroller(DNode n){
		CSSBox box = cssLayout.findCSSBox(n);
		while(box!=null){
		  if(box instanceof ScrollBox){
			ScrollBox scrollBox=(ScrollBox)box;
			ObjectBox objBox = scrollBox.getObjectBox();
			return objBox.getObjectPainter();
			}
			box = box.parentBox;
		  }
		return null;
		}
	DElement getOffsetParent(DNode n){
		CSSBox box = cssLayout.findCSSBox(n);
		if( box == null ){
			return null;
			}
		DElement e = null;	
		// The search starts at the parent box, so the node's own box is never its offset parent.
		// The search ends with null at the first box that has no element.
		box = box.parentBox;
		while(box!=null){
		    e = box.element;
		    if(e == null ) return null;		
		    if(e != n) {
				// A positioned box or the body (tag 13) counts as the offset parent, and so do a
				// table and a cell below.
				if(box instanceof PositionedBox || e.tagId == 13){
					return e;
					}
				if( e.tagId == TAG_TABLE || e.tagId == TAG_TD){
					return e;
					}
				}
			box = box.parentBox;
		    }
		return null;
		}
	int getOffsetLeft(DNode n){
		return getOffsetLeftOrTop(n,true);
		}
	int getOffsetTop(DNode n){
		return getOffsetLeftOrTop(n,false);
		}
	/**
	 * The result is the node's box coordinate minus its offset parent's. For example, a node at
	 * x=150 inside a table at x=100 gives 50, while under the body it gives 150.
	 */
	private int getOffsetLeftOrTop(DNode n,boolean left){
		int out=0;
		Rectangle r= new Rectangle();
		findOffsetBoundingBox(n,r);
		if(left){
			out=r.x;
			}else{
			out=r.y;
			}
		DElement element = getOffsetParent(n);
		// With no offset parent, or when it is the body, the position stays relative to the document
		// rather than to a parent box.
		if( element == null || element.tagId == 13 ){
			}else{
			// The same rectangle is reused, and the parent's box overwrites the node's values,
			// which have already been copied into out.
			findOffsetBoundingBox(element,r);
			if(left){
				out-=r.x;
				}else{
				out-=r.y;
				}
			}
		return out;
		}

	void findOffsetBoundingBox(DNode n, Rectangle r){
		if( n.getNameId() == TAG_AREA ){
			((DAreaElement)n).findBoundingBox(r);
			return;
			}
		CSSBox b = cssLayout.findCSSBox(n);		
		if(b != null ){
			b.findBoundingBox(r);
			return;
			}
		    // A forced layout is done only on the event thread, and only when the pane has a
		    // positive size.
		    if(doc.pilot.getStorm().isEventThread()){
				// no box yet: lay out the pane now and look again
			    DocPaneXml dpx = cssLayout.docPane;
				if(dpx!=null){
					int w = dpx.getPaneWidth();
					int h = dpx.getPaneHeight();
					if (w > 0 && h > 0){
					    cssLayout.layout(w,h);
						CSSBox box = cssLayout.findCSSBox(n);		
						if(box != null ){
							box.findBoundingBox(r);
							return;
							}			
						}
					}
				}

		// Fallback when no box exists: the body takes the pane's size, and any other node gets a
		// fixed 108x24 size, with x and y left as they were.
		if( n.tagId == 13 ){
			r.width=getViewWidth();
			r.height=getViewHeight();
			}else{
			r.width=108;
			r.height=24;
			}
		}

	/**
	 * Brings the layout up to date only on the event thread, when it is invalid and the pane has a
	 * positive size. Otherwise the call does nothing.
	 */
	void updateFrameList(){
		if(doc.pilot.getStorm().isEventThread()){
			if(!cssLayout.isLayoutValid()){
			    DocPaneXml dpx = cssLayout.docPane;
				if(dpx==null)return;
				int w = dpx.getPaneWidth();
				int h = dpx.getPaneHeight();
				if (w <= 0 || h <= 0) return;
				cssLayout.layout(w,h);
				}
			}
		}

	public void findPosition(DNode n, Point p){
		CSSBox b = cssLayout.findCSSBox(n);
		if(b != null ){
			b.findAbsolutePosition(p);
			}
		}
	void processFocusCall(DElement n){
		if(n.isFocusable()){
			FocusManager fm = getFocusManager();
			if(fm!=null ){
				fm.setFocusedBox(n);
				}
			}
		}
	/**
	 * Focus is cleared no matter which node is passed, and then keyboard focus returns to the
	 * pane.
	 */
	void processBlurCall(DNode n){
		FocusManager fm = getFocusManager();
		if(fm!=null){
			fm.setFocusedBox(null);
			}			
		cssLayout.docPane.requestFocusInWindow();
		}
	void processSelectCall(DNode n){
		DocPaneXml dpx = cssLayout.docPane;
		dpx.onNodeSelectCall(n);
		}
	/**
	 * Holds the nodes whose click is being dispatched on the event thread, so a handler that
	 * clicks the same node again is ignored.
	 */
	private final Vector clickTargets=new Vector(5);

	void processClickCall(DNode n){
		// The event is created before the thread check, so both the queued path and the direct
		// path use it.
		DOMEvent evt = doc.createDOMEvent(1,n);
		if(!doc.pilot.getStorm().isEventThread()){
			doc.processEventLater(evt,0);
		} else {
			if(!clickTargets.contains(n)){
				clickTargets.addElement(n);//recursion guard
				try{
					doc.processEvent(evt);
				} finally {
			        // Nested dispatches push and pop in order, so the last element is always the
			        // node added above.
			        clickTargets.removeElementAt(clickTargets.size()-1);
				}
			}
		}
	}


	/**
	 * Get the computed value for the left property
	 */
    private void getPropertyLeft(CSSStyleDeclaration style, DNode elt) {
		// The value is the pixel offset from the offset parent, not the CSS left value.
		style.setProperty("left",
										 Integer.toString(getOffsetLeft(elt)), "normal");
	}
	/**
	 * Get the computed value for the top property
	 */
	private void getPropertyTop(CSSStyleDeclaration style, DNode elt) {
		style.setProperty("top",
										 Integer.toString(getOffsetTop(elt)), "normal");
	}	

	private void getPropertyWidth(CSSStyleDeclaration style, DNode elt) {
		Rectangle rect=new Rectangle();
		// If no box is found, the zeroed rectangle gives a width of 0.
		findBoundingBox(elt,rect);
		style.setProperty("width",
							  Integer.toString(rect.width), "normal");
	}	
	
	private void getPropertyHeight(CSSStyleDeclaration style, DNode elt) {
		Rectangle rect=new Rectangle();
		findBoundingBox(elt,rect);
		style.setProperty("height",
							  Integer.toString(rect.height), "normal");
	}
	
	private void getPropertyBackgroundColor(CSSStyleDeclaration style, DNode elt) {
		final CSSBox cssBox=cssLayout.findCSSBox(elt);
		if(cssBox==null)return;
		Color bg=cssBox.css.background_color;
		if(bg==null)return;

		// getRGB includes the alpha byte, so opaque red becomes "0xffff0000". The property stays
		// unset when there is no box or no background color.
		style.setProperty("background-color",
							  "0x"+Integer.toHexString(bg.getRGB()), "normal");
	}

}
