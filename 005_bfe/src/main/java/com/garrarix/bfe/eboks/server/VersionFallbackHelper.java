package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.SortedList;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the version fallbacks from the "Fallbacks" section of the WebtopProperties and
 * determines which version to fall back to for a given backend, version and language.
 * <p>
 * Each property has the form <code>backend.fromVersion=toVersion</code>. Several
 * fallbacks for the same version are chained with '&gt;'. A version ending with '*'
 * applies to all versions starting with the part before the '*'.
 * <p>
 * The special property <code>eboks.fallbackorder</code> sets the fallback-scenario
 * (see LANGUAGE_VERSION, VERSION_LANGUAGE, LANGUAGE, VERSION and NONE).
 */
public class VersionFallbackHelper
{
	// Per backend: a hashtable mapping a version to its fallback version(s).
	private static Hashtable m_fallbacks=new Hashtable();
	// Per backend: sorted list of the prefixes of the '*' fallbacks.
	private static Hashtable m_fallbacksSorted=new Hashtable();

	/** Various fallback-scenarios (versions, languages, both or none). */
	public static final int LANGUAGE_VERSION = 0, VERSION_LANGUAGE = 1, LANGUAGE = 2, VERSION = 3, NONE=4;
	private static int m_fallbackScenario = LANGUAGE_VERSION;

	/** The fallback-scenario as read from the configuration. */
	private static String m_fallbackScenarionAsString = "language.version";


	static
	{
		// Runs once when the class loads. refresh() reads the properties again.
		init(); // Read the fallbacks from the WebtopProperties.
	}

	/** 
	 * Adds a version fallback to the list of fallbacks.
	 *
	 * @param applicationName     The backend the fallback applies to
	 * @param parentAppVersion    The version to start fallback from
	 * @param fallbackAppVersion  The version resulting from the fallback
	 */
	public static void addVersionFallback(
		String applicationName,
		String parentAppVersion,
		String fallbackAppVersion
		)
	{
		// Get the list of fallbacks for this application and check if we got any.
		Hashtable versionalMaps=(Hashtable)m_fallbacks.get(applicationName);
		SortedList versionalMapsSorted =(SortedList)m_fallbacksSorted.get(applicationName);

		// First fallback for this application.
		if (versionalMaps==null)
		{
			versionalMaps=new Hashtable();
			versionalMapsSorted=new SortedList(true);
			m_fallbacks.put(applicationName,versionalMaps);
			m_fallbacksSorted.put(applicationName,versionalMapsSorted);
		}

		// Check if there already is an entry in the fallbacklist for this parentversion. Then
		// add this fallbackversion to the end of this fallback.
		if (versionalMaps.containsKey(parentAppVersion))
		{
			String temp=(String)versionalMaps.get(parentAppVersion);
			// Repeated properties for one version are joined in the order they are read, for
			// example "74b" then "73" gives "74b>73".
			versionalMaps.put(parentAppVersion,temp+'>'+fallbackAppVersion);
		}
		else
		{
			versionalMaps.put(parentAppVersion,fallbackAppVersion);
		}

		// Applies to * fallbacks. Will help to find the correct fallback for a version
		// that is not explicitly configured.
		if (parentAppVersion.indexOf('*')!=-1)
		{
			// Only the text before the first '*' is stored. The lookup rebuilds the key as
			// prefix+'*', so text after the '*' is never matched.
			versionalMapsSorted.addObject(parentAppVersion.substring(0,parentAppVersion.indexOf('*')));
		}
	}


	/**
	 * @return True as long as its not 'VERSION' or 'NONE'.
	 */
	public static boolean hasLanguageFallback()
	{
		// True for LANGUAGE_VERSION, VERSION_LANGUAGE and LANGUAGE.
		return getFallbackScenario()!=VERSION && getFallbackScenario()!=NONE;
	}

	/**
	 * @return fallback-scenario currently used.
	 */
	public static int getFallbackScenario()
	{
		return m_fallbackScenario;
	}

	/**
	 * Sets the fallback-scenario.
	 * @param val
	 */
	public static void setFallbackScenario(int val)
	{
		// The value is not checked. Unknown values are reported as "none" by
		// getFallbackScenarioAsString.
		m_fallbackScenario=val;
	}

