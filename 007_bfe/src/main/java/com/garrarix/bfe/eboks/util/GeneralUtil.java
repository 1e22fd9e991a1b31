package com.garrarix.bfe.eboks.util;

public class GeneralUtil {

	/**
	 * Separator inside the suffix "(BACKEND version V)"; the surrounding spaces are part of every
	 * match.
	 */
	private static final String VERSION_LABEL = " version ";


	/**
	 * Insert Method breaks with IDs Not containing an IVT ID
	 * @param strLabel label of the tree node
	 * @param strID ID of the tree node
	 */
	public static String includeBackendAndVersion(String strLabel, String strID) {

		// Splits the suffix out of the ID and rebuilds it around the new label, e.g. "Orders (erp
		// version 1.2)" with label "Sales" gives "Sales (erp version 1.2)".
		return includeBackendAndVersion(strLabel, getIncludedBackend(strID), getIncludedVersion(strID));

	}    


	public static String getIncludedVersion(String strID) {
		// The version runs from just after the last " version " to the last ')', e.g. "Orders (erp
		// version 1.2)" gives "1.2".
		int posVersionStart = strID.lastIndexOf(VERSION_LABEL) + VERSION_LABEL.length();
		int posVersionEnd = strID.lastIndexOf(')');

		//Debug
		if (posVersionStart == -1 || posVersionEnd == -1) {
			System.out.println(strID);
		}

		String strVersion = strID.substring(posVersionStart, posVersionEnd);

		return strVersion;
	}


	public static String excludeBackendAndVersion(String strID) {

		int pos = strID.lastIndexOf(VERSION_LABEL);

		// IDs without a suffix come back unchanged.
		if (pos == -1) {
			return strID;
		}

		String strTrimmedID = strID.substring(0, pos);

		pos = strTrimmedID.lastIndexOf('(');

		// The extra -1 drops the space before '(', so "Orders (erp version 1.2)" gives "Orders".
		strTrimmedID = strTrimmedID.substring(0, pos - 1);


		return strTrimmedID;
	}

	public static boolean containsBackendAndVersion(String strText){

		int posVersionStart = strText.lastIndexOf(VERSION_LABEL);

		if (posVersionStart == -1) {
			return false;
		}

		return true;
	}

	/**
	 * With no slash, indexOf gives -1, the start becomes 0 and the whole normalised ID is
	 * returned.
	 */
	public static String getIDWithoutBackend(String strBackendID) {
		//Normalise the path/object reference
		String strToken = GeneralUtil.getRealID(strBackendID);
		//Strip the backend prefix up to the first slash
		strToken = strToken.substring(strToken.indexOf('/') + 1, strToken.length());

		return strToken;
	}
        
	public static String getIncludedBackend(String strID) {
		int posBackendStart = strID.lastIndexOf('(') + 1;
		int posBackendEnd = strID.lastIndexOf(VERSION_LABEL);

		// The backend is the text between the last '(' and the last " version ".
		String strBackend = strID.substring(posBackendStart, posBackendEnd);

		return strBackend;
	}


	public static String getRealID(String strOriID) {

		// Only one leading separator is removed, e.g. "\erp\a" becomes "erp/a".
		if (strOriID.charAt(0) == '/' || strOriID.charAt(0) == '\\') {
			strOriID = strOriID.substring(1, strOriID.length());
		}


		//change the backwards path of the tree to a forward slash
		strOriID = strOriID.replace('\\', '/');

		return strOriID;
	}


	/**
	Fix a string: replace tabs and newlines, and remove double spaces*/
	public static String fix(String Str) {
		Str = Str.trim();
		Str = Str.replace('\t',' ');
		Str = Str.replace('\n',' ');

		String result = "";

		boolean prevWasSpace=false;
		// Collapses runs of spaces to one, e.g. "a\t\tb" becomes "a b"; only tabs and newlines are
		// turned into spaces.
		for (int i=0; i<Str.length(); i++) {
			char c=Str.charAt(i);
			if (!prevWasSpace || c!=' ') {
				result = result + c;
			}
			prevWasSpace = c==' ';
		}

		return result;
	}

	/*
	Get the backend ivt prefix via an ID*/
	public static String getBackendViaID(String iID) {
		iID=getRealID(iID);
		int ipos = iID.indexOf('/');
		// Without a slash, the whole normalised ID is the backend, e.g. "/erp" gives "erp".
		if (ipos==-1) {
			ipos = iID.length();
		}

		return iID.substring(0, ipos);
	}

	/**
	 * Creates the String LABEL (BACKEND version XXX.XXX)
	 * @param strLabel
	 * @param strBackendID
	 * @param strVersion
	 * @return
	 */
	public static String includeBackendAndVersion(String strLabel, String strBackendID, String strVersion) {

		String strText = strLabel + " (" + strBackendID + VERSION_LABEL + strVersion + ")";

		return strText;
	}    

}
