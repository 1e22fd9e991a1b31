/*
 * Connector sits between the DiaViewer bean and the element trees it shows. It reads reader text
 * into sElement trees through its deliverer, finds the diagram element, runs the dimming and
 * authorization passes over it, and returns that element's container to the bean. Outgoing
 * requests for images, categories, alternatives, constraints and diagrams are built as sElements
 * keyed by type and name and passed to the bean's signal methods. The current element and diagram
 * are shared state set by createView or setDiagram, and createNavigationChildren and setZoom rely
 * on them. Images are cached in a vCompInfoManager, and alternate category elements are cached by
 * name.
 */
package com.garrarix.bfe.dem.client.processviewer;

import com.garrarix.bfe.dem.client.processviewer.vcomponents.vDiagramContainer;
import com.garrarix.bfe.dem.client.processviewer.velements.DiaElementDeliverer;
import com.garrarix.bfe.dem.client.processviewer.velements.DiagramChildren;
import com.garrarix.bfe.dem.client.processviewer.velements.VDiagram;
import com.garrarix.bfe.dem.client.processviewer.velements.sAuthorizationFunction;
import com.garrarix.bfe.dem.client.processviewer.velements.sDimmerFunction;
import com.garrarix.bfe.dem.client.processviewer.velements.sElementDeliverer;
import com.garrarix.bfe.dem.client.processviewer.velements.vCommonKeys;
import com.garrarix.bfe.dem.client.processviewer.velements.vSyncToGrapher;
import com.garrarix.bfe.dem.client.spods.sElement;
import com.garrarix.bfe.dem.client.spods.sFinder;
import com.garrarix.bfe.dem.client.spods.sValue;

