/*
 * Runs the ConvertXFEDumps and DumpSessions tools as separate programs on dumps written into a
 * temporary directory, then checks the console output, the conversion log, the form XML and the
 * cached pages. Cached pages land under cache/erp/<PACK_COMB>/<LANGUAGE_CODE>/package-<first two
 * letters>/module-<next three letters>/ followed by the session and form type. Arguments such as
 * src, fd and cache are relative paths, and the outputs are read back under the temporary
 * directory passed as the run directory. Both converting tests share the TEMPLATES argument and
 * the sampleDump helper.
 */
package com.garrarix.bfe.fd.pipeline;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

/**
 * The form dump tools as a user starts them: a session dump in, the form XML and the cached DHTML
 * pages out.
 */
public class ConvertXFEDumpsTest
{
	/**
	 * Points each tool at the project's template directory, which supplies the pages for form
	 * types other than detail.
	 */
	static final String TEMPLATES = "--templates-directory=" + Programs.ROOT.resolve("config/templates");

	/** Copies the sample dump (a customer session with two fields, a box and a command). */
	static void sampleDump(Path file) throws Exception
	{
		Files.createDirectories(file.getParent());
		// try-with-resources closes the resource stream after the copy; Files.copy throws if the
		// target already exists.
		try (InputStream in = ConvertXFEDumpsTest.class.getResourceAsStream("tccom1100.xml")) {
			Files.copy(in, file);
		}
	}

	static String read(Path file) throws Exception
	{
		// ISO-8859-1 turns each byte into one character, so any file contents can be read without
		// a decoding error.
		return new String(Files.readAllBytes(file), "ISO-8859-1");
	}

	@Test
	public void convertsEachDumpAndCountsTheFailures() throws Exception
	{
		Path dir = Programs.tempDir("convert");
		sampleDump(dir.resolve("src/tccom1100.xml"));
		// session not found (20) is a failure; not enabled for the webtop (99) is only listed
		Files.write(dir.resolve("src/tcmcs0100.xml"), "<ERRORLOG><ERROR ID='20' DESCRIPTION='no such session'/></ERRORLOG>".getBytes());
		Files.write(dir.resolve("src/tcmcs0200.xml"), "<ERRORLOG><ERROR ID='99' DESCRIPTION='not enabled'/></ERRORLOG>".getBytes());
		// a dump that cannot be parsed is a failure too, and the run goes on
		Files.write(dir.resolve("src/tccom1200.xml"), "<ROOT LANGUAGE_CODE='2'><SESSION>".getBytes());
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.ConvertXFEDumps", "--source-directory=src",
				"--fd-directory=fd", "--cache-directory=cache", TEMPLATES, "--log-directory=log");
		assertEquals(r.out, 0, r.exit);
		// Read against the four dumps, 3, 1 and 2 match leaving out the not-enabled one, with one
		// conversion and two failures.
		assertTrue(r.out, r.out.contains("Total:         3          1          2"));

		assertTrue(read(dir.resolve("fd/tccom1100.xml")).contains(
				"<EDIT MANDATORY=\"TRUE\" MAXLENGTH=\"6\" POSITION=\"1,20\" SIZE=\"6\" SOURCEID=\"tccom100.cuno\"></EDIT>"));
		String page = read(dir.resolve("cache/erp/b50c/2/package-tc/module-com/tccom1100detail"));
		assertTrue(page, page.contains("var d0 = new DataSource('BaanERP','tccom1100',null,'detail');"));
		assertTrue(page, page.contains("form.addCommand('session','form:print.customer','Print Customer',true);"));
		assertTrue(page, page.contains("DATAFLD='tccom100.cuno' SIZE='6' MAXLENGTH='6'>"));
		assertTrue(page, page.contains("<OPTION VALUE='2'>Blocked</OPTION>"));
		// The GroupBox label is placed absolutely, three character cells of 8 px in, which gives
		// left 24px.
		assertTrue(page, page.contains("CLASS='boxlabel' STYLE='position:absolute;left:24px;top:0px;'>General</SPAN>"));
		// the untyped form is the same page
		assertEquals(page, read(dir.resolve("cache/erp/b50c/2/package-tc/module-com/tccom1100")));

		String log = read(dir.resolve("log/Conversion.log"));
		assertTrue(log, log.contains("Error during conversion of XFE dump \"tcmcs0100.xml\""));
		assertTrue(log, log.contains("Error during conversion of XFE dump \"tccom1200.xml\""));
		// The log is written with the platform line separator, so the expected text swaps its
		// newlines to match.
		assertTrue(log, log.contains("Not-Webtop-Enabled Sessions\n---------------------------\ntcmcs0200".replace("\n", System.lineSeparator())));
	}

	@Test
	public void missingLogDirectoryIsReported() throws Exception
	{
		// Only a source directory is given; without a log directory the tool reports it and
		// converts nothing. The exit code is not checked.
		Programs.Run r = Programs.run(Programs.tempDir("convert"), null, "com.garrarix.bfe.fd.pipeline.ConvertXFEDumps",
				"--source-directory=src");
		assertTrue(r.out, r.out.contains("Log directory not specified..."));
	}

	@Test
	public void dumpSessionsConvertsTheNamedDumpsAndFillsTemplatesOfOtherFormTypes() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		sampleDump(dir.resolve("tccom1100.xml"));
		// A minimal GBF dump with no fields; its pack and language give the b50c/2 part of the
		// cache path.
		Files.write(dir.resolve("tgbrg1100.xml"), "<ROOT LANGUAGE_CODE='2' PACK_COMB='b50c'><SESSION><HEADER ID='tgbrg1100' TYPE='GBF'/></SESSION></ROOT>".getBytes());
		Files.createDirectories(dir.resolve("fd"));
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.DumpSessions", "--fd-directory=fd",
				"--fd-prefix=fd_", "--cache-directory=cache", TEMPLATES, "tccom1100.xml", "tgbrg1100.xml");
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"tccom1100.xml\"... Done!"));
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"tgbrg1100.xml\"... Done!"));
		assertTrue(Files.exists(dir.resolve("fd/fd_tccom1100.xml")));
		// Path example: tgbrg1100 splits into package-tg and module-brg, and the file name is the
		// session followed by the lower-case form type, gbf.
		String gbf = read(dir.resolve("cache/erp/b50c/2/package-tg/module-brg/tgbrg1100gbf"));
		assertTrue(gbf, gbf.contains("var d0 = new DataSource('BaanERP','tgbrg1100',null,'gbf');"));
	}
}
