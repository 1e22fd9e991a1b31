/*
 * Runtime exception that carries an error code, comma-separated arguments, a category and an
 * optional cause, and turns them into text on demand. getMessage and getErrorMsg look the code up
 * through ResourceManager in the current language, fall back to a built-in table, then replace [n]
 * placeholders with the arguments. The ERRORCODE_INTERNAL code skips lookup and uses the arguments
 * as literal text. A free-form info table holds extra values such as logging info, and main prints
 * sample resolutions.
 */
package com.garrarix.bfe.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @see #getMessage
 */

public class WebTopException extends RuntimeException implements IExceptionContainer
{
   public static final String ERRORCODE_INTERNAL = "error.internal";

   /**
    * Fallback messages keyed by error code, used only when the resource lookup hands back the code
    * itself.
    */
   private final static Hashtable s_messages = new Hashtable();
   private String m_errorCode = null;
   private String m_errorArgs = null;
   private Category m_errorCategory = Category.CUSTOM_MESSAGE;
   private final Throwable m_throwable;
   /**
    * Hashtable rejects null keys and values, so setInfo and setLoggingInfo throw
    * NullPointerException on null.
    */
   private Hashtable m_info = new Hashtable();
   /**
    * Null until setLanguage is called; passed to ResourceManager on every lookup, so changing it
    * changes later messages.
    */
   private String m_language = null;
   static {
      s_messages.put("asm.password", "You supplied an invalid username or password.<BR>Please check your User Profile settings.");
      s_messages.put("b3.exception", "The connection to the back-end failed.");
      s_messages.put("message.not.found", "Message with code \"[0]\" has not been found!");
      s_messages.put("message.test.1", "Errorcode {[0]} with args {[1]},{[2]} and {[3]} has occurred!");
      s_messages.put("message.test.2", "Errorcode {[0]} with args {[1]},{[a]} and {[3]} has occurred!");
      s_messages.put("message.test.3", "Errorcode {[0]} with args {[1]},{[2]} and {[6]} has occurred!");
      s_messages.put("message.test.4", "Errorcode {[0]} with args {[1]},{[2]} and {[3} has occurred!");
      s_messages.put("message.test.5", "Errorcode {[0]} with args {[1]},{[]} and {[3} has occurred!");
   }

public final String getCategoryMessage() {
   return getCategoryMessage(m_errorCategory);
}
/**
 * Resolves the category's own code with null arguments, so a found text comes back with any [n]
 * placeholders left as written.
 */
private final String getCategoryMessage(Category cat) {
 // CUSTOM_MESSAGE has no message code, so it has no category message
 return cat.getErrorCode() == null ? null : getErrorMsg(cat.getErrorCode(),null);
}
   /**
    * Every other constructor chains here, so the category always comes from the caller and
    * replaces the CUSTOM_MESSAGE default.
    */
   public WebTopException(Category cat, String errorCode, String errorArgs,Throwable t) {
      m_errorCode = errorCode;
      m_errorArgs = errorArgs;
      m_errorCategory = cat;
      m_throwable = t;
   }

   public WebTopException(Category cat, String errorCode, Throwable t) {
      this(cat,errorCode,null,t);
   }

   public WebTopException(Category cat, String errorCode, String errorArgs) {
      this(cat,errorCode,errorArgs,null);
   }

   public WebTopException(Category cat, String errorCode) {
      this(cat,errorCode,null,null);
   }

