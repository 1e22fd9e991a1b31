/*
 * Turns an XML control description into script lines that build a tree widget, and prints them to
 * the given writer. exec writes fixed setup code, then SAX parsing calls startElement and
 * endElement for each tag, and writeEndSection sets the application title last. The first CONTROLS
 * element produces the root node, each LABEL a branch node that becomes the parent of nested
 * entries, and each COMMAND a leaf under the current parent. A stack of saved parents, each paired
 * with an element depth, restores the earlier parent as elements close; node variables are named
 * n0, n1 and so on from a shared counter.
 */
package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

import com.ibm.xml.parsers.SAXParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParallelSessionCompiler extends HandlerBase {
	
	private boolean _rootGenerated = false;
	private Stack _nodeStack = new Stack();
	/**
	 * Script variable name of the node that new LABEL and COMMAND nodes are attached to.
	 */
	private String _currentNode = null;
	/**
	 * Element nesting depth, -1 before the first element so the outermost element sits at depth 0.
	 */
	private int _depth = -1;
	/**
	 * Counter for generated variable names, incremented once per LABEL or COMMAND so names never
	 * repeat within one run.
	 */
	private int _node = 0;

	class Node {
		String varName = null;
		int depth = 0;
	}

	private SAXParser m_parser = new SAXParser();

	private PrintWriter m_writer = null;
	private String m_sessionCode = null;
	private String m_sessionTitle = null;
	
	public ParallelSessionCompiler(String sessionCode, PrintWriter out) {
		m_sessionCode = sessionCode;
		m_writer = out;
		m_parser.setDocumentHandler(this);
	}

	/**
	 * Main subroutine.
	 */
	public void exec(InputSource is) throws IOException, SAXException {
		writeStartSection();
		// Sentinel entry at depth -1 keeps endElement's peek from finding an empty stack, since in
		// a well-formed document the depth never drops below -1.
		Node n = new Node();
		n.depth = -1;
		_nodeStack.push(n);
		try {
			m_parser.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		writeEndSection();
	}

	public void startElement(String name, AttributeList aList) {
		_depth++;
		String tabs = getIndent();
		if (name.equals("CONTROLS")) {
			// Only the first CONTROLS title is kept; it is written as the application title after
			// parsing.
			if (m_sessionTitle == null) {
				m_sessionTitle = aList.getValue("TITLE");
			}
			if (!_rootGenerated) {
				// Generate the root node name
				String rootName = aList.getValue("TITLE");
				m_writer.println(tabs + "var root=c0.createTreeNode('" + escape(rootName) + "');");
				m_writer.println(tabs + "c0.addTreeNode(null,root);");
				_rootGenerated = true;
				_currentNode = "root";
			}
		} else if (name.equals("LABEL")) {
			if (_rootGenerated) {
				String label = aList.getValue("TEXT");
				m_writer.println(tabs + "var n" + _node + "=c0.createTreeNode('"
					+ escape(label) + "');");
				m_writer.println(tabs + "c0.addTreeNode (" + _currentNode + ",n" + _node + ");");
				// Saves the enclosing parent with the level above this label, so endElement
				// restores it once the depth falls below that level.
				Node n = new Node();
				n.varName = _currentNode;
				n.depth = _depth - 1;
				_nodeStack.push(n);
				_currentNode = "n" + _node;
				_node++;
			}
		} else if (name.equals("COMMAND")) {
			if (_rootGenerated) {
				String caption = aList.getValue("LABEL");
				String actionId = aList.getValue("ACTIONID");
				String commandName = actionId;
				// Strips the prefix up to the first colon, so "a:b:c" gives "b:c"; a leading colon
				// (index 0) leaves the name unchanged.
				if (commandName.indexOf(":") > 0) {
					commandName = commandName.substring(commandName
						.indexOf(":") + 1);
				}
				// Arguments are the caption, the caption followed by the short command name in
				// parentheses, and the full action id.
				m_writer.println(tabs + "var n" + _node
					+ "=c0.createTreeNode ('" + escape(caption) + "','"
					+ escape(caption) + "("
					+ escape(commandName) + ")" + "','"
					+ escape(actionId) + "');");
				m_writer.println(tabs + "c0.addTreeNode (" + _currentNode + ",n"
					+ _node + ");");
				_node++;
			}
		}
	}

	public void endElement(String name) {
		_depth--;
		Node n = (Node) _nodeStack.peek();
		// Pops every entry whose saved level lies above the new depth.
		while (n != null	&& _depth < n.depth) {
			n = (Node) _nodeStack.pop();
			_currentNode = n.varName;
			n = (Node) _nodeStack.peek();
		}
	}

	/**
	 * Escape a value for use inside a single-quoted script string.
	 */
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Generate the end code for the parallel handler.
	 */
	private void writeEndSection() {
		m_writer.println("application.setTitle ( '" + escape(m_sessionTitle) + "');");
	}
	
	/**
	 * Return indent string.
	 */
	private String getIndent() {
		StringBuffer indent = new StringBuffer();
		// One space per nesting level, so the outermost element gets no indent.
		for (int i = 0; i < _depth; i++) {
			indent.append(" ");
		}
		return indent.toString();
	}

	/**
	 * Generate the begin code for the parallel handler.
	 */
	private void writeStartSection() {
		m_writer.println("var handler = new ERPHandler ( 'parallel', application );");
		m_writer.println("application.setHandler ( 'handler',handler );");
		m_writer.println("var closeCmd = application.getERPCommands('0').CMD_FILE_CLOSE;");
		m_writer.println("closeCmd.enable();");
		m_writer.println("form.addCommand('sessionbuttonbar', closeCmd);");
		m_writer.println("var d0 = new DataSource('BaanERP','" + escape(m_sessionCode) + "',null,'overview');");
		m_writer.println("handler.setDataSource ( d0 );");
		m_writer.println("var c0 = form.createTree();");
	}

	public static void main ( String args[] ) throws IOException, SAXException {
		ParallelSessionCompiler compiler
			= new ParallelSessionCompiler(args[0], new PrintWriter(System.out));
		compiler.exec(new InputSource(new FileReader(args[0])));
		// Output is buffered in the PrintWriter, so without this flush it may never reach standard
		// output.
		compiler.m_writer.flush();
	}
}
