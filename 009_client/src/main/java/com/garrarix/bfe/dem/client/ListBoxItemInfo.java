/*
 * Holds one list box entry: its id, description, sequence, authorization and authorization
 * description. The constructor sets all five values and getters read them back; no setters exist.
 * The fields start as empty strings, but the constructor overwrites them with whatever is passed,
 * null included.
 */
package com.garrarix.bfe.dem.client;

public class ListBoxItemInfo
{
	private String m_id=""; 
	private String m_description = ""; 
	private String m_sequence = "";
	private String m_authorization = ""; 
	private String m_authorizationdescription = ""; 

/**
 * getID method comment. 
 */
public String getId()
{
	return m_id;
}
/**
 * getDescription method comment. 
 */
public String getDescription()
{
	return m_description;
}
/**
 * getAuthorizationDescription method comment. 
 */
public String getAuthorizationDescription()
{
	return m_authorizationdescription;
}

/**
 * ListBoxItemInfo constructor. 
 */
public ListBoxItemInfo(String f_id, String f_description, String f_sequence, String f_authorization, String f_authorizationdescription)
{
	m_id = f_id;
	m_description = f_description;
	m_sequence = f_sequence;
	m_authorization = f_authorization;
	m_authorizationdescription = f_authorizationdescription;
}
public String getAuthorization()
{
	return m_authorization;
}
public String getSequence()
{
	return m_sequence;
}
}
