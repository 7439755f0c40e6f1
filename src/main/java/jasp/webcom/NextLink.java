/*
 * Walks a list of pages named in a content list file, giving the next, previous or nth URL and
 * description relative to the page being served. ensureLoaded reloads the list only when the
 * resolved file path changes, and loadList fills three parallel vectors: urls, descriptions and
 * pagePaths. pagePaths holds each URL joined to the folder of the page that caused the load, and
 * is searched with the current request path to find that page's place in the list. Next and
 * previous wrap around at the ends.
 */
package jasp.webcom;

import jasp.buildin.Request;
import jasp.buildin.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class NextLink {

  /**
   * Parallel: index i of each vector describes the same list line.
   */
  private Vector pagePaths, urls, descriptions;
  private String listPath;
  /**
   * Number of list entries, set after each load.
   */
  private int listCount;

  private String resolvePath(String contentListFile) {
    contentListFile = contentListFile.trim();
    String ret = null;
    try{
      // A path containing ":" is used as is; others go through Server.MapPath, and a mapping error
      // is printed and null returned.
      if(contentListFile.indexOf(":") != -1){
        ret = contentListFile;
        return ret;
      }else{
        ret = Server.MapPath(contentListFile);
      }
    }catch(Throwable e ){
        e.printStackTrace();
    }
    return ret;
  }

  private void ensureLoaded(String contentListFile){
    String file = resolvePath(contentListFile);
    // Compared case-insensitively; a null listPath forces a load, which is how a failed load gets
    // retried.
    if(listPath == null || !file.equalsIgnoreCase(listPath)){
      listPath = file;
      loadList( listPath);
      listCount = urls.size();
    }
  }


  public int GetListCount(String contentListFile){
    ensureLoaded(contentListFile);
    return listCount;
  }

  public int getListIndex(String contentListFile){
    String currentPagePath=currentRequestPath();

    ensureLoaded(contentListFile);

    // 1-based position of the current page; 0 when the page is not in the list.
    return pagePaths.indexOf(currentPagePath)+1;
  }

  public String getNextDescription(String contentListFile){
    String currentPagePath = currentRequestPath();
    int idx = -1;
    ensureLoaded(contentListFile);
    idx = pagePaths.indexOf(currentPagePath);
    // An unlisted page and the last page both lead to the first entry, so the sequence wraps.
    if(idx == -1 || idx == urls.size()-1)
       return (String) descriptions.firstElement();
    else
       return (String) descriptions.elementAt(idx + 1);
  }

  public String getNextURL(String contentListFile){    
    String nextUrl = null;
    int idx = -1;
    String currentPagePath = currentRequestPath();    
    ensureLoaded(contentListFile);

    idx = pagePaths.indexOf(currentPagePath);
    if (idx == -1 || idx == urls.size()-1)
        nextUrl = (String) urls.elementAt(0);
    else
        nextUrl = (String) urls.elementAt(idx + 1);
    return nextUrl;
  }

  public String getNthDescription(String contentListFile ,int idx){
    ensureLoaded(contentListFile);
    // Positions are 1-based; anything outside 1..size falls back to 1, so with five entries both 0
    // and 7 give the first. On an empty list elementAt throws and the catch returns null.
    if(idx < 1 || idx > urls.size()) idx = 1;
    try{
      if(idx < 1 && idx > urls.size()){
         return null;
      }else{
        return (String) descriptions.elementAt(idx - 1);
      }
    }catch(Exception e){
       return null;
    }
  }

  public String getNthURL(String contentListFile,int idx){
    ensureLoaded(contentListFile);
    if(idx < 1 || idx > urls.size()) idx = 1;
    try{
      if(idx < 1 && idx > urls.size()){
          return null;
      }else{
          return (String) urls.elementAt(idx - 1);
      }
    }catch(Exception e){
      return null;
    }
  }

  public String getPreviousDescription(String contentListFile){
    String currentPagePath = currentRequestPath();
    String ret = null;
    ensureLoaded(contentListFile);
    Object obj = null;
    int idx = -1;
    idx = pagePaths.indexOf(currentPagePath);
    // An unlisted page gets the first entry, and the first page wraps to the last.
    if(idx == -1)
      ret = (String) descriptions.firstElement();
    else if(idx == 0)
      ret = (String) descriptions.lastElement();
    else
      ret = (String) descriptions.elementAt(idx - 1);

    return ret;
  }
  public String getPreviousURL(String contentListFile){

    String currentPagePath = currentRequestPath();
    String ret = null;
    ensureLoaded(contentListFile);
    Object obj = null;
    int idx = -1;
    idx = pagePaths.indexOf(currentPagePath);
    if(idx == -1)
        ret = (String) urls.firstElement();
    else if(idx == 0)
        ret = (String) urls.lastElement();
    else
        ret = (String) urls.elementAt(idx - 1);

    return ret;
  }

  /**
   * Uses path info, then the URL the request was forwarded from (the .asp URL behind Jsp0Servlet),
   * then the request URI. No request header is read, as the client could name any page with one.
   */
  private static String currentRequestPath(){        
    HttpServletRequest req = Request.request().getRequest();

    String currentPagePath = req.getPathInfo();
    if(currentPagePath == null)
      currentPagePath = (String) req.getAttribute("javax.servlet.forward.request_uri");
    if(currentPagePath == null)
      currentPagePath = req.getRequestURI();

    String servlet_path = (String) req.getAttribute("javax.servlet.include.servlet_path");
    // A relative path is joined to the folder of the servlet path, preferring the include
    // attribute when set: "b.asp" under "/app/x.jsp" gives "/app/b.asp".
    if (!currentPagePath.startsWith("/"))
        {
        //check for servlet mapping
        if (servlet_path == null)
            {
            servlet_path = req.getServletPath();
            }
        //re-map to relative to root path
        servlet_path = servlet_path.substring(0, servlet_path.lastIndexOf('/'));
        currentPagePath = servlet_path + '/' + currentPagePath;
    }
    return currentPagePath;
}
  
  private void loadList(String contentListFile) {
    urls = new Vector();
    descriptions = new Vector();
    pagePaths = new Vector();

    String strLine = null;
    BufferedReader br = null;
    String strCurrentPage = currentRequestPath();
    int intPos = 0;    

    try{
      File fContentListFile = new File(contentListFile);
      FileReader fr = new FileReader(fContentListFile);
      br = new BufferedReader(fr);
      while((strLine = br.readLine()) !=null ){
        if (strLine.trim().length()>0){
          strLine = strLine.trim();
          // The URL ends at the first tab, or at the first space when there is no tab; the trimmed
          // rest is the description. "p2.asp\tSecond page" gives URL "p2.asp" and description
          // "Second page", and a line with neither is a URL with an empty description.
          intPos = strLine.indexOf(9);
          if(intPos == -1)
            intPos = strLine.indexOf(32);
          if(intPos != -1){
            urls.addElement(strLine.substring(0,intPos));
            descriptions.addElement(strLine.substring(intPos).trim());
          }else {
            urls.addElement(strLine);
            descriptions.addElement("");
          }
          // Built from the folder of the page making this call: with current page
          // "/docs/intro.asp" and URL "p2.asp" the entry is "/docs/p2.asp". Entries stay fixed
          // until the list path changes, and lookups need an exact string match.
          pagePaths.addElement(strCurrentPage.substring(0, strCurrentPage.lastIndexOf("/") + 1) + (String) urls.lastElement());
        }
      }
      br.close();
    }
    catch(Exception e){
      e.printStackTrace();
      // Clearing listPath makes the next call reload; entries read before the error remain.
      listPath = null;
    }
  }
}
