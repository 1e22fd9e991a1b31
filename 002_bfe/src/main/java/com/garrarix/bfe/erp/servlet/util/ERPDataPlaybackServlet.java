/*
 * Subclasses ERPDataServlet to expose three of its session calls under public playback names. Each
 * method passes the form field string and the session straight to the inherited call and returns
 * that call's string result. No state is added here.
 */
package com.garrarix.bfe.erp.servlet.util;

import com.garrarix.bfe.erp.servlet.ERPDataServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * ERPDataPlaybackServlet.java  - servlet that exposes the session calls of
 * ERPDataServlet as playback methods.
 */

public class ERPDataPlaybackServlet extends ERPDataServlet {

    private static final Category LOG = Category.getInstance ( ERPDataPlaybackServlet.class );

    /**
    * ERPDataPlaybackServlet Constructor
    */
    public ERPDataPlaybackServlet() throws ServletException {
        super();
    }
    
    
    public String playbackFunctionOnSession(String formfields, HttpSession session) throws ServletException {
        return callFunctionOnSession(formfields,session);
    }

    public String playbackBusinessLogic(String formfields, HttpSession session) throws ServletException {
        return callBusinessLogic(formfields,session);
    }

    public String playbackFormFieldData(String formfields, HttpSession session) throws ServletException {
        return getFormFieldData(formfields,session);
    }    

}
