package com.garrarix.bfe.webtop.server.usercontext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes to a temp file beside the target and renames it into place on close, so the target keeps
 * its old content until close.
 */
public class UserContextPrintWriter extends PrintWriter {
	protected final static String TEMP_PREFIX = "_";
	private String m_originalFileName = null;
	private UserContextLog m_Log = new UserContextLog(getClass().getName());
	private boolean m_backupCreated = false;

	public void close() {
		// The writer is closed first so the temp file is flushed and released before it is
		// renamed.
		super.close();
		persistTempFile(m_originalFileName);
	}

	/**
	 * Creates a new PrintWriter on a temporary file replacing the original.
	 * The temp file is created by prefixing the original file with underdash ("_").
	 * 
	 * @param file the name of the file that should be written
	 */
	public UserContextPrintWriter(String file) throws IOException {
		this(file, false);
	}

	/**
	 * Creates a new PrintWriter on a temporary file replacing the original.
	 * The temp file is created by prefixing the original file with underdash ("_").
	 * 
	 * @param file     the name of the file that should be written
	 * @param autoFlush whether println() and the like should flush the stream bufer
	 */
	public UserContextPrintWriter(String file, boolean autoFlush) throws IOException {
		super(getTempFileWriter(file), autoFlush);
		m_originalFileName = file;
	}

	/**
	 * For dir/a.xml the temp file is dir/_a.xml and the backup is dir/__a.xml. The old file moves
	 * to the backup, the temp file takes its name, and the backup is deleted. If that rename
	 * fails, the backup is moved back. Failures are only logged; close() throws nothing.
	 */
	private void persistTempFile(String fileName) {
		File wf = new File(fileName);
		File tf = new File(wf.getParent() + File.separator + TEMP_PREFIX + wf.getName());
		File bf = new File(wf.getParent() + File.separator + TEMP_PREFIX + TEMP_PREFIX + wf.getName());
		if (wf.exists()) { //we need to create a backup
		    if (!wf.renameTo(bf)) {
		    	String errorMessage = "Failed to rename ";
		    	errorMessage += fileName;
		    	errorMessage += "\n";
		    	errorMessage += "Possible cause(s): disk full or write-protected or ";
		    	errorMessage += bf.getAbsolutePath();
		    	errorMessage += " already exists.\n";
		    	errorMessage += "!!! Changes made to the Webtop environment have not been saved !!!";
				m_Log.error(errorMessage);
				return;
		    } else {
		    	//get a fresh handle on the original file name
		    	wf = new File(fileName);
		    }
		}

		if (tf.renameTo(wf)) { //normal execution
			bf.delete();
		} else { //something wrong, revert
			bf.renameTo(wf);
	    	String errorMessage = "Failed to rename ";
	    	errorMessage += tf.getAbsolutePath();
	    	errorMessage += " to ";
	    	errorMessage += fileName;
	    	errorMessage += "\n";
	    	errorMessage += "Possible cause(s): disk full or write-protected or ";
	    	errorMessage += wf.getAbsolutePath();
	    	errorMessage += " already exists.\n";
	    	errorMessage += "!!! Changes made to the Webtop environment have not been saved !!!";
			m_Log.error(errorMessage);
		}
	}

	/**
	 * Static because it is called in the super() argument, before the instance exists.
	 * FileOutputStream truncates a temp file left by an earlier run.
	 */
	private static OutputStreamWriter getTempFileWriter(String file) throws IOException {
			File f = new File(file);
			FileOutputStream fos = new FileOutputStream(f.getParent() + File.separator + TEMP_PREFIX + f.getName());
			return new OutputStreamWriter(fos, "UTF8");
	}   
}
