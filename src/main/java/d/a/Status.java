/*
 * Carries a result code, an optional description and a cause, and formats the first two into the
 * message that StatusException uses.
 */
package d.a;

/**
 * The status that StatusException carries: a code, an optional description and the cause behind it.
 */
public final class Status {
  public final String code;
  public final String description;
  public final Throwable cause;

  public Status(String code, String description, Throwable cause) {
    this.code = code;
    this.description = description;
    this.cause = cause;
  }

  /**
   * The message of an exception made from a status: "CODE", or "CODE: description".
   */
  public static String formatThrowableMessage(Status status) {
    // For example, code "X" with description "y" gives "X: y", and with no description gives just
    // "X".
    return status.description == null ? status.code : status.code + ": " + status.description;
  }
}
