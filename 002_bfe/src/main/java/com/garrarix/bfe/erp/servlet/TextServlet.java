package com.garrarix.bfe.erp.servlet;

import TextProject.Defaults_retobj;
import TextProject.Permission_retobj;
import TextProject.Properties_retobj;
import TextProject.Read_retobj;
import TextProject.TextBufferAsc;
import TextProject.TextBufferRtf;
import TextProject.TextEditorType_retobj;
import TextProject.TextFieldManager;
import TextProject.TextProperties;
import TextProject.Window_retobj;
import TextProject.Write_retobj;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.bfe.erp.server.b3.B3ConnectionManagerForHttp;
import com.garrarix.bfe.erp.server.b3.B3Exception;
import com.garrarix.bfe.webtop.server.util.WebTopException;
import com.garrarix.bfe.webtop.server.util.WebTopResponse;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.servlet.WebTopServlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * this class is to provide a connection between the Bfe and Webtop client A
 * textfield is a sort of an open comment field The textfields can be
 * attached to different objects like vendors, customers, etc. the object the
 * textfield is attached to is chosen by the (company)textfield property
 */

public class TextServlet extends WebTopServlet {

    /**
     * The logger for this class
     */
    private static final Category LOG = Category.getInstance(TextServlet.class);

    private int readErrorCode = 100;
    private int writeErrorCode = 200;
    private int rewriteErrorCode = 300;
    private int permissionErrorCode = 400;
    private int textDefaultsErrorCode = 500;
    private int windowErrorCode = 600;
    private int editorTypeErrorCode = 700;

    /**
     * download the information from boi_textfields for the given textField and
     * pass the information back to the client
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param company
     *            the company the textfield must be relevant
     * @param aResponse
     *            the response object used to communicate the result to the
     *            client
     * @param session
     *            the users session
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private void TextDefaultSettings(String textField, String company, WebTopResponse aResponse, HttpSession session)
        throws WebTopException, TextException {
        // Initialize variables as default values
        String textDefaults_textWindow = "";
        String textDefaults_textGroup = "";
        String properties_keyword1 = "";
        String properties_keyword2 = "";
        String properties_keyword3 = "";
        int properties_editorType = 9999;
        // this is the call to the server method of TextFieldManager
        TextDefaults defaults = boi_TextDefaults(textField, company, session);
        textDefaults_textGroup = defaults.getGroup();
        int propertiesEditor = 0;
        int keyword3_class = 0;
        int myCompany = 0;
        myCompany = Integer.valueOf(company).intValue();
        TextWindow window = boi_TextWindow(defaults.getWindow(), myCompany, session);

        int myCols = window.getCols();
        int myRows = window.getRows();
        String aCols = Integer.toString(myCols);
        String aRows = Integer.toString(myRows);

        if (aCols.equals("") || aRows.equals("")) {
            aCols = "80";
            aRows = "23";
        }

        aResponse.setArg("NumberOfColumns", aCols);
        aResponse.setArg("NumberOfRows", aRows);
        aResponse.setArg("TextGroup", textDefaults_textGroup);
        aResponse.setArg("returnValue", Integer.toString(1));
    }

    /**
     * put a file on the server on the location set in webtop.properties
     * 
     * @param fName
     *            the filename for the file to be written
     * @param fText
     *            the textobject to be written to file
     * @param aResponse
     *            the response object to pass a result to the client
     * @exception WebTopException
     *                exception thrown when method fails
     */
    private void putTextOnServer(String fName, String fText, WebTopResponse aResponse) throws WebTopException,
        TextException, IOException {
        WebtopProperties prop = WebtopProperties.getInstance();
        String dirName = null;
        dirName = prop.getFormCacheDirectory();
        if (dirName == null) {
            dirName = "C:\\TEMP";
            LOG.error("Using directory \"" + dirName + "\" because of missing properties.");
        }
        // only the plain file name is used so the file stays inside the cache directory
        File tempFile = new File(dirName, fName == null ? null : new File(fName).getName());
        PrintWriter writer = null;
        try {
            FileWriter writerOutput = new FileWriter(tempFile);
            writer = new PrintWriter(writerOutput, true);
            writer.println(fText);
        } catch (Exception e) {
        } finally {
            if (writer != null)
                writer.close();
        }

        aResponse.setArg("returnValue", tempFile.toString());

    }

