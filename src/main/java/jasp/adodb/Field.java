/*
 * Models one column of a recordset row. It reads the current row's value on demand, converts it to
 * a script variant by the column's type code, and writes new values into the field, into the
 * recordset's queue of pending changes, or straight into the JDBC result set. Each access goes
 * through the owning recordset via the fields link, so that link must be set before use. With a
 * client cursor the recordset loads values; otherwise the field fetches by ordinal + 1 and caches
 * the result under valueLoaded. Long binary and text columns can be built with AppendChunk and
 * read piecewise with GetChunk, which keep their own counters.
 */
package jasp.adodb;

import jasp.buildin.Session;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbdate;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

public class Field implements _ADOObject, Cloneable
{
	/**
	 * Scale and precision are stored bytes that can be set only while the recordset's state is not
	 * 1.
	 */
	byte numericScale = 0;
	byte precision = 0;

	/**
	 * Back link to the owning collection. getValue and getUnderlyingValue raise 3265 when it or
	 * its recordset is null; the other methods dereference it directly.
	 */
	Fields fields = null;

	/**
	 * Cached current value: a String, Timestamp, byte[], variant or whatever a setter stored; on
	 * the server-cursor path it is filled once per load.
	 */
	Object value = null;
	/**
	 * Value before the latest change, returned by getOriginalValue while dirty is set.
	 */
	Object originalValue = null;

	int attributes = 0;
	/**
	 * Running byte total appended by AppendChunk since the field was last clean; it sizes the next
	 * combined buffer.
	 */
	int chunkSize = 0;
	Properties properties = null;

	int definedSize = 0;

	String name = null;
	Object underlyingValue = null;
	int type = -1;
	boolean readOnly = false;

	/**
	 * Zero-based column position; JDBC calls add 1 because result set columns start at 1.
	 */
	int ordinal = -1;
	/**
	 * Set by setValue and AppendChunk. While set, getOriginalValue uses originalValue and
	 * AppendChunk extends the bytes already held.
	 */
	boolean dirty = false;
	/**
	 * Server-cursor cache flag: once true, getValue, getActualSize and GetChunk reuse value
	 * instead of reading the column again.
	 */
	boolean valueLoaded = false;
	boolean pending = false;

	/**
	 * Read position for GetChunk; each call advances it by the bytes returned, and nothing in this
	 * class resets it.
	 */
	int chunkOffset = 0;
	boolean loaded = false;

	boolean modified = false;

	public Field()
	{

	}

	// Recordset.Clone gives its copy Fields of its own.
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int getNumericScale()
	{
		// Type 131 with scale 2 returns 2, while type 3 returns 255 whatever scale was set.
		if (this.type == 5 || this.type == 131 || this.type == 14) return this.numericScale;
		return 255;
	}

	public void setPrecision(byte precision) throws Exception
	{
		// The change is refused with 3705 while the state is 1, and the field keeps its old
		// precision.
		if (this.fields.recordset.state == 1)
		{
			Err.ThrowError(3705, "ADODB.Field");
			return;
		}

		this.precision = precision;
	}

	public void setNumericScale(byte numericScale) throws Exception
	{
		if (this.fields.recordset.state == 1)
		{
			Err.ThrowError(3705, "ADODB.Field");
			return;
		}

		this.numericScale = numericScale;
	}
	public variant getValue() throws Exception
	{
		// The lock makes the check of valueLoaded and the load of value one step for threads
		// sharing this field.
		synchronized (this)
		{
			// Checks run in order: a missing owner raises 3265, state 0 raises 3704, and edit mode
			// 4 or a BOF/EOF position raises 3021. Data is read only after all of them pass.
			if (null != this.fields && null != this.fields.recordset)
			{
				if ((this.fields.recordset).state == 0)
				{
					Err.ThrowError(3704, "ADODB.Field");
					return null;
				}
			}
			else
			{
				Err.ThrowError(3265, "ADODB.Field");
				return null;
			}

			if ((this.fields.recordset).editMode == 4)
			{
				Err.ThrowError(3021, "ADODB.Field");
				return null;
			}

			if ((this.fields.recordset).getEOF() || (this.fields.recordset).getBOF())
			{
				Err.ThrowError(3021, "ADODB.Field");
				return null;
			}

			// With a client cursor the recordset fills this field by ordinal, and the field does
			// no JDBC reading of its own.
			if (this.fields.recordset.usingClientCursor)
			{
				this.fields.recordset.loadFieldValue(this.ordinal);
			}
			else
			{
				// Types 201, 205 and 128 are read whole through readStream, and 135 as a
				// Timestamp. All other types are read as a String that toVariant converts later.
				if (type == 201 || type == 205 ||
						type == 128)
				{
					if (!valueLoaded)
					{
						this.value = this.readStream();
						valueLoaded = true;
					}
				}
				else if (this.type == 135)
				{
					if (!valueLoaded)
					{
						this.value = (this.fields.recordset.resultSet).getTimestamp(this.ordinal + 1);
						valueLoaded = true;
					}
				}
				else
				{
					if (!valueLoaded)
					{
						this.value = (this.fields.recordset.resultSet).getString(this.ordinal + 1);
						valueLoaded = true;
					}
				}
			}
			// The cached object is converted on every call, so each read returns a new variant
			// unless value already holds one.
			return toVariant(this.value);
		}
	}

