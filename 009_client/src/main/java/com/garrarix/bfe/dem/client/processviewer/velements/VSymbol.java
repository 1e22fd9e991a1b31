/*
 * Pushes a symbol element's attributes onto its drawn component and forwards mouse clicks to the
 * diagram connector. syncToGraph drops input and output state symbols whose parent begin or end
 * state equals s_twoVal. Otherwise it applies size, position, dimming, transparency, frame,
 * selection, colours and border, then adds the component to the diagram container. When a bitmap
 * is set, an image component takes over m_comp. onClick and onDoubleClick gather typed attributes
 * into a new sElement and pass it to the connector. On a double-click, an activity either opens a
 * nested diagram or signals its application or activity type.
 */
package com.garrarix.bfe.dem.client.processviewer.velements;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;
import com.garrarix.bfe.dem.client.processviewer.vcomponents.vImage;
import com.garrarix.bfe.dem.client.spods.sAttribute;
import com.garrarix.bfe.dem.client.spods.sColour;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sKey;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.util.StringTokenizer;

/**
 * is visual correlate for GESymbol
 */


public class VSymbol extends VGraphObject {

	/**
	 * holds image of the symbol
	 */
	private vImage m_icomp;

	/**
	 * set after the first sync, when the parent's position has been added
	 */
	private boolean m_initiate = false;

