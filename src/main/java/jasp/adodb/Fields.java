package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;

/**
 * Collection of Field objects for its recordset. Names are unique ignoring case, and
 * positions run from 0.
 */
public class Fields 
{
	int index = 0;
	/**
	 * Null until the first Append; getCount treats null as zero fields. Append and Delete replace
	 * the array rather than editing it in place.
	 */
	Field[] Field	= null;	
	Recordset recordset	= null;

	public void Refresh()
	{

	}

	/**
	 * Variant types 9, 8 and 20 are looked up by name; any other type is converted to an int
	 * position. setItem(variant, variant) uses the same split.
	 */
	public Field getItem( variant avarIndex ) throws Exception
	{
		int i1 = avarIndex.getType();
		if( i1 == 9 || i1 == 8 || i1 == 20 )
		{
			return( getItem( avarIndex.toString() ) );
		}
		else
		{
			return( getItem( avarIndex.toInt() ) );
		}
	}

	/**
	 * Valid positions are 0 to getCount() - 1; anything else raises 3265, so every index fails on
	 * an empty collection.
	 */
	public Field getItem( int i1 ) throws Exception
	{
		if( i1 < 0 || i1 > getCount() - 1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return( null );
		}

		return( Field[i1] );
	}

	public void setItem( variant avarIndex, variant avarValue ) throws Exception
	{
		int i1 = avarIndex.getType();
		if( i1 == 9 || i1 == 8 || i1 == 20 ) 
		{
			setItem( avarIndex.toString(), avarValue );
		}
		else
		{
			setItem( avarIndex.toInt(), avarValue );
		}

	}

	public void setItem( int num, variant avarValue ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		// The variant is stored through its string form, not its own type.
		ff1.setValue( avarValue.toString() ); 
	}

	public void setItem( int num, int i1 ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( i1 );
	}

	public void setItem( int num, String str ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( str );
	}

	public void setItem( int num, double d ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( d );
	}
	public void setItem( int num, float f ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( f );
	}
	public void setItem( int num, boolean b ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( b );
	}
	public void setItem( int num, short s ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( s );
	}
	public void setItem( int num, long l ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( num );
		ff1.setValue( l );
	}

	public void setItem( String name, variant avarValue ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( avarValue.toString() );
	}

	public void setItem( String name, int i1 ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( i1 );
	}

	public void setItem( String name, String str ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( str );
	}

	public void setItem( String name, double d ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( d );
	}
	public void setItem( String name, float f ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( f );
	}
	public void setItem( String name, boolean b ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( b );
	}
	public void setItem( String name, short s ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( s );
	}
	public void setItem( String name, long l ) throws Exception
	{
		Field ff1 = null;
		ff1 = getItem( name );
		ff1.setValue( l );
	}

	/**
	 * Names match ignoring case. No dot prefix is stripped here, unlike findIndex, so "t.Name"
	 * only matches a field literally called that.
	 */
	public Field getItem( String strName ) throws Exception
	{
		int i1  = 0;
		int i2  = getCount();

		for( i1=0; i1<i2; i1++ )
		{
			if( strName.equalsIgnoreCase( Field[i1].name ) )
			{
				return( Field[i1] );
			}
		}

		Err.ThrowError( 3265, "ADODB.Fields" );
		return( null );
	}

	public int getCount()
	{
		if( Field==null )
		{
			return( 0 );
		}

		return( Field.length );
	}

	/**
	 * Type, defined size and attributes all default to 0.
	 */
	public void Append( String name ) throws Exception
	{
		Append( name, 0, 0, 0 );
	}

	public void Append( String name, int i1 ) throws Exception
	{
		Append( name, i1, 0, 0 );
	}