	// Converts a raw column value into a variant according to the field's ADO type code.
	variant toVariant(Object obj) throws Exception
	{
		variant out = new variant();
		String date = null;
		String text = "";

		// null becomes a Null variant; an existing variant is returned as is, whatever the field
		// type.
		if (obj == null)
		{
			out.setNull();
			return out;
		}
		else if (obj instanceof variant)
		{
			return (variant) obj;
		}

		synchronized (this)
		{
			// For 205 and 128 the raw object, normally byte[], goes through operator.j2variant.
			// Only 201, which readStream returns as a String, is stored directly.
			if (type == 201 ||
					type == 205 ||
					type == 128)
			{
				if (type != 201)
				{
					return operator.j2variant(obj);
				}
				out.set(obj);
			}
			else if (type == 7 || type == 134 ||
					type == 135)
			{
				// Dates are parsed after cutting the text at its last dot, so text ending in
				// hh:mm:ss.0 reaches vb.CDate as hh:mm:ss.
				date = obj.toString();
				int pos = date.lastIndexOf(".");
				if (pos != -1)
				{
					date = date.substring(0, pos);
				}
				out.set(vb.CDate(date));
			}
			else if (type == 11)
			{
				// Only "0" or "false" in any case, after trimming, give False. Any other text,
				// including an empty string, gives True.
				date = obj.toString().trim();
				if (date.equalsIgnoreCase("0") || date.equalsIgnoreCase("false"))
					out.set(false);
				else
					out.set(true);
			}
			else if (type == 200 || type == 129 ||
					type == 202)
			{
				text = obj.toString();

				// On the server-cursor path, text from the sun.jdbc.odbc bridge driver, and all
				// type 202 text, is re-decoded. Its default-charset bytes are read back with the
				// session encoding, falling back to the default charset if that encoding fails.
				if (fields.recordset.usingClientCursor != true && ("sun.jdbc.odbc.JdbcOdbcDriver".equals(fields.recordset.activeConnection.provider) || type == 202))
				{
					try
					{
						text = new String(text.getBytes(), Session.getEncode());
					}
					catch (Exception ex)
					{
						text = new String(text.getBytes());
					}
				}
				// For Sybase connections, leading and trailing spaces are removed from the text.
				if (fields.recordset.activeConnection != null && fields.recordset.activeConnection.isSybase() && text != null)
				{
					text = text.trim();
				}
				out.set(text);
			}
			else if (type == 20)
			{
				// Empty text becomes 0 for every numeric type instead of failing conversion. Other
				// text goes through the matching vb conversion; for example "42" with type 2 gives
				// CInt 42.
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set(vb.CLng(obj.toString()));
			}
			else if (type == 2)
			{
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set(vb.CInt(obj.toString()));
			}
			else if (type == 3)
			{
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set(vb.CLng(obj.toString()));
			}
			else if (type == 16)
			{
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set(vb.CByte(obj.toString()));
			}
			else if (type == 5 || type == 131
					|| type == 14)
			{
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set(vb.CDbl(obj.toString()));
			}
			else if (type == 6 || type == 4)
			{
				// Types 6 and 4 convert through a double and narrow it to float, so 0.1 is stored
				// as the float nearest 0.1.
				if ((obj.toString()).equals(""))
					out.set(0);
				else
					out.set((float) vb.CDbl(obj.toString()));
			}
			else
			{
				// Any other type code keeps the raw object in the variant.
				out.set(obj);
			}


		}
		return out;
	}



	/**
	 * The primitive overloads box the value and pass it to setValue(Object), which does every
	 * check and write.
	 */
	public void setValue(int value) throws Exception
	{
		setValue(new Integer(value));
	}

