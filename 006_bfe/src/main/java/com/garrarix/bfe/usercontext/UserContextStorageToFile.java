package com.garrarix.bfe.usercontext;

import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 *	This class, implementing UserContextStorage, persists Webtop workunit contexts as files.
 *
 *	UserContextStorage defines the procedures to resolve demands regarding Webtop workunit contexts.
 *
 *	@see UserContextStorage
 *
 */
					
class UserContextStorageToFile implements UserContextStorage
{
	private String m_WUCHome = null;
	private String m_WUCFileSuffix = null;
	private UserContextLog m_Log = new UserContextLog("UserContextStorageToFile");

	/**
	 *	Gives full path to user specific home directory
	 */
	 private String getUserWUCHomeDir(String userDir)
	 {
	 	// Relies on m_WUCHome ending in a separator, which the constructor ensures.
	 	return m_WUCHome + userDir;
	 }

	/**
	 *	Constructor initializes class, also creating the WUCHome
	 */
	protected UserContextStorageToFile()
	throws IOException, InstantiationException
	{
		PropertiesView config = new WebServerProperties();

		m_WUCHome = config.getProperty("webtop.user.context.dir", "c:\\temp");
		m_Log.info("Constructor: WUCHome is " + m_WUCHome);
		
		File wucHome = new File(m_WUCHome);

		if(!wucHome.exists())
		{
			wucHome.mkdirs();
			m_Log.info("Constructor: Created WUCHome: " + m_WUCHome);
		}

		//if missing, append a separator to m_WUCHome for constructing filenames
		if(!m_WUCHome.endsWith(File.separator))
			m_WUCHome = m_WUCHome.concat(File.separator);
		
		// The suffix is held without its dot; getFullPathName and UserContextFileFilter add the
		// dot.
		if (m_WUCFileSuffix == null) {
			m_WUCFileSuffix = config.getProperty("webtop.user.context.suffix", "wuc");
			m_Log.info("Constructor: WUCFileSuffix is " + m_WUCFileSuffix);
		}
	}

	/**
	 *	Returns the PrintWriter for the specified WUCDoc
	 */
	public PrintWriter getWUCDocWriter(String userDir, String docName)
	throws UserContextException
	{
		// The name check comes first so that no directory is created for a user or document name
		// that resolves outside the home directory, e.g. userDir "..".
		if (!isDocInUserHome(userDir, docName)) {
			String errorMsg = "getWUCDocWriter: invalid document name " + userDir + ":" + docName;
			m_Log.error(errorMsg);
			throw new UserContextException(errorMsg);
		}

		File fullUserDir = new File(getUserWUCHomeDir(userDir));

		if (!fullUserDir.exists()) {
			fullUserDir.mkdirs();
			m_Log.info("getWUCDocWriter: created directory \"" + getUserWUCHomeDir(userDir) + "\"");
		}
		
		String fullDocName = getFullPathName(userDir, docName);

		try
		{
			// The writer goes to "_<doc>.<suffix>" and replaces the document only when closed;
			// autoFlush is on.
			UserContextPrintWriter w = new UserContextPrintWriter(fullDocName, true);
        	m_Log.info("getWUCDocWriter: returned valid PrintWriter for " + userDir + ":" + docName);
			return w;
		}
		catch(Exception e)
		{
			String errorMsg = "getWUCDocWriter: failed to create, open or close file " + fullDocName;
			m_Log.error(errorMsg);
			throw new UserContextException(errorMsg + "\n" + e.getMessage());
		}
	}

	/**
	 *	Gets the most recently saved date
	 */
	public long getLastModified(String userDir, String docName) {
		// An invalid name reports 0, the same value File.lastModified gives for a missing file.
		if (!isDocInUserHome(userDir, docName))
			return 0L;
		String fullDocName = getFullPathName(userDir, docName);
		File fdn = new File(fullDocName);
		return fdn.lastModified();
	}

	/**
	 *	Returns the InputStream connected to the specified WUCDoc
	 */
	public InputStream getWUCDocReader(String userDir, String docName)
	throws UserContextException
	{
		// Unlike the writer and delete methods, an invalid name here yields null rather than an
		// exception.
		if (!isDocInUserHome(userDir, docName)) {
			m_Log.warning("getWUCDocReader: invalid document name " + userDir + ":" + docName);
			return null;
		}

		String fullDocName = getFullPathName(userDir, docName);

		NoWhitespaceInXMLInputStream s;

		// null means the name was invalid or the file does not exist; callers must handle null as
		// well as UserContextException.
		if( (s= getCleanXMLStream(fullDocName)) == null )
			m_Log.warning("getWUCDocReader: failed to return valid InputStream for " + userDir + ":" + docName);
		else
			m_Log.info("getWUCDocReader: returned valid InputStream for " + userDir + ":" + docName);

		return s;
	}

