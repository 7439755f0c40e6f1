/*
 * Keeps named integer counters in static state shared by every instance and stores them in
 * logs/counters.txt under the application path. The static block loads the file, or creates it and
 * its folder when missing, and each change rewrites the whole file. Each table value is the full
 * stored line "key value", and Get parses the number back out of it.
 */
package jasp.webcom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.VbUtils;

public class Counters{
  /**
   * Maps a key to its whole line, such as "hits" to "hits 12", the form that save writes.
   */
  static Hashtable counters = new Hashtable(10);
  static String[] props = new String[0];
  /**
   * Guards counters and the file in every public method.
   */
  static Object lock = new Object();
  static String filePath = VbUtils.getAppPath()+File.separator+"logs"+File.separator+"counters.txt";

  static{
    try{
      File countFile = new File(filePath);
      if(countFile.exists()){
        String strLine = null;
        BufferedReader br = null;
        FileReader fr = new FileReader(countFile);
        br = new BufferedReader(fr);
        while ((strLine = br.readLine()) != null){
          // Lines without a space are skipped; the key is the text before the first space.
          if(strLine.trim().length() > 0 && strLine.indexOf(" ") >= 0)
             counters.put(strLine.substring(0,strLine.indexOf(" ")).trim(),strLine);
        }
        br.close();
      }else{
        try{
          countFile.getParentFile().mkdirs();
        }catch(Exception e){}
         BufferedWriter bw = new BufferedWriter(new FileWriter(countFile));
         bw.close();
         bw = null;
      }
    }
    catch(Exception e){}
  }


  public void Set(String key, int value) throws Exception{
    synchronized(lock){
      // Keys must not contain a space: "a b" would be stored as "a b 5", Get would then parse "b
      // 5" and throw, and a reload would file it under "a".
      counters.put(key, key + " " +value);
      save();
    }
  }

  public int Get(String key) throws Exception{
    synchronized(lock){
      if(counters.containsKey(key)){
        String line = (String)counters.get(key);
        return Integer.parseInt(line.substring(line.indexOf(" ")).trim());
      }else
         return 0;
    }
  }

  public void Remove(String key) throws Exception{
    synchronized(lock){
      counters.remove(key);
      save();
    }
  }

  /**
   * Returns the new count. If "hits 4" is stored, the result is 5.
   */
  public int Increment(String key) throws Exception{
    int intCount = 0;
    synchronized(lock){
      if(counters.containsKey(key)){
         String line = (String)counters.get(key);
         int intVal = Integer.parseInt(line.substring(line.indexOf(" ")).trim());
         intVal++;
         counters.put(key, key + " " + intVal);
      }else{
        counters.put(key, key + " " + 1);
      }
      save();
      // Get takes lock again, which Java allows for the thread already holding it.
      return Get(key);
    }
  }

  private void save(){
     try{
       // Writes values in the table's own order, one per line; write errors are ignored and the
       // in-memory value is kept.
       Enumeration elements = counters.elements();
       String content = "";
       while(elements.hasMoreElements()){
         synchronized(lock){
           content += (String)elements.nextElement()+"\n";
         }
       }
       synchronized(lock){
         BufferedWriter bw = new BufferedWriter(new FileWriter(filePath));
         bw.write(content);
         bw.flush();
         bw.close();
       }
     }
     catch(Exception ex){ }
  }
}
