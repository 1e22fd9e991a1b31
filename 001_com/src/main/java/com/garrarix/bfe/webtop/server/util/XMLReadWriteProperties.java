package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.util.DOMWriter;
import com.ibm.xml.dom.DocumentImpl;
import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML read/write properties file 
 */
public class XMLReadWriteProperties extends XMLProperties
{
    /**
     * Change a property.  WARNING: this will write the properties file.
     * @param category String
     * @param name String
     * @param value String
     */
    public void changeProperty( String category,
    							String name, 
                                String value )
    {
        // create an empty document if there is none yet
        if( m_document == null ){
            // PROPERTIES becomes the document element, which is read back as the root.
            m_document = new DocumentImpl();
            m_document.appendChild( m_document.createElement("PROPERTIES") );
        }
       
        Element Prop = createChildElement( createChildElement( m_document.getDocumentElement(), "CATEGORY", category ), "PROPERTY", name );
        Node mynode = Prop.getFirstChild();
        
        // Reuse an existing text child so repeated changes replace the value instead of adding
        // more text; with no child or a non-text first child, a new text node is appended.
        if( mynode != null && mynode.getNodeType() == Node.TEXT_NODE ){
            ((Text)mynode).setData( value );
        }else{
            Prop.appendChild( m_document.createTextNode( value ) );
        }

        // Every change rewrites the whole file at once.
        flush();
    }
    
    
    File m_propertiesfile;
    /** Set when the file could not be parsed; flush then leaves the file as it is. */
    boolean m_unparsed;
    
    /**
     * XMLReadWriteProperties constructor.
     * @param name String
     */
    public XMLReadWriteProperties( String name )
    {
        super();

        NonValidatingDOMParser parser = new DOMParser();

        try
        {
            // Set the file before flush is called below, because flush writes to it.
            m_propertiesfile = new File(name);
            // A missing file is first written as an empty PROPERTIES document, so the parse below
            // has something to read.
            if( !m_propertiesfile.exists() )
              flush();
            
            FileInputStream fi = new FileInputStream(m_propertiesfile);
            try
            {
                parser.parse( new InputSource(fi) );
            }
            finally
            {
                fi.close();
            }
            // On a read or parse failure m_document is left as it was; changeProperty,
            // deleteProperty and flush all create an empty document when it is null. After a parse
            // failure that document is not written over the file.
            m_document = parser.getDocument();
        }
        catch( IOException e )  
        { System.out.println("Error reading XML properties file "+name); }
        
        catch( SAXException e ) 
        { System.out.println("Error parsing XML properties file "+name); m_unparsed = true; }
        
    }
    public boolean isWritable(){
        // Checks the file system at call time, not whether the last flush succeeded.
        return (m_propertiesfile.canWrite());
    }
    
    /**
     * Write the DOM to the properties file
     */
    public void flush()
    {
        try
        {   
            if( m_unparsed )
                throw new IOException("the file could not be parsed");
            if( m_document == null ){
                m_document = new DocumentImpl();
                m_document.appendChild( m_document.createElement("PROPERTIES") );
            }
            
            // Truncates and rewrites the whole file from the in-memory document.
            OutputStream outputStream = new FileOutputStream(m_propertiesfile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            try
            {
                DOMWriter output = new DOMWriter(outputStreamWriter);
                
                output.setUnformatted( true ); // flatten out the file
                output.print(m_document, 1 );
                outputStream.flush();
            }
            finally
            {
                outputStreamWriter.close();
            }
        }
        catch( IOException e ) 
        { System.out.println("Error writing XML properties file "+m_propertiesfile.getPath());}
    }
    
    /**
     * look for and delete the property from the defaults, if there
     */
    private void deletePropertyFromDefaults( String category, String name )
    {
        // Only the in-memory defaults are changed here; nothing is written to the file.
        Element rootElement = (Element)m_defaults.getFirstChild();
        
        if( rootElement == null ) return;
        
        // find the category
        Element categoryElement = findChildElement( rootElement, "CATEGORY", category );
        if( categoryElement == null ) return; // not found
        
        // find the property
        Element oldPropertyNode = findChildElement( categoryElement, "PROPERTY", name );
        if( oldPropertyNode == null ) return; // not found
        
        // remove the property, but not the category
        categoryElement.removeChild( oldPropertyNode );
    }
    /**
     * Delete a property.  WARNING: this will write the properties file
     * if the property was found in the document.
     * @param category String
     * @param name String
     */
    public void deleteProperty( String category, String name )
    {
        if( m_document == null ){
            m_document = new DocumentImpl();
            m_document.appendChild( m_document.createElement("PROPERTIES") );
        }
        
        // Non-null only if the document has a root element; the block above guarantees one for a
        // new document.
        Element rootElement = m_document.getDocumentElement();

        // not in the document, so try the defaults
        if( rootElement == null ){ 
            // A property missing from the document is removed from the defaults instead, and the
            // file is not written.
            deletePropertyFromDefaults( category, name ); 
            return; // not found
        }
        
        Element categoryElement = findChildElement( rootElement, "CATEGORY", category );
        if( categoryElement == null ){ 
            deletePropertyFromDefaults( category, name ); 
            return; // not found
        }
        
        Element oldPropertyNode = findChildElement( categoryElement, "PROPERTY", name );
        if( oldPropertyNode == null ){ 
            deletePropertyFromDefaults( category, name ); 
            return; // not found
        }        
        // Only the document copy is removed; a default with the same name stays.
        categoryElement.removeChild( oldPropertyNode );
        
        flush();
    }
}
