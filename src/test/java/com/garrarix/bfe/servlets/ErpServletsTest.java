package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.login;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.Test;

/** Jobs 19 and 20: forms, data, menus, form trees and texts through the ERP server stand-in. */
public class ErpServletsTest
{
	/** The profiles that erpSession made. */
	static final Set<String> made = new HashSet<>();

	/** A session whose profile holds the ERP credentials (users of config/erp-server). */
	static String erpSession(String profile, String password) throws Exception
	{
		String cookie = login();
		made.add(profile);
		post("login.WebTopUserContextServlet", "method=environment.new&environment.new.env.name=" + profile + "&environment.new.erp=true"
			+ "&environment.erp.baan.environment=demo&environment.erp.baan.user=jsmith&environment.erp.baan.password=" + password, cookie);
		post("login.WebTopUserContextServlet", "method=environment.select&environment.select.user.context=" + profile, cookie);
		return cookie;
	}

	/** Removes the profiles that erpSession made, as the program removes a profile. */
	@AfterClass
	public static void removeProfiles() throws Exception
	{
		String cookie = login();
		for (String profile : made)
			post("login.WebTopUserContextServlet", "method=environment.remove&environment.remove.user.context=" + profile, cookie);
		made.clear();
	}

	@Test
	public void dataMenusFormsAndTexts() throws Exception
	{
		String c = erpSession("erp20", "secret");
		// the companies of tables/ttaad100.xml, jsmith's (tables/ttaad200.xml) selected
		has(post("DispatchServlet", "target=erp&service=DataServlet&method=getCompanies", c).body, "<!--1,&#39;100  Main company&#39;,&#39;200  Sales company&#39;-->");
		has(post("erp.ERPDataServlet", "method=getFormFieldData&sessionCode=tdsls4100m000&sessionMode=multi", c).body, "C000002");
		has(post("erp.ERPDataServlet", "method=callBusinessLogic&sessionId=1&commandId=save&commandType=standard", c).body, "COMMAND ID=&quot;save");
		has(post("erp.ERPNavigationServlet", "method=getRootNodes", c).body, "Main menu");
		has(post("erp.ERPNavigationServlet", "method=getNodes&parent=ttmenu0001", c).body, "Sales");
		has(post("erp.GBFServlet", "method=GetFormTreeData&sessionCode=tdsls4500m000", c).body, "OBJECTID=&quot;order.1002&quot;");
		has(post("erp.ERPFormServlet", "id=tdsls4100m000", c).body, "<TITLE>Sales Orders</TITLE>");
		has(post("FormDisplayServlet?sessionCode=tdsls4100m000&sessionMode=single&language=2&formType=XMLFD", null, c).body, "<CONTROLS TITLE=\"Sales Orders\"");
		String text = "method=boi_TextWrite&textField=tdsls400.txta&language=2&company=100&bidi=0&cols=40&text=Deliver+before+noon";
		String number = post("erp.TextServlet", text, c).body.replaceAll("(?s).*NAME='TextNumber'>\\s*<!--(\\d+)-->.*", "$1");
		has(post("erp.TextServlet", "method=boi_TextRead&textField=tdsls400.txta&language=2&company=100&textNumber=" + number, c).body, "Deliver before noon");
	}

	@Test
	public void erpErrorsReachTheUser() throws Exception
	{
		has(post("erp.ERPDataServlet", "method=getCompanies", erpSession("erp20bad", "wrong")).body, "invalid username or password");
		String c = erpSession("erp20", "secret");
		has(post("erp.ERPDataServlet", "method=noSuchMethod", c).body, "error.msg");
		has(post("erp.ERPDataServlet", "sessionId=1", c).body, "error.msg");
		has(post("erp.ERPDataServlet", "method=getFormFieldData", c).body, "error.msg");
	}

	/** The number a tree B servlet answers in the field of that name. */
	static String field(String body, String name)
	{
		return body.replaceAll("(?s).*NAME='" + name + "'>\\s*<!--(\\d+)-->.*", "$1");
	}

	@Test
	public void rewrittenTextKeepsItsRowsAndColumns() throws Exception
	{
		String c = erpSession("erp20", "secret");
		String text = "textField=tdsls400.txta&language=2&company=100&bidi=0&cols=40&method=";
		String number = field(post("erp.TextServlet", text + "boi_TextWrite&text=Call+first", c).body, "TextNumber");
		String read = "method=boi_TextRead&textField=tdsls400.txta&language=2&company=100&textNumber=" + number;
		String written = post("erp.TextServlet", read, c).body;
		post("erp.TextServlet", text + "boi_TextRewrite&textNumber=" + number + "&text=Call+twice", c);
		String rewritten = post("erp.TextServlet", read, c).body;
		has(rewritten, "Call twice");
		assertNotEquals(written, "0", field(written, "NumberOfRows"));
		assertEquals(field(written, "NumberOfRows"), field(rewritten, "NumberOfRows"));
		assertEquals(field(written, "NumberOfColumns"), field(rewritten, "NumberOfColumns"));
	}
}
