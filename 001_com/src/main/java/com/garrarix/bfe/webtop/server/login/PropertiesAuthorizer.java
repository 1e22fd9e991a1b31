package com.garrarix.bfe.webtop.server.login;

import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;

/**
 * This class is a sample implementation for an IAuthorize
 */
public class PropertiesAuthorizer implements IAuthorize
{
    /*
     * Following are the options that are used to read from an XMLProperties class
     * Note that each property is first looked up with "." and the user name appended.
     */
    public static final String CANMODIFYUSERCONTEXT = "webtoplogin.allowmodifyusercontext";
    public static final String ALLOWOVERRIDEPASSWORD = "webtoplogin.allowoverridepassword";
    
    /*
     * Returns the name of the servlet for the admin screen for setting login parameters 
     * @see com.garrarix.bfe.webtop.server.login.IAuthorize#getAdminServlet()
     */
    public String getAdminServlet()
    {
        return "com.garrarix.bfe.webtop.servlet.login.PropertiesAuthorizerAdminServlet";
    }
    
    /*
     * @see com.garrarix.bfe.webtop.server.login.IAuthorize#canUserChangeSettings(java.lang.String)
     */
    public boolean canUserChangeSettings(String userName) throws WebTopException
    {
        XMLProperties props = WebtopProperties.getInstance();
        
        String allowmodify = props.getProperty("Login", CANMODIFYUSERCONTEXT + "." + userName);
        
        if(allowmodify == null)
            allowmodify = props.getProperty("Login", CANMODIFYUSERCONTEXT);
        if(allowmodify == null)
            return false; // cannot change context if property does not exist at all
        if( allowmodify.equalsIgnoreCase("true") )
            return true;
        return false;
    }
    
    /*
     * @see com.garrarix.bfe.webtop.server.login.IAuthorize#canUserOverridePassword(java.lang.String)
     */
    public boolean canUserOverridePassword(String userName)
    {
        XMLProperties props = WebtopProperties.getInstance();
        
        String allowoverride = props.getProperty("Login", ALLOWOVERRIDEPASSWORD + "." + userName);
        
        if(allowoverride == null)
            allowoverride = props.getProperty("Login", ALLOWOVERRIDEPASSWORD);
        if(allowoverride == null)
            return false; // cannot override password if property does not exist at all
        if( allowoverride.equalsIgnoreCase("true") )
            return true;
        return false;
    }
}