   public final String getErrorCode(){
      return m_errorCode;
   }

/**
 * Returns the info stored under "logginginfo", or the error message
 * if none has been set.
 */
public final String getLoggingInfo() {
	String result = getInfo("logginginfo");
   if (result==null)
   	result = getErrorMsg();
   return result;
}
public final void setLoggingInfo(String newInfo) {
   this.setInfo("logginginfo",newInfo);
}
   /**
    * Null arguments yield null, which tells getErrorMsg to skip substitution. StringTokenizer
    * drops empty tokens, so "a,,b" gives ["a","b"], and no argument can contain a comma; an empty
    * string yields a zero-length array.
    */
   private final String[] getArgs(String errorArgs) {
      if (errorArgs == null) {
         return null;
      } else {
         StringTokenizer st = new StringTokenizer(errorArgs, ",");
         String[] args = new String[st.countTokens()];
         int i = 0;
         while (st.hasMoreTokens()) {
            args[i++] = st.nextToken();
         }
         return args;
      }
   }
   /**
    * Replaces each [n] placeholder in the content with the n-th argument.
    */
   private String replaceArgs(String content,String[] args) {

      StringBuffer out = new StringBuffer();
      char[] filter = content.toCharArray();
      int i = 0;

      // Characters outside brackets are copied through; inside, the text up to ']' is read as an
      // index. With args "message.test,100,Example,Company", "{[1]}" becomes "{100}".
      while (i < filter.length) {
            char ch = filter[i++];
            if (ch == '[') {
                  StringBuffer placeholder = new StringBuffer();
                  ch = filter[i++];
                  while (ch != ']' && i < filter.length) {
                        placeholder.append(ch);
                     ch = filter[i++];
                  }
                  // Reached when the content ends before ']': the rest has been consumed, so in
                  // message.test.4 everything after "{[" is replaced by one "[']' expected]"
                  // marker.
                  if (ch != ']') {
                        out.append("[\']\' expected]");
                        continue;
                  }
                  try {
                        // An empty placeholder "[]" or a non-numeric one like "[a]" fails parsing
                        // and yields "[number expected]"; "[6]" with four arguments yields "[out
                        // of range]".
                        int index = Integer.parseInt(placeholder.toString());
                        if (index >= 0 && index < args.length) {
                              out.append(args[index]);
                        } else {
                              out.append("[out of range]");
                        }
                        continue;
                  } catch(NumberFormatException e) {
                        out.append("[number expected]");
                        continue;
                  }
            }

         out.append(ch);
      }
      return out.toString();
   }
   /**
    * See {@link java.lang.Throwable#getMessage}
    *
   * @see #getCategoryMessage
   * @see #getErrorMsg
    */
   public String getMessage() {
      // Overrides the Throwable message with the resolved text, computed anew on each call.
      return this.getErrorMsg();
   }
public final void setLanguage(String language) {
   m_language = language;
}
/**
 * Prints resolutions of the message.test codes, which exercise substitution and each placeholder
 * error marker, then each category's message in the default and "nl" languages.
 */
public static void main(String[] args) {

    System.out.println("\n-- TEST 1 --\n");
    WebTopException test1 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.1","message.test,100,Example,Company");
    System.out.println(test1.getErrorMsg());

    System.out.println("\n-- TEST 2 --\n");
    WebTopException test2 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.2","message.test,100,Example,Company");
    System.out.println(test2.getErrorMsg());

    System.out.println("\n-- TEST 3 --\n");
    WebTopException test3 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.3","message.test,100,Example,Company");
    System.out.println(test3.getErrorMsg());

    System.out.println("\n-- TEST 4 --\n");
    WebTopException test4 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.4","message.test,100,Example,Company");
    System.out.println(test4.getErrorMsg());

    System.out.println("\n-- TEST 5 --\n");
    WebTopException test5 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.5","message.test,100,Example,Company");
    System.out.println(test5.getErrorMsg());

    System.out.println("\n-- TEST 6 --\n");
    // message.test.6 has no entry in the fallback table, so unless the resources hold it this
    // prints the not-found message.
    WebTopException test6 = new WebTopException(Category.CUSTOM_MESSAGE,"message.test.6","message.test,100,Example,Company");
    System.out.println(test6.getErrorMsg());

    System.out.println("\n-- TEST 7 --\n");
    WebTopException test7 = new WebTopException(Category.CUSTOM_MESSAGE,ERRORCODE_INTERNAL,"message.test,100,Example,Company");
    System.out.println(test7.getErrorMsg());


    Enumeration categories = Category.info.elements();
    while (categories.hasMoreElements()) {
    	Category info = (Category) categories.nextElement();
    	System.out.println("\n-- TEST CATEGORY " + info.getErrorCode() + " --\n");
    	// With ERRORCODE_INTERNAL, getErrorMsg returns the literal argument text, while
    	// getCategoryMessage comes from the category's code.
    	WebTopException test8 = new WebTopException(info,ERRORCODE_INTERNAL,"A literal error message");
    	System.out.println(test8.getCategoryMessage());
    	test8.setLanguage("nl");
    	System.out.println(test8.getCategoryMessage());
    	System.out.println(test8.getErrorMsg());
    }
}
/**
 * Returns the language.
 * @return String
 */
public final String getLanguage() {
   return m_language;
}
public final void setInfo(String key, String value) {
   m_info.put(key, value);
}
public final String getInfo(String key) {
	return (String)m_info.get(key);
}
/**
 * Returns the message for this exception's error code and arguments.
 */

public final String getErrorMsg() {
  return this.getErrorMsg(m_errorCode,m_errorArgs);
}
/**
 * Lookup order: the internal code returns args unchanged, possibly null; otherwise
 * ResourceManager, then s_messages, then the not-found message.
 */
private String getErrorMsg(String code,String args) {

   // Internal errors carry the literal message as arguments
	if (ERRORCODE_INTERNAL.equals(code))
   	return args;

   String errorMsg = ResourceManager.getMessage(m_language,code);
   //if not found in properties file ..... use default message
   if (errorMsg == code)
        errorMsg = (String)s_messages.get(code);

   if (errorMsg == null) {
       errorMsg = (String) s_messages.get("message.not.found");
       // The missing code becomes the sole argument, so code "x.y" gives: Message with code "x.y"
       // has not been found!
       args = code;
   }

   // With null args the message is returned with any placeholders left as written.
   String[] errorArgs = getArgs(args);
   if (errorArgs == null) {
       return errorMsg;
   } else {
      return replaceArgs(errorMsg,errorArgs);
   }
}
public final Category getErrorCategory() {
   return m_errorCategory;
}
public Throwable getException() {
	return m_throwable;
}
//---------------------------------------------------------------------------------------

	public static class Category extends EnumeratedType {

	/**
	 * A null code makes getCategoryMessage return null for this category.
	 */
	public static final Category CUSTOM_MESSAGE = new Category("CUSTOM_MESSAGE", null);

	public static final Category GENERAL = new Category("GENERAL", "webtop.error.category.1");
 	public static final Category HARMLESS = new Category("HARMLESS" , "webtop.error.category.2");

	public static final Category SESSION_FATAL = new Category("SESSION_FATAL" , "webtop.error.category.3");
	public static final Category WEBTOP_FATAL    = new Category("WEBTOP_FATAL"    , "webtop.error.category.4");
	public static final Category FORM_FATAL  = new Category("FORM_FATAL"  , "webtop.error.category.5");
	public static final Category TEXTMAN_FATAL  = new Category("TEXTMAN_FATAL"  , "webtop.error.category.7");

	public static final EnumeratedType.Info info = new EnumeratedType.Info(Category.class);

	/**
	 * Message code used by getCategoryMessage; null for CUSTOM_MESSAGE.
	 */
	private String m_errCode;
	public Category(String name,String errCode) {
		super(name);
		m_errCode = errCode;
  	}
	public String getErrorCode() {
    	return m_errCode;
   }
}
}
