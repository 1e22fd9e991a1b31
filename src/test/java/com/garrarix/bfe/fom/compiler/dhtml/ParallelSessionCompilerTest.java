/*
 * Runs the compiler's main as a separate program on a one-form file and checks the script it
 * prints. The expected script has a data source for the session code, a root tree node taken from
 * the controls title, and one child node per label and per command. It ends with the init call
 * made with that title. A quote inside a command label is escaped with a backslash, and each
 * nested node is indented one more space, from one space for the root to three for the command.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.Test;
import testutil.Programs;

public class ParallelSessionCompilerTest
{
	@Test
	public void mainWritesTheCommandTreeAsScript() throws Exception
	{
		Path dir = Programs.tempDir("parallel");
		Files.write(dir.resolve("tphrs3800m000"), ("<FORM><CONTROLS TITLE='Hours'><LABEL TEXT='Entry'>"
				+ "<COMMAND LABEL=\"It's done\" ACTIONID='form:done'/></LABEL></CONTROLS></FORM>").getBytes());
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fom.compiler.dhtml.ParallelSessionCompiler", "tphrs3800m000");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("var ds = new DataSource('BaanERP','tphrs3800m000',null,'overview');"));
		assertTrue(r.out, r.out.contains(" var root=new TreeNode('Hours');"));
		// The expected lines are joined with the platform line separator, because that is how the
		// test expects the printed script to end its lines.
		assertTrue(r.out, r.out.contains("  var n0=new TreeNode ('Entry');\n  root.addChild ( n0 );".replace("\n", System.lineSeparator())));
		assertTrue(r.out, r.out.contains("   var n1=new TreeNode ('It\\'s done','form:done');\n   n0.addChild ( n1 );".replace("\n", System.lineSeparator())));
		assertTrue(r.out, r.out.contains("wtAppInit('Hours',null,null,handler"));
	}
}
