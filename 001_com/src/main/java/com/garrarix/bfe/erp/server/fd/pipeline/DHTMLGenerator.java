package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.IFormSource;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormCompiler;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.DHTMLFormOutputTarget;
import com.garrarix.bfe.webtop.server.fom.compiler.dhtml.ModeNotPresentException;
import com.garrarix.bfe.webtop.server.fom.parser.XMLFormSource;
import com.garrarix.bfe.webtop.server.lang.Contract;
import com.garrarix.bfe.webtop.server.util.CachedForm;
import com.garrarix.bfe.webtop.server.util.DOMWriter;
import com.garrarix.bfe.webtop.server.util.FormCacheManager;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * Abstract superclass for tools that generate DHTML on the basis of XFE
 * sessions. Subclasses supply the form source and decide how the cache is
 * handled.
 */
public abstract class DHTMLGenerator {
    /**
     * Shared by all instances; logs the cache decisions made for each form.
     */
    private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(DHTMLGenerator.class);

    private String m_formType;
    /**
     * Stays null unless setXMLFDDirectory is given a directory, so by default no XML Form
     * Definition files are written.
     */
    private String m_XMLFDDirectory = null; /* if null => do not write */
    private String m_XMLFDPrefix = "";
    private PrintWriter m_cachedFormPrintWriter;
    private IFormSource m_formSource;
    private Document m_XMLFormDefinition;

    
    /**
     * gets a printwriter to the file that contains (a caching of) the dhtml 
     * output
     */
    protected PrintWriter getCachedFormPrintWriter() {
        return m_cachedFormPrintWriter;
    }

    /**
     * tells whether the XMLFDs should be stored (to disk) or not
     */
    private boolean storeXMLFDs() {
        if (m_XMLFDDirectory == null) { // nope
            return false; 
        } else { // yes
            return true;
        }
    }

    /**
     * returns the form type in upper case, or null if no form type has been
     * set
     */
    protected String getFormTypeUpperCase() {
        return (m_formType == null) ? null : m_formType.toUpperCase(); 
    }

    /**
     * gets the code for the language in which the controls of the form should
     * be compiled
     */
    protected abstract String getLanguageCode() 
      throws ExecutionException;
      
    /**
     * sets the form type for which DHTML should be compiled (any of the 
     * different Controls types). Set type to null for default type.
     */
    protected void setFormType(String formType) throws ExecutionException {
        m_formType = formType;
    }

    /**
     * Returns whether or not the form, as found in the cache, is still up to
     * date (relative to the form source) or not.
     */
    protected abstract boolean formInCacheIsUptodate(String formID, long lastModified) //
        throws ExecutionException;

    /**
     * Returns whether or not a specific form type has been specified.
     */
    protected boolean isFormTypeSpecified() {
        return (m_formType == null) ? false : true;
    }

    /**
     * Should be overridden in subclass to do the actual transformation when the
     * conversion does not take place via the XFED (i.e: when {@link
     * #bypassesXMLFD} returns true)
     */
    protected abstract void compileBypassingXMLFD() 
        throws IOException, ExecutionException;

    /**
     * Sets the prefix to be prepended to the XML Form Definition files names.
     */
    public void setXMLFDPrefix(String prefix) {
        // A null prefix is stored as "" so that the XMLFD file name never begins with the text
        // "null".
        m_XMLFDPrefix = (prefix != null) ? prefix : "";
    }

    /**
     * Should be called before compiling a new form; checks that language and
     * version info are available and forgets the previously retrieved form
     * source and XML Form Definition. See {@link #compileToCache()}
     */
    protected void startWithNewForm() throws ExecutionException {
        // Because && binds tighter than ?:, a message is passed only when contracts are on and the
        // language code is null. When contracts are off, getLanguageCode() is not called at all.
        Contract.require(!Contract.isOff() && getLanguageCode() == null //
            ? "language should have been set" //
            : null);
        Contract.require(!Contract.isOff() && getVersionInfo() == null //
            ? "version info should have been set" //
            : null);
    
        // Clearing both cached objects makes getFormSource() and getXMLFormDefinition() retrieve
        // the definition again. Without this, the previous form's definition would be compiled
        // under the new form ID.
        m_formSource = null;
        m_XMLFormDefinition = null;
    }

