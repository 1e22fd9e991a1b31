package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wrapper around the HttpServletRequest to encapsulate it and retrieve all
 * values from it
 */
public class WebtopServletRequest implements HttpServletRequest, Serializable {
    /**
     * The real HttpServletRequest
     */
    private HttpServletRequest m_realRequest;

    /**
     * The parameters of the request
     */
    private Hashtable m_parameters;

    /**
     * Returns if the session id is from URL
     * @return boolean if session id is from URL
     */
    public boolean isRequestedSessionIdFromURL() {
        return m_realRequest.isRequestedSessionIdFromURL();
    }

    /**
     * Returns the parameter values for the given param
     * @param _paramName name of the parameter
     * @return String[] containing the value
     */
    public String[] getParameterValues(final String _paramName) {
        final String value = getParameter(_paramName);
        return value == null ? null : new String[] {value};
    }

    /**
     * Returns the parameter locales used
     * @return Enumeration containing the locales
     */
    public Enumeration getLocales() {
        return (Enumeration)invoke(m_realRequest, "getLocales");
    }

    /**
     * Returns the inputstream used
     * @return ServletInputStream stream
     * @throws IOException if reading from the stream failed
     */
    public ServletInputStream getInputStream() throws java.io.IOException {
        return m_realRequest.getInputStream();
    }

    /**
     * is the user in a role
     * @param _s the name of the role to check
     * @return boolean if the user is part of the role
     */
    public boolean isUserInRole(final java.lang.String _s) {
        final Boolean inRole = (Boolean)invoke(
            m_realRequest,
            "isUserInRole",
            new Class[] {String.class},
            new Object[] {_s});
        return inRole != null && inRole.booleanValue();
    }

    /**
     * Returns header by date
     * @param _paramName name of the header
     * @return long containing the date
     */
    public long getDateHeader(final String _paramName) {
        return m_realRequest.getDateHeader(_paramName);
    }

    /**
     * Returns  header by int value
     * @param _paramName name of the header
     * @return int containing the value
     */
    public int getIntHeader(final String _paramName) {
        return m_realRequest.getIntHeader(_paramName);
    }

    /**
     * get the parameter names
     * @return Enumeration containing the parameter names
     */
    public java.util.Enumeration getParameterNames() {
        return m_parameters.keys();
    }

    /**
     * get the session
     * @param _b if true, create a session when none is available
     * @return HttpSession returned because the name said so
     */
    public javax.servlet.http.HttpSession getSession(final boolean _b) {
        return m_realRequest.getSession(_b);
    }

    /**
     * get the reader for the content of the request
     * @return BufferedReader buffered reader to read the request
     * @throws IOException thrown when reading from the Reader failed
     */
    public java.io.BufferedReader getReader() throws java.io.IOException {
        return m_realRequest.getReader();
    }

    /**
     * get the remote host
     * @return String name of the remote host
     */
    public java.lang.String getRemoteHost() {
        return m_realRequest.getRemoteHost();
    }

    /**
     * get the session
     * @return HttpSession returned because the name said so
     */
    public javax.servlet.http.HttpSession getSession() {
        return m_realRequest.getSession();
    }

    /**
     * check if the savedsessionid is valid
     * @return boolean if the saved session id is valid
     */
    public boolean isRequestedSessionIdValid() {
        return m_realRequest.isRequestedSessionIdValid();
    }

