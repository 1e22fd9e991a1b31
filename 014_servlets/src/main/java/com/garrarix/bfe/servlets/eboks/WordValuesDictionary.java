package com.garrarix.bfe.servlets.eboks;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A dictionary of words, each with a number of values into which it could
 * possibly be translated.
 * This dictionary is ordered on the words and partial words.
 */
public class WordValuesDictionary {

  /**
   * Example: "12abc" gives "abc" and "123" gives null. The word must not be empty, since charAt(0)
   * would throw.
   */
  private String removeStartingNonLetters(String word) {
    int pos = 0;
    while (!Character.isLetter(word.charAt(pos))) {
      pos++;
      if (pos == word.length()) break;
    }
    if (pos == word.length()) {
      return null;
    } else {
      return word.substring(pos);
    }
  }

  /**
   * Keys are lowercased words. Each value Vector is kept sorted and without duplicates.
   */
  private Hashtable m_valuesByWord = new Hashtable(100);

  /**
   * Kept in collator order without duplicates; the binary search in getPosition depends on that.
   */
  private Vector m_sortedWords = new Vector(100);

  private Collator m_collator = null;

  private Locale m_locale = null;

  public WordValuesDictionary(Locale argLocale) {
    m_locale = argLocale;
    m_collator = Collator.getInstance(argLocale);
  }

  public WordValuesDictionary() {
    this(Locale.US);
  }

  /**
   * Return the words starting with a certain prefix.
   * Words are sorted on the words themselves, NOT the values.
   *
   * @param argStart The start of the word
   * @param argFirst The first element to return
   * @param argCount The amount of elements to return
   * @return An enumeration of the matches <String>
   */
  public Enumeration getWordsStartingWith(String argStart, int argFirst,
                                          int argCount) {

    Vector words = new Vector();

    // With argDuplicateIsError false, an equal word gives its position instead of throwing.
    int pos = getPosition(argStart, m_sortedWords, false);
    // Everything beyond this position could match
    if (pos < m_sortedWords.size()) {
      String currentWord = (String)m_sortedWords.elementAt(pos);
      boolean breakLoop = false;
      Object bestMatch = null;
      int minLen = argStart.length();
      String argStartLowerCase = argStart.toLowerCase();
      // Only the run of prefix matches starting at pos is collected; the first word that is too
      // short or doesn't match ends the scan.
      while (breakLoop == false) {
        if (currentWord.length() < minLen) {
          breakLoop = true;
        } else if (currentWord.substring(0, minLen)
                   .equals(argStartLowerCase)) {
          words.addElement(currentWord);
          if (m_sortedWords.size() > pos + 1) {
            currentWord = (String)m_sortedWords.elementAt(++pos);
          } else {
            breakLoop = true;
          }
        } else {
          breakLoop = true;
        }
      }
    }
    Vector trimmedResult = new Vector();
    // Paging: words "apple","apply","apt" with prefix "app", argFirst 1 and argCount 5 return only
    // "apply". An argFirst past the end returns nothing.
    for (int i = argFirst; i < argFirst + argCount && i < words.size(); i++) {
      trimmedResult.addElement(words.elementAt(i));
    }
    return trimmedResult.elements();
  }

  /**
   * Return the values belonging to one word.
   *
   * @param argWord The word to match on
   * @return The accompanying values
   */
  public Enumeration getValues(String argWord) {
    // The lookup only lowercases. It does not strip leading non-letters the way addWord does, so
    // "1abc" won't find "abc".
    Vector values = (Vector)m_valuesByWord.get(argWord.toLowerCase());
    if (values != null) return values.elements();
    else {
      // return empty enumeration
      return new Vector().elements();
    }
  }

  public Enumeration getValues(String[] argWords) {
    Vector words = new Vector();
    for (int i = 0; i < argWords.length; i++) {
      words.addElement(argWords[i]);
    }
    return getValues(words.elements());
  }

  /**
   * Return the common values for a number of words.
   *
   * @param argWords An enumeration of words
   * @return An enumeration of values common to all those words
   */
  public Enumeration getValues(Enumeration argWords) {
    // Intersection: the first word's values seed the set, and each later word keeps only values
    // already present. "a"->{x,y} and "b"->{y,z} give {y}; no words give an empty result.
    Hashtable commonValues = new Hashtable();
    boolean first = true;
    while (argWords.hasMoreElements()) {
      String word = (String)argWords.nextElement();
      Enumeration values = getValues(word);
      Hashtable newValues = new Hashtable();
      while (values.hasMoreElements()) {
        String value = (String)values.nextElement();
        if (first) newValues.put(value, value);
        else {
          if (commonValues.containsKey(value)) newValues.put(value, value);
        }
      }
      commonValues = newValues;
      first = false;
    }
    // A temporary dictionary sorts the result. The values go straight into its sorted list, so
    // they come back as stored.
    WordValuesDictionary dictionary = new WordValuesDictionary(m_locale);
    Enumeration e = commonValues.keys();
    while (e.hasMoreElements()) {
      dictionary.addWord((String)e.nextElement());
    }
    return dictionary.m_sortedWords.elements();
  }

