/*
 * Stand-in for one uploaded file of the file-upload library (see SmartUpload).
 */
package com.jspsmart.upload;

import java.io.IOException;
import org.apache.commons.fileupload.FileItem;

public class File
{
	private final FileItem item;

	File(FileItem item)
	{
		this.item = item;
	}

	/** The file's name without the client's folders. */
	public String getFileName()
	{
		String name = item.getName();
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	void saveAs(java.io.File target) throws IOException
	{
		try
		{
			item.write(target);
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}
}
