package com.garrarix.bfe.servlets.eboks;

import com.ibm.xml.parsers.DOMParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class loads the index file and builds a WordValuesDictionary per language.
 * Each index entry is added with the value: <title>||<id><><br>
 * <br>
 * The dictionary can then be searched for words or word prefixes.
 */
public class IndexAndSearchDataSource {

  //variables
  private String m_indexFile;
  private static Hashtable m_wordValuesDictionariesByLanguage = new Hashtable();
  private String m_lc;

  //constructor
  public IndexAndSearchDataSource(String indexFile, String lc) {
    m_lc = lc;
    m_indexFile = indexFile;
    loadIndices(lc);
  }

  /**
   * Get the Enumeration / list of all the strings that contains the value given.
   *
   * @param value the value to check for.
   */
  public Enumeration getSearchList(String value) {
    // split the value into words and find all the items containing that word
    // join the search for the different words together into one list.
    if (value.indexOf(' ') == -1) // only one word
    {
      return getWords().getValues(value);
    } else {
      StringTokenizer st = new StringTokenizer(value);
      return getWords().getValues(st);
    }
  }

  /**
   * Get all the words starting with the given string.
   *
   * @param start the string to look for.
   * @return sorted Enumeration of the matching words
   */
  public Enumeration getIndexList(String start) {
    return getWords().getWordsStartingWith(start, 0, Integer.MAX_VALUE);
  }

  private WordValuesDictionary getWords() {
    WordValuesDictionary ret = (WordValuesDictionary) m_wordValuesDictionariesByLanguage.get(m_lc.toLowerCase());
    if (ret == null) {
      throw new EBoksException("eboks.error.fatal", "Can not find index for current language: " + m_lc);
    }
    return ret;
  }

  private synchronized void loadIndices(String lc) {
    WordValuesDictionary words;
    Locale locale = LanguageToLCConverter.getLocale(lc);
    words = (WordValuesDictionary) m_wordValuesDictionariesByLanguage.get(lc.toLowerCase());
    if (words == null) {
      words = new WordValuesDictionary(locale);
      m_wordValuesDictionariesByLanguage.put(lc.toLowerCase(), words);
    }
    Document doc = null;
    FileInputStream in = null;
    try {
      NonValidatingDOMParser parser = new DOMParser();
      in = new FileInputStream(m_indexFile);
      parser.parse(new InputSource(in));
      doc = parser.getDocument();
    } catch (Throwable ex) {
      throw new EBoksException("eboks.error.fatal", "Cannot parse the index and search file "
        + m_indexFile, ex);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
    Element root = doc.getDocumentElement();
    NodeList nodes = root.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node child = nodes.item(i);
      if (child instanceof Element) {
        Element indexElement = (Element) child;
        String id = indexElement.getAttribute("ID");
        NodeList encIndexNodes = indexElement.getChildNodes();
        String title = "";
        Vector keywords = new Vector();
        for (int x = 0; x < encIndexNodes.getLength(); x++) {
          Node encChild = encIndexNodes.item(x);
          if (encChild instanceof Element) {
            Element elem = (Element) encChild;
            String elemName = elem.getNodeName().toLowerCase();
            if (elemName.equals("title")) {
              // this indexElement has a title subelement
              if (elem.getFirstChild() != null) {
                title = elem.getFirstChild().getNodeValue().trim();
              }
            } else if (elemName.equals("keyword")) {
              // this indexElement has a keyword subelement
              if (elem.getFirstChild() != null) {
                Node phrase = elem.getFirstChild();
                while (!(phrase instanceof Element))
                  // move past white space, comments and other uninteresting nodes
                  phrase = phrase.getNextSibling();
                if (phrase.getFirstChild() != null) {
                  // the phrase element has a textNode subelement
                  String phraseText = phrase.getFirstChild().getNodeValue().trim();
                  if (phraseText != null && !phraseText.equals(""))
                    keywords.addElement(phraseText);
                }
              }
            }
          }
        }
        // if we found any keywords, append them,
        // otherwise use title as keywords
        StringBuffer keywordPhrase = new StringBuffer();
        if (keywords.size() > 0) {
          Enumeration enuKeywords = keywords.elements();
          while (enuKeywords.hasMoreElements()) {
            keywordPhrase.append((String) enuKeywords.nextElement());
            keywordPhrase.append(' ');
          }
        } else {
          keywordPhrase.append(title);
        }
        words.addSentence(keywordPhrase.toString(), ' ', title + "||" + id + "<>");
      }
    }
  }
}
