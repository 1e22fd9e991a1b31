/*
 * Turns a SAX stream of CONTROLS, LABEL and COMMAND elements into an HTML page whose script builds
 * a TreeMenu of TreeNode objects for the Webtop client. exec writes a fixed head, parses the input
 * with this object as the document handler, then writes the closing script and body. The callbacks
 * print JavaScript statements in document order and share the element depth, a counter that names
 * variables n0, n1 and so on, the current parent variable, and a stack of saved parents that end
 * tags restore. exec resets none of this state, so a second call continues from the first.
 */
package com.garrarix.bfe.fom.compiler.dhtml;

import com.ibm.xml.parsers.SAXParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * Generate JavaScript and HTML tree structure for the Webtop client
 */
public class ParallelSessionCompiler
	extends HandlerBase
{
	/**
	 * Only the first CONTROLS element emits the root; LABEL and COMMAND elements are dropped until
	 * it does.
	 */
	private boolean _rootGenerated = false;
	/**
	 * Holds Node entries; the sentinel pushed in exec sits at depth -1.
	 */
	private Stack _nodeStack      = new Stack ();
	private String _currentNode   = null;
	/**
	 * Starts at -1 so the outermost element is at depth 0.
	 */
	private int _depth            = -1;
	/**
	 * Next free suffix for generated variable names; it only grows, so each name is unique in the
	 * output.
	 */
	private int _node             = 0;
	private SAXParser m_parser    = new SAXParser();
	private PrintWriter m_writer  = null;
	/**
	 * Used as the DataSource session argument in the page head.
	 */
	private String m_sessionCode  = null;
	/**
	 * Taken from the first CONTROLS TITLE and used in wtAppInit.
	 */
	private String m_sessionTitle = null;

	/**
	 * Head, parsed body and tail must be written in this order to form one page; the tail is
	 * written only when parsing succeeds.
	 */
	public void exec ( InputSource input ) throws IOException, SAXException
	{
		writeStartSection();
		Node rootNode = new Node ();
		// With depth -1, endElement can never pop this sentinel, since _depth drops no lower than
		// -1 after the last end tag.
		rootNode.depth = -1;
		_nodeStack.push ( rootNode );
		try
		{
			m_parser.parse( input );
			writeEndSection();
		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    	                throw e;
    		}
    		catch (SAXException e)
    		{
    			e.printStackTrace();
    	                throw e;
    		}
	}

	public void startElement ( String name, AttributeList atts )
	{
		// Every element counts toward depth, including ones not handled below, which also sets the
		// indentation.
		_depth++;
    	String strIndent = getIndent();
		if ( name.equals( "CONTROLS" ) )
		{
			if ( m_sessionTitle == null )
				m_sessionTitle = atts.getValue( "TITLE" );
			if ( !_rootGenerated )
			{
				m_writer.println( strIndent + "var root=new TreeNode('" + jsEscape( atts.getValue( "TITLE" ) ) +"');" );
				_rootGenerated = true;
				_currentNode   = "root";
			}
		}
		else if ( name.equals( "LABEL" ) )
		{
			if ( _rootGenerated )
			{
				// The parent is saved with the depth just above this label. For a LABEL opened at
				// depth 2, the entry has depth 1 and is popped, restoring the old parent, once an
				// end tag brings _depth to 0.
				m_writer.println( strIndent + "var n" + _node + "=new TreeNode ('" + jsEscape( atts.getValue( "TEXT" ) ) + "');" );
				m_writer.println( strIndent + _currentNode + ".addChild ( n" + _node + " );" );
				Node stackNode = new Node ();
				stackNode.varName = _currentNode;
				stackNode.depth   = _depth-1;
				_nodeStack.push ( stackNode );
				_currentNode = "n" + _node;
				_node++;
			}
		}
		else if ( name.equals( "COMMAND" ) )
		{
			if ( _rootGenerated )
			{
				// COMMAND nodes are leaves: they take an action id and never change the current
				// parent.
				m_writer.println( strIndent + "var n" + _node + "=new TreeNode ('" + jsEscape( atts.getValue( "LABEL" ) ) + "','" + jsEscape( atts.getValue( "ACTIONID" ) ) + "');" );
				m_writer.println( strIndent + _currentNode + ".addChild ( n" + _node + " );" );
				_node++;
			}
		}
	}

	public ParallelSessionCompiler( String sessionName, PrintWriter writer )
	{
		super();
        m_sessionCode = sessionName;
        m_writer      = writer;

		// Registers this object so the parser's callbacks drive the output.
		m_parser.setDocumentHandler( this );
	}

	public void endElement( String name )
	{
		// The sentinel's depth of -1 stops this loop before the stack empties.
		_depth--;
		// Each end tag pops every saved entry whose level lies above the new depth.
		Node node = (Node)_nodeStack.peek();
		if ( node != null )
		{
			while ( _depth < ((Node)_nodeStack.peek()).depth )
				_currentNode = ((Node)_nodeStack.pop() ).varName;
		}
	}

	public static void main(String argv [])
		throws IOException, SAXException
	{
		// The input path is also used as the session code.
		InputSource is = new InputSource ( new FileReader(argv[0]) );
		ParallelSessionCompiler tc = new ParallelSessionCompiler( argv[0], new PrintWriter(System.out, true) );
		tc.exec( is );
	}

	/**
	 * Gives one space per level of depth, so nothing at depth 0.
	 */
	private String getIndent()
	{
		StringBuffer buf = new StringBuffer ();
		for (int i =0; i < _depth; i++ )
			buf.append(" ");
		return buf.toString();
	}

	/*
	 * Escapes a value for use inside a single-quoted JavaScript string literal;
	 * null is passed through unchanged.
	 */
	private static String jsEscape( String value )
	{
		if ( value == null )
			return null;
		StringBuffer buf = new StringBuffer ();
		for (int i = 0; i < value.length(); i++ )
		{
			char c = value.charAt( i );
			// A backslash goes before a quote, a backslash, or a slash that follows '<', so "</"
			// becomes "<\/" and cannot close the surrounding script element.
			if ( c == '\\' || c == '\'' )
				buf.append( '\\' );
			else if ( c == '/' && i > 0 && value.charAt( i - 1 ) == '<' )
				buf.append( '\\' );
			// Line breaks are replaced, not kept, because a JavaScript string literal cannot span
			// lines.
			if ( c == '\n' )
				buf.append( "\\n" );
			else if ( c == '\r' )
				buf.append( "\\r" );
			else
				buf.append( c );
		}
		return buf.toString();
	}
	
	private void writeEndSection()
	{
		m_writer.println( "			tree.setRoot ( root );" );
		m_writer.println( "			tree.build();" );
		// If no title was found, jsEscape returns null, and concatenation prints the text null.
		m_writer.println( "			wtAppInit('" + jsEscape( m_sessionTitle ) + "',null,null,handler, [{ command: parent.CMD_FILE_CLOSE }] ); " );
		m_writer.println( "			function init()" );
		m_writer.println( "			{" );
		m_writer.println( "				wtAppLoaded();" );
		m_writer.println( "				tree.activate();" );
		m_writer.println( "                wtSelectActiveApp();" );
		m_writer.println( "			}");
		m_writer.println( "		</script>" );
		m_writer.println( "	</HEAD>" );
		m_writer.println( "	<BODY onLoad='init()'>" );
		m_writer.println( "		<script type='text/javascript'>" );
		m_writer.println( "			wtAppwrite(tree.div);" );
		m_writer.println( "		</script>" );
		m_writer.println( "	</BODY>" );
		m_writer.println( "</HTML>" );		
	}	// end of writeEndSection
	
	private void writeStartSection()
	{
		m_writer.println( "<HTML>" );
		m_writer.println( "	<HEAD>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/xbrowser.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/xkeyregistry.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/ie/iebasic.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/ie/iegroup.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/webtopapp.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/joust2.js'></script>" );
		m_writer.println( "	    <script type='text/javascript' src='/webtop/scripts/datasource.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/ie/ietreemenu.js'></script>" );
		m_writer.println( "		<script type='text/javascript' src='/webtop/scripts/ERPHandlerApplet.js'></script>" );
		m_writer.println( "		<script type='text/javascript'>" );
		m_writer.println( "			var tree = new TreeMenu ( 'tree' );" );
		m_writer.println( "			var handler = new ERPHandler ( 'parallel' );" );
		m_writer.println( "			var ds = new DataSource('BaanERP','" + jsEscape( m_sessionCode ) + "',null,'overview');" );
		m_writer.println( "			handler.setDataSource ( ds );" );
		m_writer.println( "			tree.setHandler ( handler );" );
		m_writer.println( " /* Structure below generated based on DFE label/command hierarchy */");		
    }	// end of writeStartSection
	
	
	/**
	 * One saved parent: the variable name to restore and the depth below which it is restored.
	 */
	class Node
	{
		String varName = null;
		int    depth   = 0;
	}
}
