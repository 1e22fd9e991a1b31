package com.garrarix.bfe.servlets;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class enables a servlet to redirect HTTP requests to a remote server. 
 * The class constructs a request by calling openConnection() method on URL. 
 * This class supports additional parameters transparently appended to each call, that will be received by the target servlet. 
 * The request parameters are sent to the remote servlet with the HTTP POST method. 
 * Response returned from a remote servlet is written directly to the original client response (no response buffer). 
 */
public class RemoteServletDispatcher
{
    // Target servlet location.
    //
    private String _servletURL = null;
    private String _host = null;
    private int _port = 80;

    private Hashtable _data;

    /**
     * Creates the instance of this class with parameters specifying your target servlet call.
     *
     * @param   host        hostname of target machine running remote servlet
     * @param   port        port number to connect to
     * @param   servletURL  relative URL of servlet to call (starting with /, the same as in ServletContext.getRequestDispatcher(String) method)
     */
    public RemoteServletDispatcher(String host, int port, String servletURL)
    {
    	_data = new Hashtable();

        _host = host;
        _port = port;
        _servletURL = servletURL;
    }


    /**
     * Add a parameter to this requests call chain. Additional parameters will be appended transparently (they will be passed to the servlet being called along 
     * with all original request parameters).
     *
     * @param   key     a parameter name
     * @param   value   value
     */
    final public void addParameter(String key, String value)
    {
    	if (key != null && value != null) {
    		_data.put(key, value);
    	}
    }


    final public String getAdditionalData()
    {
    	String result = "";

        Enumeration enumeration = _data.keys();
        while (enumeration.hasMoreElements())
        {
        	String key = (String)enumeration.nextElement();

        	String value = (String)_data.get(key);

        	result += URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&";
        }

        if (result.length() > 0)
        {
        	result = result.substring(0, result.length()-1);
        }
    	return(result);
    }


    private void copy(InputStream source, OutputStream target)
    {
    	try
    	{
    		synchronized(source)
    		{
    			synchronized(target)
    			{
    				byte[] byteBuffer = new byte[4096];
    				
    				int bytesRead = source.read(byteBuffer);
    				while (bytesRead > 0)
    				{
    					target.write(byteBuffer, 0 ,bytesRead);
    					bytesRead = source.read(byteBuffer);
    				}
    			}
    		}
    	}
        catch(IOException exception)
        {
        	exception.printStackTrace();
        	throw new RuntimeException(exception.getMessage());
        }
    }


    public void forward(HttpServletRequest request,
                        HttpServletResponse response)
             throws ServletException, IOException
    {
    	try
    	{
	    	// Redirect local call to a remote one and
	    	// return remote output back to this servlet.
	    	//
	        URL url = new URL("http", _host, _port, _servletURL);
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        connection.setDoInput(true);
	        connection.setDoOutput(true);
	        connection.setRequestMethod("POST");
	        int length = request.getContentLength();
	        connection.connect();
	        DataOutputStream dataOutputStream = null;
	        InputStream inputStream = null;
	        try {
	        dataOutputStream = new DataOutputStream(connection.getOutputStream());

	        String requestData = getAdditionalData() + "&";
	        if (requestData.equals("&"))
	        {
	        	requestData = "";
	        }

	        Enumeration parameterNames = request.getParameterNames();

	        while (parameterNames.hasMoreElements())
	        {
	        	String key = (String)parameterNames.nextElement();
	        	String value = request.getParameter(key);
				requestData += URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&";
	        }
	        if (requestData.length() > 0)
	        {
	        	requestData = requestData.substring(0, requestData.length()-1);
	        }

	        dataOutputStream.writeBytes(requestData);
	        dataOutputStream.close();

	        inputStream = connection.getInputStream();
			copy(inputStream, response.getOutputStream());
	        } finally {
	        	if (dataOutputStream != null)
	        		dataOutputStream.close();
	        	if (inputStream != null)
	        		inputStream.close();
	        	connection.disconnect();
	        }
    	}
    	catch(Exception exception)
    	{
        	exception.printStackTrace();
        	throw new RuntimeException(exception.getMessage());
    	}
    }

}   // End class.