	public void setValue(long value) throws Exception
	{
		setValue(new Long(value));
	}

	public void setValue(short value) throws Exception
	{
		setValue(new Short(value));
	}

	public void setValue(boolean value) throws Exception
	{
		// Numeric and date codes receive 1 or 0, so true on type 3 calls setValue(1). Codes 11,
		// 128, 129, 200, 201, 202, 204, 205 and any unlisted code receive a Boolean object.
		switch (type)
		{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 14:
			case 16:
			case 20:
			case 131:
			case 134:
			case 135:
				setValue((value) ? 1 : 0);
				break;
			case 11:
			case 128:
			case 129:
			case 200:
			case 201:
			case 202:
			case 204:
			case 205:
			default:
				setValue(new Boolean(value));
		}
	}

	public void setValue(float value) throws Exception
	{
		setValue(new Float(value));
	}

	public void setValue(double value) throws Exception
	{
		setValue(new Double(value));
	}

	public void setValue(String value) throws Exception
	{
		setValue((Object) value);
	}

	void checkConvertible(int oriValueTypeToBeSet, Object newValue) throws Exception
	{
		// Checks only the text form and raises 3421 when it fails. Type 11 accepts true, false or
		// any number, and the listed numeric codes accept anything Double parses, such as "1e3".
		// Date codes need vb.CDate to succeed, and other codes pass unchecked. The caller must not
		// pass null.
		String tmp = newValue.toString();

		if (oriValueTypeToBeSet == 11)
		{
			if (!tmp.equalsIgnoreCase("false") && !tmp.equalsIgnoreCase("true"))
			{
				try
				{
					new Double(tmp).doubleValue();
				}
				catch (Exception ex)
				{
					Err.ThrowError(3421, "ADODB.Field");
				}
			}
		}
		else if (oriValueTypeToBeSet == 20 ||
				oriValueTypeToBeSet == 5 ||
				oriValueTypeToBeSet == 14 ||
				oriValueTypeToBeSet == 3 ||
				oriValueTypeToBeSet == 131 ||
				oriValueTypeToBeSet == 4 ||
				oriValueTypeToBeSet == 2 ||
				oriValueTypeToBeSet == 16)
		{
			try
			{
				new Double(tmp).doubleValue();
			}
			catch (Exception ex)
			{
				Err.ThrowError(3421, "ADODB.Field");
			}
		}
		else if (oriValueTypeToBeSet == 7 ||
				oriValueTypeToBeSet == 134 ||
				oriValueTypeToBeSet == 135)
		{
			try
			{
				vb.CDate(tmp);
			}
			catch (Exception ex)
			{
				Err.ThrowError(3421, "ADODB.Field");
			}

		}
	}

