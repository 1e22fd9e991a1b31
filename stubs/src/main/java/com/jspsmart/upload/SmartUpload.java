/*
 * Stand-in for a file-upload library that no registry serves: reads a multipart/form-data request
 * through commons-fileupload and saves the uploaded files into a folder.
 */
package com.jspsmart.upload;

import java.io.IOException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload
{
	private HttpServletRequest request;
	private final Files files = new Files();

	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		this.request = request;
	}

	public void upload() throws ServletException, IOException
	{
		try
		{
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request))
				if (!item.isFormField())
					files.add(new File(item));
		}
		catch (FileUploadException e)
		{
			throw new ServletException(e.getMessage(), e);
		}
	}

	public Files getFiles()
	{
		return files;
	}

	/** Saves each uploaded file under its own name into the folder; returns how many were saved. */
	public int save(String folder) throws IOException
	{
		for (int i = 0; i < files.getCount(); i++)
			files.getFile(i).saveAs(new java.io.File(folder, files.getFile(i).getFileName()));
		return files.getCount();
	}
}