	public void syncToGraph() {
		super.syncToGraph();
		if (m_comp == null)
			return;
		sElement parent = getParent();
		if (isOfType(s_inputstateType) &&
			(m_tmpval = parent.getValue(s_beginstateKey)) != null &&
			m_tmpval.isEqual(s_twoVal)) {
			// Clearing m_comp and returning means nothing is added to the container on this sync,
			// and m_initiate stays unset.
			m_comp = null;
			return;
		}
		else {
			if (isOfType(s_outputstateType) &&
				(m_tmpval = parent.getValue(s_endstateKey)) != null &&
				m_tmpval.isEqual(s_twoVal)) {
				m_comp = null;
				return;
			}
		}
		if (m_comp != null && (m_tmpval = getValue(s_heightKey)) != null)
			m_comp.setHeight((int) m_tmpval.getLong());
		if (m_comp != null && (m_tmpval = getValue(s_widthKey)) != null)
			m_comp.setWidth((int) m_tmpval.getLong());
		// The parent's position is added only before the first complete sync, and the sum is
		// written back into posx and posy. For example, a parent at posx 100 and an own posx of 20
		// place the component at 120 and store "120". Later syncs use an offset of 0, so the
		// parent position is never added twice.
		int ofx = 0, ofy = 0;
		if (parent.isOfType(s_GESymbolType)) {
			if ((m_tmpval = parent.getValue(s_posxKey)) != null &&
				!m_initiate)
				ofx = (int) m_tmpval.getLong();
			if ((m_tmpval = parent.getValue(s_posyKey)) != null &&
				!m_initiate)
				ofy = (int) m_tmpval.getLong();
		}
		if (m_comp != null && (m_tmpval = getValue(s_posxKey)) != null) {
			m_comp.setXPos(ofx + (int) m_tmpval.getLong());
			String is = String.valueOf((int) m_tmpval.getLong() + ofx);
			setValue(s_posxKey, new sValue(is));
		}
		if (m_comp != null && (m_tmpval = getValue(s_posyKey)) != null) {
			m_comp.setYPos(ofy + (int) m_tmpval.getLong());
			String is = String.valueOf((int) m_tmpval.getLong() + ofy);
			setValue(s_posyKey, new sValue(is));
		}

		// dimmed
		if (isOfType(s_outputstateType)) {
			// An output state whose parent end state equals s_oneVal takes its dimming from the
			// parent's isdimmed flag instead of its own.
			if ((m_tmpval = parent.getValue(s_endstateKey)) != null &&
				m_tmpval.isEqual(s_oneVal))
				m_comp.setDimmed(
					(m_tmpval = getParent().getValue(s_isdimmedKey)) != null
						&& m_tmpval.isEqual(s_oneVal));
			else 
				m_comp.setDimmed(
					(m_tmpval = getValue(s_isdimmedKey)) != null
						&& m_tmpval.isEqual(s_oneVal));
		}
		else
			m_comp.setDimmed(
				(m_tmpval = getValue(s_isdimmedKey)) != null
					&& m_tmpval.isEqual(s_oneVal));

		// transparency
		m_comp.setTransparent((m_tmpval = getValue(s_transparentKey)) != null && m_tmpval.isEqual(s_oneVal));

		// frame
		if ((m_tmpval = getValue(s_frameKey)) != null && !m_tmpval.isEmpty())
			m_comp.setFrame((int) m_tmpval.getLong());

		// This overrides any frame read from s_frameKey whenever an activity has a non-empty
		// nested process id.
		if (isOfType(s_activityType) &&
			(m_tmpval = getValue(s_nestedprocidKey)) != null &&
			!m_tmpval.isEmpty())
			m_comp.setFrame(4);

		// selected
		m_comp.setSelected((m_tmpval = getValue(s_isselectedKey)) != null && m_tmpval.isEqual(s_oneVal));

		// colors
		sColour c = null;
		if ((m_tmpval = getValue(s_colorKey)) != null && !m_tmpval.isEmpty()) {
			c = new sColour(m_tmpval.getString());
			// The override colour is used only when a base colour is also present.
			if ((m_tmpval = getValue(s_colorOverrideKey)) != null && !m_tmpval.isEmpty())
				c = new sColour(m_tmpval.getString());
			m_comp.setCompColor((int) c.getColourValue());
		}
		if ((m_tmpval = getValue(s_dimmedcolorKey)) != null && !m_tmpval.isEmpty()) {
			c = new sColour(m_tmpval.getString());
			m_comp.setDimmedColor((int) c.getColourValue());
			// Only the presence of isauthorized is checked, not its value, and the dimmed colour
			// then replaces the component colour set above.
			if ((m_tmpval = getValue(s_isauthorizedKey)) != null)
				m_comp.setCompColor((int) c.getColourValue());
		}
		if ((m_tmpval = getValue(s_dimmedbordercolorKey)) != null && !m_tmpval.isEmpty()) {
			c = new sColour(m_tmpval.getString());
			m_comp.setDimmedBorderColor((int) c.getColourValue());
		}
		if ((m_tmpval = getValue(s_bordercolorKey)) != null && !m_tmpval.isEmpty()) {
			c = new sColour(m_tmpval.getString());
			m_comp.setBorderColor((int) c.getColourValue());
		}
		if ((m_tmpval = getValue(s_borderwidthKey)) != null && !m_tmpval.isEmpty())
			m_comp.setBorderWidth((int) m_tmpval.getLong());

		vDiagramContainer dc = getDiagram().getDiagramContainer();
		if (m_comp != null) {
			// The component is added to the container before setMaxDiagramDimension runs, on layer
			// 1.
			m_comp.setLayerInfo(1);
			dc.addvComponent(m_comp);
			setMaxDiagramDimension();
		}

		// bitmap
		if ((m_tmpval = getValue(s_bitmapKey)) != null && !m_tmpval.isEmpty()) {
			String bms = m_tmpval.getString();
			// remove old first
			if (m_icomp != null)
				dc.removeComponent(m_icomp);
			m_icomp = new vImage(dc);
			if (m_comp.isDimmed())
				bms += "_d";
			m_icomp.setId(bms);
			if (getDiagram().isOfType(s_ESDDiagramType)) {
				// For ESD diagrams, the name is cut at its first dot and given ".gif". For
				// example, a dimmed "box.bmp" becomes "box.bmp_d", then id "box.gif", and the
				// image is loaded from "Categories\box.gif".
				StringTokenizer tok = new StringTokenizer(bms, ".");
				bms = tok.nextToken() + ".gif";
				m_icomp.setId(bms);
				bms = "Categories\\" + bms;
			}
			m_icomp.setImage(dc.getImage(bms));
			m_icomp.setLayerInfo(1);
			m_icomp.addListener(this);
			m_icomp.setXPos(m_comp.getXPos());
			m_icomp.setYPos(m_comp.getYPos());
			dc.addvComponent(m_icomp);
			// The base component stays in the container but is made unselectable and sized to the
			// image, and from here on m_comp refers to the image.
			m_comp.setSelectable(false);
			m_comp.setWidth(m_icomp.getWidth());
			m_comp.setHeight(m_icomp.getHeight());
			m_comp = m_icomp;
		}
		// This is reached only when none of the early returns fired.
		m_initiate = true;
	}


	
	/**
	 * Nothing beyond the superclass sync is done here.
	 */
	public void syncIn() {
		super.syncIn();
	}


