/*
 * Static helpers for an ADO-style data layer over JDBC. They pull the driver, URL, user and
 * password out of an ODBC-like connection string, map type codes between ADO and JDBC, inspect SQL
 * text for simple selects and parameter markers, convert vbdate values, and obtain connections
 * through JNDI. A static initializer reads SERVER_SOFTWARE once and sets server flags, which
 * openConnection uses to pick a lookup route. Each connection-string parser searches its second
 * argument for lowercase keys and cuts values from the first at the same offsets, so both strings
 * must have the same length. getURL stores a default database name in shared static state that
 * getDefaultdb reads back, so getURL must run first.
 */
package jasp.adodb;

import jasp.buildin.IStringList;
import jasp.buildin.Request;
import jasp.vbs.Err;
import jasp.vbs.vb;
import jasp.vbs.vbdate;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;

public class tools {

  /**
   * Cleared at the start of every getURL call and set only on the dsn and data source branches. It
   * is static and unsynchronized, so all callers share it.
   */
  static String defaultDb=null;

  /**
   * The else-if chain in the static initializer sets at most one of these flags or isOracle; a
   * server string containing "jetty" sets isTomcat.
   */
  public static boolean isTomcat=false,isSun=false,isWeblogic=false,isWebsphere=false;
  public static boolean isOracle=false;
  /**
   * Lowercased SERVER_SOFTWARE text, or null when the variable returned null.
   */
  public static String webserver=null;

  static {
  	try {
  		// Runs once at class load. If this throws, the trace is printed, every flag stays false,
  		// and openConnection uses its generic route.
  		IStringList str= Request.ServerVariables("SERVER_SOFTWARE");
  		if (str!=null)  {
  			webserver=str.toString();
  			webserver=webserver.toLowerCase();
  			if (webserver!=null) {
  				// The first keyword that matches wins. A string containing both "tomcat" and a
  				// later keyword sets only isTomcat.
  				if (webserver.indexOf("tomcat")!=-1) {
  					isTomcat=true;
  				} else  if (webserver.indexOf("weblogic")!=-1) {
  					isWeblogic=true;
  				} else if (webserver.indexOf("ibm_http_server")!=-1) {
  					isWebsphere=true;
  				} else if (webserver.indexOf("websphere")!=-1) {
  					isWebsphere=true;
  				} else  if (webserver.indexOf("oracle")!=-1) {
  					isOracle=true;
  				} else  if (webserver.indexOf("sunone")!=-1) {
  					isSun=true;
  				} else	if (webserver.indexOf("jetty")!=-1) {
  					isTomcat=true;
  				}
  			}
  		}
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }


  /**
   * Finds "driver", moves to the next '=', and returns the trimmed text up to the next ';' or the
   * end. For example, "Driver=my.Db;Url=x" gives "my.Db". Without a driver key it returns the
   * JDBC-ODBC bridge class name.
   */
  public static String getDriverName(String connstr,String connstrl) {
    	     int  i=connstrl.indexOf("driver");
    	int len=connstr.length();
    	int st, en;
    	if (i==-1) return "sun.jdbc.odbc.JdbcOdbcDriver";
    	i=i+6;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    		i++;
    	en=i;
    	return connstr.substring(st,en).trim();
  }
  /*
    Get user name from connection string
  */
  public static String getUserName(String connstr,String connstrl) {
    // Tries uid before user. The value runs from after the next '=' to the next ';' or the end and
    // is not trimmed, so "uid= bob ;" gives " bob ". An empty string means neither key was
    // present.
    int  i=connstrl.indexOf("uid");
    int len=connstr.length();
    int st, en;

    if (i!=-1) {
    	i=i+3;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    	   i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    	   i++;
    	en=i;
    	return connstr.substring(st,en);
    }
    i=connstrl.indexOf("user");
    if (i!=-1) {
    	i=i+4;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    		i++;
    	en=i;
    	return connstr.substring(st,en);
    }

    return "";
  }
  /*
    Get url from connection string
  */
  public static String getURL(String connstr,String connstrl) throws Exception {
    // Tries keys in order: url, then dsn, then data source. The dsn and data source values are
    // prefixed with jdbc:odbc: and also become defaultDb.
    int  len,st,i;
    String as;
    defaultDb=null;

    len=connstr.length();

    i=connstrl.indexOf("url");
    if (i!=-1) {
    	i=i+3;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	// A url value ends at a closing brace or the end of the string, not at a semicolon, so a
    	// JDBC URL with semicolons survives whole.
    	while ((i<len) && (connstrl.charAt(i)!='}'))
    		i++;
   	 as=connstr.substring(st,i).trim();
    	//remove { if it is in connection string, for example {jdbc:mercur://one}
    	if (as.charAt(0)=='{') {
    	   as=as.substring(1,as.length());
    	}
    	return as;
    }

     i=connstrl.indexOf("dsn");
     if (i!=-1) {
     i=i+3;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    		i++;
    	as=connstr.substring(st,i);
    	defaultDb=as;
    	// For example, "DSN=sales;UID=a" gives jdbc:odbc:sales and defaultDb "sales".
    	return "jdbc:odbc:"+as;
     }
     i=connstrl.indexOf("data source");
     if (i!=-1) {
    	i=i+11;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstr.charAt(i)!=';'))
    		i++;
    	as=connstr.substring(st,i);
    	defaultDb=as;
    	return "jdbc:odbc:"+as;

     }
     // Text with no '=' at all is taken as a bare DSN name, in its lowercased form. Anything else
     // that is unrecognized raises an ADODB.Connection error through Err.ThrowError.
     i=connstrl.indexOf("=");
     if (i==-1) {
    	return "jdbc:odbc:"+connstrl;
     }

