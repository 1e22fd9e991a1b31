/*
 * Runs the dump conversion programs as separate processes on dumps written into a temporary
 * folder, then reads the form XML, cached pages and conversion log they leave there.
 * ConvertXFEDumps works through a whole source folder and prints totals, while DumpSessions takes
 * dump files by name. convertEdited copies the sample dump, rewrites parts of its text and
 * converts it, so each edit test checks one rule of the form XML against the sample. Each test
 * asks Programs.tempDir for its own folder.
 */
package com.garrarix.bfe.fd.pipeline;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.*;
import org.junit.Assume;
import org.junit.Test;
import testutil.Programs;

/**
 * The form dump tools as a user starts them: a session dump in, the form XML and the cached DHTML
 * pages out.
 */
public class ConvertXFEDumpsTest
{
	/**
	 * Built from Programs.ROOT, so the templates path holds whichever working folder a run starts
	 * in; every run here starts in its temporary folder.
	 */
	static final String TEMPLATES = "--templates-directory=" + Programs.ROOT.resolve("config/templates");

	/** Copies the sample dump (a customer session with two fields, a box and a command). */
	static void sampleDump(Path file) throws Exception
	{
		// Files.copy creates no missing folders, and without a replace option it throws if the
		// target already exists, so each call needs a fresh path.
		Files.createDirectories(file.getParent());
		try (InputStream in = ConvertXFEDumpsTest.class.getResourceAsStream("tccom1100.xml")) {
			Files.copy(in, file);
		}
	}

	static String read(Path file) throws Exception
	{
		// ISO-8859-1 maps every byte to one character, so any file decodes without error;
		// convertEdited writes back in the same encoding, so untouched bytes survive the round
		// trip.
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
		// The directory options are relative, so they resolve against the temporary folder the
		// program starts in, which is where the results are read from below.
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.ConvertXFEDumps", "--source-directory=src",
				"--fd-directory=fd", "--cache-directory=cache", TEMPLATES, "--log-directory=log");
		assertEquals(r.out, 0, r.exit);
		// Of the four dumps, one converts, two fail (error 20 and the truncated XML) and one is
		// only listed, so the totals line reads 3, 1 and 2; exit status 0 shows that failures do
		// not end the run.
		assertTrue(r.out, r.out.contains("Total:         3          1          2"));

		assertTrue(read(dir.resolve("fd/tccom1100.xml")).contains(
				"<EDIT MANDATORY=\"TRUE\" MAXLENGTH=\"6\" POSITION=\"1,20\" SIZE=\"6\" SOURCEID=\"tccom100.cuno\"></EDIT>"));
		// The page path takes package tc and module com from the session ID tccom1100 and appends
		// the form type detail to the file name.
		String page = read(dir.resolve("cache/erp/b50c/2/package-tc/module-com/tccom1100detail"));
		assertTrue(page, page.contains("var d0 = new DataSource('BaanERP','tccom1100',null,'detail');"));
		assertTrue(page, page.contains("form.addCommand('session','form:print.customer','Print Customer',true);"));
		assertTrue(page, page.contains("DATAFLD='tccom100.cuno' SIZE='6' MAXLENGTH='6'>"));
		// The enumerated status field becomes a select list in which Blocked has the value 2.
		assertTrue(page, page.contains("<OPTION VALUE='2'>Blocked</OPTION>"));
		assertTrue(page, page.contains("CLASS='boxlabel' STYLE='position:absolute;left:24px;top:0px;'>General</SPAN>"));
		// the untyped form is the same page
		assertEquals(page, read(dir.resolve("cache/erp/b50c/2/package-tc/module-com/tccom1100")));

