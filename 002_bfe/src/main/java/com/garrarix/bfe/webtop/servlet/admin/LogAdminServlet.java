/*
 * Renders an HTML page listing every log4j category with its priority on each GET. The root
 * category is written first, followed by the categories returned by
 * Category.getCurrentCategories(). Any exception is logged as fatal, and the output stops wherever
 * writing failed.
 */
package com.garrarix.bfe.webtop.servlet.admin;

import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * Servlet for viewing loggers and priorities
 */
public class LogAdminServlet extends HttpServlet
{

  static private Category LOG = Category.getInstance( LogAdminServlet.class );


  /**
   * Will give a page entitled 'Logging Settings' that displays all available loggers
   * and their priorities.
   * @param   request    HttpServletRequest object
   * @param   response   HttpServletResponse object
   */

  public void doGet ( HttpServletRequest request, HttpServletResponse response )
  {
    try {
      PrintWriter out = response.getWriter();
      response.setContentType( "text/html" );
      out.println( "<HTML><HEAD><TITLE>Logging settings</TITLE></HEAD><BODY oncontextmenu='return false'>" );
      out.println( "<H2>Logging settings</H2>" );

      out.println( "<TABLE><TR><TH>Category</TH><TH>Priority</TH></TR>" );
      
      // getCurrentCategories does not include the root category, so root gets its own row here.
      Category root = Category.getRoot();
      out.println( "<TR><TD>"+root.getName()+"</TD><TD>"+root.getPriority()+"</TD></TR>" );
      
      Enumeration categories = Category.getCurrentCategories();

      while ( categories.hasMoreElements() )
      {
        Category cat = (Category) categories.nextElement();
        // getPriority returns only a priority set directly on that category, so categories that
        // inherit one show as null.
        out.println( "<TR><TD>"+cat.getName()+"</TD><TD>"+cat.getPriority()+"</TD></TR>" );
      }
      out.println( "</TABLE></BODY></HTML>" );
    } catch ( Exception yuck ) { LOG.fatal( "couldn't get all categories", yuck ); }
  }


}
