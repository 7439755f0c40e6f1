/*
 * Keeps a recordset's field definitions in an array that Append and Delete replace with a new copy
 * each time, keeping each field's ordinal equal to its array index. Lookups go through getItem,
 * which takes a position, a name, or a variant whose type picks between the two. Every setItem
 * resolves its field that way and hands the value to that field's setValue. The Append overloads
 * only check and unwrap their variant arguments and then call the four-argument String form, which
 * does the validation and the growth. Append and Delete both read the recordset's state before
 * changing anything.
 */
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
	 * Holds the fields in ordinal order and stays null until the first Append; getCount reports 0
	 * both for this null and for the empty array left after deleting the last field.
	 */
	Field[] Field	= null;	
	/**
	 * Owning recordset; only its state is read here, to refuse structural changes while that state
	 * is 1.
	 */
	Recordset recordset	= null;

	public void Refresh()
	{

	}

	/**
	 * A variant of type 9, 8 or 20 is turned into a string and looked up by name; any other type
	 * goes through toInt and is used as a position, so the variant's type, not its contents,
	 * decides the kind of lookup.
	 */
	public Field getItem( variant avarIndex ) throws Exception
	{
		int varType = avarIndex.getType();
		if( varType == 9 || varType == 8 || varType == 20 )
		{
			return( getItem( avarIndex.toString() ) );
		}
		else
		{
			return( getItem( avarIndex.toInt() ) );
		}
	}

	public Field getItem( int position ) throws Exception
	{
		// Valid positions run from 0 to getCount()-1; with no fields getCount is 0, so every
		// position fails and raises 3265.
		if( position < 0 || position > getCount() - 1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return( null );
		}

		return( Field[position] );
	}

	public void setItem( variant avarIndex, variant avarValue ) throws Exception
	{
		// Chooses between name and position by the variant's type, exactly as getItem(variant)
		// does.
		int varType = avarIndex.getType();
		if( varType == 9 || varType == 8 || varType == 20 ) 
		{
			setItem( avarIndex.toString(), avarValue );
		}
		else
		{
			setItem( avarIndex.toInt(), avarValue );
		}

	}

	/**
	 * Resolves the field by position, failing as getItem(int) does on a bad index, and stores the
	 * variant's string form rather than the variant itself.
	 */
	public void setItem( int num, variant avarValue ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( avarValue.toString() ); 
	}

	/**
	 * The typed setters pass their value unchanged to the setValue overload of the same type.
	 */
	public void setItem( int num, int i ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( i );
	}

	public void setItem( int num, String str ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( str );
	}

	public void setItem( int num, double d ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( d );
	}
	public void setItem( int num, float f ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( f );
	}
	public void setItem( int num, boolean b ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( b );
	}
	public void setItem( int num, short s ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( s );
	}
	public void setItem( int num, long l ) throws Exception
	{
		Field field = null;
		field = getItem( num );
		field.setValue( l );
	}

	/**
	 * By-name setters use getItem(String), which compares the whole name ignoring case; unlike
	 * findIndex it strips no dotted prefix, so "t.Name" does not match a field called Name.
	 */
	public void setItem( String name, variant avarValue ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( avarValue.toString() );
	}

	public void setItem( String name, int i ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( i );
	}

	public void setItem( String name, String str ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( str );
	}

	public void setItem( String name, double d ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( d );
	}
	public void setItem( String name, float f ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( f );
	}
	public void setItem( String name, boolean b ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( b );
	}
	public void setItem( String name, short s ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( s );
	}
	public void setItem( String name, long l ) throws Exception
	{
		Field field = null;
		field = getItem( name );
		field.setValue( l );
	}

	/**
	 * Linear scan in ordinal order that returns the first case-insensitive match; an unmatched
	 * name raises 3265.
	 */
	public Field getItem( String strName ) throws Exception
	{
		int i     = 0;
		int count = getCount();

		for( i=0; i<count; i++ )
		{
			if( strName.equalsIgnoreCase( Field[i].name ) )
			{
				return( Field[i] );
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
	 * Shorthand overloads fill every omitted argument with 0: type 0, defined size 0 and
	 * attributes 0.
	 */
	public void Append( String name ) throws Exception
	{
		Append( name, 0, 0, 0 );
	}

	public void Append( String name, int type ) throws Exception
	{
		Append( name, type, 0, 0 );
	}

	/**
	 * Variant overloads treat a null reference or a type-1 variant as a missing argument; a
	 * missing name or type raises 3219, while a missing defined size or attributes falls back to
	 * 0.
	 */
	public void Append( variant varName, int type ) throws Exception
	{
		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), type, 0, 0 );
		}
	}

	public void Append( variant varName, variant varType ) throws Exception
	{
		String name = null;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else if( varType == null || varType.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();
			// The type variant goes through toInt, so any variant that converts to an integer is
			// accepted as the type code.
			Append( name, varType.toInt(), 0, 0 );
		}
	}

	public void Append( String name, int type, int definedSize ) throws Exception
	{
		Append( name, type, definedSize, 0 );
	}

	public void Append( variant varName, variant varType, int definedSize ) throws Exception
	{
		String name = null;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				Append( name, varType.toInt(), definedSize, 0 );
			}
		}
	}

	public void Append( variant varName, int type, int definedSize ) throws Exception
	{
		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), type, definedSize, 0 );
		}
	}

	public void Append( String name, variant varType, int definedSize ) throws Exception
	{
		if( varType == null || varType.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( name, varType.toInt(), definedSize, 0 );
		}
	}

	public void Append( String name, variant varType, variant varDefinedSize ) throws Exception
	{
		int definedSize = 0;

		if( varType == null || varType.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			// Only a present size is converted; an absent one leaves definedSize at 0, which the
			// core Append then rejects for types 200 and 129.
			if( varDefinedSize != null && varDefinedSize.getType() != 1 )
			{
				definedSize = varDefinedSize.toInt();
			}

			Append( name, varType.toInt(), definedSize, 0 );
		}
	}

	public void Append( String name, int type, variant varDefinedSize ) throws Exception
	{
		int definedSize = 0;

		if( varDefinedSize != null && varDefinedSize.getType() != 1 )
		{
			definedSize = varDefinedSize.toInt();
		}

		Append( name, type, definedSize, 0 );
	}

	public void Append( variant varName, variant varType, variant varDefinedSize ) throws Exception
	{
		String name     = null;
		int type        = -1;
		int definedSize = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				type = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					definedSize = varDefinedSize.toInt();
				}

				Append( name, type, definedSize, 0 );
			}
		}
	}

	/**
	 * The name is checked before the type, so when both are missing the error comes from the name
	 * check; size and attributes are optional.
	 */
	public void Append( variant varName, variant varType, variant varDefinedSize, variant varAttributes ) throws Exception
	{
		String name     = null;
		int type        = -1;
		int definedSize = 0;
		int attributes  = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				type = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					definedSize = varDefinedSize.toInt();
				}

				if( varAttributes != null && varAttributes.getType() != 1 )
				{
					attributes = varAttributes.toInt();
				}

				Append( name, type, definedSize, attributes );
			}
		}
	}

	/**
	 * The third argument is the defined size and attributes is the attributes, in the final
	 * overload's order.
	 */
	public void Append( variant varName, variant varType, variant varDefinedSize, int attributes ) throws Exception
	{
		String name     = null;
		int type        = -1;
		int definedSize = 0;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				type = varType.toInt();

				if( varDefinedSize != null && varDefinedSize.getType() != 1 )
				{
					definedSize = varDefinedSize.toInt();
				}

				Append( name, type, definedSize, attributes );
			}
		}
	}

	/**
	 * definedSize is the defined size and attributes the attributes.
	 */
	public void Append( variant varName, variant varType, int definedSize, int attributes ) throws Exception
	{
		String name = null;
		int type    = -1;

		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			name = varName.toString();

			if( varType == null || varType.getType() == 1 )
			{
				Err.ThrowError( 3219, "ADODB.Fields" );
			}
			else
			{
				type = varType.toInt();

				Append( name, type, definedSize, attributes );
			}
		}
	}

	public void Append( variant varName, int type, int definedSize, int attributes ) throws Exception
	{
		if( varName == null || varName.getType() == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
		}
		else
		{
			Append( varName.toString(), type, definedSize, attributes );
		}
	}

	// Adds the field; the other overloads delegate here.
	public void Append( String name, int type, int definedSize, int attributes ) throws Exception
	{
		// Checks run in a fixed order: recordset state 1 (3219), null or empty name (3001), zero
		// size for types 200 and 129 (3001), then a duplicate name (3367). Each check returns
		// before the copy below, so a rejected Append leaves Field as it was.
		int count = 0;
		Field[] newFields = null;
		Field field = null;
		int i = 0;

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

		if( ( type == 200 || type == 129 ) && definedSize == 0 )
		{
			// These types require a defined size.
			Err.ThrowError( 3001, "ADODB.Fields" );
			return;
		}

		// Only scanned when fields exist; with a null array count stays 0 and the new field
		// becomes ordinal 0.
		if( Field != null )
		{
			count = Field.length;
			for( i=0; i<count; i++ )
			{
				// Fail if field of that name already exists.
				if( Field[i].name.equalsIgnoreCase( name ) )
				{
					Err.ThrowError( 3367, "ADODB.Fields" );
					return;
				}
			}
		}

		// Grow by one: copy the fields into a fresh array and put the new one last. With 3 fields
		// newFields has length 4, and the new field goes to index 3, which is also its
		// ordinal.
		newFields = new Field[count + 1];

		for( i=0; i<count; i++ )
		{
			newFields[i] = Field[i];
		}

		// The new field gets a back-reference to this collection and an ordinal equal to its slot.
		field = new Field();                                 
		field.name            = name;
		field.type            = type;
		field.definedSize     = definedSize;
		field.attributes      = attributes;
		field.ordinal         = count;
		field.fields          = this;

		newFields[count] = field;

		// Field is swapped only after the new array is complete.
		Field = newFields;
	}

	public void Delete( int position ) throws Exception
	{
		// Removes by copying into an array one shorter: slots before the removed one are copied as
		// they are, later ones shift down one and get their ordinal rewritten. Example: deleting
		// position 1 of 4 fields keeps slot 0, then moves old 2 and 3 into 1 and 2 with ordinals 1
		// and 2.
		Field[] newFields = null;
		int count = 0;
		int i = 0;

		if( recordset.state == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
			return;
		}

		// Counted after the state test, so state 1 reports 3219 even for a bad position.
		count = getCount();

		if( position < 0 || position > count - 1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return;
		}

		newFields = new Field[count - 1];
		for( i=0; i<count-1; i++ )
		{
			if( i < position )
			{
				newFields[i] = Field[i];
			}
			else
			{
				newFields[i] = Field[i + 1];
				newFields[i].ordinal = i;
			}
		}

		Field = newFields;
	}

	/**
	 * Resolves the name with findIndex, so "t.Name" deletes the field Name; an unknown name raises
	 * 3265.
	 */
	public void Delete( String name ) throws Exception
	{
		int position = -1;

		if( recordset.state == 1 )
		{
			Err.ThrowError( 3219, "ADODB.Fields" );
			return;
		}

		position = findIndex( name );
		if( position == -1 )
		{
			Err.ThrowError( 3265, "ADODB.Fields" );
			return;
		}

		Delete( position );
	}

	// Returns -1 if index not found.
	int findIndex( String strFieldName )
	{
		int i       = 0;
		int count   = 0;
		String name = strFieldName;

		// Everything up to and including the last dot is dropped: "db.t.Name" becomes "t.Name" and
		// then "Name". A name ending in a dot reduces to an empty string, which matches no field
		// Append accepted.
		i = name.indexOf( '.' );
		while( i != -1 )
		{
			name = name.substring( i + 1 );
			i    = name.indexOf( '.' );
		}

		// Matching ignores case, the same rule Append uses to refuse duplicates.
		count = getCount();

		// Look for the field name.
		for( i=0; i<count; i++ )
		{
			if( Field[i].name.equalsIgnoreCase( name ) )
			{
				return( i );
			}
		}

		return( -1 );
	}
}
