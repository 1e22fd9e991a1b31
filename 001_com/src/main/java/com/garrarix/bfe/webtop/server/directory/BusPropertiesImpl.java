package com.garrarix.bfe.webtop.server.directory;

import com.valmeren.services.runtime.BusProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Category;

//$JL-INTERFACE$
public class BusPropertiesImpl implements IBusProperties {

	/**
	 * Search order: user home, then the Windows directory (com.ms.windir, default "c:\winnt"),
	 * then /etc.
	 */
	private static final String searchDirs[] = new String[] { System.getProperty("user.home"),
		System.getProperty("com.ms.windir","c:\\winnt"), "/etc" };


	private static final Category LOG = Category.getInstance(BusPropertiesImpl.class);

	/**
	 * Every getter, setter and save in this class goes through this one Properties instance.
	 */
	private Properties m_properties = BusProperties.getProperties();

	/**
	 * Sets the directoryservice type.
	 * 
	 * @param type
	 *            "file" for file-based and "ldap" for ldap-based
	 *            directoryservice
	 */
	public void setDirectoryServiceType(String type) {
		LOG.debug("Setting service type to " + type);

		// Any value other than "ldap" or "file", including null, leaves the setting unchanged.
		if ("ldap".equals(type))
			m_properties.put("bus.services.directory.Directory",
					"com.valmeren.services.directory.ldap.LDAPDirectory");
		else if ("file".equals(type))
			m_properties.put("bus.services.directory.Directory",
					"com.valmeren.services.directory.file.FileDirectory");
	}

	/**
	 * Returns the directoryServerRoot
	 * 
	 * @return directoryroot
	 */
	public String getDirectoryServerRoot() {
		return m_properties.getProperty("bus.services.directory.Root");
	}

	/**
	 * Sets the server root to the given server root e.g. "o=baan"
	 * 
	 * @param serverRoot
	 *            the new value to be used for the server root
	 */
	public void setDirectoryServerRoot(String serverRoot) {
		LOG.debug("Setting server root to " + serverRoot);
		m_properties.put("bus.services.directory.Root", serverRoot);
	}

	/**
	 * Returns the server URL, e.g. "svg://host:port"
	 * 
	 * @return the server URL
	 */
	public String getDirectoryServerURL() {
		return m_properties.getProperty("bus.services.directory.ServerURL");
	}

	/**
	 * Sets the serverurl to the given value
	 * 
	 * @param serverURL
	 *            the new value to be used for the server URL
	 */
	public void setDirectoryServerURL(String serverURL) {
		LOG.debug("Setting server URL to " + serverURL);
		m_properties.put("bus.services.directory.ServerURL", serverURL);
	}

	/**
	 * Returns the full path for the default location of the bus.properties for
	 * this platform
	 * 
	 * @return the full path for the default location of the bus.properties for
	 *         this platform
	 */
	public String getDefaultFileName() {
		// The Windows directory is checked before /etc. When neither exists this returns null, and
		// saveBusPropertiesToFile(String) then throws IllegalArgumentException.
		String bustable = System.getProperty("com.ms.windir","c:\\winnt");
		String unixDir = "/etc";

		File windowsDirectory = new File(bustable);
		File unixDirectory = new File(unixDir);

		if (windowsDirectory.isDirectory()) {
			return bustable + File.separator + "bus.properties";
		} else if (unixDirectory.isDirectory()) {
			return unixDir + File.separator + "bus.properties";
		} else
			LOG
					.error("None of the default locations for bus.properties could be found");

		return null;
	}

	/**
	 * Saves the bus properties to their current file
	 */
	public void saveBusPropertiesToFile() {
		String filename = getBusPropertiesFileName();

		// When no existing file is found, the platform default location is used.
		if (filename == null)
			filename = getDefaultFileName();
		saveBusPropertiesToFile(filename);
	}