	public void setValue(Object value) throws Exception
	{
		// Guards run in order: state 0 raises 3704, a non-updatable recordset 3251, a read-only
		// field 89, and edit mode 4 raises 4238.
		if (this.fields.recordset.state == 0)
		{
			Err.ThrowError(3704, "ADODB.Field");
			return;
		}

		if (!this.fields.recordset.updatable)
		{
			Err.ThrowError(3251, "ADODB.Field");
			return;
		}


		if (this.readOnly)
		{
			Err.ThrowError(89, "ADODB.Field");
			return;
		}

		if ((this.fields.recordset).getEditMode() == 4)
		{
			Err.ThrowError(4238, "ADODB.Field");
			return;
		}

		// Unless edit mode is already 2, the recordset is put into edit mode 1 with status 2
		// before the change is stored.
		if ((this.fields.recordset).getEditMode() != 2)
		{
			this.fields.recordset.editMode = 1;

			this.fields.recordset.status = 2;
		}

		// On a valid row with nothing cached, the current value is loaded first, so originalValue
		// captures the column's prior content instead of null.
		if ((!(this.fields.recordset).getEOF() && !(this.fields.recordset).getBOF() && null == this.value))
			this.getValue();

		// A variant argument is flattened: type 1 becomes null and anything else becomes its
		// string form.
		if (value != null && value instanceof variant)
		{
			variant newV = (variant) value;
			if (newV.getType() == 1)
			{
				value = null;
			}
			else
			{
				value = newV.toString();
			}
		}

		// With a client cursor nothing is written to the result set here. The checked value is
		// kept in the field and the prior one moves to originalValue.
		if (this.fields.recordset.usingClientCursor)
		{
			if (value != null) checkConvertible(this.type, value);
			this.dirty = true;
			this.originalValue = this.value;
			this.value = value;
			return;
		}
		else
		{
			// batch updates are queued instead of written to the result set
			if ((this.fields.recordset).lockType == 4)
			{
				// Each call appends a DataInfo of ordinal and value to pendingChanges, so setting
				// the same field twice queues two entries in call order.
				this.originalValue = this.value;
				this.value = value;

				DataInfo data = new DataInfo(this.ordinal, value);
				this.fields.recordset.pendingChanges.addElement(data);
				this.dirty = true;
				return;
			}

			try
			{
				// dirty and both values are updated before the JDBC write, so if that write throws
				// they already hold the new value.
				this.dirty = true;
				this.originalValue = this.value;
				this.value = value;
				if (value == null)
				{
					(this.fields.recordset.resultSet).updateNull(this.ordinal + 1);
					return;
				}

				int tempInt = 0;
				double tempDouble = 0;
				float tempFloat = 0;
				byte tempByte = 0;
				long tempLong = 0;
				vbdate tempvbdate;
				String tempString = null;

				tempString = (value == null) ? null : (value).toString();

				// Empty text writes SQL NULL for every type except 129, 200 and 201, where the
				// empty string itself is stored.
				if (tempString.equals("") && this.type != 129 && this.type != 200 && this.type != 201)
				{
					(this.fields.recordset.resultSet).updateNull(this.ordinal + 1);
					return;
				}

				// Each case converts the text with the vb function matching the column and calls
				// the typed JDBC update; for example "7" with type 16 becomes CByte 7 through
				// updateByte.
				switch (this.type)
				{
					case 2:
						tempInt = vb.CInt(tempString);
						(this.fields.recordset.resultSet).updateShort(this.ordinal + 1, (short) tempInt);
						break;
					case 3:
						tempInt = vb.CLng(tempString);
						(this.fields.recordset.resultSet).updateInt(this.ordinal + 1, tempInt);
						break;
					case 4:
						tempFloat = (float) vb.CDbl(tempString);
						(this.fields.recordset.resultSet).updateFloat(this.ordinal + 1, tempFloat);
						break;
					case 5:
					case 6:
						tempDouble = vb.CDbl(tempString);
						(this.fields.recordset.resultSet).updateDouble(this.ordinal + 1, tempDouble);
						break;
					case 16:
						tempByte = (byte) vb.CByte(tempString);
						(this.fields.recordset.resultSet).updateByte(this.ordinal + 1, tempByte);
						break;
					case 20:
						tempLong = vb.CLng(tempString);
						(this.fields.recordset.resultSet).updateLong(this.ordinal + 1, tempLong);
						break;
					case 7:
						tempvbdate = vb.CDate(tempString);
						// For Oracle, type 7 is written as formatted text. Other databases get a
						// java.sql.Date built from the vbdate's getValue as milliseconds, with any
						// fraction cut off by the long cast.
						if (this.fields.recordset.activeConnection.databaseProductName.startsWith("Oracle") == true)
						{
							tempString = tools.formatDateTime(tempvbdate);
							(this.fields.recordset.resultSet).updateString(this.ordinal + 1, tempString);
						}
						else
						{
							double millis = tempvbdate.getValue();
							java.sql.Date date = new java.sql.Date((long) millis);

							(this.fields.recordset.resultSet).updateDate(this.ordinal + 1, date);
						}
						break;
					case 134:
						// Type 134 turns the date's getValue into milliseconds for a
						// java.sql.Time.
						tempDouble = vb.CDate(tempString).getValue();
						java.sql.Time time = new java.sql.Time((long) tempDouble);
						(this.fields.recordset.resultSet).updateTime(this.ordinal + 1, time);
						break;
					case 135:
						tempvbdate = vb.CDate(tempString);
						// Type 135 is always written as formatted text through updateString,
						// whatever the database.
						tempString = tools.formatDateTime(tempvbdate);
						(this.fields.recordset.resultSet).updateString(this.ordinal + 1, tempString);
						break;
					case 11:
						if (tempString.equalsIgnoreCase("true"))
							(this.fields.recordset.resultSet).updateBoolean(this.ordinal + 1, true);
						else if (tempString.equalsIgnoreCase("false"))
							(this.fields.recordset.resultSet).updateBoolean(this.ordinal + 1, false);
						else
						{
							// Text other than true or false is read as an integer, so "2" writes
							// true and "0" writes false.
							if ((Integer.parseInt(tempString)) == 0)
								(this.fields.recordset.resultSet).updateBoolean(this.ordinal + 1, false);
							else
								(this.fields.recordset.resultSet).updateBoolean(this.ordinal + 1, true);
						}
						break;
					case 14:
					case 131:
						// BigDecimal parses the text exactly, so "12.50" keeps its scale of 2.
						BigDecimal tempBigDecimal = new BigDecimal(tempString);
						(this.fields.recordset.resultSet).updateBigDecimal(this.ordinal + 1, tempBigDecimal);
						break;
					case 129:
					case 200:
					case 202:
						// Oracle connections receive the text through updateObject; all others
						// through updateString.
						if (this.fields.recordset.activeConnection.databaseProductName.startsWith("Oracle") == true)
						{
							(this.fields.recordset.resultSet).updateObject(this.ordinal + 1, tempString);
						}
						else
						{
							(this.fields.recordset.resultSet).updateString(this.ordinal + 1, tempString);
						}

						break;
					case 128:
					case 204:
					case 205:
						// Binary codes send a byte[] as is, and any other value as the
						// default-charset bytes of its text. available() on the fresh array stream
						// equals the array length.
						java.io.InputStream binaryStream = new java.io.ByteArrayInputStream((value instanceof byte[]) ? (byte[]) value : tempString.getBytes());
						(this.fields.recordset.resultSet).updateBinaryStream(this.ordinal + 1, binaryStream, binaryStream.available());
						break;

					case 201:

						// Type 201 is sent as an ASCII stream of the text's default-charset bytes.
						byte[] textBytes = value.toString().getBytes();
						java.io.InputStream textStream = new java.io.ByteArrayInputStream(textBytes);
						(this.fields.recordset.resultSet).updateAsciiStream(this.ordinal + 1, textStream, textStream.available());



						break;

					default:
						(this.fields.recordset.resultSet).updateObject(this.ordinal + 1, value);
				}
			}
			catch (SQLException e)
			{
				// The JDBC failure is first recorded in the connection's Errors collection, then
				// raised as a script error.
				this.fields.recordset.activeConnection.getErrors().addError(new Error(e, "ADODB.Field"));
				Err.ThrowError(e, "ADODB.Field");
				return;
			}
		}
	}

