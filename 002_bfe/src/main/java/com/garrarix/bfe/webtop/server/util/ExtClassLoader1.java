package com.garrarix.bfe.webtop.server.util;

/**
 * The ExtClassLoader for Java 1.1 VMs, which have no parent class loaders: loads through the
 * loader of this class.
 */
public class ExtClassLoader1 extends ClassLoader
{
  public ExtClassLoader1()
  {
    super(ExtClassLoader1.class.getClassLoader());
  }
}
