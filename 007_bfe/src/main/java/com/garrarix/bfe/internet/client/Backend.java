/*
 * Backend registered under id "internet" that opens each form code as a URL in an InternetForm and
 * serves no navigation nodes. Its createForm builds the Url from the form code and an optional
 * "relative" argument. recognizedAsProgram decides which typed commands this backend runs.
 */
package com.garrarix.bfe.internet.client;

import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;

import java.util.Hashtable;

/**
All method comments can be found in the super class.*/


public class Backend extends AbstractBackend {

	public String getModeDefault() {
		return "false";
	}

    /**
    Ask for the applications form icon registration
    and the registration of action icons*/
	protected void initIcons() {
        // The base call registers the folder images first. The getter returns the store already
        // being built, because the base class assigns it before calling initIcons.
        super.initIcons();
        ImageStore icons = getImageStoreApplicationIcons();
        icons.addImage("url", "url16.gif", "url32.gif", "url16_mo.gif", "url32_mo.gif");
        icons.addAlias("url", "urlopen", "urlclosed");
        icons.addAlias("url", "docked", "undocked");
    }

	protected AbstractFormWidget createForm(String iFormCode, Hashtable iArguments, int iId) {
		// A missing "relative" argument means an absolute Url.
		Boolean relative = (Boolean)iArguments.get("relative");
		if (relative==null) {
			relative = Boolean.FALSE;
		}
		Url url = new Url(iFormCode, relative.booleanValue());
		return new InternetForm(this, this, url, iArguments, iId);
	}

	public boolean hasNavigationNodes() {
		return false;
	}

	public Backend(IFrameworkChild iParent) {
		super(iParent, "internet");   
	}

	public boolean recognizedAsProgram(String iCommand) {
		return iCommand.startsWith("http:")
		|| iCommand.startsWith("www.")
		|| iCommand.endsWith(".html")
		|| iCommand.endsWith(".htm");
	}
}
