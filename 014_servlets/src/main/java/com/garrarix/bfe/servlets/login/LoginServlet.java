/*
 * Serves the login exchange for the webtop client: a method parameter of login returns a dialog
 * definition, and validate checks the submitted user name and password and answers valid or
 * invalid. Both replies are sent through WebTopResponse, and GET requests run the same code as
 * POST.
 */
package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.servlets.LogSupportServlet;
import com.garrarix.bfe.util.WebTopResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet
  extends LogSupportServlet {
  
  public  LoginServlet() {
  }

  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
    throws ServletException, IOException {
    
    super.doPost(request, response);
    String method = request.getParameter("method");
    // The method parameter must be present because equalsIgnoreCase is called on it; values other
    // than login and validate write nothing here.
    if (method.equalsIgnoreCase("login")) {
      String loginDialog = getLoginDialog();
      WebTopResponse webTopResponse = new WebTopResponse();
      webTopResponse.setArg("dialog", loginDialog);
      webTopResponse.send(response.getWriter());
    }
    if (method.equalsIgnoreCase("validate")) {
      WebTopResponse webTopResponse = new WebTopResponse();
      if (validate(request))
        webTopResponse.setArg("validate", "valid");
      else
        webTopResponse.setArg("validate", "invalid");
      webTopResponse.send(response.getWriter());
    }
  }

  /**
   * The EDIT and PASSWORD IDs user.name and user.password are the parameter names validate reads,
   * so they must change together.
   */
  public String getLoginDialog() {
    String loginDialog = "<DIALOG NAME='Webtop Login' COLS='1'>";
    loginDialog = loginDialog + "<GROUP NAME='Login'>";
    loginDialog = loginDialog + "<EDIT NAME='User name' ID='user.name'/>";
    loginDialog = loginDialog + "<PASSWORD NAME='Password' ID='user.password'/>";
    loginDialog = loginDialog + "</GROUP>";
    loginDialog = loginDialog + "<GROUP ADD='COL' ALIGN='CENTER' COLSPAN='2'>";
    loginDialog = loginDialog + "<BUTTON NAME='Ok' ID='button.ok'/>";
    loginDialog = loginDialog + "<BUTTON NAME='Cancel' ID='button.cancel'/>";
    loginDialog = loginDialog + "</GROUP>";
    loginDialog = loginDialog + "</DIALOG>";

    return loginDialog;
  }

  public boolean validate(HttpServletRequest request) {
    String userName = request.getParameter("user.name");
    String userPassword = request.getParameter("user.password");
    // Both checks ignore case, and a missing parameter yields false because equalsIgnoreCase
    // returns false for null.
    if ("jdoe".equalsIgnoreCase(userName) &&
        "PASSWORD_PLACEHOLDER".equalsIgnoreCase(userPassword)) {
      return true;
    } else {
      return false;
    }
  }

  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
    throws ServletException, IOException {
    
    super.doGet(request,response);
    // Runs after super.doGet, so super.doPost also runs for GET requests through this call.
    doPost(request,response);
  }
}
