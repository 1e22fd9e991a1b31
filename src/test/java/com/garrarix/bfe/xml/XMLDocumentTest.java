/*
 * Runs XMLDocument's main as a separate program on files in a temporary folder, then checks its
 * exit status and printed output. A well-formed file prints each element with its attributes and
 * decoded text. A broken or empty file ends with exit status 255.
 */
package com.garrarix.bfe.xml;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

public class XMLDocumentTest
{
	@Test
	public void mainPrintsTheDocumentAndItsElements() throws Exception
	{
		Path dir = Programs.tempDir("xml");
		// The &amp; entity must be printed decoded, as "t & u".
		Files.write(dir.resolve("a.xml"), "<A X='1'><B>t &amp; u</B></A>".getBytes());
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.xml.XMLDocument", "a.xml");
		// The program's output is the assertion message, so a failure shows what it printed.
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("Element[name=A,value=null,com.garrarix.bfe.xml.Attribute[name=X,value=1]]"));
		assertTrue(r.out, r.out.contains("Element[name=B,value=t & u]"));

		Files.write(dir.resolve("b.xml"), "<A><B></A>".getBytes());
		r = Programs.run(dir, null, "com.garrarix.bfe.xml.XMLDocument", "b.xml");
		// The B element is never closed, so parsing fails.
		assertEquals(r.out, 255, r.exit);
	}

	/** A file that holds no element is a parse error, like a broken one. */
	@Test
	public void mainReportsAFileWithoutAnElement() throws Exception
	{
		Path dir = Programs.tempDir("xml");
		Files.write(dir.resolve("empty.xml"), new byte[0]);
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.xml.XMLDocument", "empty.xml");
		assertEquals(r.out, 255, r.exit);
		assertTrue(r.out, r.out.contains("'<' expected!"));
	}
}
