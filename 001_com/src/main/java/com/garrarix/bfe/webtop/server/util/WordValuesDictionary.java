/*
 * Keeps an in-memory index of lowercase words, each with a sorted list of string values, and
 * answers boolean queries over them. Words enter through addSentence or addWord, which also store
 * each word reversed so that getWordsEndingWith can run as a prefix search. getValues turns query
 * tokens into a tree: removeWildCards expands "*" into OR groups, handleBraces and handleNode
 * split off parentheses and regroup tokens into nested nodes of element, operator, element, and
 * getValuesInternal evaluates that tree with set intersection and union. save writes both word
 * lists plus one value file per word, numbered by the word's position; load reads them back,
 * either keeping every value in memory or reading one value file per lookup.
 */
package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.eboks.server.FileUtil;
import com.garrarix.bfe.eboks.util.SortUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.CollationKey;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fast word values dictionary.
 * Index all words and keep values for each word. Both word and values are strings.
 * You can add and get words or values.
 * You can search on words, parts of words (ends or starting with) and itersect the results
 * with and/or parentheses.
 */

public class WordValuesDictionary implements Serializable
{
    /**
     * Maps each word to the SortedList of its values; a word added without a value has no entry
     * here, and after a load without values the map starts empty.
     */
    private Hashtable            m_valuesByWord         = new Hashtable(100);
    private SortedList           m_sortedWords          = null;
    /**
     * Holds every word reversed, so a suffix search becomes a prefix search; e.g. "walking" is
     * stored as "gniklaw".
     */
    private SortedList           m_sortedReversedWords  = null;
    /**
     * Maps each word to its Integer position in m_sortedWords; in disk mode this position names
     * the word's value file, e.g. 12 gives "12.txt".
     */
    private Hashtable            m_indexOfWords         = new Hashtable(100);
    private Locale               m_locale               = null;
    /**
     * Caps how many words a single wildcard expands to in removeWildCards.
     */
    public final static int      MAX_RESULT             = 100;
    /**
     * Set by load: true when values stayed on disk, so getValuesInternal reads the word's file
     * under m_valuesPath on each lookup.
     */
    private boolean              m_valuesFromDisk       = false;
    private String               m_valuesPath           = null;

    public static final String   SORTED_WORDS_FILENAME          = "sortedWords.txt";
    public static final String   SORTED_REVERSED_WORDS_FILENAME = "sortedReversedWords.txt";

    public static final String   VALUES_BY_WORD_DIRECTORYNAME   = "valuesByWord";


    static class DuplicateException extends RuntimeException
    {
    
    	WordValuesDictionary owner;
    
    	DuplicateException(WordValuesDictionary owner)
    	{
    		this.owner = owner;
    	}
    }

    /**
     * Both word lists use the same locale, so their order agrees with the collation keys used in
     * prefix search.
     */
    public WordValuesDictionary(Locale locale)
    {
        m_locale = locale;
        m_sortedWords           = new SortedList(m_locale, true);
        m_sortedReversedWords      = new SortedList(m_locale, true);
    }

    public WordValuesDictionary()
    {
        this(Locale.US);
    }

    /**
     * Splits token around each occurrence of the first separator character, tries the remaining
     * separators on pieces without it, and appends pieces and separators as strings to result. For
     * "(a" with "()", '(' is at 0, the empty left part is skipped, "(" is added, then "a" has no
     * ')' and is added, giving "(", "a".
     */
    private boolean separateSpecificCharsFormWord(String separators, Vector result, String token)
    {
        int index = token.indexOf(separators.charAt(0));

        if (index != -1)
        {
            // A token that is only the separator is added once, with nothing left to split.
            if (token.length() > 1)
            {
	            String word1 = token.substring(0, index);
        	    String word2 = token.substring(index + 1, token.length());

	            if (word1.equals("") == false)
    		                separateSpecificCharsFormWord(separators, result, word1);

        	    result.addElement("" + separators.charAt(0));

            	if (word2.equals("") == false)
                		separateSpecificCharsFormWord(separators, result, word2);
            }
            else
        		result.addElement("" + separators.charAt(0));
        }
        else if (separators.length() > 1)
        	separateSpecificCharsFormWord(separators.substring(1, separators.length()), result, token);
        else
        	result.addElement(token);

        if (index != -1)    return (true);
        else                return (false);
    }

