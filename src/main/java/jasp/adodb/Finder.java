/*
 * Parses a one-condition filter of the form column, operator, value, and then walks a recordset to
 * the first record whose column satisfies it. parseCriteria must run first: it fills columnName,
 * operator, value and fieldIndex, turning date criteria into serial numbers and an unquoted null
 * into a null value. applyFilter then fetches the field at fieldIndex into field and picks an
 * integer, boolean, floating or text comparison from the field's type code. It moves with MoveNext
 * or MovePrevious according to direction and stops on the first match, or at EOF or BOF when none
 * matches.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vb;

import unnamed.VbUtils;

// Class for working out search criteria like:
//		[ColumnName] = [Value]
//
public class Finder
{
	/**
	 * Recordset being searched; parseCriteria reads its fields collection and applyFilter moves
	 * its current record.
	 */
	Recordset tse2	= null;
	/**
	 * Only the text comparison reads this flag; numeric and date fields ignore it.
	 */
	boolean caseSensitive = true;

	/**
	 * Operator codes set by parseCriteria; OP_NONE means none has been seen yet, which the parser
	 * relies on to reject a second operator.
	 */
	static final int OP_LIKE				= 10;
	static final int OP_EQUAL				= 20;
	static final int OP_GREATER_EQUAL		= 30;
	static final int OP_LESS_EQUAL			= 40;
	static final int OP_NOT_EQUAL			= 50;
	static final int OP_GREATER				= 60;
	static final int OP_LESS				= 70;
	static final int OP_NONE				= -1;

	String columnName	= null;
	/**
	 * Criterion text after surrounding quotes or # marks are stripped; null stands for the
	 * unquoted word null, and for date fields it holds a serial number as text.
	 */
	String value		= null;
	int operator		= OP_NONE;
	/**
	 * 1 searches forward toward EOF; any other value searches backward toward BOF.
	 */
	int direction		= 1;
	/**
	 * Index into the recordset's fields, resolved from columnName by parseCriteria; -1 until then.
	 */
	int fieldIndex		= -1;

	int cursor = -1;
	/**
	 * Set by applyFilter before any match method runs; each match method reads its value for the
	 * record the recordset is on.
	 */
	Field field			= null;

	/**
	 * Compares the current record's field value with value as strings. fieldNull marks a type-1
	 * field value, criterionNull a null criterion and eitherNull either of them. When eitherNull is
	 * set, LIKE and the ordered operators never match, and equality holds only when both sides are
	 * absent.
	 */
	boolean matchesText() throws Exception
	{
		boolean fieldNull = false;
		boolean criterionNull = false;
		boolean eitherNull = false;
		int cmp = 0;
		String fieldText = null;
		String criterionText = null;
		variant fieldValue = null;

		fieldValue = field.getValue();

		if( fieldValue.getType() != 1 )
		{
			fieldText = fieldValue.toString();
		}
		else
		{
			fieldNull = true;
		}

		if( value == null )
		{
			criterionNull = true;
		}
		else
		{
			criterionText = value;
		}

		cmp = -10; // Placeholder used when either side is null.
		if( !fieldNull && !criterionNull )
		{
			// String ordering compares UTF-16 code units, so "10" sorts before "9" and,
			// case-sensitively, "Z" before "a".
			if( caseSensitive )
			{
				cmp = fieldText.compareTo( criterionText );
			}
			else
			{
				cmp = fieldText.compareToIgnoreCase( criterionText );
			}
		}
		else
		{
			eitherNull = true;
		}

		switch( operator )
		{
		case OP_LIKE:
			// LIKE ignores cmp and delegates to VbUtils.matchesPattern, passing the inverse of
			// caseSensitive as its ignore-case flag.
			if( !eitherNull && VbUtils.matchesPattern( fieldText, criterionText, !caseSensitive ) )
			{
				return( true );
			}
			break;

		case OP_EQUAL:
			if( eitherNull )
			{
				if( ( criterionNull && fieldNull ) || ( !criterionNull && !fieldNull ) )
				{
					return( true );
				}

				return( false );
			}

			if( cmp == 0 )
			{
				return( true );
			}
			break;

		case OP_GREATER_EQUAL:
			if( !eitherNull && cmp >= 0 )
			{
				return( true );
			}
			break;

		case OP_LESS_EQUAL:
			if( !eitherNull && cmp <= 0 )
			{
				return( true );
			}
			break;

		case OP_NOT_EQUAL:
			// True when exactly one side is null; when both are null eitherNull blocks the cmp
			// test, so NULL <> NULL is false.
			if( criterionNull != fieldNull )
			{
				return( true );
			}

			if( !eitherNull && cmp != 0 )
			{
				return( true );
			}
			break;

		case OP_GREATER:
			if( !eitherNull && cmp > 0 )
			{
				return( true );
			}
			break;

		case OP_LESS:
			if( !eitherNull && cmp < 0 )
			{
				return( true );
			}
			break;
		}

		return( false );
	}

	/**
	 * Compares as whole numbers: the field value is read as a double and the criterion parsed with
	 * Double.parseDouble, both rounded half to even, so a criterion of 2.5 matches 2 and 3.5
	 * matches 4. With isAdBoolean, true and false in any case map to 1 and 0, and any other number
	 * maps to 1 unless it is zero. A criterion that is not numeric makes parseDouble throw
	 * NumberFormatException.
	 */
	boolean matchesInteger( boolean isAdBoolean ) throws Exception
	{
		boolean fieldNull = false;
		boolean criterionNull = false;
		boolean eitherNull = false;
		int fieldNumber = -1;
		int criterionNumber = -1;
		variant fieldValue = null;

		fieldValue = field.getValue();

		if( fieldValue.getType() != 1 )
		{
			fieldNumber = (int)roundHalfEven( fieldValue.toDouble() );
		}
		else
		{
			fieldNull = true;
		}

		if( value == null )
		{
			criterionNull = true;
		}
		else if( isAdBoolean )
		{
			if( value.equalsIgnoreCase( "true" ) )
			{
				criterionNumber = 1;
			}
			else if( value.equalsIgnoreCase( "false" ) )
			{
				criterionNumber = 0;
			}
			else
			{
				if( Double.parseDouble( value ) == 0.0 )
				{
					criterionNumber = 0;
				}
				else
				{
					criterionNumber = 1;
				}
			}
		}
		else
		{
			criterionNumber = (int)roundHalfEven( Double.parseDouble( value ) );
		}

		eitherNull = false;
		if( criterionNull || fieldNull )
		{
			eitherNull = true;
		}

		switch( operator )
		{
		// LIKE on a number behaves exactly as equality.
		case OP_LIKE:
			// Fall through
		case OP_EQUAL:
			// Inside this branch at least one side is null, so only the both-null case returns
			// true.
			if( eitherNull )
			{
				if( ( criterionNull && fieldNull ) || ( !criterionNull && !fieldNull ) )
				{
					return( true );
				}

				return( false );
			}

			if( fieldNumber == criterionNumber )
			{
				return( true );
			}
			break;

		case OP_GREATER_EQUAL:
			if( !eitherNull && fieldNumber >= criterionNumber )
			{
				return( true );
			}
			break;

		case OP_LESS_EQUAL:
			if( !eitherNull && fieldNumber <= criterionNumber )
			{
				return( true );
			}
			break;

		// With nulls involved, not-equal holds only when exactly one side is null.
		case OP_NOT_EQUAL:
			if( eitherNull )
			{
				if( criterionNull != fieldNull )
				{
					return( true );
				}

				return( false );
			}

			if( fieldNumber != criterionNumber )
			{
				return( true );
			}
			break;

		case OP_GREATER:
			if( !eitherNull && fieldNumber > criterionNumber )
			{
				return( true );
			}
			break;

		case OP_LESS:
			if( !eitherNull && fieldNumber < criterionNumber )
			{
				return( true );
			}
			break;
		}

		return( false );
	}

	/**
	 * Same null rules as matchesInteger but without rounding; a date criterion arrives already
	 * converted to its serial number by parseCriteria.
	 */
	boolean matchesDouble() throws Exception
	{
		boolean fieldNull = false;
		boolean criterionNull = false;
		boolean eitherNull = false;
		double fieldNumber = -1.0;
		double criterionNumber = -1.0;
		variant fieldValue = null;

		fieldValue = field.getValue();

		if( fieldValue.getType() != 1 )
		{
			fieldNumber = fieldValue.toDouble();
		}
		else
		{
			fieldNull = true;
		}

		if( value == null )
		{
			criterionNull = true;
		}
		else
		{
			criterionNumber = Double.parseDouble( value );
		}

		eitherNull = false;
		if( criterionNull || fieldNull )
		{
			eitherNull = true;
		}

		switch( operator )
		{
		case OP_LIKE:
			// Fall through
		case OP_EQUAL:
			if( eitherNull )
			{
				if( ( criterionNull && fieldNull ) || ( !criterionNull && !fieldNull ) )
				{
					return( true );
				}

				return( false );
			}

			if( fieldNumber == criterionNumber )
			{
				return( true );
			}
			break;

		case OP_GREATER_EQUAL:
			if( !eitherNull && fieldNumber >= criterionNumber )
			{
				return( true );
			}
			break;

		case OP_LESS_EQUAL:
			if( !eitherNull && fieldNumber <= criterionNumber )
			{
				return( true );
			}
			break;

		case OP_NOT_EQUAL:
			// When both are null both numbers keep their initial -1.0, so the test below fails and
			// NULL <> NULL is false.
			if( criterionNull != fieldNull )
			{
				return( true );
			}

			if( fieldNumber != criterionNumber )
			{
				return( true );
			}
			break;

		case OP_GREATER:
			if( !eitherNull && fieldNumber > criterionNumber )
			{
				return( true );
			}
			break;

		case OP_LESS:
			if( !eitherNull && fieldNumber < criterionNumber )
			{
				return( true );
			}
			break;
		}

		return( false );
	}

	/**
	 * Starts at the recordset's current record and tests it before moving, so a match there
	 * returns without moving at all.
	 */
	void applyFilter() throws Exception
	{
		int fieldType = 0;

		field = tse2.getItem( this.fieldIndex );
		fieldType = field.type;

		switch( fieldType )
		{
		// Among these codes, 3, 16, 2 and 20 use integer comparison, 11 the boolean form, and 4,
		// 5, 6, 14 and 131 fall through to matchesDouble.
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 11:
		case 14:
		case 16:
		case 20:
		case 131:
			if( direction == 1 )
			{
				while( !tse2.getEOF() )
				{
					if( fieldType == 3 || fieldType == 16 || fieldType == 2 || fieldType == 20 )
					{
						if( matchesInteger( false ) )
						{
							return;
						}
					}
					else if( fieldType == 11 )
					{
						if( matchesInteger( true ) )
						{
							return;
						}
					}
					else
					{
						if( matchesDouble() )
						{
							return;
						}
					}

					tse2.MoveNext();
				}
			}
			else
			{
				while( !tse2.getBOF() )
				{
					if( fieldType == 3 || fieldType == 16 || fieldType == 2 || fieldType == 20 )
					{
						if( matchesInteger( false ) )
						{
							return;
						}
					}
					else if( fieldType == 11 )
					{
						if( matchesInteger( true ) )
						{
							return;
						}
					}
					else
					{
						if( matchesDouble() )
						{
							return;
						}
					}

					tse2.MovePrevious();
				}
			}
			break;

		// These codes compare as doubles; parseCriteria has already converted the criterion for
		// them into a serial number.
		case 7:
		case 134:
		case 135:
			if( direction == 1 )
			{
				while( !tse2.getEOF() )
				{
					if( matchesDouble() )
					{
						return;
					}

					tse2.MoveNext();
				}
			}
			else
			{
				while( !tse2.getBOF() )
				{
					if( matchesDouble() )
					{
						return;
					}

					tse2.MovePrevious();
				}
			}
			break;

		// Only these three codes compare as text, so caseSensitive and LIKE patterns take effect
		// only for them.
		case 129:
		case 200:
		case 202:
			if( direction == 1 )
			{
				while( !tse2.getEOF() )
				{
					if( matchesText() )
					{
						return;
					}

					tse2.MoveNext();
				}
			}
			else
			{
				while( !tse2.getBOF() )
				{
					field.getValue().toString();
					if( matchesText() )
					{
						return;
					}

					tse2.MovePrevious();
				}
			}
			break;

		// Any other type code raises 4201 before the recordset has moved.
		default:
			Err.ThrowError( 4201, "ADODB.RecordSet" );
			return;
		}

		return;
	}

	/**
	 * Rounds to the nearest whole number with ties going to the even neighbour, working on the
	 * magnitude and restoring the sign: 2.5 gives 2, 3.5 gives 4, 2.6 gives 3 and -2.5 gives -2.
	 * An input of zero yields -0 as a long, which is just 0.
	 */
	static long roundHalfEven( double d )
	{
		double magnitude = Math.abs( d );
		long whole       = (long)magnitude;
		double fraction  = magnitude - whole;
		long rounded     = whole;

		if( fraction > 0.5 || ( fraction == 0.5 && whole % 2 != 0 ) )
		{
			rounded = whole + 1;
		}

		if( d > 0.0 )
		{
			return( rounded );
		}

		return( -rounded );
	}

	// Splits the criteria into column name, operator and value.
	void parseCriteria( String criteria  ) throws Exception
	{
		// Single pass that accumulates characters into token: an operator closes the column name,
		// and what follows becomes the value. Example: "Last Name >= 'O Hare'" gives columnName
		// LastName, OP_GREATER_EQUAL and value O Hare, since the space inside the quotes is kept.
		int i = 0;
		int len = 0;
		boolean unquoted = false;
		char c = 0;
		StringBuffer token = null;

		len = criteria.length();
		token = new StringBuffer();

		for( i=0; i<len; i++ )
		{
			c = criteria.charAt( i );
			switch( c )
			{
			// A quoted run is copied verbatim, quotes included, so operators, spaces and # inside
			// it are not interpreted.
			case '\'':

                // Value in single quotes.
                // TODO should throw error if the quotes are not paired properly.
                token.append( c );

                i++;
                if( i < len )
                {
                        c = criteria.charAt( i );

                        while( c != '\'' )
                        {
                                token.append( c );
                                i++;
                                if( i >= len )
                                {
                                        break;
                                }

                                c = criteria.charAt( i );
                        }

                        token.append( c );
                }
                break;

			// A # run is copied the same way, so characters between the marks are taken literally.
			case '#':
                // Value in date symbols.
                token.append( c );

                i++;
                if( i < len )
                {
                        c = criteria.charAt( i );
                        while( c != '#' )
                        {
                                token.append( c );

                                i++;
                                if( i >= len )
                                {
                                        break;
                                }

                                c = criteria.charAt( i );
                        }

                        token.append( c );
                }
				break;

			// Each operator branch refuses a second operator or a second column name with 3001, so
			// "a = b = c" fails at the second sign.
			case '=':
				// Equals sign, e.g., Name = 'Value'

				if( operator != OP_NONE )
				{
					Err.ThrowError( 3001, "ADODB.RecordSet" );
					return;
				}

				operator = OP_EQUAL;

				// Set the column name.
				if( this.columnName != null )
				{
					Err.ThrowError( 3001, "ADODB.RecordSet" );
					return;
				}

				this.columnName = token.toString();
				token = new StringBuffer();
				break;

			case '>':

                // Looks one character ahead; the i++ skips the '=' so it is not read again as a
                // separate equals operator.
                if( i + 1 < len && criteria.charAt( i + 1 ) == '=' )
                {
                        if( operator != OP_NONE )
                        {
                        		Err.ThrowError( 3001, "ADODB.RecordSet" );
								return;
                        }

                        operator = OP_GREATER_EQUAL;
                        i++;
                }
                else
                {
                        if( operator != OP_NONE )
                        {
                        		Err.ThrowError( 3001, "ADODB.RecordSet" );
								return;
                        }

                        operator = OP_GREATER;
                }

                // Set the column name.
                if( this.columnName != null )
                {
                		Err.ThrowError( 3001, "ADODB.RecordSet" );
						return;
                }

                this.columnName = token.toString();
                token = new StringBuffer();
                break;

			case '<':

                // 3 different operators begin with '<': <>, <=, and <.
                if( i + 1 < len && criteria.charAt( i + 1 ) == '=' )
                {
                        if( operator != OP_NONE )
                        {
                        		Err.ThrowError( 3001, "ADODB.RecordSet" );
								return;
                        }

                        operator = OP_LESS_EQUAL;
                        i++;
                }
                else if( i + 1 < len && criteria.charAt( i + 1 ) == '>' )
                {
                        if( operator != OP_NONE )
                        {
                        		Err.ThrowError( 3001, "ADODB.RecordSet" );
								return;
                        }

                        // The '>' of <> is consumed here too, so the pair yields one operator.
                        operator = OP_NOT_EQUAL;
                        i++;
                }
                else
                {
                        if( operator != OP_NONE )
                        {
                        		Err.ThrowError( 3001, "ADODB.RecordSet" );
								return;
                        }

                        operator = OP_LESS;
                }

                // Set the column name.
                if( this.columnName != null )
                {
                		Err.ThrowError( 3001, "ADODB.RecordSet" );
						return;
                }

                this.columnName = token.toString();
                token = new StringBuffer();
                break;

			// Spaces outside quotes and # marks are never copied, so "First Name" becomes
			// "FirstName". A space followed by the word like (any case) and a space ends the
			// column name.
			case ' ':
				// ' LIKE '?
				if( criteria.regionMatches( true, i + 1, "like ", 0, 5 ) )
				{
					if( operator != OP_NONE )
					{
						Err.ThrowError( 3001, "ADODB.RecordSet" );
						return;
					}

					operator = OP_LIKE;
					this.columnName = token.toString();
					token = new StringBuffer();
					// i += 4 plus the loop's own increment lands on the space after like, which
					// the next pass drops.
					i += 4;
				}

				break;

			default:
				token.append( c );
				break;
			}
		}

		// Whatever follows the operator; with no operator the whole input lands here and
		// columnName stays null.
		value = token.toString();

		value = value.trim();

		unquoted = true;
		// Marks the value as quoted, so an empty '' or the word null in quotes stays literal text.
		if( value.length() > 1 && value.charAt( 0 ) == '\'' && value.charAt( value.length() - 1 ) == '\'' )
		{
			// TODO add in quote back in if there are pairs back to back.
			value = value.substring( 1, value.length() - 1 );
			unquoted = false;
		}

		// Stripping # marks leaves unquoted set, so #null# is still read as a null value and an
		// empty ## fails the empty check below.
		if( value.length() > 1 && value.charAt( 0 ) == '#' && value.charAt( value.length() - 1 ) == '#' )
		{
			value = value.substring( 1, value.length() - 1 );
		}

		// Test field exists.
		this.fieldIndex = tse2.fields.findIndex( columnName );
		// findIndex drops any dotted prefix first, so "t.Name = 1" resolves to the field Name.
		if( fieldIndex == -1 )
		{
			Err.ThrowError( 3265, "ADODB.RecordSet" );
			return;
		}

		// Test operator specified.
		if( this.operator == OP_NONE )
		{
				Err.ThrowError( 3001, "ADODB.RecordSet" );
				return;
		}

		// An unquoted empty value, as in "Name =", is rejected; a quoted '' passes as an empty
		// string.
		if( value == null || ( unquoted && value.length() == 0 ) )
		{
				Err.ThrowError( 3001, "ADODB.RecordSet" );
				return;
		}

		// An unquoted null means a null value.
		if( value.equalsIgnoreCase( "null" ) && unquoted )
		{
				value = null;
		}

		// A date is compared as its serial day number, the number matchesDouble reads.
		int type = tse2.getItem( fieldIndex ).type;
		// Runs after null handling, so a null criterion on a date field is left as null and never
		// reaches CDate.
		if( value != null && ( type == 7 || type == 133 || type == 134 || type == 135 ) )
		{
			value = String.valueOf( vb.CDate( value ).dblValue() );
		}

		return;
	}
}
