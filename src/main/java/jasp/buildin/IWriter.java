/*
 * Common output sink for page text, with print and println overloads for each primitive, char
 * arrays, Object and String, plus print(byte[]) for raw bytes. JWriter sends the calls to a
 * JspWriter, and SWriter sends them to a ServletOutputStream or Writer. Every method may throw
 * Exception.
 */
package jasp.buildin;

public interface IWriter {

  public  void clear() throws Exception;
  public  void clearBuffer() throws Exception;
  public  void close() throws Exception;
  public  void flush() throws Exception;
  public  void print(boolean b) throws Exception;
  public  void print(char c) throws Exception;
  public  void print(char[] s) throws Exception;
  public  void print(double d) throws Exception;
  public  void print(float f) throws Exception;
  public  void print(int i) throws Exception;
  public  void print(long l) throws Exception;
  public  void print(Object obj) throws Exception;
  public  void print(String s) throws Exception;
  public  void println() throws Exception;
  public  void println(boolean b) throws Exception;
  public  void println(char c) throws Exception;
  public  void println(char[] s) throws Exception;
  public  void println(double d) throws Exception;
  public  void println(float f) throws Exception;
  public  void println(int i) throws Exception;
  public  void println(long l) throws Exception;
  public  void println(Object obj) throws Exception;
  public  void println(String s) throws Exception;
  /**
   * JWriter turns the bytes into text with the response charset first; SWriter writes them as they
   * are.
   */
  public  void print(byte b[]) throws Exception;
}