	/**
	 * Prints the fallback chain of version 74a for the backend baanerp.
	 */
	public static void main(String[] args)
	{
		Hashtable fallbacks=new Hashtable();
		String newAppV="74a";

		// The shared hashtable carries the visited versions between calls. The loop ends when null
		// is returned.
		while (newAppV!=null)
		{
			newAppV=VersionFallbackHelper.getVersionToFallbackTo("baanerp",newAppV,"en",fallbacks);
			System.out.println(newAppV);
		}
	}

	/**
	 * Resets and reads the fallbacks from the properties again.
	 */
	public static synchronized void refresh()
	{
		// Both tables are cleared first because addVersionFallback appends to existing entries,
		// and re-reading would otherwise double every chain. The scenario is not reset, so it
		// keeps its last value when the property is gone.
		m_fallbacks.clear();
		m_fallbacksSorted.clear();

		init();
	}

	/**
	 * Returns the next version to fall back to. The versions already returned are kept in
	 * the passed hashtable, so repeated calls with the same hashtable walk the fallback chain.
	 * 
	 * @param applicationName The backend to find fallback for.
	 * @param fromVersion The application-version to start the search from.
	 * @param language The language to start the search from. 
	 * @param assistTheseVersionLanguages Keeps track of the versions that have been fallen back to previously. 
	 * @return The application version to use instead of the requested one, null if none.
	 */
	public static synchronized String getVersionToFallbackTo(
		String applicationName,
		String fromVersion,
		String language,
		Hashtable assistTheseVersionLanguages
		)
	{
		// Without a backend or version there is nothing to look up.
		if (applicationName==null || fromVersion==null)
		{
			return null;
		}

		// Get the list of fallbacks for this application.
		Hashtable versionalMaps=(Hashtable)m_fallbacks.get(applicationName);
		if (versionalMaps==null) 
		{
			// No fallback present.
			return null;
		}

		// Get the version to which we should fallback (which may contain a fallback-list).
		String fallbackAppVersion=(String)versionalMaps.get(fromVersion);
		// If the fallback cannot be located directly, look for a fallback with a trailing *
		// whose prefix is contained in the searched version.
		if (fallbackAppVersion==null)
		{
			SortedList subAppVersionals=(SortedList)m_fallbacksSorted.get(applicationName);
			// The '*' list always exists here, because addVersionFallback creates it together with
			// the version table. Walks the stored prefixes before the position reported for
			// fromVersion, nearest first, and takes the first one contained in fromVersion. For
			// example, with "74*" configured, "74a" finds prefix "74" and uses the fallback of
			// "74*".
			int position=subAppVersionals.getPosition(fromVersion),i=position;
			while (--i>=0)
			{
				String subAppV=(String)subAppVersionals.elementAt(i);
				if (fromVersion.indexOf(subAppV)!=-1)
				{
					fallbackAppVersion=(String)versionalMaps.get(subAppV+'*');
					// A '*' fallback that leads back to the requested version itself ends the
					// chain.
					if (fallbackAppVersion!=null && fallbackAppVersion.equals(fromVersion))
					{
						// Circular fallback.
						return null;
					}
					return checkVersion(applicationName,fromVersion,fallbackAppVersion,language,assistTheseVersionLanguages);
				}
				else if (subAppV.charAt(0)!=fromVersion.charAt(0) && i!=0)
				{
					// Once a prefix with another first character is met, only the first entry of
					// the list is still checked.
					i=1;
				}
			}
			// No fallback present.
			return null;
		}
		return checkVersion(applicationName,fromVersion,fallbackAppVersion,language,assistTheseVersionLanguages);
	}

