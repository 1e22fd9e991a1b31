/*
 * Runs the two ParallelSessionCompiler programs on a small form file and checks the script they
 * print: a data source for the form and a tree of nodes that mirrors how LABEL, GROUP and COMMAND
 * elements nest.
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
		// The argument is the form file's name, written into the folder the program starts in.
		Programs.Run r = Programs.run(dir, null, "com.garrarix.bfe.fom.compiler.dhtml.ParallelSessionCompiler", "tphrs3800m000");
		assertEquals(r.out, 0, r.exit);
		assertTrue(r.out, r.out.contains("var ds = new DataSource('BaanERP','tphrs3800m000',null,'overview');"));
		assertTrue(r.out, r.out.contains(" var root=new TreeNode('Hours');"));
		// Each level of nesting adds one space of indent, and nodes are numbered n0, n1 and so on
		// in the order they are written.
		assertTrue(r.out, r.out.contains("  var n0=new TreeNode ('Entry');\n  root.addChild ( n0 );".replace("\n", System.lineSeparator())));
		// The apostrophe in the label is escaped with a backslash to fit the single-quoted script
		// string, and the action ID becomes the node's second argument.
		assertTrue(r.out, r.out.contains("   var n1=new TreeNode ('It\\'s done','form:done');\n   n0.addChild ( n1 );".replace("\n", System.lineSeparator())));
		assertTrue(r.out, r.out.contains("wtAppInit('Hours',null,null,handler"));
	}

	@Test
	public void aCommandAfterAGroupOfLabelsGoesUnderTheRootInBothTrees() throws Exception
	{
		// the group closes both labels it holds, so the command after it hangs under the root again
		Path dir = Programs.tempDir("parallel");
		Files.write(dir.resolve("tphrs3800m000"), ("<FORM><CONTROLS TITLE='Hours'><GROUP><LABEL TEXT='Entry'/><LABEL TEXT='Totals'/></GROUP>"
				+ "<COMMAND LABEL='Done' ACTIONID='form:done'/></CONTROLS></FORM>").getBytes());
		String nl = System.lineSeparator();
		Programs.Run b = Programs.run(dir, null, "com.garrarix.bfe.fom.compiler.dhtml.ParallelSessionCompiler", "tphrs3800m000");
		// The two labels take n0 and n1, so the command is n2, added to root rather than to a
		// label.
		assertTrue(b.out, b.out.contains("  var n2=new TreeNode ('Done','form:done');" + nl + "  root.addChild ( n2 );"));
		// tree A's program writes the same tree as calls on the form's tree widget
		Programs.Run a = Programs.run(dir, null, "com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ParallelSessionCompiler", "tphrs3800m000");
		assertEquals(a.out, 0, a.exit);
		// The same numbering and parent appear here as createTreeNode and addTreeNode calls on c0.
		assertTrue(a.out, a.out.contains("  var n2=c0.createTreeNode ('Done','Done(done)','form:done');" + nl + "  c0.addTreeNode (root,n2);"));
	}
}
