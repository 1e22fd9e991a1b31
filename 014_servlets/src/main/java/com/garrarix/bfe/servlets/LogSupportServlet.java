package com.garrarix.bfe.servlets;

import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.PrintWriterTarget;
import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An abstract servlet that provides support for configuring logging. This
 * utility servlet is typically extended by other servlets in order to provide
 * them with support for logging. If you extend this class, be sure to call
 * super.init(req, res) from every new init(req, res) or doGet(req) method that
 * you write.
 * 
 * The following values are read from the Web server's configuration file
 * (WebServer.properties) to configure Logging for the specific Web server
 * instance:
 * 
 * log.file.xxx.to (where xxx is some arbitrary prefix, yyy is some arbitrary
 * segment, ...)
 * <li>Specifies the output location for messages. Can be System.out or
 * System.err for standard output and standard error, respectively. For all other
 * values, this value is interpreted as the name (possibly fully qualified) of a
 * file where the output should be stored. A file is appended to, not
 * overwritten.
 * <li>Only settings for log.file.xxx.to that are accompanied by a log.file.xxx.
 * type (see below) are active.
 * 
 * <br>
 * log.file.xxx.type.yyy (message types)
 * <li>Specifies the type of messages that find their way into the output
 * location (see above).
 * <li>Logging to an output location can be turned off by withholding any log.
 * file.xxx.type settings.
 */
abstract public class LogSupportServlet extends HttpServlet
{
    private static final String LOG_FILE_PROPERTY_PREFIX = "log.file.";

    private WebServerProperties m_webServerProperties = null;      // See getWebServerProperties()

    private static final Hashtable s_printWriters = new Hashtable(); // Log outputs opened so far, by location


    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
              throws ServletException, IOException
    {
        init(request, response);
    }


    /**
     * Some nonstatic initialization
     */
    private void initialize() throws ServletException
    {
        try {
            readConfiguration();
            configureLogging();

        } catch(IOException exception) {

            // Rethrow so that the caller can handle the failure.
            //
            throw(new ServletException(exception));
        }
    }


    /**
     * Sets up logging as dictated by WebServer.properties.
     */
    private void configureLogging() throws IOException
    {
        Log.Configuration logConfiguration = Log.getConfiguration();

        readLogConfiguration(logConfiguration);
    }


    private void readLogConfiguration(Log.Configuration configuration) throws IOException
    {
        configuration.setSelector(new Selector());
    }


    /**
     * Reads configuration parameters from server's configuration file (WebServer.properties)
     */
    private synchronized void readConfiguration() throws IOException
    {
        m_webServerProperties = new WebServerProperties();
    }


    /**
     * Gets properties from Web server.
     */
    final public WebServerProperties getWebServerProperties()
    {
        return(m_webServerProperties);
    }


    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
             throws ServletException, IOException
    {
        init(request, response);
    }


    /**
     * Performs logging initialization. Must be called from all overridden doPost, doGet
     * and init methods when subclassing this servlet.
     */
    public void init(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        initialize();
    } 


    private class Selector implements Log.ISelector
    {
        private final Hashtable m_messageWriters = new Hashtable();


        /**
         * Gets flag indicating if anything at all is accepted by this selector.
         * 
         * @return true if any output is registered for some message type; otherwise false.
         */
        public boolean isAnythingSelected()
        {
            if (m_messageWriters.size() == 0) {
                return(false);
            }
            return(true);
        }


