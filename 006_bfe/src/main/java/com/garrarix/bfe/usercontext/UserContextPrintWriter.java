package com.garrarix.bfe.usercontext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 *	A PrintWriter that writes to a temporary file and persists it at close().
 *
 *	All output goes to a file named _<filename> in the same directory as the
 *	designated file. At close, the designated file (if present) is first renamed
 *	to __<filename> as a backup, then the temporary file is renamed to the
 *	designated name. On success the backup is deleted; on failure the backup is
 *	restored and an error is logged.
 */

public class UserContextPrintWriter extends PrintWriter
{

	/* Prefix for the temporary file; doubled, it marks the backup file
	 * created in persistTempFile
	 */
	protected static final String TEMP_PREFIX = "_";		
	
	private boolean m_backupCreated;
	private String m_originalFileName = null; 		  // name of the file to persist to
	private UserContextLog m_Log = new UserContextLog(this.getClass().getName());

	/**
	 * Closes the stream and persists the temporary file
	 */
	public void close()
	{
		// The stream must be closed, flushing buffered output into the temporary file, before that
		// file can be renamed.
		super.close();
		persistTempFile(m_originalFileName);
	}

	/**
	 *	Open the temporary file instead
	 */
	public UserContextPrintWriter(String fileName, boolean autoFlush) throws IOException
	{
		// getTempFileWriter is static because no instance field can be used before super()
		// returns; the file name is stored only afterwards.
		super(getTempFileWriter(fileName), autoFlush);
		m_originalFileName = fileName;
	}

	/**
	 *	Open the temporary file instead
	 */	
	public UserContextPrintWriter(String fileName) throws IOException
	{
		this(fileName, false);
	}

	/**
	 *	Rename _<file> to <fullPath><file> protected by a backup scheme 
	 */
	private void persistTempFile(String newFileName)
	{
    	File newFile = new File(newFileName);
		// For "/d/a.wuc" the temporary file is "/d/_a.wuc" and the backup "/d/__a.wuc".
		File tempFile = new File(newFile.getParent() + File.separator + TEMP_PREFIX + newFile.getName());
		File backupFile = new File(newFile.getParent() + File.separator + TEMP_PREFIX + TEMP_PREFIX + newFile.getName());
		if (newFile.exists()) {
			// If the backup rename fails, the temporary file is left in place and the designated
			// file is unchanged.
			if (!newFile.renameTo(backupFile)) {
				//log error and exit
				String msg = "Failed to rename " + newFileName;
				msg +=  "\nPossible cause(s): disk full or write-protected or " + backupFile.getAbsolutePath() + " already exists.\n";
				msg += "!!! Changes made to the Webtop environment have not been saved !!!";
				m_Log.error(msg);
				return;	
			} 
			//Update logical newFile : it has been renamed		
			newFile = new File(newFileName);			
		}
		if (tempFile.renameTo(newFile)) {
			backupFile.delete();
		} else {
			// Puts the backup back under the designated name; errors are only logged, so close()
			// never reports them to the caller.
			backupFile.renameTo(newFile);
			String msg = "Failed to rename " + tempFile.getAbsolutePath() + " to " + newFileName;
			msg +=  "\nPossible cause(s): disk full or write-protected or " + newFile.getAbsolutePath() + " already exists.\n";
			msg += "!!! Changes made to the Webtop environment have not been saved !!!";
			m_Log.error(msg);
			return;	
		}
	}

	private static FileWriter getTempFileWriter(String fileName)
	throws IOException
	{
		//Open the temp file and exit
 	   	File tempFile = new File(fileName);
	    tempFile = new File(tempFile.getParent() + File.separator + TEMP_PREFIX + tempFile.getName());
    	return new FileWriter(tempFile);
	}
}
