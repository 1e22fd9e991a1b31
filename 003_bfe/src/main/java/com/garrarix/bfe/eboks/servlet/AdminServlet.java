/*
 * Serves an HTML administration page for help content. Every GET or POST goes through one handler,
 * which first requires an isAdministrator session flag and then picks a branch by which query
 * parameter is present: upload, installcontent, update, rebuild, helpdir, fallback, checklinks,
 * installlanguage or uploadLanguage, otherwise a menu. The branches read and write settings
 * through the shared properties singleton, run index work through FileUtil and unpack zip archives
 * with Unpack. While that work runs, DataSourceCreator's print stream points at the response, and
 * it is pointed back to System.out afterwards. The config stored by init is used by the upload
 * forms and by the multipart saver, so init has to run before any request.
 */
package com.garrarix.bfe.eboks.servlet;

import com.garrarix.bfe.eboks.server.DataSourceCreator;
import com.garrarix.bfe.eboks.server.EBoksException;
import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.server.LinkChecker;
import com.garrarix.bfe.eboks.server.StyleSheetStorage;
import com.garrarix.bfe.eboks.server.VersionFallbackHelper;
import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.Unpack;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.server.util.XMLReadWriteProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;
import com.garrarix.bfe.webtop.servlet.WebtopServletRequest;

import java.io.File;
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
 * Servlet to administrate the Fallback scenario's and to
 * install new content. New content can be installed from a file
 * on the server, or by uploading an archive file from the client.
 */
public class AdminServlet extends EBoksServlet
{

