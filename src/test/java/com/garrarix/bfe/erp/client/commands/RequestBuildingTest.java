/*
 * Builds each erp form command on a CommLib bound to a bare applet and prints the DataServlet
 * arguments of its request, one line per command. main runs in a child JVM on a display, and the
 * test compares the last printed lines with the expected ones.
 */
package com.garrarix.bfe.erp.client.commands;

import static org.junit.Assert.assertEquals;

import com.garrarix.bfe.webtop.client.communication.CommLib;
import com.garrarix.bfe.webtop.client.communication.Request;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.*;

import org.junit.Test;
import testutil.Programs;

/** The DataServlet requests the erp client's form commands build (printed by main, on a display). */
public class RequestBuildingTest
{
	@Test
	public void commandsBuildTheirDataServletArguments() throws Exception
	{
		Programs.Run r = Programs.runOnDisplay(Programs.tempDir("erprequests"), null, RequestBuildingTest.class.getName());
		assertEquals(r.out, 0, r.exit);
		String[] lines = r.out.trim().split("\n");
		String[] expected = {
			"method=callBusinessLogic sessionId=S1 eventId1=onchange tupleNumber1=1 fieldName1=qty fieldValue1= ",
			"method=callBusinessLogic sessionId=S1 eventId1=text.change tupleNumber1=2 fieldName1=note fieldValue1=x fieldNameFocus1=item tupleNumberFocus1=1",
			"method=callBusinessLogic sessionId=S1 eventId1=onchange tupleNumber1=1 fieldName1=date dateValue1=2026-12-17",
			"method=callBusinessLogic sessionId=S1 commandId=delete tuples=1,3",
			"method=getFormFieldData sessionId=S1 numRecords=10 key1=item value1=A* key2=qty value2=>5",
			"method=functionCall sessionId=S1 functionName=start.session.from.webtop arg0=tdsls4100m000 arg1=",
		};
		// Only the last lines are compared, so any earlier output of the child does not matter.
		assertEquals(r.out, Arrays.asList(expected), Arrays.asList(lines).subList(lines.length - expected.length, lines.length));
	}

	/**
	 * Prints the named arguments in the given order, skipping null ones, separated by single
	 * spaces; an empty value still prints as name=.
	 */
	private static void print(ERPHandlerFormCommand command, String... names)
	{
		Request request = command.getRequest();
		StringBuilder s = new StringBuilder();
		for (String n : names)
			if (request.getArg(n) != null)
				s.append(s.length() > 0 ? " " : "").append(n).append('=').append(request.getArg(n));
		System.out.println(s);
	}

	public static void main(String[] args) throws Exception
	{
		// CommLib gets an applet whose stub gives one base URL for document and code base, and no
		// parameters or context.
		Applet applet = new Applet();
		URL base = new URL("http://127.0.0.1:1/applet/");
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		CommLib commLib = new CommLib(applet);
		String[] change = {"method", "sessionId", "eventId1", "tupleNumber1", "fieldName1", "fieldValue1", "dateValue1", "fieldNameFocus1", "tupleNumberFocus1"};
		// A null tuple number is sent as tupleNumber1=1, and with both flags false the event is
		// onchange.
		print(new FormFieldChange(commLib, "S1", "qty", "", null, false, false), change);
		// The last flag set selects the text.change event; setFieldFocus adds the focus field,
		// with tuple number 1.
		FormFieldChange text = new FormFieldChange(commLib, "S1", "note", "x", "2", false, true);
		text.setFieldFocus("item");
		print(text, change);
		// The date flag sends the value as dateValue1 instead of fieldValue1.
		print(new FormFieldChange(commLib, "S1", "date", "2026-12-17", "1", true, false), change);
		FormMultiRowCommand rows = new FormMultiRowCommand(commLib, "S1", "delete");
		// Rows 0 and 2 are sent as tuples=1,3, each row number one higher.
		rows.addRow("0");
		rows.addRow("2");
		print(rows, "method", "sessionId", "commandId", "tuples");
		// 10 becomes numRecords; name-value pairs are numbered from 1 in the order added.
		FormFind find = new FormFind(commLib, "S1", 10);
		find.addNameValuePair("item", "A*");
		find.addNameValuePair("qty", ">5");
		print(find, "method", "sessionId", "numRecords", "key1", "value1", "key2", "value2");
		// Function arguments are numbered from 0; the empty second one is still sent, as arg1=.
		FunctionCall call = new FunctionCall(commLib, "S1", "start.session.from.webtop");
		call.addArg("tdsls4100m000");
		call.addArg("");
		print(call, "method", "sessionId", "functionName", "arg0", "arg1");
		// Exits explicitly so no AWT thread keeps the child JVM running.
		System.exit(0);
	}
}
