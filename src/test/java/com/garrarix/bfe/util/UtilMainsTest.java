/*
 * Runs the util classes' main methods as separate programs, each in a fresh temp folder, and
 * checks the text they print. The run helper also requires exit status 0.
 */
package com.garrarix.bfe.util;

import static org.junit.Assert.*;

import org.junit.Test;
import testutil.Programs;

/** The self-test mains of util, run as a user starts them (messages from config/english.properties). */
public class UtilMainsTest
{
	private static String run(String main) throws Exception
	{
		Programs.Run r = Programs.run(Programs.tempDir("main"), null, "com.garrarix.bfe.util." + main);
		assertEquals(r.out, 0, r.exit);
		return r.out;
	}

	@Test
	public void versionInfo() throws Exception
	{
		assertTrue(run("VersionInfo").contains("Build number   BL0048"));
	}

	@Test
	public void webTopExceptionFillsArgumentsAndCategoryMessages() throws Exception
	{
		String out = run("WebTopException");
		// Arguments are filled into the message in order, each in braces, and an unknown code
		// prints a not-found message instead of failing.
		assertTrue(out, out.contains("Errorcode {message.test} with args {100},{[number expected]} and {Company} has occurred!"));
		assertTrue(out, out.contains("Message with code \"message.test.6\" has not been found!"));
		// The category heading and its message are separated by a blank line built from the
		// platform separator.
		assertTrue(out, out.contains("-- TEST CATEGORY webtop.error.category.5 --"
				+ System.lineSeparator() + System.lineSeparator() + "The form could not be shown because of an error."));
	}

	@Test
	public void webTopResponseSendsEachArgumentInATextArea() throws Exception
	{
		String out = run("WebTopResponse");
		assertTrue(out, out.contains("<BODY ONLOAD='top.CRequest_handleResponse(document.forms[0]);'>"));
		// Each argument of the response goes into a TEXTAREA named after it, and the body hands
		// the form to the page's handler on load.
		assertTrue(out, out.contains("<TEXTAREA NAME='NAME'>"));
	}
}