     Err.ThrowError(-2147467259,"ADODB.Connection");

     // Reached only if Err.ThrowError returns normally.
     return null;

  }
  /*
    Get password from connection string
  */
  public static String getPassword(String connstr,String connstrl) {
    // Uses the same scheme as getUserName, with pwd tried before password. Values are not trimmed,
    // and an empty string means no key was found.
    int  i=connstrl.indexOf("pwd");
    int len=connstr.length();
    int st,en;


    if (i!=-1) {
     i=i+3;
     while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    		i++;
    	en=i;
    	return connstr.substring(st,en);
     }
     i=connstrl.indexOf("password");
     if (i!=-1) {
    	i=i+4;
    	while ((i<len) && (connstrl.charAt(i)!='='))
    		i++;
    	i++;
    	st=i;
    	while ((i<len) && (connstrl.charAt(i)!=';'))
    		i++;
    	en=i;
    	return connstr.substring(st,en);
     }
    return "";
  }
  public static String getDefaultdb() {
  	return defaultDb;
  }
  
  /*
    Map an ADO data type to a JDBC type
  */
  static int toJdbcType(int adoType) {  
    // Unlisted codes, such as adCurrency (6) and adVarWChar (202), which toAdoType can produce,
    // give Types.OTHER, so the two mappings do not round-trip for every code.
    switch(adoType) {
    
	  case 0   : return java.sql.Types.NULL;          // adEmpty
	  case 2   : return java.sql.Types.SMALLINT;      // adSmallInt
	  case 3   : return java.sql.Types.INTEGER;       // adInteger
	  case 4   : return java.sql.Types.REAL;          // adSingle
	  case 5   : return java.sql.Types.DOUBLE;        // adDouble
	  case 7   : return java.sql.Types.DATE;          // adDate
	  case 11  : return java.sql.Types.BIT;           // adBoolean
	  case 12  : return -10;                          // adVariant
	  case 16  : return java.sql.Types.TINYINT;       // adTinyInt
	  case 20  : return java.sql.Types.BIGINT;        // adBigInt
	  case 128 : return java.sql.Types.BINARY;        // adBinary
	  case 129 : return java.sql.Types.CHAR;          // adChar
	  case 131 : return java.sql.Types.NUMERIC;       // adNumeric
	  case 134 : return java.sql.Types.TIME;          // adDBTime
	  case 135 : return java.sql.Types.TIMESTAMP;     // adDBTimeStamp
	  case 200 : return java.sql.Types.VARCHAR;       // adVarChar
	  case 201 : return java.sql.Types.LONGVARCHAR;   // adLongVarChar
	  case 204 : return java.sql.Types.VARBINARY;     // adVarBinary
	  case 205 : return java.sql.Types.LONGVARBINARY; // adLongVarBinary
		
	  default						: return java.sql.Types.OTHER;
    
    }
    
  
  }

  /*
    Map a JDBC type to an ADO data type
  */
  static int toAdoType(int jdbcType,int numericScale) {
    // Several JDBC types share one ADO code: FLOAT and DOUBLE give adDouble, BLOB gives adBinary
    // and CLOB gives adLongVarChar. Any JDBC type not listed falls through to adVariant.
    switch(jdbcType) {
    
      case java.sql.Types.NVARCHAR 		: return  202; // adVarWChar
      case java.sql.Types.BIT 			: return  11;  // adBoolean
      case java.sql.Types.TINYINT 		: return  16;  // adTinyInt
      case java.sql.Types.BIGINT 		: return  20;  // adBigInt
      case java.sql.Types.LONGVARBINARY : return  205; // adLongVarBinary
      case java.sql.Types.VARBINARY 	: return  204; // adVarBinary
      case java.sql.Types.BINARY 		: return  128; // adBinary
	  case java.sql.Types.LONGVARCHAR 	: return  201; // adLongVarChar
	  case java.sql.Types.NULL 			: return  0;   // adEmpty
	  case java.sql.Types.CHAR 			: return  129; // adChar
	  case java.sql.Types.NUMERIC 		: return  131; // adNumeric
	  // For example, a DECIMAL with scale 2 gives 131, and one with scale 4 gives 6.
	  case java.sql.Types.DECIMAL 		: 
	     // a scale of 4 is taken as currency
		 if (numericScale==4) {
		    return  6;   // adCurrency
		 } else {
		    return  131; // adNumeric
		 }
	  case java.sql.Types.INTEGER 		: return  3;   // adInteger
	  case java.sql.Types.SMALLINT 		: return  2;   // adSmallInt
	  case java.sql.Types.FLOAT 		: return  5;   // adDouble
	  case java.sql.Types.REAL 			: return  4;   // adSingle
	  case java.sql.Types.DOUBLE 		: return  5;   // adDouble
	  case java.sql.Types.VARCHAR 		: return  200; // adVarChar
	  case java.sql.Types.DATE 			: return  7;   // adDate
	  case java.sql.Types.TIME 			: return  134; // adDBTime
	  case java.sql.Types.TIMESTAMP 	: return  135; // adDBTimeStamp
	  case java.sql.Types.BLOB          : return  128; // adBinary
	  case java.sql.Types.CLOB          : return  201; // adLongVarChar
    
    }
    
    return 12; // adVariant
  }
	
  /*
    Check if the statement is a simple select.
  */   
  static boolean isSimpleSelect(String query) {
    // Works on an uppercased copy, and keywords match only with a space on each side. The query is
    // rejected if it is empty, starts with '(', contains JOIN, INTERSECT, UNION or EXCEPT, or has
    // GROUP without WHERE. The text before the first WHERE, HAVING or ORDER must then contain
    // FROM, with no '(' or DISTINCT before it and no comma after it. So "SELECT a,b FROM t WHERE
    // x=1" passes and "SELECT a FROM t,u" fails.
    String s; 
    int i,len;
    int ip=-1,ipe=-1;
    String where=null;
    String from=null;
    int distinct=0;
    
    len=query.length();
    if (query.equals("")) return false;
    if (query.trim().startsWith("(")) return false;
    s=query.toUpperCase();
    // Cancel complex selects
   //check for JOIN INTERSECT UNION EXCEPT
   i=s.indexOf(" JOIN ");
   if (i!=-1) return false;
   i=s.indexOf(" INTERSECT ");
   if (i!=-1) return false;
   i=s.indexOf(" UNION ");
   if (i!=-1) return false;
   i=s.indexOf(" EXCEPT ");
   if (i!=-1) return false;
   ip=s.indexOf(" WHERE ");
   if (ip==-1) {
     ip=s.indexOf(" GROUP ");
     if (ip!=-1) return false;
     ip=s.indexOf(" HAVING ");
    if (ip==-1) {
      ip=s.indexOf(" ORDER ");
     }  
   }
   // With no clause keyword the whole text is kept, since ip+1 then equals the length.
   if (ip==-1) {
     ip=s.length()-1;
   }
   where=s.substring(0,ip+1);
   ipe=ip;
   ip=-1;
   ipe=-1;
   ip=where.indexOf(" FROM ");
   if (ip==-1) return false;
   	
   from = where.substring(0, ip);
   if (from.indexOf("(") != -1) return false;
   if (from.indexOf(" DISTINCT ") != -1) return false;

   ip=ip+6;
   while (where.charAt(ip)==' ') ip++;
   // Searches for a comma only from the first table-name character onward. A list of tables is
   // therefore rejected, while commas in the select list are allowed.
   if (where.indexOf(",",ip)!=-1) return false;

   return true;
  }  
  /*
    Append the from clause of the query to out.
  */
  static boolean appendFromClause(String query,StringBuffer out) {
    // Cuts the text the same way as isSimpleSelect, except that GROUP without WHERE is accepted as
    // a boundary. On success it appends the table part, taken from the original query so its case
    // is kept. The cut includes the space before the clause keyword, so "select * from Orders
    // where id=1" appends "Orders " with a trailing space. On any false return, out is left
    // untouched.
    String s; 
    int i,len;
    int ip=-1,ipe=-1;
    String where=null;
    String from=null;
    
    len=query.length();
    if (query.equals("")) return false;
    if (query.trim().startsWith("(")) return false;
    s=query.toUpperCase();

    ip=s.indexOf(" WHERE ");
    if (ip==-1) {
      ip=s.indexOf(" GROUP ");
      if (ip==-1) {
        ip=s.indexOf(" HAVING ");
	    if (ip==-1) {
            ip=s.indexOf(" ORDER ");
       }
      }       
    }
    if (ip==-1) {
       ip=s.length()-1;
    }
    where=s.substring(0,ip+1);
    ipe=ip;
    ip=-1;
    ip=where.indexOf(" FROM ");
    if (ip==-1) return false;
   	
    ip=ip+6;
    while (where.charAt(ip)==' ') ip++;
   	if (where.indexOf(",",ip)!=-1) return false;
   	
   	from=query.substring(ip,ipe+1);
   	out.append(from);
   	return true;
  }
  /*
    Count parameters in the query
  */  
  static int countParameters(String q) {
    // Counts each '?' or '&' outside single-quoted literals, and every quote toggles the literal
    // state. For example, "a=? and b='?' and c=&x" gives 2, because the quoted '?' is skipped.
    int l=q.length();
    int c=0;
    boolean inLit=false;
    boolean chanceToEsc=false;
    
    for (int i=0; i<l; i++) {
    	switch (q.charAt(i)) {
    	
    		case '?'	:
    		case '&'	: chanceToEsc=true;break;
    		case '\'' : inLit=!inLit;break;
    	}
    	if ((!inLit) && chanceToEsc){
    	   c=c+1;
    	}
    	// Reset on every character, so a marker counts only at its own position.
    	chanceToEsc=false;
    }
    
    return c;
  }
  /*
    Format datetime y-m-d h:n:s
  */  			
  static String formatDateTime(vbdate d) throws Exception{
    // Parts are appended without zero padding, so month 3 and minute 7 appear as "3" and "7", not
    // "03" and "07".
    int y,m,dd,h,n,s;
    StringBuffer sb;
    
    y=vb.Year(d);
    m=vb.Month(d);
    dd=vb.Day(d);
    h=vb.Hour(d);
    n=vb.Minute(d);
    s=vb.Second(d);
    sb=new StringBuffer();
    sb.append(y);
    sb.append("-");
    sb.append(m);
    sb.append("-");
    sb.append(dd);
    sb.append(" ");    
    sb.append(h);
    sb.append(":");    
    sb.append(n);
    sb.append(":");    
    sb.append(s);
    
    return sb.toString();
  }
  
  /**
   * Keeps only year, month and day of d through the deprecated field constructor; the time of day
   * is dropped.
   */
  static java.sql.Date toSqlDate(vbdate d) throws Exception{
    int y,m,dd,h,n,s;
    
    y=vb.Year(d);
    m=vb.Month(d);
    dd=vb.Day(d);
    // java.sql.Date counts years from 1900 and months from 0
    return new java.sql.Date(y-1900,m-1,dd);
  }
  
  /**
   * Uses only hour, minute and second; the date portion of d is ignored.
   */
  static java.sql.Time toSqlTime(vbdate d) throws Exception{
    int y,m,dd,h,n,s;
    
    h=vb.Hour(d);
    n=vb.Minute(d);
    s=vb.Second(d);
    return new java.sql.Time(h,n,s);
  }
  /**
  	Lookup datasource 
  */
  protected static java.sql.Connection lookupDataSource(String idsn) {
  	 // Looks idsn up in the default InitialContext, adding the "java:/" prefix unless it is
  	 // already there, and returns a fresh connection. Lookup, cast and getConnection failures are
  	 // all swallowed and reported as null.
  	 Context ctx=null;
    javax.sql.DataSource ds=null;
     try {
		ctx=new javax.naming.InitialContext();
		if (ctx==null) throw new Exception("No Context");
		try {
			if (idsn.startsWith("java:/")) {
  			   ds= (javax.sql.DataSource) ctx.lookup(idsn);
  			} else {
  			   ds= (javax.sql.DataSource) ctx.lookup("java:/" + idsn);
  			}
		} catch (Exception xe) {
		
		}
		if (ds==null) return null;
	   return ds.getConnection();
     } catch (Exception e) {
 
     }
    
    return null;  
  }
  /** 
  	Lookup java:comp/env
  */
  private static java.sql.Connection lookupServletConnection(String idsn) {
     // Tries three routes in turn: "java:comp/env/"+idsn, then idsn inside the context bound at
     // "java:/comp/env", then lookupDataSource. An exception at any step moves on to the next
     // route instead of propagating.
     Context ctx=null;
     javax.sql.DataSource ds=null;
     try {
		ctx=new javax.naming.InitialContext();
		if (ctx==null) throw new Exception("No Context");
		try {
  			ds= (javax.sql.DataSource) ctx.lookup("java:comp/env/"+idsn);
		} catch (Exception xe) {
	    
		}
		// try alternative jndi context
		if (ds!=null) return ds.getConnection();
		try {
		 Context envCtx= (Context) ctx.lookup("java:/comp/env");
		 ds= (javax.sql.DataSource) envCtx.lookup(idsn);
	    } catch(Exception xz) {
	   
	    }
	    if (ds!=null) return ds.getConnection();
	   } catch (Exception e) {
     
      }
      // try also lookup datasource
    return lookupDataSource(idsn);	
  }
  
  private static java.sql.Connection lookupContextConnection(String idsn, Context ctx,String ui,String pwd) {
   // Looks idsn up in the caller's context. getConnection(ui,pwd) is tried only when the
   // no-argument call returns null and ui is not null. If nothing is bound, "java:comp/env/"+idsn
   // is tried without credentials. Any exception gives null.
   javax.sql.DataSource ds=null;
   java.sql.Connection c=null;
   
   try {
   	 ds= (javax.sql.DataSource) ctx.lookup(idsn);
   	 if (ds!=null) {
   	   c= ds.getConnection();
   	   if ((c==null)&&(ui!=null)) {
   	        c=ds.getConnection(ui,pwd);
   	    }
   	    return c;
   	  }
      ds= (javax.sql.DataSource) ctx.lookup("java:comp/env/"+idsn);
      if (ds==null) return null;
      return ds.getConnection();
   } catch ( Exception e) {
   }
   return null;
 }  
