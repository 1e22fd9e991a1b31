/*
 * Streams a file from the form cache directory to the client as a download, then deletes it. doGet
 * forwards to doPost, which reads the sourceFilePath parameter, keeps only its last path segment
 * via getFileName, and resolves that name against the configured cache directory. downloadFile
 * sets the download headers and copies the file in 65000-byte chunks, and the file is removed only
 * when that call returns true. A missing file answers 404 and any other I/O failure 500, unless
 * the response is already committed.
 */
package com.garrarix.bfe.erp.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

import com.garrarix.bfe.webtop.server.util.WebtopProperties;

public class downloadServlet extends HttpServlet 
{

    private static final Category LOG = Category.getInstance ( downloadServlet.class );

    public void doPost(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException 
    {
        String sourceFilePath = request.getParameter("sourceFilePath");
        String fileName = sourceFilePath == null ? null : getFileName(sourceFilePath);
        boolean rc = false;

        LOG.debug("DownloadServlet parameters : " + sourceFilePath + " " + fileName);
        
        // A missing parameter is only logged; the method returns without setting a status or
        // writing a body.
        if (sourceFilePath == null)
        {
            LOG.error("Error in downloadServlet : parameter sourceFilePath is null.");
            return;
        }
        // only the plain file name is used so the file stays inside the directory TextServlet writes to
        String dirName = WebtopProperties.getInstance().getFormCacheDirectory();
        // When no cache directory is configured, the fixed fallback directory is used instead.
        sourceFilePath = new File(dirName == null ? "C:\\TEMP" : dirName, fileName).getPath();

        try 
        {
            rc = downloadFile(sourceFilePath, fileName, response);
            
            if (rc) deleteFile(sourceFilePath);
        } 
        catch (FileNotFoundException fne) 
        {
            LOG.error("Error in downloadServlet : File not found. \n" + fne.toString());
            // sendError on a committed response would throw IllegalStateException, so once bytes
            // have been streamed the failure is only logged.
            if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } 
        catch (IOException e) 
        {
            LOG.error("Error in downloadServlet : IO problem. \n" + e.toString());
            if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    public void destroy() 
    {
    }

    private boolean deleteFile(String filePath) throws FileNotFoundException, IOException 
    {
    	LOG.debug("deleteFile =" + filePath);
        try
        {
             // The boolean result of delete is not checked, so this method returns true unless an
             // exception is thrown.
             new File(filePath).delete();    
        }
        catch (Exception e) 
        {
            LOG.error("Error in downloadServlet : \n" + e.toString());
	    return false;
        }
	return true;
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException 
    {
        // GET requests are handled exactly like POST.
        doPost(request, response);
    }

    private boolean downloadFile(String filePath, String fileName, HttpServletResponse response) throws FileNotFoundException, IOException 
    {
	boolean returncode = false;
        FileInputStream sourceStream = null;
        try
        {
            File source = new File(filePath);
            sourceStream = new FileInputStream(source);
            int BUFLEN = 65000, numread; 

            // This is the total file size; the loop stops once the count of bytes copied reaches
            // it.
            long bytesLeft = source.length();
            long filelen = 0;
            byte[] buf = new byte[BUFLEN];

            response.setContentType("application/download; name=\"" + fileName + "\"");
            response.setHeader("Content-length", String.valueOf(source.length()));
            response.setHeader("Content-Disposition", "anything; filename=\"" + fileName + "\";");

            while(filelen < bytesLeft) 
            {
                numread = sourceStream.read(buf, 0, BUFLEN);
                filelen += numread;
                // Within one request getOutputStream returns the same stream each time, so
                // fetching it inside the loop appends to one body.
                OutputStream output = response.getOutputStream();
                output.write(buf, 0, numread);
            }
        }
        finally {
            if (sourceStream != null)
            {
                sourceStream.close();
		// This is reached with true only if the stream was opened, and the return runs only when
		// no exception escaped, so a failed copy leaves the file on disk.
		returncode = true;
            }
        }
        return returncode;
    }

    private String getFileName(String path) 
    {
        String sTemp = new String();
        String sFileName = new String();
        int fileNameIndex = 0;
        // Forward slashes are tried first: "C:\\temp\\a.txt" has no '/', so the backslash split
        // yields "a.txt", and a path with neither separator is returned whole.
        fileNameIndex = path.lastIndexOf('/');
        if (fileNameIndex != -1) 
        {
            sFileName = path.substring(fileNameIndex + 1, path.length()); 
            return sFileName;
        } 
        else 
        {
            fileNameIndex = path.lastIndexOf('\\');
            if (fileNameIndex != -1) 
            {
                sFileName = path.substring(fileNameIndex + 1, path.length());
                return sFileName;
            } 
            else 
            {
                return path;
            }
        }
    }
}
