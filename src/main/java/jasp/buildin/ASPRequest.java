/*
 * Wraps an HttpServletRequest as ASP-style Request collections: QueryString, Form, Cookies,
 * ServerVariables and ClientCertificate. Each collection is built on first use by its no-argument
 * accessor and reused afterwards. The keyed and indexed accessors, and getItem, call that accessor
 * while the field is still null, so collections can be read in any order once setRequest has
 * stored the request and servlet context. The body is read at most once into binaryData and handed
 * out in slices by BinaryRead, with binaryPos tracking progress.
 */
package jasp.buildin;

import jasp.vbs.variant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import unnamed.VbUtils;

public class ASPRequest {

    private IStringDictionary clientCertificates=null;
    private ICookiesDictionary cookies=null;
    private IStringDictionary form=null;
    private IStringDictionary queryString=null;
    private IStringDictionary serverVariables=null;
    /**
     * Declared body length from the request; getContentLength reports -1 when it is unknown.
     */
    private int totalBytes;
 
    /**
     * Body stream, set by the three-argument setRequest and otherwise fetched by readBody on
     * demand.
     */
    InputStream input = null;
    ServletContext servletContext = null;
    private byte[] binaryData= null;
    /**
     * Offset in the body of the next byte BinaryRead will return.
     */
    private int binaryPos = 0;
    
    private HttpServletRequest request = null;

    public ASPRequest () {
     
    }
   
    public int getTotalBytes() {
        // An unknown length of -1 is reset to 0 in the field itself, so BinaryRead and readBody
        // also see 0 afterwards.
        if(totalBytes==-1) totalBytes=0;
        return totalBytes;
    }

    public HttpServletRequest getRequest () {
        return request;
    }