import java.awt.Component;
import java.awt.Image;
import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Connector implements vCommonKeys {
	private DiaViewer m_bean;
	private sElementDeliverer m_deliverer;
	private sElement m_newElement;
	private sElement m_currentElement;
	private vCompInfoManager m_manager;
	private vSyncToGrapher m_graphsyncer;
	private vDiagramContainer m_diagram;
	private Hashtable m_altFilesNames;

	public void setZoom(double a_zoom) {
		// Factors outside 0 to 2 inclusive are dropped silently, so 2.5 leaves the zoom as it was
		// while 0 and 2 are applied.
		if (a_zoom<0 || a_zoom>2)return;
		m_diagram.zoom(a_zoom);

	}
	public Hashtable getAltFilesNames() {
		// Built on first use, so callers never receive null.
		if (m_altFilesNames == null)
			m_altFilesNames = new Hashtable();
		return m_altFilesNames;
	}
	public void signalTextRequest(sElement a_element) {
		m_bean.signalTextRequest(a_element);
	}
	public DiaViewer getBean() {
		return m_bean;
	}
	public vDiagramContainer getDiagram() {
		return m_diagram;
	}
	public void setDiagram(Component a_diagram) {
		// Components of any other type are ignored and the previous diagram stays in place.
		if (a_diagram instanceof vDiagramContainer)
			m_diagram = (vDiagramContainer) a_diagram;
	}
	public Connector(DiaViewer a_bean) {
		m_bean = a_bean;
		m_manager = new vCompInfoManager();
		m_graphsyncer = new vSyncToGrapher();
		m_deliverer = new DiaElementDeliverer(this);
		m_deliverer.setConnector(this);

	}
	public void createAltCatElement(String a_name, BufferedReader a_reader) {
		StringTokenizer l_tokens = new StringTokenizer(a_name, ".");
		String l_name = null;
		sElement l_cat = null;
		if (a_reader != null) {
			l_cat = ((DiaElementDeliverer) m_deliverer).createAltCatElement(a_reader);
		}
		// Nothing is cached when the reader is null or the deliverer yields no element.
		if (l_cat != null) {
			// The cache key is the text before the first dot, so "flow.xml" is stored under
			// "flow"; a name without a dot is used whole.
			l_name = l_tokens.nextToken();
			getAltFilesNames().put(l_name, l_cat);
		}
	}
	public void createDiagram(sElement a_diagram) {
		// harmonizing key, value pairs
		sValue l_value = a_diagram.getValue(s_typeKey);
		// The type is lowercased, so "ProcessDiagram" is sent as "processdiagram"; the name keeps
		// its string in a new sValue. Both values must already be present.
		a_diagram.setValue(s_typeKey, new sValue(l_value.getString().toLowerCase()));
		l_value = a_diagram.getValue(s_nameKey);
		a_diagram.setValue(s_nameKey, new sValue(l_value.getString()));
		m_bean.signalDiagramRequest(a_diagram);
	}
	public void fetchMeta(BufferedReader a_reader) {
		if (m_deliverer != null)
			m_deliverer.fetchMeta(a_reader);
	}
	public void signalConstraintsRequest(String a_string, sElement a_element) {
		sElement l_request = new sElement();
		((DiaElementDeliverer) m_deliverer).setAltCatFallback(a_element);
		l_request.setValue(s_typeKey, new sValue("alternatives"));
		l_request.setValue(s_nameKey, new sValue(a_string));
		m_bean.signalConstraintsRequest(l_request);
	}
	public void signalWebPageRequest(sElement a_element) {
		m_bean.signalWebPageRequest(a_element);
	}
	public void signalClick(sElement a_element, String a_predecessor, boolean a_action) {
		m_bean.signalDiagramClick(a_element, a_predecessor, a_action);
	}
	public void signalBeanForImageRequest(sElement a_request) {
		m_bean.signalImageRequest(a_request);
	}
	public void signalCategoryRequest(String a_Name, sElement a_location) {
		sElement l_request = new sElement();
		((DiaElementDeliverer) m_deliverer).setAltCatFallback(a_location);
		l_request.setValue(s_typeKey, new sValue("categories"));
		l_request.setValue(s_nameKey, new sValue(a_Name));
		m_bean.signalCategoryRequest(l_request);
	}
	public void signalListItemDisplayRequest(sElement a_element) {
		m_bean.signalListItemDisplayRequest(a_element);
	}
	public void createNavigationChildren() {
		DiagramChildren l_tester = new DiagramChildren(this);
		// Walks the element that createView last found as the diagram.
		m_currentElement.recurse(l_tester);
	}
	public void signalNewNavigationChild(sElement a_element) {
		m_bean.signalNewNavigationChild(a_element);
	}
	public void setImage(String a_file, Image a_image) {
		m_manager.addImage(a_file, a_image);
	}
	public Image getImage(String a_imageName) {
		Image l_image = null;
		sElement l_request = new sElement();
		// The manager normalizes the name first, so the cache lookup and any request use the same
		// form.
		a_imageName = m_manager.checkName(a_imageName);
		if (m_manager.isImageStored(a_imageName)) {
			l_image = m_manager.getImage(a_imageName);
		} else {
			l_request.setValue(vCommonKeys.s_typeKey, new sValue("image"));
			l_request.setValue(vCommonKeys.s_nameKey, new sValue(a_imageName));
			// Listeners are called synchronously. If one supplies the image through setImage
			// during this call, as DiaViewer.addImage does, the second lookup finds it.
			signalBeanForImageRequest(l_request);
			l_image = m_manager.getImage(a_imageName);
		}
		return l_image;
	}
	public void signalAlternativesRequest(String a_Name, sElement a_location) {
		sElement l_request = new sElement();
		((DiaElementDeliverer) m_deliverer).setAltCatFallback(a_location);
		l_request.setValue(s_typeKey, new sValue("alternatives"));
		l_request.setValue(s_nameKey, new sValue(a_Name));
		m_bean.signalAlternativesRequest(l_request);
	}
	public void signalMMRequest(sElement a_request) {
		// Only requests typed "webpage" go to web page listeners; every other type goes to
		// multimedia listeners.
		if (a_request.getValue(s_typeKey).getString().equals("webpage")) {
			signalWebPageRequest(a_request);
		} else
			m_bean.signalMMRequest(a_request);
	}
	private void doCreateView(BufferedReader a_reader) {
		sFinder l_finder;
		if (m_deliverer != null) {
			// Without a deliverer, m_newElement keeps its value from the previous call.
			m_newElement = m_deliverer.getElement(a_reader);
		}
		if (m_newElement != null) {
			// Finds the first language element and passes its data to the bean, which sets its
			// multi-byte flag from it.
			l_finder = new sFinder(new sElement(), sElement.name2type("language"),0);
			m_newElement.recurse(l_finder);
			sElement l_result=l_finder.getResult();
			if(l_result!=null && l_result.hasElementData())
				m_bean.setLanguage(l_result.getElementData());
			// The whole new tree, not only the diagram, is passed to the graph syncer.
			m_newElement.recurse(m_graphsyncer);
		} else {
			System.out.println("The new element is null!!!");
		}
	}
	/**
	 * Builds the element tree from the reader and returns the container of its diagram,
	 * or null if no diagram was found.
	 */
	public vDiagramContainer createView(BufferedReader a_reader) {
		doCreateView(a_reader);
		if (m_newElement == null)
			return null;
		// The element found here is later cast to VDiagram, so the diagram-type match must be a
		// VDiagram.
		sFinder l_finder = new sFinder(new sElement(), s_GEDiagramType, 0);
		m_newElement.recurse(l_finder);
		m_currentElement = l_finder.getResult();
		if (m_currentElement != null) {
			// Dimming runs first, then the authorization pass filters the tree by the bean's id
			// list, before the container is taken.
			sDimmerFunction l_dimmer = new sDimmerFunction(m_currentElement);
			m_currentElement.recurse(l_dimmer);
			// apply the viewing rights of the bean's id list
			sAuthorizationFunction l_authorization = new sAuthorizationFunction(m_bean.getIdList());
			m_currentElement.recurse(l_authorization);
			m_diagram = ((VDiagram) m_currentElement).getDiagramContainer();
			return m_diagram;
		} else {
			return null;
		}
	}
}
