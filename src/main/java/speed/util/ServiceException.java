package speed.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checked exception of the services: it tells the class and the method that failed, the message
 * or the causing exception, and the stack traces added to it.
 */
public class ServiceException extends Exception
{
  private String className;
  private String methodName;
  private StringBuffer stackTraces = new StringBuffer();

  private ServiceException(final String className, final String methodName, final String message, final Exception cause)
  {
    // The cause is null for reports built from a message alone.
    super(message, cause);
    this.className  = className;
    this.methodName = methodName;
  }

  public static ServiceException newRuntimeException(final String className, final String methodName, final String message)
  {
    // Despite the name, this returns a checked exception for the caller to throw.
    return new ServiceException(className, methodName, message, null);
  }

  public static ServiceException newRuntimeException(final String className, final String methodName, final Exception cause)
  {
    // The message is the cause's text, or the word null when there is no cause.
    return new ServiceException(className, methodName, String.valueOf(cause), cause);
  }

  /** appends the stack trace of the given exception to the report; returns this for chaining */
  public ServiceException addStackTrace(final Exception exception)
  {
    // The trace is rendered to text now, so later changes to the exception do not alter the
    // report.
    final StringWriter writer = new StringWriter();
    exception.printStackTrace(new PrintWriter(writer));
    stackTraces.append(writer.toString());
    return this;
  }

  public String toString()
  {
    // Reads, for example, "ServiceException in XMLElement::getAttribute(Name): required attribute
    // missing in element Component".
    final StringBuffer sb = new StringBuffer("ServiceException in ").append(className);
    sb.append("::").append(methodName).append(": ").append(getMessage());
    // Traces follow on new lines only when some were added; the cause's own trace is not printed.
    if (stackTraces.length() > 0) sb.append("\n").append(stackTraces);
    return sb.toString();
  }
}
