/*
 * Lets a Webtop user remove one cached form file. A 'dialog' request returns the XML dialog that
 * collects package combination, language, form, mode and an optional index, and its Delete button
 * posts back with method 'delete'. The delete path builds a form-mode name from the request,
 * rejects path-like parts, asks FormCacheManager for the matching file under 'erp' and deletes it,
 * then reports the outcome in a WebTopResponse.
 */
package com.garrarix.bfe.webtop.servlet;

import com.garrarix.bfe.webtop.server.util.FormCacheManager;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormCacheServlet extends WebTopServlet {
	
	/**
	 * The IDs here must match the parameter names deleteForm reads, and the button's SERVICE sends
	 * the submit back to this servlet.
	 */
	private final String getDialog() {
		String content = "<DIALOG NAME='FormCache Manager'>\n";
		content += "<GROUP>\n";
		content += "<EDIT NAME='Package Combination' ID='version' DOMAIN='mandatory'></EDIT>\n";
		content += "<EDIT NAME='Language' ID='language' DOMAIN='mandatory'></EDIT>\n";
		content += "<EDIT NAME='Form' ID='form' DOMAIN='mandatory'></EDIT>\n";
		content += "<SELECT NAME='Mode' ID='mode'>";
		content += "<OPTION>overview</OPTION>";
		content += "<OPTION>detail</OPTION>";
		content += "<OPTION>zoom</OPTION>";
		content += "</SELECT>";
		content += "<EDIT NAME='Index' ID='index'></EDIT>\n";
		content += "</GROUP>\n";
		content += "<GROUP ALIGN='CENTER'>\n";
		content += "<BUTTON NAME='Delete' ID='delete' TARGET='webtop' SERVICE='FormCacheServlet' LOCATION='BOTTOM' />";
		content += "</GROUP>\n";
		content += "<DOMAINS>\n";
		content += "<DOMAIN ID='mandatory' REQUIRED='YES'/>";
		content += "</DOMAINS>\n";
		content +="</DIALOG>\n";
		return content;
	}

	/**
	 * Returns true only when the file is actually deleted; a rejected name, an IOException from
	 * the cache manager or a failed File.delete all give false.
	 */
	private final boolean deleteForm(HttpServletRequest request) {
		try {
	   	   String version = request.getParameter("version");
	   	   String language = request.getParameter("language");
	   	   String form = request.getParameter("form");
	   	   String mode = request.getParameter("mode");
	   	   String index = request.getParameter("index");
	   	   FormCacheManager manager = new FormCacheManager();
	   	   // The cache name joins form and mode with no separator and adds the index after an
	   	   // underscore, so form 'abc', mode 'detail' and index '2' give 'abcdetail_2'.
	   	   String __formMode = form + mode;
	   	   if (index != null) __formMode += "_" + index;
	   	   if (!isFileName(version) || !isFileName(language) || !isFileName(__formMode)) {
	   		   return false;
	   	   }
	   	   File f = manager.getFormFile("erp", language, version, __formMode);
	   	   return f.delete();
		} catch (IOException e) {}
		return false;
	}

	/**
	 * Accepts a name only if it has no '/', '\\' or platform separator and is not '.' or '..', so
	 * it cannot point into a parent or nested directory; a null name passes.
	 */
	private static boolean isFileName(String name) {
		if (name == null) return true;
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& !name.equals(".") && !name.equals("..");
	}

    public void handleDoPost(HttpServletRequest req, HttpServletResponse resp)
                    throws ServletException, IOException {
        
        String method = req.getParameter("webtop.method");
        WebTopResponse wtResp = new WebTopResponse();
        
        if (method.equals("dialog")) {
        	wtResp.setArg("dialog", getDialog());
        } else if (method.equals("delete")) {
        	// Both outcomes go out under the 'error' argument with 'error.msg' and differ only in
        	// the message text.
        	if (deleteForm(req)) {
        		wtResp.setArg("error", "error.msg");
	    		wtResp.setArg("error.message", "Form deleted successfully!");
        	} else {
        		wtResp.setArg("error", "error.msg");
        		wtResp.setArg("error.message", "Could not delete form. Check form name or form is not in cache.");        		
        	}
        }
        
        wtResp.send(resp);
    }

}
