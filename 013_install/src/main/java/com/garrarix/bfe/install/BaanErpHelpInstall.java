/*
 * Installs a help archive by extracting it into a "help/" folder under the web server's base path.
 * With no arguments it asks for the archive through a file dialog filtered by accept; with any
 * argument it takes the first one as the path and checks that the file exists. It then reads the
 * eboks.basePath property by reflection, creates the help folder if absent, and hands the archive
 * to Unpack. Every status goes through msg, which writes to the console or to a window, and ends
 * the process with status 1 when the title is "error".
 */
package com.garrarix.bfe.install;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;

/**
 * summary: Simple help system for extracting a zip with
 * help into the correct directory.
 */
public class BaanErpHelpInstall implements FilenameFilter
{
	/**
	 * Created only in GUI mode by main; msg reuses it for non-modal progress text, so msg must not
	 * be called with gui true before main sets it.
	 */
	private static Frame m_modelessFrame;
	private static Label m_modelessFrameLabel;

  /**
   * Matching ignores case, so "HELP.ZIP" lowercases to "help.zip" and passes, as does any name
   * ending in ".jar".
   */
  public boolean accept(File dir, String name)
  {
    name = name.toLowerCase();
    return name.endsWith(".zip") || name.endsWith(".jar");
  }
  private static void msg(boolean gui, String title,String msg, boolean modal)
  {
  	if (gui) {
  		// Hides the progress window before each new message so a modal box or the new text
  		// replaces it.
  		if (m_modelessFrame.isShowing()) {
  			m_modelessFrame.hide();
  		}
  		if (modal) {
			Frame modalFrame=new Frame();
			MsgBox m = new MsgBox(modalFrame, title, msg, 1);
			m.centerScreen();
  		} else {
  			m_modelessFrame.setTitle(title);
  			m_modelessFrameLabel.setText(msg);
  			m_modelessFrame.pack();
  			m_modelessFrame.show();
  		}
  	}else{
  		System.out.println(title + ": " + msg);
  	}
  	// A message titled "error" ends the process with exit code 1 once shown, which is why main
  	// never returns after reporting one.
  	if (title.equals("error")) 
  		System.exit(1);
  }
  public static void main(String args[])
  {
  	// No arguments means GUI mode; otherwise only the first argument is used as the archive path.
  	boolean gui = (args.length == 0);
	String zipfile = null;
	if (gui){
		m_modelessFrame = new Frame();
		m_modelessFrame.setLayout(new BorderLayout());
		m_modelessFrameLabel = new Label();
   		m_modelessFrameLabel.setBackground(new Color(204,204,204));
		m_modelessFrame.add(m_modelessFrameLabel,"Center");
   		BaanErpHelpInstall fnf = new BaanErpHelpInstall();
   		FileDialog dlg = new FileDialog(new Frame(),
     		"Pick the zip file to extract on the webserver ...", FileDialog.LOAD);
   		dlg.setFilenameFilter(fnf);
   		dlg.show();
		if (dlg.getFile() != null) {
			zipfile = dlg.getDirectory() + dlg.getFile();
		}else{
			// Cancelling the dialog leaves getFile null and ends the program with status 0.
			System.exit(0);
		}
   	}else{
   		zipfile = args[0];
   		File F = new File(zipfile);
   		if (!F.exists()) {
   			// Exits inside msg because the title is "error".
   			msg(gui,"error","Given file "+zipfile+" does not exist",true);
   		}
   	}
// Now we know where the zipfile is stored and what its name is ...

	String basePath = null;
	try {
// We dynamically call the WebServerProperties class as it may not be
// part of the classpath ...
		Class cls = java.lang.Class.forName("com.garrarix.bfe.util.WebServerProperties");
		Object clsi = cls.newInstance();
		Method getProperty = cls.getMethod(
			"getProperty",
			new Class[] {String.class});
		// "help/" is appended without a separator, so "/srv/web/" yields "/srv/web/help/" while
		// "/srv/web" yields "/srv/webhelp/".
		basePath = (String) getProperty.invoke(clsi,new Object[]{"eboks.basePath"});
		if (basePath == null) {
			throw new RuntimeException("eboks.basePath property missing in WebServer.properties.");
		}
		basePath += "help/";
		File H = new File(basePath);
		if (!H.exists()) {
			// mkdir creates only the last level, so the base path itself must already exist for
			// this to succeed.
			H.mkdir();
		}
	}catch(Throwable x) {
		msg(gui,"error","Webtop not properly installed: "+x.toString(),true);
	}
// Extract it in the help directory of the basePath directory ...
	try {
		// Non-modal, so the text stays on screen while extraction runs on this thread.
		msg(gui,"info","Extracting "+zipfile+" into "+basePath+". Please wait...",false);
		Unpack unpack = new Unpack(zipfile,null);
		unpack.deflate(basePath,null,null);
		msg(gui,"success",zipfile+" successfully extracted in "+basePath, true);
		// Explicit exit, because open AWT frames would otherwise keep the JVM running.
		System.exit(0);
	}catch (Throwable x) {
		msg(gui,"error","Could not extract "+zipfile+": "+x.toString(), true);
	}
  }
}
