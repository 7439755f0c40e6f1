package jasp.webcom;

import jasp.buildin.Request;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import unnamed.VbUtils;

/**
 * PageCounter component which allows you to store and read hits per page.<br><br>
 * The hits are kept in <code>logs/pagecounter.txt</code> below the application path, one line per page.
 */
public class PageCounter{
   /**
    * The file path is fixed when the class loads; every PageCounter in the process reads and
    * writes this one file.
    */
   private static String logPath = VbUtils.getAppPath() + File.separator + "logs" + File.separator + "pagecounter.txt";
   private static File logFile = new File(logPath);
   String pageKey = null;
   /**
    * Shared by all instances. It maps a page key to its full stored line "key count", e.g.
    * "/index.asp" to "/index.asp 12".
    */
   static Hashtable hits = new Hashtable();

   static{
      // Any exception while loading is swallowed, leaving whichever entries were read before it.
      RandomAccessFile rafl = null;
      try{
         if(logFile.exists()){
            rafl = new RandomAccessFile(logFile,"r");
            String str;
            while((str = rafl.readLine()) != null){
               // Blank lines and lines without a space are skipped; the key is the text before the first space.
               if(str.trim().length() > 0 && str.indexOf(" ") >= 0)
                  hits.put(str.substring(0,str.indexOf(" ")),str);
            }
            rafl.close();
         }
         else{
           // Opening with mode "rw" creates the file, which needs the logs directory to exist
           // first.
           try{logFile.getParentFile().mkdirs();}catch(Exception e){}

           rafl = new RandomAccessFile(logFile,"rw");
            String str;
            while((str = rafl.readLine()) != null){
               if(str.trim().length() > 0)
                  hits.put(str.substring(0,str.indexOf(" ")),str);
            }
            rafl.close();
         }
      }
      catch(Exception e){
      }
      finally{
         try{ if(rafl != null) rafl.close(); }catch(Exception e){}
      }
   }

   /**
    * creating PageCounter object
    */
   public PageCounter(){
      // The key comes from the current request, so a PageCounter must be created while a request
      // is being handled.
      this.pageKey = currentPath();
   }

   /**
    * <p>Use Hits to return the number of times a Web page has been accessed.
    *
    * <p>Syntax: pgCnt.Hits( URI ), where pgCnt is the name of a PageCounter object. URI is an optional parameter specifying the path to the page whose access should be returned. If the URI parameter is omitted, the current page path is used.<br>The Hits method returns the number of times a page has been accessed.<br>
    * <p>For example, to add a counter to your home page to keep track of users, add the following line to your home page:
    *<code><pre>
    * <font color=darkred><b>Response.Write</b></font> "You are visitor number " & pgCnter.Hits</pre></code>
    **/
   public int Hits(){
      if(hits.containsKey(pageKey)){
         String val  = (String) hits.get(pageKey);
         // The count is the text after the first space, e.g. "/index.asp 12" gives 12.
         return Integer.parseInt(val.substring(val.indexOf(" ")).trim());
      }
      else
         return 0;
   }

    /**
    * <p>Use Hits to return the number of times a Web page has been accessed.
    * <p><b>path</b> An optional parameter specifying the path to the page whose access should be returned. If the URI parameter is omitted, the current page path is used.
    * @param path the path to web page
    */
   public int Hits(String path){
      // Entries are keyed by the page's URL, as PageHit stores them.
      if(hits.containsKey(path)){
         String val  = (String) hits.get(path);
         return Integer.parseInt(val.substring(val.indexOf(" ")).trim());
      }
      else return 0;
   }

    /**
    * <p>Use PageHit to increase the counter for the current page.<br><br>
    *
     * <p>Add a counter to a page
     * <p>For example, add the following line to your home page:
     *<code><pre>pgCounter.PageHit</pre></code>
    **/
   public void PageHit(){
      synchronized(hits){
      // A page not yet seen starts at 1.
      if(hits.containsKey(pageKey)){
         String val  = (String) hits.get(pageKey);
         int value = Integer.parseInt(val.substring(val.indexOf(" ")).trim()) + 1;
         hits.put(pageKey,pageKey + " " + value);
      }
      else
         hits.put(pageKey,pageKey + " " + 1);
      // The whole map is written back on every hit.
      saveHits();
      }
   }

    /**
    * <p>Use Reset to restore the page counter of the current page to 0. To restore the page counter of another page, use Reset together with the URI argument.<br>
    * Syntax: pgCnt.Reset( URI ), where pgCnt is the name of a PageCounter object. URI is an optional parameter for the path to the page whose access is to be reset. If the URI parameter is omitted, the current page path is used.<br>
    **/
   public void Reset(){
      // Only pages already counted are reset; an unknown key adds no entry and writes nothing.
      if(hits.containsKey(pageKey)){
         hits.put(pageKey,pageKey + " 0");
         saveHits();
      }
   }

    /**
    * <p>Use Reset to restore the page counter of a page to 0.<br>
    * <p><b>path</b> the optional parameter for the path to the page whose access is to be reset. If the URI parameter is omitted, the current page path is used.<br>
    **/
   public void Reset(String path){
      if(hits.containsKey(path)){
         hits.put(path,path + " 0");
         saveHits();
      }
   }

   void saveHits(){
      synchronized(hits){
      // Write failures are swallowed; the in-memory counts stay updated even when the file is not.
      try{
         // Lines come out in Hashtable order, not in the order pages were first counted.
         Enumeration elmnum = hits.elements();
         String file = "";
         while(elmnum.hasMoreElements())
            file += elmnum.nextElement() + "\n";
         RandomAccessFile raf = new RandomAccessFile(logPath,"rw");
         // drop the old content so a shorter write leaves no stale bytes
         raf.setLength(0);
         raf.writeBytes(file);
         raf.close();
      }
      catch(Exception rie){
      }
      }
   }

    private static String currentPath() {
        String currentPath;
        HttpServletRequest req  = Request.request().getRequest();
        // Sources are tried in order: path info, then the URL the request was forwarded from (the
        // .asp URL behind Jsp0Servlet), then the request URI. No request header is read, as the
        // client could name any key with one.
        currentPath = req.getPathInfo();
        if (currentPath == null ) currentPath = (String)req.getAttribute("javax.servlet.forward.request_uri");
        if (currentPath == null ) currentPath = req.getRequestURI();
        // When the page is reached through an include, the included servlet's path is used as the
        // base.
        String currentServletPath = (String)req.getAttribute("javax.servlet.include.servlet_path");

        // A relative path is resolved against the servlet path's directory, e.g. "/shop/list.asp"
        // with "item.asp" gives "/shop/item.asp".
        if(!currentPath.startsWith("/")) {
            if( currentServletPath==null ) {
                currentServletPath = req.getServletPath();
            }
            String pathPrefix = currentServletPath.substring(0,currentServletPath.lastIndexOf('/'));
            currentPath = pathPrefix + '/' + currentPath;
        }

        return currentPath;
    }
}