/**
*	Open connection based on idsn
*/

protected static java.sql.Connection openConnection(String idsn, Context givenCtx,String ui, String pwd) {
	// A caller-supplied context takes priority. After that the static flags choose the route, in
	// the order shown, and only the given-context and websphere routes receive ui and pwd.
	// Otherwise the default context is searched under "java:comp/env/" and then in the
	// "java:/comp/env" subcontext. Nothing found, or any failure, gives null rather than an
	// exception.
	Context ctx=null;
	javax.sql.DataSource ds=null;
	try {
		if (givenCtx!=null) {
			return lookupContextConnection(idsn,givenCtx,ui,pwd);
		}
		//same code for tomcat and sun
		if ((isTomcat) || (isSun)) {
		 	return lookupServletConnection(idsn);
		}
		if (isOracle) {
			return lookupOracleConnection(idsn);
		} 
		if (isWebsphere) {
			return lookupWebsphereConnection(idsn,ui,pwd);
		}
		if (isWeblogic) {
			return lookupWeblogicConnection(idsn);
		}
		//general code for other servers
		ctx=new javax.naming.InitialContext();
		if (ctx==null) throw new Exception("No Context");
		try {
			ds= (javax.sql.DataSource) ctx.lookup("java:comp/env/"+idsn);
			if (ds!=null) return ds.getConnection();
			Context envCtx= (Context) ctx.lookup("java:/comp/env");
			ds= (javax.sql.DataSource) envCtx.lookup(idsn);
			if (ds==null) return null;
			return ds.getConnection();
		} catch (Exception xe) {
			// Retries the subcontext lookup after the first attempt threw. A failure here reaches
			// the outer catch and gives null.
			Context envCtx= (Context) ctx.lookup("java:/comp/env");
			ds= (javax.sql.DataSource) envCtx.lookup(idsn);
			if (ds!=null) return ds.getConnection();
			return null;
		}
		} catch (Exception e) {
		}
		return null;
}

