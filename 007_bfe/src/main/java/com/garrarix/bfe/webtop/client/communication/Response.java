package com.garrarix.bfe.webtop.client.communication;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Response class stores the name/value pairs received from the back end
 * servlets.
 */

public class Response {
	/**
	 * Null names and values are never stored. toString lists entries in no fixed order.
	 */
	private Hashtable _args = new Hashtable();

	/**
	 * To an appropriate StringBuffer containing the arguments in the hash
	 * table. 
	 * @return a StringBuffer containing all arguments.
	 */
	public String toString() {
		// Names and values are written without escaping, so the output is well-formed XML only
		// when they contain no markup characters.
		StringBuffer sb = new StringBuffer();
		sb.append("<RESPONSE>");
		Enumeration e = _args.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = (String) _args.get(name);
			sb.append("<ARG NAME='");
			sb.append(name);
			sb.append("'>");
			sb.append(value);
			sb.append("</ARG>");
		}
		sb.append("</RESPONSE>");
		return sb.toString();
	}

	/**
	 * To set the argument in the hash table.
	 * @param name the name of the argument.
	 * @param value the value of the argument.
	 */

	public void setArg(String name, String value) {
		// Null input is ignored, so getArg with a default then returns that default.
		if ( name == null || value == null ) return;
		_args.put(name, value);
	}

	/**
	 * To retrieve a value of a certain argument.
	 * @param name the name if the argument that is searched for.
	 * @return the value of the given argument.
	 */

	public String getArg(String name) {
		return (String) _args.get(name);
	}

	/**
	 * To retrieve the value of a certain argument.
	 * @param name the name of the argument that is searched for.
	 * @param defaultValue the value that needs to be returned when no value is given.
	 * @return the value of an argument according to its name.
	 */

	public String getArg(String name, String defaultValue) {
		String value = (String) _args.get(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * To return an enumeration of the argument values stored in a hash table.
	 * @return an enumeration of the given arguments.
	 */

	public Enumeration getArgNames() {
		return _args.keys();
	}
}
