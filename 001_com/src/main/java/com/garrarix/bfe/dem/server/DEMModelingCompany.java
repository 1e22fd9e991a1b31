/*
 * Holds one modeling company's number and description and loads its models on demand. getModels
 * sends the company number in a dataset to the "getmodels" DLL call and turns each returned
 * element into a DEMModel. It keeps the resulting Vector, so later calls return it without calling
 * again. On failure it returns null and caches nothing, so the next call tries again.
 */
package com.garrarix.bfe.dem.server;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Element;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Value object encapsulating a DEM Central Modeling Company
 *
 */
public class DEMModelingCompany {
	private String m_companyNumber;
	private String m_companyDescription;
	private Vector m_models;
	private static Category LOG = Category.getInstance(DEMModelingCompany.class);
	
	public DEMModelingCompany( String companyNumber, String description ) {
		m_companyNumber = companyNumber;
		m_companyDescription = description;
		// null means the models are not loaded yet, which getModels checks before calling out.
		m_models = null;
	}
	
	public String getCompanyNumber(){
		return m_companyNumber;
	}
	
	public String getCompanyDescription(){
		return m_companyDescription;
	}
	
	/**
	 * Joins number and description with one space, e.g. "12" and "Main" give "12 Main".
	 */
	public String getCompanyNrAndDescription(){
		StringBuffer sb = new StringBuffer();
		sb.append(m_companyNumber);
		sb.append(" ");
		sb.append(m_companyDescription);
		return sb.toString();
	}
	
	public Vector getModels(B3Connection conn){
		if(m_models != null)
			return m_models;
		
		BaanDLLCall call = conn.createDLLCall("otgintwebtop", "getmodels", "i8" );
		B3Element inXml = B3Element.createFromString("<dataset/>");

		((ElementImpl)inXml).setAttribute("company", m_companyNumber);
		call.addXMLParameter(inXml, "in");


		call.addXMLOutputParameter("output.node.id");
		
		call.addPrimitiveParameter("error.mess", "inout", "string", "132", "");
		

		try {
			call.execute();
		} catch (B3Exception be) {
			LOG.error( "Could not get models for this modeling company", be );
			return null;
		}


		Element outXml = null;

		// A negative return value means failure; the error.mess output is logged at debug level
		// only.
		if(((Long)call.getReturnValue()).longValue() < 0){
			String error = (String) call.getPrimitiveOutputParameter("error.mess", "string");
			LOG.debug(error);
			return null;
		}
		
		Node node = call.getXMLOutputParameter("output.node.id").getFirstChild();
		
		LOG.debug("retrieved models successfully");
			
		// The cache is set only once the call has succeeded.
		m_models = new Vector();
		
		// Walks the output node's sibling elements in order, one model per element.
		while (node != null) {
			String description = ((org.w3c.dom.Element)node).getAttribute( "description" );
			String model = ((org.w3c.dom.Element)node).getAttribute( "model" );
			String version = ((org.w3c.dom.Element)node).getAttribute( "version" );
			String versionDescr = ((org.w3c.dom.Element)node).getAttribute( "description" );
			String optPhase = ((org.w3c.dom.Element)node).getAttribute( "optimization.phase" );
			String optPhaseDescr = ((org.w3c.dom.Element)node).getAttribute( "phase.description" );
			DEMModel demModel = new DEMModel( description, model, version, optPhase, versionDescr, optPhaseDescr );
			m_models.addElement(demModel);
			
			node = node.getNextSibling();
		}
		
		return m_models;
	}
}