	public void Append( variant varName, int i2 ) throws Exception
	{
		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), i2, 0, 0 );
		}
	}

	public void Append( variant varName, variant var2 ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else if( var2 == null || var2.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();
			Append( str1, var2.toInt(), 0, 0 );
		}
	}

	public void Append( String name, int i2, int i3 ) throws Exception
	{
		Append( name, i2, i3, 0 );
	}

	public void Append( variant varName, variant varType, int i3 ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				Append( str1, varType.toInt(), i3, 0 );
			}
		}
	}

	public void Append( variant varName, int i2, int i3 ) throws Exception
	{
		int i1 = -1;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), i2, i3, 0 );
		}
	}

	public void Append( String name, variant varType, int i3 ) throws Exception
	{
		int i1 = -1;

		if( varType == null || varType.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( name, varType.toInt(), i3, 0 );
		}
	}

	public void Append( String name, variant varType, variant varDefinedSize ) throws Exception
	{
		int i1 = -1;
		int i2 = 0;

		if( varType == null || varType.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			if( varDefinedSize != null && varDefinedSize.getType() != 1 )
			{
				i2 = varDefinedSize.toInt();
			}

			Append( name, varType.toInt(), i2, 0 );
		}
	}

	public void Append( String name, int i2, variant varDefinedSize ) throws Exception
	{
		int i1 = 0;

		if( varDefinedSize != null && varDefinedSize.getType() != 1 )
		{
			i1 = varDefinedSize.toInt();
		}

		Append( name, i2, i1, 0 );
	}

	/**
	 * In the variant overloads the name and type are required, and null or variant type 1 raises
	 * 3219. A missing defined size or attributes falls back to 0 instead.
	 */
	public void Append( variant varName, variant varType, variant varDefinedSize ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;
		int i2       = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				i1 = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					i2 = varDefinedSize.toInt();
				}

				Append( str1, i1, i2, 0 );
			}
		}
	}

	public void Append( variant varName, variant varType, variant varDefinedSize, variant varAttributes ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;
		int i2       = 0;
		int i3       = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				i1 = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					i2 = varDefinedSize.toInt();
				}

				if( varAttributes != null && varAttributes.getType() != 1 )
				{
					i3 = varAttributes.toInt();
				}

				Append( str1, i1, i2, i3 );
			}
		}
	}

	/**
	 * The third argument is the defined size and i2 is the attributes, in the final overload's
	 * order.
	 */
	public void Append( variant varName, variant varType, variant varDefinedSize, int i2 ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;
		int i3       = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				i1 = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					i3 = varDefinedSize.toInt();
				}

				Append( str1, i1, i3, i2 );
			}
		}
	}

	/**
	 * i3 is the defined size and i2 the attributes.
	 */
	public void Append( variant varName, variant varType, int i3, int i2 ) throws Exception
	{
		Field[] aff1 = null;
		String str1  = null;
		int i1       = -1;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			str1 = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				i1 = varType.toInt();

				Append( str1, i1, i3, i2 );
			}
		}
	}

	public void Append( variant varName, int i1, int i3, int i2 ) throws Exception
	{
		Field[] aff1 = null;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), i1, i3, i2 );
		}
	}

	// Adds the field; the other overloads delegate here.
	public void Append( String name, int i4, int i5, int i6 ) throws Exception
	{
		int i1 = 0;
		Field[] aff1 = null;
		Field ff1    = null;
		int i3  = 0;

		// No field may be added or removed while the recordset's state is 1. recordset must be set
		// before any Append or Delete.
		if( recordset.state == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
			return;
		}

		if( name == null || name.equals( "" ) )
		{
			Err.ThrowError( 3001, "ADODB.Fields" );
			return;
		}

		if( ( i4 == 200 || i4 == 129 ) && i5 == 0 )
		{
			// These types require a defined size.
			Err.ThrowError( 3001, "ADODB.Fields" );
			return;
		}

		// Duplicates are found ignoring case, so "ID" and "id" collide with 3367. The state, name
		// and size checks run first and report before any duplicate search.
		if( Field != null )
		{
			i1 = Field.length;
			for( i3=0; i3<i1; i3++ )
			{
				// Fail if field of that name already exists.
				if( Field[i3].name.equalsIgnoreCase( name ) )
				{
					Err.ThrowError( 3367, "ADODB.Fields" );
					return;
				}
			}
		}

		// Grow by one: copy the fields into a fresh array and put the new one last. With 3 fields
		// aff1 has length 4, and the new field goes to index 3, which is also its
		// ordinal.
		aff1 = new Field[i1 + 1];

		for( i3=0; i3<i1; i3++ )
		{
			aff1[i3] = Field[i3];
		}

		ff1 = new Field();                                 
		ff1.name            = name;
		ff1.type            = i4;
		ff1.definedSize     = i5;
		ff1.attributes      = i6;
		ff1.ordinal         = i1;
		ff1.fields          = this;

		aff1[i1] = ff1;

		Field = aff1;
	}

	public void Delete( int i1 ) throws Exception
	{
		Field[] aff1 = null;
		int i2 = 0;
		int i3 = 0;

		if( recordset.state == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
			return;
		}

		i2 = getCount();

		if( i1 < 0 || i1 > i2 - 1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return;
		}

		// The new array is one shorter and later fields shift down, so deleting 1 from [A,B,C,D]
		// gives [A,C,D].
		aff1 = new Field[i2 - 1];
		for( i3=0; i3<i2-1; i3++ )
		{
			if( i3 < i1 )
			{
				aff1[i3] = Field[i3];
			}
			else
			{
				aff1[i3] = Field[i3 + 1];
				aff1[i3].ordinal = i3;
			}
		}

		Field = aff1;
	}

	public void Delete( String name ) throws Exception
	{
		int i1 = -1;

		if( recordset.state == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
			return;
		}

		// findIndex drops any prefix up to the last dot, so "t.Name" deletes the field "Name".
		i1 = findIndex( name );
		if( i1 == -1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return;
		}

		Delete( i1 );
	}

	// Returns -1 if index not found.
	int findIndex( String strFieldName )
	{
		int i1         = 0;
		int i2      = 0;
		String name = strFieldName;

		// Keep only the text after the last dot: "a.b.Name" becomes "Name".
		i1 = name.indexOf( '.' );
		while( i1 != -1 )
		{
			name = name.substring( i1 + 1 );
			i1   = name.indexOf( '.' );
		}

		i2 = getCount();

		// Look for the field name.
		for( i1=0; i1<i2; i1++ )
		{
			// Case is ignored here, as in Append's duplicate check.
			if( Field[i1].name.equalsIgnoreCase( name ) )
			{
				return( i1 );
			}
		}

		return( -1 );
	}
}
