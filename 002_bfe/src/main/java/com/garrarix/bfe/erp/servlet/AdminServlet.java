/*
 * Serves a form-dump admin page, but only to sessions flagged as administrator. Without a fill key
 * in the query string, it may first store four directory settings, then shows a form filled from
 * the stored values or from defaults. With a fill key, it stores the same four settings and runs
 * the ConvertXFEDumps conversion, streaming its output into the page. Every branch writes through
 * one PrintStream wrapped around the response output stream, which the closing body and html tags
 * end. The two buttons on the form reload this servlet with the fields in the query string, and
 * that is how the two branches are reached.
 */
package com.garrarix.bfe.erp.servlet;

import com.garrarix.bfe.eboks.servlet.EBoksServlet;
import com.garrarix.bfe.fd.pipeline.ConvertXFEDumps;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.server.util.XMLReadWriteProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.servlet.WebtopServletRequest;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet performs the form dumps admin functionality for the thinerp environment: it saves the form
 * directories and fills the form cache.
 */
public class AdminServlet extends EBoksServlet
{

	public void handleDoGetAndPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
	{
		ServletOutputStream outputStream = resp.getOutputStream();
		PrintStream out = new PrintStream( outputStream );
		out.println( "<HTML>" );

		String virtualDir = WebTopServlet.getVirtualDirectory(req);
		// The PrintWriter wraps the same PrintStream, so it must be flushed before later writes to
		// out; otherwise the stylesheet link could land after the body tag.
		PrintWriter writer = new PrintWriter(out);
		com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(writer, virtualDir);
        writer.flush();

		String oncontextmenu = "oncontextmenu='return false'";

		out.println("<BODY " + oncontextmenu + ">");

		HttpSession session = req.getSession( true );
		// The attribute is null until something stores it, and any value other than a
		// case-insensitive true gets the refusal page.
		String isAdministrator = (String)session.getValue( "isAdministrator" );

		if ( isAdministrator!=null && isAdministrator.equalsIgnoreCase( "true" ) )
		{
            // Only the presence of the fill key selects conversion; its value is never read.
            Hashtable ht = WebtopServletRequest.getNameValues( req.getQueryString(), true );
            if( ht.containsKey( "fill" ) )
            {
	            EBoksServlet.headerShowingBodyOnTheFly( out, "Results" );
				// An absent parameter gives null here, and the argument strings below then contain
				// the text null.
				String srcDir = (String)ht.get( "sourceDir" );
				String logDir = (String)ht.get( "logDir" );
				String fdDir = (String)ht.get( "fdDir" );
				String targetDir = (String)ht.get( "cacheDir" );

				((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.source.dir", srcDir );
				((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.log.dir", logDir );
				((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.fd.dir", fdDir );
				((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.cache.dir", targetDir );

				// The original priority is kept so that finally can restore it even when
				// conversion throws.
				int priority = Thread.currentThread().getPriority();
				try
				{
					// If the thread is already at Thread.MIN_PRIORITY, this call throws
					// IllegalArgumentException; the catch below prints it, and conversion does not
					// run.
					Thread.currentThread().setPriority( priority - 1 );
					// Conversion output is sent into this response, and finally sets it back to
					// System.out afterwards.
					ConvertXFEDumps.setPrintStream( out );
					ConvertXFEDumps.main( new String[] { "-source-directory=" + srcDir, "-log-directory=" + logDir, "-fd-directory=" + fdDir, "-cache-directory=" + targetDir } );
				}
				catch( Throwable t )
				{
					// Catching Throwable, including Errors, lets the page still get its footer and
					// closing tags after a failed run.
					t.printStackTrace( out );
				}
				finally
				{
					ConvertXFEDumps.setPrintStream( System.out );
					Thread.currentThread().setPriority( priority );
				}
				EBoksServlet.footerShowingBodyOnTheFly( out );
            }
            else // only saving dirs
			{
				// Settings are saved only when cacheDir is present, so a bare visit with no query
				// string just shows the form.
				if( ht.containsKey( "cacheDir" ) )
				{
					String srcDir = (String)ht.get( "sourceDir" );
					String logDir = (String)ht.get( "logDir" );
					String fdDir = (String)ht.get( "fdDir" );
					String targetDir = (String)ht.get( "cacheDir" );
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.source.dir", srcDir );
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.log.dir", logDir );
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.fd.dir", fdDir );
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("BaanERP", "form.cache.dir", targetDir );
				}
	            EBoksServlet.header( out, "Form dumps admin" );
				out.println( "<BR>" );

				// Display last used dirs
				// Defaults are below the webtop config path
				String defaultDir = WebtopUtils.getWebtopConfigPath() + "forms";
				String defaultCacheDir = WebtopUtils.getWebtopConfigPath() + "cache";
				// Values saved by the branch above are read back here in the same request, so the
				// form shows what was just stored.
				String srcDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.source.dir");
				// The log and fd directories fall back to the same forms directory as the source,
				// and only the target defaults to cache.
				if( srcDir == null ) srcDir = defaultDir;
				String logDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.log.dir");
				if( logDir == null ) logDir = defaultDir;
				String fdDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.fd.dir");
				if( fdDir == null ) fdDir = defaultDir;
				String targetDir = ((XMLProperties)WebtopProperties.getInstance()).getProperty("BaanERP", "form.cache.dir");
				if( targetDir == null ) targetDir = defaultCacheDir;

				String htmlTxt = "";
				// Escaping keeps a quote inside a path from ending the single-quoted value
				// attribute.
				htmlTxt += "<SPAN>Source directory              </SPAN><INPUT type='text' value='" + escapeHtml( srcDir ) + "' Name='sourceDir' style='width:60%'></INPUT><BR>";
				htmlTxt += "<SPAN>Log directory                 </SPAN><INPUT type='text' value='" + escapeHtml( logDir ) + "'    Name='logDir'    style='width:60%'></INPUT><BR>";
				htmlTxt += "<SPAN>XML fd directory              </SPAN><INPUT type='text' value='" + escapeHtml( fdDir ) + "'     Name='fdDir'     style='width:60%'></INPUT><BR>";
				htmlTxt += "<SPAN>Target (i.e. cache) directory </SPAN><INPUT type='text' value='" + escapeHtml( targetDir ) + "'  Name='cacheDir'  style='width:60%'></INPUT><BR>";
				// The script reads each input through its Name as a global and appends the values
				// to the URL unencoded; fillCache differs only by adding fill=true.
				htmlTxt += "<SCRIPT language='JSCRIPT'>function saveDirs(){window.location.replace('com.garrarix.bfe.erp.servlet.AdminServlet?formconv=true&sourceDir='+sourceDir.value+'&logDir='+logDir.value+'&fdDir='+fdDir.value+'&cacheDir='+cacheDir.value);}</SCRIPT><INPUT TYPE='submit' width='100%' onclick='saveDirs()' VALUE='Save the directories'>";
				htmlTxt += "<SCRIPT language='JSCRIPT'>function fillCache(){window.location.replace('com.garrarix.bfe.erp.servlet.AdminServlet?formconv=true&fill=true&sourceDir='+sourceDir.value+'&logDir='+logDir.value+'&fdDir='+fdDir.value+'&cacheDir='+cacheDir.value);}</SCRIPT><INPUT TYPE='submit' width='100%' onclick='fillCache()' VALUE='Fill the form cache'>";

				out.println(htmlTxt);

				EBoksServlet.footer( out );
			}
		}
		else
		{
			EBoksServlet.error( out, "Sorry, you are not authenticated as an Administrator" );
		}

		out.println( "</BODY></HTML>" );
	}

	/**
	 * Replaces the five markup-sensitive characters with entities and returns null for null; for
	 * example a<b's becomes a&lt;b&#39;s.
	 */
	private static String escapeHtml( String s )
	{
		if( s == null ) return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			switch( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}
}