	private NoWhitespaceInXMLInputStream getCleanXMLStream(String fullDocName)
	throws UserContextException
	{
			try
			{
				File wucDoc = new File(fullDocName);

				if(!wucDoc.exists()) 
				{
					m_Log.warning("getCleanXMLStream: did not find file " + fullDocName);
					return null;
				}
				else
				{
					if (wucDoc.length() == 0)
						m_Log.warning("getCleanXMLStream: found file " + fullDocName + " to be an empty one");
				}

				//this filter strips off all whitespace string found BETWEEN elements
				//WILL NOT WORK IF CDATA AND ELEMENTS ARE MIXED
				NoWhitespaceInXMLInputStream out = new NoWhitespaceInXMLInputStream(new FileInputStream(wucDoc));
				return out;
			}
			catch(IOException e)
			{
				m_Log.error("getCleanXMLStream: ran into an I/O error on file " + fullDocName);
				throw new UserContextException("getCleanXMLStream: IOEXception occurred: \t" + e.getMessage());
			}
	}

	/**
	 *	Deletes the specified WUCDoc
	 */
	public void deleteWUCDoc(String userDir, String docName)
	throws UserContextException
	{
		if (!isDocInUserHome(userDir, docName)) {
			String msg = "deleteWUCDoc: invalid document name " + userDir + ":" + docName;
			m_Log.error(msg);
			throw new UserContextException(msg);
		}

		String fullDocName = getFullPathName(userDir, docName);
		File wucDoc = new File(fullDocName);

		if(!wucDoc.exists())
		{
			String msg = "deleteWUCDoc: failed to delete non-existing file " + fullDocName;
			m_Log.error(msg);
			throw new UserContextException(msg);
		}

		if (!wucDoc.delete()) {
			String msg = "deleteWUCDoc: failed to delete file " + fullDocName;
			m_Log.error(msg);
			throw new UserContextException(msg);
		}
		m_Log.info("deleteWUCDoc: deleted file " + fullDocName);
	}

	/**
	 *	Checks if the user-root exists
	 *	If so, return the names (without extension) of all WUC files found in that directory, otherwise return null
	 */
	 public  String[] listWUCDocs(String userDir)
	 {
	 	File userHome = new File(m_WUCHome + userDir);
	 	// Containment is checked before listing, so a userDir such as "../other" cannot list
	 	// another user's documents.
	 	if(isInside(m_WUCHome, m_WUCHome + userDir) && userHome.exists())
	 	{
	 		//The next line will return all file names with extension *.m_WUCFileSuffix
	 		String[] files =  userHome.list(new UserContextFileFilter(m_WUCFileSuffix));

	 		//Next, strip off all extensions
	 		for(int i = 0; i < files.length; i++) {
	 			// Removes only the last extension: "a.b.wuc" becomes "a.b".
	 			files[i] = files[i].substring(0, files[i].lastIndexOf('.'));
	 		}

	 		m_Log.info("listWUCDocs: returned list of existing WUCs for user " + userDir);
	 		return files;
	 	}
	 	else
	 	{
	 		m_Log.info("listWUCDocs: did not find any WUCs for user " + userDir);
	 		return null;
	 	}

	 }

	/**
	 *	Resolves docName to absolute filename
	 */
	 private String getFullPathName(String userDir, String docName)
	 {
	 	// For home "/h/", user "u", doc "d" and suffix "wuc" this gives "/h/u/d.wuc".
	 	return m_WUCHome + userDir + File.separator + docName + "." + m_WUCFileSuffix;
	 }

	/**
	 *	Checks that the user directory lies within WUCHome and the document within the user directory
	 */
	 private boolean isDocInUserHome(String userDir, String docName)
	 {
	 	String userHome = getUserWUCHomeDir(userDir);
	 	// Both checks are needed: the first rejects a userDir that escapes the home, the second a
	 	// docName such as "../x" that escapes the user directory.
	 	return isInside(m_WUCHome, userHome) && isInside(userHome, getFullPathName(userDir, docName));
	 }

	/**
	 *	Checks that path resolves to base or to a location below it
	 */
	 private static boolean isInside(String base, String path)
	 {
	 	try
	 	{
	 		// Canonical paths resolve "..", "." and links, so the prefix test compares real
	 		// locations.
	 		String basePath = new File(base).getCanonicalPath();
	 		String targetPath = new File(path).getCanonicalPath();
	 		if (targetPath.equals(basePath))
	 			return true;
	 		// Appending the separator keeps "/h/u2" from counting as inside "/h/u".
	 		if (!basePath.endsWith(File.separator))
	 			basePath = basePath + File.separator;
	 		return targetPath.startsWith(basePath);
	 	}
	 	catch(IOException e)
	 	{
	 		return false;
	 	}
	 }

