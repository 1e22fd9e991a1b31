package com.garrarix.bfe.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Form Collection
 */

public abstract class FormCollection extends InfoObject {

	Vector	m_vectorFormCollection = null;
	
	/**
	 * Initialize Member variables and read the bare xml file
	 * 
	 * @param	sessDef	the session definition this collection belongs to
	 * @param	node	location from where the information is to be read
	 * @throws FormParseException
	 */
	public void initialize(SessionDefinition sessDef, Node node)
		throws FormParseException
	{
		setSessDefReference(sessDef);
		readAllFormInfo(node);
	}
	

	/**
	 * Get the form info object given the id
	 * 
	 * @param	id	Form Info id to be found
	 * 
	 * @return	form info associated to that id	
	 */
    public FormInfo getFormInfo(String id) {
    	// Initially, return null;
		FormInfo targetForm = null;
		FormInfo iterativeForm;
		// Calling this before initialize throws NullPointerException because the vector is still
		// null.
		Enumeration vetFormEnum = m_vectorFormCollection.elements();

		while (vetFormEnum.hasMoreElements()) {
			iterativeForm = (FormInfo)vetFormEnum.nextElement();

			// If the id equals the one we have our hands on, save it
			if (iterativeForm.getId().equals(id)) {
				targetForm = iterativeForm;
				break;
			}
		}

		return targetForm;
    }

	public FormInfo getFirstFormInfo() {
		// Throws NoSuchElementException when the collection has no forms.
		return (FormInfo)m_vectorFormCollection.firstElement();
	}
	
	
	/**
	 * Reads the xml file's form chunk and build a collection object		
	 */
	private void readAllFormInfo(Node node)
		throws FormParseException
	{
		Element formsElem = (Element)Util.matchPath(node,"\\ROOT\\FORMS");

        // No formsElem means that something went wrong parsing the binary string to xml
        Contract.require(!Contract.isOff() && formsElem==null
            ? "BaanERP form must always contain a FORMS tag" : null);

		// getElementsByTagName returns every FORM below FORMS in document order, including nested
		// ones.
		NodeList arrSingleFormNodes = formsElem.getElementsByTagName("FORM");
		int formNumber = arrSingleFormNodes.getLength();
		m_vectorFormCollection = new Vector(formNumber);

		for (int i=0; i<formNumber; i++) {
			Node singleFormNode = arrSingleFormNodes.item(i);
			m_vectorFormCollection.addElement(newFormInfo(singleFormNode));
		}				
	}

	/**
	 * Construct and return a new FormInfo object. To be implemented
	 * by any derived class
	 */
	abstract FormInfo newFormInfo(Node node)	throws FormParseException;

	/**
	 * For test purposes only
	 */
	public void setFormInfoForTest(FormInfo formInfo)
	{
		Contract.require(!Contract.isOff() && formInfo==null
				? "Null pointer passed to setFormInfoForTest" : null);

		m_vectorFormCollection.addElement(formInfo);
	}

	/**
	 * Get vector containing all the form info objects
	 * @return a vector
	 */
	public Vector getAllFormInfo()
	{
		return m_vectorFormCollection;
	}
}