    private void boi_TextPermission(String fTextGroup, String fCompany, WebTopResponse aResponse, HttpSession session)
        throws TextException {
        int myCompany = 0;
        myCompany = Integer.valueOf(fCompany).intValue();
        int res = -9999;
        Permission_retobj retVal = null;
        try {
            retVal = getTextFieldManager(session).Permission(fTextGroup, myCompany);
            res = retVal.getBoi_text_permission();
            if (res != 1) {
                LOG.error("Boi function Permission returns error : " + res);
                throw new TextException(Integer.toString(res + permissionErrorCode));
            }
        } catch (BoiException bEx) {
            LOG.warn("Exception occured on calling method Text Permissions from TFM." + bEx.toString());
            throw new TextException(Integer.toString(res));
        }

        int perm = retVal.getTextGroupPermission();
        aResponse.setArg("returnValue", Integer.toString(res));
        aResponse.setArg("Permission", Integer.toString(perm));

    }

    /**
     * get the text for a file that is located in the location specified on this
     * webtop server
     * 
     * @param fName
     *            the filename the text is to be retrieved from
     * @param aResponse
     *            the response object that is used to pass the result to the
     *            caller
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private void getTextFromServer(String fName, WebTopResponse aResponse) throws WebTopException, TextException,
        IOException {
        WebtopProperties prop = WebtopProperties.getInstance();
        String dirName = null;
        dirName = prop.getFormCacheDirectory();
        LOG.debug("*** TxtSrvlt-getTextFromServer-dir=" + dirName + fName);
        if (dirName == null) {
            dirName = "C:\\TEMP";
            LOG.error("Using directory \"" + dirName + "\" because of missing properties.");
        }
        // only the plain file name is used so the file stays inside the cache directory
        File inputFile = new File(dirName + File.separatorChar + (fName == null ? null : new File(fName).getName()));
        LOG.debug("*** TxtSrvlt-getTextFromServer inputFile=" + inputFile);
        FileInputStream in = null;
        String textData = "";
        try {
            in = new FileInputStream(inputFile);
            BufferedReader bin = new BufferedReader(new InputStreamReader(in));
            String oneLine = "";

            while ((oneLine = bin.readLine()) != null) {
                textData += oneLine + '\n';
                LOG.debug("*** text=" + textData);
            }
            LOG.debug("*** TxtSrvlt-getTextFromServer text=" + textData);
            in.close();
            in = null;
        } catch (FileNotFoundException fnf) {
        } catch (IOException e) {
        }
        LOG.debug("*** TxtSrvlt-getTextFromServer text=" + textData);
        aResponse.setArg("returnValue", textData);

    }

    /**
     * calls the BOI method textWindow to get the size of the client window for
     * the given window and company
     * 
     * @param fWindow
     *            the text window of the boi_textfield
     * @param fCompany
     *            the company for which the information is needed
     * @param session
     *            the users session
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private TextWindow boi_TextWindow(String fWindow, int fCompany, HttpSession session) throws WebTopException,
        TextException {
        int res = -9999;
        Window_retobj retVal = null;
        TextWindow retVal2 = null;
        try {
            retVal = getTextFieldManager(session).Window(fWindow, fCompany);
            res = retVal.getBoi_text_window();
            if (res < 0) {
                throw new TextException(Integer.toString(res - windowErrorCode));
            }
            retVal2 = new TextWindow(retVal);
        } catch (BoiException bEx) {
            LOG.error("Exception occured on calling method Text Window from TFM." + bEx.toString());
            throw new WebTopException(WebTopException.Category.TEXTMAN_FATAL, "Exception in TextManager (Window).");
        }

        return retVal2;
    }

    /**
     * catches the doGet method and passes it directly to handleDoGetAndPost
     * 
     * @param request
     *            the request passed to the servlet
     * @param response
     *            the response object to be returned
     * @exception ServletException
     *                exception thrown if the method fails
     */
    public void handleDoGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
        IOException {
        handleDoGetAndPost(request, response);
    }

