package com.garrarix.bfe.webtop.server.usercontext;

import com.garrarix.bfe.webtop.server.util.WebtopProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The UserContextStorageToFile class implements the UserContextStorage interface for storing Webtop user contexts
 * in flat files on the server's filesystem.
 * <p>
 */

class UserContextStorageToFile implements UserContextStorage {
	/** file extension */
	private String m_WUCFileSuffix = null;

	private String m_WUCHome = null;

	private UserContextLog m_Log = new UserContextLog("UserContextStorageToFile");

	/**
	 * Skips names starting with the temp prefix, so in-progress temp files and backups are never
	 * listed.
	 */
	private static class UserContextFileFilter implements FilenameFilter {
		private String suffix;
		/**
		 * @param extension file extension for documents
		 */
		public UserContextFileFilter(String extension) {
			// The suffix is stored with its dot, so "xml" matches "a.xml" but not "axml".
			suffix = "."+extension;
		}
		/**
		 * @param dir file path excluding filename
		 * @param name file name plus extension
		 */
		public boolean accept(File dir, String name) {
			return (name.endsWith(suffix) && !name.startsWith(UserContextPrintWriter.TEMP_PREFIX));
		}

	}

	/**
	 * This returns the full path name of a user context.
	 * 
	 * @param userName the user holding the user context
	 * @param docName  the name by which the user context is identified
	 *
	 * @param return full OS file name including extension
	 */
	private String getFullPathName(String userName, String docName) {
		return m_WUCHome+userName+File.separator+docName+"."+m_WUCFileSuffix;
	}

	/**
	 * This returns the name of the directory holding the user contexts held by the user.
	 *
	 * @param userName the user holding the user context
	 *
	 * @param return full OS directory name WITHOUT trailing separator
	 */
	private String getUserWUCHomeDir(String userName) {
		return m_WUCHome+userName;
	}

