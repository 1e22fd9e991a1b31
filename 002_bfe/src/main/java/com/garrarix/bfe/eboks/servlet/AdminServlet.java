/*
 * Serves an administration page over GET and POST. Each request first passes an admin check: a
 * password from the query string, or an administrator flag in an existing session. The request is
 * then dispatched on the first matching query key. The branches install zipped help content or
 * language files, replace skin background and logo images, update or rebuild the help index, and
 * edit the help base path, fallback entries and default language, or run a link check. All output
 * is HTML written straight to the response between inherited header/footer helpers. The dialogs
 * built here emit links and forms whose query tokens lead back into the same dispatcher.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.LinkChecker;
import com.garrarix.bfe.eboks.server.LogUtil;
import com.garrarix.bfe.eboks.server.StyleSheetStorage;
import com.garrarix.bfe.eboks.server.VersionFallbackHelper;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.Unpack;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.WebtopUtils;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.server.util.XMLReadWriteProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.servlet.WebtopServletRequest;
import com.garrarix.bfe.webtop.util.StringUtil;
import com.jspsmart.upload.SmartUpload;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Inherits the header, footer, error, action, addToHeader, lcDirsAction and refresh helpers and
 * the WEBTOP_* directory constants used below; every request ends up in handleDoGetAndPost.
 */
