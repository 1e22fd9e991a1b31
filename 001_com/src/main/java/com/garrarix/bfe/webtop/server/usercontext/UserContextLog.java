package com.garrarix.bfe.webtop.server.usercontext;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * A UserContextLog provides logging functionality for UserContext classes.
 *
 */
public class UserContextLog {
	/**
	 * Category most recently chosen by a named instance; taken by instances created without a name.
	 */
	private static Category SHARED = null;

	/**
	 * Category of this instance.
	 */
	private Category LOG = null;

	/**
	 * Logs an arbitrary exception of informative importance level.
	 *
	 * @param thrown Exception thrown elsewhere
	 */
	void infoException(Throwable thrown) {
		// The exception methods pass the throwable to log4j and add no date prefix.
		LOG.info("Informative exception", thrown);
	}

	/**
	 * Function currently not implemented.
	 *
	 * @param component UserContext component currently being viewed (for filtering purposes)
	 */
	void end(String component) {
	}
	/**
	 * Function currently not implemented.
	 *
	 * @param component UserContext component currently being viewed (for filtering purposes)
	 * @param section   UserContext component section currently being viewed
	 */
	void end(String component, String section) {
	}

	/**
	 * Logs an arbitrary warning of warning importance level.
	 *
	 * @param warning Explanation of the warning
	 */
	void warning(String warning) {
		LOG.warn(datePrefix() + warning);
	}

	/**
	 * Uses the category most recently set by an earlier named instance.
	 */
	UserContextLog() {
		LOG = SHARED;
	}

	/**
	 * Creates a new instance logging to the category of the given name.
	 *
	 * @param iComponent name of the log category
	 */
	UserContextLog(String iComponent) {
		LOG = Category.getInstance(iComponent);
		SHARED = LOG;
	}

	/**
	 * Logs an arbitrary text item of informative importance.
	 *
	 * @param infoText explanation of the message
	 */
	void info(String infoText) {
		LOG.info(datePrefix() + infoText);
	}

	/**
	 * Logs an arbitrary exception of error importance level.
	 *
	 * @param thrown Exception thrown elsewhere
	 */
	void errorException(Throwable thrown) {
		LOG.error("Exception occurred", thrown);
	}

	/**
	 * Answers whether logging is enabled.
	 *
	 */
	boolean isOn() {
		// Both checks follow the category's debug level, not the info or warn levels used for
		// output.
		return (LOG.isDebugEnabled() == true);
	}

	/**
	 * Function currently not implemented.
	 *
	 * @param component UserContext component currently being viewed (for filtering purposes)
	 */
	void start(String component) {
	}
	/**
	 * Function currently not implemented.
	 *
	 * @param component UserContext component currently being viewed (for filtering purposes)
	 * @param section   UserContext component section currently being viewed
	 */
	void start(String component, String section) {
	}

	/**
	 * A new formatter per call, giving date and time in medium style followed by a tab, so each
	 * text line starts with a timestamp column.
	 */
	private String datePrefix() {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		Date now = new Date();
		return (df.format(now) + "\t");
	}

	/**
	 * Answers whether logging is disabled.
	 *
	 */
	boolean isOff() {
		if (LOG.isDebugEnabled())
			return false;
		return true;
	}

	/**
	 * Logs an arbitrary text item of error importance level.
	 *
	 * @param errorText explanation of the error
	 */
	void error(String errorText) {
		LOG.error(datePrefix() + errorText);
	}

	/**
	 * Logs an arbitrary exception of warning importance level.
	 *
	 * @param thrown Exception thrown elsewhere
	 */
	void warningException(Throwable thrown) {
		LOG.warn("Warning", thrown);
	}
}