    /**
     * Must run before any collection or body access, since all of them read request and
     * servletContext. A failure is printed, leaving request and servletContext already assigned.
     */
    public void setRequest (HttpServletRequest request, ServletContext servletContext) {
        try {
            this.request = request;
            this.servletContext = servletContext;
            totalBytes = request.getContentLength ();
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }
 /**
  * This form fills all collections up front and sets input. Without it readBody takes the
  * request's input stream.
  */
 public void setRequest (HttpServletRequest request, ServletContext servletContext,boolean realData) {
        try {
            this.request = request;
            this.servletContext = servletContext;
            totalBytes = request.getContentLength ();
            QueryString();
            Form ();
            Cookies();
            ServerVariables ();
            // The stream is taken after the collections are filled, and readBody then reuses it
            // instead of asking the request again.
            input=request.getInputStream();
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }

    private void readBody () {
    	// Locking on the request lets only one thread fill binaryData; a later caller sees it set
    	// and returns.
    	synchronized (request) {
    		if( binaryData!=null) return;
	            
	        // With no declared length (0 or -1), nothing is read and binaryData stays null.
	        if (totalBytes > 0) {
	            ByteArrayOutputStream out = new ByteArrayOutputStream ();
	            byte[] buf = new byte[Math.min (totalBytes, 8192)];
	            int read = 0;
	            try {
	                if (input == null)
	                    input = request.getInputStream ();
	                while (read < totalBytes) {
	                    // Each call reads at most 8192 bytes and never past totalBytes; a
	                    // 20000-byte body arrives in chunks of 8192, 8192 and 3616.
	                    int chunk = input.read (buf, 0, Math.min (buf.length, totalBytes - read));
	                    // End of stream before totalBytes ends the loop with a shorter array, and
	                    // a read error likewise keeps whatever was already copied.
	                    if (chunk <= 0)
	                        break;
	                    out.write (buf, 0, chunk);
	                    read += chunk;
	                }
	            } catch (Exception ex1) {
	           
	            }
	            binaryData = out.toByteArray ();
	        }
    	}
        return;
    }

    
    public byte[] BinaryRead (int count) throws Exception {
        try {

            if (binaryData == null)
                readBody ();

            // Each call returns the next bytes of the body, and an empty array past its end. A first
            // read of it all returns the body array itself, which may be null or shorter than totalBytes.
            if (binaryPos == 0 && count >= totalBytes) {
                binaryPos = totalBytes;
                return binaryData;
            } else {
            	// With an empty declared body, a zero-filled array of the requested size comes
            	// back.
            	if(totalBytes==0){ return new byte[count];}
                // A body shorter than totalBytes is zero-padded. A negative count throws, and the
                // catch turns that into null.
                byte[] ret = new byte[Math.min (count, totalBytes - binaryPos)];
                int copy = Math.min (ret.length, binaryData.length - binaryPos);
                if (copy > 0)
                    System.arraycopy (binaryData, binaryPos, ret, 0, copy);
                // With totalBytes 100, BinaryRead(40) returns bytes 0 to 39 and moves binaryPos to
                // 40. BinaryRead(100) then returns the remaining 60 bytes, and any further call
                // returns an empty array.
                binaryPos += ret.length;
                return ret;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public variant getItem (String key) {

        // Collections are searched in the order QueryString, Form, ServerVariables, Cookies, and
        // the first that has the key wins. A query parameter therefore hides a form field or
        // cookie of the same name, and only the collections reached get built.
        if (queryString == null)
          QueryString ();

        IStringList lst = queryString.getList (key);
        if (lst != null) {
            return new variant (lst);
        }
        if (form == null)
          Form ();

        lst = form.getList (key);
        if (lst != null) {
            return new variant (lst);
        }
        if (serverVariables == null)
          ServerVariables();

        lst = serverVariables.getList (key);
        if (lst != null) {
            return new variant (lst);
        }
        if (cookies == null)
          Cookies ();

        ASPCookie cookie = cookies.getCookie (key);
        if (cookie != null) {
            return new variant ((Object) cookie);
        }
        // A key found nowhere yields an empty list rather than null.
        lst = new IStringList ();
        return new variant (lst);
    }

    /**
     * Package-level access to the cookie collection, building it on first use.
     */
    ICookiesDictionary cookieDictionary () {
      if(cookies==null) {
           Cookies ();

      }
      return cookies;
  }  

    public IReadCookie Cookies (String key) {
        if(cookies==null) {
             Cookies ();
        }
        return cookies.getItem (key);
    }

    public IStringList ClientCertificate (String key) throws Exception {
        if (clientCertificates == null) {
            ClientCertificate ();
        }
        return clientCertificates.getItem (key);
    }


    public IStringList Form(String key) throws Exception {
        if (form == null) {
            Form ();
        }
        return form.getItem(key);
    }

    public IStringList Form(int index) throws Exception {
        if (form == null) {
            Form ();
        }
        return form.getItem(index);
    }

    public IStringList QueryString(int index) throws Exception {
        if (queryString == null) {
            QueryString ();
        }
        return queryString.getItem(index);
    }

    public IStringList QueryString(String key) throws Exception {
        if (queryString == null) {
            QueryString ();
        }
        return queryString.getItem (key);
    }

    public IStringList ServerVariables (String key) throws Exception {
        if (serverVariables == null) {
            ServerVariables ();
        }
        return serverVariables.getItem (key);
    }

    public IStringList ServerVariables (int index) throws Exception {
        if (serverVariables == null) {
            ServerVariables ();
        }
        return serverVariables.getItem (index);
    }

    /**
     * A server variable keeps its value as one raw item; a null value gives an empty list.
     */
    private void addVariable (String key, String value) {
        // addVariable("REMOTE_USER", "") stores a one-item list holding an empty string, whereas a
        // null value stores a list with no items.
        serverVariables.addItem (key, value == null ? new String[0] : new String[] {value});
    }

    private void populateServerVariables () {
      Enumeration headers = null;
      // Behind Jsp0Servlet the page is reached by a forward; the forward attributes name its own path.
      String uri = (String) request.getAttribute ("javax.servlet.forward.request_uri");
      String servletPath = (String) request.getAttribute ("javax.servlet.forward.servlet_path");
      if (uri == null)
          uri = request.getRequestURI ();
      if (servletPath == null)
          servletPath = request.getServletPath ();

       StringBuffer sb = new StringBuffer();
       headers=request.getHeaderNames();
       String tmp = null;
       // Builds one string of "NAME:value " pairs from every header, with names uppercased and
       // each pair followed by a space; ALL_HTTP and ALL_RAW both receive it.
       while (headers.hasMoreElements()) {
           tmp = (String)headers.nextElement();
           sb.append(tmp.toUpperCase());
           sb.append(":");
           tmp = request.getHeader(tmp);
           if (tmp != null)
               sb.append(tmp);
           sb.append(" ");
       }
       addVariable("ALL_HTTP", sb.toString());
       addVariable("ALL_RAW", sb.toString());

       addVariable("APPL_MD_PATH", "");
       addVariable("APPL_PHYSICAL_PATH",
                                servletContext.getRealPath("/"));
       addVariable("HTTPS", (request.isSecure() ? "on" : "off"));
       addVariable("CONTENT_LENGTH", new Integer(totalBytes).toString());
       tmp = request.getContentType();
       addVariable("CONTENT_TYPE", tmp != null ? tmp : "");
       tmp = request.getMethod();
       addVariable("REQUEST_METHOD",
                                tmp != null ? tmp : "");
       tmp = uri;
       tmp = tmp == null ? servletPath : tmp;
       addVariable("SCRIPT_NAME", tmp != null ? tmp : "");
       tmp = request.getRemoteUser();
       addVariable("REMOTE_USER", tmp != null ? tmp : "");
       tmp = request.getServerName();
       addVariable("SERVER_NAME", tmp != null ? tmp : "");
       // SERVER_ADDR holds the same host name as SERVER_NAME.
       addVariable("SERVER_ADDR", tmp != null ? tmp : "");
       tmp = request.getQueryString();
       addVariable("QUERY_STRING",tmp != null ? tmp : "");
       tmp = uri;
       tmp = tmp == null ? servletPath : tmp;
       addVariable("PATH_INFO", tmp != null ? tmp : "");
       tmp = servletContext.getRealPath( servletPath );
       addVariable("PATH_TRANSLATED",
                                tmp != null ? tmp : "");
       tmp = request.getAuthType();
       addVariable("AUTH_TYPE", tmp != null ? tmp : "");
       addVariable("SERVER_PORT", "" + request.getServerPort());
       addVariable("SERVER_PORT_SECURE", "0");
       tmp = request.getRemoteHost();
       addVariable("REMOTE_HOST", tmp != null ? tmp : "");
       tmp = request.getProtocol();
       addVariable("SERVER_PROTOCOL", tmp != null ? tmp : "");
       addVariable("SERVER_SOFTWARE",
                                servletContext.getServerInfo());
       tmp = request.getRemoteAddr();
       addVariable("REMOTE_ADDR", tmp != null ? tmp : "");
       tmp = uri;
       addVariable("URL", tmp != null ? tmp : "");
       tmp = servletContext.getRealPath( servletPath );
       addVariable("REAL_PATH",
                                tmp != null ? tmp : "");

       tmp = request.getHeader ("User-Agent");
       // An absent header is stored as an empty list (addVariable).
       addVariable ("HTTP_USER_AGENT", tmp);

       // The referer is looked up under three spellings in turn, and an empty string is stored
       // when none is present.
       tmp = request.getHeader ("REFERER");
       if(tmp==null) {
           tmp = request.getHeader ("HTTP_REFERER");
           if (tmp == null) {
               tmp = request.getHeader ("HTTP-REFERER");
           }
       }
       addVariable ("HTTP_REFERER", tmp != null ? tmp : "");

       headers = request.getHeaderNames();
       // Every header is added again under its own unchanged name, so a page can ask for a header
       // directly by that name.
       while (headers.hasMoreElements()) {
           String headerName = (String) headers.nextElement();
           tmp = request.getHeader(headerName);
           addVariable(headerName,tmp);
       }

    }
     private void populateCookies () {

      String key = null;
      String value = null;
      Cookie[] cookies = null;

      cookies = request.getCookies();
      if (cookies != null) {
          for (int i = 0; i < cookies.length; i++) {
              key = cookies[i].getName();
              value = cookies[i].getValue() ;
              // Both the cookie name and value are URL-decoded before being stored.
              this.cookies.setCookie (VbUtils.urlDecode(key) , VbUtils.urlDecode(value.toString()));
          }
      }
 }
 
  private void populateForm () {
        String key = null;
        String [] value = null;

        try {

            // QueryString must exist first because getParameterNames also returns query-string
            // parameters. Only names absent from QueryString become Form entries, so a name sent
            // in both places appears only in QueryString.
            if (queryString == null) {
                QueryString ();
            }

            Enumeration names = request.getParameterNames();
            if (names != null) {
                while (names.hasMoreElements()) {
                    key = (String) names.nextElement();
                    if (queryString != null) {
                        if (!queryString.containsKey(key)) {
                            value = request.getParameterValues(key);
                            form.addItem(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
    private void populateQueryString () {

      String query = request.getQueryString();
      try {
          // A missing or blank query string leaves the collection empty.
          if (query == null || query.trim().length () <= 0)
              return;
          StringTokenizer st = new StringTokenizer(query, "&");
          String word = null;
          while (st.hasMoreTokens()) {
              word = st.nextToken();
              int pos = word.indexOf ("=");
              if(pos!=-1){
                  // Only the name is URL-decoded here, and the value is passed to addEntry as
                  // written. A token with no "=" is skipped, so "a=1&flag&b=x%20y" adds only a and
                  // b.
                  queryString.addEntry ( VbUtils.urlDecode(word.substring (0,pos)), word.substring(pos+1));
              }
          }
      } catch (Exception e) {
            e.printStackTrace ();
        }
        return;
}

  private void populateClientCertificates() {
 }



    public IStringDictionary Form () {
        // Creating the dictionary before populating lets populateForm add to it, and a second call
        // returns the same instance without re-reading the request. QueryString, Cookies,
        // ServerVariables and ClientCertificate follow the same pattern.
        if (form == null) {
            form = new IStringDictionary ();
            populateForm ();
        }
        return form;
    }

    public IStringDictionary QueryString() {
        if (queryString == null) {
            queryString=new  IStringDictionary ();
            populateQueryString ();
        }
        return queryString;
    }
   public ICookiesDictionary Cookies() {
        if (cookies == null) {
            cookies = new ICookiesDictionary ();
            populateCookies ();
        }
        return cookies;
  }

    public IStringDictionary ServerVariables () {
        if (serverVariables == null) {
            serverVariables = new IStringDictionary ();
            populateServerVariables ();
        }
        return serverVariables;
    }

    public IStringDictionary ClientCertificate () {
        if (clientCertificates == null) {
            clientCertificates = new IStringDictionary ();
            populateClientCertificates ();
        }
        return clientCertificates;
    }



}
