package com.garrarix.bfe.dem.client.processviewer;

import com.garrarix.bfe.dem.client.processviewer.event.DiagramEvent;
import com.garrarix.bfe.dem.client.processviewer.event.DiagramListener;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerElementEvent;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerElementListener;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerRequestEvent;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerRequestListener;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;
import com.garrarix.bfe.dem.client.processviewer.velements.VDiagram;
import com.garrarix.bfe.dem.client.spods.sElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

/*
 * A viewer component, for displaying diagrams and multi media attachment
 */
public class DiaViewer extends Container {
	private Vector m_viewerRequestListeners;
	private Vector m_viewerElementListeners;
	private Vector m_diagramListeners;
	private Vector m_mouseListeners;
	private Connector m_connector;
	private Component m_currentDiagram;
	private double m_zoom = 1;
	private Vector m_idList;
	/**
	 * This flag reflects the language last passed to setLanguage. It is true only while that
	 * language is multi-byte.
	 */
	private boolean m_hasMultiByteLanguage;
	/**
	 * This list is static and shared by all viewers. setLanguage matches against it exactly,
	 * including the spaces around each entry.
	 */
	private static Vector s_languageVector;
	static {
		s_languageVector=new Vector();
		//chinese, japanese, korean
		s_languageVector.addElement(" j (Japanese) ");
		s_languageVector.addElement(" k (Korean) ");
		s_languageVector.addElement(" o (Simplified Chinese) ");
		s_languageVector.addElement(" n (Traditional Chinese) ");

	}

public void removeViewerRequestListener ( ViewerRequestListener l )
{
	m_viewerRequestListeners.removeElement(l);
}
	public void removeMouseListener(MouseListener a_listener) {
		m_mouseListeners.removeElement(a_listener);
	}
	/**
	 * Removes a viewer element listener from the bean's list of listeners. 
	 * @param a_element  the viewer element listener to remove
	 */
	public void removeViewerElementListener( ViewerElementListener a_element ) 
	{
		m_viewerElementListeners.removeElement(a_element);
	}
	/** 
	 * Fires a text requested event from this. The text request event is 
	 * delivered to all registered listeners, which must implement the text requested method in the listener interface.
	 */
     protected void signalTextRequest( sElement a_request ) {

          // Create an event to fire
          ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
          // A temporary which keeps the listeners
          Vector targets = null;
          // Lock this to clone the listener list
          synchronized(this)
		  {
               // Because the loop runs over a clone, a listener may add or remove listeners during
               // its callback without disturbing this loop.
               targets = (Vector) m_viewerRequestListeners.clone();
          }

          for(int i = 0; i < targets.size(); ++i)
		  {

               // Get the listener and
               ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);

               // Activate listener
              target.textRequested(event);               
          }
     }	
			
	/** 
	 * For simple replace alternatives
	 */
	public void addAlternatives(String a_name, String a_diagram) {
		// Alternatives and categories are stored in the same map, so a name used for both keeps
		// only the latest.
		addCategory(a_name, a_diagram);
	}
			
	/** 
	 * Sets the id list from a string of ids, each terminated by ';'
	 */
	 public void	setIdList(String a_list)
	 {
		// The old ids are cleared even if the new string holds none. Text after the last ';' is
		// dropped and empty ids are kept: "a;;b;c" yields [a, "", b]. A null list throws after
		// clearing.
		m_idList.removeAllElements();
	 	int i = a_list.indexOf(";");
	 	while(i != -1)
		{
			m_idList.addElement(a_list.substring(0,i));
			try{
				a_list = a_list.substring(i +1);
			}catch (StringIndexOutOfBoundsException e) 
			{
				a_list = "";
			}
			i = a_list.indexOf(";");
		}

	 }	
	 
	 public Vector	getIdList()
	 {
	 	// The live vector is returned, not a copy. createView passes it to the authorization step.
	 	return m_idList;
	 }		
			
					
	/**
	 * Fires a proces element selected event from this. The transaction sequence event is 
	 * delivered to all registered listeners, which must implement the 
	 * selected method in the ViewerElementListener interface.
	 */
     protected void signalDiagramClick( sElement a_request, String a_predecessor,  boolean a_actionPerformed ) {

          // Create an event to fire
          ViewerElementEvent event = new ViewerElementEvent(this,  a_request,a_predecessor);
          // A temporary which keeps the listeners
          Vector targets = null;
          // Lock this to clone the listener list
          synchronized(this)
		  {
               targets = (Vector) m_viewerElementListeners.clone();
          }

          // a_actionPerformed chooses elementActionPerformed over elementSelected for every
          // listener.
          for(int i = 0; i < targets.size(); ++i)
		  {

               // Get the listener and
               ViewerElementListener target = (ViewerElementListener) targets.elementAt(i);

               // Activate listener
              if(a_actionPerformed)
			  	target.elementActionPerformed(event);               
				else
			  	target.elementSelected(event);               
          }
     }



	/**
	 * This blocks until the image has loaded. If the wait is interrupted, the trace is printed and
	 * the image is still stored.
	 */
	public void addImage(URL a_url) {
		if (a_url == null)
			return;
		Image theImage = null;
		String fileName = null;
		MediaTracker tracker = new MediaTracker(this);
		theImage = Toolkit.getDefaultToolkit().getImage(a_url);
		try {
			tracker.addImage(theImage, 0);
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The cache key is the last path segment of the URL's file part, query included. For
		// example, "/img/a.gif?v=1" becomes "a.gif?v=1". A file part made only of slashes gives
		// null, and nothing is stored.
		fileName = strip(a_url.getFile());
		if (theImage != null && fileName != null) {
			m_connector.setImage(fileName, theImage);
		}
	}
	/**
	 * Fires an image requested event from this. The image request event is 
	 * delivered to all registered listeners, which must implement the 
	 * image requested method in the ViewerRequestListener interface.
	 
	 */
		protected void signalImageRequest( sElement a_request ) {
	
				// Create an event to fire
				ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
				// A temporary which keeps the listeners
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_viewerRequestListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);
	
					   // Activate listener
					   target.imageRequested(event);               
				}
		}
	/**
	 * Fires a web page requested event from this. The web page request event is 
	 * delivered to all registered listeners, which must implement the 
	 * web page requested method in the ViewerRequestListener interface.
	 
	 */
		protected void signalWebPageRequest( sElement a_request ) {
	
				// Create an event to fire
				ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
				// A temporary which keeps the listeners
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_viewerRequestListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);
	
					   // Activate listener
					   target.webpageRequested(event);               
				}

		}
	/**
	 * Fires a constraints requested event from this. The constraints request event is 
	 * delivered to all registered listeners, which must implement the 
	 * constraints requested method in the ViewerRequestListener interface.
	 */
	protected void signalConstraintsRequest(sElement a_request) {

		// Create an event to fire
		ViewerRequestEvent event = new ViewerRequestEvent(this, a_request);
		// A temporary which keeps the listeners
		Vector targets = null;
		// Lock this to clone the listener list
		synchronized (this) {
			targets = (Vector) m_viewerRequestListeners.clone();
		}

		for (int i = 0; i < targets.size(); ++i) {

			// Get the listener and
			ViewerRequestListener target =
				(ViewerRequestListener) targets.elementAt(i);

			// Activate listener
			target.constraintsRequested(event);
		}

	}
	/**
	 Predicate to Return true if currently selected diagram language is multi byte. false otherwise
	 */
	public boolean hasMultiByteLanguage(){ return m_hasMultiByteLanguage;}
	
	public void addDiagramMetaData(String a_meta) {
		if (a_meta == null)
			return;
		// The meta data is parsed at once through the connector's deliverer.
		m_connector.fetchMeta(new BufferedReader(new StringReader(a_meta)));
	}
	/**
	 * To affect mouse events to listeners
	 * @param		e		
	 */
	public void signalMouseEvent(MouseEvent e) {
		Vector targets = null;
		synchronized (this) {
			targets = (Vector) m_mouseListeners.clone();
		}

		for (int i = 0; i < targets.size(); ++i) {

			// Get the listener and
			MouseListener target = (MouseListener) targets.elementAt(i);

			target.mouseClicked(e);
		}

	}

	/**
	 *  Return the background color of the diagram
	 */
	public Color getBackgroundColor() {

		// This throws if no diagram is shown.
		return ((vDiagramContainer) m_currentDiagram).getBackColor();
	}
	/**
	 * Add a diagram to be displayed in the viewer area 
	 */
	public void addDiagram(String a_diagram) {
		// If no diagram element is found, the previous diagram stays shown and no created event
		// fires.
		if(a_diagram == null)
		return;
	vDiagramContainer l_diagram=null;
		  l_diagram =
					  m_connector.createView(
						  new BufferedReader(new StringReader(a_diagram)));
		  if(l_diagram!=null){
			 // The diagram must be added first, because both getBackgroundColor and
			 // signalDiagramCreated read m_currentDiagram.
			 addDiagramToViewer(l_diagram);
			setBackground(getBackgroundColor());
			signalDiagramCreated();
		  }
	}
	/**
		 * Fires a Navigation Child Display event for diagrams within diagram. The event is
		 * delivered to all registered listeners, which must implement the activation method in the
		 * listener interface.
	 */				
		protected void signalNewNavigationChild( sElement a_element ) {

				// Create an event to fire
				ViewerRequestEvent event = new ViewerRequestEvent(this, a_element );
				// A temporary which keeps the listeners
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_viewerRequestListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);
	
					   // Activate listener
					   target.childDisplay(event);               
				}
	
		}
	/**
	 * Fires an Alternatives requested event from this. The alternatives request event is 
	 * delivered to all registered listeners, which must implement the 
	 * alternatives requested method in the ViewerRequestListener interface.
	 
	 */
		protected void signalAlternativesRequest( sElement a_request ) {
	
				// Create an event to fire
				ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
				// A temporary which keeps the listeners
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_viewerRequestListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);
	
					   // Activate listener
					   target.alternativesRequested(event);               
				}
		}
	
		/**  Registers a diagram listener with the bean's list of listeners. */
	   public void addDiagramListener( DiagramListener l ) 
	   {
			m_diagramListeners.addElement(l);
	   }
	/**
	 * Fires a multimedia requested event from this. The multimedia request event is 
	 * delivered to all registered listeners, which must implement the 
	 * multimedia requested method in the ViewerRequestListener interface.
	 
	 */
		protected void signalMMRequest( sElement a_request ) {
	
				// Create an event to fire
				ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
				// A temporary which keeps the listeners
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_viewerRequestListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);
	
					   // Activate listener
					   target.multimediaRequested(event);               
				}

		}
	/*
	* Set the flag that defines whether the diagram is in printable mode or not.	
	* @param a_printMode true if print mode is set, false otherwise
	*/
		public void setPrintMode(boolean a_printMode)
		{	  	
			  ((vDiagramContainer)m_currentDiagram).setPrintMode(a_printMode);                						 		

		}
	/**
	 *  Add a category  to be displayed in the viewer area 
	 */
	public void addCategory(String a_name, String a_diagram) {
		if(a_diagram == null)
		return;
		// A null a_name with a non-null diagram string throws in the tokenizer.
		m_connector.createAltCatElement(a_name,new BufferedReader(new StringReader(a_diagram)));
		
	}
	/**
	 * Resets the diagram zoom 
	 */
	public void setZoom(double a_zoomFactor) {
		// The zoom is ignored while no diagram is shown. The factor is recorded even when
		// Connector rejects it as out of range.
		if(getDiagram()==null)
			return;
	   m_zoom=a_zoomFactor;
		m_connector.setZoom(a_zoomFactor);
	
	}
	/**
	 * Assembles the string name without the slashes. Helper for the load Images methods
	 */
	private static String strip(String name) {
		String fileName = null;
		// Both '/' and '\\' separate segments, and the last one wins. For example,
		// "C:\\img\\a.gif" gives "a.gif". An empty name or one made only of separators gives null.
		StringTokenizer t = new StringTokenizer(name, "\\/");
		while (t.hasMoreTokens()){
			fileName = t.nextToken();
		}
	 return fileName;   
	}
			
			
	public double getZoom(){ return m_zoom; }
			

	/**
	 * Return the diagram currently displayed by DiaViewer
	 *@return com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer to be displayed inside the viewer.
	 */
	public Component getDiagram(){

		return m_currentDiagram;

	}
	/**
	 * Set the diagram to be displayed within the viewer area.
	 *@param		a_diagram  com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer to be set for display.
	 */
	public void setDiagram(Object a_diagram){
		// Non-components are ignored. Any component other than a vDiagramContainer throws
		// ClassCastException at the cast.
		if(a_diagram instanceof Component) {
			addDiagramToViewer((vDiagramContainer)a_diagram);
			setBackground(getBackgroundColor());
			m_connector.setDiagram((Component)a_diagram);
		}
	}

	/** 
	 * Creates a new Diaviewer object 
	 */
	public DiaViewer()
	{
	 super();
	 // The listener vectors must exist before any signal or add method runs, because none of those
	 // methods checks for null.
	 m_viewerRequestListeners = new Vector();
		setLayout(new BorderLayout());
	 m_viewerElementListeners = new Vector();
	 m_diagramListeners = new Vector();
	 m_mouseListeners = new Vector();
	 m_connector = new Connector(this);
	 m_idList=new Vector();

	}
	/**
		 * Fires a Diagram Created event. The event is
		 * delivered to all registered listeners, which must implement the corresponding methods in the
		 * listener interface.
	 */				
		private void signalDiagramCreated(){

				// The listener of the current diagram must be a VDiagram. Navigation children are
				// created before diagram listeners are notified.
				sElement diagram=((VDiagram)((vDiagramContainer) m_currentDiagram).getListener()).createTreeContext();
				m_connector.createNavigationChildren();
				DiagramEvent event=new DiagramEvent
					(
							this,
							((vDiagramContainer) m_currentDiagram).getListener(),
							diagram
					);
					
							
				Vector targets = null;
				// Lock this to clone the listener list
				synchronized(this)
				{
					   targets = (Vector) m_diagramListeners.clone();
				}
	
				for(int i = 0; i < targets.size(); ++i)
				{
	
					   // Get the listener and
					   DiagramListener target = (DiagramListener) targets.elementAt(i);
	
					   // Activate listener
					   target.diagramCreated(event);               
				}
	
		}
	/**	 
	 * Paints this bean 
	 */
	public void paint(Graphics g) {

		// With no diagram, the whole area is painted white.
		if ((getSize() != null) && (m_currentDiagram == null)) { //if no diagram draw a white rect on the background
		 g.setColor(Color.white);
		 g.fillRect(0,0,getSize().width, getSize().height);
		  }
		if (m_currentDiagram != null && getSize() != null) {
				//if diagram is smaller than the viewing area
			if(m_currentDiagram.getSize().width <= getSize().width || m_currentDiagram.getSize().height <= getSize().height){ //apply the background color
				//if mode in not print mode; when printing always print on white
				if(!((vDiagramContainer)m_currentDiagram).isInPrintMode())
				g.setColor(getBackgroundColor());
				else
				g.setColor(Color.white);
			g.fillRect(0,0,getSize().width, getSize().height); //paint the background as well
			}
		}

		// Children are painted last so that the diagram appears on top of the background fill.
		super.paint(g);

	}
	/**
	* 	Adds a viewer request listener to the bean's list of listeners.
	*/
   public void addViewerRequestListener (ViewerRequestListener l) throws TooManyListenersException
   {
		// TooManyListenersException is never thrown here. Duplicates are allowed, and a listener
		// added twice is notified twice.
		m_viewerRequestListeners.addElement(l);	
   }
	/**
	 * This override bypasses Component's own registration. Listeners added here get no AWT mouse
	 * events directly, only what signalMouseEvent forwards.
	 */
	public void addMouseListener(MouseListener a_listener) {
		m_mouseListeners.addElement(a_listener);
	}
	/**
	 * Adds a viewer element listener to the bean's list of listeners.
	 * @param l the viewer element listener
	 */
	public void addViewerElementListener ( ViewerElementListener l ) {
		m_viewerElementListeners.addElement(l);	
	}

	/**
		 * Fires a category requested event from this. The category request event is
		 * delivered to all registered listeners, which must implement the
		 * category requested method in the ViewerRequestListener interface.

		 */
			protected void signalCategoryRequest( sElement a_request ) {

					// Create an event to fire
					ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
					// A temporary which keeps the listeners
					Vector targets = null;
					// Lock this to clone the listener list
					synchronized(this)
					{
						   targets = (Vector) m_viewerRequestListeners.clone();
					}

					for(int i = 0; i < targets.size(); ++i)
					{

						   // Get the listener and
						   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);

						   // Activate listener
						   target.categoryRequested(event);
					}
			}
	/**
	* Fires a list item display requested event from this. The list item display request event is 
	* delivered to all registered listeners, which must implement the 
	* list item display requested method in the ViewerRequestListener interface.
	 
	*/
	protected void signalListItemDisplayRequest( sElement a_request ) {

		// Create an event to fire
		ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
		// A temporary which keeps the listeners
		Vector targets = null;
		// Lock this to clone the listener list
		synchronized(this)
		{
			   targets = (Vector) m_viewerRequestListeners.clone();
		}

		for(int i = 0; i < targets.size(); ++i)
		{

			   // Get the listener and
			   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);

			   // Activate listener
			   target.listItemDisplayRequested(event);               
		}
	}

	/**
	 * Fires a diagram requested event from this. The diagram request event is 
	 * delivered to all registered listeners, which must implement the 
	 * diagram requested method in the ViewerRequestListener interface.
	 
	 */
	protected void signalDiagramRequest( sElement a_request ) {

			// Create an event to fire
			ViewerRequestEvent event = new ViewerRequestEvent(this,  a_request);
			// A temporary which keeps the listeners
			Vector targets = null;
			// Lock this to clone the listener list
			synchronized(this)
			{
				   targets = (Vector) m_viewerRequestListeners.clone();
			}

			for(int i = 0; i < targets.size(); ++i)
			{

				   // Get the listener and
				   ViewerRequestListener target = (ViewerRequestListener) targets.elementAt(i);

				   // Activate listener
				   target.diagramRequested(event);               
			}

	}
	
	/**
		 * Set the language used for the current diagram. The language string contains the language id followed by it's name in English.
		 *@param		a_language - The language used to create the current diagram
		 */
		public void setLanguage(String a_language){
			// Only an exact entry sets the flag. " j (Japanese) " matches, but "j (Japanese)" does
			// not.
			m_hasMultiByteLanguage=s_languageVector.contains(a_language);

		}	
	/**
		 * Removes a diagram listener from the bean's list of listeners.
		 * @param a_listener com.garrarix.bfe.dem.client.processviewer.event.DiagramListener
	 */
		public void removeDiagramListener(DiagramListener a_listener) {
			m_diagramListeners.removeElement(a_listener);
		}
	/*
	* Add a diagram component and dislpay it in a view. Only one diagram is allowed to be present in a viewer area at a time.
	* @param a_diagram	AWT component representing a diagram graphics.
	*/
	public void addDiagramToViewer(Component a_diagram)
	{
		// A null component is ignored. Otherwise the previous diagram is removed first, so at most
		// one is ever shown.
		if(a_diagram == null)
		return;
		//if a diagram was already present then erase it
		if(m_currentDiagram != null)
			remove(m_currentDiagram);
		m_currentDiagram = a_diagram;
		add(a_diagram);
	}

}
