/*
 * An unchecked exception that carries an error code, a comma-separated argument string, a
 * category, an optional cause and a language, and builds its text only when getMessage or
 * getErrorMsg is called. getErrorMsg returns the arguments as they are for the internal and
 * back-end codes. For any other code it looks the code up through ResourceManager for m_language,
 * falls back to the built-in s_messages table, and then fills "[n]" placeholders through getArgs
 * and replaceArgs. Category pairs each severity with the code of its own message, which is
 * resolved the same way. A per-instance info table holds logging text, which defaults to the error
 * message.
 */
package com.garrarix.bfe.webtop.server.util;

import com.garrarix.bfe.webtop.util.EnumeratedType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WebTopException extends RuntimeException implements IExceptionContainer {
    public static final String ERRORCODE_INTERNAL = "error.internal";
    /**
     * Code whose argument string is already final text, so getErrorMsg returns it without lookup
     * or substitution.
     */
    public final static String BACKEND_I8 = "Internationalized at backend";
    /**
     * Fallback templates shared by all instances and filled once in the static block; each "[n]"
     * in a template is replaced by the n-th comma-separated argument.
     */
    private static final Hashtable s_messages = new Hashtable(); // errorcode recognized by webtop server
    private final Throwable m_throwable;
    private String m_errorCode = null; // user or internal errorcode
    private String m_errorArgs = null; // extra args in a csv.string
    private WebTopException.Category m_errorCategory = WebTopException.Category.CUSTOM_MESSAGE;
    /**
     * Free-form key/value pairs; the logging info is stored here under the key "logginginfo".
     */
    private Hashtable m_info = new Hashtable(); // all info needed to log the exception
    /**
     * Passed to ResourceManager on every lookup and null until setLanguage is called; because
     * messages are rebuilt on each call, setting it later still changes the next result.
     */
    private String m_language = null;

    static {
        s_messages.put("asm.password", "You supplied an invalid username or password.<BR>Please check your User Profile settings.");
        s_messages.put("b3.exception", "The connection to the back-end failed.");
        s_messages.put("message.not.found", "Message with code \"[0]\" has not been found!");
        s_messages.put("message.test.1", "Errorcode {[0]} with args {[1]},{[2]} and {[3]} has occurred!");
        // Test templates used by main: this one holds a non-numeric index, .3 an index past four
        // arguments, .4 an unclosed bracket, and .5 an empty index.
        s_messages.put("message.test.2", "Errorcode {[0]} with args {[1]},{[a]} and {[3]} has occurred!");
        s_messages.put("message.test.3", "Errorcode {[0]} with args {[1]},{[2]} and {[6]} has occurred!");
        s_messages.put("message.test.4", "Errorcode {[0]} with args {[1]},{[2]} and {[3} has occurred!");
        s_messages.put("message.test.5", "Errorcode {[0]} with args {[1]},{[]} and {[3} has occurred!");

    }

    /**
     * Returns the message of this exception's error category.
     *
     * @return the category message.
     */
    public final String getCategoryMessage() {
        return getCategoryMessage(m_errorCategory);
    }

    /**
     * Returns the message of the given error category.
     *
     * @return the category message.
     */
    private final String getCategoryMessage(WebTopException.Category category) {
        // Passes null arguments, so the category message is never split or substituted.
        return getErrorMsg(category.getErrorCode(), null);
    }

    public WebTopException(WebTopException.Category category, String errorcode, String args, Throwable t) {
        this.m_errorCode = errorcode;
        this.m_errorArgs = args;
        this.m_errorCategory = category;
        this.m_throwable = t;
    }

    public WebTopException(WebTopException.Category category, String errorcode, Throwable t) {
        this(category, errorcode, null, t);
    }

    public WebTopException(WebTopException.Category category, String errorcode, String args) {
        this(category, errorcode, args, null);
    }

    public WebTopException(WebTopException.Category category, String errorcode) {
        this(category, errorcode, null, null);
    }

    /**
     * Getter for property m_errorCode.
     *
     * @return Value of property m_errorCode.
     */
    public final String getErrorCode() {
        return this.m_errorCode;
    }

    /**
     * Getter for the logging info; falls back to the error message.
     *
     * @return the logging info.
     */
    public final java.lang.String getLoggingInfo() {
        // Uses the same key that setLoggingInfo writes, so an explicit value wins over the
        // computed message.
        String loggingInfo = getInfo("logginginfo");
        if (loggingInfo == null) {
            loggingInfo = this.getErrorMsg();
        }

        return loggingInfo;
    }

    /**
     * Setter for the logging info.
     *
     * @param m_strLoggingInfo New value of the logging info.
     */
    public final void setLoggingInfo(java.lang.String m_strLoggingInfo) {
        setInfo("logginginfo", m_strLoggingInfo);
    }

    private final String[] getArgs(String args)
    {
        if (args == null) return null;

        // StringTokenizer skips empty tokens, so "a,,b" yields two arguments and shifts later
        // indexes; spaces are kept. "message.test,100,Example,Company" gives indexes 0 to 3.
        StringTokenizer tokens = new StringTokenizer(args, ",");
        String[] result = new String[tokens.countTokens()];

        for (int i = 0; tokens.hasMoreTokens(); i++) {
            result[i] = tokens.nextToken();
        }

        return result;
    }

    /**
     * Replaces each "[n]" in the message with the n-th argument.
     */
    private String replaceArgs(String msg, String[] args) {
        StringBuffer result = new StringBuffer();
        char[] msgchars = msg.toCharArray();
        int i = 0;

        // Copies characters one by one and treats the text between '[' and the next ']' as an
        // argument index.
        while (i < msgchars.length) {
            char c = msgchars[i++];
            if (c == '[') {
                // start argument of with '['
                StringBuffer sb = new StringBuffer();
                c = msgchars[i++];
                // Stops at ']' or at the end of the message; in the second case c holds the last
                // character, not ']', and "[']' expected]" is written instead.
                while (c != ']' && i < msgchars.length) {
                    sb.append(c);
                    c = msgchars[i++];
                }
                if (c != ']') {
                    result.append("[']' expected]");
                } else {
                    try {
                        // An index such as "a" or "" fails to parse and gives "[number expected]";
                        // with four arguments, "[6]" gives "[out of range]".
                        int index = Integer.parseInt(sb.toString());
                        if (index >= 0 && index < args.length) {
                            result.append(args[index]);
                        } else {
                            result.append("[out of range]");
                        }
                    } catch (NumberFormatException nfe) {
                        result.append("[number expected]");
                    }
                }
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    public String getMessage() {
        // Overrides Throwable's message so any code that prints the exception gets the resolved,
        // substituted text.
        return getErrorMsg();
    }

    /**
     * Setter for property m_language.
     *
     * @param m_strLanguage New value of property m_language.
     */
    public final void setLanguage(java.lang.String m_strLanguage) {
        this.m_language = m_strLanguage;
    }

    /**
     * Prints each test template filled with four arguments. With the built-in table,
     * message.test.1 gives "Errorcode {message.test} with args {100},{Example} and {Company} has
     * occurred!". The code message.test.6 has no built-in entry, and the internal code echoes its
     * arguments. The loop then prints every category message before and after switching to "nl".
     */
    public static void main(String[] args) {

        System.out.println("\n-- TEST 1 --\n");
        WebTopException wt1 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.1",
                "message.test,100,Example,Company"
        );
        System.out.println(wt1.getErrorMsg());

        System.out.println("\n-- TEST 2 --\n");
        WebTopException wt2 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.2",
                "message.test,100,Example,Company"
        );
        System.out.println(wt2.getErrorMsg());

        System.out.println("\n-- TEST 3 --\n");
        WebTopException wt3 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.3",
                "message.test,100,Example,Company"
        );
        System.out.println(wt3.getErrorMsg());

        System.out.println("\n-- TEST 4 --\n");
        WebTopException wt4 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.4",
                "message.test,100,Example,Company"
        );
        System.out.println(wt4.getErrorMsg());

        System.out.println("\n-- TEST 5 --\n");
        WebTopException wt5 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.5",
                "message.test,100,Example,Company"
        );
        System.out.println(wt5.getErrorMsg());

        System.out.println("\n-- TEST 6 --\n");
        WebTopException wt6 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                "message.test.6",
                "message.test,100,Example,Company"
        );
        System.out.println(wt6.getErrorMsg());

        System.out.println("\n-- TEST 7 --\n");
        WebTopException wt7 = new WebTopException(
                WebTopException.Category.CUSTOM_MESSAGE,
                WebTopException.ERRORCODE_INTERNAL,
                "message.test,100,Example,Company"
        );
        System.out.println(wt7.getErrorMsg());

        for (Enumeration enu = Category.info.elements(); enu.hasMoreElements();) {
            Category category = (Category) enu.nextElement();
            System.out.println("\n-- TEST CATEGORY " + category.getErrorCode() + " --\n");
            WebTopException wt_ = new WebTopException(
                    category,
                    WebTopException.ERRORCODE_INTERNAL,
                    "A literal error message"
            );
            System.out.println(wt_.getCategoryMessage());
            wt_.setLanguage("nl");
            System.out.println(wt_.getCategoryMessage());
            System.out.println(wt_.getErrorMsg());
        }
    }

    /**
     * Getter for property m_language.
     *
     * @return Value of property m_language.
     */
    public final java.lang.String getLanguage() {
        return this.m_language;
    }

    public final void setInfo(String key, String value) {
        m_info.put(key, value);
    }

    public final String getInfo(String key) {
        return (String) m_info.get(key);
    }

    /**
     * Getter for the error message.
     *
     * @return the error message with its arguments filled in.
     */
    public final java.lang.String getErrorMsg() {
        return getErrorMsg(m_errorCode, m_errorArgs);
    }

    private String getErrorMsg(String code, String args) {
        String result;

        // For the internal code the raw argument string is the message, commas included; null
        // arguments give a null message.
        if (WebTopException.ERRORCODE_INTERNAL.equals(code)) {
            result = args;
        } else if (WebTopException.BACKEND_I8.equals(code)) {
            result = args;
        } else {
            result = ResourceManager.getMessage(m_language, code);
            // Identity comparison, per the note below, tells "not found" apart from a message that
            // equals its code.
            if (result == code && code != null) {
                // getMessage(..) returns same (input)object ref when no message found
                // Note: use == for pointerequality

                result = (String) s_messages.get(code);
            }
            // The not-found template takes the code itself as its only argument; for example,
            // message.test.6 gives Message with code "message.test.6" has not been found! when no
            // source has it.
            if (result == null) {
                result = (String) s_messages.get("message.not.found");
                args = code;
            }

            // With null arguments the template is returned unchanged, brackets included.
            String[] a = getArgs(args);
            if (a != null) {
                result = replaceArgs(result, a);
            }
        }

        return result;

    }

    /**
     * Getter for m_errorCategory.
     *
     * @return Returns the errorCategory.
     */
    public final WebTopException.Category getErrorCategory() {
        return m_errorCategory;
    }

    /**
     * Getter for property m_throwable.
     *
     * @return Value of property m_throwable.
     *
     */
    public Throwable getException() {
        return this.m_throwable;
    }

    /**
     * Category of enumerated type.
     *
     */
    public static class Category extends EnumeratedType {
        /**
         * Has no message code, so its category message is looked up with a null code.
         */
        public final static WebTopException.Category CUSTOM_MESSAGE = new Category("CUSTOM_MESSAGE", null);
        public final static WebTopException.Category GENERAL = new Category("GENERAL", "webtop.error.category.1");
        public final static WebTopException.Category HARMLESS = new Category("HARMLESS", "webtop.error.category.2");
        public final static WebTopException.Category SESSION_FATAL = new Category("SESSION_FATAL", "webtop.error.category.3");
        public final static WebTopException.Category WEBTOP_FATAL = new Category("WEBTOP_FATAL", "webtop.error.category.4");
        public final static WebTopException.Category FORM_FATAL = new Category("FORM_FATAL", "webtop.error.category.5");
        public final static WebTopException.Category TEXTMAN_FATAL = new Category("TEXTMAN_FATAL", "webtop.error.category.7");

        /**
         * Used by main to enumerate every category through info.elements().
         */
        public static final EnumeratedType.Info info = new EnumeratedType.Info(Category.class);
        private String m_errCode;

        public Category(String name, String err_code) {
            super(name);
            m_errCode = err_code;
        }

        /**
         * Getter for property m_errCode.
         *
         * @return Value of property m_errCode.
         */
        public String getErrorCode() {
            return m_errCode;
        }
    }
}
