/*
 * Stand-in for the file-upload library's list of uploaded files (see SmartUpload).
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files
{
	private final List<File> files = new ArrayList<File>();

	void add(File file)
	{
		files.add(file);
	}

	public File getFile(int index)
	{
		return files.get(index);
	}

	public int getCount()
	{
		return files.size();
	}
}