    /**
     * For "ab*" the words starting with "ab" are used, and anything after the star is ignored; for
     * "*ing" the words ending in "ing". Up to MAX_RESULT matches replace the argument as "(", w1,
     * "or", w2, ")"; with no match the argument adds nothing to the query.
     */
    private Vector removeWildCards(Enumeration arguments)
    {
        Vector result = new Vector();

        while (arguments.hasMoreElements())
        {
            String argument = (String)arguments.nextElement();
            int    index = argument.indexOf('*');

            if (index != -1)
            {
                Enumeration e = null;
                if (index == 0)
                    e = getWordsEndingWith(argument.substring(1, argument.length()), 0, MAX_RESULT);
                else
                    e = getWordsStartingWith(argument.substring(0, index), 0, MAX_RESULT);

                if (e.hasMoreElements())
                    result.addElement("(");

                while (e.hasMoreElements())
                {
                    result.addElement((String)e.nextElement());
                    if (e.hasMoreElements())
                        result.addElement("or");
                    else
                        result.addElement(")");
                }
            }
            else
                result.addElement(argument);
        }

        return (result);
    }

    /**
     * Splits parentheses off every token, e.g. "(run" into "(" and "run", then passes the flat
     * stream to handleNode, which builds nested Vectors.
     */
    private Vector handleBraces(Vector result)
    {
        Vector vectorBrace = new Vector();
        Enumeration e = result.elements();
        while (e.hasMoreElements())
            separateSpecificCharsFormWord("()", vectorBrace, (String)e.nextElement());

        Vector resultVector = new Vector();
        handleNode(resultVector, vectorBrace.elements());

        return (resultVector);
    }

    public Enumeration getWordsStartingWith(String token, int startIndex, int maxcount)
    {
        return (getPageOfWords(getWordsStartingWith(m_sortedWords, token, startIndex, maxcount), startIndex, maxcount).elements());
    }

    /**
     * Finds where the lowercase token would sit in the collated list through SortUtil.getPosition,
     * then walks forward collecting entries that begin with the token. It stops at the first entry
     * that is shorter or differs, or at the end of the list. This relies on all words sharing the
     * prefix being adjacent from that position. Paging is left to the callers.
     */
    private Vector getWordsStartingWith(SortedList dictionary, String token, int startIndex, int maxcount)
    {
        String lowerToken = token.toLowerCase();
        Vector result = new Vector();
        CollationKey tokenKey = dictionary.getCollationKey(lowerToken);

        int positionOfToken = SortUtil.getPosition(dictionary.getCollator(), tokenKey, dictionary.getKeysOfSortedObjects(), false);

        if (positionOfToken < dictionary.size())
        {
            String compareWith = (String)dictionary.elementAt(positionOfToken);
            boolean ready = false;
            int length = lowerToken.length();
            while (!ready)
            {
                // A shorter entry cannot carry the token as a prefix, and substring would throw on
                // it.
                if (compareWith.length() < length)
                {
                    ready = true;
                }
                else if (compareWith.substring(0, length).equals(lowerToken))
                {
                    result.addElement(compareWith);
                    if (dictionary.size() <= positionOfToken + 1) ready = true;
                    else
                        compareWith = (String)dictionary.elementAt(++positionOfToken);
                }
                else
                    ready = true;
            }

            return (result);
        }

        return (result);
    }

    /**
     * Only the keys are sorted; callers use the hashtable as a set whose keys equal their values.
     */
    private Vector sort(Hashtable m)
    {
        return (SortUtil.sort(m_locale, m.keys(), m.keys(), m.size(), false));
    }

    private Vector sort(Vector v)
    {
        return (SortUtil.sort(m_locale, v.elements(), v.elements(), v.size(), false));
    }

    public Enumeration getValues(String argument)
    {
        String[] values = new String[1];
        values[0] = argument;
        return (getValues(values));
    }

    // Create and register an empty values list for the word; null if there is no value.
    private SortedList createValuesList(String index, String value)
    {
        if (value != null)
        {
            SortedList valuesForThisWord = new SortedList(m_locale, true);
            // The list is registered before any value is added, so addWord and loadDeep fill the
            // stored list itself.
            m_valuesByWord.put(index, valuesForThisWord);
            return (valuesForThisWord);
        }
        return (null);
    }

    public Enumeration getValues(String[] arguments)
    {
        Vector v = new Vector();
        for (int i = 0; i < arguments.length; i++)
            v.addElement(arguments[i]);

        return (getValues(v.elements()));
    }

