package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.webtop.server.util.ReaderContents;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public abstract class AbstractFormServlet extends WebTopServlet
{
	private static Class formServletClass;

	/**
	 * Looks the class up by name once, caches it in formServletClass, and uses it to name the
	 * logger; a missing class surfaces as NoClassDefFoundError during class initialization.
	 */
	private static final Category LOG = Category.getInstance((formServletClass != null) ? formServletClass : (formServletClass = classForName("com.garrarix.bfe.webtop.servlet.AbstractFormServlet")));

	private static Locale		locale		= Locale.US;
	private static TimeZone		timeZone	= TimeZone.getTimeZone("GMT");
	/**
	 * Locale.US keeps the day and month names in English whatever the server locale is, as HTTP
	 * date headers require.
	 */
	private static SimpleDateFormat	dateFormat	= new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", locale);

	static
	{
		// This static block runs after the field initializers above, so dateFormat already exists
		// here. Formatting in GMT makes the printed "GMT" zone text match the value.
		dateFormat.setTimeZone(timeZone);
	}

	public void handleDoGet(HttpServletRequest in_request, HttpServletResponse response) throws ServletException, IOException
	{
		handleDoGetAndPost(in_request, response);
	}

	/**
	 * Compares the 'If-Modified-Since' header of the request with the modification time of the form,
	 * both rounded to HTTP date precision. Sets 'Last-Modified' and returns false when the form is newer,
	 * otherwise sets status 304 and returns true.
	 */
	protected boolean formInBrowserIsUptodate(HttpServletRequest in_request, HttpServletResponse response, CachedForm in_cachedForm)
	{
		// getDateHeader returns -1 when the header is absent. After rounding that becomes -1000,
		// so any form with a non-negative modification time is treated as newer and is sent in
		// full.
		long originalLastModifiedtime = in_request.getDateHeader("If-Modified-Since");
		long newModifiedTime = in_cachedForm.lastModified();

		// HTTP dates carry whole seconds only. Both values are truncated the same way, so a form
		// stamped 1000750 ms and a header of 1000000 ms compare equal and give 304 rather than a
		// resend.
		originalLastModifiedtime = convertDate(originalLastModifiedtime);
		newModifiedTime = convertDate(newModifiedTime);

		if (newModifiedTime > originalLastModifiedtime)
		{
			LOG.info("Returning form and set Last-Modified-Date");

			response.setHeader("Last-Modified", convertToHttpDate(newModifiedTime));
			return false;
		}
		else
		{
			LOG.info("Returning 304 Not Modified");
			response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return true;
		}
	}

	/**
	 * Truncates to whole seconds by formatting to an HTTP date and parsing it back. For example,
	 * 1000750 becomes 1000000 and -1 becomes -1000. Any failure gives -1, which is below every
	 * post-epoch form time, so the form is resent.
	 */
	private long convertDate(long in_timeStamp)
	{
		try
		{
			String returnvalue = convertToHttpDate(in_timeStamp);

			Calendar dateSpec = new GregorianCalendar(timeZone, locale);
			synchronized (dateFormat)
			{
				dateSpec.setTime(dateFormat.parse(returnvalue));
			}
			return dateSpec.getTime().getTime();
		}
		catch (java.lang.Throwable e)
		{
			//on failure return a negative date
			return -1;
		}
	}

	protected abstract String getDefaultLanguageCode();

	public void handleDoPost(HttpServletRequest in_request, HttpServletResponse response) throws ServletException, IOException
	{
		handleDoGetAndPost(in_request, response);
	}

	public abstract void handleDoGetAndPost(HttpServletRequest in_request, HttpServletResponse response) throws ServletException, IOException;

	/**
	 * @param time	Milliseconds since 1-1-1970 00:00:00 GMT
	 * @return date representation as defined in RFC 1123 (for HTTP/1.1)
	 */
	private String convertToHttpDate(long time)
	{
		Calendar dateSpec = new GregorianCalendar(timeZone, locale);
		dateSpec.setTime(new Date(time));
		synchronized (dateFormat)
		{
			return dateFormat.format(dateSpec.getTime());
		}
	}

	/**
	 * Provides information about the version of the back-end code on which a connection was made.
	 * Subclass needs to return the precise format for the version to be interpreted correctly by
	 * the client-side functionality verifying the version.
	 * 
	 * @return A string indicating the version number, eg: "'1.0','1539'".
	 */
	protected abstract String getVersionInfo(HttpSession session);

	protected static void printFileToPrintWriter(String fileToRead, PrintWriter destiny) throws IOException
	{
		ReaderContents rc = new ReaderContents(fileToRead);

		destiny.print(rc.contents());
	}

	/**
	 * Avoids multiple types of checked exceptions to be declared in method.
	 */
	private static Class classForName(String in_className)
	{
		try
		{
			// Static field initializers cannot throw checked exceptions, so ClassNotFoundException
			// is rethrown as an Error.
			return Class.forName(in_className);
		}
		catch (java.lang.ClassNotFoundException ce)
		{
			throw new java.lang.NoClassDefFoundError(ce.getMessage());
		}
	}
}
