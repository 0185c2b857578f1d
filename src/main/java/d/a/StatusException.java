/*
 * Wraps a Status in a checked exception. The message comes from Status.formatThrowableMessage and
 * the cause from the status, and the stack trace is recorded only after the constructor has set
 * the flag that allows it.
 */
package d.a;

public class StatusException extends Exception {
  public final Status status;
  public final boolean fillInStackTrace;

  public StatusException(Status status) {
    super(Status.formatThrowableMessage(status), status.cause);
    this.status = status;
    this.fillInStackTrace = true;
    // The super constructor's call ran before fillInStackTrace was set and recorded nothing. This
    // call records the trace.
    fillInStackTrace();
  }

  @Override public synchronized Throwable fillInStackTrace() {
    return fillInStackTrace ? super.fillInStackTrace() : this;
  }

}
