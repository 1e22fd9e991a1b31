/*
 * Base for drawable diagram components. Geometry is kept twice: the setters write unzoomed values,
 * and draw rescales them by the zoom factor into the fields the getters return. Fill and border
 * colors depend on the dimmed and selected flags. Mouse events reach a VElement listener and the
 * parent vDiagramContainer; mouseMoved uses the selected flag as a hover highlight.
 */
package com.garrarix.bfe.dem.client.processviewer.vcomponents;

import com.garrarix.bfe.dem.client.processviewer.velements.VElement;
import com.garrarix.bfe.dem.client.processviewer.velements.vCommonKeys;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class vComponent implements vCommonKeys {
	protected static double s_halfPI = Math.PI/2.0;
	/**
	 * Hit area for contains and the selection outline; setZoom clears it, and contains answers
	 * false until it is assigned again.
	 */
	protected vCompRectangle m_rect;
	protected int m_borderLine = 5;
	protected int m_startx;
	protected int m_starty;
	protected int m_width;
	protected int m_height;
	private Color m_selectColor;
	private Color m_shadowColor;
	/**
	 * Unzoomed geometry, written only by the setters and read by draw to recompute the zoomed
	 * fields.
	 */
	private int m_oldStartx;
	private int m_oldStarty;
	private int m_oldWidth;
	private int m_oldHeight;

	private Color m_borderColor;
	private Color m_dimmedBorderColor;
	private int m_borderWidth;
	private int m_layerInfo;
	protected Color m_fillc;
	protected Color m_dimmedColor;

	protected double m_z = 1.0;
	private boolean m_isSelected = false;
	private boolean m_isDimmed = false;
	private boolean m_isTransparent = false;
	private boolean m_isSelectable = true;
	private boolean m_entered = false;	
	private VElement m_listener;
	private vDiagramContainer m_diagram;
	
	public void setTransparent(boolean value) {
		m_isTransparent = value;
	}

	public void addListener(VElement listener) {
		m_listener = listener;
	}
		
	public void setSelected(boolean value) {
		m_isSelected = value;
	}

	public void setBorderWidth(int value) {
		m_borderWidth = value;
	}

	public int getBorderWidth() {
		// The scaled width has a floor of 1 pixel; width 3 gives 1 at zoom 0.1 (0.3) and at zoom
		// 0.5 (1.5 truncated), and 6 at zoom 2.
		if (m_borderWidth*m_z <=0.5) {
			return 1;
		} else {
			return (int)(m_borderWidth*m_z);
		}
	}
	public void mouseReleased(MouseEvent e) {
	}

	public void setYPos(int value) {
		m_starty = value;
		m_oldStarty = value;
	}

	public int getYPos() {
		return m_starty;
	}
	
	public boolean isDimmed() {
		return m_isDimmed;
	}

	public void setCompColor(int c) {
		m_fillc = new Color(c);
	}

	public void setEntered(boolean value) {
		m_entered = value;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	} 

	public void setBorderColor(int c) {
		m_borderColor = new Color(c);
	}

	public void setDimmedColor(int c) {
		m_dimmedColor = new Color(c);
	}
	
	public Color getBorderColor() {
		// Dimmed takes precedence over selected.
		if (m_isDimmed == false) {
			return m_isSelected ? m_selectColor : m_borderColor;
		} else {
			return m_dimmedBorderColor;
		}
	}

	public void setSelectColor(int c) {
		m_selectColor = new Color(c);	
	}
	
	public Color getSelectColor() {
		return m_selectColor;	
	}
	public void setShadowColor(int c) {
		m_shadowColor = new Color(c);
	}
	
	public Color getShadowColor() {
		return m_shadowColor;
	}

	public void removeListener() {
		m_listener = null;
	}

	/**
	 * Unlike onClick, this skips the listener while the component is dimmed.
	 */
	public void onDoubleClick() {
		if (m_listener != null && m_isDimmed == false) {
			m_listener.onDoubleClick();	
		} 
	}

	public void setWidth(int w) {
		m_width = w;
		m_oldWidth = w;
	}

	public int getWidth() {
		return m_width;
	}
	

	public void setXPos(int value) {
		m_startx = value;
		m_oldStartx = value;
	}

	public int getXPos() {
		return m_startx;
	}

	public boolean isSelectable() {
		return m_isSelectable;
	}

	public void setZoom(double z) {
		m_z = z;
		m_rect = null;
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		// Nothing is handled while the diagram already has selected members.
		if (m_diagram != null && m_diagram.hasSelectedMembers()) {
			return;
		}
		// Any click inside a selectable component adds to the diagram's selection, whatever the
		// button.
		if (isSelectable() && this.contains(e.getX(),e.getY())) { 
			if (m_diagram != null) {
				m_diagram.addToSelected();
			}
			// Such a click is consumed without calling the listener.
			if (e.getModifiers()!=MouseEvent.BUTTON3_MASK) {
				if (e.getClickCount()==2) {
					onDoubleClick();
				}
			} else {
				e.consume();
			}
		}
	}
	
	public void mousePressed(MouseEvent e) {
	}

	public void draw(Graphics g) {
		if (m_isDimmed) {
			g.setColor(m_dimmedColor);
		} else {
			g.setColor(m_fillc);
		}
		// scale the unzoomed geometry by the current zoom factor
		m_startx = (int)(m_oldStartx*m_z);
		m_starty = (int)(m_oldStarty*m_z);
		m_width  = (int)(m_oldWidth*m_z);
		m_height = (int)(m_oldHeight*m_z);

	}

	public void setDimmed(boolean value) {
		m_isDimmed = value;
	}

	public boolean  isSelected() {
		return m_isSelected;
	}

	protected boolean isTransparent() {
		return m_isTransparent;
	}

	public void setLayerInfo(int value) {
		m_layerInfo = value;
	}

	public int getLayerInfo() {
		return m_layerInfo;
	}

	public void setParent(vDiagramContainer diagram) {
		m_diagram = diagram;
	}

	public vDiagramContainer getParent() {
		return m_diagram;
	}

	public void mouseMoved(MouseEvent e) {
		// With a listener present, m_diagram is used without a check, so setParent must have been
		// called.
		if (this.getListener() != null ) {
			if (this.isSelectable() && this.contains(e.getX(),e.getY())) { 
				// Transparent components never enter the hover state, so they are not highlighted.
				if (this.isEntered() == false && m_isTransparent==false) {
					if (this.mayBeClicked()) {
						m_diagram.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
					this.setEntered(true);
					this.setSelected(true);
					// The repaint is bracketed so that only components are redrawn, and the flag
					// is reset afterwards.
					m_diagram.setOnlyRepaintComponents(true);
					m_diagram.repaint();
					m_diagram.setOnlyRepaintComponents(false);
				}
			} else  {
				// Repaint happens only on the entered-to-outside transition; later moves outside
				// just keep m_entered false.
				if (this.isEntered()) {
					if (this.mayBeClicked()) {
						m_diagram.setCursor(Cursor.getDefaultCursor());
					}
					this.setSelected(false);
					m_diagram.setOnlyRepaintComponents(true);
					m_diagram.repaint();	
					m_diagram.setOnlyRepaintComponents(false);
				}
				this.setEntered(false);
			}
		}
	}

	public boolean contains(int x, int y) {
		if (m_rect != null) {
			return (m_rect.contains(x,y));
		}
		return false;
	}

	public void setFrame(int frame) {
		m_borderLine = frame;
	}

	public int getFrame() {
		return m_borderLine;
	}

	public VElement getListener () {
		return m_listener;
	}

	public void onClick () {
		if ( m_listener!=null) {
			m_listener.onClick();
		}
	}

	public void setHeight(int h) {
		m_height = h;
		m_oldHeight = h;
	}

	public int getHeight() {
		return m_height;
	}

	public boolean isEntered() {
		return m_entered;
	}

	/**
	 * Returns false here, so the hand cursor appears only for a type that overrides this.
	 */
	protected boolean mayBeClicked() {
		return false;
	}
	
	public void setDimmedBorderColor(int c) {
		m_dimmedBorderColor = new Color(c);
	}
	
	public void setSelectable(boolean value) {
		m_isSelectable = value;
	}
	
	/**
	 * Draws the outline from m_rect only while the component is selected, which includes hovering.
	 */
	protected void drawSelect(Graphics g) {
		if (m_isSelected == true) {
			m_rect.draw(g);
		}
	}

}