	/**
	 * Set in init and null before it; read for the server info string in upload and handed to
	 * SmartUpload when a posted file is saved.
	 */
	private ServletConfig m_config;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// POSTs reach the same branches as GETs because the form action URLs carry the branch
		// flags in the query string.
		handleDoGetAndPost(request, response);
	}

	/**
	 * Writes the form for installing a file.
	 * @param request The original request.
	 * @param out The output.
	 * @param header The header for the upload form.
	 * @param submitName The name of the input field and request parameter.
	 * @param description Description of the upload window.
	 */
	private void upload(HttpServletRequest request, PrintStream out, String header, String submitName, String description)
	{
		// The form depends on the host name the request was addressed to. On localhost there is
		// only a file chooser whose value is sent as the file parameter. Elsewhere there is a
		// server-path text field and, unless the server is excluded below, a multipart upload
		// form.
		if(request.getServerName().equalsIgnoreCase("localhost"))
		{
			// on localhost upload file by name
			header(out, header);
			// The script navigates back to this servlet with submitName=true&file=<field value>,
			// so the handler takes the branch named by submitName and reads the path from file;
			// e.g. submitName upload gives ?upload=true&file=...
			String html = "<SCRIPT language='JSCRIPT'>function submit" + submitName + "(){window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" + submitName + "=true&file='+" + submitName + ".value);}</SCRIPT>";
			out.println(html + "<SPAN style='width:100%'><SPAN>" + description + "</SPAN><INPUT TYPE='file' NAME='" + submitName + "' style='width:50%' /><INPUT TYPE='submit' onclick='submit" + submitName + "()' VALUE='Install'></SPAN>");
			footer(out);
		}else
		{
			header(out, header);

			String html = "";
			// the upload form is not offered on WebSphere
			String serverInfo = m_config.getServletContext().getServerInfo().toLowerCase();
			// The multipart form is left out when the lower-cased server info contains the checked
			// product name; only the server-path field remains then.
			if(serverInfo.indexOf("websphere") == -1)
			{
				// posting=true makes the handler read the archive from the multipart body instead
				// of from the file parameter.
				html += "<FORM NAME='UploadForm' ACTION='com.garrarix.bfe.eboks.servlet.AdminServlet?" + submitName + "=true&posting=true' ENCTYPE='multipart/form-data' METHOD='POST'>";
				html += "<SPAN style='width:100%'><SPAN>" +
						description +
						"(upload)    </SPAN><INPUT TYPE='file' NAME='File1' style='width:50%'/><INPUT TYPE='submit' VALUE='Upload'></FORM></SPAN><BR>";
				
			}
			// Install from a file path on the server.
			html += "<SCRIPT language='JSCRIPT'>function submit" + submitName + "(){window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?" + submitName + "=true&file='+" + submitName + ".value);}</SCRIPT>";
			out.println(html + "<SPAN style='width:100%'><SPAN>" + description + "(local file)</SPAN><INPUT TYPE='text' NAME='" + submitName + "' style='width:50%' /><INPUT TYPE='submit' onclick='submit" + submitName + "()' VALUE='Install'></SPAN>");
			footer(out);
		}
	}

	public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		ServletOutputStream ostream	= response.getOutputStream();
		// The PrintStream and the PrintWriters created below all wrap this one stream, so a writer
		// has to be flushed before the other one writes, as is done after the CSS link.
		PrintStream out				= new PrintStream(ostream);

		try {
			// Parameters are parsed only from the query string, POSTs included; a multipart body
			// is read separately by SmartUpload.
			Hashtable parameters = WebtopServletRequest.getNameValues(request.getQueryString(), true);

			// write the inline include of the webtop stylesheet
			out.println("<HTML>");
			String cssLocation = WebTopServlet.getVirtualDirectory(request);
			PrintWriter w = new PrintWriter(ostream);
			// Reuses the webtop admin servlet's helper to write the stylesheet link; the flush
			// pushes it out ahead of the BODY tag written through out.
			com.garrarix.bfe.webtop.servlet.AdminServlet.includeCSSLink(w, cssLocation);
			w.flush();
			out.println("<BODY>");

			
			// check wether or not the user has been authenticated as an administrator
			boolean authenticated = false;
			
			// getSession(true) creates a session when none exists; a new session has no flag, so
			// the request is refused. Only the string "true", in any case, grants access.
			String isAdministrator = (String)request.getSession(true).getValue("isAdministrator");

			if((isAdministrator != null) && (isAdministrator.equalsIgnoreCase("true")))
			{
				authenticated = true;
			}

			if(!authenticated)
			{
				error(out, "Sorry, you are not authenticated as an Administrator");
				out.println("</BODY></HTML>");
				// This early return skips the closing tags at the end of the method, so this
				// branch writes them itself.
				return;
			}

			if(parameters.containsKey("upload"))
			{
				String file = null;

				if(parameters.containsKey("posting"))
				{
					// Save the posted file in the languages directory.
					com.jspsmart.upload.SmartUpload _upload = new com.jspsmart.upload.SmartUpload();
					try {
						_upload.initialize(m_config,request,response);
						_upload.upload();
						// Only the first posted file is used. Its path is formed by joining the
						// languages directory and the file name directly, so it matches where save
						// wrote the file only if that constant ends with a separator.
						String fnam = _upload.getFiles().getFile(0).getFileName();
						_upload.save(WEBTOP_LANGUAGES_DIR);
						file = WEBTOP_LANGUAGES_DIR +fnam;
						System.out.println("File uploaded in: "+file);
					} catch(Exception e)
					{
						// After a failure file stays null, so the existence check below also
						// reports an error.
						error(out, "Could not upload file: "+e.toString());
						header(out, "stack trace");
						e.printStackTrace(out);
						footer(out);
					}
				}else
				{
					file = (String)parameters.get("file");
				}

				File f = (file == null) ? null : new File(file);
				if(f == null || f.exists() == false)
				{
					error(out, "File "+file+" does not exist!");
				}else
				{
					boolean ok = true;
					// The header is given an id so that addToHeader can mark the outcome after the
					// install.
					header(out, "<H2>Installing help content. Please wait...</H2>", "installHeader");
					String version = null;
					String lc = null;
					String backend = null;
					try {
						Unpack unpack = new Unpack(file, out);
						// delete the generated files of the backend, version and lc found in the package
						String tmp = null;
						try {
							// The first entry is expected to be backend/version/lc/..., split on
							// the platform separator. Trace: "crm/5.0/de/a.htm" becomes
							// "crm/5.0/de/a.htm/", giving backend crm, version 5.0 and lc de. With
							// fewer than three levels, indexOf returns -1, substring throws, and
							// ok becomes false.
							tmp = unpack.getFirstFile();
							if(tmp.startsWith(File.separator))
							{
								tmp = tmp.substring(1, tmp.length());
							}
							if(tmp.endsWith(File.separator) == false)
							{
								// The trailing separator lets a bare third level still yield lc;
								// e.g. "crm/5.0/de" becomes "crm/5.0/de/", which gives lc "de".
								tmp = tmp + Character.toString(File.separatorChar);
							}
							// backend is the first directory in the package
							backend = tmp.substring(0, tmp.indexOf(File.separatorChar) );
							tmp = tmp.substring(tmp.indexOf(File.separatorChar)+1, tmp.length());
							// version is the second directory in the package
							version = tmp.substring(0,tmp.indexOf(File.separatorChar));
							tmp = tmp.substring(tmp.indexOf(File.separatorChar)+1, tmp.length());
							// lc is the third directory in the package
							lc = tmp.substring(0,tmp.indexOf(File.separatorChar));

							out.println("Stopping and deleting generated files of "+backend+", "+version+", "+lc+" (if exist) ...");
							// The old generated files of that backend, version and lc are deleted
							// before the new content is unpacked over them.
							FileUtil.deleteGeneratedFiles(backend, version, lc);
						}catch(Exception e)
						{
							// ok false switches the index step below from the targeted update to a
							// general one.
							ok = false;
							e.printStackTrace(out);
						}


						// The archive is unpacked into the help directory even when the first
						// entry could not be parsed.
						unpack.deflate(FileUtil.getHelpDir(), null, null);

						DataSourceCreator.setPrintStream(out);
						DataSourceCreator.setPrintStream(out);
						// The finally block restores System.out even when the index update throws,
						// so later requests do not write into this response.
						try {
							if(ok)
							{
								// Only the parsed backend/version/lc is indexed. Without a parse
								// the general update runs with compliance off.
								FileUtil.updateIndex(backend, version, lc);
							}else
							{
								FileUtil.updateIndex(false);
							}
						} finally
						{
							DataSourceCreator.setPrintStream(System.out);
							DataSourceCreator.setPrintStream(System.out);
						}
					}catch(Throwable e)
					{
						// A Throwable from construction, unpacking or indexing marks the install
						// failed; the trace goes into the page.
						ok = false;
						e.printStackTrace(out);
					}

					footer(out);
					addToHeader(out, "installHeader", ok);

					if(parameters.containsKey("posting"))
					{
						// Only a file saved from a multipart post is deleted. A file named by
						// server path is left in place.
						f.delete();
					}
				}
			}else if(parameters.containsKey("installcontent"))
			{
				upload(request, out, "Install help content", "upload", "The help content zip file: ");
			}else if(parameters.containsKey("update"))
			{
				header(out, "Checking for changes in the help content and updating the index.", "updateIndexHeader");
				// Compliance is on only when the celtic parameter equals "true" exactly.
				boolean webtop11Compliance = "true".equals((String)parameters.get("celtic"));
				// The LC directory list is refreshed first, so the index update sees content added
				// on disk since the last scan.
				FileUtil.refreshLCDirectories();
				DataSourceCreator.setPrintStream(out);
				DataSourceCreator.setPrintStream(out);
				FileUtil.updateIndex(webtop11Compliance);
				DataSourceCreator.setPrintStream(System.out);
				DataSourceCreator.setPrintStream(System.out);
				footer(out);
				addToHeader(out, "updateIndexHeader", true);
			}else if(parameters.containsKey("rebuild"))
			{
				String backend = (String)parameters.get("backend");
				String version = (String)parameters.get("version");
				String lc = (String)parameters.get("lc");
				boolean webtop11Compliance = "true".equals((String)parameters.get("celtic"));
				header(out, "Rebuilding the index.", "rebuildIndexHeader");
				FileUtil.refreshLCDirectories();
				DataSourceCreator.setPrintStream(out);
				DataSourceCreator.setPrintStream(out);
				// With a backend given, only that backend is rebuilt, and version and lc are
				// passed on as received, possibly null. Otherwise everything is rebuilt.
				if(backend != null)
				{
					FileUtil.rebuildIndex(backend, version, lc);
				}else
				{
					FileUtil.rebuildIndex();
				}
				// The compliant update runs as an extra pass after the rebuild and only when it is
				// requested.
				if(webtop11Compliance)
				{
					FileUtil.updateIndex(webtop11Compliance);
				}
				DataSourceCreator.setPrintStream(System.out);
				DataSourceCreator.setPrintStream(System.out);
				footer(out);
				addToHeader(out, "rebuildIndexHeader", true);
			}else if(parameters.containsKey("helpdir"))
			{
				boolean changed = false;
				if(parameters.containsKey("basePath"))
				{
					String basePath = (String)parameters.get("basePath");
					// "<webapp>" is the value the form shows when no base path is set. Submitting
					// it unchanged turns the request into undo, which then deletes both base path
					// and alias, also overriding an alias sent in the same request.
					if(basePath.equals("<webapp>"))
					{
						parameters.put("undo", "undo");
					}else
					{
						File f = new File(basePath);
						// A base path that does not exist is rejected with an error, but the alias
						// below is still processed.
						if(f.exists() == false)
						{
							error(out, "File "+basePath+" does not exist!");
						}else
						{
							((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("General", "eboks.basepath", basePath);
							changed = true;
						}
					}
				}
				if(parameters.containsKey("alias"))
				{
					String alias = (String)parameters.get("alias");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("General", "eboks.alias", alias);
					changed = true;
				}
				if(parameters.containsKey("undo"))
				{
					((XMLReadWriteProperties)WebtopProperties.getInstance()).deleteProperty("General", "eboks.basepath");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).deleteProperty("General", "eboks.alias");
					changed = true;
				}
				if(changed)
				{
					// The reset runs under the servlet's lock so that two admin requests changing
					// directories do not interleave it. Cached stylesheets and the base path are
					// cleared first, then refresh and changedHelpDir let the next request reload
					// them.
					synchronized(this)
					{
						// Reset old settings, so they can be reloaded by a new request
						StyleSheetStorage.getInstance().reset();
						FileUtil.setEBoksBasePath(null, null);
						refresh();

						FileUtil.changedHelpDir();
					}
				}
				header(out, "Help content directory (Only provide if different then the help-directory of the webapp)");

				// A missing property is displayed as "<webapp>", which the basePath handling above
				// treats as a reset.
				String currentPath = ((XMLProperties)WebtopProperties.getInstance()).getProperty("General", "eboks.basepath");;
				if(currentPath == null)
				{
					currentPath = "<webapp>";
				}
				String currentAlias = ((XMLProperties)WebtopProperties.getInstance()).getProperty("General", "eboks.alias");;
				if(currentAlias == null)
				{
					currentAlias = "<webapp>";
				}

				String html  = "<SPAN>Help content directory         </SPAN><INPUT type='text' value='" + currentPath + "' Name='basePath' style='width:70%'></INPUT><BR>";
				html += "<SPAN>Virtual name of this directory </SPAN><INPUT type='text' value='" + currentAlias + "'	Name='alias'	style='width:70%'></INPUT><BR>";
				
				// The script always sends both fields, so every submit rewrites the alias as well
				// as the base path.
				out.println(html + "<SCRIPT language='JSCRIPT'>function changeDir(){window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true&basePath='+basePath.value+'&alias='+alias.value);}</SCRIPT><INPUT TYPE='submit' width='100%' onclick='changeDir()' VALUE='Change directories'>");
				action(out, "Reset both to the help-directory of the webapp.", "com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true&undo=true");
				footer(out);				
			}else if(parameters.containsKey("fallback"))
			{
				// Removal runs before addition, and both run before the scenario change, so a
				// request that names the same key in both ends with the added value.
				if(parameters.containsKey("removeFallback"))
				{
					String remove = (String)parameters.get("removeFallback");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).deleteProperty("Fallbacks", remove);
				}
				if(parameters.containsKey("addFallback"))
				{
					String add = (String)parameters.get("addFallback");
					String p2 =  (String)parameters.get("fallbackValue");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("Fallbacks", add, p2);
				}
				if(parameters.containsKey("changeScenario"))
				{
					String p = (String)parameters.get("changeScenario");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("Fallbacks", "eboks.fallbackorder", p);
				}

				// Force reloading of the VersionFallbackHelper
				VersionFallbackHelper.refresh();
				
				header(out, "Fallback scenario's");
				out.println("<TABLE border=1>");
				out.println("<TR><TD>From version</TD><TD>To version</TD><TD></TD>");
				String order = "";
				for(Enumeration e = ((XMLProperties)WebtopProperties.getInstance()).getPropertyNames("Fallbacks"); e.hasMoreElements(); )
				{
					
					String p1 = ((String)e.nextElement()).trim();
					String p2 =  ((XMLProperties)WebtopProperties.getInstance()).getProperty("Fallbacks",p1);
					// The scenario order is stored under this key in the same section. It is
					// offered through the selector below rather than as a table row.
					if(p1.equalsIgnoreCase("eboks.fallbackorder"))
					{
						order = p2;
					}else
					{
						out.println("<TR><TD>" + p1 + "</TD><TD>" + p2 + "</TD>");
						out.println("<TD>");
						action(out, "remove", "com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true&removeFallback=" + p1);
						out.println("</TD></TR>");
					}
				}
				out.println("<SCRIPT language='JSCRIPT'>function maddFallback(){window.location.replace('com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true&addFallback='+addFallback.value+'&fallbackValue='+fallbackValue.value)}</SCRIPT>");
				// The initial input values only show the expected key form, content.version-from,
				// and the target version.
				out.println("<TR><TD><INPUT type='text' Name='addFallback' style='width:100%' value='<content>.<version-from>'></INPUT></TD><TD><INPUT type='text' Name='fallbackValue' style='width:100%' value='<version-to>'></TD><TD><INPUT TYPE='submit' onclick='maddFallback()' VALUE='add'></TD></TR>");
				out.println("</TABLE>");
				newLine(out);

				// The selector lists the five scenario names and preselects the one
				// VersionFallbackHelper currently reports.
				action(out, 
					   "Change fallback scenario", "com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true", "changeScenario", new String[]{"language", "version", "language.version", "version.language", "none" }, VersionFallbackHelper.getFallbackScenarioAsString());

				footer(out);
			}else if(parameters.containsKey("checklinks"))
			{
				// Check the links in the installed help content.
				LinkChecker.check(new PrintWriter(ostream), (String)parameters.get("startdir"));
			}else if(parameters.containsKey("installlanguage"))
			{
				// Change the default settings and / or upload new content.
				if(parameters.containsKey("defaultlang"))
				{
					// The language is stored with a .properties suffix, which is stripped again
					// for display below; e.g. "de" is stored as "de.properties" and shown as "de".
					String l = (String)parameters.get("defaultlang");
					((XMLReadWriteProperties)WebtopProperties.getInstance()).changeProperty("I18N", "default", l + ".properties");
				}
				header(out, "Current installed languages");
				// The names are collected so the same list feeds both the printed list and the
				// default-language selector.
				Vector v = new Vector();
				Enumeration e = LanguageToLCConverter.getAvailableLanguages();
				while(e.hasMoreElements())
				{
					String s = (String)e.nextElement();
					v.addElement(s);
					out.println(s);
				}
				String languages[] = new String[v.size()];
				v.copyInto(languages);
				footer(out);
				
				String currentLanguage = ((XMLProperties)WebtopProperties.getInstance()).getProperty("I18N", "default");
				if(currentLanguage.endsWith(".properties"))
				{
					currentLanguage = currentLanguage.substring(0, currentLanguage.length() - ".properties".length());
				}

				header(out, "Default language");
				action(out, "Change default language", "com.garrarix.bfe.eboks.servlet.AdminServlet?installlanguage=true", "defaultlang", languages, currentLanguage);
				footer(out);


				// Forms for installing another language or help content.
				upload(request, out, "Install another language", "uploadLanguage", "The language files zip file: ");
				upload(request, out, "Install help content", "upload", "The help content zip file: ");
			}else if(parameters.containsKey("uploadLanguage"))
			{
				// Install another language for webtop.
				String file = null;

				if(parameters.containsKey("posting"))
				{
					// Save the posted file in the languages directory.
					com.jspsmart.upload.SmartUpload _upload = new com.jspsmart.upload.SmartUpload();
					try {
						_upload.initialize(m_config,request,response);
						_upload.upload();
						String fnam = _upload.getFiles().getFile(0).getFileName();
						_upload.save(WEBTOP_LANGUAGES_DIR);
						file = WEBTOP_LANGUAGES_DIR +fnam;
						System.out.println("File uploaded in: "+file);
					} catch(Exception e)
					{
						error(out, "Could not upload file: "+e.toString());
						header(out, "stack trace");
						e.printStackTrace(out);
						footer(out);
					}
				}else
				{
					file = (String)parameters.get("file");
				}

				File f = (file == null) ? null : new File(file);
				if(f == null || f.exists() == false)
				{
					// This message also covers a failed upload, because file stays null in that
					// case.
					error(out, "File does not exists!");
				}else
				{
					boolean ok = true;
					header(out, "Installing another language", "installLanguageHeader");
					try
					{
						final String htmlD = EBoksServlet.WEBTOP_HTML_DIR;
						final String configD = EBoksServlet.WEBTOP_LANGUAGES_DIR;

						// Maps each archive entry name to its target path. "webtop-de.js" and
						// "login-de.js" go to html/scripts/language/. "help-de.js" goes to
						// html/help/scripts/language/. A name without a hyphen, e.g.
						// "de.properties", goes to the languages directory. Each path must stay
						// inside its directory, or requireInside throws; if that reaches here, the
						// catch marks the install failed.
						Unpack.IPathProvider provider = 
							new Unpack.IPathProvider()
							{
								public String getPath(String toCompare)
								{
									if(toCompare.indexOf("-") != -1)
									{
										String relPath = File.separator + "scripts" + File.separator + "language" + File.separator;
										String prefix  = toCompare.substring(0,toCompare.indexOf("-"));
										
										if(prefix.equalsIgnoreCase("webtop"))
										{
											return requireInside(htmlD, htmlD + relPath + toCompare);
										}else if(prefix.equalsIgnoreCase("login"))
										{
											return requireInside(htmlD, htmlD + relPath + toCompare);
										}else
										{
											return requireInside(htmlD, htmlD + File.separator + prefix + relPath + toCompare);
										}
									}else
									{
										return requireInside(configD, configD + File.separator + toCompare);
									}
								}
							};

						Unpack unpack = new Unpack(file, out);
						// An empty base is passed, since the provider builds each path from the
						// full html or languages directory.
						unpack.deflate("", null, provider);

						// Reload the list of available languages.
						LanguageToLCConverter.refreshAvailableLanguages();
					}catch(Throwable e)
					{
						ok = false;
						e.printStackTrace(out);
					}

					footer(out);
					addToHeader(out, "installLanguageHeader", ok);

					if(parameters.containsKey("posting"))
					{
						f.delete();
					}
				}
			}else
			{
				// default page of the administration tool.
				header(out, "EBoks Admin page");

				boolean ok = true;

				String[] languages = new String[0];
				try
				{
					// Called only to check the directory settings; an EBoksException replaces the
					// menu with a link to the helpdir page.
					FileUtil.getLCDirectories();
				}catch(EBoksException e)
				{
					ok = false;
					out.println("There is a problem in your help content directory settings: " + e.getLoggingInfo());
					out.println("Please fix <A href='com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true'>these settings</A>.");
					footer(out);
				}
				
				if(ok)
				{
					action(out, "Install help content", "com.garrarix.bfe.eboks.servlet.AdminServlet?installcontent=true");
					newLine(out);
					action(out, "Update index and search in help content", "com.garrarix.bfe.eboks.servlet.AdminServlet?update=true", "Webtop 1.1 compliant", "celtic", false);
					newLine(out);
					action(out, "Rebuild index and search in help content", "com.garrarix.bfe.eboks.servlet.AdminServlet?rebuild=true", true, "Rebuilding the index takes a very long time.");
					newLine(out);

					action(out, "Fallback scenario's", "com.garrarix.bfe.eboks.servlet.AdminServlet?fallback=true");
					newLine(out);
					action(out, "Help content directory", "com.garrarix.bfe.eboks.servlet.AdminServlet?helpdir=true");
					footer(out);
				}
			}

			
                } catch(EBoksException e)
                {
			// Closes the section that was open when the exception was thrown, then reports the
			// logging info and the trace.
			footer(out);
			error(out, e.getLoggingInfo());
			header(out, "stack trace");
			e.printStackTrace(out);
			footer(out);
		} catch(Throwable e)
		{
			header(out, "stack trace");
			e.printStackTrace(out);
			footer(out);
		}

		// Every path except the unauthenticated early return ends the page here.
		out.println("</BODY></HTML>");
	}

	/**
	 * The config is kept after the superclass is initialised, for use by upload and SmartUpload.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		m_config = config;
	}

	/**
	 * Returns the given path if it lies inside the base directory.
	 */
	private static String requireInside(String base, String path)
	{
		String basePath;
		String targetPath;
		try {
			basePath = new File(base).getCanonicalPath();
			targetPath = new File(path).getCanonicalPath();
		} catch(IOException e)
		{
			throw new IllegalArgumentException("Invalid entry path: " + path);
		}
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if(!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IllegalArgumentException("Entry is outside the target directory: " + path);
		}
		return path;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		handleDoGetAndPost(request, response);
	}
}