	public void onClick() {
		super.onClick();
		sElement tmpel = new sElement();
		sElement se = this;
		// The loop walks the getPostAttribs chain, but values are read from this symbol through
		// getValue, not from se. The id is written again on every pass.
		while (se != null) {
			tmpel.setValue(s_idKey,
				getValue(s_idKey));
			for (int j = 0; j < se.getNAttrs(); ++j) {
				if (se.getAttr(j).hasType()) {
					sKey tmpkey = se.getAttr(j).getKey();
					tmpel.setValue(
						tmpkey, 
						getValue(tmpkey));
				}
			}
			se = se.getPostAttribs();
		}

		try {
			getDiagram().getDiagramContainer().getConnector()
				.signalClick(tmpel, getType().getName(), false);
		}
		/*
		* NullPointerExceptions while signalling the click are ignored
		*/
		catch (NullPointerException e) {}
	}


	public void onDoubleClick() {
		super.onDoubleClick();
		// This builds the same attribute snapshot as onClick, but signals use true as the last
		// argument.
		sElement tmpel = new sElement();
		sElement se = this;
		while (se != null) {
			tmpel.setValue(s_idKey,
				getValue(s_idKey));
			for (int j = 0; j < se.getNAttrs(); ++j) {
				if (se.getAttr(j).hasType()) {
					sKey tmpkey = se.getAttr(j).getKey();
					tmpel.setValue(
						tmpkey, 
						getValue(tmpkey));
				}
			}
			se = se.getPostAttribs();
		}
		
		/*
		 * behaviour if not activity
		 */
		if (!isOfType(s_activityType)) {
			getDiagram().getDiagramContainer().getConnector()
				.signalClick(tmpel, getType().getName(), true);
			return;
		}
		
		/*
		 * behaviour if activity
		 */
		if ((m_tmpval = getValue(s_nestedprocidKey)) != null &&
			!m_tmpval.isEmpty()) {
			// nested activity
			tmpel.setValue(s_nameKey, m_tmpval); 
			// A nested activity is opened as a new diagram: its name is the nested process id,
			// with type "bpd" and sequence "bpds".
			tmpel.setValue(s_typeKey, new sValue("bpd"));
			tmpel.setValue(s_diagramseqKey, new sValue("bpds"));
			if ((m_tmpval = getValue(s_descriptionKey)) != null &&
				!m_tmpval.isEmpty())
				tmpel.setValue(s_descriptionKey, m_tmpval);
			getDiagram().getDiagramContainer().getConnector()
				.createDiagram(tmpel);
		}
		else {
			if ((m_tmpval = getValue(s_applicationKey)) != null &&
				!m_tmpval.isEmpty()) {
				// application
				tmpel.setValue(s_applicationKey, m_tmpval);
				getDiagram().getDiagramContainer().getConnector()
					.signalClick(tmpel, getType().getName(), true);
			}
			else {
				// Activity type s_sevenVal signals only when an argument exists, which is
				// forwarded as file_based. If the argument is missing, m_tmpval becomes null, so
				// the s_sixVal check below fails and nothing is sent. Any other activity type
				// sends nothing.
				if ((m_tmpval = getValue(s_activitytypeKey)) != null) {
					tmpel.setValue(s_activitytypeKey, m_tmpval);
					if (m_tmpval.isEqual(s_sevenVal) &&
						(m_tmpval = 
							getValue(sAttribute.str2key("argument"))) != null) {
						// argument is passed on as file_based
						tmpel.setValue(
							sAttribute.str2key("file_based"), m_tmpval);
						getDiagram().getDiagramContainer().getConnector()
							.signalClick(tmpel, getType().getName(), true);
					}
					else {
						if (m_tmpval != null && m_tmpval.isEqual(s_sixVal)) {
						getDiagram().getDiagramContainer().getConnector().
						signalClick(tmpel, getType().getName(), true);
						}
					}
				}
			}
		}
	}
}
