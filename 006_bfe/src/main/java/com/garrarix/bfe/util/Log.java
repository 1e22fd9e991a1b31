package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/**
 * Provides logging functionality for your application.
 *
 */
public class Log {

   //
   // Constants
   // 

   /**
    * this class provides a MessageType instead of a general Object, by which
    * type-safety is achieved. We cannot use an enumeration type, because we
    * want to be able to generate other levels.
    */
   public static class MessageType {

      //
      // Constants
      // 
      public final static MessageType START = new MessageType("START");
      public final static MessageType END = new MessageType("END");
      public final static MessageType INFO = new MessageType("INFO");
      public final static MessageType WARNING = new MessageType("WARNING");
      public final static MessageType ERROR = new MessageType("ERROR");

      /**
       * Declared after the constants. This only works because the constructor never touches
       * s_types; the static block below registers the constants once the table exists.
       */
      public static Hashtable s_types = new Hashtable();

      static {
         s_types.put("START", START);
         s_types.put("END", END);
         s_types.put("INFO", INFO);
         s_types.put("WARNING", WARNING);
         s_types.put("ERROR", ERROR);
      }

      /**
       * Get a MessageType, unique per name (not case sensitive).
       */
      public static MessageType get(String mt) {
         // can only handle valid (non-empty) String
         Contract.require(
            !(Contract.isOff())
                  && (mt == null || mt.length() <= 0)
                  ? "MessageType.get() needs a valid String" : null);
         //
         MessageType mty = (MessageType) s_types.get(mt.toUpperCase());
         // The lookup key is upper-cased, so "info" and "INFO" give the same instance. An unknown
         // name creates and registers a new type, so a valid name never yields null.
         if (mty == null) {
            // add new type to types container
            mty = new MessageType(mt);
            s_types.put(mt.toUpperCase(), mty);
         }

         return mty;
      }

      //
      // Data
      //
      private String mid;

      //
      // Overridden methods
      //
      public String toString() {
         return mid;
      }

      //
      // Protected methods
      //
      private MessageType(String id) {
         // The id is stored upper-cased, so toString, hashCode and equals all use that form.
         mid = id.toUpperCase();
      }

      /**
       * Overridden hashCode method.
       * 
       * @return The hashcode.
       */
      public int hashCode() {
         return mid.hashCode();
      }

      /**
       * Overridden equals method.
       * 
       * @param another Another object.
       * @return true when equal otherwise false.
       */
      public boolean equals(Object another) {
         // Instances with the same upper-cased name are equal.
         return (another instanceof MessageType) ? another.toString()
               .equals(this.toString()) : false;
      }

   } // MessageType

   //
   // Data
   //

   // initial, static configuration
   private static Configuration s_configuration = new Configuration();

   // whether logging is globally disabled.
   private static boolean s_suppressLogging = false;

   private final String m_id; // Id of this logger (used as logging prefix)
   private StackManager m_stackManager = new StackManager();

   //
   // Private methods
   //
   private static String currentTime() {
      return String.valueOf(System.currentTimeMillis());
   }

   public void logMessage(String type, String msg) {
      logMessage(type, msg, null);
   }

   public void logMessage(String type, final String msg, Throwable t) {

      // Only these String-typed overloads prepend a German-locale medium date and time; info(),
      // warning() and error() do not. The type name goes through MessageType.get, so any name
      // creates a type.
      String datumTijd = DateFormat.getDateTimeInstance(
         DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMAN)
         .format(new Date());

      logMessage(MessageType.get(type), datumTijd + " " + msg, t);
   }

