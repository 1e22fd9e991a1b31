/*
 * Compiles an XML form definition into DHTML and writes it into a form cache, one cached file per
 * form type. Subclasses supply the definition, form ID, target, language, version and the choice
 * of compile route, while this class drives the flow. startWithNewForm clears the lazily loaded
 * definition and form source, and setFormType selects a type. compileToCache then either reuses a
 * current cache file or opens m_cachedFormPrintWriter and runs one of three compile routes into
 * it. generateForAllTypes repeats this for every controls type and then for no type, so all of
 * them share one retrieved definition.
 */
package com.garrarix.bfe.fd.pipeline;

import com.garrarix.bfe.fom.IFormSource;
import com.garrarix.bfe.fom.compiler.dhtml.DHTMLFormCompiler;
import com.garrarix.bfe.fom.compiler.dhtml.DHTMLFormOutputTarget;
import com.garrarix.bfe.fom.parser.XMLFormSource;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.CachedForm;
import com.garrarix.bfe.util.DOMWriter;
import com.garrarix.bfe.util.EnumeratedType;
import com.garrarix.bfe.util.FormCacheManager;
import com.garrarix.bfe.util.Log;
import com.garrarix.bfe.util.WebTopException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

import org.w3c.dom.Document;

abstract public class DHTMLGenerator
{
  /**
   * Current form type; null means the untyped form, whose cache id has no type suffix.
   */
  private String m_formType;

  /**
   * Carries a Type that separates wrapped unexpected errors (IMPLEMENTATION), generation I/O
   * failures (GENERATOR) and backend failures (BACKEND_SPECIFIC).
   */
  public static class ExecutionException extends WebTopException
  {
    public static class Type extends EnumeratedType
    {
      /**
       * The private constructor keeps the shown code to exactly these three constants.
       */
      private Type(String name) { super(name); }

      public static final Type IMPLEMENTATION  = new Type("IMPLEMENTATION");
      public static final Type GENERATOR       = new Type("GENERATOR");
      public static final Type BACKEND_SPECIFIC = new Type("BACKEND_SPECIFIC");
    }

    public ExecutionException(Type type, String msg, Throwable exc)
    {
      // Both message-only constructors report a fatal form error under the fixed key
      // error.internal and keep msg as the detail.
      super(WebTopException.Category.FORM_FATAL, "error.internal", msg, exc);
      m_type = type;
    }
    public ExecutionException(Type type, String msg)
    {
      super(WebTopException.Category.FORM_FATAL, "error.internal", msg);
      m_type = type;
    }
    public ExecutionException(Type type, String messageKey, String defaultMessage)
    {
      // Unlike the other two, this one uses the caller's message key and default text under the
      // custom-message category.
      super(WebTopException.Category.CUSTOM_MESSAGE, messageKey, defaultMessage);
      m_type = type;
    }
    public Type getType() { return m_type; }
    private final Type m_type;
  }
  private static Log LOG = Log.create("DHTMLGenerator");
  protected String m_requestedFormID;
  /**
   * Null turns off writing XML form definitions to disk; see storeXMLFDs.
   */
  private String m_XMLFDDirectory = null;
  private String m_XMLFDPrefix = "";
  /**
   * Open only while compileToCache runs a compile; it is closed in that method's finally block and
   * must not be used afterwards.
   */
  private PrintWriter m_cachedFormPrintWriter;
  /**
   * This and the definition below are loaded on first use and reset by startWithNewForm.
   */
  private IFormSource m_formSource;
  private Document m_XMLFormDefinition;

  protected PrintWriter getCachedFormPrintWriter()
  {
    return m_cachedFormPrintWriter;
  }
  
  private boolean storeXMLFDs()
  {
    if (m_XMLFDDirectory == null)
      return false;
    else
      return true;
  }
  
  protected String getFormTypeUpperCase()
  {
    return m_formType == null
              ? null
              : m_formType.toUpperCase();
  }

  protected abstract String getLanguageCode() throws ExecutionException;

  protected void setFormType(String formType) throws ExecutionException
  {
    m_formType = formType;
  }

  protected abstract boolean formInCacheIsUptodate
  (String cacheId, long cacheTime)
  throws ExecutionException;

  protected boolean isFormTypeSpecified()
  {
    return m_formType != null;
  }

  protected abstract void compileBypassingXMLFD() throws IOException, ExecutionException;

