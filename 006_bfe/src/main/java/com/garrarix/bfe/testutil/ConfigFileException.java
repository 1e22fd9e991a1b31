package com.garrarix.bfe.testutil;

/**
 * ConfigFileException
 *
 * Exception that indicates that the Config File is not in the expected format for the Playback Utility
 *
 */
class ConfigFileException extends Exception {
	
	/**
	 * Thrown by getConfig without a message, so main prints its own fixed text.
	 */
	public ConfigFileException() { 
		super();
    }
    public ConfigFileException(String message) {
      super(message);
    }
}