    /**
     * From the url get the parameter names
     * @param _url the url to get the parameters from
     * @param _convertEncoded if true, "%20" is replaced by a space first
     * @return Hashtable containing the name-value pairs
     */
    public static Hashtable getNameValues(
        final java.lang.String _url,
        boolean _convertEncoded )
    {
        Hashtable values = new Hashtable();
        if( _url == null )
        {
            return values;
        }
        String url = _url;
        if( _convertEncoded )
        {
            // REAL SPACE
            url = StringUtil.replace( url, "%20", " " );
        }
        String params = url.substring( url.indexOf('?') + 1, url.length() );
        if( params.length() == 0 || params.charAt( params.length() -1 ) != '&')
        {
            params = params + '&';
        }
        StringBuffer name  = new StringBuffer();
        StringBuffer value = new StringBuffer();
        boolean getName = true;
        for(int i=0, max = params.length(); i<max; i++)
        {
            char c = params.charAt(i);
            if (getName)
            {
                if ( c == '=' )
                {
                    getName = false;
                }
                else if ( c == '&' )
                {
                    if ( name.length() > 0 )
                    {
                        values.put(decode(name.toString()), "");
                    }
                    name = new StringBuffer();
                }
                else
                {
                    name.append(c);
                }
            }
            else
            {
                if ( c == '&')
                {
                    getName = true;
                    values.put(decode(name.toString()), decode(value.toString()));
                    name  = new StringBuffer();
                    value = new StringBuffer();
                }
                else
                {
                    value.append(c);
                }
            }
        }
        return values;
    }

    /**
     * Get the contenttype
     * @return the contenttype
     */
    public String getContentType() {
        return m_realRequest.getContentType();
    }

    /**
     * Gets the session id
     * @return String containing the session id
     */
    public String getRequestedSessionId() {
        return m_realRequest.getRequestedSessionId();
    }

    /**
     * Return the value from the parameter by name
     * @param _paramName name of the parameter
     * @return String containing the value of the parameter
     */
    public String getParameter(final String _paramName) {
        return (String)m_parameters.get(_paramName);
    }

    /**
     * Return the protocol that's used
     * @return String containing the protocol name
     */
    public String getProtocol() {
        return m_realRequest.getProtocol();
    }

    /**
     * Returns the cookie-information
     * @return Cookie array
     */
    public Cookie[] getCookies() {
        return m_realRequest.getCookies();
    }

    /**
     * Returns the scheme used
     * @return String page scheme
     */
    public String getScheme() {
        return m_realRequest.getScheme();
    }

    /**
     * Returns the remote server name
     * @return String server name
     */
    public String getServerName() {
        return m_realRequest.getServerName();
    }

    /**
     * principal of the user
     * @return Principal the principal of the user
     */
    public Principal getUserPrincipal() {
        return (Principal)invoke(m_realRequest, "getUserPrincipal");
    }

    /**
     * returns the query string
     * @return the query string
     */
    public String getQueryString() {
        return m_realRequest.getQueryString();
    }


    /**
     * returns the character encoding
     * @return String the character encoding
     */
    public String getCharacterEncoding() {
        return m_realRequest.getCharacterEncoding();
    }

    /**
     * Gets the content length of the request
     * @return int the length of the content
     */
    public int getContentLength() {
        return m_realRequest.getContentLength();
    }


    /**
     * get the headers
     * @param _headerName name of the header to check
     * @return Enumeration with the header fields that are available
     */
    public Enumeration getHeaders(final java.lang.String _headerName) {
        return (Enumeration)invoke(
            m_realRequest,
            "getHeaders",
            new Class[] {String.class},
            new Object[] {_headerName});
    }

    /**
     * Get the port number of the server
     * @return int the server port
     */
    public int getServerPort() {
        return m_realRequest.getServerPort();
    }

    /**
     * get the header (by name) value for this package
     * @param _headerName name of the header
     * @return String the value from the header
     */
    public String getHeader(final java.lang.String _headerName) {
        return m_realRequest.getHeader(_headerName);
    }

    /**
     * get the remote user of the real request
     * @return String the remote user
     */
    public String getRemoteUser() {
        return m_realRequest.getRemoteUser();
    }

    /**
     * Executes a methods with given parameters on the object that is given to it
     * @param _in object to execute a methods on
     * @param _functionName name of the function to execute
     * @param _types classes of arguments that are used
     * @param _arguments arguments for the executing the method
     * @return Object object return by method, or null on any failure
     */
    private Object invoke(
        final Object _in,
        final String _functionName,
        final Class[] _types,
        final Object[] _arguments)
    {
        Object retval = null;
        try
        {
            final Class cls = _in.getClass();
            java.lang.reflect.Method theMethod = cls.getMethod( _functionName, _types );
            retval = theMethod.invoke( _in, _arguments );
        }
        catch(Exception e)
        {
            retval = null;
        }
        return retval;
    }

