/*
 * Looks up the requesting browser's capabilities in a browscap.ini table bundled with the class
 * and answers questions about them. The static block reads every line of that file once into the
 * shared browscap array. Each constructor call finds the section matching the request's user agent
 * and copies its key=value lines, plus those of its parent sections, into its own capabilities
 * table. matchSection and loadCapabilities share the lineIndex cursor, so a match must be followed
 * at once by loading from the line after it.
 */
package jasp.webcom;

import jasp.buildin.Request;
import jasp.vbs.variant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.VbUtils;

public class BrowserType {
   /**
    * Keys are lowercased property names; values keep the file's text and case.
    */
   private Hashtable capabilities = null;
   /**
    * One entry per file line; stays null if the resource cannot be read, and matchSection then
    * finds nothing.
    */
   private static String[] browscap = null;
   private static String baseDir = VbUtils.getAppPath();
   /**
    * The scan position. Each matchSection search starts from the first line, and loadCapabilities
    * reads on from the line after the matched header.
    */
   private int lineIndex= 0;

   public BrowserType() {
      // Tries three header names in turn and keeps the first that gives a value.
      variant visitor = Request.getItem("HTTP_USER_AGENT");
      if(visitor==null) visitor = Request.getItem("USER_AGENT");
      if(visitor==null) visitor = Request.getItem("USER-AGENT");
      String strVisitor = visitor.toString();
      capabilities = new Hashtable(10);
      try {
        // Falls back from the exact user-agent section to "[*]", then to the default section,
        // stopping at the first match.
        if(!matchSection("[" + strVisitor + "]"))
            if(!matchSection("[*]"))
                matchSection("[Default Browser Capability Settings]");
      }catch (Exception e) {
             e.printStackTrace();
      }
   }

   private boolean matchSection(String str) {
      try{
          String line = null;
          StringTokenizer tk = null;
          // Both sides are compared in lowercase, so section names match regardless of case.
          str = str.toLowerCase();
          lineIndex = 0;
          line = browscap[lineIndex++];
          while(line != null) {
             line = line.toLowerCase().trim();
             // A line matches when every "*"-separated piece of it occurs somewhere in str, in any
             // order. "[mozilla/4.0 (compatible; msie 5.*]" splits into "[mozilla/4.0 (compatible;
             // msie 5." and "]", both found in "[mozilla/4.0 (compatible; msie 5.5; windows nt)]".
             // Every line is tested, not only section headers.
             tk = new StringTokenizer(line, "*");
             // Empty lines and lines made only of "*" give no pieces; without this skip, matched
             // would stay true and they would match anything.
             if(tk.countTokens() == 0) { line = browscap[lineIndex++]; continue; }
             boolean matched = true;
             while (tk.hasMoreTokens()) {
                 if (str.indexOf(tk.nextToken().trim()) == -1) { matched = false; }
             }
             if (matched) { loadCapabilities(); return true; }
              else line = browscap[lineIndex++];
          }
        // The search ends when lineIndex passes the last line; that index exception lands in the
        // catch below and counts as no match.
        return false;
      }catch (Exception e) {
      }
      return false;
   }

   private void loadCapabilities() {
       try {
         String line = null;
         StringTokenizer tk = null;
         String key, value;
         long start = 0;

         // Reads from the line after the matched header to the first blank line or the end of the
         // file, so a section must end with a blank line to keep the next header out.
         line = browscap[lineIndex++];
         while (line != null && line.trim().length() != 0) {
            // Only the first two "=" pieces are used: "a=b=c" stores "b" under "a", and "a" alone
            // stores an empty string.
            tk = new StringTokenizer(line, "=");
            key = tk.nextToken().trim();
            value = "";
            if (tk.hasMoreTokens()) {
               value = tk.nextToken().trim();
            }
            capabilities.put(key.toLowerCase(), value);
            line = null;
            // The parent section is searched from the top of the file. Reading then continues in
            // this section, so its later keys override the parent's.
            if (key.equalsIgnoreCase("parent")) {
               int next = lineIndex;
               matchSection("[" + value + "]");
               // matchSection moved lineIndex into the parent section; restoring it resumes this
               // section where it stopped. A parent's own parent is followed the same way, one
               // level per recursion.
               lineIndex = next;
            }
            line = browscap[lineIndex++];
          }
       }catch (Exception e) {}
   }

