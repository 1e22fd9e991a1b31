package com.garrarix.bfe.erp.client.commands;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.util.Vector;

/* This class is used to implement the Browse functionality for a zoom.on.find event when 
 * one or more fields of the zoom form are uniquely identified, and rest of the fields in the 
 * zoom form will be found. This case occurs when a combination of few fields uniquely identifies
 * a record
 */
public class FormBrowseEvent extends ERPHandlerFormCommand {
	/**
	 * These are parallel lists: index i of the names pairs with index i of the values. Only
	 * addNameValuePair fills them, so their sizes stay equal.
	 */
	private Vector m_fieldNames = new Vector();
	private Vector m_fieldValues = new Vector();
	private String m_browseFieldName = "";

    public FormBrowseEvent(CommLib commLib, String sessionID, String browseFieldName) {
		super(commLib, sessionID);
		m_browseFieldName = browseFieldName;
	}

	public Request getRequest() {
		Request request = getCommLib().createRequest("DataServlet", "erp");
		request.setArg("method", "callBusinessLogic");
		request.setArg("sessionId", getSessionID());
		request.setArg("eventId1", "zoom.on.find");
		request.setArg("fieldNameFrom", m_browseFieldName);

		// Key pairs are numbered from 1 in insertion order. Names and values must be non-null,
		// because toString is called on each.
		for (int i = 0; i < m_fieldNames.size(); i++) {
            request.setArg("keyFieldName" + (i+1), m_fieldNames.elementAt(i).toString());
			request.setArg("keyFieldValue" + (i+1), m_fieldValues.elementAt(i).toString());
		}
            
		return request;
	}

	public void addNameValuePair(String fieldName, String fieldValue) {
		m_fieldNames.addElement(fieldName);
		m_fieldValues.addElement(fieldValue);
	}
}
