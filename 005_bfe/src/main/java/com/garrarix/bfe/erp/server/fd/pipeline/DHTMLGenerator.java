package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.IFormSource;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLException;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormCompiler;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormOutputTarget;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException;
import com.garrarix.bfe.webtop.server.fom.parser.XMLFormSource;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

/**
 * Template for generating DHTML forms into the form cache. Subclasses supply the form ID,
 * language, version, target and XML FD, and may bypass the XML FD or use a special compiler. One
 * instance handles one form at a time through its per-form fields.
 */
public abstract class DHTMLGenerator
{
    /** Category for Log4j-usage */
    private static Category log = Category.getInstance(DHTMLGenerator.class);

    private String m_formType;
    private String m_XMLFDDirectory = null;
    private String m_XMLFDPrefix = "";
    private PrintWriter m_cachedFormPrintWriter;
    private CachedForm m_cachedForm;
    private IFormSource m_formSource;
    private Document m_XMLFormDefinition;
    protected String m_requestedFormID;

    /**
     * Use this method to get the PrintWriter for the file in the cache, where the DHTML is stored.
     */
    protected PrintWriter getCachedFormPrintWriter()
    {
        // The writer is opened lazily and then kept. compileToCache must have set m_cachedForm
        // before this is called. An IOException is wrapped as a GENERATOR error.
        if (m_cachedFormPrintWriter == null)
        {
            try
            {
                m_cachedFormPrintWriter = m_cachedForm.getWriter();
            }
            catch (IOException e)
            {
                throw new ExecutionException(ExecutionException.Type.GENERATOR,
                                             "Could not get PrintWriter for writing DHTML to cache file",
                                             e);
            }
        }
        return m_cachedFormPrintWriter;
    }

