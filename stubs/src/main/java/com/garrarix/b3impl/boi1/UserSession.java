/*
 * Stand-in for the ERP server's business-object runtime: the session of one user, shared by the
 * managers that connect on the user's behalf.
 */
package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObjectManager;

import java.util.Vector;

public class UserSession
{
    private String m_userName;
    private String m_password;
    private Vector m_managers = new Vector();

    public UserSession(String userName, String password)
    {
        m_userName = userName;
        m_password = password;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getPassword()
    {
        return m_password;
    }

    public void addManager(BusinessObjectManager manager)
    {
        m_managers.addElement(manager);
        manager.setUserSession(this);
    }
}