  public void setXMLFDPrefix(String prefix)
  {
    // Null becomes the empty prefix, so a generated file name never starts with the text null.
    m_XMLFDPrefix = prefix == null ? "" : prefix;
  }

  protected void startWithNewForm() throws ExecutionException
  {
    // A message is built only when contracts are on and the value is missing; otherwise null is
    // passed, and with contracts off the abstract getters are not even called.
    Contract.require(!Contract.isOff() && getLanguageCode() == null
                       ? "language should have been set"
                       : null);

    Contract.require(!Contract.isOff() && getVersionInfo() == null
                       ? "version info should have been set"
                       : null);

    // Forgetting the previous form makes the next getFormSource call retrieve a fresh definition.
    m_formSource = null;
    m_XMLFormDefinition = null;
  }

  protected String getFormTypeLowerCase()
  {
    return m_formType == null ? null : m_formType.toLowerCase();
  }

  protected abstract boolean needsSpecialXMLFDCompiler() throws ExecutionException;

  protected CachedForm compileToCache() throws ExecutionException
  {
    // For example, form ID F1 with type Edit gives F1edit, and the untyped form gives plain F1.
    String cacheId =
      getFormID()
      + (isFormTypeSpecified()
            ? getFormTypeLowerCase()
            : "");
    CachedForm form;

    try
    {
      form = FormCacheManager.getForm(getTarget(), getLanguageCode(), getVersionInfo(), cacheId, getUseDeepDirectoryStructure());
    }
    catch (IOException exc)
    {
      throw new ExecutionException
                  (ExecutionException.Type.GENERATOR,
                   "Could not get cache file to write DHTML form to",
                   exc);
    }

    // Reuse requires all three conditions: the file exists, overwriting is not forced, and the
    // subclass reports it current for its modification time. Short-circuiting skips the freshness
    // check when either earlier test fails.
    if ((form.exists()) && (!shouldCacheBeOverwritten()) && (formInCacheIsUptodate(getFormID(), form.lastModified())))
    {
      // The ternary avoids building the message when logging is off.
      LOG.info(LOG.isOff()
                 ? null
                 : "Using existing form in cache: " + cacheId);
      return form;
    }
    else if (form.exists ())
    {
      LOG.info(LOG.isOff()
                 ? null
                 : "Overwriting existing form in cache: " + cacheId);
    }
    else
    {
      LOG.info(LOG.isOff() ? null : "Creating form in cache: " + cacheId);
    }

    // write the form in the cache
    try
    {
      m_cachedFormPrintWriter = form.getWriter();
    }
    catch (IOException exc)
    {
      throw new ExecutionException
                  (ExecutionException.Type.GENERATOR,
                   "Could not get PrintWriter for writing DHTML to cache file",
                   exc);

    }

    try
    {
      // Compilers reach the open writer through getCachedFormPrintWriter.
      compileToCachedForm();
    }
    catch (IOException exc)
    {
      LOG.errorException(exc);

      throw new ExecutionException
                  (ExecutionException.Type.GENERATOR,
                   "Could not write DHTML to cache file",
                   exc);
    }
    finally
    {
      // This also runs when compiling throws, so the cache file is flushed and closed on failure
      // too.
      m_cachedFormPrintWriter.flush();
      m_cachedFormPrintWriter.close();
    }

    LOG.info(LOG.isOff() ? null : "closed printwriter");

    return form;
  }

  protected void generateForAllTypes() throws ExecutionException
  {
    try
    {
      startWithNewForm();

      // getControlsTypes loads the form source, so the definition is retrieved here once and
      // reused for each type.
      for (Enumeration controlsTypesEnum = getControlsTypes();
           controlsTypesEnum.hasMoreElements(); )
      {
        String controlsType = (String) controlsTypesEnum.nextElement();

        setFormType(controlsType);
        compileToCache();
      }

      // After the controls types, the untyped form is compiled too, cached under the bare form ID.
      setFormType(null);
      compileToCache();
    }
    catch (ExecutionException exc)
    {
      // Own exceptions pass through unchanged; anything else, runtime errors included, is wrapped
      // as an IMPLEMENTATION error.
      throw exc;
    }
    catch (Throwable exc)
    {
      throwImplementationError(exc);
    }
  }

  abstract protected String getFormID() throws ExecutionException;

  abstract protected String getTarget();

