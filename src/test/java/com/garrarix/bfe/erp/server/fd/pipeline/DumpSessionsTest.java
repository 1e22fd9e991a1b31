/*
 * Runs the DumpSessions converter as a separate program on one session dump and checks both stages
 * it produces: the form definition XML in the fd folder and the generated script in the cache
 * folder. Each test makes its own temporary folder and creates fd beforehand. Each passes the fd
 * and cache folders as options ahead of the dump paths. The later tests first edit the dump text
 * to reach a single branch of the conversion, then check just that part of the output.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import static org.junit.Assert.*;

import java.nio.file.*;

import org.junit.Test;

import testutil.Programs;

/** Form generation from a session definition (XFE dump) to the form XML and the DHTML script. */
public class DumpSessionsTest
{
	@Test
	public void dumpSessionsWritesFormDefinitionAndScriptPerType() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tdsls4100m000.xml");
		// The dump is a class-path resource beside this test class, copied under its own name,
		// which both output file names reuse.
		Files.copy(getClass().getResourceAsStream("tdsls4100m000.xml"), dump);
		// Only fd is created here; the cache folder and its package and module subfolders are not,
		// yet the test reads from them.
		Files.createDirectories(dir.resolve("fd"));

		Programs.Run r = Programs.run(dir, null, DumpSessions.class.getName(),
				"--fd-directory", dir.resolve("fd").toString(), "--cache-directory", dir.resolve("cache").toString(), dump.toString());
		assertTrue(r.out, r.out.contains("Starting conversion of XFE dump") && r.out.contains("Done!"));

