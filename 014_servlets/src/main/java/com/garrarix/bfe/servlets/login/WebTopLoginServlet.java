/*
 * Builds the WebTop login dialog and checks the credentials submitted from it. getLoginDialog
 * emits an XML dialog whose two mandatory fields have the IDs webtop.user and webtop.password, and
 * validate reads those same names back as request parameters. On a match, validate binds the user
 * name to a fresh session under webtop.user and returns webtop.
 */
package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.servlets.AbstractLoginServlet;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.ResourceManager;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebTopLoginServlet extends AbstractLoginServlet {

  /**
   * Returns the definition of the login dialog
   * @return String the login dialog definition
   */
  public String getLoginDialog(String language) {

    String resourcetitle = ResourceManager.getMessage(language, "webtop.login.title");
    String resourcegroup1 = ResourceManager.getMessage(language, "webtop.login.group1");
    String resourcegroup1Name = ResourceManager.getMessage(language, "webtop.login.group1.name");
    String resourcegroup1password = ResourceManager.getMessage(language, "webtop.login.group1.password");

    // Labels come from ResourceManager for the given language and go in as attribute values; both
    // fields point at the mandatory domain declared below, which has REQUIRED='YES'.
    String dialog = "";
    dialog += "<DIALOG NAME='"+resourcetitle+"'>\n";
    dialog += "<GROUP NAME='"+resourcegroup1+"'>\n";
    dialog += "<EDIT NAME='"+resourcegroup1Name+"' ID='webtop.user' DOMAIN='mandatory'></EDIT>\n";
    dialog += "<PASSWORD NAME='"+resourcegroup1password+"' ID='webtop.password' DOMAIN='mandatory'></PASSWORD>\n";
    dialog += "</GROUP>\n";
    dialog += "<DOMAINS>\n";
    dialog += "<DOMAIN ID='mandatory' REQUIRED='YES'/>";
    dialog += "</DOMAINS>\n";
    dialog += "</DIALOG>\n";

    return dialog;
  }

  /**
   * Validate the username and password
   * @return String 'webtop' if user/password valid else return null
   */
  public String validate(HttpServletRequest req) {
    HttpSession session = null;
    String user = req.getParameter("webtop.user");
    String pass = req.getParameter("webtop.password");
    boolean validUser = false;
    PropertiesView expectedPassword = null;

    try {
      // The expected password is looked up by user name. A missing entry gives null, and an
      // IOException while loading counts as a failed login, so both paths end by returning null.
      expectedPassword = new CredentialProperties();
      String password = expectedPassword.getProperty(user);
      if (password != null) {
        if (password.equals(pass)) {
          validUser = true;
        }
      }      
    } catch (IOException e) {
      validUser = false;
    }

    if (validUser) {
      session = req.getSession(true);
      // A session that existed before this login is invalidated and replaced, so the user name is
      // only ever stored in a session created here.
      if (!session.isNew()) {
        session.invalidate();
        session = req.getSession(true);
      }
      session.putValue("webtop.user", user);
      return "webtop";
    }
    return null;
  }

}