  public void setXMLFDDirectory(String XMLFDDirectory)
  {
    m_XMLFDDirectory = XMLFDDirectory;
  }

  protected abstract boolean shouldCacheBeOverwritten();
  protected boolean getUseDeepDirectoryStructure() { return true; }

  private void compileToCachedForm() throws IOException, ExecutionException
  {
    // There are three routes: the subclass compiles without any XML definition, the subclass
    // compiles the definition itself, or the standard DHTML compiler is used.
    if (bypassesXMLFD())
    {
      compileBypassingXMLFD();
    }
    else
    {
      // The definition is saved before compiling, only when a directory was set, and never on the
      // bypass route.
      if (storeXMLFDs())
        writeXMLFD(getXMLFormDefinition());

      if (needsSpecialXMLFDCompiler())
        compileXMLFDSpecially();
      else
      {
        // The current type is passed lower-cased, with null for the untyped form, and output goes
        // into the cache writer.
        new DHTMLFormCompiler()
          .compile
            (getFormSource(),
             getFormTypeLowerCase(),
             new DHTMLFormOutputTarget(getCachedFormPrintWriter()));
      }
    }
  }

  abstract protected boolean bypassesXMLFD() throws ExecutionException;

  public CachedForm generateForType(String formType) throws ExecutionException
  {
    LOG.info(LOG.isOff()
               ? null
               : "Generating DHTML; formType=\""
                   + formType + "\"");
    try
    {
      startWithNewForm();

      setFormType(formType);

      return compileToCache();
    }

    catch (ExecutionException exc)
    {
      throw exc;
    }
    catch (Throwable exc)
    {
      throwImplementationError(exc);

      return null; // just to make compiler happy
    }
  }

  private void writeXMLFD(Document XMLFD) throws ExecutionException
  {
    try
    {
      // For example, prefix dbg_ and form ID F1 give dbg_F1.xml inside the configured directory.
      String fileName = m_XMLFDPrefix + getFormID() + ".xml";
      // FileWriter encodes with the platform default charset.
      OutputStreamWriter writer =
        new FileWriter(new File(m_XMLFDDirectory, fileName));
      try
      {
        new DOMWriter(writer).print(XMLFD, 0);
        writer.flush();
      }
      finally
      {
        writer.close();
      }
    }
    catch (IOException exc)
    {
      throw new ExecutionException
                  (ExecutionException.Type.GENERATOR,
                   "XML Form Definition could not be written",
                   exc);
    }
  }

  /**
   * Matching against the definition's controls types ignores case; formType must be non-null.
   */
  private boolean allowedFormType(String formType)
  throws ExecutionException
  {
    for (Enumeration controlsTypesEnum = getControlsTypes();
         controlsTypesEnum.hasMoreElements(); )
    {
      String controlsType = (String) controlsTypesEnum.nextElement();

      if (formType.equalsIgnoreCase(controlsType))
        return true;
    }

    return false;
  }

  abstract protected void compileXMLFDSpecially() throws IOException, ExecutionException;

  /**
   * This always throws, so callers such as generateForType still need an unreachable return after
   * it.
   */
  protected final void throwImplementationError(Throwable exc) throws ExecutionException
  {
    throw new ExecutionException
                (ExecutionException.Type.IMPLEMENTATION,
                 "error during conversion of XML FD to DHTML",
                 exc);
  }

  protected abstract String getVersionInfo() throws ExecutionException;

  protected Enumeration getControlsTypes() throws ExecutionException
  {
    // Reading the types forces the form source and its definition to load.
    return getFormSource().getForm().getControlsTypes();
  }

  public void setRequestedFormID(String requestedFormID)
  {
    m_requestedFormID = requestedFormID;
  }

  abstract protected Document retrieveXMLFormDefinition()
  throws ExecutionException;

  private IFormSource getFormSource() throws ExecutionException
  {
    // The source wraps the cached definition, so both are built at most once per startWithNewForm.
    if (m_formSource == null)
      m_formSource = new XMLFormSource(getXMLFormDefinition());

    return m_formSource;
  }

  private Document getXMLFormDefinition() throws ExecutionException
  {
    // retrieveXMLFormDefinition is called only while nothing is cached, so a subclass that returns
    // null will be asked again.
    if (m_XMLFormDefinition == null)
      m_XMLFormDefinition = retrieveXMLFormDefinition();

    return m_XMLFormDefinition;
  }
}
