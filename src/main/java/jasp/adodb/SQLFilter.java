package jasp.adodb;

import jasp.vbs.Err;

import java.util.Vector;

/**
 * A Filter string as ADO takes it: "field op value" clauses (=, <>, <, >, <=, >=, LIKE) joined by
 * AND and OR, with parentheses; AND binds tighter than OR. Strings are in single quotes (a quote
 * inside is doubled), dates between # marks, and LIKE takes * or % as the wildcard. Each clause is
 * parsed and compared by a Finder; text compares without regard to case.
 */
public class SQLFilter
{
	Recordset recordset = null;

	// "(", ")", "AND", "OR" as these very strings, every other element a clause (String, then its
	// Finder once parsed).
	private Vector tokens = new Vector();
	boolean parsed = false;
	private int pos = 0;

	public SQLFilter( String criteria )
	{
		StringBuffer clause = new StringBuffer();
		int n = criteria.length();
		for( int i = 0; i < n; i++ )
		{
			char c = criteria.charAt( i );
			if( c == '\'' || c == '#' )
			{
				int end = criteria.indexOf( c, i + 1 );
				end = ( end == -1 ) ? n - 1 : end;
				clause.append( criteria.substring( i, end + 1 ) );
				i = end;
			}
			else if( c == '(' || c == ')' )
			{
				addClause( clause );
				tokens.addElement( c == '(' ? "(" : ")" );
			}
			else if( isWord( criteria, i, "AND" ) || isWord( criteria, i, "OR" ) )
			{
				addClause( clause );
				String word = isWord( criteria, i, "AND" ) ? "AND" : "OR";
				tokens.addElement( word );
				i += word.length() - 1;
			}
			else
			{
				clause.append( c );
			}
		}
		addClause( clause );
	}

	private static boolean isWord( String s, int i, String word )
	{
		int end = i + word.length();
		return ( i == 0 || Character.isWhitespace( s.charAt( i - 1 ) ) || s.charAt( i - 1 ) == ')' )
			&& s.regionMatches( true, i, word, 0, word.length() )
			&& end < s.length() && ( Character.isWhitespace( s.charAt( end ) ) || s.charAt( end ) == '(' );
	}

	private void addClause( StringBuffer clause )
	{
		String text = clause.toString().trim();
		if( text.length() > 0 )
		{
			tokens.addElement( text );
		}
		clause.setLength( 0 );
	}

	/**
	 * Tests the recordset's current row against the criteria, without moving.
	 */
	public boolean matches() throws Exception
	{
		if( !parsed )
		{
			for( int i = 0; i < tokens.size(); i++ )
			{
				Object t = tokens.elementAt( i );
				if( t instanceof String && t != "(" && t != ")" && t != "AND" && t != "OR" )
				{
					Finder f = parseClause( (String)t );
					// A clause naming no field has raised its error; parsed stays false.
					if( f.fieldIndex == -1 )
					{
						return( false );
					}
					tokens.setElementAt( f, i );
				}
			}
			parsed = true;
		}
		pos = 0;
		boolean result = orTerms();
		if( pos != tokens.size() )
		{
			Err.ThrowError( 3001, "ADODB.RecordSet" );
		}
		return( result );
	}

	private Finder parseClause( String clause ) throws Exception
	{
		Finder f = new Finder();
		f.tse2 = recordset;
		f.caseSensitive = false;
		f.parseCriteria( clause );
		if( f.value != null )
		{
			f.value = tools.unquote( "'" + ( f.operator == Finder.OP_LIKE ? f.value.replace( '%', '*' ) : f.value ) + "'" );
		}
		return( f );
	}

	private boolean orTerms() throws Exception
	{
		boolean result = andTerms();
		while( pos < tokens.size() && tokens.elementAt( pos ) == "OR" )
		{
			pos++;
			result = andTerms() | result;
		}
		return( result );
	}

	private boolean andTerms() throws Exception
	{
		boolean result = term();
		while( pos < tokens.size() && tokens.elementAt( pos ) == "AND" )
		{
			pos++;
			result = term() & result;
		}
		return( result );
	}

	private boolean term() throws Exception
	{
		Object t = ( pos < tokens.size() ) ? tokens.elementAt( pos++ ) : null;
		if( t == "(" )
		{
			boolean result = orTerms();
			if( pos >= tokens.size() || tokens.elementAt( pos++ ) != ")" )
			{
				Err.ThrowError( 3001, "ADODB.RecordSet" );
			}
			return( result );
		}
		if( !( t instanceof Finder ) )
		{
			Err.ThrowError( 3001, "ADODB.RecordSet" );
			return( false );
		}
		Finder f = (Finder)t;
		f.field = recordset.getItem( f.fieldIndex );
		switch( f.field.type )
		{
		case 2: case 3: case 16: case 17: case 18: case 19: case 20: case 21:
			return( f.matchesInteger( false ) );
		case 11:
			return( f.matchesInteger( true ) );
		case 4: case 5: case 6: case 7: case 14: case 131: case 133: case 134: case 135:
			return( f.matchesDouble() );
		default:
			return( f.matchesText() );
		}
	}
}