    private boolean storeXMLFDs()
    {
        // XML FDs are stored only when a directory has been set.
        if (m_XMLFDDirectory == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    protected String getFormTypeUpperCase()
    {
        if (m_formType == null)
        {
            return null;
        }
        else
        {
            return m_formType.toUpperCase();
        }
    }

    /**
     * Get language code.
     *
     * @return language code
     */
    protected abstract String getLanguageCode() throws ExecutionException;

    /**
     * Sets the formType.
     * @param formType The formType to set
     */
    protected void setFormType( String formType ) throws ExecutionException
    {
        m_formType = formType;       
    }

    /**
     * Returns true if the form in the cache exists and is uptodate
     * 
     * @param formID              the form's ID
     * @param fileLastModifiedMsec millis since 1970
     * @throws com.garrarix.bfe.erp.server.fd.pipeline.DHTMLGenerator.ExecutionException
     * @return True if form is up to date
     */
    protected abstract boolean formInCacheIsUptodate(String formID, long fileLastModifiedMsec) throws ExecutionException;

    /**
     * Has form type been specified?
     * 
     * @return True if form type was specified
     */
    protected boolean isFormTypeSpecified()
    {
        return (m_formType != null);
    }

    /**
     * In case a specific backend (mobile backend) is used, it is possible that 'daughter XML FDs'
     * have to be create, or no form is needed at all. In this method, these 'daughter XML FDs'
     * can be passed to the DHTMLFormCompiler which is called from the DHTMLGenerator.
     * 
     * @throws IOException
     * @throws DHTMLGenerator.ExecutionException
     */
    protected abstract void compileBypassingXMLFD() throws IOException, ExecutionException;

    /**
     * @param XMLFDPrefix The XMLFDPrefix to set
     */
    public void setXMLFDPrefix( String XMLFDPrefix )
    {
        if (XMLFDPrefix == null)
        {
            // A null prefix is stored as empty, so the file name never begins with the text
            // "null".
            XMLFDPrefix = "";
        }
        m_XMLFDPrefix = XMLFDPrefix;
    }

    /**
     * Start with a fresh new form to generate
     */
    protected void startWithNewForm()
    {
        // A non-null message signals a violated precondition
        Contract.require(!Contract.isOff() && getLanguageCode() == null ? "language should have been set" : null);
        Contract.require(!Contract.isOff() && getVersionInfo() == null ? "version info should have been set" : null);
        // Dropping the memoized source and definition forces getFormSource and
        // getXMLFormDefinition to retrieve them again for the next form.
        m_formSource = null;
        m_XMLFormDefinition = null;
    }

    /**
     * Gets the formType
     * @return Returns a String
     */
    protected String getFormTypeLowerCase()
    {
        if (m_formType == null)
        {
            return null;
        }
        else
        {
            return m_formType.toLowerCase();
        }
        
    }

    /**
     * In case a specific backend is used, it is possible that a special XML FD compiler has to be
     * used. In this method, this special XML FD compiler can be called from the DHTMLGenerator.
     * 
     * @return True if needs Special XMLFDCompiler
     */
    protected abstract boolean needsSpecialXMLFDCompiler() throws ExecutionException;

    /**
     * Compile DHTML to the cache manager
     * 
     * @throws com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException
     * @throws DHTMLException
     * @throws DHTMLGenerator.ExecutionException
     * @return Name of document on cache
     */
    protected CachedForm compileToCache() throws ExecutionException, ModeNotPresentException, DHTMLException
    {
        // If no form type, use form Name only
        String formCacheName = getFormID() + (isFormTypeSpecified() ? getFormTypeLowerCase() : "");

        // Get the file for writing the DHTML to
        m_cachedFormPrintWriter = null;

        try 
        {
            m_cachedForm = FormCacheManager.getForm(getTarget(), 
                                                    getLanguageCode(), 
                                                    getVersionInfo(),
                                                    formCacheName,
                                                    getUseDeepDirectoryStructure());
        }
        catch (IOException e1)
        {
            throw new ExecutionException(ExecutionException.Type.GENERATOR,
                    "Could not get cache file to write DHTML form to", e1);
        }

        // Check the cached file
        if (m_cachedForm.exists())
        {
            // Reuse the cached file only when overwriting is not forced and the subclass reports
            // it up to date. Because of short-circuit evaluation, formInCacheIsUptodate is not
            // called when overwriting is forced.
            boolean reuseExisting = !shouldCacheBeOverwritten() 
            							&& formInCacheIsUptodate(getFormID(),  m_cachedForm.lastModified());
            if (reuseExisting)
            {
                // File exists, but we don't have to overwrite it
                log.info("Using existing form in cache: " + formCacheName);
                return m_cachedForm;
            }
            else
            {
                // File exists and we must overwrite it
                log.info("Overwriting existing form in cache: " + formCacheName);
            }
        }
        else
        {
            // File does not exist
            log.info("Creating form in cache: " + formCacheName);
        }
        
        try
        {
            compileToCachedForm();
        }
        catch (IOException ioe)
        {
            log.error("Could not write DHTML to cache file", ioe);
            throw new ExecutionException( ExecutionException.Type.GENERATOR,
                    "Could not write DHTML to cache file", ioe);
        }
        finally
        {
            if (m_cachedFormPrintWriter != null)
            {
                m_cachedFormPrintWriter.close();
            }
        }

        // Close stream to file
        if (m_cachedFormPrintWriter != null)
        {
            m_cachedFormPrintWriter.flush();
            m_cachedFormPrintWriter.close();
        }
        
        log.info("closed printwriter");
        
        return m_cachedForm;
    }

    /**
     * Generate for all types
     * @throws DHTMLGenerator.ExecutionException
     */
    protected void generateForAllTypes() throws ExecutionException
    {
        try
        {
            // This is called once for all types, so the XML FD and form source are retrieved once
            // and shared by every compileToCache call in the loop.
            startWithNewForm();
    
            // First create a file for each specific controls type
            Enumeration controlsTypes = getControlsTypes();
    
            // A null return means there is no form. In that case nothing is compiled, not even the
            // default form.
            if (controlsTypes == null)
            {
                // No form found
                return;
            }
    
            while (controlsTypes.hasMoreElements())
            {
                String controlsType = (String) controlsTypes.nextElement();
                setFormType(controlsType);
                compileToCache();
            }
                
            // Now create a file for default controls
            if (!bypassesXMLFD())
            {
                // A null type selects the default form, which is cached under the bare form ID.
                setFormType(null);
                compileToCache();
            }
        }
        catch (ExecutionException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throwImplementationError(t);
        }

    }

    protected abstract String getFormID() throws ExecutionException;

    /**
     * Retrieve 'daughter XML Form Definitions', which are related to the 'mother XML FD'. This is
     * only useful in case a specific backend is used.
     * 
     * @param sateliteFormName
     * @return Document
     * @throws DHTMLGenerator.ExecutionException
     */
    protected abstract Document retrieveSatelliteXMLFormDefinition(String sateliteFormName) throws ExecutionException;

    /**
     * In case of a specific (mobile) backend, the returned string may be used for targeting this
     * backend in the cache.
     * 
     * @return String
     */
    protected abstract String getTarget();

    /**
     * If specified, the XML FDs are stored as mentioned in 'this.m_xmlFDDirectory' While
     * non-reusing the XML FD. (Used for debugging purposes, or for initializing another cache.)
     * 
     * @param dir
     */
    public void setXMLFDDirectory(String dir)
    {
        m_XMLFDDirectory = dir;
    }

    /**
     * @return True if the cache should be overwritten
     * @throws DHTMLGenerator.ExecutionException
     */
    protected abstract boolean shouldCacheBeOverwritten() throws ExecutionException;

    /**
     * @return True as default
     */
    protected boolean getUseDeepDirectoryStructure()
    {
        // Subclasses may override this to use a flat cache layout.
        return true;
    }

    private void compileToCachedForm() throws IOException, ExecutionException, ModeNotPresentException, DHTMLException
    {
        if (bypassesXMLFD())
        {
            // Specific backend which has to bypass using an XML Form Definition. Generate 'daughter XML Form Definitions' (if needed)
            compileBypassingXMLFD();
        }
        else
        {
            // In the normal path, the XML FD is stored before compiling. The bypass path never
            // stores one.
            if (storeXMLFDs())
            {
                writeXMLFD(getXMLFormDefinition());
            }

            if (needsSpecialXMLFDCompiler())
            {
                // Specific backend which has to use an special XML Form Definition compiler
                compileXMLFDSpecially();
                
            }
            else
            {                
                // Compiler with dHTML as output
                DHTMLFormCompiler dhtmlCompiler = new DHTMLFormCompiler();
                // The writer is opened here, on first use, for the cached form chosen in
                // compileToCache.
                DHTMLFormOutputTarget dhtmlOutputTarget = new DHTMLFormOutputTarget(getCachedFormPrintWriter());
                dhtmlCompiler.compile(getFormSource(), getFormTypeLowerCase(), dhtmlOutputTarget);
            }
        }
    }

    /**
     * In case of using a specific backend, it is possible that no XML Form Definition is needed, or
     * 'daughter XML Form Definitions' have to be created.
     */
    protected abstract boolean bypassesXMLFD() throws ExecutionException;

    /**
     * Generate a DHTML form for a specific formType.
     * 
     * @throws DHTMLGenerator.ExecutionException
     * @return Document stored on cache
     */
    public CachedForm generateForType(String formType) throws ExecutionException
    {
        log.info("Generating DHTML; formType=\"" + formType + "\"");
        try
        {
            // Clears any form source and XML FD kept from a previous call, so the definition is
            // fetched again for this form.
            startWithNewForm();
            setFormType(formType);
            return compileToCache();
        }
        catch (ExecutionException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throwImplementationError(t);
            // Never reached, because throwImplementationError always throws. The return only
            // satisfies Java's rule that every path must return a value.
            return null;
        }
    }

    /**
     * Write the XMLFD
     * 
     * @param document
     * @throws DHTMLGenerator.ExecutionException
     */
    private void writeXMLFD(Document document) throws ExecutionException
    {
        try
        {
            // The file name depends only on the prefix and form ID, not the form type. Each type
            // compiled in generateForAllTypes therefore rewrites the same file.
            String XMLFDName = m_XMLFDPrefix + getFormID() + ".xml";
            File XMLFDFullName = new File(m_XMLFDDirectory, XMLFDName);
            FileOutputStream fos = new FileOutputStream(XMLFDFullName);
            // The XML FD is written in UTF-8 encoding.
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
            try
            {
                DOMWriter domWriter = new DOMWriter(osw);
                domWriter.print(document, 0);
                osw.flush();
            }
            finally
            {
                osw.close();
            }
        }
        catch (IOException e)
        {
            throw new ExecutionException(ExecutionException.Type.GENERATOR,
                                         "XML Form Definition could not be written",
                                         e);
        }        
    }

    /**
     * Returns true if formType matches a type in the enumerator.
     * 
     * @param formType
     * @return True if formtype is allowed
     */
    private boolean allowedFormType(String formType) throws ExecutionException
    {
        Enumeration controlsTypes = getControlsTypes();

        // Check if type is in list
        while (controlsTypes.hasMoreElements())
        {
            String controlsType = (String) controlsTypes.nextElement();
            if (formType.equalsIgnoreCase(controlsType))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * For the use with backend specific XML FDs which need more specific compilation - not
     * compatible with XML FD bypassing (which is used for example with formless).
     * 
     * @throws IOException
     * @throws com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException
     * @throws DHTMLException
     * @throws DHTMLGenerator.ExecutionException
     */
    protected abstract void compileXMLFDSpecially() throws IOException, ExecutionException, ModeNotPresentException,
            DHTMLException;

    /**
     * 
     * @param t
     * @throws DHTMLGenerator.ExecutionException
     */
    protected final void throwImplementationError(Throwable t) throws ExecutionException
    {
        throw new ExecutionException(ExecutionException.Type.IMPLEMENTATION,
                                     "error during conversion of XML FD to DHTML",
                                     t);
    }

    /**
     * Return the version info. Version info is put (by the compiler) in the generated DHTML to
     * make sure the browser loads new views for new versions.
     * 
     * @throws DHTMLGenerator.ExecutionException
     * @return String. Version info
     */
    protected abstract String getVersionInfo() throws ExecutionException;

    /**
     * Returns an enumeration of unique controls types.
     * 
     * @return Returns null if there is no form
     * @throws DHTMLGenerator.ExecutionException
     */
    protected Enumeration getControlsTypes() throws ExecutionException
    {
        // This builds the form source, and therefore retrieves the XML FD, if that has not
        // happened yet.
        Form form = getFormSource().getForm();

        // If any form
        if (form == null)
        {
            return null;
        }

        // Walk through types
        return form.getControlsTypes();
    }

    public void setRequestedFormID(String requestedFormID)
    {
        m_requestedFormID = requestedFormID;
    }

    /**
     * 
     * @throws DHTMLGenerator.ExecutionException
     * @return XML
     */
    protected abstract Document retrieveXMLFormDefinition() throws ExecutionException;

    /**
     * Get form source for tranformation to XML, XFE, DHTML
     * 
     * @return Returns IFormSource
     * @throws DHTMLGenerator.ExecutionException
     */
    protected IFormSource getFormSource() throws ExecutionException
    {
        // The form source is built once from the XML FD and reused until startWithNewForm clears
        // it.
        if (m_formSource == null)
        {
            m_formSource = new XMLFormSource(getXMLFormDefinition());
        }
        
        return m_formSource;
    }

    /**
     * Retrieve XML Form Definition
     * 
     * @return Document
     * @throws DHTMLGenerator.ExecutionException
     */
    private Document getXMLFormDefinition() throws ExecutionException
    {
        // retrieveXMLFormDefinition is called at most once per form, until startWithNewForm resets
        // this field.
        if (m_XMLFormDefinition == null)
        {
            m_XMLFormDefinition = retrieveXMLFormDefinition();
        }
        
        return m_XMLFormDefinition;
    }

    /** Defines the types of DHTMLGenerator specific exceptions that may occur. */
    public static class ExecutionException extends WebTopException
    {
        /**
         * Create an instance of this class.
         * 
         * @param type
         *            the type of the exception.
         * @param message
         *            specifies the message associated with the exception
         * @param cause
         *            specifies the cause of the exception
         */
        public ExecutionException(Type type, String message, Throwable cause)
        {
            // Both message-only constructors use FORM_FATAL with the fixed key "error.internal".
            // Only the key-based constructor below uses CUSTOM_MESSAGE.
            super(WebTopException.Category.FORM_FATAL, "error.internal", message, cause);
            m_type = type;
        }

        /**
         * Create an instance of this class.
         * 
         * @param type
         *            the type of the exception.
         * @param message
         *            specifies the message associated with the exception
         */
        public ExecutionException(Type type, String message)
        {
            super(WebTopException.Category.FORM_FATAL, "error.internal", message);
            m_type = type;
        }

        /**
         * Create an instance of this class.
         * 
         * @param type
         *            the type of the exception.
         * @param key
         *            the resourcebundle key. It should be of the form 'error.<key>'.
         * @param messageArgs
         *            specifies the message arguments to match the resourcebundle message arguments.
         */
        public ExecutionException(Type type, String key, String messageArgs)
        {
            // Here the caller-supplied key selects the resource bundle message instead of
            // "error.internal".
            super(WebTopException.Category.CUSTOM_MESSAGE, key, messageArgs);
            m_type = type;
        }

        /** The type of error that caused this exception. */
        private final Type m_type;

        /**
         * Get the type of the exception
         * 
         * @return Type exceptionType
         */
        public Type getType()
        {
            return m_type;
        }

        /**
         * Enumerated type containing the error categories.
         * 
         * @see EnumeratedType
         */
        public static class Type extends EnumeratedType
        {
            /** TYPE: Internal error. */
            public static final Type IMPLEMENTATION = new Type("IMPLEMENTATION");

            /** TYPE: Error during Form Generation. */
            public static final Type GENERATOR = new Type("GENERATOR");

            /** TYPE: Backend specific error during Form Generation. */
            public static final Type BACKEND_SPECIFIC = new Type("BACKEND_SPECIFIC");

            /**
             * Hide the default constructor. Should only be instantiated privately from this class.
             * 
             * @param name
             *            The name of the enumeration type
             */
            private Type(String name)
            {
                super(name);
            }
        }

    } // end ExecutionException

} // end DHTMLGenerator
