package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
 * Command line option parser.
 * <p>
 * Arguments that start with '-' (or with '/' when slashes are allowed) and
 * are longer than one character are options; everything else is a
 * parameter. Options may be given as "-o arg", "-oarg", "--option=arg", or
 * as clumps of single-letter options such as "-abc". The argument "--" ends
 * option processing: everything after it is a parameter.
 * </p>
 * <p>
 * Arguments and parameters that start with '@' name response files, whose
 * lines are expanded in place of the name.
 * </p>
 */

public class CommandLine {
    /*** Keeps tracks of what styles of options are allowed. ***/
    private final OptionStyle myOptionStyle = new OptionStyle();
    /*** Keeps track of the options that are valid. ***/
    
    private final ValidOptions myValidOptions = new ValidOptions();
    
    /*** The object that contains the results of this parse. ***/
    private final ParseResult myParseResult = new ParseResult();
    
    public String[] params = null;
    
    private String[] myCommandLine;
    
    public final void parse() throws ParseException{
	Contract.require(!Contract.isOff() && myCommandLine == null ? "command line must be non-null" : null);
	// The result is cleared first so a repeated parse does not keep options from an earlier one.
	parseResult().reset();

	// lastOption names the option seen most recently that may still
	// receive the next command line element as its argument; null if
	// there is no such option.
	String lastOption = null;

	for (int argnum = 0; argnum < myCommandLine.length; ++argnum) {
	    String arg = myCommandLine[argnum];

	    // the last option needs an argument and arguments may look like
	    // options, so this element is its argument
	    if (lastOption != null && !validOptions().mayHaveNoArg(lastOption)
		    && optionStyle().isOptionLikeArgumentAllowed()) {
		// The previous option requires an argument and option-like arguments are allowed, so this
		// element becomes that argument verbatim, even if it starts with '-' or is "--". Example:
		// with "o" requiring an argument, "-o -x" gives o = "-x".
		putArgument(arg);
		lastOption = null;
		continue;
	    }

	    // -- tells us to stop processing options
	    if (arg.equals("--")) {
		// the rest of the command line consists of parameters
		++argnum;
		// Every remaining element is a parameter, including ones that start with '-'; '@' names
		// are still expanded. argnum ends at the array length, so the outer loop stops after this
		// continue.
		for (; argnum < myCommandLine.length; ++argnum) {
		    putParameter(myCommandLine[argnum]);
		}
		continue;
	    }

	    // Short-circuit order matters: charAt(0) is read only when the length is above 1. A lone
	    // "-" or an empty string is therefore a parameter.
	    if (arg.length() <= 1 || 
		    (! (arg.charAt(0) == '-'
		    || (optionStyle().isSlashAllowed() && arg.charAt(0) == '/')))) {
		// this is not an option so it is either an argument to
		// lastOption or an invocation parameter

		if (lastOption != null && validOptions().mayHaveAnArg(lastOption)) {
		    // A non-option after an option that may take an argument is consumed as that argument.
		    // With "v" allowed an optional argument, "-v file" records v = "file" and no
		    // parameter. Options absent from the map count as taking one.
		    putArgument(arg);
		    lastOption = null;
		} else {
		    putParameter(arg);
		    lastOption = null;
		}

		continue;
	    }

	    // from here on, arg is an option

	    // the previous option did not get the argument it requires
	    if (lastOption != null && !validOptions().mayHaveNoArg(lastOption)) {
		// Reached when an option follows one that requires an argument and option-like arguments
		// are not allowed.
		parseError("option must have an argument", lastOption);
	    }

	    // fail if options follow parameters and that is not allowed
	    Vector parms = parseResult().getParameters();
	    int numParms = parms.size();

	    // With mixing disallowed, any option after the first parameter fails, and the error names
	    // the most recent parameter.
	    if (!optionStyle().isMixedAllowed() && numParms > 0) {
		parseError("parameter inbetween options not allowed",
			   (String) parms.elementAt(numParms - 1));
	    }

	    int startpos;       // 1 for a double-dash option, 0 otherwise
	    String option;      // will hold the current option name.

	    if (arg.startsWith("--")) {
		startpos = 1;
		option = arg.substring(2); // chop off the starting '--'
	    } else {
		startpos = 0;
		option = arg.substring(1); // chop off the starting '-' or '/'
	    }

	    String maybeOptArg = null; // will hold the text after '=' if applicable
	    // Only the first '=' splits: "--foo=bar=baz" gives option "foo" and argument "bar=baz".
	    // Both sides must be non-empty.
	    int equalspos = option.indexOf('='); // position of '=' char if it exists
	    if (equalspos != -1) {
		maybeOptArg = option.substring(equalspos + 1);
		if (maybeOptArg.equals("")) {
		    parseError("nothing after '='", arg);
		}
		option = option.substring(0, equalspos);
		if (option.equals("")) {
		    parseError("nothing before '='", arg);
		}
	    }

	    // which kinds of option names (short or long) may be used with
	    // the given number of dashes
	    boolean likelyshort = (startpos == 0 || optionStyle().isDoubleDashShortAllowed());
	    // Under the default style a single dash accepts short and long names. A double dash
	    // accepts only names longer than one character unless double-dash short options are
	    // allowed.
	    boolean likelylong  = (startpos == 1 || optionStyle().isSingleDashLongAllowed());

	    // length of the single valid option that is a prefix of "option";
	    // 0 if there is none or more than one
	    int maximalMunch = -9999;

	    boolean isOption;      // true when this arg is an option
	    boolean isOptionClump; // true when this arg is a group of short options

	    if (maybeOptArg == null) {
		// the rest after the option name may be its argument
		maximalMunch = validOptions().split(option, likelyshort, likelylong);
		// Unknown options are not found by split, so without '=' they are accepted only as clumps
		// of two or more characters.
		isOption = (maximalMunch != 0);
	    } else {
		// with '=' the option name is known exactly
		isOption = validOptions().isOption(option, likelyshort, likelylong);
	    }

	    // only single-dash arguments can be clumps
	    isOptionClump =
		startpos == 0 &&
		optionStyle().isClumpedAllowed() &&
		validOptions().isOptionClump(option);


	    // A name that is both a valid option and a valid clump is rejected. With flags "a", "b"
	    // and "ab", "-ab" is ambiguous.
	    if (isOption && isOptionClump) {
		parseError("ambiguous option", arg);
	    } else if (!isOption && (!isOptionClump)) {
		parseError("unknown option", arg);
	    }

	    // After the checks above, exactly one of isOption and isOptionClump holds.
	    Contract.check(!Contract.isOff() && isOption == isOptionClump
		    ? "the option cannot be a single and a clump" : null);

	    if (!isOption) { // we have a clump
		// each character is an option; the last one becomes lastOption
		char[] chars = option.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
		    // isOptionClump guarantees that every character but the last may stand without an
		    // argument, so only the last one is left to receive the next element. Example: "-xvf
		    // out" with "x" and "v" flags and "f" requiring an argument records x, v and f =
		    // "out".
		    lastOption = String.valueOf(chars[i]);
		    parseResult().putOption(lastOption);
		}
	    } else { // isOption
		// When the name equals the matched option, no inline argument is split off.
		if (maybeOptArg == null && 
			maximalMunch < option.length()) {
		    // shorthand: the rest after the option name is its argument
		    maybeOptArg = option.substring(maximalMunch);
		    option = option.substring(0, maximalMunch);
		}

		lastOption = option;
		parseResult().putOption(lastOption);
	    }

	    if (maybeOptArg != null) {
		// maybeOptArg reaches a clump only through '=', so "-ab=x" gives the argument to "b", the
		// last option of the clump, provided "b" may take one.
		if (isOptionClump) {
		    if (!optionStyle().isClumpWithArgumentAllowed()) {
			parseError("a clump of options may not have an argument", arg);
		    }
		}

		if (!validOptions().mayHaveAnArg(lastOption)) {
		    parseError("option takes no argument", lastOption);
		}
		
		// The argument is attached, so lastOption is cleared and the next element is not taken as
		// a second argument.
		putArgument(maybeOptArg);
		lastOption = null;
	    }
	} // for