	public variant getOriginalValue() throws Exception
	{
		// While dirty, the saved prior value is converted. Otherwise the current value is read as
		// in getValue, with the same errors.
		if (dirty)
		{
			return toVariant(this.originalValue);
		}

		return getValue();
	}

	public void AppendChunk(Object chunk) throws Exception
	{
		Recordset recordset = this.fields.recordset;
		// A missing recordset raises 3420.
		if (null == recordset)
		{
			Err.ThrowError(3420, "ADODB.Field");
			return;
		}

		// Lock type 1 or a non-updatable recordset gives 3251, and a null or empty chunk 3001.
		// Only codes 201, 205, 128 and 204 accept chunks; others raise 3219.
		if (recordset.lockType == 1 || !recordset.updatable)
		{
			Err.ThrowError(3251, "ADODB.Field");
			return;
		}

		if (null == chunk || chunk.toString().equals(""))
		{
			Err.ThrowError(3001, "ADODB.Field");
			return;
		}

		if (this.type != 201 &&
				this.type != 205 &&
				this.type != 128 &&
				this.type != 204)
		{
			Err.ThrowError(3219, "ADODB.Field");
			return;
		}

		// From edit mode 0 or 1 the cursor must be on a row, and the recordset is then set to mode
		// 1. Other modes are left unchanged.
		if (recordset.editMode == 1 || recordset.editMode == 0)
		{
			if (recordset.getEOF() || recordset.getBOF())
			{
				Err.ThrowError(3021, "ADODB.Field");
				return;
			}
			recordset.editMode = 1;
		}

		// Loads the current content once, so originalValue holds it before the first chunk
		// replaces it.
		if (null == this.value)
		{
			this.originalValue = this.getValue();
		}

		// The first chunk after a clean state discards the held value and restarts the byte count,
		// so the chunks replace the column rather than extend it.
		if (!dirty)
		{
			this.value = null;
			this.chunkSize = 0;
		}

		dirty = true;
		byte[] bChunk = null;
		// Strings are taken as default-charset bytes; any other chunk must be a byte[] for the
		// cast to succeed.
		if (chunk instanceof String) bChunk = ((String) chunk).getBytes();
		else bChunk = (byte[]) chunk;

		// With 10 bytes held and a 4-byte chunk, chunkSize becomes 14. The old bytes fill
		// positions 0 to 9 and the chunk fills 10 to 13, so chunkSize keeps matching the length of
		// value.
		int chunkLength = bChunk.length, currentLength = (null == this.value) ? 0 : ((byte[]) this.value).length;
		chunkSize += chunkLength;

		byte[] b = new byte[chunkSize];

		if (null != this.value) System.arraycopy(this.value, 0, b, 0, currentLength);
		System.arraycopy(bChunk, 0, b, currentLength, chunkLength);

		this.value = b;
	}

