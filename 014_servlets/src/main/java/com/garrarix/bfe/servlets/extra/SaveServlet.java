/*
 * Records a game score sent as query parameters into a ranked text file and reports the outcome as
 * plain text. doGet echoes the name, score and msg it received, builds one shared FileUse on first
 * use, then reloads the file and rewrites it with the new entry. Each line of the file holds one
 * name`score`description entry, and insertion keeps the entries in descending score order, capped
 * at 20 rows. The first synchronized block lets only one FileUse be created, and the second stops
 * concurrent requests from interleaving a read with a rewrite.
 */
package com.garrarix.bfe.servlets.extra;

import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveServlet extends HttpServlet
{
  /**
   * Shared by every request and servlet instance; stays null until the first doGet builds it, then
   * is never replaced.
   */
  public static FileUse m_fileUse = null;

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException  {
    
    PrintWriter out = response.getWriter();
    response.setContentType("text");
    // Any failure below, including a missing or non-numeric score, is reported as an error line
    // after the echoed values instead of being propagated.
    try {
      out.println("Getting attributes ...");
      String name = request.getParameter("name");
      String score = request.getParameter("score");
      String msg = request.getParameter("msg");
      out.println("name: " + name);
      out.println("score: " + score);
      out.println("msg: " + msg);
  
      // The class lock makes the null check and the creation one step, so concurrent first
      // requests build a single FileUse.
      synchronized (SaveServlet.class) {
      if (m_fileUse == null) {
        PropertiesView config = new WebServerProperties();
        String basePath = config.getProperty("eboks.basePath");
        // A separator is appended when missing, so a base path of /data yields
        // /data/extra/brickheads/scores.txt.
        char lastChar = basePath.charAt(basePath.length() - 1);
        if (lastChar != '/' && lastChar != '\\') {
          basePath += '/';
        }
        String fileName = basePath+"extra/brickheads/scores.txt";
        File db = new File(fileName);
        // A missing file is seeded with one entry so that readFile has a line to parse.
        if (!db.exists()) {
          FileOutputStream fos = new FileOutputStream(db);
          fos.write("Sam Player`1000`Easy to beat".getBytes());
          fos.flush();
          fos.close();
        }
        m_fileUse = new FileUse(fileName);
      }
      }
    
      // Holding the instance lock across both calls keeps another request from rewriting the file
      // between this read and this save.
      synchronized(m_fileUse) {
        // saveFile builds its output from the records loaded here, so the read must come first.
        m_fileUse.readFile();
        m_fileUse.saveFile(name, msg, 20, Integer.parseInt(score));
      }
      
      out.println("ok");
    } catch (Throwable t) {
      out.println("error: " + t.toString());
    }
    
    
    out.close();
  }
  
  public class FileUse {

    /**
     * Entries in file order; readFile and saveFile each replace the whole list.
     */
    private Vector records;
    private String	m_fileName;
    public class Record {
      public String name = "";
      public String descr	= "";
      public int score	= 0;
  
      /**
       * Pipe-separated, unlike the backtick format used in the file.
       */
      public String toString() {
        return name + "|" + score + "|" + descr;
      }
  
      public Record(String	name,
                    String	descr,
                    int		score) {
        this.name = name;
        this.descr= descr;
        this.score= score;
      }
    }
  
    /**
     * row indexes records from 0; col 0 gives the name, 1 the score as text, 2 the description,
     * and any other column an empty string.
     */
    public String getLine(int row, int col) {
      Record record = (Record)records.elementAt(row);
      if (col == 0) {
        return record.name;
      } else
      if (col == 1) {
        return record.score + "";
      } else
      if (col == 2) {
        return record.descr;
      } else {
        return "";
      }
    }
  
    public FileUse(String	fileName) {
      m_fileName = fileName;
    }
  
    public void readFile() {
      String	line = "";
      records = new Vector();
  
      try {
        BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(m_fileName)));
        try {
        while ((line = inStream.readLine()) != null)
        {
          // The name is everything before the first backtick and the description everything after
          // the last, so the score sits between them; a line without backticks makes substring
          // throw, which surfaces as the RuntimeException below.
          int first = line.indexOf("`");
          int last  = line.lastIndexOf("`");
          String name = line.substring(0, first);
          int score = (new Integer(line.substring(first+1,last))).intValue();
          String desc = line.substring(last+1, line.length());
          Record rec = new FileUse.Record(name, desc, score);
          records.addElement(rec);
        }
        } finally {
        inStream.close();
        }
  
      } catch (Exception e) {
        throw new RuntimeException("Could not read file: " + e.toString());
      }
    }
  
    public int size() {
      return records.size();
    }

    // Keeps a value on one line and free of the field separator.
    private String toField(String value) {
      // null passes through, and the concatenation in saveFile then writes it as the text null.
      if (value == null) {
        return value;
      }
      // A backtick would shift where readFile splits the line, and a line break would split one
      // entry into two lines.
      return value.replace('`', '\'').replace('\r', ' ').replace('\n', ' ');
    }
  
    public void printFile() {
      Enumeration elements = records.elements();
      while(elements.hasMoreElements()) {
        Record record = (Record)elements.nextElement();
        // Prints to standard output, not to the servlet response.
        System.out.println(record);
      }
      System.out.println("------------------------------");
    }
  
    /**
     * position is 1-based: true when fewer than position records exist or the record there scores
     * no more than score, e.g. position 3 over 500, 300, 100 with score 100 gives true.
     */
    public boolean inTop(int position, int score) {
      Record rec = null;
      if (records.size() >= position) {
        rec = (Record)records.elementAt(position-1);
      }
      if (rec != null) {
        if (rec.score > score) {
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    }
  
    // Rewrites the file with the new score placed before the first record it equals or beats.
    public void saveFile(String name, String descr, int maxRows, int score) {
      name = toField(name);
      descr = toField(descr);
      boolean	isSaved = false;
      Vector	newRecords = new Vector();
      int		i = 0;
  
      try {
  
        // Opening the stream truncates the file, and the rows are then written back in the new
        // order.
        PrintStream outStream = new PrintStream(new FileOutputStream(m_fileName));
  
        Enumeration elements = records.elements();
        // i counts rows written, the new entry included, so at most maxRows rows survive and the
        // lowest entry drops off when the list is full.
        while(elements.hasMoreElements() && i < maxRows) {
          Record record = (Record)elements.nextElement();
          if (!isSaved) {
            // Ties go before the existing entry: 300 into 500, 300, 100 gives 500, new 300, old
            // 300, 100.
            if (score >= record.score) {
              i++;
              Record newRec = new FileUse.Record(name, descr, score);
              newRecords.addElement(newRec);
              outStream.println(name + "`" + score + "`" + descr);
              isSaved = true;
            }
          }
          // Checked again because inserting the new entry may have used the last free row; with
          // maxRows 2 over 500, 100, a score of 300 gives 500, 300 and the 100 is dropped.
          if (i < maxRows) {
            newRecords.addElement(record);
            outStream.println(record.name + "`" + record.score + "`" + record.descr);
          }
          i++;
        }
  
        // The new record goes last when it beats no record and fewer than maxRows rows were
        // written, or the file was empty.
        if (!isSaved && i < maxRows) {
          Record newRec = new FileUse.Record(name, descr, score);
          newRecords.addElement(newRec);
          outStream.println(name + "`" + score + "`" + descr);
          isSaved = true;
        }
  
        outStream.close();
  
      } catch (Exception e) {
        throw new RuntimeException("Could not save file: " + e.toString());
      }
      // Reached only when writing succeeded, so a failure leaves the in-memory list as it was
      // read.
      records = newRecords;
    }
  }
}
