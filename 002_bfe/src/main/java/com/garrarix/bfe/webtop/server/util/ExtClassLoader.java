package com.garrarix.bfe.webtop.server.util;

/**
 * Class loader over a parent: loads webtop's optional server classes by name (LoginServlet loads
 * the Lc class through it). Classes the parent doesn't hold are not found.
 */
public class ExtClassLoader extends ClassLoader
{
  public ExtClassLoader(ClassLoader parent)
  {
    super(parent);
  }
}