	public int getAttributes()
	{
		return this.attributes;
	}

	public int getActualSize() throws Exception
	{
		Object obj = this.value;
		// Text codes load through getValue and count characters, so "abc" gives 3. Long codes read
		// the stream once if not cached, and every other type reports definedSize.
		if (this.type == 200 ||
				this.type == 129 ||
				this.type == 202)
		{
			this.getValue();
			if (null != this.value) return (this.value.toString().length());
			else return 0;
		}
		else if (this.type == 201 ||
				this.type == 128 ||
				this.type == 205 ||
				this.type == 204)
		{
			if (!valueLoaded)
			{
				this.value = this.readStream();
				valueLoaded = true;
			}
			obj = this.value;
		}
		else
		{
			return this.definedSize;
		}

		if (obj == null) return 0;

		// Type 201 or any String value counts characters; a byte array counts bytes.
		if (this.type == 201 || obj instanceof String) return obj.toString().length();

		return ((byte[]) obj).length;
	}

	public void setAttributes(int attributes)
	{
		this.attributes = attributes;
	}

	public Properties getProperties() throws Exception
	{
		if (this.fields.recordset.getState() == 0)
		{
			Err.ThrowError(3420, "ADODB.Field");
			return null;
		}

		// The collection is created once and reused, but AssignProps empties and refills its items
		// on every call.
		if (null == this.properties) this.properties = new Properties(this);

		AssignProps();

		return this.properties;
	}

	public int getObjectState()
	{
		return this.fields.recordset.getState();
	}

	public Property Properties(variant index) throws Exception
	{
		int varType = index.getType();

		// Variant types 8, 9 and 20 are looked up by their text; any other variant by its integer
		// value.
		if (varType == 8 || varType == 9 || varType == 20) return this.Properties(index.toString());
		else return this.Properties(index.toInt());
	}

	// getProperties builds the list, or raises 3420 and gives null when the recordset is closed.
	public Property Properties(int index) throws Exception
	{
		if (this.getProperties() == null) return null;
		return this.properties.getItem(index);
	}

	public Property Properties(String index) throws Exception
	{
		if (this.getProperties() == null) return null;
		return this.properties.getItem(index);
	}

	public void AssignProps() throws Exception
	{
		// Clearing first keeps repeated calls from duplicating entries. With state 0 the list
		// stays empty; otherwise 20 fixed entries are added in the order below, each the same for
		// every column.
		this.properties.items.removeAllElements();

		if (this.fields.recordset.getState() == 0) return;

		Property[] prop = new Property[20];
		for (int x = 0; x < 20; x++)
			prop[x] = new Property();


		prop[0].setName("Preserve on Abort");
		prop[0].setType(11);
		prop[0].setValue(new variant(false));
		prop[0].setAttributes(513);


		prop[1].setName("Blocking Storage Objects");
		prop[1].setType(11);
		prop[1].setValue(new variant(true));
		prop[1].setAttributes(513);

		prop[2].setName("Use Bookmarks");
		prop[2].setType(11);
		prop[2].setValue(new variant(false));
		prop[2].setAttributes(513);


		prop[3].setName("Skip Deleted Bookmarks");
		prop[3].setValue(new variant(false));
		prop[3].setType(11);
		prop[3].setAttributes(513);

		prop[4].setName("Bookmark Type");
		prop[4].setType(3);
		prop[4].setValue(new variant(1));
		prop[4].setAttributes(513);

		prop[5].setName("Fetch Backwards");
		prop[5].setType(11);
		prop[5].setValue(new variant(false));
		prop[5].setAttributes(1537);

		prop[6].setName("Hold Rows");
		prop[6].setType(11);
		prop[6].setValue(new variant(false));
		prop[6].setAttributes(513);

		prop[7].setName("Scroll Backwards");
		prop[7].setValue(new variant(false));
		prop[7].setType(11);
		prop[7].setAttributes(1537);

		prop[8].setName("Column Privileges");
		prop[8].setValue(new variant(false));
		prop[8].setType(11);
		prop[8].setAttributes(513);

		prop[9].setName("Command Time Out");
		prop[9].setType(3);
		prop[9].setValue(new variant(30));
		prop[9].setAttributes(1537);

		prop[10].setName("Preserve on Commit");
		prop[10].setValue(new variant(false));
		prop[10].setType(11);
		prop[10].setAttributes(531);


		prop[11].setName("Delay Storage Object Updates");
		prop[11].setType(11);
		prop[11].setValue(new variant(false));
		prop[11].setAttributes(531);


		prop[12].setName("Immobile Rows");
		prop[12].setValue(new variant(true));
		prop[12].setType(11);
		prop[12].setAttributes(531);

		prop[13].setName("Literal Bookmarks");
		prop[13].setType(11);
		prop[13].setValue(new variant(true));
		prop[13].setAttributes(1537);

		prop[14].setName("Literal Row Identity");
		prop[14].setType(11);
		prop[14].setValue(new variant(true));
		prop[14].setAttributes(1537);

		prop[15].setName("Maximum Open Rows");
		prop[15].setType(3);
		prop[15].setValue(new variant(0));
		prop[15].setAttributes(531);

		prop[16].setName("Maximum Pending Rows");
		prop[16].setType(3);
		prop[16].setValue(new variant(0));
		prop[16].setAttributes(531);


		prop[17].setName("Maximum Rows");
		prop[17].setType(3);
		prop[17].setValue(new variant(0));
		prop[17].setAttributes(1537);


		prop[18].setName("Notification Phases");
		prop[18].setType(3);
		prop[18].setValue(new variant(31));
		prop[18].setAttributes(513);

		prop[19].setName("Others' Inserts Visible");
		prop[19].setType(11);
		prop[19].setValue(new variant(false));
		prop[19].setAttributes(1537);

		for (int x = 0; x < 20; x++)
			this.properties.items.addElement(prop[x]);
	}