    /**
     * calls the BOI method boi_textWrite to write a new textfield
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param fLang
     *            the language for the textfield
     * @param company
     *            the company the textfield is related to
     * @param bidi
     *            set for right to left text handling
     * @param cols
     *            to set the max number of characters per line
     * @param text
     *            the text value of the boi_textfield
     * @param aResponse
     *            the response object to pass the result on to the client
     * @param session
     *            the users session
     * @exception TextException
     *                exception thrown if the method fails
     */
    private void boi_TextWrite(String textField, String fLang, String company, String bidi, String cols, String text,
        WebTopResponse aResponse, HttpSession session) throws TextException {
        int writeReturnValue = -9999;
        int bidi2 = 0;
        int cols2 = 0;
        int company2 = 0;
        company2 = Integer.valueOf(company).intValue();
        bidi2 = Integer.valueOf(bidi).intValue();
        cols2 = Integer.valueOf(cols).intValue();
        // for the properties of the method
        TextProperties textProperties = new TextProperties();
        // for the datastream of alfanumerical strings used by the method
        TextBufferAsc textAsc = new TextBufferAsc();
        // for the datastream of rich text used by the method
        TextBufferRtf textRtf = new TextBufferRtf();
        // strings are converted to the correct buffer format
        convertTextToLines(text, textAsc);
        TextDefaults defaults = boi_TextDefaults(textField, company, session);
        if (defaults != null) {
            textProperties.setTextGroup(defaults.getGroup());
            textProperties.setTextWindow(defaults.getWindow());
        }
        TextWindow window = boi_TextWindow(defaults.getWindow(), company2, session);
        if (window != null) {
            textProperties.setNumberOfColumns(window.getCols());
            textProperties.setNumberOfRows(window.getRows());
        }
        EditorType editor = boi_TextEditorType(textField, defaults.getGroup(), company, session);
        if (editor != null) {
            textProperties.setEditorType(editor.getTypeOfEditor());
        }

        textProperties.setKeyword1(textField);
        Write_retobj retVal = null;
        try {
            retVal = getTextFieldManager(session).Write(textField, fLang, company2, textAsc, textRtf, textProperties,
                bidi2);
            writeReturnValue = retVal.getBoi_text_write();
            LOG.debug("...Method:boi_textWrite writeReturnValue=" + writeReturnValue);
            if (writeReturnValue < 1) {
                LOG.error("Boi function Write returns error : " + writeReturnValue);
                throw new TextException(Integer.toString(writeReturnValue - writeErrorCode));
            }
        } catch (BoiException bEx) {
            LOG.error("Exception occured on calling method Write from TFM." + bEx.toString());
            throw new TextException(Integer.toString(writeReturnValue));
        }
        aResponse.setArg("TextNumber", Integer.toString(retVal.getTextNumber()));
        aResponse.setArg("returnValue", Integer.toString(writeReturnValue));
    }

