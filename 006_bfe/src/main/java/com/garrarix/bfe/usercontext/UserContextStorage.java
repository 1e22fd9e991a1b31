package com.garrarix.bfe.usercontext;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 *	To be implemented by all classes offering persistent storage for (WU) Contexts 
 */
interface UserContextStorage
{
	/**
	 * Documents are addressed by a per-user directory and a document name; the file implementation
	 * maps each pair to one file.
	 */
	public PrintWriter getWUCDocWriter(String userDir, String docName)
	throws UserContextException;

	public long getLastModified(String userDir, String docName);

	public InputStream getWUCDocReader(String userDir, String docName)
	throws UserContextException;

	public void deleteWUCDoc(String userDir, String docName)
	throws UserContextException;

	public String[] listWUCDocs(String userDir);
}
