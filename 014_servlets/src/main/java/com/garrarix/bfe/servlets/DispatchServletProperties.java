package com.garrarix.bfe.servlets;

import com.garrarix.bfe.util.PropertiesResource;

import java.io.IOException;

/**
 * This class reads the DispatchServlet.properties file.
 * The properties are used by DispatchServlet to locate which Web Server and which resource handle a call.
 * The properties have the structure:
 * 
 * target.host - host name (default localhost)
 * target.port - port (default 80)
 * target.mapping - servlet mapping (default /servlet)
 * target.service - servlet name for a service (a service not listed is not dispatched)
 * target.LoginServlet - login servlet name (default LoginServlet)
 * DispatchServlet.checkLogin - true or false
 */
public class DispatchServletProperties extends PropertiesResource
{
    public DispatchServletProperties() throws InstantiationException, IOException
    {
    	super("DispatchServlet.properties");
    }

}   // End class.