		// session definition -> form XML: the form fields become edits bound to the main table's columns
		String fd = new String(Files.readAllBytes(dir.resolve("fd/tdsls4100m000.xml")), "UTF-8");
		assertTrue(fd, fd.contains("<CONTROLS TITLE=\"Sales Orders\" TYPE=\"detail\">"));
		// The order number field becomes an edit 9 characters long at row 1, column 20, bound
		// through SOURCEID to column orno of table tdsls400.
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"9\" POSITION=\"1,20\" SIZE=\"9\" SOURCEID=\"tdsls400.orno\">"));
		assertTrue(fd, fd.contains("<LABEL POSITION=\"2,2\" SIZE=\"1,24\" TEXT=\"Sold-to Business Partner\">"));

		// form XML -> script: data source, standard commands, widgets at their character positions
		Path forms = dir.resolve("cache/erp/package-td/module-sls");
		String detail = new String(Files.readAllBytes(forms.resolve("tdsls4100m000detail")), "ISO-8859-1");
		// The script without a form-type suffix must equal the detail script byte for byte. Both
		// are read as ISO-8859-1.
		assertEquals(detail, new String(Files.readAllBytes(forms.resolve("tdsls4100m000")), "ISO-8859-1"));
		assertTrue(detail, detail.startsWith("application.setTitle('Sales Orders');\nvar handler = new ERPHandler('detail', application);\n"));
		assertTrue(detail, detail.contains("var d0 = new DataSource('0', 'BaanERP', 'tdsls4100m000', true, 'detail');\n"
				+ "d0.addColumn('tdsls400.orno', 'string', null, true, false, false, null);\n"));
		assertTrue(detail, detail.contains("var CMD_FILE_SAVE = application.getERPCommands('0').CMD_FILE_SAVE;\n"));
		assertTrue(detail, detail.contains("form.addCommand('std', CMD_FILE_SAVE, true);\n"));
		assertTrue(detail, detail.contains("var w1 = new XLabel('w1', 'Sold-to Business Partner', null);\ng1.add(w1, 2, 2, 1, 24);\n"));
		// Positions carry from the form XML into the script as row, column, height and width: the
		// label at 2,2 with size 1,24 becomes add(w1, 2, 2, 1, 24), and the reference edit becomes
		// 3, 20, 1, 30 with 30 as both its maximum length and its size.
		assertTrue(detail, detail.contains("var w5 = new XEdit('w5', null, d0, 'tdsls400.refa', 30, 30, 'editbox', false, false, false);\ng1.add(w5, 3, 20, 1, 30);\n"));
	}

	@Test
	public void aDumpThatCannotBeReadIsReportedAndTheNextOneStillRuns() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tdsls4100m000.xml");
		Files.copy(getClass().getResourceAsStream("tdsls4100m000.xml"), dump);
		Files.createDirectories(dir.resolve("fd"));

		// missing.xml comes first and does not exist, so the converter has to report it and carry
		// on to the real dump.
		Programs.Run r = Programs.run(dir, null, DumpSessions.class.getName(), "--fd-directory", dir.resolve("fd").toString(),
				"--cache-directory", dir.resolve("cache").toString(), dir.resolve("missing.xml").toString(), dump.toString());
		assertTrue(r.out, r.out.contains("Something went wrong converting the XFE dump in file \"" + dir.resolve("missing.xml") + "\""));
		// Done! must be the very last output, showing that the failure did not end the run early.
		assertTrue(r.out, r.out.endsWith("Done!\n"));
		assertTrue(Files.exists(dir.resolve("cache/erp/package-td/module-sls/tdsls4100m000")));
	}

	@Test
	public void aSessionThatSwitchesOnTheHelpCommandGetsOneHelpButton() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tdsls4100m000.xml");
		String xml = new String(getClass().getResourceAsStream("tdsls4100m000.xml").readAllBytes(), "UTF-8");
		// the 60th option flag is the help command
		Files.write(dump, xml.replace("1</OPTION_ACTIVE>", "1" + ",0".repeat(41) + ",1</OPTION_ACTIVE>").getBytes("UTF-8"));
		Files.createDirectories(dir.resolve("fd"));

		Programs.run(dir, null, DumpSessions.class.getName(), "--fd-directory", dir.resolve("fd").toString(),
				"--cache-directory", dir.resolve("cache").toString(), dump.toString());
		String fd = new String(Files.readAllBytes(dir.resolve("fd/tdsls4100m000.xml")), "UTF-8");
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is
		// exactly the number of matches, even at the end of the text. One means a single help
		// button, neither missing nor doubled.
		assertEquals(fd, 1, fd.split("\"ask.helpinfo\"", -1).length - 1);
	}

	@Test
	public void aUtcDateShownTimeFirstPutsTheDateAfterTheTime() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tdsls4100m000.xml");
		String xml = new String(getClass().getResourceAsStream("tdsls4100m000.xml").readAllBytes(), "UTF-8");
		// the reference becomes a date and time shown time (8) first, then date (10)
		String format = "<DISPLAY_FORMAT LENGTH=\"8,10\">U u</DISPLAY_FORMAT>";
		// The first string column of length 30 becomes utc_date, with $1 keeping the closing tag
		// and length. The 8,10 display format is added, and the enum and digit display lengths
		// become 18, which is 8 + 10.
		xml = xml.replaceFirst("string(</DATA_TYPE>\\s*<STRING_LENGTH>30)", "utc_date$1")
				.replace("<DISPLAY_FORMAT LENGTH=\"30\"/>", "<DISPLAY_LENGTH_OF_ENUM>18</DISPLAY_LENGTH_OF_ENUM>" + format)
				.replace("<DISPLAY_LENGTH_DIGITS>30", format + "<DISPLAY_LENGTH_DIGITS>18");
		Files.write(dump, xml.getBytes("UTF-8"));
		Files.createDirectories(dir.resolve("fd"));

		Programs.run(dir, null, DumpSessions.class.getName(), "--fd-directory", dir.resolve("fd").toString(),
				"--cache-directory", dir.resolve("cache").toString(), dump.toString());
		String fd = new String(Files.readAllBytes(dir.resolve("fd/tdsls4100m000.xml")), "UTF-8");
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"8\" POSITION=\"3,20\" SIZE=\"8\" SOURCEID=\"tdsls400.refa.time\">"));
		// The time edit takes column 20 with width 8, so the date edit starts at 20 + 8 = 28 with
		// width 10 and the datebox type.
		assertTrue(fd, fd.contains("<EDIT MAXLENGTH=\"10\" POSITION=\"3,28\" SIZE=\"10\" SOURCEID=\"tdsls400.refa.date\" TYPE=\"datebox\">"));
	}

	@Test
	public void aTitleWithALineBreakStaysInsideItsScriptString() throws Exception
	{
		Path dir = Programs.tempDir("dump");
		Path dump = dir.resolve("tdsls4100m000.xml");
		String xml = new String(getClass().getResourceAsStream("tdsls4100m000.xml").readAllBytes(), "UTF-8");
		// &#10; is an XML character reference for a newline, so the title read from the dump holds
		// a real line break.
		Files.write(dump, xml.replace("ID=\"Sales Orders\"", "ID=\"Sales&#10;Orders\"").getBytes("UTF-8"));
		Files.createDirectories(dir.resolve("fd"));

		Programs.run(dir, null, DumpSessions.class.getName(), "--fd-directory", dir.resolve("fd").toString(),
				"--cache-directory", dir.resolve("cache").toString(), dump.toString());
		String detail = new String(Files.readAllBytes(dir.resolve("cache/erp/package-td/module-sls/tdsls4100m000detail")), "ISO-8859-1");
		// The line break must come out as the two characters backslash and n inside the
		// single-quoted script string, or the string would be cut at the end of the line.
		assertTrue(detail, detail.startsWith("application.setTitle('Sales\\nOrders');\n"));
	}
}
