/*
 * Plugs the eboks component into the webtop server by overriding AbstractBackend hooks. The
 * constructor binds service names to servlet class names, and the getters return fixed values: the
 * backend identifier, the jars it needs, its diagnostics servlet and a table of default fallback
 * properties. Every getter builds the same data on each call.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.AbstractBackend;

public class Backend extends AbstractBackend
{
  public Backend()
  {
    // Services are registered as name to fully qualified class name strings, so both FormServlet
    // and HtmlServlet resolve to the same HtmlServlet class.
    addService("NavigationServlet", "com.garrarix.bfe.eboks.servlet.NavigationServlet");
    addService("FormServlet", "com.garrarix.bfe.eboks.servlet.HtmlServlet");
    addService("HtmlServlet", "com.garrarix.bfe.eboks.servlet.HtmlServlet");
    addService("IndexAndSearchServlet", "com.garrarix.bfe.eboks.servlet.IndexAndSearchServlet");
  }

  @Override
  public boolean isDependent()
  {
    return true;
  }

  @Override
  public String getAdminServlet()
  {
    // Returns null where getDiagnosticesServlet returns a class name.
    return null;
  }
  
  @Override
  public String getIdentifier()
  {
    return "eboks";
  }

  @Override
  public RequiredJar[] getRequiredJars()
  {
    // Each entry pairs a class name with a jar file name, one for saxon and one for lucene.
    return new RequiredJar[] {
      new RequiredJar("com.icl.saxon.Version", "saxon.jar"),
      new RequiredJar("org.apache.lucene.document.Document", "lucene.jar")};
  }

  @Override
  public String getDiagnosticesServlet()
  {
    return "com.garrarix.bfe.eboks.servlet.DiagnosticsServlet";
  }

  @Override
  public DefaultProperty[] getDefaultProperties()
  {
    // Every entry is in the Fallbacks category. The first sets eboks.fallbackOrder, and the rest
    // map baanerp keys, first those ending in '*', then exact keys, some of whose values join two
    // names with '>'.
    return new DefaultProperty[] {
        new DefaultProperty("Fallbacks", "eboks.fallbackOrder", "language.version"),
        new DefaultProperty("Fallbacks", "baanerp.*", "B60a"),
        new DefaultProperty("Fallbacks", "baanerp.B60a*", "B60a"),
        new DefaultProperty("Fallbacks", "baanerp.74a*", "74a"),
        new DefaultProperty("Fallbacks", "baanerp.30a*", "30a"),
        new DefaultProperty("Fallbacks", "baanerp.31a*", "30a"),
        new DefaultProperty("Fallbacks", "baanerp.B52a*", "B52a"),
        new DefaultProperty("Fallbacks", "baanerp.B52b*", "B52b"),
        new DefaultProperty("Fallbacks", "baanerp.73a*", "73a"),
        new DefaultProperty("Fallbacks", "baanerp.B50c*", "B50c"),
        new DefaultProperty("Fallbacks", "baanerp.71a*", "71a"),
        
        new DefaultProperty("Fallbacks", "baanerp.B60a", "74a>B52a"),
        new DefaultProperty("Fallbacks", "baanerp.74a", "31a"),
        new DefaultProperty("Fallbacks", "baanerp.31a", "30a"),
        new DefaultProperty("Fallbacks", "baanerp.30a", "B60a"),
        
        new DefaultProperty("Fallbacks", "baanerp.B52b", "B52a"),
        new DefaultProperty("Fallbacks", "baanerp.B52a", "73a>B50c"),
        new DefaultProperty("Fallbacks", "baanerp.73a", "30a"),
        new DefaultProperty("Fallbacks", "baanerp.30a", "B52a"),
        
        new DefaultProperty("Fallbacks", "baanerp.B50*", "B50c"),
        new DefaultProperty("Fallbacks", "baanerp.B50c", "71a>B60a"),
        new DefaultProperty("Fallbacks", "baanerp.71a", "B50c")
        };
  }
}
