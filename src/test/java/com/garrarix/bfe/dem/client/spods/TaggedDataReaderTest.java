/*
 * Feeds text through TaggedFileReader into a TaggedElementReceiver and checks the resulting
 * sElement tree. read() returns a fresh container, so each test takes the process as member 0.
 * Mode 0 keeps repeated tags; mode 1 merges them.
 */
package com.garrarix.bfe.dem.client.spods;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

/** The tagged-data reader that turns diagram and meta text into elements. */
public class TaggedDataReaderTest
{
	private static final sType PROCESS = sElement.name2type("process");
	private static final sType STEP = sElement.name2type("step");

	/**
	 * The reader does all its work in its constructor; nothing else is called before the container
	 * is returned.
	 */
	private static sElement read(String text, int mode)
	{
		sElement container = new sElement(sElement.name2type("container"));
		new TaggedFileReader(new TaggedElementReceiver(new sElementFactory(), new sElement(), container, mode,
				new XMLTranslationTable()), new BufferedReader(new StringReader(text)));
		return container;
	}

	private static String value(sElement e, String key)
	{
		return e.getValue(sAttribute.str2key(key)).getString();
	}

	@Test
	public void tagsNestAcrossLinesWithCommentsAndEscapes()
	{
		// The % line is skipped. An atr tag split across lines still parses, and &lt; and &gt;
		// become < and >. Both the empty and the full step count as members.
		sElement process = read("% comment line\n<process>\n<atr name=\"id\">7</atr><atr\n name=\"label\">a &lt;b&gt;</atr>\n"
				+ "<step/><step><atr name=\"id\">2</atr></step></process>", 0).getMember(0, PROCESS, true);
		assertEquals("7", value(process, "id"));
		assertEquals("a <b>", value(process, "label"));
		assertEquals(2, process.getNMembers(STEP));
	}

	@Test
	public void aTagOpenedAtALineEndGoesOnAndAmpersandsOfNoKnownEscapeStay()
	{
		// A '<' at a line end continues on the next line. "& " and "R&D;" stay as written.
		sElement process = read("<process><atr name=\"id\">7</atr><\natr name=\"label\">Sales & Distribution</atr>"
				+ "<atr name=\"note\">R&D; &lt;new&gt;</atr></process>", 0).getMember(0, PROCESS, true);
		assertEquals("7", value(process, "id"));
		assertEquals("Sales & Distribution", value(process, "label"));
		assertEquals("R&D; <new>", value(process, "note"));
	}

	@Test
	public void modeOneMergesARepeatedTagIntoOneElement()
	{
		sElement process = read("<process><step><atr name=\"id\">1</atr></step><step><atr name=\"id\">2</atr></step></process>", 1)
				.getMember(0, PROCESS, true);
		assertEquals(1, process.getNMembers(STEP));
		// The merged step keeps the later id, 2.
		assertEquals("2", value(process.getMember(0, STEP, true), "id"));
	}
}