    /**
     * Takes separate query words, e.g. {"walk*", "(run", "or", "jump)"}. With stored words walked
     * and walking, this becomes [[walked, or, walking], and, [run, or, jump]], with "and" inserted
     * between the adjacent groups. The two unions are then intersected and the matching values are
     * returned sorted.
     */
    public Enumeration getValues(Enumeration arguments)
    {
        // Remove wildcards by replacing them with OR expressions.
        Vector argumentsWithoutWildCards = removeWildCards(arguments);

        // Parse braces and add tokens to a node structure.
        Vector vectorWithTree = handleBraces(argumentsWithoutWildCards);

        Hashtable result = getValuesInternal(vectorWithTree.elements());

        Vector sorted = sort(result);
        return (sorted.elements());
    }

    /**
     * Each file is named after a word's position, e.g. "12.txt" holds the values of element 12 of
     * m_sortedWords, so m_sortedWords must be loaded first. The non-null "dummy" only makes
     * createValuesList create and register a list; it is never stored.
     */
    private void loadDeep(String currentPath, Hashtable values, String directoryname) throws IOException
    {
        File dir = new File(currentPath + directoryname);

        String path = FileUtil.checkPath(dir.getAbsolutePath());
        String[] files = dir.list();

        for (int cnt = 0; cnt < files.length; cnt++)
        {
            String file = files[cnt];
            // Value files are named after the index of their word.
            int dot = file.indexOf('.');
            int index = Integer.parseInt(dot == -1 ? file : file.substring(0, dot));
            // Load the values in a sorted list.
            String word = (String)m_sortedWords.elementAt(index);
            loadFlat(path, createValuesList(word, "dummy"), file);
        }
    }

    /**
     * The steps run in order: reset the lists and the value map, read the words, and rebuild
     * m_indexOfWords from line numbers. Line N is word N, matching the file names saveDeep writes.
     * Then the reversed words are read and, if asked, all values. On IOException, m_valuesFromDisk
     * and m_valuesPath keep their previous values.
     */
    public synchronized void load(String currentPath, boolean loadAllValues) throws IOException
    {
        String path;
        try
        {
            path = FileUtil.checkPath(currentPath);
            m_sortedWords = new SortedList(m_locale, true);
            m_sortedReversedWords = new SortedList(m_locale, true);
            m_valuesByWord.clear();
            loadFlat(path, m_sortedWords, SORTED_WORDS_FILENAME);
            m_indexOfWords.clear();
            for (int cnt = 0; cnt < m_sortedWords.size(); cnt++)
            {
                String word = (String)m_sortedWords.elementAt(cnt);
                m_indexOfWords.put(word, new Integer(cnt));
            }
            loadFlat(path, m_sortedReversedWords, SORTED_REVERSED_WORDS_FILENAME);
            if (loadAllValues)  // Load the values on startup.
                loadDeep(path, m_valuesByWord, VALUES_BY_WORD_DIRECTORYNAME);
        }
        catch (IOException e)
        {
            throw (e);
        }
       // Values not loaded on startup are read from disk on each lookup.
       m_valuesFromDisk = !loadAllValues;
       // The trailing separator lets getValuesInternal append "N.txt" directly.
       m_valuesPath = path+VALUES_BY_WORD_DIRECTORYNAME+File.separatorChar;
    }

    private void loadFlat(String directory, SortedList list, String filename) throws IOException
    {
        // The file name is appended directly, so directory must already end with a separator; the
        // stream is closed even if reading fails.
        FileInputStream in = new FileInputStream(directory + filename);
        try
        {
            loadFlat(in, list);
        }
        finally
        {
            in.close();
        }
    }

    // Read UTF8 lines into a SortedList or a Vector.
    protected static void loadFlat(InputStream in, Object list) throws IOException
    {
        BufferedInputStream s = new BufferedInputStream(in);
        InputStreamReader ir = new InputStreamReader(s, "UTF8");
        BufferedReader r = new BufferedReader(ir);
        String line;
        do
        {
            line = r.readLine();
            if (line != null)
            {
                // Lines are added in file order without their terminators; any list that is not a
                // SortedList is cast to Vector, and any other type raises ClassCastException.
                if (list instanceof SortedList)
                    ((SortedList)list).addObjectAtLastPositionInSortedList(line);
                else
                    ((Vector)list).addElement(line);
            }
        }
        while (line != null);

        r.close();
        ir.close();
        s.close();
    }

