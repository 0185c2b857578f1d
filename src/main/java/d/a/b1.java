package d.a;

/**
 * The status that c1 carries: a code, an optional description and the cause behind it.
 */
public final class b1 {
  public final String o;
  public final String p;
  public final Throwable q;

  public b1(String code, String description, Throwable cause) {
    this.o = code;
    this.p = description;
    this.q = cause;
  }

  /**
   * The message of an exception made from a status: "CODE", or "CODE: description".
   */
  public static String b(b1 status) {
    return status.p == null ? status.o : status.o + ": " + status.p;
  }
}
