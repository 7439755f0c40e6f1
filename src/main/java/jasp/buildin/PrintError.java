/*
 * Prints an exception's stack trace as HTML lines onto an IWriter: the constructor feeds the trace
 * into this PrintWriter, and the overridden println methods send each line to out followed by
 * "<br>". Anything written through methods not overridden here still goes to System.err.
 */
package jasp.buildin;

import java.io.PrintWriter;

public class PrintError extends PrintWriter {

  private IWriter out = null;

  public PrintError(IWriter out, Exception ex) {
    super(System.err);
    // out must be set before printStackTrace runs, because the trace goes straight through the
    // overrides that use it.
    this.out = out;
    ex.printStackTrace(this);
  }

  public void println(Object o) {
    try {
      String str = o.toString();
      try {
        // Re-decodes the platform-charset bytes with the session encoding; if that fails, the text
        // goes out unchanged, and any error from out is dropped.
        str = new String(str.getBytes(), Session.getEncode());
      }catch( Exception e ) {}
      out.print( str );
      out.print( "<br>" );
    }catch( Exception e) {}
  }

  public void println(char[] c) {
    try {
      String str = new String(c);
      try {
        str = new String(str.getBytes(), Session.getEncode());
      }catch( Exception e ) {}

      out.print(str);
      out.print("<br>");
    }catch( Exception e) {}
  }

  public void println(String s) {
    try {
      String str = s;
      try {
        str = new String(str.getBytes(), Session.getEncode());
      }catch( Exception e ) {}

      out.print(str);
      out.print("<br>");
    }catch( Exception e) {}
  }

  public void print(String s) {
    try {
      String str = s;
      try {
        str = new String(str.getBytes(), Session.getEncode());
      }catch( Exception e ) {}

      out.print(str);
    }catch( Exception e) {}
  }

}