    private void saveFlat(String directory, Enumeration e, String filename) throws IOException
    {
    	FileOutputStream out = null;
        // Writes each element, which must be a String, as one UTF-8 line, the format loadFlat
        // reads back; the file stream is closed in finally even if writing fails.
        out = new FileOutputStream(directory + filename);
		try
		{
		FilterOutputStream s = new BufferedOutputStream(out);
		OutputStreamWriter ow = new OutputStreamWriter(s, "UTF8");
		BufferedWriter w = new BufferedWriter(ow);
		Object obj = null;


		while (e.hasMoreElements())
		{
			obj = e.nextElement();
			w.write((String) obj);
			w.newLine();
		}

		w.close();
		ow.close();
		s.close();
		}
		finally
		{
			out.close();
		}
    }

    /**
     *	Save the values of each word, one file per word named after the word's index.
     *
     *	@param	directory		the directory in which to create the values directory
     *  @param  listOfWords		the enumeration of words
     *  @param  values			the values by word
     * 	@param 	subCatalogname	the name of the values directory
     *
     */

    private void saveDeep(String directory, Enumeration listOfWords, Hashtable values, String subCatalogname) throws IOException
    {
        // Also points m_valuesPath at this directory, so later disk lookups read from it.
        m_valuesPath = directory + subCatalogname;
        File dir = new File(m_valuesPath);
        dir.mkdir();
        m_valuesPath = FileUtil.checkPath(dir.getAbsolutePath());
        int count = 0;
        while (listOfWords.hasMoreElements())
        {
            String word = (String)listOfWords.nextElement();
            SortedList valuesForThisWord = (SortedList)m_valuesByWord.get(word);
            if (valuesForThisWord != null)
                saveFlat(m_valuesPath, valuesForThisWord.elements(), count+".txt");
            // count follows the word's position in listOfWords and also advances for words without
            // values, so "N.txt" belongs to the Nth word even where some numbers have no file.
            count++;
        }
    }

    public synchronized void save(String directory) throws IOException
    {
        // Create the dictionary in this directory.
        File dir = new File(directory);

        if (dir.exists() == false)
            dir.mkdir();
        String path = FileUtil.checkPath(dir.getAbsolutePath());
        // Writes the current in-memory state; after a load without values, m_valuesByWord holds
        // only values added since, and only those words get value files.
        saveFlat(path, m_sortedWords.elements(), SORTED_WORDS_FILENAME);
        saveFlat(path, m_sortedReversedWords.elements(), SORTED_REVERSED_WORDS_FILENAME);
        saveDeep(path, m_sortedWords.elements(), m_valuesByWord, VALUES_BY_WORD_DIRECTORYNAME);

    }

    /**
     * Add this word to the dictionary.
     *
     */
    public synchronized void addWord(String word, String value)
    {
        // Words are stored lowercase without leading non-letters, e.g. "--Abc" becomes "abc"; a
        // word of only non-letters yields null and is ignored.
        String originalWord = word.toLowerCase();
        String nonLetterStartWord = removeStartingNonLetters(originalWord);

        if (nonLetterStartWord != null)
        {
            word = nonLetterStartWord;

        	// Add the word to the sorted word list.
	        String reversedWord = new StringBuffer(word).reverse().toString();

    	    // Check if this word was already added.
        	SortedList valuesForThisWord = (SortedList)m_valuesByWord.get(word);
            // A word without a value list is recorded as new: its list if a value was given, its
            // sorted position in m_indexOfWords, and its reversed form. A word that already has a
            // list only gains the value.
            if (valuesForThisWord == null)
            {
                // This word was not in the dictionary; create a new entry;
                valuesForThisWord = createValuesList(word, value);

        	    int position = m_sortedWords.addObject(word);
	            m_indexOfWords.put(word, new Integer(position));
                m_sortedReversedWords.addObject(reversedWord);
            }

            // Add the value to the value list for the word.
            if (value != null)
                valuesForThisWord.addObject(value);
        }
    }

    // If the token starts with nonletters, then remove all those nonletters.

    private String removeStartingNonLetters(String word)
    {
        // word must be non-empty, since charAt(0) is read before any length check. For "12ab", cnt
        // stops at 2 and "ab" is returned; for "123", cnt reaches the length and null is returned.
        int cnt = 0;
        while (true)
        {
            if (Character.isLetter(word.charAt(cnt)) == false)
                cnt++;
            else
                break;
            if (cnt == word.length())
                break;
        }
        if (cnt == word.length())
            return (null);
        return (word.substring(cnt));
    }