	/**
	 * Answers whether the given path denotes the given base directory or a file below it.
	 *
	 * @param base the directory the path has to be in
	 * @param path the path to check
	 */
	private static boolean isWithin(String base, String path) {
		// Canonical paths resolve ".." and links before comparing, so "home/u/../../x" counts as
		// outside home.
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (target.equals(basePath)) {
				return true;
			}
			// The trailing separator stops "/wuc/ab" from matching base "/wuc/a".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the base.
			return false;
		}
	}

	/**
	 * Answers whether the user directory lies in the WUC home and the document in the user directory.
	 *
	 * @param userName the user holding the user context
	 * @param docName  the name by which the user context is identified, or null to check the directory only
	 */
	private boolean isInUserWUCHomeDir(String userName, String docName) {
		String userDir = getUserWUCHomeDir(userName);
		if (!isWithin(m_WUCHome, userDir)) {
			return false;
		}
		// A null document checks only the user directory, as listWUCDocs needs.
		return docName == null || isWithin(userDir, getFullPathName(userName, docName));
	}

	/**
	 * Creates a new instance, retrieving the name of the user context repository 
	 * from the WebtopProperties, creating the directory ir does not exist yet,
	 * and retrieving the user context suffix from the WebtopProperties
	 */
	protected UserContextStorageToFile() throws IOException, InstantiationException {
		WebtopProperties wtProp = WebtopProperties.getInstance();
		m_WUCHome = wtProp.getUserContextDirectory();
		m_Log.info("Constructor: WUCHome is " + m_WUCHome);
		File f = new File(m_WUCHome);
		if (!f.exists()) {
			// The directory is created before the separator is appended. The result of mkdirs is
			// not checked.
			f.mkdirs();
			m_Log.info("Constructor: Created WUCHome: " + m_WUCHome);
		}
		// The home must end in a separator, because the path helpers concatenate the user name
		// straight onto it.
		if (!m_WUCHome.endsWith(java.io.File.separator)) {
			m_WUCHome += java.io.File.separator;
		}
		if (m_WUCFileSuffix == null) {
			m_WUCFileSuffix = wtProp.getUserContextSuffix();
			m_Log.info("Constructor: WUCFileSuffix is " + m_WUCFileSuffix);
		}
	}

	/**
	 * Returns a <CODE>PrintWriter</CODE> for a particular user and user context document.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 *
	 * @return a printwriter for the docuemnt
	 */
	public PrintWriter getWUCDocWriter(String userName, String docName) throws UserContextException {
		// Every public entry checks the location first, so user or document names that lead out of
		// the user's directory are refused.
		if (!isInUserWUCHomeDir(userName, docName)) {
			String errMsg = "getWUCDocWriter: invalid document location for " + userName + ":" + docName;
			m_Log.error(errMsg);
			throw new UserContextException(errMsg);
		}
		File uDir = new File(getUserWUCHomeDir(userName));
		if (!uDir.exists()) {
			uDir.mkdirs();
			m_Log.info("getWUCDocWriter: created directory \"" + (getUserWUCHomeDir(userName)) + "\"");
		}
		String fullFN = getFullPathName(userName, docName);
		try {
			// autoFlush is on, but the document only replaces the existing file when the caller
			// closes the writer.
			UserContextPrintWriter wucFile = new UserContextPrintWriter(fullFN, true);
			m_Log.info("getWUCDocWriter: returned valid PrintWriter for " + userName + ":" + docName);
			return wucFile;
		} catch (Exception e) {
			String errMsg = "getWUCDocWriter: failed to create, open or close file " + fullFN;
			m_Log.error(errMsg);
			throw new UserContextException(errMsg+"\n"+e.getMessage());
		}
	}

	/**
	 * Returns the date and time that the specified WUC document was last modified.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public long getLastModified(String userName, String docName) {
		if (!isInUserWUCHomeDir(userName, docName)) {
			// A rejected location reports 0, as File.lastModified does for a file that does not
			// exist.
			return 0L;
		}
		return new File(getFullPathName(userName, docName)).lastModified();
	}

	/**
	 * Returns a WhiteSpaceFree InputStream for a particular user and user context document.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 *
	 * @return a stream for the docuemnt
	 */
	public InputStream getWUCDocReader(String userName, String docName) throws UserContextException {
		InputStream rdr = null;
		if (!isInUserWUCHomeDir(userName, docName)) {
			String errMsg = "getWUCDocReader: invalid document location for " + userName + ":" + docName;
			m_Log.error(errMsg);
			throw new UserContextException(errMsg);
		}
		String fullFileName = getFullPathName(userName, docName);
		// A missing file gives null here, not an exception. Callers must check the result.
		if ((rdr = getCleanXMLStream(fullFileName)) == null) {
			m_Log.warning("getWUCDocReader: failed to return valid InputStream for " + userName + ":" + docName);
		} else {
			m_Log.info("getWUCDocReader: returned valid InputStream for " + userName + ":" + docName);
		}
		return rdr;
	}
	
	/**
	 * Drops line breaks and the whitespace that follows a line break or a closing '&gt;'.
	 */
	private static class NoWhitespaceInXMLInputStream extends FilterInputStream {
		/**
		 * True while whitespace should be dropped: after a line break or a closing '>', until the
		 * first other character.
		 */
		private boolean FilterOn = true;
		public NoWhitespaceInXMLInputStream(InputStream in) {
			super(in);
		}
		
		public int read() throws IOException {
			int c = in.read();
			return ignoreWhiteSpace(c);
		}
		public int read(byte[] b, int off, int len) throws IOException {
			int n;
			do {
				int i = in.read(b, off, len);
				if (i==-1)
					return -1;
				n = removeWhiteSpace(b, off, i);
			} while (n == 0 && len > 0);
			return n;
		}
		
		/**
		 * Example: "<a>\n  <b> x</b>" is read as "<a><b>x</b>". Whitespace inside text after its
		 * first character is kept. At end of stream, -1 falls to the default case and is returned
		 * unchanged.
		 */
		private int ignoreWhiteSpace(int i) throws IOException {
			switch (i) {
			case '<':
				FilterOn = false;
				break;
			case '>':
				FilterOn = true;
				break;
			case '\n':
			case '\r':
				FilterOn = true;
				i = in.read();
				return ignoreWhiteSpace(i);
			default:
				if (FilterOn) {
					// The cast turns -1 into a non-whitespace char, so this loop stops at end of
					// stream.
					while (Character.isWhitespace((char)i)) {
						i = in.read();
					}
					FilterOn = false;
					return ignoreWhiteSpace(i);
				}
			}
			return i;
		}
		
		/**
		 * Compacts the given range of the buffer in place and returns the number of bytes kept.
		 */
		private int removeWhiteSpace(byte[] b, int off, int len) {
			byte[] out = new byte[len];
			int j = off;
			for (int i = off; i < off + len; i++) {
				switch ((char)b[i]) {
				case '<':
					FilterOn = false;
					b[j++] = b[i];
					break;
				case '>':
					FilterOn = true;
					b[j++] = b[i];
					break;
				case '\n':
				case '\r':
					FilterOn = true;
					break;
				default:
					if (FilterOn) {
						if (!Character.isWhitespace((char)b[i])) {
							FilterOn = false;
							b[j++] = b[i];
						}
					} else {
						b[j++] = b[i];
					}
				}
			}
			return j - off;
		}
	}
	

	/**
	 * Returns a WhiteSpaceFree InputStream for the given filename.
	 * <p>
	 * 
	 * @param fileName the name of the file to be read including extension
	 *
	 * @return a stream for the docuemnt, or null if the file does not exist
	 * @throws UserContextException if the file cannot be opened.
	 */
	private NoWhitespaceInXMLInputStream getCleanXMLStream(String fileName) throws UserContextException {
		NoWhitespaceInXMLInputStream result = null;
		try {
			File wucFile = new File(fileName);
			if (wucFile.exists() == false) {
				m_Log.warning("getCleanXMLStream: did not find file "+fileName);
				return null;
			}
			// An empty file is only warned about; a stream is still returned.
			if (wucFile.length() == 0) {
				m_Log.warning("getCleanXMLStream: found file "+fileName+" to be an empty one");
			}
			result = new NoWhitespaceInXMLInputStream(new FileInputStream(wucFile));
		} catch (IOException iox) {
			m_Log.error("getCleanXMLStream: ran into an I/O error on file "+fileName);
			throw new UserContextException("getCleanXMLStream: IOEXception occurred: \t"+iox.getMessage());
		}
		return result;
	}

	/**
	 * Deletes the WUC document for the given user and document.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public void deleteWUCDoc(String userName, String docName) throws UserContextException {
		if (!isInUserWUCHomeDir(userName, docName)) {
			String errStr = "deleteWUCDoc: invalid document location for " + userName + ":" + docName;
			m_Log.error(errStr);
			throw new UserContextException(errStr);
		}
		String fullFN = getFullPathName(userName, docName);
		File f = new File(fullFN);
		// Deleting a document that does not exist is an error, and so is a failed File.delete.
		if (!f.exists()) {
			String errStr = "deleteWUCDoc: failed to delete non-existing file " + fullFN;
			m_Log.error(errStr);
			throw new UserContextException(errStr);
		}
		if (!f.delete()) {
			String errStr = "deleteWUCDoc: failed to delete file " + fullFN;
			m_Log.error(errStr);
			throw new UserContextException(errStr);
		}
		m_Log.info("deleteWUCDoc: deleted file " + fullFN);
	}

	/**
	 * Gets a list of names of existing WUC documents for the given user.
	 *
	 * @param userName the user who owns the WUC
	 */
	public String[] listWUCDocs(String userName) {
		File userDir = new File(m_WUCHome + userName);
		if (isInUserWUCHomeDir(userName, null) && userDir.exists()) {
			String[] fullList = userDir.list(new UserContextFileFilter(m_WUCFileSuffix));
			for (int i = 0; i < fullList.length; i++)
				fullList[i] = fullList[i].substring(0, fullList[i].lastIndexOf('.'));
			m_Log.info("listWUCDocs: returned list of existing WUCs for user " + userName);
			return fullList;
		}
		m_Log.info("listWUCDocs: did not find any WUCs for user " + userName);
		// Null, not an empty array, when the directory is missing or outside the home.
		return null;
	}

	/**
	 * Checks whether a WUC document of a given name for the given user exists.
	 *
	 * @param userName the user who owns the WUC
	 * @param docName  the WUC name
	 */
	public boolean existsWUCName(String userName, String docName) {
		if (!isInUserWUCHomeDir(userName, docName)) {
			return false;
		}
		File f = new File(m_WUCHome + userName + File.separator + docName + "." + m_WUCFileSuffix);
		return f.exists();
	}

}
