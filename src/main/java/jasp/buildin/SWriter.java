/*
 * Adapts IWriter to a ServletOutputStream, or to a Writer wrapped as one, with no buffer of its
 * own: clear and clearBuffer do nothing, so text already printed cannot be taken back.
 * print(byte[]) writes the bytes raw.
 */
package jasp.buildin;

import java.io.Writer;

import javax.servlet.ServletOutputStream;

public class SWriter implements IWriter {
  ServletOutputStream out = null;
  public SWriter(ServletOutputStream out) {
    super();
    this.out = out;
  }

  public SWriter(final Writer out) {
    super();
    // Text goes to the Writer as it is, and each raw byte as one char.
    this.out = new ServletOutputStream() {
      // ServletOutputStream's print and println methods build a String and call print(String), so
      // overriding it sends all text straight to the Writer with no byte encoding.
      public void print(String s) throws java.io.IOException { out.write(s); }
      // print(byte[]) reaches here one byte at a time as a signed int; the mask turns -1 into 255,
      // so the Writer gets char 0xFF rather than 0xFFFF.
      public void write(int b) throws java.io.IOException { out.write(b & 0xff); }
      public void flush() throws java.io.IOException { out.flush(); }
      public void close() throws java.io.IOException { out.close(); }
      // Always reports ready and ignores listeners, so output is written in blocking mode.
      public boolean isReady() { return true; }
      public void setWriteListener(javax.servlet.WriteListener listener) { }
    };
  }

  public void clear() throws Exception {
  }

  public void clearBuffer() throws Exception {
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
    out.print(new String(s));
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
   * A null obj throws NullPointerException here.
   */
  public void print(Object obj) throws Exception {
    out.print(obj.toString());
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
    out.println(new String(s));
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
    out.println(obj.toString());
  }

  public void println(String s) throws Exception {
    out.println(s);
  }

  public void print(byte[] s) throws Exception {
    out.write(s);
  }
}
