package com.garrarix.bfe.webtop.server.util;

/**
 * Class helpers for the diagnostics pages.
 */
public class ClassUtil
{
  private ClassUtil()
  {
  }

  /** @return true if the class of the given name can be loaded in this web application */
  public static boolean verifyClass(String className)
  {
    try
    {
      Class.forName(className);
      return true;
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
    catch (LinkageError e)
    {
      return false;
    }
  }
}