    /**
     * Executes a methods with given parameters on the object that is given to it
     * @param _in object to execute a methods on
     * @param _s name of the function to execute
     * @return Object object return by method, or null on any failure
     */
    private Object invoke( final Object _in, final String _s )
    {
        Object retval = null;
        try
        {
            final Class cls = _in.getClass();
            final java.lang.reflect.Method theMethod = cls.getMethod( _s );
            retval = theMethod.invoke( _in );
        }
        catch(Exception e)
        {
            retval = null;
        }
        return retval;
    }

    /**
     * check if the sessionid is in cookie
     * @return boolean if the session id is in the cookie
     */
    public boolean isRequestedSessionIdFromCookie() {
        return m_realRequest.isRequestedSessionIdFromCookie();
    }

    /**
     * get attribute from the request
     * @param _attributeName name of the attribute to get
     * @return Object object containing the attribute information
     */
    public java.lang.Object getAttribute(final java.lang.String _attributeName) {
        return m_realRequest.getAttribute(_attributeName);
    }

    /**
     * Set a new attribute of the request
     * @param _attributeName name of the new attribute
     * @param _attributeValue value of the new attribute
     */
    public void setAttribute( final java.lang.String _attributeName, final java.lang.Object _attributeValue) {
        m_realRequest.setAttribute(_attributeName, _attributeValue);
    }

    /**
     * Gets the servlet path
     * @return String the servlet path
     */
    public java.lang.String getServletPath() {
        return m_realRequest.getServletPath();
    }

    /**
     * Creates a new WebtopServletRequest
     * @param _request object of class HttpServletRequest
     * @throws IOException a exception occured with converting the UTF8 reader
     */
    public WebtopServletRequest(final HttpServletRequest _request) throws SecurityException, IOException {

        // Set the private real request to the request
        m_realRequest = _request;


        InputStreamReader input = new InputStreamReader(m_realRequest.getInputStream(),"UTF8");

        BufferedReader reader = new BufferedReader(input);
        StringBuffer sb = new StringBuffer();
        try
        {
            String line  = null;
            boolean first = true;
            while((line = reader.readLine()) != null)
            {
                if( !first ) sb.append('\n');
                sb.append(line);
                first = false;
            }
        } catch( IOException e )
        {
            throw e;
        }
        if( sb.length() == 0 )
        {
            // No POST body available. Build up the parameter list from
            // the String attributes of the ServletRequest.
            m_parameters = new Hashtable();

            Enumeration enumer = getAttributeNames();
            while (enumer.hasMoreElements())
            {
                String name = (String)enumer.nextElement();
                Object value = getAttribute(name);
                if(value instanceof String)
                {
                    m_parameters.put(name, value );
                }
            }


        } else
        {
            m_parameters = getNameValues(sb.toString(), false);
            Enumeration enumer = m_parameters.keys();
            while (enumer.hasMoreElements())
            {
                String name = (String)enumer.nextElement();
                String value = (String)m_parameters.get(name);
                setAttribute(name, value);
            }
        }
        try
        {
            reader.close();
            input.close();
        } catch( IOException e ) { }
    }

    /**
     * Removes the attribute by name
     * @param _attributeName name of the attribute to remove
     */
    public void removeAttribute(final java.lang.String _attributeName) {
        invoke(
            m_realRequest,
            "removeAttribute",
            new Class[] {String.class},
            new Object[] {_attributeName});
    }
    /**
     * gets the type of authentication used
     * @return String the type of authentication used
     */
    public java.lang.String getAuthType() {
        return m_realRequest.getAuthType();
    }

    /**
     * gets the requests locale
     * @return Locale object containing the locale information
     */
    public Locale getLocale() {
        return (java.util.Locale)invoke(m_realRequest, "getLocale");
    }

