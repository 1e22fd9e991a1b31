package com.garrarix.bfe.webtop.server.usercontext;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The UserContextStorage interface specifies which methods are necesssary to read and write
 * disembodied XML documents that hold Webtop user context information.
 * Various implementations of this interface provide various XML document storage mechanisms.
 * A <b>UserContextStorage</b> supports enquiring for existence of a specific user context 
 * and listing of the user contexts that do exists.
 * A user context can be fetched as an <b>InputStream</b> and as a <b>PrintWriter</b>.
 * An existing user context can be deleted.
 */

interface UserContextStorage {
	/**
	 * Returns a <b>PrintWriter</b> for the given WUC document and user.
	 * The notion of a named user context is defined by the particular implementation.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public PrintWriter getWUCDocWriter(String userName, String docName) throws UserContextException;

	/**
	 * Returns the date and time that the specified WUC document was last modified.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public long getLastModified(String userName, String docName);

	/**
	 * Returns an <b>InputStream</b> for the given WUC document and user.
	 * The notion of a named user context is defined by the particular implementation.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public InputStream getWUCDocReader(String userName, String docName) throws UserContextException;

	/**
	 * Deletes the WUC document for the given user and document.
	 * The notion of a named user context is defined by the particular implementation.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public void deleteWUCDoc(String userName, String docName) throws UserContextException ;

	/**
	 * Gets a list of names of existing WUC documents for the given user.
	 * The notion of a named user context is defined by the particular implementation.
	 *
	 * @param userName the user who owns the WUC
	 */
	public String[] listWUCDocs(String userName);

	/**
	 * Checks whether a WUC document of a given name for the given user exists.
	 * The notion of a named user context is defined by the particular implementation.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public boolean existsWUCName(String userName, String docName);
}