    /**
     * Parameter 'line' is the string for which each word has to be added as a word to this dictionary.
     * The 'value' gets added to each word.
     */
    public void addSentence(String line, char delim, String value)
    {
        // For each word in the line add the word to this dictionary.

        StringBuffer lineStripped = new StringBuffer();
        // Each character that is neither a letter nor '-' becomes delim, so digits and punctuation
        // split words while hyphens stay inside them. E.g. "e-mail, fax 2" with ' ' yields
        // "e-mail" and "fax"; StringTokenizer skips the empty runs between delimiters.
        for (int cnt = 0; cnt < line.length(); cnt++)
        {
            char c = line.charAt(cnt);
            if (Character.isLetter(c) == false && c != '-' )
                lineStripped.append(delim);
            else
                lineStripped.append(c);
        }

        String strippedLine = lineStripped.toString();
        StringTokenizer st = new StringTokenizer(strippedLine, new String(new char[] {delim }));
        while (st.hasMoreElements())
        {
            String word = (String)st.nextElement();
            // Add the next word to the dictionary.
            addWord(word, value);
        }
    }

    //
    // Intersect the search results.
    //
    private void andSearch(Hashtable values1, Hashtable values2)
    {
        // The intersection is built in a separate table, then values1 is cleared and refilled, so
        // the result replaces values1 in place; values2 is only read.
        Hashtable finalValues = new Hashtable();
        Enumeration keys = values1.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            if (values2.containsKey(key))
                finalValues.put(key, key);
        }

        values1.clear();

