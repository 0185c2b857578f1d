package d.a;

public class c1 extends Exception {
  public final b1 c;
  public final boolean d_4;

  public c1(b1 status) {
    super(b1.b(status), status.q);
    this.c = status;
    this.d_4 = true;
    // The super constructor's call ran before d_4 was set and recorded nothing. This call records
    // the trace.
    fillInStackTrace();
  }

  @Override public synchronized Throwable fillInStackTrace() {
    return d_4 ? super.fillInStackTrace() : this;
  }

}
