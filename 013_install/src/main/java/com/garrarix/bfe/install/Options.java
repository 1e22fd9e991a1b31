package com.garrarix.bfe.install;

import java.util.Hashtable;
import java.util.NoSuchElementException;

/** Take the command line, and options string, and will retrieve the value
 * after the flag if present.
 *
 * Each argument holds exactly one flag; only the character after the
 * leading '-' or '/' is taken as the flag.
 */
public class Options
{
	//	The arguments form the command line
	private String[]	m_args;

	// The options and characteristics
	private Hashtable	m_options;

	// Current argumnet index
	private int			m_index = 0;

	//	Current option value
	private String		m_value;

	/** Create an Option object to retrieve arguments and values for the
	 * flags that are provided in the options string.
	 * The options string contains flags directly followed by colons (':')
	 * when the flag takes a value, which can be obtained by
	 * getCurrentValue() after getopt() returned the flag.
	 *
	 * @param args		- arguments as passed to the main method.
	 * @param options	- all possible options
	 */
	public Options(String args[], String options)
	{
		//	Keep command line arguments
		m_args = args;

		//	Initialize value store
		m_options = new Hashtable();

		//	Parse the option string to find the options an info about the
		//	extra parameteres that might passed with each option
		for (int i = 0; i < options.length(); i++)
		{
			char c = options.charAt(i);
			boolean hasCommand = false;

			// A ':' right after a flag marks it as taking a value and is skipped, so "ab:c" gives
			// a=false, b=true, c=false.
			if (options.length() > i+1 && options.charAt(i+1) == ':')
			{
				hasCommand = true;
				i++;
			}

			// Keep the pair in an hashtable
			m_options.put(new Character(c), new Boolean(hasCommand));
		}
	}

	/** Returns the value of the option last returned by getopt().
	 * @return value of commandline flag
	 */
	public String getCurrentValue()
		throws NoSuchElementException
	{
		// Null after a flag that takes no value, so calling this then throws.
		if (m_value != null)
			return m_value;

		throw new NoSuchElementException();
	}

	/** This function retrieves the next option, hence it jumps to the
	 * next argument. The function returns -1 when no option was found.
	 * @return Next option, or -1 when now options was retrieved
	 */
	public int getopt()
		throws NoSuchElementException
	{
		// When all arguments are parsed there are no more options
		if (m_args.length <= m_index || m_args[m_index].length() < 2)
			return -1;

		// Retrieve the first 2 character of the argument, these should be the
		// command char and the option withing the argument.
		char cOpt = m_args[m_index].charAt(0);
		// An argument not starting with '-' or '/' throws rather than returning -1. -1 comes only
		// from running out of arguments or from an argument shorter than two characters.
		if (cOpt != '-' && cOpt != '/')
			throw new java.util.NoSuchElementException();

		// Get the option and determine if a value is required
		char cFlag = m_args[m_index].charAt(1);

		// Get option from list of valid options. When not in the list
		// treat as illegal option.
		Boolean bValue = (Boolean) m_options.get(new Character(cFlag));
		if (bValue == null)
			throw new java.util.NoSuchElementException();

		// When a value will be provided we must determine where it comes from.
		// When the argument is longer than 2 characters the value directly
		// follows the flag, otherwise it is the next argument.
		if (bValue.booleanValue())
		{
			// A value in the same argument: "-bfoo" gives "foo". With "-b foo" the next argument
			// is taken and consumed.
			if (m_args[m_index].length() >= 3)
				m_value = m_args[m_index].substring(2);
			else
			{
				// Next argument contains the value.
				// When now next argument is available throw.
				m_index++;
				if (m_args.length <= m_index)
					throw new java.util.NoSuchElementException();

				m_value = m_args[m_index];
			}
		}
		else
			m_value = null;

		// Jump to next argument and return the currently found
		// flag
		m_index++;

		// Returned as an int so -1 stays distinct from every flag char. m_index now points past
		// the flag and any value it consumed.
		return cFlag;
	}
}