        Enumeration keys2 = finalValues.keys();
        while (keys2.hasMoreElements())
        {
            Object o = keys2.nextElement();
            values1.put(o, o);
        }
    }

    /**
     * Union in place: every key of v2 is added to v1, mapped to itself.
     */
    private void orSearch(Hashtable v1, Hashtable v2)
    {
        Enumeration keys2 = v2.keys();
        while (keys2.hasMoreElements())
        {
            String key = (String)keys2.nextElement();
            v1.put(key, key);
        }
    }

    /**
     * Delete the dictionary from disk.
     */

    public static synchronized void delete(String dir)
    {
        // Any RuntimeException is swallowed, including the NullPointerException raised when the
        // values directory does not exist and list() returns null.
        try
        {
            String path = FileUtil.checkPath(dir);
       	    new File(path + SORTED_WORDS_FILENAME).delete();
       	    new File(path + SORTED_REVERSED_WORDS_FILENAME).delete();
       	    File deepdirectory = new File(path + VALUES_BY_WORD_DIRECTORYNAME);
            String[] files = deepdirectory.list();
            String path2 = FileUtil.checkPath(deepdirectory.getAbsolutePath());
            for (int cnt = 0; cnt < files.length; cnt++)
            	new File(path2 + files[cnt]).delete();
		    deepdirectory.delete();
        }
        catch (RuntimeException _ex) { }
    }

    private Vector getPageOfWords(Vector sortedList, int startIndex, int maxcount)
    {
        Vector pageList = new Vector();
        // E.g. a size of 5, startIndex 3 and maxcount 10 give elements 3 and 4; a start past the
        // end gives an empty page.
        for (int cnt = startIndex; cnt < startIndex + maxcount && cnt < sortedList.size(); cnt++)
            pageList.addElement(sortedList.elementAt(cnt));

        return (pageList);
    }

    public Enumeration getWordsEndingWith(String token, int startIndex, int maxcount)
    {
        // Reverse the token.
        StringBuffer reversedToken = new StringBuffer(token).reverse();

        // "ing" becomes "gni" and matches "gniklaw", which is reversed back to "walking"; the
        // restored words are re-sorted because the reversed list's order is not theirs, and paging
        // happens after sorting.
        Vector wordsEndingWithToken = getWordsStartingWith(m_sortedReversedWords, reversedToken.toString(), startIndex, maxcount);

        Vector sortedWords = new Vector();
        // Reverse each found element.
        Enumeration e = wordsEndingWithToken.elements();
        while (e.hasMoreElements())
        {
            String elem = (String)e.nextElement();
            String elemRestored = new StringBuffer(elem).reverse().toString();
            sortedWords.addElement(elemRestored);
        }

        // Make sure the entries are sorted.
        sortedWords = sort(sortedWords);

        Vector pageList = getPageOfWords(sortedWords, startIndex, maxcount);

        return (pageList.elements());
    }

	/**
     * Look up the values of one word, from disk or from memory.
     */
    private Hashtable getValuesInternal(String token)
    {
        String lowerToken = token.toLowerCase();

        SortedList valuesForThisWord = null;
        Hashtable values = null;

        // Disk mode reads the word's value file, named from its position in m_indexOfWords; an
        // unknown word or an IOException gives an empty result rather than an error.
        if (m_valuesFromDisk)
        {
	        try
        	{
    	        valuesForThisWord = new SortedList(m_locale, true);
		        Integer position =(Integer)m_indexOfWords.get(lowerToken);
                if (position == null)
                    return (new Hashtable());
                int pos = position.intValue();
                String filename = pos+".txt";
                loadFlat(m_valuesPath, valuesForThisWord, filename);
			}
            catch (IOException e)
            {
                return (new Hashtable());
            }
        }
        else
        {
            // Else all values are in a hashtable after last refresh of words (last read).
            valuesForThisWord = (SortedList)m_valuesByWord.get(token.toLowerCase());
        }

        Enumeration e = null;
        if (valuesForThisWord != null)
            e = valuesForThisWord.elements();
        else
            e = (new Vector()).elements();

        // Values become keys mapped to themselves, the set form that andSearch and orSearch work
        // on.
        values = new Hashtable();
        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();
            values.put(obj, obj);
        }
        return (values);
    }

    private Hashtable getValuesInternal(Enumeration tokens)
    {
        Hashtable values1 = null;
        Hashtable values2 = null;

        if (tokens.hasMoreElements() == false)
            return new Hashtable();

        // Reads at most three entries: element, operator, element. A Vector element is evaluated
        // recursively and a String is looked up as a word. An operator other than "and" (case
        // ignored) acts as OR. A lone element returns its own values, and later entries are not
        // read, which is why handleNode regroups longer nodes.
        Object element1 = tokens.nextElement();
        Object element2 = null;
        String operator = null;

        if (tokens.hasMoreElements())
        {
            operator = (String)tokens.nextElement();
            element2 = tokens.nextElement();
        }

        if (element1 instanceof Vector)
            values1 = getValuesInternal(((Vector)element1).elements());
        else
            values1 = getValuesInternal((String)element1);

        if (element2 != null)
        {
            if (element2 instanceof Vector)
                values2 = getValuesInternal(((Vector)element2).elements());
            else
                values2 = getValuesInternal((String)element2);

            if (operator.equalsIgnoreCase("and"))
                andSearch(values1, values2);
            else
                orSearch(values1, values2);
        }

        return (values1);
    }

    //
    // Force the AND and OR to be in groups of 3.
    //
    private void handleNode(Vector result, Enumeration e)
    {
        // Shares e with its recursive calls, so a nested call consumes tokens up to its matching
        // ")" and the caller resumes after it. When result holds an odd count, an operand would
        // follow an operand, so "and" is inserted first.
        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();

            if ((obj instanceof String) == false)
                result.addElement(obj);
            else
            {
                String token = (String)obj;
                if (token.equals("("))
                {
                    if (result.size() % 2 == 1)
                        result.addElement("and");
                    Vector node = new Vector();
                    result.addElement(node);
                    handleNode(node, e);
                }
                else if (token.equals(")"))
                    break;
                else
                {
                    if (result.size() % 2 == 1)
                    {
                        if (token.equalsIgnoreCase("and") == false && token.equalsIgnoreCase("or") == false)
                            result.addElement("and");
                    }
                    result.addElement(token);
                }
            }
        }

        // Regroups to the left: for a, and, b, and, c (size 5), one "(" goes at 0 and one ")" at
        // index 4, giving ( a and b ) and c, which the recursive pass turns into [[a, and, b],
        // and, c]. At size 7, two pairs are inserted, with the closing ones at 5 and 8.
        if (result.size() > 3)
        {
            // Change "a b d stop"
            // into   "( ( a b ) d ) stop

            // Insert brace at 0
            int bracesToInsert = (result.size() / 2) - 1;
            for (int cnt = 0; cnt < bracesToInsert; cnt++)
                result.insertElementAt("(", 0);

            for (int cnt = 0; cnt < bracesToInsert; cnt++)
                result.insertElementAt(")", 3 + bracesToInsert + cnt + cnt * 2);

            // Redo the node.
            Vector resultClone = (Vector)result.clone();
            Enumeration elements = resultClone.elements();
            result.removeAllElements();
            handleNode(result, elements);
        }
        // A two-entry node gets "and" at index 1, so getValuesInternal reads three entries.
        if (result.size() == 2)
                result.insertElementAt("and", 1);
    }
}
