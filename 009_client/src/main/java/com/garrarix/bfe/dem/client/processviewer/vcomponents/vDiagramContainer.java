package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import com.garrarix.bfe.dem.client.processviewer.Connector;
import com.garrarix.bfe.dem.client.processviewer.velements.VDiagElement;
import com.garrarix.bfe.dem.client.spods.sElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

// Container for all diagram elements
public class vDiagramContainer extends Panel implements MouseListener, MouseMotionListener {
    	// holds all vcomponents
		private Vector m_allComponents;

		// all vComponent's drawing in the same layer are stored together in a vector
		private Vector m_layerZero, m_layerOne, m_layerTwo, m_layerThree, m_layerFour;

		// controller
  		private sElement m_listener;
	
		// the connector
		private Connector m_connector;

		// keeps track of number of selected symbols
		private int m_selectedsymbols, m_xst,m_yst;

		private boolean m_printMode, m_onlyRepaintComponents;

		// backcolor
		private Color m_backColor;

		// the size of this diagram
		private Dimension m_olddiasize, m_diasize;

		private double m_z;

		private Image m_offScreenBuffer;

		private String m_diagramName;

    /**
     * The listener must be a VDiagElement and set before the first getSize or getPreferredSize,
     * since both cast it to take the base diagram size.
     */
    public void addListener(sElement l) {
        m_listener = l;
    }
	
    public void getConstraints(String id, sElement l) {
        m_connector.signalConstraintsRequest(id,l);
    }
			
		public Hashtable getAltFilesNames() {
				return m_connector.getAltFilesNames();
		}
		
		
    /**
     * Registers an vComponent. For faster draw speed the components are sorted in layers.(0-4)
     */
		public void addvComponent(vComponent v) {
		    // Every component goes into m_allComponents, which drives zoom and all mouse dispatch,
		    // whatever its layer.
		    m_allComponents.addElement(v);
		    v.setParent(this);			
		    // A layer outside 0 to 4 matches no case, so the component still gets zoom and mouse
		    // events but paint never draws it.
		    switch (v.getLayerInfo()) {
		    case 0:
		        m_layerZero.addElement(v);
		        break;
		    case 1:
		        m_layerOne.addElement(v);
		        break;
		    case 2:
		        m_layerTwo.addElement(v);
		        break;
		    case 3:
		        m_layerThree.addElement(v);
		        break;
		    case 4:
		        m_layerFour.addElement(v);
		        break;
		    }
		}

		/**
		 * Clearing the start point makes the next drag record a fresh one, since mouseDragged
		 * treats 0 as not yet started.
		 */
		public void mouseReleased(MouseEvent e) {
				m_xst = 0;
				m_yst = 0;	
		}
		
		/**
		 * Every registered component gets the new factor. setSize then applies getSize, which
		 * scales the base size: 400 x 300 at zoom 1.5 gives 600 x 450.
		 */
		public void zoom(double z) {
			m_z = z;
			for (int i = 0; i < m_allComponents.size(); i++) 
				((vComponent)m_allComponents.elementAt(i)).setZoom(m_z);
		
      setSize(getSize());
		}
		
		// redraw - zo snel mogelijk
    public void update(Graphics g) {
        // The off-screen image is recreated whenever the panel size no longer matches it, for
        // example after a zoom, so paint never draws into a buffer of the old size.
        if (m_offScreenBuffer == null ||
            m_offScreenBuffer.getWidth(this) != this.getSize().width ||
            m_offScreenBuffer.getHeight(this) != this.getSize().height ) {
            m_offScreenBuffer = createImage(this.getSize().width,
                                            this.getSize().height);
        }

        // Drawing into the buffer and copying it in one drawImage replaces the default update,
        // which would clear the panel first and flicker.
        Graphics bufferGraphics = m_offScreenBuffer.getGraphics();
        paint(bufferGraphics);
        bufferGraphics.dispose();
        g.drawImage(m_offScreenBuffer,0,0,this);
    }
		
		/**
		 * The mouse cursor has entered the region.
		 */
		public void mouseEntered(MouseEvent e) {
				// Components are visited from the most recently added back to the first.
				for (int i = m_allComponents.size() - 1; i >= 0; i--) { 
					((vComponent)m_allComponents.elementAt(i)).mouseEntered(e);
				}
		}

