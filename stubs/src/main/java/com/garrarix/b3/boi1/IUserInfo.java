/*
 * Stand-in for the ERP server's business-object runtime: user name and password of a session.
 */
package com.garrarix.b3.boi1;

public interface IUserInfo
{
    void setUsername(String userName);

    void setPassword(String password);
}