	//-------------------------------------- PRIVATE CLASSES ---------------------------------------------

	/**
	 *	Acts as a filter on the fly: marking the begin- and end-symbols of all elements in an XML fragment, it strips off any whitespace-only strings found in between.
	 *	These strings have no 'real' information in them and trouble our XMLStreamReader nonetheless.
	 */ 
	 private static class NoWhitespaceInXMLInputStream extends FilterInputStream
	 {
	 	/**
	 	 * True while the next non-whitespace byte would begin text after a line break or a '>';
	 	 * whitespace is dropped only then.
	 	 */
	 	private boolean FilterOn;
     
	 	/**
	 	 *	Constructor
	 	 */
	 	public NoWhitespaceInXMLInputStream(InputStream _in)
	 	{
	 		super(_in);
	 		FilterOn = true;
	 	}
     
	 	/**
	 	 *	Overrides derived's read() method: take every byte read and check if it needs filtering
	 	 */
	 	public int read()
	 	throws IOException
	 	{
	 		int c = in.read();
	 		return ignoreWhiteSpace(c);
	 	}
     
	 	/**
	 	 *	Reads a block of bytes and removes any whitespace found between elements
	 	 */
	 	public int read(byte[] b, int off, int len)
	 	throws IOException
	 	{
	 		int n;
 			// End of stream is passed through; a block made only of dropped bytes is followed by
 			// the next block.
 			do {
 				if ( (n= in.read(b, off, len)) == -1 ) return -1;
 				n = removeWhiteSpace(b,off,n);
 			} while (n == 0 && len > 0);
	 		return n;
	 	}
     
	 	/**
	 	 *	This method strips off any whitespace (incl. \n and \r), read while being outside of < and >, from the stream
	 	 */
	 	private int ignoreWhiteSpace(int c)
	 	throws IOException
	 	{
	 		switch ((char)c)
	  		{
	    		//strip off any \n and \r from prolog and from within elements
	    		case '\n':
	    		case '\r':
	      			// Line breaks are dropped even inside a tag, and they re-enable filtering so
	      			// indentation on the next line is dropped too.
	      			FilterOn = true;
	      			return ignoreWhiteSpace(in.read());

	    		case '<':
	      			FilterOn = false;
	      			break;

	    		case '>':
	      			FilterOn = true;
	      			break;

	    		default:
	      			if (FilterOn)
	      			{
	        			int nc;
						// Skips the run of whitespace after '>' or a line break; the first other
						// byte ends filtering and is itself classified.
						for(nc = c; Character.isWhitespace((char)nc); nc = in.read()) ;
	        				FilterOn = false;
	        				return ignoreWhiteSpace(nc);       
	      			}
	      	}
	    	
	    	return c;
	  	}
     
	  	/**
	  	 *	Implementation of the previous method that works in place at byte-array level,
	  	 *	on the n bytes starting at off; returns the number of bytes kept
	  	 */
	  	private int removeWhiteSpace(byte[]b, int off, int n)
	  	{
	  		byte[] tbuf = new byte[n];
	  		// Kept bytes are written back into b from off; tp never passes i, so no byte is
	  		// overwritten before it is read.
	  		int tp = off;
	 		for(int i=off; i<off+n; i++)
	 		{
	     		switch ((char)b[i])
	      		{
	        		//strip off any \n and \r from prolog and from within elements
	        		case '\n':
	        		case '\r':
	          			FilterOn = true;      
		  	  			break;

	        		case '<':
	          			FilterOn = false;
	          			b[tp++] = b[i];
	          			break;

	        		case '>':
	          			FilterOn = true;
	          			b[tp++] = b[i];
	          			break;

	        		default:
	          			if (FilterOn)
	          			{
	            			if(!Character.isWhitespace((char)b[i]))
		            		{
		              			FilterOn = false;
		              			b[tp++] = b[i];
		            		}
	            		}
	          			else
	     	     			b[tp++] = b[i];
	          			break;  
	      		}       
	 		} 

	  		// E.g. reading ">\n  <a" keeps "><a" and returns 3.
	  		return tp - off;
	 	} 

	} //class NoWhitespaceInXMLInputStream       

	private static class UserContextFileFilter implements FilenameFilter
	{
    	private String suffix;

    	public UserContextFileFilter(String suffix)
    	{
      		this.suffix = "." + suffix;
    	}

    	/**
    	 * Excludes "_" temporary and "__" backup files, and also any document whose own name
    	 * starts with "_".
    	 */
    	public boolean accept(File dir, String name)
    	{
			//skip temporary and backup files
			return (name.endsWith(suffix) && !name.startsWith(UserContextPrintWriter.TEMP_PREFIX));
		}
	}
}