		/**
		 * The mouse cursor has exited the region.
		 */
		public void mouseExited(MouseEvent e) {
		 		// Same reverse order as mouseEntered.
		 		for (int i = m_allComponents.size() - 1; i >= 0; i--) { 
					((vComponent)m_allComponents.elementAt(i)).mouseExited(e);
				}
		}
		
		/**
		 * Sets the background canvas of the container to the chosen value.
		 */
		public void setBackColor(int hex) {
				m_backColor = new Color(hex);
				setBackground(m_backColor);
		}
				
		/**
		 * Retrieves the canvas background color
		 */
		public Color getBackColor() {
				return m_backColor;
		}
		
		/**
		 * Increments the number of selected symbols.
		 */
		public void addToSelected() {
				m_selectedsymbols++;
		}
		
		public void getCategory(String id,sElement l) {
			m_connector.signalCategoryRequest(id,l);
		}
		
		public void getAlternatives(String id, sElement l) {
			m_connector.signalAlternativesRequest(id,l);
		}
		
		public Image getImage(String id) {
				return m_connector.getImage(id);
		}
		
		/**
		 * The overridden and scalable size of this containing panel.
		 */
		public Dimension getSize() {
		    // The base size is read from the listener once and kept. Each call scales it by the
		    // zoom and truncates: 401 x 0.5 gives 200.
		    if (m_olddiasize == null)
		        m_olddiasize = new Dimension(((VDiagElement)m_listener).getSize());
		    
		    m_diasize = new Dimension((int)(m_olddiasize.width * m_z),
                                      (int)(m_olddiasize.height * m_z));
		    return m_diasize;
		}

		/**
		 * When set, the background is not filled before the components are painted.
		 */
		public void setOnlyRepaintComponents(boolean paint) {
				m_onlyRepaintComponents = paint;
		}
		
		/**
		 * Switches print mode, in which the background is filled white instead of the back color.
		 */
		public void setPrintMode(boolean mode) {
				m_printMode = mode;
		}
		
		public double getZoom() {return m_z; }
		
		public void setDescription(String description) 
		{ m_diagramName = description; }
		
		public String getDescription() 
		{ return m_diagramName; }
		
		public void mouseClicked(MouseEvent e) {
		
				// A click whose modifiers are exactly BUTTON2_MASK is ignored entirely: no
				// dispatch, no repaint, no reset.
				if (e.getModifiers() != MouseEvent.BUTTON2_MASK) {

						for (int i = m_allComponents.size() - 1; i >= 0; i--) { 
							((vComponent)m_allComponents.elementAt(i)).mouseClicked(e);
						}

		    		repaint();
 
      			// Reset after every dispatched click, so the selection count never carries over
      			// from one click to the next.
      			m_selectedsymbols = 0;
						// allow other listeners to vetoe
			      if (!e.isConsumed())
				   			m_connector.getBean().signalMouseEvent(e);
				}
		} 

		public void mousePressed(MouseEvent e) {
		}
		
		public void mouseDragged(MouseEvent e) {

        if (m_xst == 0) {
            m_xst = e.getX();
            m_yst = e.getY();
        }

        int x = e.getX();
        int y = e.getY();

        // the computed drag offsets are not used further
        Point loc = new Point(0,0);
        int new_x;
        if ( (new_x = loc.x - (x - m_xst)) < 0 )
            new_x = 0;

        int new_y;
        if ( (new_y = loc.y - (y - m_yst)) < 0 )
            new_y = 0;
		}

		private void callDraw(vComponent v, Graphics g) {
		    v.draw(g);
		}

		/**
		 * Constructor
		 */
		public vDiagramContainer() {
				// The panel listens to its own mouse events and forwards them to the vComponents
				// itself.
				this.addMouseListener(this);
				this.addMouseMotionListener(this);
			
	  		m_allComponents = new Vector() ;
				m_layerZero = new Vector() ;
				m_layerOne = new Vector() ;
				m_layerTwo = new Vector() ;
				m_layerThree = new Vector() ;
				m_layerFour = new Vector() ;
								
      	// Zoom starts at 1, so getSize first returns the base diagram size unscaled.
      	m_z = 1.;
      	m_selectedsymbols = 0;
				m_printMode = false; 
				m_onlyRepaintComponents=false;
				m_xst=0;
				m_yst=0;
				m_offScreenBuffer = null;
		}

