/*
 * Hosts a process-diagram viewer inside a browser applet and connects it to the surrounding web
 * page through JavaScript. Requests raised by the viewer (sub-diagrams, texts, metadata, images,
 * element actions) are turned into calls to the page, most of them through one generic page
 * function, and the answers are fed back into the viewer. Diagrams shown so far form a doubly
 * linked history of ProcessInfo nodes, which addNewDiagram moves through while switching the
 * page's back and forward controls. init must run first: it creates the viewer, registers this
 * applet as its listener, and fills the shared resource table whose status texts later calls read.
 */
package com.garrarix.bfe.dem.client;

import com.garrarix.bfe.dem.client.processviewer.DiaViewer;
import com.garrarix.bfe.dem.client.processviewer.event.DiagramEvent;
import com.garrarix.bfe.dem.client.processviewer.event.DiagramListener;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerElementEvent;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerElementListener;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerRequestEvent;
import com.garrarix.bfe.dem.client.processviewer.event.ViewerRequestListener;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class ViewerApplet extends Applet implements ViewerRequestListener, DiagramListener, ViewerElementListener, ActionListener, MouseListener{
	/**
	 * Created in init; most methods use it without a null check, so they rely on init having run
	 * (addNewDiagram is the only one that checks).
	 */
	private DiaViewer m_view;
	private double m_zoom;
	/**
	 * Current node of the diagram history; null until the first addNewDiagram, so forward, back,
	 * first, changeSkin and diagramRequested need a diagram to have been loaded.
	 */
	private ProcessInfo m_currentProcessInfo;
	/**
	 * Static, so it is shared by every ViewerApplet instance loaded with this class; getResources
	 * fills it, and the status lines in diagramCreated and addNewDiagram read from it.
	 */
	public static Hashtable m_resourceTable = new Hashtable();
	/**
	 * While false, print and printAll paint through realPrint instead of the default AWT printing.
	 */
	private boolean m_standardPrint = false;
	/**
	 * Read on other applet instances in tryToAvoidMsieBug; it is set to true here and nothing
	 * shown changes it.
	 */
	private boolean m_avoidMsieNewBug = true;

	
	public void stop() {
		super.stop();
	}//stop
	
	public void actualSize() {
		// At zoom 1 both directions are open again (1.2 is at most 2 and 0.8 is above 0.05), so
		// both zoom controls are re-enabled after resizing to the diagram's preferred size.
		m_view.setZoom(1);
		Dimension viewerSize = m_view.getDiagram().getPreferredSize();
		setSize(viewerSize);
		m_view.setSize(viewerSize);
		m_view.getDiagram().setSize(viewerSize);	
		makeJSFunctionCall(new Object[]{"form", "enableZoomInAndZoomOut"});
		validate();
	}
	
	
	//	realPrint is used when standardPrint is set to false. It paints the diagram directly
	//	on the given graphics in print mode.
	private void realPrint(Graphics g){
		// Print mode is switched on only around the one paint call, so on-screen painting is
		// unaffected; a NullPointerException raised here is only printed.
		try{
			m_view.setPrintMode(true);			
			m_view.getDiagram().paint(g);	//	Here the magic of printing happens
			m_view.setPrintMode(false);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	//	diagramRequested builds the dem key for the requested sub process, so that the correct
	//	dem definition is requested for this diagram.
	public void diagramRequested(ViewerRequestEvent e) {
		// The new key takes its middle part from the current key, from "proc_vers" up to just
		// before "nested.proc.id". If either marker is missing, substring throws and the catch
		// builds the key from "process.id" to the end instead; if that marker is also missing,
		// that exception is not caught.
		String newId = e.getName();
		String processXml = "";
		
		// The context must carry an "id" attribute, or toString throws a NullPointerException
		// before anything is requested.
		String fileName = e.getContextAttrs().get("id").toString();
		
		//the dem key may lack the expected parts, then a simpler key is built
		try{
			processXml = "<process id=\"" + fileName + "\"" 
							+ " process.id=\"" + m_currentProcessInfo.getProcessId() + "\" "
							+ m_currentProcessInfo.getDemKey().substring(m_currentProcessInfo.getDemKey().indexOf("proc_vers"), m_currentProcessInfo.getDemKey().indexOf("nested.proc.id"))
							+ "nested.proc.id=\"" + newId + "\"/>";
		}catch(Exception ex){
			processXml = "<process id=\"" + newId + "\" " 
							+ m_currentProcessInfo.getDemKey().substring(m_currentProcessInfo.getDemKey().indexOf("process.id"));
		}
		//set the correct fileName
		while (fileName.length() < 4) {
			fileName = "0" + fileName;
		}// fileName

		// The answer from locateSubProcess becomes the id list of the new diagram; the tree path
		// and description are read after that call.
		String description = makeJSFunctionCall(new Object[]{"form", "locateSubProcess", fileName});
		String treePath = makeJSFunctionCall(new Object[]{"form", "getTreePath"});
		String processDesc = makeJSFunctionCall(new Object[]{"form", "getProcessDesc"});
		
		// The page's process id and titles are updated before loading, because addNewDiagram only
		// pushes these fields to the page when it moves within the existing history.
		makeJSFunctionCall(new Object[]{"form", "setProcessId", newId});
		makeJSFunctionCall(new Object[]{"form", "updateTitles"});	
		//Start new diagram
		addNewDiagram(newId, processDesc, processXml, description, treePath);
	}//diagramRequested


	public void constraintsRequested(ViewerRequestEvent e) {
		// Requests without a name are ignored; whatever text the page returns, even an empty one,
		// is handed to the viewer as alternatives, the same as in alternativesRequested.
		if(e.getName() == null){
			return;	
		}
		
		String array = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", e.getName()});
		if(array == null){
			return;	
		}		
		m_view.addAlternatives(e.getName(), array);
	}//constraintsRequested


	public void multimediaRequested(ViewerRequestEvent e) {
		System.out.println("Multimedia requested " + e.getName());
	}//multimediaRequested
	
	
	public void elementSelected(ViewerElementEvent e) {}
	
	
	public void mouseReleased(MouseEvent e) {}
	
	
	// Sends all JSFunctionMessages to the calling webpage 
	private String makeJSFunctionCall(Object[] JSFunctionMessage ){
		// The array holds the page element first, the function name second and then the arguments,
		// and it is passed whole to the page's genericFunctionCall. A null result or a JSException
		// yields "", so callers get a string, and logging a failure reads entries 0 and 1, so at
		// least two are required.
		String result = null;
		try {
			Object callResult =  JSObject.getWindow( this ).call( "genericFunctionCall", JSFunctionMessage );
			if(callResult != null){
				result = callResult.toString();
			}
			else{
				result = "";	
			}
		}catch( JSException e ) {
			System.out.println("Error in calling generic function:");
			System.out.println("Element is " + JSFunctionMessage[0].toString());
			System.out.println("Function is " + JSFunctionMessage[1].toString());
			return "";
		}
		return result;
	}//makeJSFunctionCall
		
	
	//request the text from the webpage
	public void textRequested(ViewerRequestEvent e) {
		// Each branch turns the requested name into the parameter string for the page; the
		// "activity.type" and "utility" branches return before the final requestText call.
		String name = e.getName();
		String backendParameters = name;
		Hashtable contextAttr = e.getContextAttrs();
		
		// A missing "type" attribute throws a NullPointerException here.
		String type = contextAttr.get("type").toString();
		
		if(type.equals("url")){
			if (name.indexOf("\\") > -1) {
				String newName = "";
				for (int i = 0; i < name.length(); i++) {
					char c = name.charAt(i);
					if (c != File.separatorChar) {
						newName = newName + c;
					} else {
						newName = newName + File.separator + File.separator;
					}
				}// for
				backendParameters = newName;
			} else if (!name.startsWith("http://")) {
				backendParameters = "http://" + name;
			}
		}
		else if(type.equals("activity.type")){
			return;	
		}
		else if(type.equals("text.code")){
			//help handling for the text_code type
			String processId = contextAttr.get("id").toString();
			while (processId.length() < 4) {
				processId = "0" + processId;
			}
			// For id "12" and name "T1" this gives 0012;demhelp;ao.document" text.code="T1"/>.
			backendParameters = processId + ";demhelp;ao.document\" text.code=\"" + name + "\"/>";	
		}
		else if(type.equals("model.text.code")){
			//help handling for the model.text_code
			String processId = contextAttr.get("id").toString();
			while (processId.length() < 4) {
				processId = "0" + processId;
			}
			// A missing "text.code" or "ao.help" attribute appears as the text "null", because
			// string concatenation writes a null reference that way.
			backendParameters = processId + ";demhelp;ao.document\""
			+ " model.text.code=\""
			+ name
			+ "\" text.code=\""
			+ contextAttr.get("text.code")
			+ "\" ao.document=\""
			+ contextAttr.get("ao.help") + "\"/>";
		}
		else if(type.equals("utility")){
			String processId = contextAttr.get("id").toString();
			while (processId.length() < 4) {
				processId = "0" + processId;
			}
			// Here backendParameters still equals the raw name, because the url handling ran only
			// for type "url".
			makeJSFunctionCall(new Object[]{"form", "locateSupportSessions", processId, backendParameters});
			return;
		}
		//nothing is done with the response
		makeJSFunctionCall(new Object[]{"form",
										"requestText", backendParameters, type});
	}//textRequested
	
	
	public void diagramCreated(DiagramEvent e){
		// This relies on getResources having stored "PV_DIAGRAM.loaded"; a missing entry would
		// throw a NullPointerException.
		getAppletContext().showStatus(m_resourceTable.get("PV_DIAGRAM.loaded").toString());
		Dimension viewerSize = m_view.getDiagram().getPreferredSize();
		setSize(viewerSize);
		m_view.setSize(viewerSize);
		m_view.getDiagram().setSize(viewerSize);	
		validate();
		
		makeJSFunctionCall(new Object[]{"form", "formCreated"});
	}//diagramCreated

	
	public void actionPerformed(ActionEvent evt) {
		System.out.println("Action performed " + evt.toString());	
	}//actionPerformed
	
	
	public void mouseEntered(MouseEvent e) {}
	
	
	public void mouseExited(MouseEvent e) {}
	
	
	//called when the applet is started
	public void start() {
		setVisible(true);
		validate();	
	}//start
	
	
	//move forward one step in the history of diagrams
	public void forward() {
		// addNewDiagram finds this node among the following entries, makes it current and sets the
		// back and forward controls to match.
		ProcessInfo temp = m_currentProcessInfo.getNext();
		if (temp != null) {
			addNewDiagram(temp.getProcessId(),temp.getProcessDesc(),
									temp.getDemKey(),temp.getIdList(), temp.getTreePath());	
		}
	}//forward
	
	
	//used to print the view
	public void printAll(Graphics g) {
		// The shared-print check runs first, so a matching visible ViewerApplet may paint the page
		// instead of this one.
		if(tryToAvoidMsieBug(g)){
			return;
		}
		else if (m_standardPrint) {
			super.printAll(g);//	Here the magic of printing happens
		}
		else{
			realPrint(g);	
		}
	}//printAll


	//used to zoom in the diagram
	public void zoomIn() {
		// Zoom rises in steps of 0.2 up to 2; at 1.8 the step to 2.0 is taken, and since 2.0 + 0.2
		// exceeds 2, zoom-in is disabled on the page.
		double temp = m_view.getZoom() + 0.2;
		if (temp <= 2) {
				setZoom(temp);	
			
			Dimension viewerSize = m_view.getDiagram().getPreferredSize();
			setSize(viewerSize);
			m_view.setSize(viewerSize);
			m_view.getDiagram().setSize(viewerSize);
		}
		//disable zooming in when the next step would exceed the maximum zoom
		if((m_view.getZoom() + 0.2) > 2){
			makeJSFunctionCall(new Object[]{"form", "disableZoomIn"});
		}
		
	}//zoomIn
	

	//setSize inherited, the webpage is asked to resize as well
	public void setSize(Dimension d){
		// Every resize of the applet also asks the page's resize function to match it, passing
		// width and height as strings; a JSException there is only logged.
		super.setSize(d);
		
		try {
			JSObject win = JSObject.getWindow( this );	
			win.call( "resize", 
			                                    new String[]{Integer.toString(d.width), 
			                                    Integer.toString(d.height)} );
		}catch( JSException e ) {
			System.out.println("Caught " + e.getMessage());
		}

	}//setSize
	
	
	//move back one step in the history of diagrams
	public void back() {
		// Mirrors forward: addNewDiagram finds the earlier node in the history and adjusts the
		// controls.
		ProcessInfo temp = m_currentProcessInfo.getPrevious();

		if (temp != null) {
			// load diagram:
			addNewDiagram(temp.getProcessId(),temp.getProcessDesc(),
							temp.getDemKey(),temp.getIdList(), temp.getTreePath());
		}
	}// back
	
	
	private void setZoom(double zoom) {
		
		m_view.setZoom(zoom);
		validate();

	}//setZoom
	
	
	//get all necessary resources from the webpage framework
	private void getResources(){
		// Fifteen status and label texts are fetched from the page framework; a failed call stores
		// "" rather than null, so later toString calls on these keys succeed.
		m_resourceTable.put("PV_DIAGRAM.trigger", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.trigger"}));
		m_resourceTable.put("PV_DIAGRAM.process", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.process"}));
		m_resourceTable.put("PV_DIAGRAM.manual", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.manual"}));
		m_resourceTable.put("PV_DIAGRAM.filebased", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.filebased"}));
		m_resourceTable.put("PV_DIAGRAM.application", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.application"}));
		m_resourceTable.put("PV_DIAGRAM.and", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.and"}));
		m_resourceTable.put("PV_DIAGRAM.or", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.or"}));
		m_resourceTable.put("PV_DIAGRAM.xor", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.xor"}));
		m_resourceTable.put("PV_DIAGRAM.join", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.join"}));
		m_resourceTable.put("PV_DIAGRAM.beginstate", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.beginstate"}));
		m_resourceTable.put("PV_DIAGRAM.endstate", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.endstate"}));
		m_resourceTable.put("PV_DIAGRAM.normalstate", 	makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.normalstate"}));
		m_resourceTable.put("PV_DIAGRAM.loading", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.loading"}));
		m_resourceTable.put("PV_DIAGRAM.loaded", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.loaded"}));
		m_resourceTable.put("PV_DIAGRAM.notloaded", makeJSFunctionCall(new Object[]{"frameWork", "getResource", "PV_DIAGRAM.notloaded"}));
	}//getResources


	public void changeSkin(String newPath) {
		// init builds a new viewer and reloads metadata and resources. The current node is then
		// passed back to addNewDiagram; because it equals itself, the history is unchanged and
		// only the model is requested again.
		remove(m_view);
		init();
		//init and start current bdph
		addNewDiagram(m_currentProcessInfo.getProcessId(), m_currentProcessInfo.getProcessDesc(), 
									m_currentProcessInfo.getDemKey(), m_currentProcessInfo.getIdList(),
									m_currentProcessInfo.getTreePath() );	
	}//changeSkin


	public void mouseClicked(MouseEvent e) {
		// The page is told about every click; the popup menu is only for clicks whose modifiers
		// are exactly META_MASK, which AWT also uses for the third mouse button.
		makeJSFunctionCall(new Object[]{"frameWork", "handleClick"});
		
		if(e.getModifiers() == MouseEvent.META_MASK){
			try{
				
				//showPopupMenuFromApplet
				JSObject win = JSObject.getWindow( this );
						
				JSObject doc = (JSObject)win.getMember( "document" );
				JSObject body = (JSObject)doc.getMember( "body" );
				
				// The page's body scroll offsets are subtracted from the applet coordinates before
				// the popup position goes to the page. Only JSException is caught and ignored.
				Double scrollY = (Double)body.getMember( "scrollTop" );
				int scroll = scrollY.intValue();
				int y = e.getY() - scroll;
				Double scrollX = (Double)body.getMember( "scrollLeft" );
				int xscroll = scrollX.intValue();
				int x = e.getX() - xscroll; 
				makeJSFunctionCall(new Object[]{"form", "showPopupMenuFromApplet", new Integer(x), new Integer(y)});
			}catch(JSException jse){
			}
		}
	}//mouseClicked
	
	
	public void mousePressed(MouseEvent e) {}


	public void elementActionPerformed(ViewerElementEvent e) {
		// The id attribute must be present and is padded to four digits, as elsewhere.
		Hashtable attr = e.getContextAttrs();
		String fileName = (String)attr.get("id");
		while (fileName.length() < 4) {
			fileName = "0" + fileName;
		}// fileName		
		String application = (String)attr.get("application");
		
		// A non-empty application attribute takes precedence; otherwise "activity.type" must be
		// present, since it is compared without a null check.
		if(application != null && !application.equals("")){
			makeJSFunctionCall(new Object[]{"form", "startApplication", application, fileName});	
		}
		else{
			String actType = (String)attr.get("activity.type");

			if(actType.equals("7")){
				// For activity type "7", the file path has its backslashes doubled before it is
				// sent; nothing is sent when "file_based" is absent.
				String file = (String)attr.get("file_based");
				if(file != null){
					file = doubleBackslashes(file);
					makeJSFunctionCall(new Object[]{"form", "startFileBasedActivity", file, fileName});
				}
			}
			else if(actType.equals("6")){				
				makeJSFunctionCall(new Object[]{"form", "startApplication", "", fileName});
			}
		}
		
	}//elementActionPerformed
	
	
	//creates the viewer, loads the meta data and the resources
	public void init() {
		// The viewer gets the applet's current size, and all four listeners are registered before
		// it is added. A TooManyListenersException is printed, and init continues without this
		// applet as request listener.
		setLayout(new GridBagLayout());
		m_view = new DiaViewer();
		
		m_view.setSize(getSize().width,getSize().height);
		try{
			m_view.addViewerRequestListener(this);
		}catch(TooManyListenersException tme){
			tme.printStackTrace();
		}
		m_view.addDiagramListener(this);
		m_view.addViewerElementListener(this);
		m_view.addMouseListener(this);
		add(m_view);
	
	  	// Metadata is loaded before the resource texts; both come from page calls, so the page
	  	// must be ready when init runs.
	  	addMetaToViewer();
		getResources();
  	}//init

	
	public void addNewDiagram(String newId, String processDesc, String processDEM, String idList, String treePath){			
		// Does nothing when init has not created the viewer; any exception, including from page
		// calls, is printed and swallowed.
		try{
			if(m_view != null){	
				getAppletContext().showStatus(m_resourceTable.get("PV_DIAGRAM.loading").toString());
			
				m_view.setIdList(idList);
				ProcessInfo temp= new ProcessInfo(newId,processDesc,processDEM, idList, treePath);			
			
				// The first diagram simply becomes the history's only node.
				if(m_currentProcessInfo == null){
					m_currentProcessInfo = temp;	
				}
				else if(!m_currentProcessInfo.equals(temp)){	//New diagram, check if history has to be changed
					// The forward search wins when the same diagram appears both ahead and behind.
					// With history A, B, C and C current, requesting A finds it behind; A has no
					// predecessor, so back is disabled and forward enabled.
					ProcessInfo checkNext = m_currentProcessInfo.findFromNextInfos(temp);
					ProcessInfo checkPrev = m_currentProcessInfo.findFromPreviousInfos(temp);
					if(checkNext != null){					//n steps forward in history
						m_currentProcessInfo = checkNext;
						if(checkNext.getNext() != null){
							makeJSFunctionCall(new Object[]{"form", "enableBack"});
							makeJSFunctionCall(new Object[]{"form", "enableForward"});
						}
						else{
							makeJSFunctionCall(new Object[]{"form", "enableBack"});
							makeJSFunctionCall(new Object[]{"form", "disableForward"});
						}
					}
					else if(checkPrev != null){			//n steps backwards in history
						m_currentProcessInfo = checkPrev;						
						if(checkPrev.getPrevious() != null){
							makeJSFunctionCall(new Object[]{"form", "enableBack"});
							makeJSFunctionCall(new Object[]{"form", "enableForward"});
						}
						else{
							makeJSFunctionCall(new Object[]{"form", "disableBack"});
							makeJSFunctionCall(new Object[]{"form", "enableForward"});
						}
					}
					else{								//Totally new diagram, set new history branch
						// A new diagram is linked after the current node, which replaces any
						// forward chain still held there.
						m_currentProcessInfo.setNext(temp);
						temp.setPrevious(m_currentProcessInfo);
						m_currentProcessInfo = temp;
						makeJSFunctionCall(new Object[]{"form", "enableBack"});
						makeJSFunctionCall(new Object[]{"form", "disableForward"});
					}
					// Page fields are pushed only when moving within the history, because callers
					// of new diagrams, such as diagramRequested, set them beforehand.
					if(checkNext != null || checkPrev != null){
						makeJSFunctionCall(new Object[]{"form", "setTreePath", treePath});	
						makeJSFunctionCall(new Object[]{"form", "locate"});
						makeJSFunctionCall(new Object[]{"form", "setIdList", idList});
						makeJSFunctionCall(new Object[]{"form", "setProcessId", newId});
						makeJSFunctionCall(new Object[]{"form", "setProcessDesc", processDesc});
						makeJSFunctionCall(new Object[]{"form", "updateTitles"});
					}
					
										
					// The page is scrolled to the top left whenever the shown diagram changes.
					JSObject win = JSObject.getWindow( this );
					Integer nullScroll = new Integer(0);
					win.call("scroll",nullScroll,nullScroll);
					
				}
				// The history pointer has already moved when the model is requested; an empty
				// answer disables both navigation controls and shows the not-loaded status text.
				String xml = makeJSFunctionCall(new Object[]{"backend", "requestModel", newId, processDEM});
				if(!xml.equals("")){
					m_view.addDiagram(xml);
				}//if
				else{
					makeJSFunctionCall(new Object[]{"form", "disableBack"});
					makeJSFunctionCall(new Object[]{"form", "disableForward"});
					getAppletContext().showStatus(m_resourceTable.get("PV_DIAGRAM.notloaded").toString());										
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}//addNewDiagram


	//used to print the view
	public void print(Graphics g) {
		// Same order as printAll: shared print first, then standard or direct printing.
		if(tryToAvoidMsieBug(g)){
			return;	
		}
		else if (m_standardPrint) {
			super.print(g);//	Here the magic of printing happens
		}
		else{
			realPrint(g);	
		}
	}//print
	
	
	/**
	 * One node of a doubly linked history of shown diagrams, holding what addNewDiagram needs to
	 * load the diagram again.
	 */
	private class ProcessInfo{
		private String m_currentProcessId;
		private String m_currentProcessDesc;
		private String m_currentDemkey;
		private String m_currentIdList;
		private String m_currentTreePath;
		private ProcessInfo m_previous;
		private ProcessInfo m_next;


		public ProcessInfo(String newId, String processDesc, String processDEM, String idList, String treePath){
			m_currentProcessId = newId;
			m_currentProcessDesc = processDesc;
			m_currentDemkey = processDEM;
			m_currentIdList = idList;
			m_currentTreePath = treePath;
		}//ProcessInfo


		public void setNext(ProcessInfo next){
			m_next = next;
		}//setNext


		public ProcessInfo getNext(){
			return m_next;
		}//getNext


		public void setPrevious(ProcessInfo previous){
			m_previous = previous;
		}//setPrevious


		public ProcessInfo getPrevious(){
			return m_previous;
		}//getPrevious


		public String getProcessDesc(){
			return m_currentProcessDesc;
		}//getProcessDesc


		/**
		 * An overload rather than an override of Object.equals, so it applies only where the
		 * argument's static type is ProcessInfo. All five strings must match, and a null field on
		 * this node throws.
		 */
		public boolean equals(ProcessInfo other){
			if(	(m_currentProcessId.equals(other.m_currentProcessId)) &&
				(m_currentProcessDesc.equals(other.m_currentProcessDesc)) &&
				(m_currentDemkey.equals(other.m_currentDemkey)) &&
				(m_currentIdList.equals(other.m_currentIdList)) &&
				(m_currentTreePath.equals(other.m_currentTreePath))){
				return true;
			}		
			return false;
		}//equals


		public ProcessInfo findFromNextInfos(ProcessInfo prc){
			// Walks the next links starting after this node and returns the first node equal to
			// prc, or null.
			ProcessInfo temp = m_next;
			while(temp != null){
				if(temp.equals(prc)){
					return temp;	
				}
				temp = temp.m_next;
			}// while
			return null;
		}//findFromNextInfos


		public ProcessInfo findFromPreviousInfos(ProcessInfo prc){
			// Same search as findFromNextInfos, following the previous links.
			ProcessInfo temp = m_previous;
			while(temp != null){
				if(temp.equals(prc)){
					return temp;	
				}
				temp = temp.m_previous;
			}// while
			return null;
		}//findFromPreviousInfos


		public String getProcessId(){
			return m_currentProcessId;
		}//getProcessId


		public String getDemKey() {
			return m_currentDemkey;
		}//getDemKey


		public String getIdList(){
			return m_currentIdList;	
		}//getIdList

		
		public String getTreePath(){
			return m_currentTreePath;	
		}//getTreePath
		
		
		public ProcessInfo getFirstProcessInfo(){
			// Follows the previous links to the head of the history; a node without a predecessor
			// returns itself.
			ProcessInfo temp = m_previous;
			if(temp == null){
				return this;
			}
			
			while(temp != null){
				ProcessInfo check = temp.m_previous;
				if(check == null){
					return temp;	
				}
				else{
					temp = check;
				}	
			}
			return null;
		}//getFirstProcessInfo
	}//ProcessInfo


	public void correctScroll(){
		//repaint the diagram
		m_view.getDiagram().repaint();	
	}//correctScroll
	
	
	public void first(){
		// When the current node is already the head, addNewDiagram sees an equal node and only
		// reloads it.
		ProcessInfo temp = m_currentProcessInfo.getFirstProcessInfo();
		if (temp != null) {
			addNewDiagram(temp.getProcessId(),temp.getProcessDesc(),
									temp.getDemKey(),temp.getIdList(), temp.getTreePath());	
		}
	}//first
	
	
	public void zoomOut(){
		// Zoom falls in steps of 0.2 while the result stays above 0.05; from 1.0 it reaches
		// roughly 0.8, 0.6, 0.4 and 0.2, after which the next step would be at or below 0.05, so
		// zoom-out is disabled.
		double temp = m_view.getZoom() - 0.2;
		if (temp > 0.05) {
				setZoom(temp);	
			
			Dimension viewerSize = m_view.getDiagram().getPreferredSize();
			setSize(viewerSize);
			m_view.setSize(viewerSize);
			m_view.getDiagram().setSize(viewerSize);	
		}
		
		if((m_view.getZoom() - 0.2) <= 0.05){
			makeJSFunctionCall(new Object[]{"form", "disableZoomOut"});
		}
	}//zoomOut
	
	
	private void addMetaToViewer(){
	//  Fetch all defaults
		String bdmString = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", "defaults.bdm"});
		String dem_defsbdm = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", "dem_defs.bdm"});
		String process_defsbdm = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", "process_defs.bdm"});
		String model_defsbdm  = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", "model_defs.bdm"});
		m_view.addDiagramMetaData(bdmString);
		m_view.addDiagramMetaData(dem_defsbdm);
		m_view.addDiagramMetaData(process_defsbdm);
		m_view.addDiagramMetaData(model_defsbdm);		
	}//addMetaToViewer
	
	
	public String doubleBackslashes(String bf){
		// The search resumes two places after each hit, skipping the pair just inserted, so
		// "a\b\c" becomes "a\\b\\c" without looping. The index-0 branch gives the same result as
		// the general one.
		int bsi = bf.indexOf("\\", 0); 
		while(bsi != -1){
			if(bsi == 0){
				bf = "\\\\" + bf.substring(1);	
			}
			else{
				bf = bf.substring(0, bsi) + "\\\\" + bf.substring(bsi + 1);	
			}
			bsi = bf.indexOf("\\", bsi + 2); 
		}//while
		return bf;
	}//doubleBackslashes
	

	private boolean tryToAvoidMsieBug(Graphics g){
		try{
			// Applies only when the java.vendor property contains the vendor name checked here.
			// The first showing ViewerApplet in the context, possibly this one, that prints
			// directly, has the flag set and shows the same process id paints into g. Any
			// Throwable, such as a null history node, yields false, so normal printing follows.
			String vendor = System.getProperty ("java.vendor");
			if(vendor != null && vendor.indexOf("Microsoft") != -1){
				java.util.Enumeration applets = getAppletContext().getApplets();
				while (applets.hasMoreElements()){
					Component comp = (Applet)applets.nextElement();
					if(comp.isShowing() && comp instanceof ViewerApplet){
						ViewerApplet va = (ViewerApplet)comp;
						if(!va.m_standardPrint && va.m_avoidMsieNewBug && m_currentProcessInfo.getProcessId().equals(va.m_currentProcessInfo.getProcessId()) ){
							va.realPrint(g);
							return true;
						}//if interesting applet
					}//if applet.isShowing
				}//while
			}//if Microsoft	
			return false;
		}catch(Throwable t){
			System.out.println("Caught exception " + t.getMessage());
			t.printStackTrace();
			return false;	
		}
	}//tryToAvoidMsieBug


	public void categoryRequested(ViewerRequestEvent e) {
		// Same pattern as constraintsRequested, but the text is added to the viewer as a category.
		if(e.getName() == null){
			return;	
		}
		
		String array = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", e.getName()});
		if(array == null){
			return;	
		}
		m_view.addCategory(e.getName(), array);
	}//categoryRequested


	public void alternativesRequested(ViewerRequestEvent e) {
		if(e.getName() == null){
			return;	
		}
		
		String array = makeJSFunctionCall(new Object[]{"backend", "requestMetaData", e.getName()});
		if(array == null){
			return;	
		}
		
		m_view.addAlternatives(e.getName(), array);
	}//alternativesRequested


	public void webpageRequested(ViewerRequestEvent e){
		String strURL = "http://";
		URL url = null;
		try {
			url = new URL(strURL + e.getName());
			getAppletContext().showDocument(url, "_self");
		}catch(MalformedURLException em) {
			em.printStackTrace();
		}
	}//webpageRequest
	
	
	public void listItemDisplayRequested(ViewerRequestEvent e){
		// Each list item becomes three consecutive arguments (id, description, authorization
		// description), so two items give six. The shared container is reset after the page call,
		// whether or not that call succeeds.
		Vector listBoxItemInfos = ListBoxDialogInfoContainer.getInfoVector();
		Object[] jsParams = new Object[listBoxItemInfos.size() * 3];
		Enumeration listBoxItemInfoEnum = listBoxItemInfos.elements();
		int idx = 0;
		while(listBoxItemInfoEnum.hasMoreElements()){
			ListBoxItemInfo nxtInfo = (ListBoxItemInfo)listBoxItemInfoEnum.nextElement();
			jsParams[idx++] = nxtInfo.getId();
			jsParams[idx++] = nxtInfo.getDescription();
			jsParams[idx++] = nxtInfo.getAuthorizationDescription();
		}//while
		try {
			JSObject.getWindow( this ).call( "subApplicationDialog", jsParams).toString();
		}catch( JSException jse ) {
			System.out.println("Caught exception " + jse.getMessage());
		}
		ListBoxDialogInfoContainer.reset();
	}//listItemDisplayRequest
	
	
	public void imageRequested(ViewerRequestEvent e){
		try{
			// A failed page call yields "", which the URL constructor rejects, so no image is
			// added and the exception is printed.
			String imageUrl = makeJSFunctionCall(new Object[]{"frameWork", "getImageRefAbsolute", e.getName(), "dem"});
			URL url = new URL(imageUrl);
			m_view.addImage(url);
			}catch(MalformedURLException em) {
				em.printStackTrace();
			}
	}//imageRequested
	
	
	public void childDisplay(ViewerRequestEvent e){
		Hashtable requiredAttrs = e.getContextAttrs();
		String demFileName = (String)requiredAttrs.get("name");
		//construct the file path of the child diagram, the result is not used
		String localDemPath = "repos";
		
		// The path is built only when "diagram.sequence" is present; for sequence "3", name "main"
		// and type "DEM" it is repos, separator, 3, separator, main.dem.
		if(requiredAttrs.get("diagram.sequence") != null){
			String diaSeq = (String)requiredAttrs.get("diagram.sequence");	
			String fileType = (String)requiredAttrs.get("type");
			String childPath = localDemPath + File.separator + diaSeq + File.separator + demFileName + "." + fileType.toLowerCase();
		}
	}//childDisplay

	  
} //class