  /**
   * Add a word and associated value to the dictionary.
   *
   * @param argWord The word
   * @param argValue the value
   */
  public synchronized void addWord(String argWord, String argValue) {
    argWord = removeStartingNonLetters(argWord);
    if (argWord == null) return;
    else argWord = argWord.toLowerCase();
    Vector values = (Vector)m_valuesByWord.get(argWord);
    if (values == null) {
      values = new Vector();
      m_valuesByWord.put(argWord, values);
      // Only the first value for a word puts it in m_sortedWords, so each word appears there once.
      addWord(argWord);
    }
    insertElementSortedWithoutDuplicates(values, argValue);
  }

  private void addWord(String argWord) {
    insertElementSortedWithoutDuplicates(m_sortedWords, argWord);
  }

  /**
   * DuplicateException is swallowed, so adding an existing entry does nothing.
   */
  private void insertElementSortedWithoutDuplicates(Vector argWords,
      String argWord) {
    try {
      argWords.insertElementAt(argWord, getPosition(argWord, argWords, true));
    } catch (DuplicateException e) {
    }
  }

  /**
   * Binary search on lowercased strings using the collator. Returns where argWord would be
   * inserted; an equal entry throws DuplicateException if argDuplicateIsError is set.
   */
  private int getPosition(String argWord, Vector argWords,
                          boolean argDuplicateIsError) {
    String word = argWord.toLowerCase();
    int start = 0;
    int end = argWords.size() - 1;
    int pos = 0;
    // An empty vector gives position 0.
    boolean break_loop = end == -1;
    if (break_loop == false) {
      String first = (String)argWords.elementAt(start);
      String last = (String)argWords.elementAt(end);
      Object bestMatch = null;
      String firstLowerCase = first.toLowerCase();
      String lastLowerCase = last.toLowerCase();
      if (m_collator.compare(word, firstLowerCase) == 0) {
        throwDuplicateException(argDuplicateIsError);
        pos = 0;
      } else if (m_collator.compare(word, lastLowerCase) == 0) {
        throwDuplicateException(argDuplicateIsError);
        pos = end;
      } else if (m_collator.compare(word, firstLowerCase) < 0) {
        pos = 0;
      } else if (m_collator.compare(word, lastLowerCase) > 0) {
        pos = end + 1;
      } else {
        // Here word lies strictly between elements start and end. Once they are adjacent, end is
        // the insertion point: in ["a","c","e"], "d" ends with pos 2.
        while (break_loop == false) {
          pos = (start + end) / 2;
          String middle = ((String)argWords.elementAt(pos)).toLowerCase();
          if (m_collator.compare(word, middle) == 0) {
            throwDuplicateException(argDuplicateIsError);
            return pos;
          } else if (m_collator.compare(word, middle) < 0) {
            end = pos;
          } else {
            start = pos;
          }
          if (end - start <= 1) {
            break_loop = true;
            pos = end;
          }
        }
      }
    }
    return pos;
  }

  private void throwDuplicateException(boolean argDuplicateIsError) {
    if (argDuplicateIsError) {
      throw new DuplicateException();
    }
  }

  /**
   * Add a complete sentence to the dictionary.
   * Each word will be recognized and added to the dictionary.
   */
  public void addSentence(String sentence, char tokenSeperator, String value) {
    // Every character other than a letter or '-' becomes the separator. "don't stop" gives "don",
    // "t" and "stop", while "re-use" stays one token. StringTokenizer skips empty tokens.
    StringBuffer adaptedSentence = new StringBuffer();
    for (int i = 0; i < sentence.length(); i++) {
      char nextChar = sentence.charAt(i);
      if (Character.isLetter(nextChar) || nextChar == '-') {
        adaptedSentence.append(nextChar);
      } else {
        adaptedSentence.append(tokenSeperator);
      }
    }
    String adaptedSentenceString = adaptedSentence.toString();
    StringTokenizer tokens = new StringTokenizer(adaptedSentenceString,
                                                 new String( new char[] { tokenSeperator }));
    while (tokens.hasMoreElements()) {
      String nextToken = (String)tokens.nextElement();
      addWord(nextToken, value);
    }
  }

  /**
   * Internal signal from getPosition; insertElementSortedWithoutDuplicates catches it.
   */
  class DuplicateException extends RuntimeException {
  }

}
