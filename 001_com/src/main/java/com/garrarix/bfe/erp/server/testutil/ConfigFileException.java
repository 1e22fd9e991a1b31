package com.garrarix.bfe.erp.server.testutil;

/**
 * ConfigFileException
 *
 * Exception that indicates that the Config File is not in the expected format for the Playback Utility
 *
 */
class ConfigFileException extends Exception {

	public ConfigFileException() {
		super();
	}
}