private static java.sql.Connection lookupWeblogicConnection(String idsn) {
	// Builds an InitialContext with the named server context factory and looks idsn up as given,
	// with no prefix. Any failure gives null.
	Context ctx=null;
	javax.sql.DataSource ds=null;
	try {
		Hashtable env=null;
		env=new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				  "weblogic.jndi.WLInitialContextFactory");
		ctx=new javax.naming.InitialContext(env);
		ds= (javax.sql.DataSource) ctx.lookup(idsn);
		if (ds==null) return null;
		return ds.getConnection();
	} catch (Exception e) {		
	}
	return null;
}

/**
*  Websphere code
*/
private static java.sql.Connection lookupWebsphereConnection(String idsn,String ui,String pwd) {
	// Sets the server's context factory and an iiop provider URL, then requests the connection
	// with ui and pwd. Failures are printed and give null.
	Context ctx=null;
	javax.sql.DataSource ds=null;
	try {
		Hashtable env=null;
		env=new Hashtable();
		 env.put(Context.INITIAL_CONTEXT_FACTORY,"com.ibm.websphere.naming.WsnInitialContextFactory");
    	 env.put(Context.PROVIDER_URL,"iiop:///");
    	 ctx=new javax.naming.InitialContext(env);
		ds= (javax.sql.DataSource) ctx.lookup(idsn);
		return ds.getConnection(ui,pwd);
	} catch (Exception e) {		
	   e.printStackTrace();
	}
	return null;
}