	/**
	 * Saves the bus-properties to the file with the given filename
	 * 
	 * @param filename
	 *            the full path of the file to save the bus-properties to
	 * @throws IllegalArgumentException
	 *             when filename is null
	 */
	public void saveBusPropertiesToFile(String filename) {
		LOG.debug("Saving bus.properties to file " + filename);

		if (filename == null) {
			LOG.error("No filename specified for saving bus.properties");
			throw new IllegalArgumentException(
					"Filename for bus.properties is null");
		}

		File file = new File(filename);

		FileWriter fw = null;
		try {
			// On IOException the error is only logged, so callers are not told the save failed.
			fw = new FileWriter(file);
			fw.write("# Saved by webtop admin on ");
			fw.write(new Date().toString());
			fw.write("\n\n");

			Enumeration keys = m_properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// Only keys starting with "bus.", plus org.xml.sax.parser, are written. All other
				// properties are left out of the file.
				if (key.startsWith("bus.")) {
					// Backslashes are doubled because Properties.load reads a backslash as an
					// escape. For example, c:\winnt is written as c:\\winnt.
					String value = escapeBackslash(m_properties
							.getProperty(key));
					fw.write(key + "=" + value + "\n");
				}
			}
			// also save the SAX parser setting
			// org.xml.sax.parser is only written when it is set.
			String parser = m_properties.getProperty("org.xml.sax.parser");
			if (parser != null) {
				fw
						.write("org.xml.sax.parser" + "=");
				fw.write(escapeBackslash(parser));
				fw.write("\n");
			}

			fw.close();

			LOG.debug("bus.properties have been successfully written");
		} catch (IOException e) {
			LOG.error("Saving bus.properties failed", e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					LOG.error("Closing bus.properties failed", e);
				}
			}
		}
	}

	/**
	 * Returns the file the current bus.properties originated from
	 * 
	 * @return the file current bus.properties originated from
	 */
	public String getBusPropertiesFileName() {
		// The per-user file is preferred: user "u1" looks for "u1_bus.properties" in every search
		// directory before trying plain "bus.properties".
		String username = System.getProperty("user.name");

		if (username != null && username.length() > 0) {
			for (int i = 0; i < searchDirs.length; i++) {
				String filename = searchDirs[i] + File.separator + username
						+ "_bus.properties";
				File f = new File(filename);
				if (f.exists())
					return filename;
			}
		}

		for (int i = 0; i < searchDirs.length; i++) {
			String filename = searchDirs[i] + File.separator + "bus.properties";
			File f = new File(filename);
			if (f.exists())
				return filename;
		}

		return null;
	}


	/*
	 * Puts a \ in front of all \ characters in the given string
	 */
	private String escapeBackslash(String s) {
		// s must not be null. Example: "a\b" becomes "a\\b".
		StringBuffer sb = new StringBuffer();
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == '\\')
				sb.append('\\');
			sb.append(cs[i]);
		}
		return sb.toString();
	}

	/**
	 * Resets some properties to the default values used by the running webtop
	 */
	public void resetDefaultsForWebtop() {
		LOG
				.debug("Resetting some properties to Webtop default values");
		m_properties.put("bus.bdf.iterator.size", "250");
		m_properties.put("bus.bdf.manager.timeout", "60000");
		// Empty strings blank these keys without removing them, so they are still written on save.
		m_properties.put("bus.component", "");
		m_properties.put("bus.connection.max.readers", "");
		m_properties.put("bus.default.backend", "");
		m_properties.put("bus.default.protocol", "socket");
		m_properties.put("bus.log.mask", "0x0");   
		m_properties
				.put("bus.services.guid.GuidFactory",
						"com.valmeren.services.guid.standard.NearEnoughGuidFactory");
	}

	/**
	 * Returns the directoryservice type derived from the configured directory class
	 * 
	 * @return "ldap", "file" or null when the type is unknown
	 */
	public String getDirectoryServiceType() {
		String directoryType = m_properties
				.getProperty("bus.services.directory.Directory");
		String dt = null;
		if (directoryType == null)
			return dt;
		// Checking for > 0 requires a package prefix, e.g.
		// "com.valmeren.services.directory.ldap.LDAPDirectory" gives "ldap". The class names set by
		// setDirectoryServiceType read back as the same type.
		if (directoryType.indexOf(".ldap.") > 0)
			dt = "ldap";
		else if (directoryType.indexOf(".file.") > 0)
			dt = "file";

		return dt;
	}

}