	public int getDefinedSize()
	{
		return this.definedSize;
	}

	public String getName()
	{
		return this.name;
	}

	public int getType()
	{
		return this.type;
	}

	public void setType(int type) throws Exception
	{
		// Same state-1 guard as setPrecision. The type code steers every read and write
		// conversion, so changing it changes how value is handled.
		if (this.fields.recordset.state == 1)
		{
			Err.ThrowError(3705, "ADODB.Field");
			return;
		}
		this.type = type;
	}

	public void setDefinedSize(int size) throws Exception
	{
		if (this.fields.recordset.state == 1)
		{
			Err.ThrowError(3705, "ADODB.Field");
			return;
		}
		this.definedSize = size;
	}

	public Object getUnderlyingValue() throws Exception
	{
		// Same owner, state, edit-mode and position checks as getValue, with the same error
		// numbers.
		if (null != this.fields && null != this.fields.recordset)
		{
			if ((this.fields.recordset).state == 0)
			{
				Err.ThrowError(3704, "ADODB.Field");
				return null;
			}
		}
		else
		{
			Err.ThrowError(3265, "ADODB.Field");
			return null;
		}

		if ((this.fields.recordset).editMode == 4)
		{
			Err.ThrowError(3021, "ADODB.Field");
			return null;
		}


		if ((this.fields.recordset).getEOF() || (this.fields.recordset).getBOF())
		{
			Err.ThrowError(3021, "ADODB.Field");
			return null;
		}

		// With a client cursor the value comes from getValue. If the field is unchanged, value and
		// originalValue are set to that variant.
		if (this.fields.recordset.usingClientCursor)
		{
			this.underlyingValue = this.getValue();
			if (!dirty)
			{
				this.originalValue = this.value = this.underlyingValue;
			}
			return this.underlyingValue;
		}
		else
		{
			// On the server path the row is refreshed from the database and the column read again.
			// The result goes to underlyingValue only, leaving value and the cache flag as they
			// were.
			this.fields.recordset.resultSet.refreshRow();
			if (this.type == 201 ||
					this.type == 205 ||
					this.type == 128 ||
					this.type == 204)
			{
				this.underlyingValue = this.readStream();
			}
			else
			{
				this.underlyingValue = (this.fields.recordset.resultSet).getString(this.ordinal + 1);
			}
		}

		return toVariant(this.underlyingValue);
	}

