package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.server.formgen.baanerp.B3FormRetriever;

import org.w3c.dom.Node;

/**
 * <code>OnlineSessionPipeline</code> represents the online session generation
 * pipeline. It is used to generate forms
 * from an online session.
 */

public class OnlineSessionPipeline extends SessionPipeline {
	private static org.apache.log4j.Category log = org.apache.log4j.Category
		.getInstance(OnlineSessionPipeline.class);

	private long getFormDate(String languageCode, String formID)
		throws DHTMLGenerator.ExecutionException {
	
		// The form ID is split by position, so it needs at least 5 characters. For example,
		// "tppdm1870m000" gives package "tp", module "pdm" and session "1870m000".
		String genericCode = formID.substring(0, 2); //package code
		String moduleCode = formID.substring(2, 5); //module code
		String sessionCode = formID.substring(5); //session code
	
		return getFormDate(
			languageCode,
			genericCode,
			moduleCode,
			sessionCode);
	}

	/**
	 * The function getFormDate is a method to call a B3 API to get
	 * the date of the form that is requested.
	 * 
	 * @param languageCode String, language code.
	 * @param genericCode String, package code.
	 * @param moduleCode String, module code 
	 * @param sessionCode String, session code
	 * @return long, date (milliseconds after January 1, 1970 00:00:00 GMT) if
	 * B3 returns a date, -1 if B3 returns -1, 0 if the B3 call failed with
	 * an "unknown" error.
	 */
	private long getFormDate(
		String languageCode,
		String genericCode,
		String moduleCode,
		String sessionCode)
		throws DHTMLGenerator.ExecutionException {
	
		BaanDLLCall dllCall = m_connection.createDLLCall("ottstptcintdll", "getformdate", "i8");
	
		dllCall.addPrimitiveParameter("clan", "in", "string", "1", languageCode);
		dllCall.addPrimitiveParameter("cpac", "in", "string", "2", genericCode);
		dllCall.addPrimitiveParameter("cmod", "in", "string", "3", moduleCode);
		dllCall.addPrimitiveParameter("cses", "in", "string", "8", sessionCode);
	
		log.info("B3call --- starting call \"GetFormDate\"");
		try {
			dllCall.execute();
		}
		catch (com.garrarix.bfe.erp.server.b3.B3Exception e) {
			//Checking whether the exception is due to an unknown form
			log.info("B3call --- B3 call failed with B3Exception");
			// Only a message that contains "unknown" past its first character is turned into 0.
			// Since 0 is not -1, formInCacheIsUptodate then treats any cached form with a
			// non-negative date as current.
			if(e.getException().toString().indexOf("unknown") > 0){
				return(0L);
			}else{
				throw new DHTMLGenerator.ExecutionException(
					DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,	"Could not retrieve form date through B3",
					e);
			}
		}
		log.info("B3call --- B3 call ended successfully");
	
		// B3 returns seconds, for example 1000 seconds becomes 1000000 milliseconds.
		long timeStamp = ((Long) dllCall.getReturnValue()).longValue();
		if (timeStamp == -1) {
			//-1 is passed on unchanged to the calling method
			return (-1);
		}
		else {
			//convert to milliseconds, because the B3 call always returns a number of seconds
			return (timeStamp * 1000);
		}
	}

	/**
	 * Indicates whether a cached form should always be overwritten. Returns
	 * false indicating that cache should only be overwritten if it is out of
	 * date. Subclasses should override this function and return true if they
	 * desire a different behavior.
	 */
	protected boolean shouldCacheBeOverwritten() {
		return false;
	}

	/**
	 * Returns only the value set through setLanguageCode, which is null until that is called.
	 */
	protected String getLanguageCode() throws DHTMLGenerator.ExecutionException {
		return m_language;
	}

	public void setLanguageCode(String language) {
		m_language = language;
	}

	protected Node retrieveXFEDump() throws DHTMLGenerator.ExecutionException {
		return retrieveXFEDump(m_requestedFormID);
	}

	/**
	 * Retrieves the XFE dump through B3.
	 */
	protected Node retrieveXFEDump(String formID) throws DHTMLGenerator.ExecutionException {
		// Every call goes to B3 again. Caching happens in getXFEDump and getSatelliteXFEDump.
		log.info("Retrieving XFE dump for session " + formID + "...");
	
		Node xfeDump = null;
		try {
			B3FormRetriever formRetriever = new B3FormRetriever(m_connection);
			xfeDump = formRetriever.GetFormDefinition(getLanguageCode(), formID);
		}
		catch (B3Exception e) {
			throw new DHTMLGenerator.ExecutionException(
				DHTMLGenerator.ExecutionException.Type.BACKEND_SPECIFIC,
				"Could not retrieve XFE dump through B3",
				e);
		}
	
		log.info("Done retrieving XFE dump for session " + formID);
	
		return xfeDump;
	}

	protected boolean formInCacheIsUptodate(String xmlFormPath, long xmlFormDate)
		throws DHTMLGenerator.ExecutionException {
		// GBF forms are never dated through B3, so a cached GBF form always counts as up to date.
		if ("gbf".equals(getFormTypeLowerCase())) {
			return true;
		}
	
		// The cache path is passed where a form ID is expected, so it is split by character
		// position in the same way.
		long formDateRetrievedFromB3 = getFormDate(getLanguageCode(), xmlFormPath);
	
		// If formDateRetrievedFromB3 is -1, the cached form is considered up to date
		if (formDateRetrievedFromB3 != -1L) {
			// Equal dates count as up to date, so the cache is regenerated only when B3 reports a
			// strictly newer form.
			return formDateRetrievedFromB3 <= xmlFormDate;
		}
		else {
			return true;
		}
	}

	private String m_versionInfo;

	/**
	 * Sets the version information.
	 */
	public void setVersionInfo(String versionInfo) {
		m_versionInfo = versionInfo;
	}

	/**
	 * Retrieves the XFE version information.
	 *
	 * @return  XFE version info, as a string, or null if the version info has
	 * not been set.
	 */
	protected String getVersionInfo() throws DHTMLGenerator.ExecutionException {
		return m_versionInfo;
	}

	private B3Connection m_connection; // Connection to XFE
	private String m_language;

	protected String getFormID() throws DHTMLGenerator.ExecutionException {
		return m_requestedFormID;
	}

	public void setB3Connection(B3Connection connection) {
		m_connection = connection;
	}
}
