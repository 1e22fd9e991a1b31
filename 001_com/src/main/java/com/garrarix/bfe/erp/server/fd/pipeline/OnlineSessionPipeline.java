package com.garrarix.bfe.erp.server.fd.pipeline;

import com.garrarix.bfe.erp.server.b3.B3Connection;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.erp.server.b3.BaanDLLCall;
import com.garrarix.bfe.erp.server.formgen.baanerp.B3FormRetriever;

import org.w3c.dom.Node;

/**
 * Retrieves forms and their dates through a B3 connection. Cached forms are reused while they are
 * still up to date. The connection, language, version info and requested form ID must all be set
 * before generating.
 */
public class OnlineSessionPipeline //
  extends SessionPipeline
{
  private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance //
    (OnlineSessionPipeline.class);

  private B3Connection m_connection;
  private String m_language;
  private String m_versionInfo;

  /**
   * Gets the form date through B3, splitting the form ID into package,
   * module and session
   */
  private long getFormDate(String languageCode, String formID) //
    throws ExecutionException
  {
    // The first 2 characters are the package, the next 3 the module, and the rest the session. For
    // example, "abcdefgh" gives "ab", "cde" and "fgh". An ID shorter than 5 characters throws
    // StringIndexOutOfBoundsException.
    return getFormDate(languageCode,
      formID.substring(0, 2),
      formID.substring(2, 5),
      formID.substring(5));
  }

  /**
   * gets the form date in milliseconds for specified language, form
   * package, form module, and session; -1 if the backend returned -1, 0 if
   * the form is unknown
   *
   * @param formLanguage
   *          form language code
   * @param formPackage
   *          form package code
   * @param formModule
   *          form module code
   * @param formSession
   *          session code
   */
  private long getFormDate(String formLanguage, String formPackage, //
   String formModule, String formSession) //
    throws ExecutionException
  {
    final BaanDLLCall baanDLLCall = m_connection.createDLLCall //
      ("ottstptcintdll", "getformdate", "i8");
    baanDLLCall.addPrimitiveParameter("clan",
      "in", "string", "1", formLanguage);
    baanDLLCall.addPrimitiveParameter("cpac",
      "in", "string", "2", formPackage);
    baanDLLCall.addPrimitiveParameter("cmod",
      "in", "string", "3", formModule);
    baanDLLCall.addPrimitiveParameter("cses",
      "in", "string", "8", formSession);

    log.info("B3call --- starting call \"GetFormDate\"");

    try {
      baanDLLCall.execute();
    } catch (B3Exception exception) {
      log.info("B3call --- B3 call failed with B3Exception");
      // An error text containing "unknown" (but not at position 0, since the test is > 0) is
      // treated as an unknown form, giving date 0. Date 0 counts as up to date against any
      // non-negative lastModified.
      if (exception.getException().toString().indexOf("unknown") > 0) {
        return 0;
      }
      throw new ExecutionException(
        ExecutionException.Type.BACKEND_SPECIFIC,
        "Could not retrieve form date through B3", exception);
    }

    log.info("B3call --- B3 call ended successfully");

    final long epochSeconds = ((Long) baanDLLCall.getReturnValue()).longValue();
    // The backend returns seconds and the cache file time is in milliseconds, so 1700 becomes
    // 1700000. A value of -1 is passed through unchanged as a marker.
    return (epochSeconds == -1) ? -1 : (1000 * epochSeconds);
  }

  protected boolean shouldCacheBeOverwritten() {
    // Because this is false, an existing cached form is kept while formInCacheIsUptodate() holds.
    return false;
  }

  protected String getLanguageCode() //
    throws ExecutionException
  {
    return m_language;
  }

  /**
   * Sets the language code for the language in which the form's controls
   * should be translated.
   */
  public void setLanguageCode(String languageCode) {
    m_language = languageCode;
  }

  protected Node retrieveXFEDump() //
    throws ExecutionException
  {
    log.info("Retrieving XFE dump for session " + m_requestedFormID + "...");
    try {
      // Uses m_requestedFormID, which must have been set through setRequestedFormID.
      Node xfeDump = new B3FormRetriever(m_connection) //
        .GetFormDefinition(getLanguageCode(), m_requestedFormID);
      log.info("Done retrieving XFE dump for session " + m_requestedFormID);
      return xfeDump;
    } catch (B3Exception exception) {
      throw new ExecutionException(
        ExecutionException.Type.BACKEND_SPECIFIC, //
        "Could not retrieve XFE dump through B3", exception);
    }
  }

  protected boolean formInCacheIsUptodate(String formID, long lastModified) //
    throws ExecutionException
  {
    // The "gbf" form type is always treated as up to date, without any backend call.
    if ("gbf".equals(getFormTypeLowerCase())) {
      return true;
    } else {
      long formDate = getFormDate(getLanguageCode(), formID);
      // A backend date of -1 is treated as up to date.
      if (formDate == -1)
        return true;
      // The cached file is up to date when it is at least as new as the backend form date.
      return (formDate <= lastModified);
    }
  }

  /**
   * Returns the version information set through {@link #setVersionInfo}.
   */
  protected String getVersionInfo() //
    throws ExecutionException
  {
    return m_versionInfo;
  }

  /**
   * Sets the version information identifying the version of the form.
   */
  public void setVersionInfo(String versionInfo) {
    m_versionInfo = versionInfo;
  }

  protected String getFormID() //
    throws ExecutionException
  {
    return m_requestedFormID;
  }

  /**
   * Sets the B3Connection through which the form and its date are retrieved
   */
  public void setB3Connection(B3Connection localB3Connection) {
    m_connection = localB3Connection;
  }
}