   /**
    * Logs the message, if applicable. This method is invoked for all
    * concrete non-private receivers that will be part of logging activities.
    * 
    * @param t
    *           Throwable
    * @param msg
    *           Message to be logged
    * @param mt
    *           MessageType
    */
   private void logMessage(MessageType mt, final String msg, Throwable t) {

      // isOff() is tested before isSelected(). NoneSelector returns null from outputsFor, and
      // isSelected would fail on it. Null messages are dropped.
      if (!(msg == null || isOff() || !isSelected(mt))) {

         // determine the print writer
         final PrintWriter printWriter = getPrefixingPrintWriter(mt);

         // if a throwable has been given, logging should follow
         StringBuffer buffer = new StringBuffer(msg);
         // The stack trace printed next is announced on the message line.
         if (t != null) {
            buffer.append("; exception:");
         }

         // output the message
         printWriter.println(buffer);

         // output exception, if given
         if (t != null) {
            logException(printWriter, t);
         }
      }
   }

   /**
    * Ends the given profiling category and logs the message, if applicable.
    * 
    * @param category
    *           Category to be ended
    * @param msg
    *           Message to be logged
    */
   public void end(String category, String msg) {

      // The category is popped before logging END, so END shows the same nesting level that its
      // START showed.
      popCategory(category);
      logProfileMessage(MessageType.END, category, msg);

      // release any allocated hashtable structures for this thread immediately
      // for each end statement, to avoid leaking memory for forever-threads
      releaseStackForThisThread();
   }

   public void end(String category) {
      end(category, "");
   }

   public static void resumeAllLogging() {
      s_suppressLogging = false;
   }

   public void errorException(final Throwable t) {
      logException(MessageType.ERROR, t);
   }

   private void pushCategory(String category) {
      getStackForThisThread().push(category);
   }

   private void popCategory(String category) {
      final Stack stack = getStackForThisThread();
      // Starts and ends must nest last-in-first-out per thread. A message is passed only when that
      // rule is broken.
      Contract.require(!Contract.isOff() && stack.isEmpty() ? "end of category "
            + category + " should have corresponding start"
            : null);
      Contract.require(!Contract.isOff() && !stack.peek().equals(category) ? "start of category "
            + stack.peek() + " may not be ended as " + category
            : null);
      stack.pop();
   }

   public void start(String category, String msg) {
      // START is logged before the push, so a top-level start shows level 0.
      logProfileMessage(MessageType.START, category, msg);
      pushCategory(category);
   }

   public void start(String category) {
      start(category, "");
   }

   private String getPrefix(MessageType mt, String category) {

      // Profile messages add " <level> <category> <millis> " after the type. The whole prefix
      // looks like "[Form_main]START 0 load <millis> ! ", or "[Form_main]WARNING! " for a plain
      // message.
      String profileInfo = category == null ? "" : " " + getNestingLevel() + " " + category + " " + currentTime() + " ";

      return getStartOfPrefix() + mt + profileInfo + "! ";
   }

   /**
    * Logs the profiling message, if applicable.
    * 
    * @param mt
    *           MessageType
    * @param category
    *           Profiling category
    * @param msg
    *           Message to be logged
    */
   private void logProfileMessage(MessageType mt, String category, String msg) {
      if (msg == null || isOff() || !isSelected(mt)) {
         return;
      }
      final PrintWriter printWriter = getPrefixingPrintWriter(mt, category);
      printWriter.println(msg);
   }

   private void releaseStackForThisThread() {
      m_stackManager.releaseStackForThisThread();
   }

   //
   // Public methods
   //

   /** Returns current configuration. */
   public static Configuration getConfiguration() {
      return s_configuration;
   }

   /** Sets new configuration. */
   public static void setConfiguration(Configuration configuration) {
      // The configuration is static and shared by all loggers. The selector is read on every call,
      // so a change applies to the next message.
      s_configuration = configuration;
   }

   public void infoException(final Throwable t) {
      logException(MessageType.INFO, t);
   }

   /**
    * Returns whether all logging is suppressed globally.
    * 
    * @return whether all logging is suppressed.
    */
   public static boolean isLoggingSuppressed() {
      return s_suppressLogging;
   }

   private Stack getStackForThisThread() {
      return m_stackManager.getStackForThisThread();
   }

   public void warning(String msg) {
      logMessage(MessageType.WARNING, msg, null);
   }

