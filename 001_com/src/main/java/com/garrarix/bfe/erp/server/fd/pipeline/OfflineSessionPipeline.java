/*
 * Builds DHTML offline from an XFE dump stored as a UTF-8 XML file. run records the file name and
 * calls generateForAllTypes, which compiles each Controls type and then the default type into the
 * cache. retrieveXFEDump parses that file and supplies its root element. Cache entries are always
 * rewritten.
 */
package com.garrarix.bfe.erp.server.fd.pipeline;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OfflineSessionPipeline //
    extends SessionPipeline
{
    /**
     * With true, compileToCache's OR short-circuits, so formInCacheIsUptodate is never consulted
     * for an existing entry.
     */
    protected boolean shouldCacheBeOverwritten() {
        return true;
    }

    protected String getLanguageCode() {
        return getXFELanguageCode();
    }

    protected Node retrieveXFEDump() throws ExecutionException {
        try {
            Document xfeDump = readXMLFile(m_fileName);
            return xfeDump.getDocumentElement();
        } catch (IOException exception) {
            // Read and parse failures both become BACKEND_SPECIFIC errors; only the message tells
            // them apart.
            throw new ExecutionException(
                ExecutionException.Type.BACKEND_SPECIFIC, //
                "XFE dump file " + m_fileName + " could not be read", exception);
        } catch (SAXException exception) {
            throw new ExecutionException(
                ExecutionException.Type.BACKEND_SPECIFIC, //
                "XFE dump file " + m_fileName + " could not be parsed", exception);
        }
    }

    protected boolean formInCacheIsUptodate(String formID, long lastModified) //
        throws ExecutionException
    {
        return true; // ...if something is in the cache at all
    }

    protected String getVersionInfo() {
        return getXFEVersionInfo();
    }

    /**
     * Reads file containing XML representation in UTF-8, and returns a DOM
     * document representing the file's contents.
     * 
     * @param fileName the filename of the XML data file
     */
    private static Document readXMLFile(String fileName) //
        throws IOException, SAXException
    {
        File file = new File(fileName);
        FileInputStream inputStream = new FileInputStream(file);
        // The finally block closes the stream even when parsing throws.
        try {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF8");
            NonValidatingDOMParser parser = new DOMParser();
            parser.parse(new InputSource(reader));
            reader.close();
            return parser.getDocument();
        } finally {
            inputStream.close();
        }
    }

    protected String getFormID()
        throws ExecutionException
    {
        // A placeholder ID is returned when no dump is available, instead of reading the header
        // element.
        if (getXFEDump() == null) { // checking for correctly set-up environment...
            return "[unknown session code]";
        }
        return getXFEHeaderElement().getAttribute("ID");
    }
        
    /**
     * runs the basic form generation for the specified file name 
     */
    public void run(String fileName) throws ExecutionException {
        // This must be set before generateForAllTypes, because retrieveXFEDump reads m_fileName.
        m_fileName = fileName;
        generateForAllTypes();
    }

    private String m_fileName;
}