public class AdminServlet extends EBoksServlet
{
	/**
	 * Set by init and read later by the two dialog builders (server info) and by uploadFile
	 * (SmartUpload initialisation), so init must have run before any request.
	 */
	private ServletConfig	m_config;

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Multipart uploads posted by the generated forms arrive here; their tokens still travel
		// in the ACTION URL's query string, which is what the dispatcher parses.
		handleDoGetAndPost(request, response);
	}

	/**
	 * Writes the upload dialog for an image. The image will be one of the webtop skin images.
	 * 
	 * @param _request
	 *            the http request.
	 * @param _out
	 *            The print stream.
	 * @param _dialogHeader
	 *            The header of the dialog. May be empty.
	 * @param _imageHeader
	 *            The header of the image. May be empty.
	 * @param _changeToken
	 *            The token that identifies the type of image. (company.logos or web.background).
	 * @param _uploadToken
	 *            The token that indicates that an image is uploaded.
	 * @param _fileHeader
	 *            The header for the upload form.
	 * @param _imageSrc
	 *            The source of the image (on a server). Can be empty.
	 */
	private void uploadImage(	HttpServletRequest _request,
								PrintStream _out,
								String _dialogHeader,
								String _imageHeader,
								String _changeToken,
								String _uploadToken,
								String _fileHeader,
								String _imageSrc)
	{
		// Stays empty unless the remote branch adds the multipart form, so the localhost dialog
		// has only the script-driven input.
		String form = "";
		header(_out, _dialogHeader);
		String ret;
		// When webtop runs on localhost the browser is assumed to be located on the same (local) machine.

		if(_request.getServerName().equalsIgnoreCase("localhost"))
		{
			// The browser's file input holds a path on the same machine, so its value is sent as
			// file= and read from disk by the dispatcher. Example: token uploadimage1 with change
			// token company.logos gives function submituploadimage1 and URL
			// ...?uploadimage1=true&company.logos=true&file=<path>. Suffixing the function name
			// with the token keeps the four dialogs on one page from overwriting each other's
			// function.
			ret =	"<SCRIPT language='JSCRIPT'>" +
				"function submit" + _uploadToken + "()"+
				"{" +
				"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" +
				 _uploadToken + "=true&" +
				_changeToken + "=true&" +
				"file='+" + _uploadToken + ".value);" +
				"}" +
				"</SCRIPT>" +
				"<SPAN style='width:100%'>" +
				"<SPAN>"+_fileHeader+"</SPAN>"+
				"<BR><INPUT TYPE='file' NAME='"+_uploadToken+"' style='width:75%' />" +
				"<INPUT TYPE='submit' onclick='submit"+_uploadToken+"()' VALUE='Install'>" +
				"</SPAN>";
		}
		else
		{
			// The consepts is that the browser sends the file to the webserver:
			String serverInfo = m_config.getServletContext().getServerInfo().toLowerCase();
			// The multipart form is offered only when the lowercased server info lacks the name
			// tested here; otherwise only the text field for a server-side path follows. The form
			// adds posting=true so the dispatcher fetches the file through uploadFile, and the
			// file field is named File1.
			if(serverInfo.indexOf("websphere") == -1)
				form +=	"<FORM NAME='UploadForm' ACTION='com.garrarix.bfe.eboks.servlet.AdminServlet?" +
						_uploadToken + "=true&"+
						_changeToken + "=true&"+
						"posting=true' ENCTYPE='multipart/form-data' METHOD='POST'>"+
						"<SPAN style='width:100%'>" +
						"<SPAN>"+_fileHeader+"(upload from client)"+"    "+"</SPAN>"+
						"<BR><INPUT TYPE='file' NAME='File1' style='width:75%'/>"+
						"<INPUT TYPE='submit' VALUE='Upload'>"+
						"</FORM>"+
						"</SPAN><BR>";
			// The second consept is that the javascript option is chosen. The name of the file on the webserver is send.
			ret =	form +
					"<SCRIPT language='JSCRIPT'>" +
					"function submit" + _uploadToken + "()"+
					"{" +
					"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" +
					 _uploadToken + "=true&" +
					_changeToken + "=true&" +
					"file='+" + _uploadToken + ".value);" +
					"}" +
					"</SCRIPT>" +

					"<SPAN style='width:100%'>" +
					"<SPAN>"+_fileHeader+"(local file on webserver)"+"</SPAN>"+
					"<BR><INPUT TYPE='text' NAME='"+_uploadToken+"' style='width:75%' />" +
					"<INPUT TYPE='submit' onclick='submit"+_uploadToken+"()' VALUE='Install'>" +
					"</SPAN>";
		}
		// Display the image:
		if(!_imageSrc.equals(""))
		{
			// The preview table is emitted only for a non-empty source; the "All skins" dialogs
			// pass "" and therefore show no image.
			ret += "<BR>" +
					"<TABLE CELLPADDING=0 CELLSPACING=0>" +
					"<TR>" +
					"<TD align='left' valign='center'>";
			ret += "<SPAN>"+_imageHeader+": "+"</SPAN>";
			ret += "</TD>" +
					"<TD align='left' valign='top'>"+
					"<img src='"+_imageSrc+"'>"+
					"</Td>" +
					"</TR>" +
					"</TABLE>";
		}
		// The whole dialog is printed in one call, framed by the header opened above and the
		// footer below.
		_out.println(ret);
		footer(_out);
	}

	/**
	 * Writes the upload dialog for a file.
	 *
	 * @param _request
	 *            the http request.
	 * @param _out
	 *            The print stream.
	 * @param _dialogHeader
	 *            The header of the dialog.
	 * @param _uploadToken
	 *            The token that indicates that a file is uploaded.
	 * @param _fileHeader
	 *            The header for the upload form.
	 */
	private void upload(HttpServletRequest _request, PrintStream _out, String _dialogHeader, String _uploadToken, String _fileHeader)
	{
		// Same two layouts as uploadImage, but without a change token or preview and with 50% wide
		// inputs; the returned URL carries only the upload token plus file or posting.
		if(_request.getServerName().equalsIgnoreCase("localhost"))
		{
			header(_out, _dialogHeader);

			// Example: token uploadLanguage yields ...?uploadLanguage=true&file=<value of the
			// input named uploadLanguage>, which the dispatcher routes to the language install
			// branch.
			String ret =	"<SCRIPT language='JSCRIPT'>" +
			"function submit" + _uploadToken + "()"+
			"{" +
			"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" +
			 _uploadToken + "=true&" +
			"file='+" + _uploadToken + ".value);" +
			"}" +
			"</SCRIPT>" +
			"<SPAN style='width:100%'>" +
			"<SPAN>"+_fileHeader+"</SPAN>"+
			"<INPUT TYPE='file' NAME='"+_uploadToken+"' style='width:50%' />" +
			"<INPUT TYPE='submit' onclick='submit"+_uploadToken+"()' VALUE='Install'>" +
			"</SPAN>";

			_out.println(ret);
			footer(_out);
		}
		else
		{

			header(_out, _dialogHeader);
			String form = "";
			// The consepts is that the browser sends the file to the webserver:
			String serverInfo = m_config.getServletContext().getServerInfo().toLowerCase();
			// Same server-info test as in uploadImage decides whether the multipart form is
			// offered.
			if(serverInfo.indexOf("websphere") == -1)
				form +=	"<FORM NAME='UploadForm' ACTION='com.garrarix.bfe.eboks.servlet.AdminServlet?" +
						_uploadToken + "=true&"+
						"posting=true' ENCTYPE='multipart/form-data' METHOD='POST'>"+
						"<SPAN style='width:100%'>" +
						"<SPAN>"+_fileHeader+"(upload from client)"+"    "+"</SPAN>"+
						"<INPUT TYPE='file' NAME='File1' style='width:50%'/>"+
						"<INPUT TYPE='submit' VALUE='Upload'>"+
						"</FORM>"+
						"</SPAN><BR>";
			// The second consept is that the javascript option is chosen. The name of the file on the webserver is send.
			String ret =	 form + "<SCRIPT language='JSCRIPT'>" +
			"function submit" + _uploadToken + "()"+
			"{" +
			"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" +
			 _uploadToken + "=true&" +
			"file='+" + _uploadToken + ".value);" +
			"}" +
			"</SCRIPT>" +
			"<SPAN style='width:100%'>" +
			"<SPAN>"+_fileHeader+"(local file on webserver)"+"</SPAN>"+
			"<INPUT TYPE='text' NAME='"+_uploadToken+"' style='width:50%' />" +
			"<INPUT TYPE='submit' onclick='submit"+_uploadToken+"()' VALUE='Install'>" +
			"</SPAN>";

			_out.println(ret);
			footer(_out);
		}

	}

	/**
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	public void handleDoGetAndPost(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException
	{
		// The raw stream backs both the PrintStream used for the page and the PrintWriter used for
		// the CSS link and the link checker.
		ServletOutputStream out = _response.getOutputStream();
		PrintStream printOut = new PrintStream(out);
		// Paired with LogUtil.endLogging on every exit path: the early authentication return, the
		// end of the method, and the pause around the link check.
		LogUtil.startLogging(printOut);
		try
		{
			// Only the query string is parsed, so POSTed form fields never reach this table;
			// tokens must be in the URL.
			Hashtable parameters = WebtopServletRequest.getNameValues(_request.getQueryString(), true);
			printOut.println("<HTML>");
			String virtualDir = WebTopServlet.getVirtualDirectory(_request);
			// PrintWriter buffers, so the flush right after the CSS link keeps it ahead of the
			// BODY tag that printOut writes next on the same stream.
			PrintWriter w = new PrintWriter(out);
			com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(w, virtualDir);
			w.flush();
			printOut.println("<BODY oncontextmenu='return false'>");
			// Direct access needs a configured password that exactly equals the adminpassword
			// parameter; any other case falls through to the session check.
			String adminPassword = WebtopUtils.getInitParameter("WebtopAdminPassword");
			String adminPasswordParameter = (String) parameters.get("adminpassword");
			// Without a configured admin password only the session of an administrator is accepted.
			if(adminPassword == null || adminPasswordParameter == null || !adminPasswordParameter.equals(adminPassword))
			{
				// Stays null unless the session check runs and finds a flag, which leads to
				// rejection below.
				String acceptedBySession = null;
				// The session is consulted only when no password parameter was sent, so a wrong
				// password is rejected even for an administrator session.
				if(adminPasswordParameter == null) // If there was a password, but it is not correct, then we don't want to use the session.
				{
					// the page is already flushed here, so no new session can be made: without one there is no administrator
					javax.servlet.http.HttpSession session = _request.getSession(false);
					// getValue is the servlet API's older name for a session attribute lookup; the
					// stored value is cast to String and must equal "true" ignoring case.
					Object isAdministrator = session == null ? null : session.getValue("isAdministrator");
					if(isAdministrator != null) acceptedBySession = (String) isAdministrator;
				}
				if(acceptedBySession == null || !acceptedBySession.equalsIgnoreCase("true"))
				{
					// Ends logging itself before returning because the closing lines at the end of
					// the method are skipped on this path.
					error(printOut, "Sorry, you are not authenticated as an Administrator");
					printOut.println("</BODY></HTML>");
					LogUtil.endLogging();
					return;
				}
			}

			// Branches are tested in this order and only the first matching key runs; a URL with
			// both upload and company.logos installs help content only.
			if(parameters.containsKey("upload"))
			{
						// Make sure the upload is flushed to a local disk drive
						// so that we can operate on it as a file, not a stream

				String fileName = null;
				// posting=true means the file came as multipart and is saved under
				// WEBTOP_LANGUAGES_DIR; otherwise file= names a path already on the server.
				if (parameters.containsKey("posting"))
				{
				// Returns null after printing its own error, which the null check below relies on.
				fileName = uploadFile(_request, _response, WEBTOP_LANGUAGES_DIR, printOut);
				}
				else
				{
					fileName = (String) parameters.get("file");
				}
				File file = fileName == null ? null : new File(fileName);
				if(file == null)
				{
					// the upload failure has already been reported
				}
				else if(!file.exists())
					error(printOut, "File "+escapeHtml(fileName)+" does not exist!");
				else
				{
					boolean success = true;
					// Opens a section with id installHeader so addToHeader can mark it with the
					// outcome once the work has finished.
					header(printOut, "<H2>Installing help content. Please wait...</H2>", "installHeader");
					try
					{
						// The destination is the help dir returned by FileUtil.getHelpDir().
						Unpack upload = new Unpack(fileName, printOut);
						// The filename gives the directory structure:
						String backend = null;
						String version = null;
						String lc = null;
						try
						{
							// The FileName has the form: "\backend\version\lc\"

							String prefix = upload.getFirstFile();
							if(prefix.startsWith(File.separator))
								prefix = prefix.substring(1, prefix.length());
							// Appending a separator lets a bare directory entry such as
							// "sales\2\da" still end its last segment: it becomes "sales\2\da\",
							// so lc parses as "da".
							if(!prefix.endsWith(File.separator))
								prefix = prefix + File.separatorChar;
							backend = prefix.substring(0, prefix.indexOf(File.separatorChar));
							prefix = prefix.substring(prefix.indexOf(File.separatorChar)+1, prefix.length());
							version = prefix.substring(0, prefix.indexOf(File.separatorChar));
							prefix = prefix.substring(prefix.indexOf(File.separatorChar)+1, prefix.length());
							lc = prefix.substring(0, prefix.indexOf(File.separatorChar));
							// The existence check only changes the wording of the message;
							// installation proceeds either way.
							boolean exists = FileUtil.hasLCDirectory(backend, version, lc);
							if(exists)
								printOut.println("Patching help content for existing "+backend + ", "+version + ", " + lc+".");
							else
								printOut.println("Installing help content for non-existing "+backend + ", "+version + ", " + lc+".");
						}
						catch(Exception ex)
						{
							// Fewer than three segments make indexOf return -1 and substring
							// throw, landing here; the message then shows whichever parts were
							// parsed, possibly null.
							printOut.println("Installing help content for non-existing "+backend + ", "+version + ", " + lc+".");
							// It is possible that the help content does not come from the help generation script.
							success = false;
							ex.printStackTrace(printOut);
						}
						final Hashtable filter = null;
						// Extraction into FileUtil.getHelpDir() happens whether or not the prefix
						// parsed; only the later index step depends on success.
						upload.deflate(FileUtil.getHelpDir(), filter, null);
						// Lower the priority of this thread in order to reduce the impact of time consuming operations
						Thread currentThread = Thread.currentThread();
						int priority = currentThread.getPriority();
						// The priority drop is undone in the finally block even when the index
						// update throws.
						currentThread.setPriority(priority-1);
						try
						{
						// A parsed triple gets a targeted update; otherwise updateIndex(false)
						// runs over the whole content.
						if(success)
							FileUtil.updateIndex(backend, version, lc);
						else FileUtil.updateIndex(false);
						}
						finally
						{
							currentThread.setPriority(priority);
						}
					}
					catch (Throwable e)
					{
						// Catching Throwable turns any failure into a trace on the page and a
						// failed header mark instead of aborting the response.
						success = false;
						e.printStackTrace(printOut);
					}
					footer(printOut);
					// Called after the footer so the header opened above is updated with the final
					// success flag.
					addToHeader(printOut, "installHeader", success);

					// Only the temporary copy made by a multipart upload is deleted; a file named
					// by server path is left in place.
					if (parameters.containsKey("posting"))
					new File(fileName).delete();
				}
			}
			else if(parameters.containsKey("company.logos") || parameters.containsKey("web.background"))
			{
				// number stays -1 when no uploadimageN key is present, in which case only the
				// dialogs are shown. filename is the target inside each skin folder: webback.jpg
				// for backgrounds, header/companylogo.gif for logos.
				int number = -1;
				boolean logos = false;
				String filename = "webback.jpg";
				if(parameters.containsKey("company.logos"))
				{
					logos = true;
					filename = "header/companylogo.gif";
				}
				// 0 targets all skins, 1 corporate, 2 ms, 3 purple. Example:
				// ?company.logos=true&uploadimage2=true&file=x.gif gives logos true and number 2,
				// writing only images/ms/header/companylogo.gif.
				if(parameters.containsKey("uploadimage0"))
					number = 0;
				else if(parameters.containsKey("uploadimage1"))
					number = 1;
				else if(parameters.containsKey("uploadimage2"))
					number = 2;
				else if(parameters.containsKey("uploadimage3"))
					number = 3;
				if(number != -1)
				{

					String fileName = null;
					if (parameters.containsKey("posting"))
					{
						fileName = uploadFile(_request, _response, WEBTOP_LANGUAGES_DIR, printOut);
					}
					else
					{
						fileName = (String) parameters.get("file");
					}
					File file = fileName == null ? null : new File(fileName);
					if(file == null)
					{
						// the upload failure has already been reported
					}
					else if(!file.exists())
						error(printOut, "File "+escapeHtml(fileName)+" does not exist!");
					else if(logos && !fileName.toLowerCase().endsWith(".gif"))
					{
						error(printOut, "Only *.gif files are allowed for company logos.");
					}
					else if(!logos && !fileName.toLowerCase().endsWith(".jpg") && !fileName.toLowerCase().endsWith(".gif"))
					{
						error(printOut, "Only Picture files (*.jpg, *.gif) are allowed.");
					}
					else
					{
						// The AWT toolkit loads images asynchronously; waiting on the MediaTracker
						// (which needs a component, hence the Panel) ensures width and height are
						// known, as getWidth(null) is -1 until then.
						MediaTracker tracker = null;
						Toolkit tk = Toolkit.getDefaultToolkit();
						Panel panel = new Panel();
						Image sourceImage = tk.getImage(fileName);
						tracker = new MediaTracker(panel);
						tracker.addImage(sourceImage, 0);
						try
						{
							tracker.waitForID(0);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace(printOut);
						}
						int height = sourceImage.getHeight(null);
						int width = sourceImage.getWidth(null);
						// If the image is to big, resize it:
						// This is not applied on the company logos
						if(!logos && (height > 500 || width > 500))
						{
							// determine the biggest side: width (-1) or height (1):
							int heBiggest = -1;
							// Picks the longer side to clamp. Example 800 wide x 600 high: both
							// over 500, height < width, so width becomes 500. 400 x 900: only
							// height over, so height becomes 500. Equal sides fall to the height
							// case.
							if(height > 500 && width > 500)
							{
								if(height < width) heBiggest = -1;
								else heBiggest = 1;
							}
							else if (height > 500) heBiggest = 1;
							else if (width > 500) heBiggest = -1;
							int newWidth = -1;
							int newHeight = -1;
							if(heBiggest == -1)
							{
								newWidth = 500;
							}
							else newHeight = 500;
							// Passing -1 for the other dimension makes getScaledInstance keep the
							// aspect ratio, so 800x600 becomes 500x375.
							Image resized = sourceImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
							// A fresh tracker waits for the scaled image so its real size can be
							// read back below.
							tracker = new MediaTracker(panel);
							tracker.addImage(resized, 0, newWidth, newHeight);
							try
							{
								tracker.waitForID(0);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace(printOut);
							}
							sourceImage = resized;
							height = sourceImage.getHeight(null);
							width =  sourceImage.getWidth(null);
						}
						if(!logos)
						{
							// Backgrounds are redrawn into an RGB buffer and re-encoded as JPEG
							// even when the source is a GIF, always under the name webback.jpg.
							BufferedImage saveImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
							Graphics2D g = saveImage.createGraphics();
							g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
							g.drawImage(sourceImage, 0, 0, width, height, null);
							// Number 0 satisfies all three tests, so one upload writes every skin
							// folder.
							if(number == 0 || number == 1)
								writeImageToFile(saveImage, virtualDir+"/images/corporate/"+filename);
							if(number == 0 || number == 2)
								writeImageToFile(saveImage, virtualDir+"/images/ms/"+filename);
							if(number == 0 || number == 3)
								writeImageToFile(saveImage, virtualDir+"/images/purple/"+filename);
						}
						else
						{
							// Logos are copied byte for byte without scaling, and only when at
							// most 40 pixels high; width is not limited.
							if(logos && height > 40)
							{
								error(printOut, "The height of the company logo may be 40 pixels maximum. "+
												"The height of the selected picture is "+height +" pixels.");
							}
							else
							{
								// Output streams are opened only for the selected skins, and the
								// copy loop uses the same number tests, so it only writes to
								// streams that were opened.
								FileInputStream in = new FileInputStream(new File(fileName));
								FileOutputStream out1 = null;
								FileOutputStream out2 = null;
								FileOutputStream out3 = null;
								try
								{
								if(number == 0 || number == 1)
								{
									File dir = new File(virtualDir+"/images/corporate/"+filename);
									out1 = new FileOutputStream(dir);
								}
								if(number == 0 || number == 2)
								{
									File dir = new File(virtualDir+"/images/ms/"+filename);
									out2 = new FileOutputStream(dir);
								}
								if(number == 0 || number == 3)
								{
									File dir = new File(virtualDir+"/images/purple/"+filename);
									out3 = new FileOutputStream(dir);
								}
								int b;
								while((b = in.read()) != -1)
								{
									if(number == 0 || number == 1)
										out1.write(b);
									if(number == 0 || number == 2)
										out2.write(b);
									if(number == 0 || number == 3)
										out3.write(b);
								}
								}
								finally
								{
								// Closing in finally releases the input and any opened outputs
								// even when a read or write fails.
								in.close();
								if(out1 != null)
									out1.close();
								if(out2 != null)
								out2.close();
								if(out3 != null)
								out3.close();
								}
							}
						}
					}
				}
				// After every image request, with or without an upload, the four dialogs are
				// printed again, each previewing the current file of its skin.
				if(logos)
				{
					uploadImage(_request, printOut, "Change Company logo for All skins", "",
								"company.logos",
								"uploadimage0",
								"The company logo picture file: ",
								"");
					uploadImage(_request, printOut, "Change Company logo for Corporate skin", "Corporate skin logo",
									"company.logos",
									"uploadimage1",
									"The company logo picture file: ",
									virtualDir+"/images/corporate/"+filename);
					uploadImage(_request, printOut, "Change Company logo for Windows standard skin", "Windows standard skin logo",
									"company.logos",
									"uploadimage2",
									"The company logo picture file: ",
									virtualDir+"/images/ms/"+filename);
					uploadImage(_request, printOut, "Change Company logo for Purple metal skin", "Purple metal skin logo",
									"company.logos",
									"uploadimage3",
									"The company logo picture file: ",
									virtualDir+"/images/purple/"+filename);
				}
				else
				{
					// The background dialogs mirror the logo dialogs with the web.background
					// change token, so their URLs come back to this branch.
					uploadImage(_request, printOut, "Change webtop background for All skins", "",
									"web.background",
									"uploadimage0",
									"The webtop background picture file: ",
									"");
					uploadImage(_request, printOut, "Change webtop background for Corporate skin",
									"Corporate skin webtop background picture",
										"web.background",
									"uploadimage1",
									"The webtop background picture file: ",
									virtualDir+"/images/corporate/"+filename);
					uploadImage(_request, printOut, "Change webtop background for Windows standard skin",
									"Windows standard skin webtop background picture",
										"web.background",
									"uploadimage2",
									"The webtop background picture file: ",
									virtualDir+"/images/ms/"+filename);
					uploadImage(_request, printOut, "Change webtop background for Purple metal skin",
									"Purple metal skin webtop background picture",
										"web.background",
									"uploadimage3",
									"The webtop background picture file: ",
									virtualDir+"/images/purple/"+filename);
				}
			}
			else if (parameters.containsKey("installcontent"))
			{
				// The dialog's token "upload" leads its submission into the help install branch
				// above.
				upload(_request, printOut, "Install help content", "upload", "The help content zip file: ");
			}
			else if(parameters.containsKey("update"))
			{
				// false selects an index update rather than a rebuild.
				updateOrRebuildIndex(parameters, false, printOut);
			}
			else if(parameters.containsKey("rebuilddialog"))
			{
				// The dialog branches only list directories; their generated links carry
				// update=true or rebuild=true back to the branches that do the work.
				lcDirsAction(printOut, "Rebuild the index/search/TOC", "com.garrarix.bfe.eboks.servlet.AdminServlet?rebuild=true");
			}
			else if(parameters.containsKey("updatedialog"))
			{
				lcDirsAction(printOut, "Update the index/search/TOC", "com.garrarix.bfe.eboks.servlet.AdminServlet?update=true");
			}
			else if(parameters.containsKey("rebuild"))
			{
				updateOrRebuildIndex(parameters, true, printOut);
			}
			else if(parameters.containsKey("helpdir"))
			{
				// Becomes true only after a property write, which triggers the reset sequence
				// below.
				boolean changed = false;
				if (parameters.containsKey("basePath"))
				{
					String fileName = (String) parameters.get("basePath");
					// Submitting the displayed placeholder "<webapp>" is turned into an undo, so
					// the property is removed instead of stored.
					if(fileName.equals("<webapp>"))
					{
						parameters.put("undo", "undo");
					}
					else
					{
						// A non-existent path is reported and nothing is written.
						File file = new File(fileName);
						if(!file.exists())
						error(printOut, "File "+fileName+" does not exist!");
						else
						{
							WebtopProperties property = WebtopProperties.getInstance();
							// change the help content directory
							((XMLReadWriteProperties) property).changeProperty("General", "eboks.basepath", fileName);
							changed = true;
						}
					}
				}
				if (parameters.containsKey("undo"))
				{
					WebtopProperties property = WebtopProperties.getInstance();
					((XMLReadWriteProperties) property).deleteProperty("General", "eboks.basepath");
					changed = true;
				}
				if(changed)
				{
					// Synchronised on the servlet so two concurrent changes cannot interleave the
					// stylesheet reset, base-path clearing, refresh and help-dir notification.
					synchronized(this)
					{
						StyleSheetStorage.getInstance().reset();
						FileUtil.setEBoksBasePath(null, null);
						refresh();
						FileUtil.changedHelpDir();
					}
				}
				header(printOut, "Help content directory (Only provide if different then the "+
								"help-directory of the webapp)");
				// An absent property shows as "<webapp>", which round-trips to an undo if
				// submitted unchanged.
				String basePath = ((XMLProperties) WebtopProperties.getInstance()).getProperty("General", "eboks.basepath");
				if(basePath == null)
					basePath = "<webapp>";
				String form = "<SPAN>Help content directory         </SPAN>";
				form += "<INPUT type='text' value='"+basePath+"' Name='basePath' style='width:70%'></INPUT>" +
						"<BR>";
				// The script reads the text input by its name and sends its raw value as basePath.
				form +=	"<SCRIPT language='JSCRIPT'>" +
						"function changeDir()" +
						"{" +
						"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true&basePath='+basePath.value);" +
						"}" +
						"</SCRIPT>" +
						"<INPUT TYPE='submit' width='100%' onclick='changeDir()' VALUE='Change directory'>";
				printOut.println(form);

				action(printOut, "Reset to the help-directory of the webapp.",
						"com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true&undo=true");
				footer(printOut);
			}
			else if(parameters.containsKey("fallback")) // chooses between removal, addition or no action.
			{
				// Removal, addition and scenario change are independent, so one request can do all
				// three, in this order.
				WebtopProperties property = WebtopProperties.getInstance();
				if(parameters.containsKey("removeFallback"))
				{
					String fallbackName = (String) parameters.get("removeFallback");
					((XMLReadWriteProperties) property).deleteProperty("Fallbacks", fallbackName);
				}
				if (parameters.containsKey("addFallback"))
				{
					String fallbackName = (String) parameters.get("addFallback");
					String fallbackValue =(String) parameters.get("fallbackValue");
					((XMLReadWriteProperties) property).changeProperty("Fallbacks", fallbackName, fallbackValue);
				}
				// changes the fallback order.
				if (parameters.containsKey("changeScenario"))
				{
					String fallbackScenario = (String) parameters.get("changeScenario");
					((XMLReadWriteProperties) property).changeProperty("Fallbacks", "eboks.fallbackorder", fallbackScenario);
				}
				// Refreshed after the writes so the table and the scenario selection below show
				// the new values.
				VersionFallbackHelper.refresh();
				header(printOut, "Fallback scenarios");
				printOut.println("<CODE><TABLE border=1>");
				printOut.println("<TR><TD><B>From version</B></TD><TD><B>To version</B></TD><TD></TD>");
				String fallbackScenario = ""; // type = [language | version | language.version | version.language]
				Enumeration enumeration = ((XMLProperties) WebtopProperties.getInstance()).getPropertyNames("Fallbacks");
				while (enumeration.hasMoreElements())
				{
					String key = ((String) enumeration.nextElement()).trim();
					String value = ((XMLProperties) WebtopProperties.getInstance()).getProperty("Fallbacks", key);
					// The order key shares the Fallbacks section with the version mappings but is
					// kept out of the table rows.
					if(key.equalsIgnoreCase("eboks.fallbackorder"))
						fallbackScenario = value;
					else
					{
						printOut.println("<TR><TD>"+key+"</TD><TD>"+value+"</TD>");
						printOut.println("<TD>");
						// Each row's remove link passes the key back as removeFallback. Example:
						// key "help.2" produces ...?fallback=true&removeFallback=help.2.
						action(printOut, "remove", "com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true&removeFallback="+key);
						printOut.println("</TD></TR>");
					}
				}
				// Builds the add URL from the two inputs named addFallback and fallbackValue.
				printOut.println("<SCRIPT language='JSCRIPT'>" +
							"function maddFallback()" +
							"{" +
							"window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true&addFallback='+addFallback.value+'&fallbackValue='+fallbackValue.value)"+
							"}"+
							"</SCRIPT>");
				// The default input values only show the expected format; submitting them
				// unchanged stores them as a literal entry.
				printOut.println("<TR><TD><INPUT type='text' Name='addFallback' style='width:100%' value='<content>.<version-from>'></INPUT></TD>"+
								"<TD><INPUT type='text' Name='fallbackValue' style='width:100%' value='<version-to>'></TD>"+
										"<TD><INPUT TYPE='submit' onclick='maddFallback()' VALUE='add'></TD></TR>");
				printOut.println("</TABLE></CODE>");
				newLine(printOut);

				// Offers the five scenarios and preselects the current one as reported by
				// VersionFallbackHelper.
				action(printOut, "Change fallback scenario",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true",
								"changeScenario", new String[]{"language", "version", "language.version", "version.language", "none"},
								VersionFallbackHelper.getFallbackScenarioAsString());

				footer(printOut);
			}
			else if (parameters.containsKey("checklinks"))
			{
				// Logging is paused while LinkChecker writes through its own PrintWriter on the
				// same stream, then resumed so the endLogging at the end of the method still has a
				// matching start.
				LogUtil.endLogging();
				String startDir = (String) parameters.get("startdir");
				// "<all>" is mapped to an empty start directory.
				if(startDir.equals("<all>"))
					startDir = "";
				LinkChecker.check(new PrintWriter(out), startDir);
				LogUtil.startLogging(printOut);
			}
			else if(parameters.containsKey("installlanguage"))
			{
				String defaultlanguage = null;
				// Stored with the .properties suffix. Example: defaultlang=da stores
				// "da.properties", and the display below strips it back to "da".
				if (parameters.containsKey("defaultlang"))
				{
					defaultlanguage = (String) parameters.get("defaultlang");
					((XMLReadWriteProperties) WebtopProperties.getInstance()).changeProperty("I18N", "default", defaultlanguage+".properties");
				}
				header(printOut, "Current installed languages");
				Vector<String> langs = new Vector<String>();
				Enumeration languages = LanguageToLCConverter.getAvailableLanguages();
				while(languages.hasMoreElements())
				{
					String language = (String) languages.nextElement();
					langs.addElement(language);
					printOut.println(language);
				}
				// The collected names feed the default-language selection list.
				String[] languageArray = new String[langs.size()];
				langs.copyInto(languageArray);
				footer(printOut);
				defaultlanguage = ((XMLProperties) WebtopProperties.getInstance()).getProperty("I18N", "default");
				if(defaultlanguage.endsWith(".properties"))
					defaultlanguage = defaultlanguage.substring(0, defaultlanguage.length() - ".properties".length());
				header(printOut, "Default language");
				action(printOut, "Change default language",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?installlanguage=true",
								"defaultlang", languageArray,
								defaultlanguage);
				footer(printOut);

				// Two dialogs whose tokens uploadLanguage and upload route their submissions to
				// the language and help install branches.
				upload(_request, printOut, "Install another language", "uploadLanguage", "The language files zip file: ");
				upload(_request, printOut, "Install help content", "upload", "The help content zip file: ");

			}
			else if(parameters.containsKey("uploadLanguage")) // if a language zip file is installed
			{
				String fileName = null;
				// Same source choice as the help install: multipart upload or a server-side path.
				if (parameters.containsKey("posting"))
				{
				fileName = uploadFile(_request, _response, WEBTOP_LANGUAGES_DIR, printOut);
				}
				else
				{
					fileName = (String) parameters.get("file");
				}
				File file = fileName == null ? null : new File(fileName);
				if(file == null)
				{
					// the upload failure has already been reported
				}
				else if(!file.exists())
					error(printOut, "File does not exists!");
				else
				{
					boolean success = true;
					header(printOut, "Installing another language", "installLanguageHeader");
					try
					{
						final String htmlDir = WEBTOP_HTML_DIR;
						final String languageDir = WEBTOP_LANGUAGES_DIR;
						// Maps each archive entry name to its target path. Examples:
						// "webtop-da.js" and "login-da.js" go to htmlDir/scripts/language/;
						// "mail-da.js" goes to htmlDir/mail/scripts/language/; a name without a
						// hyphen, such as "da.properties", goes to languageDir. Only the text
						// before the first hyphen is the prefix, compared ignoring case.
						Unpack.IPathProvider ipp = new Unpack.IPathProvider()
						{
							public String getPath(String _name)
							{
								// Put the language file in the correct place.
								if (_name.indexOf("-") != -1)
								{
									// the name form is prefix-langcode.js

									String scriptDir = File.separator+"scripts"+File.separator+"language"+ File.separator;
									String prefix = _name.substring(0, _name.indexOf("-"));
									if(prefix.equalsIgnoreCase("webtop"))
										// webtop.js
										return htmlDir + scriptDir + _name;
									if(prefix.equalsIgnoreCase("login"))
										// login.js
										return htmlDir + scriptDir + _name;
									// <prefix>.js
									return htmlDir +  File.separator +prefix + scriptDir + _name;
								}
								else
									return languageDir +  File.separator +_name;
							}
						};
						Unpack upload = new Unpack(fileName, printOut);
						// Empty root and no filter; placement of each entry comes from the path
						// provider.
						upload.deflate("", null, ipp);
						// Refreshed so the new language appears in the list and selection of the
						// installlanguage page.
						LanguageToLCConverter.refreshAvailableLanguages();
					}
					catch (Throwable e)
					{
						success = false;
						e.printStackTrace(printOut);
					}
					footer(printOut);
					addToHeader(printOut, "installLanguageHeader", success);
					// Only multipart temporary copies are removed after installation.
					if (parameters.containsKey("posting"))
						new File(fileName).delete();
				}
			}
			else
			{
				header(printOut, "EBoks Admin page");

				boolean valid = true;
				String[] lcDirs = new String[0];
				try
				{
					// Called only to validate the help directory settings; an EBoksException
					// switches the page to a link to the helpdir settings.
					FileUtil.getLCDirectories();
				}
				catch(EBoksException ex)
				{
					valid = false;
					printOut.println("There is a problem in your help content directory settings: "+ex.getLoggingInfo());
					printOut.println("Please fix "+"<A href='com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true'>these settings</A>.");
					// Closes the header opened above, because the menu and its footer are skipped
					// when invalid.
					footer(printOut);
				}
				if(valid)
				{
					action(printOut, "Install help content",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?installcontent=true");
					newLine(printOut);

					// Overloads of the inherited action helper add extra controls; here the celtic
					// parameter read by updateOrRebuildIndex is involved.
					action(printOut, "Update index and search in help content",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?update=true",
								"Webtop 1.1 compliant", "celtic", false);

					newLine(printOut);

					action(printOut, "Rebuild index and search in help content",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?rebuild=true",
								true, "Rebuilding the index takes a very long time.");
					newLine(printOut);

					action(printOut, "Fallback scenarios",
								"com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true");
					newLine(printOut);

					action(printOut, "Help content directory", "com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true");

					footer(printOut);
				}
			}
		}
		catch (EBoksException _ex)
		{
			// Closes whatever section was open when the exception was thrown before reporting it
			// in new sections.
			footer(printOut);
			error(printOut, _ex.getLoggingInfo());
			header(printOut, "stack trace");
			_ex.printStackTrace(printOut);
			footer(printOut);
		}
		catch (Throwable t)
		{
			header(printOut, "stack trace");
			t.printStackTrace(printOut);
			footer(printOut);
		}
		// Reached on every path except the early authentication return, which writes these closing
		// tags itself.
		printOut.println("</BODY></HTML>");
		LogUtil.endLogging();
	}

	/**
	 * Updates or rebuilds the index.
	 * 
	 * @param _parameters
	 *            The parameters of the request.
	 * @param _rebuild
	 *            Indicates whether the index has to be rebuilt or not.
	 * @param _out
	 *            The outputstream.
	 */
	private void updateOrRebuildIndex(Hashtable _parameters, boolean _rebuild, PrintStream _out)
	{
		// _rebuild indicates whether the index will be rebuild or updated.

		// <backend>, <version>, <lc>: just the reindex for that part or for whole help content.
		String startDir = (String) _parameters.get("startdir");
		// Defaults from individual parameters, overridden below when startdir splits into exactly
		// three parts.
		String backend = (String) _parameters.get("backend");
		String version = (String) _parameters.get("version");
		String lc = (String) _parameters.get("lc");
		if(startDir != null)
		{
			// Example: "sales\2\da" splits on the server separator into backend "sales", version
			// "2" and lc "da"; any other part count leaves the individual parameters in effect.
			Vector v = StringUtil.split(startDir, File.separatorChar);
			if(v.size() == 3)
			{
				backend = (String) v.elementAt(0);
				version = (String) v.elementAt(1);
				lc = (String) v.elementAt(2);
			}
		}
		// Only the exact string "true" enables celtic; a missing parameter gives false.
		boolean celtic = "true".equals(_parameters.get("celtic"));
		// Lower the priority of this thread in order to reduce the impact of time consuming operations
		Thread currentThread = Thread.currentThread();
		int priority = currentThread.getPriority();
		// Restored in the finally block, so a failing index operation does not leave the thread at
		// lower priority.
		currentThread.setPriority(priority-1);
		try
		{
		if (!_rebuild)
		{
			header(_out, "Checking for changes in the help content and updating the index.", "updateIndexHeader");
			// A targeted update needs a backend and no celtic flag; otherwise the LC directory
			// list is refreshed and the whole content is updated.
			if((backend != null) && (!celtic))
				FileUtil.updateIndex(backend, version, lc);
			else
			{
				FileUtil.refreshLCDirectories();
				FileUtil.updateIndex(celtic);
			}
			footer(_out);
			// Always marks success here; failures throw past this line and are reported by the
			// caller's catch blocks.
			addToHeader(_out, "updateIndexHeader", true);
			lcDirsAction(_out, "Update the index/search/TOC", "com.garrarix.bfe.eboks.servlet.AdminServlet?update=true");
		}
		else
		{
			header(_out, "Rebuilding the index.", "rebuildIndexHeader");
			// The LC directories are refreshed before either a targeted or a full rebuild.
			FileUtil.refreshLCDirectories();
			if(backend != null)
				FileUtil.rebuildIndex(backend, version, lc);
			else
				FileUtil.rebuildIndex();
			// After the rebuild, the content needs to be updated.
			if(celtic)
				FileUtil.updateIndex(celtic);
			// With celtic set, the rebuild is followed by a full updateIndex(true) before the
			// header is closed.
			footer(_out);
			addToHeader(_out, "rebuildIndexHeader", true);
			lcDirsAction(_out, "Rebuild the index/search/TOC", "com.garrarix.bfe.eboks.servlet.AdminServlet?rebuild=true");
		}
		}
		finally
		{
			currentThread.setPriority(priority);
		}

	}

	/**
	 * @see javax.servlet.http.HttpServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig _config) throws ServletException
	{
		// super.init lets the inherited servlet code see the configuration; the copy is kept for
		// the dialog builders and uploadFile.
		super.init(_config);
		m_config = _config;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET and POST share the same handler, so the links and multipart forms behave alike.
		handleDoGetAndPost(request, response);
	}

	/**
	 * Writes the image as JPEG to the given file.
	 * 
	 * @param _bi
	 *            The image.
	 * @param _filename
	 *            The filename to write to.
	 * @throws IOException
	 */
	private void writeImageToFile(BufferedImage _bi, String _filename) throws IOException
	{
		// Opens and overwrites the target file, then encodes the image as JPEG through the
		// buffered stream and closes it, which flushes the buffer.
		FilterOutputStream out = new BufferedOutputStream(new FileOutputStream(_filename));
		JPEGImageEncoder imageEncoder = JPEGCodec.createJPEGEncoder(out);
		imageEncoder.getDefaultJPEGEncodeParam(_bi);
		imageEncoder.encode(_bi);
		out.close();
	}


	/**
	 * Uploads a file to the server.
	 *
	 * @param _request
	 *            the http request.
	 * @param _response
	 *            the http response.
	 * @param _destinationRoot
	 *            the root where the file must be upload to.
	 * @param _out
	 *            The print stream.
	 * @return String - the name of the file that is uploaded, or null on failure.
	 */
	private String uploadFile(HttpServletRequest _request, HttpServletResponse _response, String _destinationRoot, PrintStream _out)
	{
		// Resolves to the stored path, or null after an error section has been written to the
		// page.
		String ret = "";
		SmartUpload   uploadBean = new SmartUpload();
		try
		{
			// SmartUpload needs the config, request and response before upload() parses the
			// multipart body.
			uploadBean.initialize(m_config, _request, _response);
			uploadBean.upload();
			// Only the first uploaded file's name is used.
			ret = uploadBean.getFiles().getFile(0).getFileName();
			uploadBean.save(_destinationRoot);
			// The path is a plain concatenation of root and name, so the root needs a trailing
			// separator. Example: root "langs/" and "pack.zip" give "langs/pack.zip".
			final String location = _destinationRoot +ret;
			_out.println("File uploaded in: "+location);
			ret = location;
		}
		catch(Exception e)
		{
			ret = null;
			error(_out, "Could not upload file: "+ e.toString());
			header(_out, "stack trace");
			e.printStackTrace(_out);
			footer(_out);
		}
		return ret;
	}

	/**
	 * Escapes the HTML special characters of a text.
	 *
	 * @param _text
	 *            The text.
	 * @return String - the escaped text.
	 */
	private static String escapeHtml(String _text)
	{
		// Replaces the five HTML-significant characters and copies everything else. Example:
		// "a<b&'c" becomes "a&lt;b&amp;&#39;c"; an empty string gives an empty result.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < _text.length(); i++)
		{
			char c = _text.charAt(i);
			if(c == '<') sb.append("&lt;");
			else if(c == '>') sb.append("&gt;");
			else if(c == '&') sb.append("&amp;");
			else if(c == '"') sb.append("&quot;");
			else if(c == '\'') sb.append("&#39;");
			else sb.append(c);
		}
		return sb.toString();
	}
}
