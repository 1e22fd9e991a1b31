/*
 * Generates cached DHTML forms from form definitions fetched over a B3 connection. The caller sets
 * the connection, language, version info and requested form ID before generating. A cached form is
 * reused unless the backend reports a form date newer than the cache file. The form date comes
 * from a DLL call and is returned to the freshness check in milliseconds.
 */
package com.garrarix.bfe.fd.pipeline;

import com.garrarix.bfe.b3.B3Connection;
import com.garrarix.bfe.b3.B3Exception;
import com.garrarix.bfe.b3.BaanDLLCall;
import com.garrarix.bfe.formgen.baanerp.B3FormRetriever;
import com.garrarix.bfe.util.Log;

import org.w3c.dom.Node;

public class OnlineSessionPipeline extends SessionPipeline
{
  private static Log LOG = Log.create("OnlineSessionPipeline");

  private B3Connection m_connection;
  private String m_language;
  private String m_versionInfo;

  /**
   * Splits the form ID at fixed offsets, so "abcdefghij" gives "ab", "cde" and "fghij". An ID
   * shorter than five characters makes substring throw.
   */
  private long getFormDate(String language, String formID)
  throws ExecutionException
  {
    // split the form ID into package, module and session parts
    return
      getFormDate
        (language,
         formID.substring(0, 2),
         formID.substring(2, 5),
         formID.substring(5));
  }

  /**
   * Runs the getformdate DLL function with four string inputs and reads an i8 result; log start
   * and end calls bracket the call.
   */
  private long getFormDate(String clan, String cpac, String cmod, String cses)
  throws ExecutionException
  {
    BaanDLLCall call =
      m_connection.createDLLCall
        ("ottstptcintdll",
         "getformdate",
         "i8");

    call.addPrimitiveParameter("clan", "in", "string", "1", clan);
    call.addPrimitiveParameter("cpac", "in", "string", "2", cpac);
    call.addPrimitiveParameter("cmod", "in", "string", "3", cmod);
    call.addPrimitiveParameter("cses", "in", "string", "8", cses);

    if (LOG.isOn())
    {
      LOG.start("B3call", "starting call \"GetFormDate\"");
    }

    try
    {
      call.execute();
    }
    catch (B3Exception exc)
    {
      if (LOG.isOn())
      {
        LOG.end("B3call", "B3 call failed with B3Exception");
      }

      // an "unknown..." error yields form date 0
      String encodedString = exc.getException().toString();
      // The match must start after the first character of the exception text. A returned 0 is
      // never newer than the cache time, so the cached form is kept.
      if (encodedString.indexOf("unknown") > 0)
        return 0;
      else
        throw
          new ExecutionException
                (ExecutionException.Type.BACKEND_SPECIFIC,
                 "Could not retrieve form date through B3",
                 exc);
    }
    if (LOG.isOn())
    {
      LOG.end("B3call", "B3 call ended successfully");
    }

    Long longObj = (Long) call.getReturnValue();
    long longValue = longObj.longValue();

    // -1 passes through as "no date". Any other value is multiplied by 1000, so 5 becomes 5000,
    // for comparison with the file's millisecond timestamp.
    if (longValue == -1)
      return -1;
    else
      return longValue * 1000L;
  }

  /**
   * Returning false makes compileToCache consult formInCacheIsUptodate for existing cache files.
   */
  protected boolean shouldCacheBeOverwritten()
  {
    return false;
  }

  protected String getLanguageCode()
  throws ExecutionException
  {
    return m_language;
  }

  public void setLanguageCode(String language)
  {
    m_language = language;
  }

  /**
   * Fetches the definition for m_requestedFormID in the current language; B3 failures become
   * BACKEND_SPECIFIC errors.
   */
  protected Node retrieveXFEDump()
  throws ExecutionException
  {
    if (LOG.isOn())
      LOG.info("Retrieving XFE dump for session " + m_requestedFormID + "...");

    try
    {
      Node node =
        new B3FormRetriever
          (m_connection)
            .GetFormDefinition
              (getLanguageCode(),
               m_requestedFormID);

      if (LOG.isOn())
        LOG.info("Done retrieving XFE dump for session " + m_requestedFormID);

      return node;
    }
    catch (B3Exception exc)
    {
      throw new ExecutionException
                  (ExecutionException.Type.BACKEND_SPECIFIC,
                   "Could not retrieve XFE dump through B3",
                   exc);
    }
  }

  /**
   * GBF forms skip the B3 call entirely. Otherwise, with a form date of 5000, a cache time of 6000
   * keeps the cache and 4000 rebuilds it.
   */
  protected boolean formInCacheIsUptodate(String formID, long cacheTime)
  throws ExecutionException
  {
    // GBF forms are always considered up to date
    if ("gbf".equals(getFormTypeLowerCase()))
      return true;

    long formDate = getFormDate(getLanguageCode(), formID);

    // no criterium whatsoever -> form is cached
    if (formDate == -1)
      return true;

    return (formDate <= cacheTime);
  }

  protected String getVersionInfo()
  throws ExecutionException
  {
    return m_versionInfo;
  }

  public void setVersionInfo(String versionInfo)
  {
    m_versionInfo = versionInfo;
  }

  /**
   * The requested ID serves both as the cache-id base and as the key for the form-date lookup.
   */
  protected String getFormID() throws ExecutionException
  {
    return m_requestedFormID;
  }

  public void setB3Connection(B3Connection connection)
  {
    m_connection = connection;
  }
}
