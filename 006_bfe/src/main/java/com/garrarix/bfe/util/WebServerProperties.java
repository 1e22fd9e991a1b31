package com.garrarix.bfe.util;

import java.io.IOException;

public class WebServerProperties extends PropertiesResource {
/**
 * Creates a new instance of WebServerProperties.
 */
public WebServerProperties() throws IOException {
	// Any IOException raised by the superclass constructor for WebServer.properties propagates to
	// the caller.
	super("WebServer.properties");
}
}
