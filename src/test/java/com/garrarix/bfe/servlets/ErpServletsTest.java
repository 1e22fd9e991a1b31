package com.garrarix.bfe.servlets;

import static com.garrarix.bfe.servlets.LoginServletsTest.has;
import static com.garrarix.bfe.servlets.LoginServletsTest.login;
import static com.garrarix.bfe.servlets.LoginServletsTest.post;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Test;

import testutil.ErpData;
import testutil.Programs;

/** Forms, data, menus, form trees and texts through the ERP server stand-in. */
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

	/**
	 * The companies that getCompanies lists for an ERP user: the index of the user's company (its row
	 * of tables/ttaad200.xml), then each company of tables/ttaad100.xml as 'number  name', the number
	 * of three digits.
	 */
	static String companyMenu(String user) throws Exception
	{
		String own = ErpData.row("ttaad200", "user", user).get("comp"), list = "";
		int index = -1;
		List<Map<String, String>> companies = ErpData.rows("ttaad100");
		for (int i = 0; i < companies.size(); i++)
		{
			String number = String.format("%3s", companies.get(i).get("comp")).replace(' ', '0');
			index = number.startsWith(own) ? i : index;
			list += ",'" + number + "  " + companies.get(i).get("cpnm") + "'";
		}
		return index + list;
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
		// the companies of the data folder, jsmith's selected
		has(post("DispatchServlet", "target=erp&service=DataServlet&method=getCompanies", c).body, "<!--" + companyMenu("jsmith").replace("'", "&#39;") + "-->");
		List<Map<String, String>> orders = ErpData.rows("tdsls400");
		Map<String, String> last = orders.get(orders.size() - 1);
		has(post("erp.ERPDataServlet", "method=getFormFieldData&sessionCode=tdsls4100m000&sessionMode=multi", c).body, "&lt;ofbp&gt;" + last.get("ofbp"));
		// a save sends the values of its events along: the next read shows them; the old value is saved back
		Path table = Programs.ROOT.resolve("config/erp-server/tables/tdsls400.xml");
		byte[] kept = Files.readAllBytes(table);
		String save = "method=callBusinessLogic&sessionId=1&commandId=save&commandType=FORM&eventId1=onchange&tupleNumber1=" + orders.size() + "&fieldName1=ofbp&fieldValue1=";
		try
		{
			post("erp.ERPDataServlet", save + "T20SAVED", c);
			has(post("erp.ERPDataServlet", "method=getFormFieldData&sessionId=1", c).body, "&lt;ofbp&gt;T20SAVED");
			post("erp.ERPDataServlet", save + last.get("ofbp"), c);
		}
		finally
		{
			Files.write(table, kept);
		}
		// jsmith's own startup menu (tables/ttaad200.xml), then its entries
		String menu = ErpData.row("ttaad200", "user", "jsmith").get("cmen");
		has(post("erp.ERPNavigationServlet", "method=getRootNodes", c).body, "&lt;id&gt;" + menu + "&lt;/id&gt;");
		has(post("erp.ERPNavigationServlet", "method=getNodes&parent=" + menu, c).body, "NAME='nodes'");
		has(post("erp.GBFServlet", "method=GetFormTreeData&sessionCode=tdsls4500m000", c).body, last.get("orno"));
		// the form's title is the session's description in its definition
		String title = ErpData.formAttribute("tdsls4100m000", "DESCRIPTION", "ID");
		has(post("erp.ERPFormServlet", "id=tdsls4100m000", c).body, "<TITLE>" + title + "</TITLE>");
		has(post("FormDisplayServlet?sessionCode=tdsls4100m000&sessionMode=single&language=2&formType=XMLFD", null, c).body, "<CONTROLS TITLE=\"" + title + "\"");
		has(post("FormDisplayServlet?sessionCode=tdsls4100m000&sessionMode=single&language=2", null, c).body, "formType '' invalid.");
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