   public boolean Vbscript(){
       // Each boolean accessor is true only for a stored value equal to "true" in any case; a
       // missing key gives false.
       Object obj = capabilities.get("vbscript");
       if(obj!=null)
          return obj.toString().equalsIgnoreCase("true");
       else
          return false;
   }

   public String Version(){
       Object obj = capabilities.get("version");
       if(obj!=null)
           return obj.toString();
       else
          return "";
   }

   public boolean Tables(){
       Object obj = capabilities.get("tables");
       if(obj!=null)
          return obj.toString().equalsIgnoreCase("true");
       else
          return false;
   }

   public boolean Javascript(){
       Object obj = capabilities.get("javascript");
       if(obj!=null)
          return obj.toString().equalsIgnoreCase("true");
       else
          return false;
   }

   public boolean Javaapplets(){
       Object obj = capabilities.get("javaapplets");
       if(obj!=null)
          return obj.toString().equalsIgnoreCase("true");
       else
          return false;
   }

   public boolean Frames(){
       Object obj = capabilities.get("frames");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public boolean Cookies(){
       Object obj = capabilities.get("cookies");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public boolean Cdf(){
       Object obj = capabilities.get("cdf");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public boolean Crawler(){
       Object obj = capabilities.get("crawler");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public String Browser(){
       Object obj = capabilities.get("browser");
       if(obj!=null)
           return obj.toString();
       else
           return "";
   }

   public boolean Beta(){
       Object obj = capabilities.get("beta");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public boolean ActiveControls(){
       Object obj = capabilities.get("activecontrols");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
          return false;
   }

   public boolean BackGroundSounds(){
       Object obj = capabilities.get("backgroundsounds");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   public String Platform(){
       return getDynamicProp("platform");
   }

   /**
    * A leading "#" is stripped, so "#4" gives 4; a missing key gives 0, and a non-numeric value
    * throws NumberFormatException.
    */
   public int getMajorVer(){
       Object obj = capabilities.get("majorver");
       String strmajorver;
       if( obj != null ){
           strmajorver = obj.toString();
           if(strmajorver.startsWith("#"))
               strmajorver = strmajorver.substring(1);
          return Integer.valueOf(strmajorver,10).intValue();
       }else
             return 0;
   }

   public String getDynamicProp(String propName){
       // The name is lowercased to match how loadCapabilities stores keys, so any property of the
       // section can be read by name.
       Object obj = capabilities.get(propName.toLowerCase());
       return obj == null? "":obj.toString();
   }

   public boolean Aol(){
       Object obj = capabilities.get("aol");
       if(obj!=null)
           return obj.toString().equalsIgnoreCase("true");
       else
           return false;
   }

   /**
    * Same rule as getMajorVer: "#1" gives 1, and a missing key gives 0.
    */
   public int getMinorVer(){
       Object obj = capabilities.get("minorver");
       String strminorver;
       if( obj != null ){
           strminorver = obj.toString();
           if(strminorver.startsWith("#"))
               strminorver = strminorver.substring(1);
          return Integer.valueOf(strminorver,10).intValue();
       }else
             return 0;
   }

   public String EcmaScriptVersion(){
       return getDynamicProp("ecmascriptversion");
   }

   static {
      String filename = "resources/browscap.ini";
      try {
        // The file is found through the class's resource lookup, so the name is relative to the
        // jasp.webcom package. Any failure leaves browscap null.
        Class cls = Class.forName("jasp.webcom.BrowserType");
        InputStream in = cls.getResource(filename).openStream();
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        Vector lines = new Vector(100);

        line = br.readLine();
        while (line != null) {
            lines.addElement(line);
            line = br.readLine();
        }
        br.close();
        browscap = new String[lines.size()];
        lines.copyInto(browscap);
      }
      catch(Exception e) {
      }
   }
}