        /**
         * Constructs a new Log message selector.
         */
        public Selector() throws IOException
        {
            // READ: log.file.xxx.to=output location
            // log.file.xxx.type(.yyy)=message type
            // 

            // Get all properties whose names start with "log.file" and
            // build message selector.
            //
            PropertiesView filteredProperties =
               getWebServerProperties().getPropertiesStartingWith("log.file");


            for (Enumeration filterElements = filteredProperties.propertyNamePrefixes();
                  filterElements.hasMoreElements();)
            {
                String filterElement = (String)filterElements.nextElement();


                // For each log.file.xxx property (where xxx is whatever is matched by the
                // propertyNamePrefixes() method):
                //

                PropertiesView filterProperties;

                filterProperties =
                   filteredProperties.getPropertiesStartingWith(filterElement);


                // Skip entries without a .to property.
                //
                String toProperty = filterProperties.getProperty("to");

                if (toProperty == null) {
                    continue;
                }


                PropertiesView typeProperties;

                 typeProperties = filterProperties.getPropertiesStartingWith("type");

                 // Skip entries without .type properties.
                 //
                 if (typeProperties.isEmpty()) {
                     continue;
                 }


                // Here we have a toProperty (something of the format 'log.file.xxx.to')
                // and an array of typeProperties (whose structure is log.file.xxx.type).
                // We now need to add a writer based on the value of toProperty for every
                // type included in typeProperties.
                //

                // Get writer for toProperty.
                //
                PrintWriter writer = createPrintWriterFor(toProperty);


                // Enumerate all message types and add writers for each message type
                // for this type of definition.
                //
                for (Enumeration typeElements = typeProperties.propertyNames();
                     typeElements.hasMoreElements();)
                {
                    String typeElement = (String)typeElements.nextElement();

                    Log.MessageType messageType = Log.MessageType.get(typeElement);

                    if (messageType == null) {
                        continue;
                    }

                    // Make this writer available as writer for messageType
                    //
                    addWriter(messageType, writer);

                }   // Next type element.

            }   // Next log.file.xxx property.

        }   // End of constructor.


        /**
         * Gets outputs for a particular message type.
         * 
         * @param messageType
         *            a Log message type.
         * @return a list of outputs (of type java.io.PrintWriter) for the given
         *         message type. A message of the given type should be written
         *         to each of the returned writers.
         * 
         * @see Log
         */
        public Enumeration outputsFor(Log.MessageType messageType)
        {
            Vector writerList = (Vector)m_messageWriters.get(messageType);

            if (writerList == null) {

                // No writers.
                //
                writerList = new Vector();
            }

            return(writerList.elements());
        }


        /**
         * Helper function: Gets the PrintWriter for a specific location, opened once for all requests.
         */
        private PrintWriter createPrintWriterFor(String printWriterName) throws IOException
        {
            synchronized (s_printWriters) {
                if (!s_printWriters.containsKey(printWriterName)) {
                    s_printWriters.put(printWriterName, openPrintWriterFor(printWriterName));
                }
                return((PrintWriter)s_printWriters.get(printWriterName));
            }
        }


        /**
         * Helper function: Creates PrintWriter for a specific location, like System.out or System.err.
         */
        private PrintWriter openPrintWriterFor(String printWriterName) throws IOException
        {
            PrintWriterTarget printWriter = null;


            if (printWriterName.equals("System.out"))
            {
                printWriter = new PrintWriterTarget(System.out);
            }
            else if (printWriterName.equals("System.err"))
            {
                printWriter = new PrintWriterTarget(System.err);
            }
            else
            {
                // Try to create file based on printWriterName.
                //
                try {
                    printWriter = new PrintWriterTarget(printWriterName, true);

                } catch(IOException exception) {


                    // Try to create the path to the file.
                    //
                    File file_spec = new File(printWriterName.replace('/',File.separatorChar));
                    File file_dir = new File(file_spec.getParent());
                    file_dir.mkdirs();
                    printWriter = new PrintWriterTarget(printWriterName, true);
                }
            }
            return(printWriter.getPrintWriter());
        }


        /**
         * Helper function: Link a PrintWriter with a message type.
         */
        private void addWriter(Log.MessageType messageType, PrintWriter writer)
        {
            // Create the list of writers for this message type
            // if none exists yet.
            //
            if (!m_messageWriters.containsKey(messageType))
            {
                m_messageWriters.put(messageType, new Vector());
            }


            // Get the list of writers and add the next found.
            //
            Vector writerList = (Vector)m_messageWriters.get(messageType);
            writerList.addElement(writer);
        }

    }   // End of Selector class.

}   // End of LogSupportServlet class.