    /**
     * calls the BOI method boi_textRead to read an existing textfield
     * 
     * @param company
     *            the company that is related to the textfield
     * @param fLang
     *            the language for this textfield
     * @param textField
     *            the en value of the boi_textfield
     * @param textNumber
     *            the number of the textfield to be read
     * @param session
     *            the users session
     * @param aResponse
     *            the response object used to pass the information on to the
     *            client
     * @exception TextException
     *                exception thrown when the method fails
     */
    private void boi_TextRead(String company, String fLang, String textField, String textNumber, HttpSession session,
        WebTopResponse aResponse) throws TextException {
        int textnumber2 = Integer.valueOf(textNumber).intValue();
        int company2 = Integer.valueOf(company).intValue();
        int readReturnValue = -9999;
        LOG.debug("...Method:boi_TextRead( company=" + company2 + " language=" + fLang + " textfield="
            + textField + " textnumber=" + textnumber2 + " )");

        Read_retobj retVal = null;
        try {
            retVal = getTextFieldManager(session).Read(textField, textnumber2, company2, fLang);
            LOG.debug("...Method:boi_TextRead -> textRead=" + retVal);
            readReturnValue = retVal.getBoi_text_read();
            LOG.debug("...Method:boi_TextRead -> readReturnValue=" + readReturnValue);
            if (readReturnValue < 1) {
                LOG.error("Boi function Read returns error : " + readReturnValue);
                throw new TextException(Integer.toString(readReturnValue - readErrorCode));
            }
        } catch (BoiException bEx) {
            LOG.error("Boi exception - Read returns error : " + readReturnValue);
            throw new TextException(Integer.toString(readReturnValue));
        }

        try {

            TextProperties textProperties = retVal.getTextProperties();
            TextBufferAsc textBufferAsc = retVal.getTextBufferAsc();
            TextBufferRtf textBufferRtf = retVal.getTextBufferRtf();

            int myCols = textProperties.getNumberOfColumns();
            int myRows = textProperties.getNumberOfRows();
            String aCols = Integer.toString(myCols);
            String aRows = Integer.toString(myRows);
            aResponse.setArg("NumberOfColumns", aCols);
            aResponse.setArg("NumberOfRows", aRows);

            // ------- buffer asc ------------
            int size = textBufferAsc.sizeString();
            String objText = "";
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    objText = objText + textBufferAsc.getStringAt(i);
                    objText = objText + '\n';
                }
            }
            aResponse.setArg("TextBufferAsc", objText);
        } catch (Exception e) {
            LOG.error("Exception occured on get-functions from textRead." + e.toString());
            throw new TextException(Integer.toString(-9999));
        }
        aResponse.setArg("returnValue", Integer.toString(readReturnValue));

    }

    /**
     * calls the BOI method boi_textDelete to delete an existing textfield
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param company
     *            the company the textfield is related to
     * @param textNumber
     *            the number for this particular textfield
     * @param fLang
     *            the language the textfield is in
     * @param aResponse
     *            the response object to pass the information to the client
     * @param session
     *            the users session
     * @exception TextException
     *                exception thrown when the method fails
     */
    private void boi_TextDelete(String textField, String company, String textNumber, String fLang,
        WebTopResponse aResponse, HttpSession session) throws TextException {

        int company2 = Integer.valueOf(company).intValue();
        int textnumber2 = Integer.valueOf(textNumber).intValue();
        int deleteReturnValue = -9999;

        try {
            deleteReturnValue = getTextFieldManager(session).Delete(textField, textnumber2, company2, fLang)
                .getBoi_text_delete();
            LOG.debug("...Method:boi_textWrite deleteReturnValue=" + deleteReturnValue);
            if (deleteReturnValue < 1) {
                throw new TextException(Integer.toString(deleteReturnValue));
            }
        } catch (BoiException bEx) {
            throw new TextException(Integer.toString(deleteReturnValue));
        }
        aResponse.setArg("returnValue", Integer.toString(deleteReturnValue));
    }

    /**
     * splits the textobject into lines that are received from the client
     * 
     * @param text
     *            the textobject as received from the client
     * @param dest
     *            the textline object that is to be filled with the lines of
     *            text
     */
    private void convertTextToLines(String text, TextBufferAsc dest) {
        String delim = "\n";

        dest.removeAllString();

        StringTokenizer st = new StringTokenizer(text, delim);
        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                dest.addString(st.nextToken() + '\n');
            }
        } else
            dest.addString(text);
    }

    /**
     * catches the doPost method and passes it directly to handleDoGetAndPost
     * 
     * @param request
     *            the request to this servlet received from the client
     * @param response
     *            the response object to pass information back and forth
     * @exception ServletException
     *                exception thrown if the method fails
     */
    public void handleDoPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
        IOException {
        handleDoGetAndPost(request, response);
    }

    /**
     * calls the boi method boi_textEditorType
     * 
     * @param fTextField
     *            the en value of the boi_textfield
     * @param fTextGroup
     *            the textgroup related to the textfield
     * @param fCompany
     *            the company the textfield is related to
     * @param session
     *            the users session
     * @exception TextException
     *                exception thrown when the method fails
     */
    private EditorType boi_TextEditorType(String fTextField, String fTextGroup, String fCompany, HttpSession session)
        throws TextException {
        int res = -9999;
        int company = Integer.valueOf(fCompany).intValue();

        TextEditorType_retobj retVal = null;
        EditorType retValue = null;
        LOG.debug("... Method:boi_TextEditorType : argumenten = textField=" + fTextField + " textGroup="
            + fTextGroup + " company=" + company);

        try {
            retVal = getTextFieldManager(session).TextEditorType(fTextField, fTextGroup, company);

            res = retVal.getBoi_text_editor_type();
            LOG.debug("... Method:boi_TextEditorType object=" + retVal + "returnValue=" + res);
            if (res < 0) {
                throw new TextException(Integer.toString(res - editorTypeErrorCode));
            }
            retValue = new EditorType(retVal);
        } catch (BoiException bEx) {
            throw new TextException(Integer.toString(res));
        }
        return retValue;

    }

    /**
     * handles both the post and get and calls the correct methods to accomplish
     * the request
     * 
     * @param request
     *            the request to this servlet
     * @param response
     *            the response object
     * @exception ServletException
     *                exception thrown if the method fails
     */
    public void handleDoGetAndPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
        IOException {

        // Set the content type of response
        response.setContentType("text/html");
        HttpSession session = request.getSession();
        WebTopResponse wtResponse = new WebTopResponse();

        String method = request.getParameter("method");

        LOG.info("doPost() starts handling request for method: " + method);

        try {
            if (method == null) {
                LOG.error("doPost() didn't receive a \"method\" parameter");
                throw new ServletException("Request doesn't contain \"method\" parameter");
            } else if (method.equalsIgnoreCase("boi_TextWrite")) {
                boi_TextWrite(request.getParameter("textField"), request.getParameter("language"), request
                    .getParameter("company"), request.getParameter("bidi"), request.getParameter("cols"), request
                    .getParameter("text"), wtResponse, session);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("boi_TextRewrite")) {
                boi_TextRewrite(request.getParameter("textField"), request.getParameter("language"), request
                    .getParameter("company"), request.getParameter("textNumber"), request.getParameter("bidi"), request
                    .getParameter("cols"), request.getParameter("text"), wtResponse, session);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("boi_TextRead")) {
                boi_TextRead(request.getParameter("company"), request.getParameter("language"), request
                    .getParameter("textField"), request.getParameter("textNumber"), session, wtResponse);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("boi_TextPermission")) {
                boi_TextPermission(request.getParameter("textGroup"), request.getParameter("company"), wtResponse,
                    session);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("boi_TextDefaultSettings")) {
                TextDefaultSettings(request.getParameter("textField"), request.getParameter("company"), wtResponse,
                    session);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("putTextOnServer")) {
                putTextOnServer(request.getParameter("fName"), request.getParameter("fText"), wtResponse);
                wtResponse.send(response);
            } else if (method.equalsIgnoreCase("getTextFromServer")) {
                getTextFromServer(request.getParameter("fName"), wtResponse);
                wtResponse.send(response);

            } else {
                LOG.error("doPost() doesn't support \"" + method + "\" method");
                throw new ServletException("Request posted for unknown method \"" + method + "\"");
            }

            LOG.info("doPost() finished handling request for method " + method);

        } catch (TextException bEx) {
            String errorMessage = bEx.getMessage();
            LOG.debug("...TextException catch : " + errorMessage);
            wtResponse.setArg("returnValue", errorMessage);
            wtResponse.send(response);
        }

    }

    /**
     * calls the BOI method boi_textRewrite to rewrite an existing textfield
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param fLang
     *            the language for the textfield
     * @param company
     *            the company the textfield is related to
     * @param textNumber
     *            the number of the textfield to be rewritten
     * @param bidi
     *            set for right to left text handling
     * @param cols
     *            to set the max number of characters per line
     * @param text
     *            the text value of the boi_textfield
     * @param aResponse
     *            the response object to pass the result on to the client
     * @param session
     *            the users session
     * @exception TextException
     *                exception thrown if the method fails
     */
    private void boi_TextRewrite(String textField, String fLang, String company, String textNumber, String bidi,
        String cols, String text, WebTopResponse aResponse, HttpSession session) throws TextException {
        int bidi2 = 0;
        int cols2 = 0;
        int company2 = 0;
        int textNumber2 = 0;
        company2 = new Integer(company).intValue();
        textNumber2 = new Integer(textNumber).intValue();
        bidi2 = new Integer(bidi).intValue();
        cols2 = new Integer(cols).intValue();
        int rewriteReturnValue = -9999;

        TextProperties textProperties = new TextProperties();
        TextBufferAsc textAsc = new TextBufferAsc();
        TextBufferRtf textRtf = new TextBufferRtf();

        boi_TextProperties(textField, textNumber, company, fLang, textProperties, session);
        if ("".equals(textProperties.getKeyword1())) {
            textProperties.setKeyword1(textField);
        }
        // next convert strings to the correct buffer format
        convertTextToLines(text, textAsc);
        try {
            rewriteReturnValue = getTextFieldManager(session).Rewrite(textField, fLang, company2, textNumber2, textAsc,
                textRtf, textProperties, bidi2).getBoi_text_rewrite();
            LOG.debug("...Method:boi_textRewrite rewriteReturnValue=" + rewriteReturnValue);
            if (rewriteReturnValue < 1) {
                LOG.error("Boi function Rewrite returns error : " + rewriteReturnValue);
                throw new TextException(Integer.toString(rewriteReturnValue - rewriteErrorCode));
            }
        } catch (BoiException bEx) {
            LOG.error("Exception occured on calling method Rewrite from TFM." + bEx.toString());
            throw new TextException(Integer.toString(rewriteReturnValue));
        }
        aResponse.setArg("returnValue", Integer.toString(rewriteReturnValue));
    }

    /**
     * Creates a TextFieldManager for the session if not already present
     * 
     * @param session
     *            the users session for which this manager is needed
     * @return TextFieldManager the created TextFieldManager
     * @exception WebTopException
     *                exception thrown if the method fails
     */
    private TextFieldManager getTextFieldManager(HttpSession session) {
        TextFieldManager textBoiManager = null;
        try {
            textBoiManager = (TextFieldManager) B3ConnectionManagerForHttp.getConnection(session).getConnectionData()
                .getObject("textBOI.Manager");
            if (textBoiManager == null) {
                textBoiManager = new TextFieldManager();
                B3ConnectionManagerForHttp.getConnection(session).addBusinessObjectManager(textBoiManager);

                B3ConnectionManagerForHttp.getConnection(session).getConnectionData().putObject("textBOI.Manager",
                    textBoiManager);

                LOG.debug("... TextFieldManager is instantiated.");
            }
        } catch (BoiException bEx) {
            LOG.debug("BoiException occured on initializing TextFieldManager.\n" + bEx.toString());
            throw new WebTopException(WebTopException.Category.TEXTMAN_FATAL,
                "BoiException with init TextFieldManager.");
        } catch (B3Exception b3Ex) {
            LOG.debug("B3Exception occured on initializing TextFieldManager.");
            throw new WebTopException(WebTopException.Category.TEXTMAN_FATAL, "B3 Exception in TextFieldManager.");
        }
        return textBoiManager;
    }

    /**
     * call the method boi_textDefaults to get the default text group and text
     * window for the given textfield
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param company
     *            the company the textfield is related to
     * @param session
     *            the users session
     * @exception TextException
     *                exception thrown when the method fails
     */
    private TextDefaults boi_TextDefaults(String textField, String company, HttpSession session)
        throws TextException {
        int res = -9999;

        Defaults_retobj retVal = null;
        TextDefaults retValue = null;
        LOG.debug("... method:boi_TextDefaults : argument   en=" + textField + " : " + company);
        try {
            if (company.equals("")) {
                throw new WebTopException(WebTopException.Category.TEXTMAN_FATAL, "Company is not filled.");
            }
            // if textField is filled
            if (textField != "") {
                int company2 = Integer.valueOf(company).intValue();
                LOG.debug("... method:boi_TextDefaults (FIRST Boi call if error then check existing of Boi).");
                retVal = getTextFieldManager(session).Defaults(textField, company2);
                res = retVal.getBoi_text_defaults();
                LOG.debug("...method:boi_TextDefaults : object=" + retVal + " ret=" + res);
                if (res < 0) {
                    LOG.error("Boi function Defaults returns " + res);
                    throw new TextException(Integer.toString(res - textDefaultsErrorCode));
                }
                retValue = new TextDefaults(retVal);
            }
        } catch (BoiException bEx) {
            LOG.error("Boi exception - Defaults returns " + res);
            throw new TextException(Integer.toString(res));
        }
        return retValue;
    }

    /**
     * calls method boi_textProperties
     * 
     * @param textField
     *            the en value of the boi_textfield
     * @param textNumber
     *            the number of the textfield
     * @param company
     *            the company the textfield is related to
     * @param fLang
     *            the language the textfield is in
     * @param textProperties
     *            Properties object to pass the properties in
     * @param session
     *            the users session
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private void boi_TextProperties(String textField, String textNumber, String company, String fLang,
        TextProperties textProperties, HttpSession session) throws WebTopException {
        int company2 = Integer.valueOf(company).intValue();
        int textNumber2 = Integer.valueOf(textNumber).intValue();

        Properties_retobj properties_retobj = null;
        TextProperties retVal = null;
        try {
            properties_retobj = getTextFieldManager(session).Properties(textField, textNumber2, company2, fLang);
        } catch (BoiException bEx) {
            LOG.warn("Exception occured on calling method TFM:Text Properties." + bEx.toString());
            throw new WebTopException(WebTopException.Category.TEXTMAN_FATAL,
                "Exception in TextManager (Properties).");
        }
        properties_retobj.getTextProperties();

    }

    /**
     * downloads the text as received from the server
     * 
     * @param fName
     *            the filename from which the data should be read
     * @param response
     *            the response object used to get the text
     * @param out
     *            the output that should contain the text after it is received
     * @param aResponse
     *            the response object to send the text to the client
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private void downloadText(String fName, HttpServletResponse response, PrintWriter out, WebTopResponse aResponse)
        throws WebTopException, TextException, IOException {
        LOG.debug("*** TextServlet-downloadText..");
    }

    /**
     * uploads the text as received from the form object on the client
     * 
     * @param fName
     *            the filename from which the text comes
     * @param request
     *            the http servlet request from the client
     * @param response
     *            the response object
     * @return int the number indicating success or failure
     * @exception WebTopException
     *                exception thrown when the method fails
     */
    private int uploadText(String fName, HttpServletRequest request, HttpServletResponse response)
        throws WebTopException, TextException, IOException {

        WebtopProperties prop = WebtopProperties.getInstance();
        String dirName = null;
        dirName = prop.getFormCacheDirectory();

        return 1;
    }

    private static class TextWindow {

        /**
         * The number of columns and rows of the window
         */
        private final int m_columns;
        private final int m_rows;

        /**
         * Constructor for the TextWindow
         * 
         * @param window
         *            is the window information returned by the text field
         *            manager
         */
        public TextWindow(Window_retobj window) {
            if (window != null) {
                m_columns = window.getNumberColumn();
                m_rows = window.getNumberRow();
            } else {
                m_columns = -1;
                m_rows = -1;
            }
        }

        /**
         * Returns the number of rows setting this window
         * 
         * @return number of rows for the window
         */
        public int getRows() {
            return m_rows;
        }

        /**
         * Returns the number of columns of this window
         * 
         * @return number of columns
         */
        public int getCols() {
            return m_columns;
        }

    }

    private static class EditorType {

        /*
         * The type of editor for the textfield
         */
        private final int m_editorType;

        /**
         * constructor for this EditorType
         * 
         * @param data
         *            object returned by the text field manager describing the
         *            editor type
         */
        public EditorType(TextEditorType_retobj data) {
            if (data != null) {
                m_editorType = data.getEditorType();
            } else {
                m_editorType = -1;
            }
        }

        /**
         * returns the type of editor this works with
         * 
         * @return the editor type, or -1 if unknown
         */
        public int getTypeOfEditor() {
            return m_editorType;
        }
    }

    /**
     * Inner class needed for holding textDefaults information
     */
    private static class TextDefaults {

        /*
         * The name of the textGroup for the textfield
         */
        private final String m_group;
        /*
         * The name of the window for the textField
         */
        private final String m_window;

        /**
         * constructor for this textDefaults object
         * 
         * @param defaults
         *            the Defaults_retobj containing all the information if
         *            exists
         */
        public TextDefaults(Defaults_retobj defaults) {
            if (defaults != null) {
                m_group = defaults.getTextGroup();
                m_window = defaults.getTextWindow();
            } else {
                m_group = "";
                m_window = "";
            }
        }

        /**
         * constructor for this textdefaults
         * 
         * @param group
         *            the textgroup related to this textField
         * @param window
         *            the textwindow related to this textField
         */
        public TextDefaults(String group, String window) {
            m_group = group;
            m_window = window;
        }

        /**
         * get the name of the textGroup related to this textfield
         * 
         * @return the string encoding the textGroup
         */
        public String getGroup() {
            return m_group;
        }

        /**
         * get the name of the textwindow related to this textfield
         * 
         * @return the string encoding the window
         */
        public String getWindow() {
            return m_window;
        }
    }

    /**
     * inner class for catching the exceptions thrown by the methods
     */
    private static class TextException extends Exception {
        public TextException(String header) {
            super(header);
        }
    }
}
