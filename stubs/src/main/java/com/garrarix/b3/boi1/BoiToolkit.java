/*
 * Stand-in for the ERP server's business-object runtime: creates user infos and user sessions.
 */
package com.garrarix.b3.boi1;

import com.garrarix.b3impl.boi1.UserSession;

public class BoiToolkit
{
    private static final BoiToolkit s_default = new BoiToolkit();

    public static BoiToolkit getDefaultToolkit()
    {
        return s_default;
    }

    public IUserInfo createUserInfo()
    {
        return new UserInfo();
    }

    public UserSession createUserSession(IUserInfo userInfo)
    {
        UserInfo info = (UserInfo) userInfo;
        return new UserSession(info.m_userName, info.m_password);
    }

    private static class UserInfo implements IUserInfo
    {
        String m_userName;
        String m_password;

        public void setUsername(String userName)
        {
            m_userName = userName;
        }

        public void setPassword(String password)
        {
            m_password = password;
        }
    }
}
