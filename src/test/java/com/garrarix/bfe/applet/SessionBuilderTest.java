/*
 * Writes a one-session RESPONSE file to a temp folder, runs SessionBuilder's main on it in a child
 * JVM and checks the printed session.
 */
package com.garrarix.bfe.applet;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

public class SessionBuilderTest
{
	@Test
	public void mainPrintsEachSession() throws Exception
	{
		Path dir = Programs.tempDir("sessions");
		Files.write(dir.resolve("s.xml"), ("<RESPONSE>\n<SESSION ID='7' CODE=' tccom1100 ' MODE='1' STATE='OPEN'>\n"
			+ "<TUPLES><TUPLE NUMBER='1' STATE='x'></TUPLE></TUPLES>\n</SESSION>\n</RESPONSE>\n").getBytes());
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.applet.SessionBuilder", "s.xml");
		assertEquals(r.out, 0, r.exit);
		// The input's CODE ' tccom1100 ' comes out trimmed, and MODE='1' is printed as OVERVIEW.
		assertTrue(r.out, r.out.contains("<SESSION ID='7' CODE='tccom1100' MODE='OVERVIEW'"));
	}
}
