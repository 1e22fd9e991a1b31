package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.DOMWriter;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts XFE form dumps into form definition documents, from files or from a B3 connection.
 */
public class FormGeneratorForBaanERP
{
  private SessionDefinition m_sessionDef = null;

  /**
   * Reads the XFE data from a file, converts it and writes the resulting
   * form definition to another file.
   * @param sFullNameOfB3XfeData file containing the XFE data
   * @param sFullNameOfNguiXmlFormDefinition file the converted form definition is written to
   * @throws FormParseException
   */
  public void convertFormFilesForTest( String sFullNameOfB3XfeData, String sFullNameOfNguiXmlFormDefinition ) throws FormParseException
  {
    Node inputForm = parseInputForm( sFullNameOfB3XfeData );
    // The document's last child is taken as the XFE root, so a doctype or comments placed before
    // the root element are skipped.
    Node docInputForm = inputForm.getLastChild();
    Document doc = (Document)convertToDocument( docInputForm );
    writeOutputForm( sFullNameOfNguiXmlFormDefinition, doc );
  }

  public Node convertToDocument( Node xfeData ) throws FormParseException
  {
    // Each conversion replaces the stored session definition, so getSessionDefinition returns the
    // latest one, or null before any conversion.
    m_sessionDef = SessionDefinition.create( xfeData );
    return m_sessionDef.buildSession(); 
  }

  public FormGeneratorForBaanERP()
  {
  }

  public FormGeneratorForBaanERP( B3Connection b3conn )
  {
    // Only this constructor sets the retriever; convertForm and convertForTest need it, while the
    // file-based methods do not.
    b3fr = new B3FormRetriever( b3conn );
  }

  B3FormRetriever b3fr;

  /**
   * Get the subdirectory. If it doesn't exist, create it.
   *
   * @param directory
   *
   * @return The path constructed as follows: If the system property 'formgendir'
   * is present the directory is prepended with the system property value followed
   * by {@link java.io.File#separator}
   * else the directory is returned as is.
   */
  public final String getDirectory( String directory )
  {
    String localdir = directory;
    // An absent or empty property leaves the directory relative to the working directory; e.g.
    // formgendir "/tmp/out" and "xfe" give "/tmp/out/xfe" on Unix.
    String base = System.getProperty("formgendir" , "")  ;
    if ( !base.equals("") )
      localdir = base+File.separator + localdir ;

    File dirAsFile = new File(localdir) ;
    if (! dirAsFile.exists() )
      dirAsFile.mkdirs() ;

    return localdir ;
  } // getDirectory

  public Node parseInputForm( String fin ) throws FormParseException
  {
    NonValidatingDOMParser parser = new DOMParser();
    FileInputStream in = null;

    try
    {
      in = new FileInputStream( fin );
      parser.parse( new InputSource( in ) );
    }
    catch( SAXException e )
    { throw new FormParseException( e.toString() ); }
    catch( DOMException de )
    { throw new FormParseException( de.toString() ); }
    catch( IOException ioe )
    { throw new FormParseException( ioe.toString()); }
    finally
    {
      if( in != null )
        try { in.close(); } catch( IOException e ) {}
    }

    // Returns the Document node, not the root element; callers take its last child.
    return parser.getDocument();

  }

  public void writeOutputForm( String fout, Document doc )
  {
    DOMWriter out = new DOMWriter( fout );
    out.print( doc, 0 );
  }

  public Reader convertForm( String sSessionName, String sUserName ) throws FormParseException, B3Exception
  {
    Node xfeDoc = b3fr.GetFormDefinition( sSessionName, sUserName );
    // A message is built only when contracts are on and no dump came back; otherwise null is
    // passed.
    Contract.require( !Contract.isOff() && xfeDoc == null
        ? "could not retrieve XFE dump for session " + sUserName : null );
    Node ifdDoc = convertToDocument( xfeDoc );
    StringWriter writer = new StringWriter();
    DOMWriter out = new DOMWriter( writer );
    out.setUnformatted(true) ;
    out.print( ifdDoc, 0 );
    writer.flush();
    try
    {
      writer.close() ;
    }
    catch( Throwable t )
    {
      t.printStackTrace() ;
    }
    return new StringReader( writer.toString() );
  }
   
  /** Writes the retrieved XFE dump and the converted form definition to files.
   *
   * @param formDirectory passed on to the form retriever
   * @param user  name used in the message and in the output file names
   */
  public void convertForTest( String formDirectory, String user ) throws B3Exception, FormParseException
  {
    Node xfeDoc = b3fr.GetFormDefinition( formDirectory, user );

    Contract.require( !Contract.isOff() && xfeDoc == null
        ? "could not retrieve XFE dump for session " + user : null );
    // For user "u1" with no formgendir this gives "xfe/b3_u1.xml", and line 148 gives
    // "fd/ngui_u1.xml".
    String decoded = getDirectory("xfe") +File.separator + "b3_"+user+".xml" ;
    DOMWriter out = new DOMWriter( decoded );
    out.print( xfeDoc, 0 );
    out.flush() ;

    Node doc = convertToDocument( xfeDoc );
    String destname = getDirectory("fd")+File.separator + "ngui_"+user+".xml" ;
    DOMWriter writer = new DOMWriter( destname ) ;
    writer.print(doc,0) ;
    writer.flush() ;
  }


  public SessionDefinition getSessionDefinition()
  {
    return m_sessionDef ;
  }

}