   //
   // Constructors
   //
   // logger construction is private
   private Log(String id) {
      m_id = id;
   }

   //
   // Public static methods
   //
   public static Log create(String id) {
      return new Log(id);
   }

   //
   // Private methods
   //

   /**
    * This inner class hides the management of a hashtable of category stacks
    * which is used for logging "profile" information, in other words the time
    * between start and end calls recursively.
    */
   static class StackManager {

      /**
       * One category stack per thread, keyed by thread name. The stack content
       * keeps track of the logged "start" categories. Old and unused thread
       * entries are removed as soon as they have empty stacks.
       */
      private Hashtable m_categoryStackPerThread = new Hashtable();

      /**
       * Empty category stacks that are waiting to be reused The use of a freeing
       * list reduces the need to instantiate new Stack objects
       */
      private Stack m_unusedStacks = new Stack();

      public Stack getStackForThisThread() {

         // retrieve the current thread stack
         final String theadName = Thread.currentThread().getName();

         // Stacks are keyed by thread name, so threads with the same name share one stack.
         Stack stack = (Stack) m_categoryStackPerThread.get(theadName);

         // if we have not retrieved the hashtable entry, instantiate it as an
         // empty stack
         if (stack == null) {
            // Empty stacks released earlier are reused before new ones are allocated.
            synchronized (m_unusedStacks) {
               if (!m_unusedStacks.isEmpty()) {
                  stack = (Stack) m_unusedStacks.pop();
               } else {
                  stack = new Stack();
               }
            }

            m_categoryStackPerThread.put(theadName, stack);
         }

         return stack;
      }

      /**
       * A stack that is not empty stays, so an unmatched start keeps its thread's entry.
       */
      public void releaseStackForThisThread() {

         final String theadName = Thread.currentThread().getName();

         final Stack stack = (Stack) m_categoryStackPerThread.get(theadName);

         // only an existing, empty stack needs to be released
         if (stack == null || !stack.isEmpty()) {
            return;
         }

         // Remove the stack for this thread name and add the Stack object to
         // the unused list.
         m_categoryStackPerThread.remove(theadName);

         // Add stack to unused list, assuming it is empty
         m_unusedStacks.push(stack);
      }

   } // StackManager



   /**
    * Returns whether passed message type is selected (for report).
    * 
    * @param type
    *           Type to be checked
    */
   private boolean isSelected(MessageType type) {
      // A type counts as selected when the selector yields at least one writer for it.
      return getPrintWritersFor(type).hasMoreElements();
   }

   private PrintWriter getPrintWriterFor(MessageType type) {
      // Asks the selector for a fresh enumeration, because the one checked by isSelected may
      // already be consumed.
      return new MultiplexingPrintWriter(getPrintWritersFor(type));
   }

   public void info(String msg) {
      logMessage(MessageType.INFO, msg, null);
   }

   public PrintWriter getWarningWriter() {
      return getPrefixingPrintWriter(MessageType.WARNING);
   }

   /**
    * Returns a PrintWriter to write to for a particular message type. This can
    * be used to write multiple information as is done by printStackTrace(). No
    * filtering is done on type calculation, so more output can be presented
    * than is actually readable by the output medium. For instance, it may be
    * seen as an error.
    * 
    * @param type
    *           Message-type
    * @return Null writer or PrintWriter.
    */
   private PrintWriter getPrefixingPrintWriter(MessageType type, String category) {

      // When logging is off the caller still gets a writer, so the results of getInfoWriter and
      // similar can always be written to.
      if (isOff()) {
         return new NullPrintWriter();
      }

      final PrintWriter out = new PrefixingPrintWriter(getPrintWriterFor(type), getPrefix(type, category));

      return out;
   }

   /**
    * Returns a PrintWriter to write to for a particular message type. This can
    * be used to write multiple information as is done by printStackTrace(). No
    * filtering is done on type calculation, so more output can be presented
    * than is actually readable by the output medium. For instance, it may be
    * seen as an error.
    * 
    * @param type
    *           Message-type
    * @return Null writer or PrintWriter.
    */
   private PrintWriter getPrefixingPrintWriter(MessageType type) {
      return getPrefixingPrintWriter(type, null);
   }

