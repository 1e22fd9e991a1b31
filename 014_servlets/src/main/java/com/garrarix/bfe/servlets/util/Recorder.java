package com.garrarix.bfe.servlets.util;

import com.garrarix.bfe.util.PropertiesView;
import com.garrarix.bfe.util.VersionInfo;
import com.garrarix.bfe.util.WebServerProperties;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Recorder {
    static private boolean m_enabled=false;
    static private String  m_filename="";
    static private String  m_rootdir="";
    static private long    m_sequence=0;

    // static initializer
    static {
        try {
            PropertiesView wsp = new WebServerProperties();
            String recording=wsp.getProperty("recording", "false");
            // The root directory must be set before switchOn, which builds its directories from
            // it.
            m_rootdir=wsp.getProperty("recording.dir", "C:\\TEMP");
            
            // Any value other than "true", in any case, leaves recording off.
            if (recording.equalsIgnoreCase("true"))
                Recorder.switchOn();
            else
            	Recorder.switchOff();
            
            // If an exception is thrown earlier, the filename stays empty.
            m_filename="RECORDING.XML";
        } catch (Exception e) {
        	e.printStackTrace();			
		}
    }
    
    // static methods
    /*
     * Switches recorder off.
     */
    static public void switchOff() {
        m_enabled = false;
    }
    /*
     * Set a filename for the recording.
     */
    static public void setFilename(String filename) {
        m_filename = filename;
    }    
    /*
     * Get the filename where the recording is saved in.
     */
    static public String getFilename() {
        return m_filename;
    }
    /*
     * Checks if the recorder is enabled or not.
     */
    public static boolean isOn() {
        return m_enabled;
    }
    /*
     * Logs an action of in the firstarg the recordingdata and in the
     * secondarg the results data. Also the service and method are
     * given.
     */
    static synchronized public void logAction(String recordingdata, String resultdata, String service, String method) {
        if (!m_enabled)
            return; // recorder not on; nothing to do.

        RandomAccessFile results = null;
        RandomAccessFile recording = null;
        try {
            // Open results file; append if it already exists.
        	results = new RandomAccessFile(m_rootdir + "/plb_results/" + VersionInfo.getBuildNumber() + "/" + m_filename,"rw");
            // Open recording file; append if it already exists.
			recording = new RandomAccessFile(m_rootdir + "/recordings/" + m_filename,"rw");
			
            // Only the results file decides whether both files start fresh, which restarts the
            // sequence at 1.
            if (results.length() == 0) {
                results.writeBytes("<RECORDER>");
                recording.setLength(0);
                recording.writeBytes("<RECORDER>");
                m_sequence = 1;
            } else {
                if (m_sequence == 0)
                    m_sequence = lastSequence(results);
                // overwrite the closing root tag so the new call is appended inside it
                results.seek(results.length()-"</RECORDER>".length());
                // The recording file is positioned by its own length but is assumed to be in step
                // with the results file, and also to end with the closing root tag.
                recording.seek(recording.length()-"</RECORDER>".length());
                // The sequence is kept in memory, taken from the results file after a restart, and
                // is shared by both files, so each call gets the same number in each.
                m_sequence++;
            }

            // add XML structure:
            results.writeBytes("<RECORDEDCALL " + "SEQUENCENUMBER=\"" + m_sequence + "\" "
    						   + "SERVICE=" + "\"" + service + "\" " + "METHOD=\"" + method + "\">"
    						   + resultdata + "</RECORDEDCALL>"
                               + "</RECORDER>");
            // writeBytes keeps only the low byte of each char, so characters above 0xFF are not
            // stored as given.
            recording.writeBytes("<RECORDEDCALL " + "SEQUENCENUMBER=\"" + m_sequence + "\" "
                                 + "SERVICE=" + "\"" + service + "\" " + "METHOD=\"" + method + "\">"
                                 + recordingdata + "</RECORDEDCALL>"
                                 + "</RECORDER>");
    

            // Close file:
            results.close();
            recording.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeFile(results);
            closeFile(recording);
        }
    }

    private static void closeFile(RandomAccessFile file) {
        if (file == null)
            return;
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long lastSequence(RandomAccessFile file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        file.seek(0);
        file.readFully(data);
        String text = new String(data, "ISO-8859-1");
        String tag = "SEQUENCENUMBER=\"";
        int start = text.lastIndexOf(tag);
        if (start < 0)
            return 0;
        start += tag.length();
        int end = text.indexOf('"', start);
        if (end < 0)
            return 0;
        try {
            return Long.parseLong(text.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /*
     * Enables the recorder.
     */
    static public  void switchOn() {
        m_enabled = true;

        // Check if dir exists, create it.
        File plbDir = new File(m_rootdir + "/plb_results/" + VersionInfo.getBuildNumber());
        // mkdirs also creates any missing parent directories.
        if (!plbDir.isDirectory())
        	plbDir.mkdirs();
        
        // Check if dir exists, create it.
        File recDir = new File(m_rootdir + "/recordings");
        if (!recDir.isDirectory())
        	recDir.mkdir();
    }

    /*
     * Enable the recorder and set the results file.
     */
    static public void switchOn(String directory, String filename)
    {
        m_rootdir = directory;
        switchOn();
        setFilename(filename);
    }
}
