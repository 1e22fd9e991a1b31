/*
 * Checks the small tools of the server library and their output and files. Most run as mains in a
 * JVM of their own via Programs.run, in a fresh temp folder: Unpack on a good and a damaged zip,
 * WebTopException's check, Diff, and XMLProperties. Diff and XMLReadWriteProperties are also
 * called in this JVM, to check repeated use and a change to a file that cannot be parsed.
 */
package com.garrarix.bfe.webtop.server.util;

import static org.junit.Assert.*;

import java.nio.*;
import java.nio.file.*;

import org.junit.Test;

import testutil.Programs;

/** The small command-line tools of the server library. */
public class UtilProgramsTest
{
	@Test
	public void unpackExtractsAZipWithItsFolders() throws Exception
	{
		Path dir = Programs.tempDir("unpack");
		Programs.zip(dir.resolve("t.zip"), "a.txt", "hello", "sub/b.txt", "world");
		// The archive is named relative to the working folder; the entry in sub checks that nested
		// folders are made.
		Programs.Run r = Programs.run(dir, null, Unpack.class.getName(), "t.zip", dir.resolve("out").toString());
		assertEquals(r.out, "world", new String(Files.readAllBytes(dir.resolve("out/sub/b.txt")), "ISO-8859-1"));
		assertEquals("hello", new String(Files.readAllBytes(dir.resolve("out/a.txt")), "ISO-8859-1"));
	}

	@Test
	public void unpackReportsAnEntryWhoseDataEndsEarly() throws Exception
	{
		Path dir = Programs.tempDir("unpack");
		byte[] zip = Files.readAllBytes(Programs.zip(dir.resolve("t.zip"), "a.txt", "hello world, ".repeat(40)));
		// a damaged archive: its directory gives the entry only half of its compressed data
		int cen = new String(zip, "ISO-8859-1").lastIndexOf("PK\1\2");
		ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
		// Offset 20 of a central directory header holds the 4-byte little-endian compressed size;
		// halving it, say 120 to 60, makes the entry's data end early.
		b.putInt(cen + 20, b.getInt(cen + 20) / 2);
		Files.write(dir.resolve("t.zip"), zip);
		Programs.Run r = Programs.run(dir, null, Unpack.class.getName(), "t.zip", dir.resolve("out").toString());
		// The damage must surface as a message in the output, not as a crash without one.
		assertTrue(r.out, r.out.contains("Could not unzip t.zip"));
	}

	@Test
	public void webTopExceptionCheckPrintsEveryCategory() throws Exception
	{
		Programs.Run r = Programs.run(Programs.tempDir("wte"), null, WebTopException.class.getName());
		assertEquals(r.out, 0, r.exit);
		// The output must include the header for a null category, besides exiting with 0.
		assertTrue(r.out, r.out.contains("-- TEST CATEGORY null --"));
	}

	@Test
	public void diffPrintsChangedAndInsertedLines() throws Exception
	{
		Path dir = Programs.tempDir("diff");
		Files.write(dir.resolve("old.txt"), "a\nb\nc\n".getBytes());
		Files.write(dir.resolve("new.txt"), "a\nB\nc\nd\n".getBytes());
		Programs.Run r = Programs.run(dir, null, Diff.class.getName(), "old.txt", "new.txt");
		assertEquals(">>>> 2 CHANGED FROM\nb\n>>>>     CHANGED TO\nB\n>>>> INSERT BEFORE 4\nd\n>>>> End of differences.\n", r.out);
	}

	@Test
	public void diffGivesTheSameChangesEachTimeInOneJvm() throws Exception
	{
		// as PlaybackServlet compares one playback after another in the server
		Path dir = Programs.tempDir("diff");
		String old = dir.resolve("old.txt").toString(), changed = dir.resolve("new.txt").toString();
		Files.write(Paths.get(old), "a\nb\nc\n".getBytes());
		Files.write(Paths.get(changed), "a\nB\nc\nd\n".getBytes());
		// doDiff takes two file paths and returns the report as a string; a second Diff in this
		// JVM must give the same text.
		String first = new Diff().doDiff(old, changed);
		assertEquals(">>>> 2 CHANGED FROM\nb\n>>>>     CHANGED TO\nB\n>>>> INSERT BEFORE 4\nd\n>>>> End of differences.\n", first);
		assertEquals(first, new Diff().doDiff(old, changed));
	}

	@Test
	public void xmlPropertiesReadsCategoriesFromAClassPathResource() throws Exception
	{
		Path dir = Programs.tempDir("props");
		// the resource is looked up on the class path, whose first entry is the config folder
		Programs.Run r = Programs.run(dir, null, XMLProperties.class.getName(), "WebtopProperties.xml");
		// The working folder is empty, so WebtopProperties.xml can only come from config on the
		// class path.
		assertEquals("unknown\nNot Found\ncom.garrarix.bfe.webtop.servlet.LoginServlet\n", r.out);
	}

	@Test
	public void aChangeLeavesAPropertiesFileThatCannotBeParsed() throws Exception
	{
		// as the admin console changes WebtopProperties.xml after a hand edit left an error in it
		Path file = Programs.tempDir("props").resolve("p.xml");
		// The bare & makes this text XML that is not well-formed.
		String text = "<PROPERTIES><CATEGORY NAME=\"General\"><PROPERTY NAME=\"a\">x & y</PROPERTY></CATEGORY></PROPERTIES>";
		Files.writeString(file, text);
		XMLReadWriteProperties p = new XMLReadWriteProperties(file.toString());
		p.changeProperty("Login", "b", "1");
		// The changed value is answered even though the file could not be parsed.
		assertEquals("1", p.getProperty("Login", "b"));
		p.deleteProperty("Login", "b");
		// After the change and the delete, the file still holds exactly the text first written.
		assertEquals(text, Files.readString(file));
	}
}
