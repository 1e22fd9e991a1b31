/*
 * Serves searches over two Lucene indexes under one directory path, a full-text index and a
 * keyword index, plus an optional word dictionary for prefix lookups. The constructor records the
 * path and calls start, which opens both searchers, loads the dictionary unless only full text is
 * wanted, and picks a query analyzer from the language code derived from the path. getSearchList
 * parses a query against the "body" field and returns up to 100 results built from each hit's
 * stored "link" field. stop closes everything, after which both lookups return empty enumerations.
 * The static helpers keep result vectors in ascending score order.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.server.util.WordValuesDictionary;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

public class IndexAndSearchDataSource {
	private Searcher m_fullTextSearcher;
	private Searcher m_keywordSearcher;
	private Analyzer m_analyzer;
	private WordValuesDictionary m_sortedKeywords;
	//stop - tells if there are index and search files for this path
	private boolean m_stopped;
	public static final String DIRECTORY_FOR_FULL_TEXT_SEARCH = "fulltextSearch";
	public static final String DIRECTORY_FOR_KEYWORD_SEARCH = "keywordSearch";
	/**
	 * One hit: m_link is the stored link text of the matched document and m_score its Lucene
	 * score; toString gives only the link.
	 */
	public static class SearchResult {
		public String m_link;
		public float m_score;
		public String toString() {
			return m_link;
		}
		public SearchResult(String link, float score) {
			m_link = link;
			m_score = score;
		}
	}

	private String m_directory;
	private boolean m_onlyFullText;

	public void stop () {
		m_stopped = true;
		try {
			if (m_fullTextSearcher != null)
				m_fullTextSearcher.close();
			if (m_keywordSearcher != null)
				m_keywordSearcher.close();
			m_fullTextSearcher = null;
			m_keywordSearcher = null;
			m_sortedKeywords = null;
			m_analyzer = null;
		}
		catch (IOException e) {
			throw new EBoksException("eboks.error.fatal",
					"Can not unload files for the index and the search.", e);
		}
	}

	/**
	 * Builds a new vector by inserting each result where getPosition says, so the output is
	 * ascending by score and the input is left as it was; an empty input gives an empty vector.
	 */
	public static Vector sortResults (Vector results) {
		Vector res = new Vector ();
		for (Enumeration i = results.elements(); i.hasMoreElements(); ) {
			insertResultSorted ((SearchResult) i.nextElement(), res);
		}
		return res;
	}

	/**
	 *
	 * @param fileName
	 * @param onlyFullText - only full text search will be started
	 */
	public IndexAndSearchDataSource(String fileName, boolean onlyFullText) {
		m_directory = fileName;
		m_onlyFullText = onlyFullText;
		start();
	}

	/**
	 *
	 * @param searchString
	 * @param fullText - tells if full text search is wanted or not
	 * @return
	 */
	public Enumeration getSearchList(String searchString, boolean fullText) {
		if (m_stopped)
			return (new Vector ()).elements();
		try {
			// The whole query is lowercased, then spaced "and"/"or" become AND/OR, which
			// QueryParser reads as operators, so operators typed in either case survive; a word at
			// the very start or end is not matched, since the replacement needs a space on both
			// sides.
			searchString = StringUtil.replace(searchString.toLowerCase(), " and ", " AND ");
			searchString = StringUtil.replace(searchString, " or ", " OR ");

			// Bare terms search the "body" field, where the creator stores the document text.
			Query query = QueryParser.parse(searchString, "body", m_analyzer);
			Hits hits;
			if (fullText) {
				hits = m_fullTextSearcher.search(query);
			} else {
				hits = m_keywordSearcher.search(query);
			}
			Vector v = new Vector();
			final int MAX_NUMBER_OF_HITS = 100;
			// Only the first 100 hits in Hits order are copied, so 250 hits give 100 results.
			for (int i = 0, maxSize = Math.min(hits.length(), MAX_NUMBER_OF_HITS); i < maxSize; i++) {
				Document doc = hits.doc(i);
				v.addElement(new SearchResult(doc.get("link"), hits.score(i)));
			}
			return v.elements();
		} catch (ParseException e) {
			throw new EBoksException("eboks.error.invalidsearch", "Invalid search query.", e);
		} catch (Exception e) {
			throw new EBoksException("eboks.error.fatal", "Cannot do the search.", e);
		}
	}

	/**
	 *
	 * @param fromWord
	 * @return values for the given key
	 */
	public Enumeration getIndexList(String fromWord) {
		if (m_stopped)
			return (new Vector ()).elements();
		// Lists every dictionary word starting with fromWord with no count limit; the dictionary
		// is loaded only when the source was built with onlyFullText false.
		return m_sortedKeywords.getWordsStartingWith(fromWord, 0, Integer.MAX_VALUE);
	}

	/**
	 * Inserts in place and returns the index used; the vector must already be ascending by score.
	 */
	public static int insertResultSorted (SearchResult result, Vector sortedVectorResults) {
		int position = getPosition(result, sortedVectorResults);
		sortedVectorResults.insertElementAt(result, position);
		return position;
	}

	/**
	 * actually this is a part of constructor
	 */
	public void start() {
		try {
			String dir = m_directory;
			String lc = FileUtil.getLC(dir);
			String s = new StringBuffer().append(m_directory).append(DIRECTORY_FOR_FULL_TEXT_SEARCH).toString();
			// Each index directory is the base path with its name appended directly, with no
			// separator added.
			m_fullTextSearcher = new IndexSearcher(s);
			s = new StringBuffer().append(m_directory).append(DIRECTORY_FOR_KEYWORD_SEARCH).toString();
			m_keywordSearcher = new IndexSearcher(s);
			if (!m_onlyFullText) {
				m_sortedKeywords = new WordValuesDictionary(LanguageToLCConverter.getLocale(lc));
				m_sortedKeywords.load(m_directory, false);
			}
			m_analyzer = LanguageToLCConverter.getAnalyzer(lc);
		}
		catch (IOException e) {
			// Searchers already opened are closed and cleared before the exception is thrown, and
			// m_stopped keeps its previous value.
			try {
				if (m_fullTextSearcher != null) m_fullTextSearcher.close();
				if (m_keywordSearcher != null) m_keywordSearcher.close();
			} catch (IOException ignored) {
			}
			m_fullTextSearcher = null;
			m_keywordSearcher = null;
			throw new EBoksException("eboks.error.fatal",
					"Can not load files for the index and the search.", e);
		}
		// Reached only after every resource opened, so lookups are enabled only by a successful
		// start.
		m_stopped = false;
	}

	/**
	 * Binary search for an insertion index in a vector ascending by score: a score equal to the
	 * first element goes before it, one equal to the last goes after it, and scores outside the
	 * range go to the matching end. Otherwise i and j narrow until adjacent and j is returned.
	 * Example with scores 1, 3, 5 and a new 4: middle 1 holds 3, so i becomes 1; j minus i is 1,
	 * so 2 is returned, giving 1, 3, 4, 5. An equal middle score returns that index.
	 */
	public static int getPosition (SearchResult result, Vector sortedVectorResults) {
		int i = 0;
		int j = sortedVectorResults.size() - 1;
		boolean done = j == -1;

		if (done)
			return 0;

		float score1 = ((SearchResult) sortedVectorResults.elementAt(i)).m_score;
		float score2 = ((SearchResult) sortedVectorResults.elementAt(j)).m_score;
		if (result.m_score == score1)
			return 0;
		if (result.m_score == score2)
			return j + 1;
		if (result.m_score < score1)
			return 0;
		if (result.m_score > score2)
			return j + 1;

		int middle = 0;
		while (!done) {
			middle = (i + j) / 2;
			float score = ((SearchResult) sortedVectorResults.elementAt(middle)).m_score;
			if (result.m_score == score) {
				return middle;
			}
			if (result.m_score < score) {
				j = middle;
			}
			else {
				i = middle;
			}
			if (j - i <= 1) {
				done = true;
				middle = j;
			}
		}
		return middle;
	}
}
