/*
 * Passes the resource name Credential.properties to the PropertiesResource base constructor, which
 * may throw IOException.
 */
package com.garrarix.bfe.servlets.login;

import com.garrarix.bfe.util.PropertiesResource;

import java.io.IOException;

public class CredentialProperties
  extends PropertiesResource {

  public CredentialProperties()
    throws IOException {
    
    super("Credential.properties");
  }
}