    /**
     * returns the form type in lower case, or null if no form type has been
     * set
     */
    protected String getFormTypeLowerCase() {
        return (m_formType == null) ? null : m_formType.toLowerCase(); 
    }

    /**
     * Used to allow a form-backend-specific class to deviate from the XMLFD
     * compiler. If it returns true, {@link #compileXMLFDSpecially()} is used
     * instead.
     */
    protected abstract boolean needsSpecialXMLFDCompiler() 
      throws ExecutionException;
    
    /**
     * Compiles the retrieved form to the cache, unless the cache already holds
     * an up-to-date version that need not be overwritten. If {@link
     * #storeXMLFDs} returns true, also dumps the associated XML Form Definition
     * to file. {@link #startWithNewForm()} should have been called before, when
     * a new form is to be considered.
     */
    protected CachedForm compileToCache() 
      throws ExecutionException, ModeNotPresentException, //
             NoSuchMethodException, IllegalAccessException, //
             InvocationTargetException //
    {
        // The cache name is the form ID with the lower-case form type appended and no separator.
        // For example, ID "ab1" with type "HTML" gives "ab1html". The default type (null) uses the
        // bare form ID.
        String m_relForm = getFormID() //
             + (isFormTypeSpecified() ? getFormTypeLowerCase() : "");

        CachedForm m_cachedForm;
        try {
            m_cachedForm = FormCacheManager.getForm(
                getTarget(), getLanguageCode(), //
                getVersionInfo(), m_relForm, getUseDeepDirectoryStructure());
        } catch (IOException exception) {
            throw new ExecutionException(
                ExecutionException.Type.GENERATOR, //
                "Could not get cache file to write DHTML form to", exception);
        }

        // check whether there's not an up-to-date form already available
        if (m_cachedForm.exists()) {
            // if so, only overwrite if in revalidate mode or if old form not up to date
            if ((shouldCacheBeOverwritten()) || //
                (!formInCacheIsUptodate(getFormID(), m_cachedForm.lastModified())))
            {
                log.info("Overwriting existing form in cache: " + m_relForm);
            } else {
                log.info("Using existing form in cache: " + m_relForm);
                return m_cachedForm;
            }
        } else { // !m_cachedForm.exists()
            log.info("Creating form in cache: " + m_relForm);
        }

        try {
            // Must be set before compileToCachedForm(), because every compile path writes through
            // getCachedFormPrintWriter().
            m_cachedFormPrintWriter = m_cachedForm.getWriter();
        } catch (IOException exception) {
            throw new ExecutionException(
                ExecutionException.Type.GENERATOR, //
                "Could not get PrintWriter for writing DHTML to cache file", exception);
        }

        try {
            // An IOException from any compile path is wrapped as a GENERATOR error.
            compileToCachedForm();
        } catch (IOException exception) {
            log.error("Could not write DHTML to cache file", exception);
            throw new ExecutionException(
                ExecutionException.Type.GENERATOR, //
                "Could not write DHTML to cache file", exception);
        } finally {
            // The writer is flushed and closed whether or not the compile succeeds.
            m_cachedFormPrintWriter.flush();
            m_cachedFormPrintWriter.close();
            log.info("closed printwriter");
        }
        return m_cachedForm; 
    }

    /**
     * generates DHTML for all Controls Types of the form and for the default
     * (unspecified) form type.
     */
    protected void generateForAllTypes() 
      throws ExecutionException  
    {
        // startWithNewForm() runs once, so one retrieved form definition is shared by every
        // Controls Type compiled below.
        try {
            startWithNewForm();
            Enumeration controlsTypesEnumeration = getControlsTypes();
            // A null enumeration means the form could not be obtained. In that case nothing is
            // compiled, not even the default version.
            if (controlsTypesEnumeration == null) {
                return; // apparently nothing to do...
            }
            while (controlsTypesEnumeration.hasMoreElements()) {
                setFormType((String) controlsTypesEnumeration.nextElement()); 
                compileToCache();
            }
            // The default (type-less) version is always compiled last, after every listed Controls
            // Type.
            setFormType(null); // reset form type for final default version
            compileToCache();
        } catch (ExecutionException exception) {
            // ExecutionExceptions pass through unchanged. Every other Throwable, including
            // ModeNotPresentException and the reflection exceptions, becomes an IMPLEMENTATION
            // error.
            throw exception;
        } catch (Throwable throwable) {
            throwImplementationError(throwable);
        }
    }
    