		public void mouseMoved(MouseEvent e)
		{
		 		for (int i = m_allComponents.size() - 1; i >= 0; i--) { 
					((vComponent)m_allComponents.elementAt(i)).mouseMoved(e);
				}
		}

    /**
     * Must be set before any click or image lookup, as both go through the connector.
     */
    public void registerConnector(Connector co) {
		    m_connector = co;
		}
		
		/**
		 * Returns True if the vDiagramContainer has a current background color 
		 */
		public boolean hasBackground() {
				if (getBackground() == null) 
						return false;
				return true;		
		}
		
		/**
		 * Paints all belonging vComponent's to the vDiagramContainer.
		 * It uses five separate layers to speed up the containers display
		 */
		public void paint(Graphics g) {
		    //--------------------------------------------------------------------------
		    // first filll with the default or choosen backcolor
		    //--------------------------------------------------------------------------
		    if ( !m_onlyRepaintComponents) {
      		// Keeps the panel at the zoomed diagram size before the fill covers that whole area.
      		setSize(this.getSize().width,this.getSize().height);
		        if (!isInPrintMode())
		            g.setColor(getBackColor());
		        else
		            // print mode
		            g.setColor(Color.white);
		        g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		    }
		        
		    //--------------------------------------------------------------------------
		    // draw the components belonging to the current diagram
		    //--------------------------------------------------------------------------
		    for (int i = 0; i < m_layerZero.size(); i++) {
		        // Layers are drawn 0 to 4, so a higher layer paints over a lower one. Within a
		        // layer, components are drawn in the order they were added.
		        callDraw(((vComponent)m_layerZero.elementAt(i)), g);
		    }
					
				for (int i = 0; i < m_layerOne.size(); i++) 	{
						callDraw(((vComponent)m_layerOne.elementAt(i)), g);
				}
					
				for (int i = 0; i < m_layerTwo.size(); i++) {
						callDraw(((vComponent)m_layerTwo.elementAt(i)), g);
				}
	
				for (int i = 0; i < m_layerThree.size(); i++) 	{
						callDraw(((vComponent)m_layerThree.elementAt(i)), g);
				}
		 
		 		for (int i = 0; i < m_layerFour.size(); i++) {
						callDraw(((vComponent)m_layerFour.elementAt(i)), g);
				}
		}
		
		/**
		 * Retrieves all the full containers vComponent's
		 */
		public Vector getVComponents() 
		{ return m_allComponents; }
		
		public Connector getConnector() 
		{ return m_connector; }
		
		public boolean hasSelectedMembers() {
				if (m_selectedsymbols <= 0)
				    return false;
				else 
				    return true;
		}
		
		public boolean isInPrintMode() 
		{ return m_printMode; }

		public sElement getListener() 
		{ return m_listener; }

	/**
	 * Same computation as getSize, so layout managers also see the zoomed size.
	 */
	public Dimension getPreferredSize() {
	    if (m_olddiasize == null)
	        m_olddiasize = new Dimension(((VDiagElement)m_listener).getSize());
            
      m_diasize = new Dimension((int)(m_olddiasize.width * m_z),
                                (int)(m_olddiasize.height * m_z));

      return m_diasize;
	}
	
	public Dimension getMinimumSize() {
	    return this.getPreferredSize();
	}
	
		/**
		 * The component must still report the layer it was added with. Otherwise it stays in its
		 * old layer vector and is still painted.
		 */
		public void removeComponent(vComponent component) {    
		    m_allComponents.removeElement(component);
		    switch (component.getLayerInfo()) {
		    	case 0:
		        	m_layerZero.removeElement(component); break;
		    	case 1:
		        	m_layerOne.removeElement(component); break;
		    	case 2:
		        	m_layerTwo.removeElement(component); break;
		     	case 3:
		        	m_layerThree.removeElement(component); break;
		     	case 4:
		        	m_layerFour.removeElement(component); break;
        }
		}
		
		private void callDrawSelect(vComponent v, Graphics g) {
		    v.drawSelect(g);
		}
}