		// Each failing dump gets its own error line naming the file, while the not-enabled session
		// appears only under its heading.
		String log = read(dir.resolve("log/Conversion.log"));
		assertTrue(log, log.contains("Error during conversion of XFE dump \"tcmcs0100.xml\""));
		assertTrue(log, log.contains("Error during conversion of XFE dump \"tccom1200.xml\""));
		// The log uses the platform's line separator, so the expected block swaps each \n for
		// System.lineSeparator() before matching.
		assertTrue(log, log.contains("Not-Webtop-Enabled Sessions\n---------------------------\ntcmcs0200".replace("\n", System.lineSeparator())));
	}

	@Test
	public void missingLogDirectoryIsReported() throws Exception
	{
		// Only the source folder is given; the missing log directory is reported on the output,
		// and the exit status is not checked.
		Programs.Run r = Programs.run(Programs.tempDir("convert"), null, "com.garrarix.bfe.fd.pipeline.ConvertXFEDumps",
				"--source-directory=src");
		assertTrue(r.out, r.out.contains("Log directory not specified..."));
	}

	@Test
	public void dumpSessionsConvertsTheNamedDumpsAndFillsTemplatesOfOtherFormTypes() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		sampleDump(dir.resolve("tccom1100.xml"));
		// A dump holding just a header of type GBF, with no fields, still produces a page from the
		// gbf template.
		Files.write(dir.resolve("tgbrg1100.xml"), "<ROOT LANGUAGE_CODE='2' PACK_COMB='b50c'><SESSION><HEADER ID='tgbrg1100' TYPE='GBF'/></SESSION></ROOT>".getBytes());
		Files.createDirectories(dir.resolve("fd"));
		// --fd-prefix goes in front of each form XML file name, so tccom1100.xml is written as
		// fd/fd_tccom1100.xml; the test creates the fd folder first.
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.DumpSessions", "--fd-directory=fd",
				"--fd-prefix=fd_", "--cache-directory=cache", TEMPLATES, "tccom1100.xml", "tgbrg1100.xml");
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"tccom1100.xml\"... Done!"));
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"tgbrg1100.xml\"... Done!"));
		assertTrue(Files.exists(dir.resolve("fd/fd_tccom1100.xml")));
		// The path follows the dump's attributes: PACK_COMB b50c and LANGUAGE_CODE 2 name the
		// first folders, tg and brg from the ID tgbrg1100 name package and module, and the type
		// GBF in lower case ends the file name.
		String gbf = read(dir.resolve("cache/erp/b50c/2/package-tg/module-brg/tgbrg1100gbf"));
		assertTrue(gbf, gbf.contains("var d0 = new DataSource('BaanERP','tgbrg1100',null,'gbf');"));
	}

	/** Converts the sample dump with the given edits (pairs of old and new text) and returns the form XML. */
	static String convertEdited(String... oldAndNew) throws Exception
	{
		Path dir = Programs.tempDir("convert");
		Path dump = dir.resolve("src/tccom1100.xml");
		sampleDump(dump);
		String xml = read(dump);
		// Edits apply in argument order, and each replaces every occurrence of its old text; an
		// old text that is not found leaves the dump as it is, and an odd number of arguments ends
		// in an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < oldAndNew.length; i += 2)
			xml = xml.replace(oldAndNew[i], oldAndNew[i + 1]);
		Files.write(dump, xml.getBytes("ISO-8859-1"));
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.ConvertXFEDumps", "--source-directory=src",
				"--fd-directory=fd", "--cache-directory=cache", TEMPLATES, "--log-directory=log");
		Path log = dir.resolve("log/Conversion.log");
		// The totals must show one dump converted and none failed; when a log exists, it is added
		// to the failure message to show why conversion went wrong.
		assertTrue(r.out + (Files.exists(log) ? read(log) : ""), r.out.contains("Total:         1          1          0"));
		return read(dir.resolve("fd/tccom1100.xml"));
	}

	@Test
	public void aNumberDomainWithAnEmptyDisplayFormatIsAsWideAsItsDigits() throws Exception
	{
		// The enumerated status domain becomes a long with NUMBER_OF_DIGITS_BEFORE 4 and an empty
		// DISPLAY_FORMAT, linked through DISPLAY_FORMAT_LINKED ID 1, so the edit takes its width
		// from the digits: 4 for both MAXLENGTH and SIZE.
		String fd = convertEdited("<DATA_TYPE>ttadv.type.enumerated</DATA_TYPE><DISPLAY_LENGTH_OF_ENUM>8</DISPLAY_LENGTH_OF_ENUM>",
				"<DATA_TYPE>ttadv.type.long</DATA_TYPE><NUMBER_OF_DIGITS_BEFORE>4</NUMBER_OF_DIGITS_BEFORE><DISPLAY_FORMAT/>",
				"<SEQUENCE_MODE>2</SEQUENCE_MODE>", "<SEQUENCE_MODE>2</SEQUENCE_MODE><DISPLAY_FORMAT_LINKED ID=\"1\"/>");
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"4\" POSITION=\"3,20\" SIZE=\"4\" SOURCEID=\"tccom100.stat\">"));
	}

	@Test
	public void aUtcDateShownTimeFirstPutsTheDateAfterTheTime() throws Exception
	{
		// With the format U u of lengths 8 and 10, the field splits into a time edit 8 wide at
		// position 3,20 and a date edit 10 wide at 3,28, which is 20 plus the time's 8.
		String fd = convertEdited("<DATA_TYPE>ttadv.type.enumerated</DATA_TYPE><DISPLAY_LENGTH_OF_ENUM>8</DISPLAY_LENGTH_OF_ENUM>",
				"<DATA_TYPE>ttadv.type.utc_date</DATA_TYPE><DISPLAY_LENGTH_OF_ENUM>19</DISPLAY_LENGTH_OF_ENUM><DISPLAY_FORMAT LENGTH=\"8,10\">U u</DISPLAY_FORMAT>",
				"<SEQUENCE_MODE>2</SEQUENCE_MODE>", "<SEQUENCE_MODE>2</SEQUENCE_MODE><DISPLAY_FORMAT_LINKED ID=\"1\"/>");
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"8\" POSITION=\"3,20\" SIZE=\"8\" SOURCEID=\"tccom100.stat.time\">"));
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"10\" POSITION=\"3,28\" SIZE=\"10\" SOURCEID=\"tccom100.stat.date\">"));
	}

	@Test
	public void virtualGroupsOfADynamicFormFoldIntoTheirParentAndTheGroupAfterThemStays() throws Exception
	{
		// root 1 with the groups 2 (virtual, the customer field), 3 (virtual, no field) and 4 (the status field)
		String groups = "";
		// Each row holds group ID, VIRTUAL_GROUP flag, parent, first child, next, previous and
		// first field, in the order of the format arguments; group 1 is the root with first child
		// 2, and 2, 3 and 4 are siblings chained through next and previous.
		for (int[] g : new int[][] {{1, 0, 0, 2, 0, 0, 0}, {2, 1, 1, 0, 3, 0, 1}, {3, 1, 1, 0, 4, 2, 0}, {4, 0, 1, 0, 0, 3, 2}})
			groups += String.format("<FIELDS><GROUP_ID>%d</GROUP_ID><VIRTUAL_GROUP ID='%d'/><PARENT_GROUP>%d</PARENT_GROUP>"
					+ "<FIRST_CHILD_GROUP>%d</FIRST_CHILD_GROUP><NEXT_GROUP>%d</NEXT_GROUP><PREVIOUS_GROUP>%d</PREVIOUS_GROUP>"
					+ "<FIRST_FIELD>%d</FIRST_FIELD><DETAILS_SESSION ID='1'/><SUBGROUPS_NEXT_TO_EACH_OTHER>1</SUBGROUPS_NEXT_TO_EACH_OTHER>"
					+ "<GROUP_ALIGNMENT>0</GROUP_ALIGNMENT></FIELDS>",
					g[0], g[1], g[2], g[3], g[4], g[5], g[6]);
		String fields = "";
		// Field 1 sits in virtual group 2 and field 2 in group 4; both are listed again under
		// FORM_FIELDS_ADDITIONAL below.
		for (int f = 1; f <= 2; f++)
			fields += "<FIELDS><SERIAL_NUMBER>" + f + "</SERIAL_NUMBER><GROUP_ID>" + (f == 1 ? 2 : 4) + "</GROUP_ID><WINDOWS_CONTROL/>"
					+ "<PARENT_FIELD>0</PARENT_FIELD><FOLLOWUP_FIELD_ID>0</FOLLOWUP_FIELD_ID><NEXT_FIELD>0</NEXT_FIELD>"
					+ "<DETAILS_SESSION ID='1'/><OVERVIEW_SESSION ID='1'/></FIELDS>";
		// DYNAMIC_FORM ID 1 switches the sample to the dynamic field and group lists built above.
		String fd = convertEdited("<DYNAMIC_FORM ID=\"0\"/>", "<DYNAMIC_FORM ID=\"1\"/>",
				"<FORM_FIELDS_ADDITIONAL/>", "<FORM_FIELDS_ADDITIONAL><FIELDS><SERIAL_NUMBER>1</SERIAL_NUMBER></FIELDS>"
						+ "<FIELDS><SERIAL_NUMBER>2</SERIAL_NUMBER></FIELDS></FORM_FIELDS_ADDITIONAL>",
				"<FORM_FIELDS_DYNAMIC/>", "<FORM_FIELDS_DYNAMIC>" + fields + "</FORM_FIELDS_DYNAMIC><FORM_GROUPS>" + groups + "</FORM_GROUPS>");
		// Only the text from the detail form onward is searched; if that form is absent, indexOf
		// gives -1 and substring throws.
		String detail = fd.substring(fd.indexOf("TYPE=\"detail\""));
		// (?s) lets .* cross line breaks; the pattern needs group 4 to open with the Status edit
		// as its first element, so it stays after the virtual groups 2 and 3.
		assertTrue(fd, detail.matches("(?s).*<GROUP [^>]*ID=\"4\">\\s*<EDIT LABEL=\"Status\"[^>]*SOURCEID=\"tccom100.stat\">.*"));
	}

	@Test
	public void aDumpIsReadInTheEncodingItDeclares() throws Exception
	{
		// the pages are written in the platform's encoding, which must hold the accented text
		Assume.assumeTrue(Charset.defaultCharset().newEncoder().canEncode('\u00e9'));
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tccom1100.xml");
		sampleDump(dump);
		// the sample declares ISO-8859-1
		Files.write(dump, read(dump).replace("ID=\"Blocked\"", "ID=\"Bloqu\u00e9\"").getBytes("ISO-8859-1"));
		// There is no --fd-directory here, and only the cached page is checked.
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fd.pipeline.DumpSessions", "--cache-directory=cache",
				TEMPLATES, "tccom1100.xml");
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"tccom1100.xml\"... Done!"));
		String page = new String(Files.readAllBytes(dir.resolve("cache/erp/b50c/2/package-tc/module-com/tccom1100detail")),
				Charset.defaultCharset());
		// The é stored as ISO-8859-1 bytes in the dump must reach the page as the same letter,
		// which holds only if the dump was decoded in its declared encoding.
		assertTrue(page, page.contains("<OPTION VALUE='2'>Bloqu\u00e9</OPTION>"));
	}

	@Test
	public void dumpSessionsTakesTheTemplatesDirectoryOfTheSettingsWhenNoneIsGiven() throws Exception
	{
		// started from the root, as the README says: WebServer.properties names config/templates
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tgbrg1100.xml");
		Files.write(dump, "<ROOT LANGUAGE_CODE='2' PACK_COMB='b50c'><SESSION><HEADER ID='tgbrg1100' TYPE='GBF'/></SESSION></ROOT>".getBytes());
		// Started in Programs.ROOT with no --templates-directory, so the templates come from the
		// settings found there; the cache and dump paths are absolute, so the output lands in the
		// temporary folder.
		Programs.Run r = Programs.run(Programs.ROOT, null, "com.garrarix.bfe.fd.pipeline.DumpSessions",
				"--cache-directory=" + dir.resolve("cache"), dump.toString());
		// The progress line repeats the dump name exactly as given, here its absolute path.
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump \"" + dump + "\"... Done!"));
		String gbf = read(dir.resolve("cache/erp/b50c/2/package-tg/module-brg/tgbrg1100gbf"));
		assertTrue(gbf, gbf.contains("var d0 = new DataSource('BaanERP','tgbrg1100',null,'gbf');"));
	}
}