private static java.sql.Connection lookupOracleConnection(String idsn) {
	// Looks idsn up without a prefix in the default context. Failures, including a bound object
	// that is not a DataSource, are printed and give null.
	Context ctx=null;
	javax.sql.DataSource ds=null;
	try {
	  ctx=new javax.naming.InitialContext();
	  if (ctx==null)  return null;
	  ctx=new javax.naming.InitialContext();
	  ds= (javax.sql.DataSource) ctx.lookup(idsn);
	  return ds.getConnection();
	} catch (Exception e) {		
	   e.printStackTrace();
	}
	return null;
}      
/**
 * Strip enclosing quotes and turn doubled quotes into single ones
 */
static String unquote(String v) {
	 // Trims the value and strips one pair of enclosing single quotes, only when both ends have
	 // one. It then collapses each doubled quote into one by moving the text before each pair into
	 // earlier. For example, "'it''s'" becomes "it's". A value with no doubled quote is returned
	 // right after unquoting.
	 String v1=v.trim();
	 int ip;
	 String later=null;
	 String earlier=null;
	 if (v1.startsWith("'") && v1.endsWith("'")) {
		 v1=v1.substring(1, v1.length() - 1);
	 }
	 ip=v1.indexOf("''");
	 if (ip == -1) return v1;
	 earlier="";
	 while (ip!=-1) {
		 earlier=earlier+v1.substring(0,ip);
		 earlier=earlier+"'";
         later=v1.substring(ip + 2);
         v1=later;
	     ip=v1.indexOf("''");
	 }
	 // Adds the text after the last pair. later is never null here, because the loop ran at least
	 // once.
	 if ((ip==-1) && (later!=null)) {
		 earlier=earlier+later;
	 }
	 return earlier;
}
/**
 * Read the procedure columns for a name of the form schema.name
 */
 
