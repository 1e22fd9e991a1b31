package com.garrarix.bfe.util;

import com.garrarix.bfe.lang.Contract;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;

import lombok.SneakyThrows;

/**
 * Provides a series of static convenient methods for dealing with Java runtime
 * exceptions.
 *
 */
public abstract class ExceptionUtil {

  //
  // Constructors
  //
  private ExceptionUtil() {
    Contract.unreachable("this class is never instantiated");
  }

  //
  // Public methods
  //

  /**
   * Creates an exception stack trace for the given throwable that also takes
   * into account possible "root cause" throwables, which are the result of
   * exceptions wrapped around other exceptions (think JSP exceptions, wrapped
   * in servlets exceptions, wrapped around general exceptions).
   *
   * @param t the throwable for which a stack trace should be generated
   * @return the stack trace for the given throwable
   */
  @SneakyThrows
  public static String stackTraceFor(Throwable t) {

    // The trace of each throwable is followed by "Root cause:" and the trace of the next one. The
    // loop ends only when rootCauseFor returns null, and t must not be null on entry.
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    for (;;) {
      t.printStackTrace(printWriter);
      t = rootCauseFor(t);
      if (t == null) {
        break;
      }
      printWriter.println();
      printWriter.println("Root cause:");
      }
    // StringWriter.close() declares IOException; @SneakyThrows lets it pass without a throws
    // clause. The buffer stays readable after close.
    printWriter.close();
    stringWriter.close();
    return stringWriter.toString();

  } // stackTraceFor(Throwable):String

  /**
   * Returns the root cause throwable for the given throwable or <code>null</code>
   * if no root cause could be found.
   *
   * @param t the throwable for which a root cause throwable should be resolved
   *
   * @return the root cause throwable or <code>null</code>
   */
  public static Throwable rootCauseFor(Throwable t) {
    // The ServletException check sits in this try so that a missing servlet API class skips this
    // case instead of failing.
    try {
      // NOTE: sometimes a ServletException is thrown that does not
      // have a link to a root cause; in that case, a
      // no root cause should be returned.
      if (t instanceof ServletException)
        return ((ServletException)t).getRootCause();
    } catch(NoClassDefFoundError ncdfe) {
      // servlet jar not on the classpath: no need to worry about it
    }
    // Checked after ServletException. getCause() is never consulted, so a standard cause chain
    // stops here.
    if (t instanceof InvocationTargetException)
      return ((InvocationTargetException)t).getTargetException();
    if (t instanceof IExceptionContainer)
      return ((IExceptionContainer)t).getException();

    // no root cause found
    return null;

  } // rootCauseFor(Throwable):Throwable

} // class ExceptionUtil
