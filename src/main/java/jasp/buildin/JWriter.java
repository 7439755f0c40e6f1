/*
 * Adapts IWriter to a JspWriter by passing each call straight through; only clear and
 * print(byte[]) do more than forward.
 */
package jasp.buildin;

import javax.servlet.jsp.JspWriter;

public class JWriter implements IWriter {

  /**
   * Set once by the constructor; every method assumes it is non-null.
   */
  JspWriter out = null;

  public JWriter(JspWriter out) {
    super();
    this.out = out;
  }

  /**
   * Skips writers with no buffer and swallows any Throwable, so clear never fails, whereas
   * clearBuffer passes every failure to the caller.
   */
  public void clear() throws Exception {
    try {
      if( out.getBufferSize() != 0 )
        out.clearBuffer();
    }catch( Throwable e ) {

    }
  }

  public void clearBuffer() throws Exception {
    out.clearBuffer();
  }

  public void close() throws Exception {
    out.close();
  }

  public void flush() throws Exception {
    out.flush();
  }

  public void print(boolean b) throws Exception {
    out.print(b);
  }

  public void print(char c) throws Exception {
    out.print(c);
  }

  public void print(char[] s) throws Exception {
    out.print(s);
  }

  public void print(double d) throws Exception {
    out.print(d);
  }

  public void print(float f) throws Exception {
    out.print(f);
  }

  public void print(int i) throws Exception {
    out.print(i);
  }

  public void print(long l) throws Exception {
    out.print(l);
  }

  /**
   * JspWriter prints a null object as "null", while SWriter calls toString on it.
   */
  public void print(Object obj) throws Exception {
    out.print(obj);
  }

  public void print(String s) throws Exception {
    out.print(s);
  }

  public void println() throws Exception {
    out.println();
  }

  public void println(boolean b) throws Exception {
    out.println(b);
  }

  public void println(char c) throws Exception {
    out.println(c);
  }

  public void println(char[] s) throws Exception {
    out.println(s);
  }

  public void println(double d) throws Exception {
    out.println(d);
  }

  public void println(float f) throws Exception {
    out.println(f);
  }

  public void println(int i) throws Exception {
    out.println(i);
  }

  public void println(long l) throws Exception {
    out.println(l);
  }

  public void println(Object obj) throws Exception {
    out.println(obj);
  }

  public void println(String s) throws Exception {
    out.println(s);
  }

  /**
   * Bytes are decoded with the response's charset, which the writer encodes them with again, so
   * they go out unchanged where that charset maps them (any bytes under ISO-8859-1, the charset of
   * a binary content type). SWriter writes them raw.
   */
  public void print(byte b[]) throws Exception {
    // Response.response() must already be set for this thread, because the charset comes from the
    // current response.
    print(new String(b, Response.response().getResponse().getCharacterEncoding()));
  }
}