	// Reads the fallbacks from the WebtopProperties.
	private static synchronized void init()
	{
		try
		{
			XMLProperties props=WebtopProperties.getInstance();

			// Read the versionfallbacks.
			Enumeration versions=props.getPropertyNames("Fallbacks");
			while (versions.hasMoreElements())
			{
				// The part before the first '.' is the backend and the rest is the version, so
				// "baanerp.7.4a" gives backend "baanerp" and version "7.4a".
				String elem=((String)versions.nextElement()).trim();
				String elemValue=props.getProperty("Fallbacks",elem);

				// The fallback-scenario.
				if (elem.equalsIgnoreCase("eboks.fallbackorder"))
				{
					// An unknown value is kept as text, but the scenario stays unchanged.
					m_fallbackScenarionAsString=elemValue;

					if (elemValue.equalsIgnoreCase("language.version"))
					{
						m_fallbackScenario=LANGUAGE_VERSION;
					}
					else if (elemValue.equalsIgnoreCase("version.language"))
					{
						m_fallbackScenario=VERSION_LANGUAGE;
					}
					else if (elemValue.equalsIgnoreCase("version"))
					{
						m_fallbackScenario=VERSION;
					}
					else if (elemValue.equalsIgnoreCase("language"))
					{
						m_fallbackScenario=LANGUAGE;
					}
					else if (elemValue.equalsIgnoreCase("none"))
					{
						m_fallbackScenario=NONE;
					}
					continue;
				}

				// Version fallbacks in the form backend.version=fallback.
				try
				{
					addVersionFallback(elem.substring(0,elem.indexOf('.')),
						elem.substring(elem.indexOf('.')+1,elem.length()),elemValue);
				}
				catch (RuntimeException e)
				{
					System.err.println("Could not read the version-fallback "+elem+" from WebtopProperties.xml.");
				}
			}

		}
		catch (Throwable tr)
		{
			// Any other failure stops reading, and fallbacks added before the failure stay in place.
			System.err.println("Could not read the version-fallbacks from WebtopProperties.xml.");
		}
	}


	/**
	 * Allows for printing out of the fallbaklists for inspection.
	 * @param out The PrintStream to write debug information to.
	 */
	public static void print(PrintStream out)
	{
		out.println("Fallback-scenario: "+m_fallbackScenarionAsString);

		Enumeration backends=m_fallbacks.keys();
		while (backends.hasMoreElements())
		{
			String backend=(String)backends.nextElement();
			out.println();
			out.println("Version from -> Version to (for backend: "+backend+")");
			out.println("-------------------------------------------------------");

			Hashtable paths=(Hashtable)m_fallbacks.get(backend);
			Enumeration origins=paths.keys();
			while (origins.hasMoreElements())
			{
				String fromPath=(String)origins.nextElement();
				String versions=(String)paths.get(fromPath);
				out.println(fromPath+" -> "+versions);
			}
		}
	}

	/**
	 * The fallback-scenario represented as a string.
	 * @return The fallback-scenario in the form of a string (just like it would appear in the properties).
	 */
	public static String getFallbackScenarioAsString()
	{
		// Built from the int, so it can differ from the configured text kept in
		// m_fallbackScenarionAsString.
		switch (m_fallbackScenario)
		{
			case LANGUAGE_VERSION:
			{
				return "language.version";
			}
			case VERSION_LANGUAGE:
			{
				return "version.language";
			}
			case LANGUAGE:
			{
				return "language";
			}
			case VERSION:
			{
				return "version";
			}
			case NONE:
			{
				return "none";
			}
			default:
			{
				return "none";
			}
		}
	}


	/**
	 * Returns the first fallback in the fallbacklist that has not been returned before,
	 * otherwise continues with the fallbacks of the fallbacklist itself.
	 */
	private static String checkVersion(
		String applicationName,
		String parentAppVersion,
		String fallbacks,
		String language,	
		Hashtable assistTheseVersionLanguages)
	{
		// The first call records the starting version, so the chain never returns it. Keys are
		// version and language joined, for example "74a"+"en" gives "74aen".
		if (assistTheseVersionLanguages.size()==0)
		{
			assistTheseVersionLanguages.put(parentAppVersion+language,"");
		}

		Vector fallback=StringUtil.split(fallbacks,'>');
		Enumeration elements=fallback.elements();
		while (elements.hasMoreElements())
		{
			String checkVer=(String)elements.nextElement();
			if (!assistTheseVersionLanguages.containsKey(checkVer+language))
			{
				assistTheseVersionLanguages.put(checkVer+language,fallback);
				return checkVer;
			}
		}

		// If we have hit this code before with the same version,
		// the combination version-fallback has already been checked.
		if (parentAppVersion.equals((String)assistTheseVersionLanguages.get("lastcall")))
		{
			return null;
		}
		assistTheseVersionLanguages.put("lastcall",fallbacks);
		// The whole list, for example "74b>73", becomes the next version key. The chain only
		// continues if that exact string, or a matching '*' prefix, is configured.
		return getVersionToFallbackTo(applicationName,fallbacks,language,assistTheseVersionLanguages);
	}

}