   //
   // Public methods
   //

   /** Returns whether logger is on. */
   public boolean isOn() {
      // Logging is on only when it is not globally suppressed and the selector selects something.
      // This applies to every Log instance.
      return !s_suppressLogging
            && s_configuration.getSelector().isAnythingSelected();
   }

   /**
    * Get the current nesting level based on the number of log starts minus the
    * number of log ends.
    */
   private int getNestingLevel() {
      // the number of elements on the stack is the current nesting level
      return getStackForThisThread().size();
   }

   /**
    * Stops all logging globally (this stops all loggers). resumeAllLogging
    * needs to be called to revert the effect of this call.
    */
   public static void stopAllLogging() {
      s_suppressLogging = true;
   }

   public PrintWriter getInfoWriter() {
      return getPrefixingPrintWriter(MessageType.INFO);
   }

   /** Returns whether logger is off. */
   public boolean isOff() {
      return !isOn();
   }

   public PrintWriter getErrorWriter() {
      return getPrefixingPrintWriter(MessageType.ERROR);
   }

   private void logException(PrintWriter printWriter, final Throwable t) {

      // The MessageType overload reaches here without an isSelected check; an unselected type
      // gives a writer with no targets.
      if (isOff()) {
         return;
      }

      // delegate to ExceptionUtil for a discussion on the rationale behind the
      // actual logging of exceptions
      printWriter.println(ExceptionUtil.stackTraceFor(t));
   }

   private void logException(MessageType mt, final Throwable t) {

      final PrintWriter printWriter = getPrefixingPrintWriter(mt);

      logException(printWriter, t);
   }

   public void error(String msg) {
      logMessage(MessageType.ERROR, msg, null);
   }

   /**
    * Returns the start of a logging prefix, which contains the specified logger
    * identifier and the current thread.
    * 
    * @return the start of the logging prefix
    */
   private String getStartOfPrefix() {
      // The prefix is "[id_thread]", for example "[Form_main]".
      return "[" + m_id + "_" + Thread.currentThread().getName() + "]";
   }

   private Enumeration getPrintWritersFor(MessageType type) {
      return s_configuration.getSelector().outputsFor(type);
   }

   public void warningException(Throwable t) {
      logException(MessageType.WARNING, t);
   }

   public static interface ISelector {

      public boolean isAnythingSelected();

      public Enumeration outputsFor(MessageType type);
   }

   public static class NoneSelector implements ISelector {
      public boolean isAnythingSelected() {
         return false;
      }

      public Enumeration outputsFor(MessageType type) {
         // Never reached through Log, because isAnythingSelected() false makes isOff() true first.
         return null;
      }
   }

   public static class OutputStreamSelector implements ISelector {
      private final PrintWriter m_target;

      public boolean isAnythingSelected() {
         return true;
      }

      public OutputStreamSelector(OutputStream out) {
         this.m_target = new PrintWriterTarget(out).getPrintWriter();
      }

      public Enumeration outputsFor(MessageType type) {

         Vector v = new Vector();
         // Every type goes to the one target, so every type is selected.
         v.addElement(m_target);

         return v.elements();
      }
   }

   public static class Configuration {

      //
      // Data
      //
      private ISelector m_selector;

      //
      // Public methods
      //

      /** Resets configuration to default. */
      public void reset() {
         // A new Configuration logs every type to System.err.
         setSelector(new OutputStreamSelector(System.err));
      }

      /** Default constructor. */
      public Configuration() {
         reset();
      }

      public void setSelector(ISelector selector) {
         m_selector = selector;
      }

      public void setOutputStreamSelector(OutputStream out) {
         m_selector = new OutputStreamSelector(out);
      }

      public void setNoneSelector() {
         m_selector = new NoneSelector();
      }

      public ISelector getSelector() {
         return m_selector;
      }
   }
}
