/*
 * Draws a bitmap diagram element. draw resolves the image lazily through the owning
 * vDiagramContainer by its id, paints it at the component's start point scaled by the zoom factor,
 * builds the selection rectangle once and then calls drawSelect. Width and height come from the
 * image itself, so they read 0 until an image is set or fetched.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import java.awt.Graphics;
import java.awt.Image;

public class vImage extends vComponent {
		private Image m_image;
		private String m_id;
		private vDiagramContainer m_container;
		private boolean m_mayBeClicked;
		
		// last known image dimensions
		private int m_width, m_height;
		
		public void setId(String id) {
				m_id = id;
		}
		
		public String getId() {
				return m_id;
		}
		
		protected boolean mayBeClicked() {
				return m_mayBeClicked;
		}
				
		public void setMayBeClicked(boolean clicked) {
				m_mayBeClicked = clicked;
		}
		
		public void draw(Graphics g)
		{
				super.draw(g);

				// fetch image if the component is supplied with an id
				// and the image itself is not already referenced
				if (m_image == null && m_id != null)
						m_image = m_container.getImage(m_id);

				if (m_image != null) {
				    // The image is scaled by m_z, so a 40x20 image at zoom 1.5 fills a 60x30 area;
				    // with a null observer no repaint follows when an image finishes loading
				    // later.
				    g.drawImage(m_image,m_startx,m_starty, (int)(getWidth() * m_z),(int)(getHeight() * m_z),null);
				}


				if (m_rect == null) {
				    // Created only while null, one pixel up and left of the image and two pixels
				    // larger before scaling, so a 40x20 image at zoom 1 gets a 42x22 frame.
				    m_rect = new vCompRectangle(m_startx - 1, m_starty - 1, (int)((getWidth() + 2) * m_z),
				                                (int)((getHeight() + 2) * m_z), getSelectColor());				    
				}

				drawSelect(g);
		}

		public vImage() {
			m_id = null;
			m_mayBeClicked = true;
		}
		
		/**
		 * This constructor supplies the container that draw asks for the image when only an id is
		 * set.
		 */
		public vImage(vDiagramContainer vContainer) {
				this();
				m_container = vContainer;
		}
		
		public void setImage(Image image) 
		{ m_image = image; }
		 
		public int getHeight() {
				if (m_image != null) {
						// Image.getHeight(null) returns -1 while the height is not yet known, and
						// that value is cached and returned as is.
						m_height = m_image.getHeight(null);
						if (m_container != null) {
						}
				    return m_height;
				}
				else 
						return 0;
		}
		
		public int getWidth() {
				if (m_image != null) {
						m_width = m_image.getWidth(null);
						if (m_container != null) {
						}
				    return m_width;
				}
				return 0;
		}
}
