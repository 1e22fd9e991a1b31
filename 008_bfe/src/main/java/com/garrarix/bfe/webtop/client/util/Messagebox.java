/*
 * Builds a message box by appending positional parameters and button entries to the base class
 * buffer, then opens the MessageBox.htm page through the base show with fixed window options. The
 * static helpers pair an icon with either OK or OK and Cancel buttons. Only showPrompt reads the
 * result.
 */
package com.garrarix.bfe.webtop.client.util;

import com.garrarix.bfe.webtop.client.IFrameworkChild;

import netscape.javascript.JSObject;

public class Messagebox extends Modaldialog
{
/**
 * Each button becomes one field: the button text, then the array delimiter, then its return value.
 * Buttons follow the seven constructor fields in the order they were added.
 */
public void addButton(String buttonText, String retVal)
{
	appendStartArrayElement(buttonText);
	appendArrayElement(retVal);
}
/**
 * Unlike the base version, this returns member "1" without checking the ok flag in member "0".
 */
protected java.lang.Object processReturnVal(JSObject refObj)
{
	return refObj.getMember("1");
}
public Messagebox(IFrameworkChild child, String subject, String title)
{
	this(child, subject, title, "", "");
}
public Messagebox(IFrameworkChild child, String subject, String text, String icon)
{
	this(child, subject, text, icon, "");
}
/**
 * The field order is fixed: subject, text (null becomes an empty string), icon, skin, detail, the
 * DETAILS label, then "false".
 */
public Messagebox(IFrameworkChild child, String subject, String text, String icon, String detail)
{
	super(child, "MessageBox.htm");

	appendParam(subject);
	if (text == null)
	{
		appendParam("");
	} else
	{
		appendParam(text);
	}
	appendParam(icon);
	appendParam(child.getFramework().getSkin());
	appendParam(detail);
	appendParam(child.getFramework().getResource("DETAILS"));
	appendParam("false");
}
public static void showWarning(IFrameworkChild child, String subject, String title, boolean isModal)
{
	Messagebox messagebox = new Messagebox(child, subject, title, "warning.gif");
	messagebox.setModal(isModal);
	messagebox.addButton(child.getFramework().getResource("OK"), "button.ok");
	messagebox.show();
}
public static void showInfo(IFrameworkChild child, String subject, String title, boolean isModal)
{
	Messagebox messagebox = new Messagebox(child, subject, title, "info.gif");
	messagebox.setModal(isModal);
	messagebox.addButton(child.getFramework().getResource("OK"), "button.ok");
	messagebox.show();
}
public Object show()
{
	return super.show("resizable:yes; status:no; help:no;");
}
public static boolean showPrompt(IFrameworkChild child, String subject, String title)
{
	Messagebox messagebox = new Messagebox(child, subject, title, "info.gif");
	messagebox.setModal(true);
	messagebox.addButton(child.getFramework().getResource("OK"), "button.ok");
	messagebox.addButton(child.getFramework().getResource("CANCEL"), "button.cancel");
	Object retVal = messagebox.show();
	// A failed show returns null, and Cancel returns "button.cancel"; both give false.
	if (retVal != null && retVal.equals("button.ok"))
	{
		return true;
	}
	return false;
}
public static void showError(IFrameworkChild child, String subject, String ind_text, boolean isModal)
{
	Messagebox.showError(child, subject, ind_text, isModal, "");
}
public static void showError(IFrameworkChild child, String subject, String ind_text, boolean isModal, String detail)
{
	Messagebox messagebox = new Messagebox(child, subject, ind_text, "error.gif", detail);
	messagebox.setModal(isModal);
	messagebox.addButton(child.getFramework().getResource("OK"), "button.ok");
	messagebox.show();
}
}