	public variant GetChunk(int c) throws Exception
	{
		// A negative count raises 3001, a missing recordset 3420, a non-long code 3219, and edit
		// mode 4 or BOF/EOF 3021.
		if (c < 0)
		{
			Err.ThrowError(3001, "ADODB.Field");
			return null;
		}

		Recordset recordset = this.fields.recordset;
		if (null == recordset)
		{
			Err.ThrowError(3420, "ADODB.Field");
			return null;
		}

		if (this.type != 201 &&
				this.type != 205 &&
				this.type != 128 &&
				this.type != 204)
		{
			Err.ThrowError(3219, "ADODB.Field");
			return null;
		}

		if (recordset.editMode == 4 ||
				recordset.getEOF() ||
				recordset.getBOF())
		{
			Err.ThrowError(3021, "ADODB.Field");
			return null;
		}


		// Loads the column once; later calls reuse the cached value and keep the offset.
		if (!this.valueLoaded)
		{
			this.getValue();
		}

		// An empty column gives "" for type 201 and Null for the binary codes.
		if (null == this.value)
		{
			if (this.type == 201)
			{
				variant v = new variant();
				v.set("");
				return v;
			}
			else
			{
				variant v = new variant();
				v.setNull();
				return v;
			}
		}

		// The request is first capped at the actual size, then below at what remains past
		// chunkOffset.
		if (c > this.getActualSize())
		{
			c = this.getActualSize();
		}

		// text columns are read from the stream as a String
		byte[] b = (this.value instanceof String) ? ((String) this.value).getBytes() : (byte[]) this.value;

		// Once the offset reaches the end, every further call returns Null.
		if (this.chunkOffset >= b.length)
		{
			variant v = new variant();
			v.setNull();
			return v;
		}

		// never copy past the end of the data
		if (c > b.length - this.chunkOffset)
		{
			c = b.length - this.chunkOffset;
		}

		// With 10 bytes, offset 8 and a request of 5, c becomes 2. Bytes 8 and 9 are returned and
		// the offset moves to 10.
		byte[] tmp = new byte[c];
		System.arraycopy(b, this.chunkOffset, tmp, 0, c);

		this.chunkOffset += c;

		// Type 201 returns the piece as default-charset text; binary codes go through
		// operator.j2variant.
		if (this.type == 201)
		{
			return new variant(new String(tmp));
		}
		else
		{
			return operator.j2variant(tmp);
		}
	}

	public byte getPrecision()
	{
		return this.precision;
	}

	Object readStream() throws Exception
	{
		InputStream in = null;
		try
		{
			byte[] data = null;

			// Binary codes use getBinaryStream. Other codes, including 201, use getAsciiStream,
			// and only type 201 turns the collected bytes into a String at the end.
			if (this.type == 128 ||
					this.type == 204 ||
					this.type == 205)
			{
				in = (this.fields.recordset.resultSet).getBinaryStream(this.ordinal + 1);
			}
			else
			{
				in = (this.fields.recordset.resultSet).getAsciiStream(this.ordinal + 1);
			}

			// A null stream returns null at once.
			if (null == in) return null;

			Vector pieces = new Vector();
			byte buffer[] = new byte[1024];
			int size = 0, total = 0;

			// Each read is copied into a piece of exactly its length, and the next read gets a
			// fresh buffer.
			while ((size = in.read(buffer)) != -1)
			{
				total += size;
				byte[] tmp = new byte[size];

				System.arraycopy(buffer, 0, tmp, 0, size);

				pieces.addElement(tmp);

				buffer = new byte[1024];

				// The loop reads until the end of the stream, so stored pieces may be shorter than
				// the buffer. The copy below places them by a running offset.
			}

			// Zero bytes also return null, so an empty column and a null stream look the same to
			// callers.
			if (total == 0) return null;

			data = new byte[total];

			int dataSize = pieces.size();
			int offset = 0;

			// Pieces are joined in read order: reads of 1024 and 300 bytes give a 1324-byte array
			// with the second piece at offset 1024.
			for (int x = 0; x < dataSize; x++)
			{
				byte[] bytes = (byte[]) pieces.elementAt(x);

				if (x < (dataSize - 1))
				{
					System.arraycopy(bytes, 0, data, offset, bytes.length);
				}
				else
				{
					System.arraycopy(bytes, 0, data, offset, bytes.length);
				}
				offset += bytes.length;
			}

			in.close();
			if (this.type == 201)
			{
				return new String(data);
			}
			else
			{
				return data;
			}
		}
		catch (SQLException ex)
		{
			this.fields.recordset.activeConnection.getErrors().addError(new Error(ex, "ADODB.Field"));
			Err.ThrowError(ex, "ADODB.Field");
			return null;
		}
		finally
		{
			if (null != in) in.close();
		}
	}

	public String toString()
	{
		try
		{
			// Any error from getValue, such as state 0 or a position at EOF, yields null instead
			// of an exception.
			return getValue().toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