private static ResultSet getProcedureColumns(String prname,DatabaseMetaData dat, Connection conn) throws Exception {
// Splits prname on dots and keeps only the last two parts, so "a.b.c" gives schema "b" and name
// "c". Names are trimmed and uppercased. If the schema is missing or differs from
// conn.serverUserName, the server user is passed as the schema and any other schema goes in as the
// catalog. So "mypkg.proc" queries catalog MYPKG, the server-user schema and name PROC. A
// SQLException from the metadata call gives null.
ResultSet rs=null;
	String schem=null;
	String cat =null;
	String[] parts=null;
	String dot="."; // separator
	String prn=null;
	int ip;
	 
   //convert prname to schem and name
   ip=prname.lastIndexOf(dot);
   if (ip!=-1) {
   	   StringTokenizer tokens=new StringTokenizer(prname,dot);
   	   int partCount=tokens.countTokens();
   	   parts=new String[partCount];
   	   int partIndex=0;
   	   while (tokens.hasMoreTokens()) {
   	   		parts[partIndex]=tokens.nextToken();
   			  partIndex=partIndex+1;
   			}
   			schem=parts[partCount-2];
   			prn=parts[partCount-1];
   } else {
   		prn=prname;
   }
   //convert to uppercase
   
   if (prn!=null) prn=prn.trim().toUpperCase();
   if (schem==null){
     schem=conn.serverUserName;
   } else {
   	 schem=schem.trim().toUpperCase();
    }
	if (!schem.equals(conn.serverUserName)) {
	 cat=schem;
	 schem=conn.serverUserName;
   }
	try {
  	 rs=dat.getProcedureColumns(cat,schem,prn,null);
	} catch (SQLException xe) {
	  
	}
	return rs;
}

   
	/*
    Check if procedure is  function. Finds out return parameter type
  */
  public static boolean  isFunction(String prname, Connection conn, Parameter par) throws Exception{
    // Reads the procedure's column metadata: through getProcedureColumns when conn reports Oracle,
    // otherwise by the unqualified name. The first row typed return or unknown is copied into par
    // with direction RETURNVALUE, and true is returned. No such row, no metadata or a SQLException
    // gives false. The finally block closes the result set on every exit.
    boolean isFunction=false;
    DatabaseMetaData dat;
    ResultSet rs=null;
    String s=null;
    String schem=null;
    int ip=-1;
    
    if (prname==null) return false;
 	try {
 	 dat=conn.jdbcConnection.getMetaData();

   	  if (conn.isOracle())  {
   	  	rs=getProcedureColumns(prname,dat,conn);
   	  } else {
  	     rs=dat.getProcedureColumns(null,null,prname,null);
  	  }
  	  if (rs==null) return false;
  	  int ptype=0;
  	  int ppattr=0;
  	  int dtype=0,sq=0;
  	  short parpos=0;
  	  byte prec=0;
  	  short sz=0;
  	  byte scal=0;
  	  while(rs.next()) {
  	  	// Column indexes follow the standard getProcedureColumns layout: 4 name, 5 column kind, 6
  	  	// JDBC type, 7 type name, 8 precision, 9 length, 10 scale, 12 nullability.
  	  	parpos=rs.getShort(5);
  	  	switch(parpos){
		case  DatabaseMetaData.procedureColumnUnknown	:
		case  DatabaseMetaData.procedureColumnReturn	:		  
		  par.name=rs.getString(4);
		  par.direction=AdoEnums.ParameterDirection.RETURNVALUE; // adParamReturnValue
		  dtype=rs.getShort(6);
		  s=rs.getString(7);
		  // A type name of REF CURSOR, matched in any case, marks a function that returns a
		  // cursor.
		  if (s.equalsIgnoreCase("REF CURSOR")) {
		  		par.isRefCursor=true;
  		  }
		  // Precision and scale are narrowed to byte, so values above 127 wrap; a precision of 200
		  // is stored as -56.
		  prec=(byte)rs.getShort(8);
		  sz=rs.getShort(9);
		  scal=(byte)rs.getShort(10);
		  ppattr=rs.getShort(12);
		  // Nullable becomes 64 and unknown becomes 32. Any other value, such as procedureNoNulls,
		  // is kept as it is.
		  if (ppattr==DatabaseMetaData.procedureNullable) {
		    ppattr=64;
		  } else if (ppattr==DatabaseMetaData.procedureNullableUnknown) {
		    ppattr=32;
		  } else {
		    ppattr=ppattr;
		  }
		  par.attributes=ppattr;
		  // A DECIMAL return with scale 4 makes par an adCurrency parameter through toAdoType.
		  par.type=tools.toAdoType(dtype, scal);
		  par.precision=prec;
		  par.size=sz;
		  par.numericScale=scal; 
		  isFunction=true;
		  return isFunction;
		default			:break;  
	    }  
	    
  	  }  
 	 } catch (SQLException xe) {
        return false;
   	 } finally {
   	 	if (rs!=null) {
   	 		try {
   	 			rs.close();   	 			
   	 		} catch (Exception e) {
   	 			
   	 		}
   	 	}
   	 }
  
    return false;
  }
  /**
  * Parse procedure name  {call procedurename (?,?)}
  */  
  public static String getProcName(String prname) throws Exception {
  	// Strips one pair of enclosing braces, finds "call " in any case, and returns the trimmed text
  	// after it up to the first '(' or the end. For example, "{call pkg.proc(?,?)}" gives
  	// "pkg.proc". Without "call " the input is returned unchanged, including braces and
  	// surrounding spaces.
  	String s= prname.trim();
  	String ps;
  	int i,ip;

  	if (s.startsWith("{") && s.endsWith("}")) {
  		s=s.substring(1,s.length()-1);
  	}
  	ip=s.toLowerCase().indexOf("call ");
  	if (ip==-1) return prname;
  	ps=s.substring(ip+5);
  	i=ps.indexOf('(');
  	if (i==-1) i=ps.length();
  	return ps.substring(0,i).trim();
  }
  
}