    /**
     * Returns true if the session id is from a url
     * @return boolean if the session id is from a url
     */
    public boolean isRequestedSessionIdFromUrl() {
        return m_realRequest.isRequestedSessionIdFromUrl();
    }

    /**
     * gets the method that is used
     * @return String the method used
     */
    public java.lang.String getMethod() {
        return m_realRequest.getMethod();
    }

    /**
     * Return the real request
     * @return HttpServletRequest the real request
     */
    public HttpServletRequest getRealRequest()
    {
        return m_realRequest;
    }


    /**
     * Replaces the private-use characters U+E001, U+E002 and U+E003
     * by '&amp;', '=' and '?'
     * @param _old encoded string
     * @return String decoded string
     */
    private static String decode( final String _old )
    {
        String result = _old;
        result = result.replace( (char)0xe001, '&' );
        result = result.replace( (char)0xe002, '=' );
        result = result.replace( (char)0xe003, '?' );
        return result;
    }


    /**
     * get the header names that the request contains
     * @return Enumeration containing the headers
     */
    public java.util.Enumeration getHeaderNames() {
        return m_realRequest.getHeaderNames();
    }

    /**
     * get the request attributes
     * @return Enumeration containing the attribute names
     */
    public java.util.Enumeration getAttributeNames() {
        return m_realRequest.getAttributeNames();
    }

    /**
     * get the remote addr string
     * @return String the remote address
     */
    public java.lang.String getRemoteAddr() {
        return m_realRequest.getRemoteAddr();
    }

    /**
     * Returns the request path
     * @return String containing the request path
     */
    public java.lang.String getRequestURI() {
        return m_realRequest.getRequestURI();
    }

    /**
     * get a request dispatcher that can use forwarding
     * @param _path the path that the dispatcher should use
     * @return RequestDispatcher the dispatcher to use
     */
    public javax.servlet.RequestDispatcher getRequestDispatcher(final java.lang.String _path) {
        return (RequestDispatcher)invoke(
            m_realRequest,
            "getRequestDispatcher",
            new Class[] { String.class},
            new Object[] {_path});
    }

    /**
     * get the translated path
     * @return String the translated path
     */
    public java.lang.String getPathTranslated() {
        return m_realRequest.getPathTranslated();
    }

    /**
     * get the real path
     * @param _path the path before translation
     * @return String the real path
     */
    public java.lang.String getRealPath(java.lang.String _path) {
        return m_realRequest.getRealPath(_path);
    }

    /**
     * Returns the context path
     * @return String the context path
     */
    public java.lang.String getContextPath() {
        return (String)invoke(m_realRequest, "getContextPath");
    }

    /**
     * Returns the path info
     * @return Sring containing the path info
     */
    public java.lang.String getPathInfo() {
        return m_realRequest.getPathInfo();
    }

    /**
     * is the request made over a secure connection
     * @return boolean if the connection is secure
     */
    public boolean isSecure() {
        return ((Boolean)invoke(m_realRequest, "isSecure")).booleanValue();
    }


    /**
     * Servlet 2.3 and 2.4 methods, handed on to the real request
     */
    public java.lang.StringBuffer getRequestURL() {
        return m_realRequest.getRequestURL();
    }

    public java.util.Map getParameterMap() {
        final java.util.Map map = new Hashtable();
        final Enumeration names = m_parameters.keys();
        while (names.hasMoreElements()) {
            final String name = (String)names.nextElement();
            map.put(name, getParameterValues(name));
        }
        return java.util.Collections.unmodifiableMap(map);
    }

    public void setCharacterEncoding(final java.lang.String _env) throws java.io.UnsupportedEncodingException {
        m_realRequest.setCharacterEncoding(_env);
    }

    public int getRemotePort() {
        return m_realRequest.getRemotePort();
    }

    public java.lang.String getLocalName() {
        return m_realRequest.getLocalName();
    }

    public java.lang.String getLocalAddr() {
        return m_realRequest.getLocalAddr();
    }

    public int getLocalPort() {
        return m_realRequest.getLocalPort();
    }
}
