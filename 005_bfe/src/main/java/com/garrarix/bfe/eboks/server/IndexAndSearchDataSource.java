/*
 * Opens two Lucene indexes, one for full text and one for keywords, under a locale directory and
 * answers queries against them. The constructor reads the directory's locale code and then calls
 * start. start opens both searchers, a reader on the keyword index and a locale analyzer. stop
 * closes them and sets a flag that makes both query methods return empty enumerations until start
 * succeeds again. getSearchList parses a query against the body field and returns up to 100 scored
 * links, while getIndexList lists up to 100 keyword terms sharing a prefix; static helpers order
 * SearchResults by score through binary-search insertion.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.LanguageToLCConverter;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

public class IndexAndSearchDataSource {

    /**
     * Pairs the link field of a matched document with its Lucene score; toString yields only the
     * link, so printing a result shows just the link.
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

    /**
     * Searches the full-text index; it is null after stop or after a failed start.
     */
    private Searcher m_fullTextSearcher;

    private Searcher m_keywordSearcher;

    /**
     * Walks the keyword index term by term for getIndexList, separately from the keyword searcher
     * opened on the same directory.
     */
    private IndexReader m_keywords;

    /**
     * Built from the locale code and used both to parse queries and to test whether an index term
     * yields any token.
     */
    private Analyzer m_analyzer;

    /**
     * Appended directly to the base directory, so the base path must end with its own separator.
     */
    public static final String DIRECTORY_FOR_FULL_TEXT_SEARCH = "fulltextSearch";

    public static final String DIRECTORY_FOR_KEYWORD_SEARCH = "keywordSearch";

    private String m_directory;

    private boolean m_onlyFullText;

    /**
     * Set by stop and cleared only at the end of a successful start; while it is set, both query
     * methods return an empty enumeration.
     */
    private boolean m_stopped;

    private boolean m_noSpaces;

    /**
     * Opens the indexes at once through start, so a failure to open surfaces from the constructor
     * as an EBoksException.
     */
    public IndexAndSearchDataSource(String directory, boolean onlyFullText) {

        m_directory = directory;
        m_onlyFullText = onlyFullText;

        // languages written without spaces between words get prefix matching on each token
        String locale = FileUtil.getLC(m_directory);
        m_noSpaces = locale.equals("ja")
                || locale.equals("ko")
                || locale.equals("zh")
                || locale.equals("cn")
                || locale.equals("tw");

        start();
    }

    public void start() {

        try {
            String localeString = FileUtil.getLC(m_directory);
            String indexDirectoryFullText = m_directory + DIRECTORY_FOR_FULL_TEXT_SEARCH;
            m_fullTextSearcher = new IndexSearcher(indexDirectoryFullText);

            String indexDirectoryKeyword = m_directory + DIRECTORY_FOR_KEYWORD_SEARCH;
            m_keywordSearcher = new IndexSearcher(indexDirectoryKeyword);
            m_keywords = IndexReader.open(indexDirectoryKeyword);
            m_analyzer = LanguageToLCConverter.getAnalyzer(localeString);
        }
        catch (IOException e) {
            // On failure, the searchers already opened are closed and cleared, and m_stopped keeps
            // its previous value because the reset at the end is skipped.
            try {
                if (m_fullTextSearcher != null) {
                    m_fullTextSearcher.close();
                }
                if (m_keywordSearcher != null) {
                    m_keywordSearcher.close();
                }
            }
            catch (IOException ignored) {
            }
            m_fullTextSearcher = null;
            m_keywordSearcher = null;
            throw new EBoksException("eboks.error.fatal",
                    "Can not load files for the index and the search.", e);
        }
        m_stopped = false;
    }

    public void stop() {

        // The flag is set before closing, so the query methods stop using the indexes even if a
        // close then fails.
        m_stopped = true;
        try {

            if (m_fullTextSearcher != null) {
                m_fullTextSearcher.close();
            }

            if (m_keywordSearcher != null) {
                m_keywordSearcher.close();
            }

            if (m_keywords != null)
                m_keywords.close();

            // The fields are cleared only when every close succeeded; a failing close leaves them
            // set and rethrows.
            m_fullTextSearcher = null;
            m_keywordSearcher = null;
            m_keywords = null;
            m_analyzer = null;
        }
        catch (IOException e) {
            throw new EBoksException("eboks.error.fatal",
                    "Can not unload files for the index and the search.", e);
        }
    }

    /**
     * Sorts the given SearchResults by ascending score into a new vector.
     * @see SearchResult
     * @param data, a vector containing unsorted SearchResults, this method does not modify this vector
     * @return a new sorted vector.
     */
    public static Vector sortResults(Vector data) {

        Enumeration en;

        // Each element is placed in turn by insertResultSorted, an insertion sort that finds its
        // slot by binary search. For example, scores 3, 1, 2 give 3, then 1 placed before it, then
        // 2 placed between them, ending as 1, 2, 3.
        Vector dataSorted = new Vector();
        en = data.elements();
        while (en.hasMoreElements()) {
            SearchResult result = (SearchResult) en.nextElement();
            insertResultSorted(result, dataSorted);
        }
        return dataSorted;
    }

    /**
     * Inserts the result into data at the position that keeps data sorted by ascending score.
     * @param result the result to insert
     * @param data a vector of SearchResults sorted by ascending score
     * @return the insert position in data
     */
    public static int insertResultSorted(SearchResult result, Vector data) {

        int position = getPosition(result, data);
        data.insertElementAt(result, position);
        return position;
    }

    /**
     * Finds, by a binary search, the position at which result has to be inserted
     * so that data stays sorted by ascending score.
     * @param result the result to place
     * @param data a vector of SearchResults sorted by ascending score
     * @return the position to insert in
     */
    public static int getPosition(SearchResult result, Vector data) {

        int start = 0;
        int end = data.size() - 1;

        boolean equalStartOrEnd = false;

        if (end == -1) {
            // returning 0, like a normal vector, that is, it is empty
            equalStartOrEnd = true;
        }
        int returnValue = 0;

        if (!equalStartOrEnd) {
            // The ends are checked first so equal or out-of-range scores need no search; a score
            // equal to the first goes before it, and one equal to the last goes after it.
            SearchResult r = (SearchResult) data.elementAt(start);
            float startValue = r.m_score;
            r = (SearchResult) data.elementAt(end);
            float endValue = r.m_score;
            if (result.m_score == startValue) {
                // first match
                returnValue = start;
            }
            else if (result.m_score == endValue) {
                // last match
                returnValue = end + 1;
            }
            else if (result.m_score < startValue) {
                // first position
                returnValue = start;
            }
            else if (result.m_score > endValue) {
                returnValue = end + 1;
            }
            else {
                // The loop keeps start below and end above the new score and narrows until they
                // are adjacent, then returns end. Example with scores 1, 3, 5 and a new score 4:
                // index 1 holds 3, so start becomes 1, the gap is 1, and position 2, between 3 and
                // 5, is returned.
                while (!equalStartOrEnd) {
                    int currentIndex = (start + end) / 2;
                    r = (SearchResult) data.elementAt(currentIndex);
                    float currentValue = r.m_score;
                    // An exact match in the middle returns its index, which places the new result
                    // before the equal one.
                    if (result.m_score == currentValue) {
                        returnValue = currentIndex;
                        return currentIndex;
                    }
                    if (result.m_score < currentValue) {
                        end = currentIndex;
                    }
                    else {
                        start = currentIndex;
                    }
                    if (end - start <= 1) {
                        returnValue = end;
                        equalStartOrEnd = true;
                    }
                }

            }
        }
        return returnValue;
    }

    public static void main(String[] args) {

        // Runs a prefix listing against a fixed local index directory and prints the terms
        // starting with "a".
        IndexAndSearchDataSource impl = new IndexAndSearchDataSource("c:\\test\\help\\webtop\\2.0\\en\\",
                false);

        Enumeration en = impl.getIndexList("a");
        print(en);

    }

    public Enumeration getSearchList(String queryString, boolean fullText) {

        if (m_stopped) {
            return new Vector().elements();
        }
        try {
            // Lowercasing first and then restoring spaced and/or as upper-case AND and OR lets the
            // query parser treat them as operators while every other word stays lower case; a word
            // at the very start or end has no surrounding spaces and is not matched by these
            // patterns.
            queryString = queryString.toLowerCase();

            queryString = StringUtil.replace(queryString, " and ", " AND ");
            queryString = StringUtil.replace(queryString, " or ", " OR ");

            // Each token gets a trailing wildcard unless it already has one or is an operator, so
            // every word matches as a prefix; for example "abc and de" becomes "abc* AND de* ".
            if (m_noSpaces) {
                Vector tokens = StringUtil.split(queryString, ' ');
                queryString = "";
                Enumeration tokenEnum = tokens.elements();

                while (tokenEnum.hasMoreElements()) {
                    String token = (String) tokenEnum.nextElement();
                    if (token.endsWith("*")
                            || token.equals("AND")
                            || token.equals("OR")) {
                        queryString = queryString + token + ' ';
                    }
                    else {
                        queryString = queryString + token + '*' + ' ';
                    }
                }

            }

            // One parsed query, with body as its default field and the locale analyzer, is run
            // against either index depending on fullText.
            Query queryHandleStemmingFullText = new QueryParser("body",
                    m_analyzer).parse(queryString);

            Hits hits = null;

            if (fullText) {
                hits = m_fullTextSearcher.search(queryHandleStemmingFullText);
            }
            else {
                hits = m_keywordSearcher.search(queryHandleStemmingFullText);
            }

            // At most 100 hits are copied, in the relevance order Hits returns them, each as its
            // link field and score.
            int maxNumberToReturn = 100;
            Vector foundProducts = new Vector();
            int length = Math.min(hits.length(), maxNumberToReturn);

            for (int i = 0; i < length; i++) {
                foundProducts.addElement(new SearchResult(hits.doc(i).get("link"), hits.score(i)));
            }

            return foundProducts.elements();
        }
        catch (ParseException e) {
            throw new EBoksException("eboks.error.invalidsearch", "Invalid search query.", e);
        }
        catch (Exception e) {
            throw new EBoksException("eboks.error.fatal", "Cannot do the search.", e);
        }

    }

    public Enumeration getIndexList(String queryString) {

        if (m_stopped) {
            return new Vector().elements();
        }
        // Declared outside the try so the finally block can close the enumeration whether the loop
        // ends normally or throws.
        TermEnum terms = null;
        try {
            queryString = queryString.toLowerCase();

            Vector base = new Vector();
            Term t = new Term("body", queryString);
            // The enumeration starts at the first term not less than the body term built from the
            // prefix, so matching terms follow in sorted order.
            terms = m_keywords.terms(t);
            while (true) {
                Term term = terms.term();
                if (term == null) {
                    break;
                }

                String text = term.text();
                // Only the first token is read, just to learn whether the analyzer keeps the term
                // at all; such skipped terms do not count toward the limit.
                Token token = m_analyzer.tokenStream("body", new StringReader(text)).next();
                if (token == null) {
                    // we do not have a text, the search does not return anything, take next
                }
                else {
                    // Since terms are sorted, the first kept term lacking the prefix ends the
                    // listing; the list also stops once it holds 100 terms.
                    if (text.startsWith(queryString)) {
                        base.addElement(text);
                        if (base.size() >= 100) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
                if (!terms.next()) {
                    break;
                }
            }
            return base.elements();
        }
        catch (Exception e) {
            throw new EBoksException("eboks.error.fatal", "Cannot do the index.", e);
        }
        finally {
            // Errors while closing are ignored so they cannot hide the result or the original
            // exception.
            if (terms != null) {
                try {
                    terms.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    /**
     * Each element is printed with an extra newline, leaving a blank line between entries.
     */
    private static void print(Enumeration en) {

        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            System.out.println(o + "\n");
        }
    }
}