    /**
     * returns the canonical form name
     */
    protected abstract String getFormID()
      throws ExecutionException;
    
    /**
     * returns the target under which the form is cached
     */
    protected abstract String getTarget();

    /**
     * Sets the directory where XMLFD files are to be dumped. An XMLFD will be
     * replaced if it already exists. Setting directory to null means XMLFDs
     * will not be written. By default, XMLFDs are not written.
     */
    public void setXMLFDDirectory(String XMLFDDirectory) {
        m_XMLFDDirectory = XMLFDDirectory;
    }

    /**
     * Returns whether cache file should be overwritten when something is
     * already in there. If <p>false</p>, an existing form that is up to date
     * is used as it is.
     */
    protected abstract boolean shouldCacheBeOverwritten();

    /**
     * Returns whether the form cache should use a deep directory structure.
     */
    protected boolean getUseDeepDirectoryStructure() {
        return true;
    }

    /**
     * writes cached form, possibly doing some intermediate work to get to the
     * cached form file
     */
    private void compileToCachedForm() 
        throws IOException, ExecutionException, ModeNotPresentException, //
        NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        // When the XMLFD is bypassed, no XMLFD file is written, even if a directory was set.
        if (bypassesXMLFD()) {
            compileBypassingXMLFD();
        } else {
            if (storeXMLFDs()) { // then store XML Form Definition...
                // Written before compiling, so the dump is on disk even if compilation then fails.
                // The document is cached, so writing it does not retrieve it a second time.
                writeXMLFD(getXMLFormDefinition());
            }
            
            // Compile XML Form Definition...
            if (needsSpecialXMLFDCompiler()) { 
                // special compiler
                compileXMLFDSpecially();
            } else { // all-round DHTMLFormCompiler
                // The form type is passed in lower case, or null for the default version.
                new DHTMLFormCompiler().compile(getFormSource(), //
                    getFormTypeLowerCase(), //
                    new DHTMLFormOutputTarget(getCachedFormPrintWriter()));
            }
        }
    }

    /**
     * returns if current form does not need XFE dump and should be compiled
     * without the XFED (Xml Form Definition)
     */
    protected abstract boolean bypassesXMLFD()
      throws ExecutionException;

    /**
     * generates DHTML for a single specific Controls Type.
     * 
     * @param formType the output type
     * @return the cached form
     */
    public CachedForm generateForType(String formType) //
        throws ExecutionException //
    {
        log.info("Generating DHTML; formType=\"" + formType + "\"");
        try {
            startWithNewForm();
            setFormType(formType);
            return compileToCache();
        } catch (ExecutionException exception) {
            throw exception;
        } catch (Throwable throwable) {
            // Never reached, because throwImplementationError always throws. Java still requires a
            // return here.
            throwImplementationError(throwable);
            return null;
        }
    }

    /**
     * writes the XMLFormDefinition to an XMLFD file named after the XMLFD
     * prefix and the form ID
     */
    private void writeXMLFD(final Document document) 
        throws ExecutionException 
    {
        try {
            // For example, prefix "fd_" and ID "ab1" give "fd_ab1.xml" in the XMLFD directory. The
            // form type is not part of the name, so each compile of the same form replaces the
            // same file.
            final String fileName = m_XMLFDPrefix + getFormID() + ".xml";
            final File file = new File(m_XMLFDDirectory, fileName);
            final FileOutputStream outstream = new FileOutputStream(file);
            try {
                // The definition is always written as UTF-8.
                final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF8");
                final DOMWriter domWriter = new DOMWriter(writer);
                domWriter.print(document, 0); 
                writer.flush();
                writer.close();
            } finally {
                outstream.close();
            }
        } catch (IOException exception) {
            throw new ExecutionException(
                ExecutionException.Type.GENERATOR, //
                "XML Form Definition could not be written", exception);
        }
    }

    /**
     * Returns whether or not a certain form type is allowed for this form.
     */
    private boolean allowedFormType(String formType) 
      throws ExecutionException 
    {
        Enumeration controlsTypesEnumeration = getControlsTypes();
        while (controlsTypesEnumeration.hasMoreElements()) {
            // Matching ignores case, so "HTML" matches "html".
            if (formType.equalsIgnoreCase((String) controlsTypesEnumeration.nextElement())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used to allow a form-backend-specific class to deviate from the XMLFD
     * compiler. Only called when {@link #needsSpecialXMLFDCompiler()} returns
     * true.
     */
    protected abstract void compileXMLFDSpecially()
        throws IOException, ExecutionException;

    /**
     * throws ExecutionException (Type.IMPLEMENTATION) to handle the occurence of an
     * implementation error in the application
     */
    protected final void throwImplementationError(Throwable throwable) 
      throws ExecutionException 
    {
        throw new ExecutionException(
            ExecutionException.Type.IMPLEMENTATION, //
            "error during conversion of XML FD to DHTML", throwable);
    }

    /**
     * gets string identifying the version of the form the xfe dump
     * represents
     */
    protected abstract String getVersionInfo()
      throws ExecutionException;

    /**
     * Returns an enumeration of strings, containing all the Controls Types
     * that this form has. Returns null when the form could not be obtained.
     */
    protected Enumeration getControlsTypes() 
        throws ExecutionException 
    {
        // Calling this triggers retrieval of the XML Form Definition if it has not been retrieved
        // yet.
        Form form = getFormSource().getForm();
        if (form == null) {
            return null;
        } else {
            return form.getControlsTypes();
        }
    }

    
    /**
     * This method is called to allow the request form ID to be set externally.
     */
    public void setRequestedFormID(String requestedFormID) {
        m_requestedFormID = requestedFormID;
    }

    /**
     * retrieves a new Xml FormDefinition Document object, does not check whether
     * one has already been set in {@link #m_XMLFormDefinition}
     */
    protected abstract Document retrieveXMLFormDefinition()
        throws ExecutionException;
        
    /**
     * gets form source (possibly getting it from {@link
     * #getXMLFormDefinition} first if it has not yet been retrieved)
     */
    private IFormSource getFormSource() 
        throws ExecutionException 
    {
        if (m_formSource == null) {
            // Built lazily, once per form; startWithNewForm() resets it.
            m_formSource = new XMLFormSource(getXMLFormDefinition());
        }
        return m_formSource;
    }

    /**
     * gets Xml FormDefinition Document object (possibly retrieving it through
     * the abstract method {@link #retrieveXMLFormDefinition()})
     */
    private Document getXMLFormDefinition()
        throws ExecutionException
    {
        if (m_XMLFormDefinition == null) {
            // Retrieved at most once per form until startWithNewForm() clears it.
            m_XMLFormDefinition = retrieveXMLFormDefinition();
        }
        return m_XMLFormDefinition;
    }
    
    /**
     * The code that identifies the form to be generated
     */
    protected String m_requestedFormID;

    /**
     * Carries a Type telling which stage failed. The first two constructors report a fatal form
     * error under the key "error.internal". The third reports a custom message under the caller's
     * user text key.
     */
    public static class ExecutionException extends WebTopException {
        private final Type m_type;
        
        public ExecutionException(final Type type, final String message, final Throwable cause) {
            super(WebTopException.Category.FORM_FATAL, "error.internal", message, cause);
            m_type = type;
        }

        public ExecutionException(final Type type, final String message) {
            super(WebTopException.Category.FORM_FATAL, "error.internal", message);
            m_type = type;
        }      

        public ExecutionException(final Type type, final String user_text_key, final String message) {
            super(WebTopException.Category.CUSTOM_MESSAGE, user_text_key, message);
            m_type = type;
        }      
         
        /**
         * returns type
         */  
        public Type getType() {
            return m_type;
        }

        /**
         * Type of exception.
         */
        public static class Type extends EnumeratedType {
            public static final Type IMPLEMENTATION = new Type("IMPLEMENTATION");
            public static final Type GENERATOR = new Type("GENERATOR");
            public static final Type BACKEND_SPECIFIC = new Type("BACKEND_SPECIFIC");
            
            /**
             * The constructor is private, so IMPLEMENTATION, GENERATOR and BACKEND_SPECIFIC are
             * the only instances.
             */
            private Type(String representation) {
                super(representation);
            }
        }
    }
}