	// last option had no argument
	if (lastOption != null && !validOptions().mayHaveNoArg(lastOption)) {
	    parseError("last option must have an argument", lastOption);
	}

	// params is filled only after a complete parse; parseError sets it back to null.
	params = vectorOfStringToArray(parseResult().getParameters());
    }//end of parse()

    public CommandLine()
    {
	// The command line starts as null, so setCommandLine must be called before parse.
	setCommandLine(null);
    }

    /**
     * Creates a CommandLine object for the given command line without
     * parsing it.
     * @param cmdLine   a command line as would be seen in the
     *                  main(String[] args) method
     */

    public CommandLine(String[] cmdLine)
    {
	this();
	setCommandLine(cmdLine);
    }


    
    /**
     * Like CommandLine(String[], Vector, Vector, Vector), except that the
     * array args will be converted to vectors for you.
     * @param cmdline  command line arguments
     * @param flags    valid options that take no argument
     * @param flargs   valid options that may or may not take an argument
     * @param argopts  valid options that must take an argument
     * @see            #CommandLine(String[], Vector, Vector, Vector)
     */

    public CommandLine(String[] cmdline,
		       String[] flags,
		       String[] flargs,
		       String[] argopts)
	throws ParseException
    {
	this(cmdline, arrayOfStringToVector(flags),
	     arrayOfStringToVector(flargs), arrayOfStringToVector(argopts));
    }

    /**
     * Like CommandLine(String[], String, String, String) with no options
     * that must take an argument.
     * @param cmdline  command line arguments
     * @param noarg    a string such as "abc" indicates options -a, -b, and -c, with no argument
     * @param mvar     a string, each char of which is made an option
     *                 that may or may not take an argument
     */

    public CommandLine(String[] cmdline, String noarg,
		       String mvar)
	throws ParseException
    {
	// An empty string means that no option must take an argument.
	this(cmdline, noarg, mvar, "");
    }

    public CommandLine(String[] cmdline, String noarg,
		       String mvar, String[] flags, String[] flargs)
	throws ParseException
    {
	this(cmdline, combineOptions(noarg, flags),
	     combineOptions(mvar, flargs), new Vector());
    }

    /**
     * Like CommandLine(String[], Vector, Vector, Vector), except that
     * each character of the given strings is a single-letter option.
     * @param cmdline    command line arguments
     * @param noarg      a string such as "abc" indicates options -a, -b, and -c, with no argument
     * @param mayHaveArg a string, each char of which is made an option
     *                   that may or may not take an argument
     * @param mustHaveArg a string, each char of which is made an option
     *                   that must take an argument
     */

    public CommandLine(String[] cmdline, String noarg,
		       String mayHaveArg, String mustHaveArg)
	throws ParseException
    {
	this(cmdline, stringToVectorOfString(noarg),
	     stringToVectorOfString(mayHaveArg),
	     stringToVectorOfString(mustHaveArg));
    }

    /**
     * Creates a command line object, allows just the given options and
     * parses the command line.
     * @param cmdline    command line arguments
     * @param flags      a vector of strings, each of which is an option that takes no argument
     * @param flargs     a vector of strings, each of which is an option that may or may not take an argument
     * @param args       a vector of strings, each of which is an option that must take an argument
     */

    public CommandLine(String[] cmdline, Vector flags,
		       Vector flargs, Vector args)
	throws ParseException
    {
	// This constructor replaces all valid options, which also disallows unknown ones, and parses
	// at once, so a ParseException escapes from the constructor.
	setCommandLine(cmdline);
	validOptions().allowJust(flags, flargs, args);
	parse();
    }

     private static Vector arrayOfStringToVector(String[] v)
    {
	Vector result = new Vector();
	for (int i = 0; i < v.length; ++i) {
	    result.addElement(v[i]);
	}

	return result;
    }

   /**
     * Returns the OptionStyle object in use. The object returned may
     * be changed to alter how options are parsed.
     * @return the OptionStyle object describing how option tokens are
     *         recognized
     */

    public OptionStyle optionStyle()
    {
	return myOptionStyle;
    }

     /**
     * Returns the ParseResult object. Its contents are empty if the
     * command line has not been parsed or if the parse failed.
     * @return the parse result
     */

    public ParseResult parseResult()
    {
	return myParseResult;
    }

      /**
     * Like getOption(String), except for Characters. Returns null if
     * the argument is not found.
     * @return String as in getOption(String)
     * @see      #getOption(String)
     */

    public String getOption(Character respectiveKey)
    {
	return getOption(respectiveKey.toString());
    }

    /**
     * Returns an array version of a vector
     * of strings.
     * @param v a vector object
     * @return  an array of strings
     */

    private static String[] vectorOfStringToArray(Vector v)
    {
	String[] result = new String[v.size()];
	int i = 0;
	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
	    result[i] = (String) e.nextElement();
	    ++i;
	}
	return result;
    }

     /**
     * Returns the last argument observed on the command line for the
     * option, or null if the option was not observed.
     * For example, suppose the command line is:
     * <CODE>
     * java MyApp --foo=bar 3543 -- -777
     * </CODE>
     * then getOption("foo") returns "bar" and the parameters
     * are the Strings "3543" and "-777".
     *
     * @param option  an option such as appears on the command line
     * @return String an argument or null if not found
     */

    public String getOption(String option)
    {
	return parseResult().getOptionArgument(option);
    }

    /**
     * Adds the given argument, with any response file expanded, as
     * argument to the last option.
     * @param arg   the argument
     * @exception ParseException Thrown if a response file cannot be read.
     * @see ResponseFileExpander 
     */

     private void putArgument(String arg) throws ParseException
    {
	 // A response file can yield several values, each recorded as a further occurrence of the
	 // option; an empty file removes the pending occurrence instead.
	 Enumeration e = expandResponseFile(arg);

	 parseResult().putArgument(e);
    }

    /** Returns a vector that contains each character of a string
     * as a single string.
     * @param s a string of chars
     * @return  a vector of strings
     */

   private static Vector stringToVectorOfString(String s)
    {
	Vector result = new Vector();
	for (int i = 0; i < s.length(); ++i) {
	    result.addElement(s.substring(i, i + 1));
	}
	return result;
    }

    /**
     * Called when a parse error occurs. Clears the parse result and
     * the parameters.
     * @param msg   associated error message (<CODE>arg</CODE> will be placed
     *              before it)
     * @param arg   the offending argument that caused the error
     * @exception ParseException the parse exception (contains msg and arg)
     */

    private void parseError(String msg, String arg)
	throws ParseException
    {
	// The result is cleared before throwing so that no partial parse stays visible. The message
	// has the form "arg: msg", for example "-q: unknown option".
	parseResult().reset();
	params=null;
	throw new ParseException(arg + ": " + msg);
    }

    /** Returns an enumeration of the argument with response files expanded.
     * If the argument does not start with '@', then one and only
     * one element will be generated. Otherwise the lines of the named
     * file are generated, with nested response files expanded relative
     * to the directory of the file naming them.
     * @param arg a possible response file reference
     * @return an enumeration
     * @see ResponseFileExpander
     */

    private Enumeration expandResponseFile(String arg) throws  ParseException
    {
	ResponseFileExpander e = null;
	
	try {
	    e = new ResponseFileExpander(arg);
	}
	catch (FileNotFoundException fnfe) {
	    // FileNotFoundException is caught before IOException because it is a subclass; the reverse
	    // order would not compile. parseError always throws, so e is non-null whenever it is
	    // returned.
	    parseError("file not found: " + fnfe.getMessage(), arg);
	}
	catch (IOException ioe) {
	    parseError("file could not be read: " + ioe.getMessage(),
		       arg);
	}

	return e;
    }

    /** Returns a vector of strings representing the options.
     * Each character of the first string is an option, followed by
     * each element of flags.
     * @param first a string that is divided into single chars
     * @param flags further options
     * @return a vector of strings
     */

    private static Vector combineOptions(String first, String[] flags)
    {
	Vector result = stringToVectorOfString(first);
	for (int i = 0; i < flags.length; ++i) {
	    result.addElement(flags[i]);
	}
	return result;
    }

    /**
     * Returns the valid options object (which may be modified).
     * @return a valid options object
     */

    public ValidOptions validOptions()
    {
	return myValidOptions;
    }

      /**
     * Like hasOption(String), but for Characters.
     * @return as in hasOption(String)
     * @see    #hasOption(String)
     */

    public boolean hasOption(Character option)
    {
	return hasOption(option.toString());
    }

    /**
     * Returns true if the given option appears on the command line.
     * @return true if the option was observed
     */

    public boolean hasOption(String option)
    {
	return parseResult().hasOption(option);
    }


     /**
     * Adds the given parameter, with any response file expanded, to
     * the parameters.
     * @param param   the parameter
     * @exception ParseException Thrown if a response file cannot be read.
     */

    private void putParameter(String param) throws ParseException
    {
	parseResult().putParameter(expandResponseFile(param));
    }

    /** Sets a copy of the array of args to parse.*/

    public final void setCommandLine(String[] cmdLine)
    {
	try {
	    String[] newarr;
	    if (cmdLine == null) {
		newarr = null;
	    } else
		{
		// The copy keeps later changes to the caller's array from affecting a parse. The strings
		// themselves are shared and are immutable.
		newarr = cmdLine.clone();
	    }
	    myCommandLine = newarr;
	
	
	} catch (Throwable $ex) {
	    throw sneakyThrow($ex);
	}
    }

    /** Returns a copy of the current command line. */

    public String[] getCommandLine()
    {
	try {
		// With no command line set, clone is called on null, and the NullPointerException is
		// rethrown as is.
		return myCommandLine.clone();
	
	} catch (Throwable $ex) {
	    throw sneakyThrow($ex);
	}
    }

    /** Rethrows the given throwable without declaring it. */

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
	// The cast to T is unchecked and erased, so the original throwable propagates unchanged, while
	// the compiler, inferring T as an unchecked type at the call site, asks for no throws clause.
	// The method never returns; its RuntimeException return type only lets callers write "throw
	// sneakyThrow(x)".
	throw (T) thrown;
    }

    /**
     * Keeps track of what styles of options are allowed.
     *
     */

    public class OptionStyle
    {
	private boolean myIsClumpedAllowed;
	private boolean myIsClumpWithArgumentAllowed;
	private boolean myIsMixedAllowed;
	private boolean myIsSingleDashLongAllowed;
	private boolean myIsDoubleDashShortAllowed;
	private boolean myIsOptionLikeArgumentAllowed;
	private boolean myIsSlashAllowed;

	/** Restores the default style: clumps, clumps with an argument,
	 * mixed options and parameters, and single-dash long options are
	 * allowed; double-dash short options, option-like arguments and
	 * slashes are not. */
	public void reset()
	{
	    myIsClumpedAllowed = true;
	    myIsClumpWithArgumentAllowed = true;
	    myIsMixedAllowed = true;
	    myIsSingleDashLongAllowed = true;
	    myIsDoubleDashShortAllowed = false;
	    myIsOptionLikeArgumentAllowed = false;
	    myIsSlashAllowed = false; 
	}//end of reset;

	OptionStyle()
	{
	    reset();
	}

	/** Returns whether parameters may appear between options. */

	public boolean isMixedAllowed()
	{
	    return myIsMixedAllowed;
	}

	public boolean isSingleDashLongAllowed()
	{
	    return myIsSingleDashLongAllowed;
	}

	/**
	 * Sets whether single-dash long options are
	 * allowed, i.e. options with a name longer than one
	 * character after a single '-'.
	 * @param yes true if they're enabled, false if not
	 */

	public void allowSingleDashLong(boolean yes)
	{
	    myIsSingleDashLongAllowed = yes;
	}

	public boolean isClumpWithArgumentAllowed()
	{
	    return myIsClumpWithArgumentAllowed;
	}

	/**
	 * Sets whether the argument of an option that requires one may
	 * look like an option. Default is false.
	 * @param yes true if this behavior is allowed
	 */

	public void allowOptionLikeArgument(boolean yes)
	{
	    myIsOptionLikeArgumentAllowed = yes;
	}

	/**
	 * Returns whether arguments may look like options
	 */

	public boolean isOptionLikeArgumentAllowed()
	{
	    return myIsOptionLikeArgumentAllowed;
	}


	/**
	 * Sets whether a clump of options may have an argument.
	 *
	 * @param yes  true if this behaviour is to be enabled, false if not
	 */

	public void allowClumpWithArgument(boolean yes)
	{
	    myIsClumpWithArgumentAllowed = yes;
	}
	
	public boolean isSlashAllowed()
	{
	    return myIsSlashAllowed;
	}

	/**
	 * Sets whether a '/' may start an option.
	 * @param yes true if they're to be enabled, false if not
	 */

	public void allowSlash(boolean yes)
	{
	    myIsSlashAllowed = yes;
	}

	/** Returns whether options may be clumped. */

	public boolean isClumpedAllowed()
	{
	    return myIsClumpedAllowed;
	}

	/**
	 * Sets whether single-character options may follow "--".
	 * Default is false.
	 * @param yes true if they're to be enabled, false if not
	 */

	public void allowDoubleDashShort(boolean yes)
	{
	    myIsDoubleDashShortAllowed = yes;
	}

	public boolean isDoubleDashShortAllowed()
	{
	    return myIsDoubleDashShortAllowed;
	}

	/**
	 * Sets whether single-letter options may be clumped, i.e.
	 * combined into a single argument such as "-abc".
	 * @param yes  true if this behaviour is to be enabled, false if not
	 */

	public void allowClumped(boolean yes)
	{
	 	myIsClumpedAllowed = yes;
	}

	/**
	 * Sets whether parameters may appear between options.
	 * @param yes  true if this behaviour is to be enabled, false if not
	 */

	public void allowMixed(boolean yes)
	{
		myIsMixedAllowed = yes;
	}
    }

    /**
     * Thrown to indicate a parse error.
     *
     */

    public static class ParseException extends Exception
    {
	public ParseException()
	{
	    super();
	}

	public ParseException(String s)
	{
     	super(s);
	}
    }

    /**
     * Expands response files. A response file is a text file
     * containing one argument per line. Generates Strings through the
     * nextElement() method for each line in the file. Response files are
     * denoted by a starting '@'.
     */

    public static class ResponseFileExpander implements Enumeration
    {
	/** Holds the result of the expansion. */

	private Vector myExpansionResult;
	private Enumeration myEnumeration;
	private boolean myExpandRecursively;
	private boolean myTrimLines;
	private boolean mySkipEmptyLines;
	private String myResponseFileSymbol;

	/**
	 * Returns the next element.
	 */

	public Object nextElement() throws NoSuchElementException
	{
	    Object result = myEnumeration.nextElement();
	    return result;
	}

	/**
	 * Expands the given argument. If it starts with the response file
	 * symbol, each line of the named file is generated; otherwise the
	 * argument itself is the only element.
	 * @param arg         an arg that might name a response file
	 * @param recursively true to expand lines that name response files
	 * @param trimLines   trims off leading and trailing white space when true
	 * @param skipEmptyLines skips empty lines when true (after trimming, if
	 *                    applicable)
	 * @param specifier   the response file symbol
	 * @exception         FileNotFoundException if the file cannot be found
	 * @exception IOException if some such error condition occurs while reading
	 */

	public ResponseFileExpander(String arg, boolean recursively,
				 boolean trimLines, boolean skipEmptyLines,
				 String specifier) throws FileNotFoundException, IOException
	{
	    myExpansionResult = new Vector();
	     myEnumeration = null;
	     myExpandRecursively = false;
	     myTrimLines = false;
	     mySkipEmptyLines = false;
	     myResponseFileSymbol = "@";

	    myExpandRecursively = recursively;
	    myTrimLines = trimLines;
	    mySkipEmptyLines = skipEmptyLines;
	    myResponseFileSymbol = specifier;

	    addParameter(arg);
	    // The whole expansion, nested files included, happens eagerly in the constructor. The
	    // enumeration only walks the finished result, so read errors surface here and never in
	    // nextElement.
	    myEnumeration = myExpansionResult.elements();
	}

	/**
	 * Expands the given argument recursively, trimming lines, skipping
	 * empty lines and using '@' as response file symbol.
	 */

	public ResponseFileExpander(String arg)
	throws FileNotFoundException, IOException
	{
	    this(arg, true, true, true, "@");
	}

	/** Adds the argument, or the lines of the response file it names,
	 * to the result--recursively if necessary. Nested response files
	 * are resolved relative to the directory of the file naming them. */

	private void addParameter(String arg) throws FileNotFoundException, IOException
	{
	    if (arg.startsWith(myResponseFileSymbol)) {
		// take the response file symbol off the front
		arg = arg.substring(myResponseFileSymbol.length());
	
		// and find the corresponding file
		File f = new File(arg);
	
		// A missing path and a directory both fail here with FileNotFoundException.
		if (!f.isFile()) {
		    throw new FileNotFoundException("response file \"" + arg +
						    "\" not found");
		}
	
		BufferedReader reader = new BufferedReader(new FileReader(f));
		try {
		    String line = reader.readLine();
		    while (line != null) {
			if (myTrimLines) {
			    line = line.trim();
			}
	
			// The test trims again, so even with trimming off a whitespace-only line is skipped,
			// while the lines that are kept stay untrimmed.
			if (!(mySkipEmptyLines && line.trim().equals(""))) {
			    if (myExpandRecursively) {
				String dir = new File(f.getAbsolutePath()).getParent();
	
				Contract.check(!Contract.isOff() && dir == null
					? "this file should have a parent directory" : null);
	
				// temporarily make the file's directory the
				// working directory while expanding the line
				String oldlocation = System.getProperty("user.dir");
				// user.dir is a process-wide property, so the change is visible to all threads
				// until the finally block restores it. Restoring in finally keeps an error in a
				// nested file from leaving the property changed. Only lines that name response
				// files are expanded under it; other lines are added as they are.
				try {
				    Properties p = System.getProperties();
				    p.put("user.dir", dir);
				    System.setProperties(p);
				
				    if (line.startsWith(myResponseFileSymbol)) {
					File nested = new File(line.substring(myResponseFileSymbol.length()));
					if (!nested.isAbsolute()) {
					    line = myResponseFileSymbol + new File(dir, nested.getPath()).getPath();
					}
				    }
				    addParameter(line);
				} finally {
				    Properties p = System.getProperties();
				    p.put("user.dir", oldlocation);
				    System.setProperties(p);
				}
			    } else {
				// Without recursion, lines that start with the symbol are kept literally.
				myExpansionResult.addElement(line);
			    }
			}
	
			line = reader.readLine();
		    }
		} finally {
		    // The reader is closed even when a nested expansion throws.
		    reader.close();
		}
	    } else {
		// not a response file reference
		myExpansionResult.addElement(arg);
	    }
	}

	/** Returns true if there is something else to generate. */

	public boolean hasMoreElements()
	{
	    boolean result = myEnumeration.hasMoreElements();
	    return result;
	}
    }

    /**
     * Keeps track of what options are valid.
     */

    public static class ValidOptions
    {
	/** Maps each known option to whether it may have an argument. */

	private Hashtable mayHaveAnArgMap;
	/** Maps each known option to whether it may have no argument. */

	private Hashtable mayHaveNoArgMap;
	private boolean unknownMayHaveAnArg;
	private boolean unknownMayHaveNoArg;
	/** Returns whether an option may have an argument; true for
	 * unknown options. */

	public boolean mayHaveAnArg(String s)
	{
	    // Options absent from the map count as allowed in either form; parse relies on this for
	    // options accepted as unknown.
	    return !mayHaveAnArgMap.containsKey(s) ? true : ((Boolean)mayHaveAnArgMap.get(s)).booleanValue();
	}

	/** Returns whether an option may have no argument; true for
	 * unknown options. */

	public boolean mayHaveNoArg(String s)
	{
	    return !mayHaveNoArgMap.containsKey(s) ? true : ((Boolean)mayHaveNoArgMap.get(s)).booleanValue();
	}

	/** Makes every option invalid. */

	public void disallowAll()
	{
	    mayHaveAnArgMap = new Hashtable();
	    mayHaveNoArgMap = new Hashtable();
	    disallowUnknown();
	}

	/** Makes every option invalid. */

	public void reset()
	{
	    disallowAll();
	}

	
	/** Returns whether the string is a clump of single-letter options:
	 * longer than one character, each character a valid option, and
	 * all but the last one allowed to have no argument.
	 * @param stringThatMayRepresentAnOptionClump the string in question
	 * @return whether or not the string is an option clump */

	boolean isOptionClump(String stringThatMayRepresentAnOptionClump)
	{
	    String s = stringThatMayRepresentAnOptionClump;
	    if (s.length() <= 1) {
		return false;
	    }

	    boolean result = true;
	    String option;
	    char[] chars = s.toCharArray();
	    int i = 0;

	    while (result && i < chars.length) {
		option = String.valueOf(chars[i]);
		// Example: with flags "a" and "b" and "o" requiring an argument, "abo" is a clump but
		// "oab" is not.
		result =  isOption(option) &&
		    (i == chars.length - 1 ||
		     mayHaveNoArg(option));
		++i;
	    } //end of while.

	    return result;
	}//end of isOptionClump()

	/**
	 * Makes the option valid with the given argument rules.
	 * @param option     as might be seen on the command line
	 * @param mayHaveAnArg boolean showing whether an option can have an argument
	 * @param mayHaveNoArg boolean showing whether an option can have no argument
	 */

	public void allowOption(String option, boolean mayHaveAnArg,
				boolean mayHaveNoArg)
	{
	    Contract.require(!Contract.isOff() && "".equals(option)
		    ? "the empty string is not a valid option name" : null);
	    // A later call for the same option replaces its earlier rules.
	    mayHaveAnArgMap.put(option, new Boolean(mayHaveAnArg));
	    mayHaveNoArgMap.put(option, new Boolean(mayHaveNoArg));
	}

	/** Like allow(Vector, Vector, Vector), except that all
	 * options are made invalid first.
	 * @param m      options that take no argument
	 * @param mva    options that may or may not take an argument
	 * @param mvna   options that must take an argument
	 */

    	public final void allowJust(Vector m, Vector mva,
				    Vector mvna)
	{
	    disallowAll();
	    allow(m, mva, mvna);
	}

	/** Returns whether the string is a valid option, either known
	 * and allowed or unknown while unknown options are allowed. */

	boolean isOption(String s)
	{
	    
	    // Options in the map decide for themselves. A disallowed option, which may have neither
	    // form, stays invalid even when unknown options are allowed.
	    if (mayHaveAnArgMap.containsKey(s)) {
		boolean mayHaveAnArg = ((Boolean) mayHaveAnArgMap.get(s)).booleanValue();
		boolean mayHaveNoArg = ((Boolean) mayHaveNoArgMap.get(s)).booleanValue();

		return (mayHaveAnArg || (mayHaveNoArg));
	    } else if (isUnknownAllowed()) {
		return true;
	    } else {
		return false;
	    }
	}//end of isOption(String);

	/** Returns whether the string is a valid option of an allowed form.
	 * @param s a string to see if it is an option
	 * @param shortForm whether single-character options are allowed
	 * @param longForm whether longer options are allowed
	 * @return  true if the string is an allowed option */

	boolean isOption(String s, boolean shortForm, boolean longForm)
	{
	    return isOption(s) && ((s.length() <= 1) ? shortForm : longForm);
	}

	/**
	 * Allows unknown options, with or without an argument.
	 */
	 
	public void allowUnknown()
	{
	    allowUnknown(true, true);
	}

	/** Specifies whether unknown options are allowed.
	 * @param argMayHaveAnArg whether an unknown option may have an argument
	 * @param argMayHaveNoArg whether an unknown option may have no argument
	 */

	public void allowUnknown(boolean argMayHaveAnArg,
				 boolean argMayHaveNoArg)
	{
	    unknownMayHaveAnArg = argMayHaveAnArg;
	    unknownMayHaveNoArg = argMayHaveNoArg;
	}

	/**
	 * Makes the option invalid.
	 * @param option the option to disallow
	 */

	public void disallow(String option)
	{
	    allowOption(option, false, false);
	}

	/** Allows an option string that has no argument. */

	public void allowFlag(String option)
	{
	    allowOption(option, false, true);
	}

	/** Allows an option string that may or may not have an argument. */

	public void allowFlarg(String option)
	{
	    allowOption(option, true, true);
	}

	/** Allows an option string that must have an argument. */

	public void allowArg(String option)
	{
	    allowOption(option, true, false);
	}

	/** Makes the given options valid.
	 * @param m      options that take no argument
	 * @param mva    options that may or may not take an argument
	 * @param mvna   options that must take an argument
	 * @see          #allowJust(Vector, Vector, Vector)
	 */

	public final void allow(final Vector m, final Vector mva, final Vector mvna)
	{
	    // we use 3 arrays to reduce amount of duplicate code
	    final Vector[] vectors = new Vector[] {
		m, mva, mvna
    	};

	    // Index 0 holds flags (no argument, bare allowed), 1 flargs (both forms), 2 options that
	    // must take an argument (argument, no bare form).
	    final boolean[] mayHaveAnArgs = new boolean[] {
		false, true, true
        	};

    	    	final boolean[] mayHaveNoArgs = new boolean[] {
		true, true, false
    };

	    for (int i = 0; i < vectors.length; ++i) {
		boolean mayHaveAnArg = mayHaveAnArgs[i];
		boolean mayHaveNoArg = mayHaveNoArgs[i];

		Vector v = vectors[i];
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
		    String s = (String) e.nextElement();
		    allowOption(s, mayHaveAnArg, mayHaveNoArg);
		}
	    }
	}

	/** Returns the length of the known option that is a prefix of s.
	 * The option must either equal s or be allowed to have an argument
	 * (the rest of s).
	 * @param s the option string without leading dashes
	 * @param likeShort whether single-character options may match
	 * @param likeLong  whether longer options may match
	 * @return          the length of the matching option, or 0 if no
	 *                  option or more than one option matches
	 */

   	int split(String s, boolean likeShort, boolean likeLong)
	{
	    int result = 0;
	    int pos = 0;
	    // Only options recorded in the map are searched, so an unknown option is never found here,
	    // even when unknown options are allowed.
	    Enumeration e = mayHaveAnArgMap.keys();
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		boolean enabled = true;
		if (key.length() <= 1) {
		    enabled = likeShort;
		} else {
		    enabled = likeLong;
		}

		if (!(enabled && s.startsWith(key)) || !isOption(key)) {
		    continue;
		}

		// 'key' is a prefix of s; it must match the entire string
		// or take the rest as its argument
		if (key.length() == s.length() ||
			mayHaveAnArg(key)) {
		    // a second match makes the result ambiguous
		    if (pos != 0) {
			// Any second match makes the result 0, so the outcome does not depend on Hashtable key
			// order. Example: with "o" taking an argument and "out" a flag, s = "out" matches both
			// and yields 0; s = "ofile" matches only "o" and yields 1.
			pos = 0;
			break;
		    } else {
			pos = key.length();
		    }
		} //end of if
	    }

	    result = pos;
	    return result;
	}// end of split()

	/** Returns true if an unknown option would be allowed
	 * to have either no argument or an argument. */

	private boolean isUnknownAllowed()
	{
	    // Unknown options are allowed if they may appear in either form.
	    return unknownMayHaveAnArg ||
		unknownMayHaveNoArg;
	}//end of isUnknownAllowed() operation.

	/** Makes undefined options illegal. */

	public void disallowUnknown()
	{
	    allowUnknown(false, false);
	}

	ValidOptions()
	{
	    reset();
	}//end of ValidOptions.

    }//end of class ValidOptions

    /** Contains the results of parsing a command line.
     *
     */

    public static class ParseResult
    {
	/** We give this special marker to tag options that
	 * take arguments but do not have them. */

	final public static String NO_ARGUMENT = new String("");
	/** Maps each observed option to a vector of its arguments, in
	 * command line order. An occurrence without an argument is
	 * represented by NO_ARGUMENT. */

	private Hashtable myOptions;
	private Vector myParameters;
	private String myLastOption;

	/** Returns a map of all the options of this command line.
	 * Values are vectors of strings that are the observed
	 * arguments.
	 * @return a map of options to vectors of arguments
	 */

	public Hashtable getAllOptions()
	{
	    // Hashtable.clone is shallow, so the argument vectors are shared with this result.
	    return (Hashtable)myOptions.clone();
	}

	void reset()
	{
	    myOptions = new Hashtable();
	    myParameters = new Vector();
	    myLastOption = null;
	}

	ParseResult()
	{
	    reset();
	}

	/** Records an occurrence of the option with NO_ARGUMENT, which
	 * may later be replaced by an argument, and makes it the last
	 * option.
	 * @param s       an option
	 */

	void putOption(String s)
	{
	    Vector v;
	    if (myOptions.containsKey(s)) {
		v = (Vector) myOptions.get(s);
	    } else {
		v = new Vector();
		myOptions.put(s, v);
	    }
	    // Each occurrence starts as NO_ARGUMENT. That constant is its own String instance, so the
	    // identity checks in putArgument tell it apart from a real empty argument.
	    v.addElement(ParseResult.NO_ARGUMENT);
	    myLastOption = s;
	}

	public String getOptionArgument(char option)
	{
	    return getOptionArgument(String.valueOf(option));
	}

	public String getOptionArgument(Character option)
	{
	    return getOptionArgument(option.toString());
	}

	/**
	 * Returns the last argument observed on the command line for the
	 * option, or null if the option was not observed.
	 * For example, suppose the command line is:
	 * <CODE>
	 * java MyApp --foo=bar 3543
	 * </CODE>
	 * then getOptionArgument("foo") returns "bar".
	 *
	 * @param option  an option such as appears on the command line
	 * @return String an argument or null if not found
	 */

	public String getOptionArgument(String option)
	{
	    String foundArg = null;
	    Vector v = (Vector) myOptions.get(option);
	    if (v != null) {
		int size = v.size();

		// invariant: v has at least one element
		Contract.require(!Contract.isOff() && size == 0
			? "entry in CommandLine.ParseResult.myOptions for option " + option + " must be non-empty" : null);
            
		// The last occurrence wins. An occurrence without an argument yields NO_ARGUMENT, an empty
		// string, which differs from the null returned for an option never seen.
		foundArg = (String) v.elementAt(size - 1);
	    }

	    return foundArg; // may be null
	}

	/** Makes the argument the value of the last occurrence of the
	 * last option.
	 * @param arg the argument to place
	 */

	void putArgument(String arg)
	{
	    Contract.require(!Contract.isOff() && myLastOption == null
		    ? "there must be a last option" : null);

	    Contract.require(!Contract.isOff() && !myOptions.containsKey(myLastOption)
		    ? "the last option must occur in the list of parsed options" : null);

	    Vector v = (Vector) myOptions.get(myLastOption);
	    int size = v.size();
	    int i = size - 1;

	    Contract.require(!Contract.isOff() && v.elementAt(i) != ParseResult.NO_ARGUMENT
		    ? "may only replace NO_ARGUMENT" : null);

	    // replace the last NO_ARGUMENT element with 'arg'
	    v.setElementAt(arg, i);
	}

	/**
	 * Adds the elements of 'e' as arguments to the last option; each
	 * element after the first adds another occurrence of the option.
	 * If 'e' is empty, the pending occurrence of the option is removed.
	 *
	 * @param e   an Enumeration object that must generate Strings
	 */

	void putArgument(Enumeration e)
	{
	    String option = myLastOption;

	    // add first element to last option
	    if (e.hasMoreElements()) {
		String s = (String) e.nextElement();
		putArgument(s);

		// add remainder
		while (e.hasMoreElements()) {
		    // The option gets a new occurrence for each further value. Example: "-I @dirs" with a
		    // file holding lines "a" and "b" records I = ["a", "b"].
		    putOption(option);

		    s = (String) e.nextElement();
		    putArgument(s);
		}
		myLastOption = null;
	    } else {
		// An empty expansion drops the pending occurrence, and drops the option entirely when it
		// has no other occurrences, so hasOption then returns false.
		Vector v = (Vector) myOptions.get(myLastOption);
		int i = v.size() - 1;

		Contract.require(!Contract.isOff() && v.elementAt(i) != ParseResult.NO_ARGUMENT
			? "may only remove NO_ARGUMENT" : null);
            v.removeElementAt(i);
            if(v.size()==0)
            myOptions.remove(myLastOption);

	    }
	}

	public boolean hasOption(char option)
	{
	    return hasOption(String.valueOf(option));
	}

	public boolean hasOption(Character c)
	{
	    return hasOption(c.toString());
	}

	/**
	 * Returns whether the option was observed on the
	 * command line.
	 * For example, suppose the command line is:
	 *
	 * <CODE>
	 * java MyApp --foo=bar 3543
	 * </CODE>
	 *
	 * then hasOption("foo") returns true.
	 *
	 * @param option  an option such as appears on the command line
	 * @return true when the option was observed
	 */

	public boolean hasOption(String option)
	{
	    return myOptions.containsKey(option);
	}

	/** Adds a parameter. */

	void putParameter(String s) throws ParseException
	{
	    myParameters.addElement(s);
	}

	/** Returns a copy of the arguments for an option. An occurrence
	 * without an argument is represented by <CODE>NO_ARGUMENT</CODE>.
	 * @param option an option in the command line
	 * @return Vector the arguments of the option
	 */

	public Vector getOptionArguments(String option)
	{
	    // For an option never observed, get returns null and the clone throws
	    // NullPointerException; check hasOption first.
	    return (Vector) ((Vector) myOptions.get(option)).clone();
	}

	/**
	 * Returns the parameters for this command line. A parameter
	 * is anything that is neither an option nor an option argument.
	 *
	 * @return a Vector that contains only Strings
	 *      that were not options or option arguments
	 */

	public Vector getParameters()
	{
	    // A copy, so callers cannot change the stored parameters.
	    return (Vector) myParameters.clone();
	}

	/**
	 * Adds all elements of 'e' as parameters on this command line
	 * in the order they are generated.
	 *
	 * @param e   an Enumeration object that must generate Strings
	 */

	void putParameter(Enumeration e)
	{
	    // add each element in the enumeration
	    while (e.hasMoreElements()) {
		String s = (String) e.nextElement();
		myParameters.addElement(s);
	    }
	}
    }
}
