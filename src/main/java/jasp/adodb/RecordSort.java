/*
 * Sorts a recordset's rows by a column list such as "cl1 asc, cl2 desc". parseColumnSpecs splits
 * the text into specs, initSortInfos turns each spec into a field index and a direction using
 * recordset's fields, and compareRows then decides, key by key, whether one row goes before
 * another. Each step uses the previous step's output, so recordset must be set and the methods
 * called in that order. Neither vector is cleared here, so repeated calls append to what is
 * already there.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.vb;

import java.util.Vector;

// 记录集排序。
public class RecordSort
{	
	Vector columnSpecs = new Vector(); // element is string.
	
	/**
	 * One entry per spec, in list order; compareRows treats earlier entries as higher-priority
	 * keys.
	 */
	Vector sortInfos = new Vector(); // element is SortInfo
	
	Recordset recordset = null;
	
	// 初始化SortInfo集合。
	void initSortInfos() throws Exception
	{	
		int colNum = columnSpecs.size();
		String columnSpec = null;
		
		int columnIndex = -1;
		SortInfo sortInfo = null;
		
		String ascStr = "";
		
		for (int i=0; i<colNum; i++)
		{
			columnSpec = (String)columnSpecs.elementAt(i);
			ascStr = "";
			
			// Text after the last space is the direction: "price desc" gives name "price" and
			// ascStr "desc", while "price" leaves ascStr empty. Anything but "desc" (ignoring
			// case) keeps the key ascending.
			int lastSpace = columnSpec.lastIndexOf(" ");
			if (lastSpace != -1)
			{
				ascStr = columnSpec.substring(lastSpace+1);
				columnSpec = columnSpec.substring(0, lastSpace);
			}
			
			// 找到字段所对应的序号。
			columnIndex = recordset.getFields().findIndex(columnSpec);
			// An unknown name is reported through Err, and no SortInfo is added for it or for any
			// later spec.
			if (columnIndex == -1)
			{
				Err.ThrowError(3265, "ADODB.Fields");
				return;
			}
			sortInfo = new SortInfo();
			sortInfo.columnIndex = columnIndex;
			if (ascStr.equalsIgnoreCase("desc")) 
				sortInfo.ascending = false;
			
			sortInfos.addElement(sortInfo);
		}	
	}
	
	// 比较两行。
	// @return: true,   排在前面。
	//          false,  排在后面。 
	boolean compareRows(Vector rowA, Vector rowB) throws Exception
	{	
		int colNum = sortInfos.size();
		
		SortInfo sortInfo = null;
		int colIdx = -1;
		boolean ascending = true;
		int type = -1;
		
		Object objA = null;
		Object objB = null;
		double numA, numB;
		double dateA, dateB;
		boolean boolA, boolB;
		
		// The first key whose values differ decides; equal values fall through to the next key.
		// With keys (city asc, age desc) and the same city, ages 30 and 25 give 30 > 25,
		// descending, so true: the older row goes first.
		for (int i=0; i<colNum; i++)
		{	
			sortInfo = (SortInfo)sortInfos.elementAt(i);
			colIdx = sortInfo.columnIndex;
			ascending = sortInfo.ascending;
			type = recordset.getItem(colIdx).type;
			objA = rowA.elementAt(colIdx);
			objB = rowB.elementAt(colIdx);
			int compres;
			
			switch (type)
			{	
			case 200:
			case 202: 
				
				// Null counts as the empty string, and compareTo orders by character code,
				// case-sensitive, so "10" sorts before "9" and "B" before "a".
				String sA = (objA == null) ? "" :objA.toString();
				String sB = (objB == null) ? "" :objB.toString();
				
				compres = sA.compareTo(sB);
				if (compres == 0)
					continue;
				if (compres < 0)
				{	
					if (ascending)
						return true;
					else return false;
				}
				else
				{	
					if (ascending)
						return false;
					else return true;
				}
				
			case 129: 
				
				sA = (objA == null) ? "" :objA.toString();
				sB = (objB == null) ? "" :objB.toString();
				compres = sA.compareTo(sB);
				if (compres == 0)
					continue;
				if (compres < 0)
				{	
					if (ascending)
						return true;
					else return false;
				}
				else
				{	
					if (ascending)
						return false;
					else return true;
				}
				
			case 5:
			case 4:
			case 2:
			case 16:
			case 3:
			case 6:
			case 14:
			case 131:
			case 20:
				
				// Values are parsed from their text form, so text that Double cannot parse throws
				// NumberFormatException here.
				numA = ((objA == null) || (objA.toString().length() == 0)) ? 0 : new Double(objA.toString()).doubleValue();
				numB = ((objB == null) || (objB.toString().length() == 0)) ? 0 : new Double(objB.toString()).doubleValue();
				if (numA != numB)
				{
					if (numA < numB)
					{
						if (ascending)
							return true;
						else  return false;
					}
					else
					{
						if (ascending)
							return false;
						else return true;
					}
				}
				else 
					continue;
				
			case 7:
			case 134: 	
			case 135:
				
				// A null, or the empty text of a null variant, counts as 0, as in the numbers above.
				dateA = -1;
				dateB = -1;
				if ((objA == null) || (objA.toString().length() == 0))
					dateA = 0;
				else 
					dateA = vb.CDate(objA.toString()).dblValue();
				if ((objB == null) || (objB.toString().length() == 0))
					dateB = 0;
				else 
					dateB = vb.CDate(objB.toString()).dblValue();
				if (dateA != dateB)
				{
					if (dateA < dateB)
					{
						if (ascending)
							return true;
						else  return false;
					}
					else
					{
						if (ascending)
							return false;
						else return true;
					}
				}
				else 
					continue;
				
			case 11: 
				
				boolA = false;
				boolB = false;
				
				// Only the exact text "true" counts as true; false (0) sorts before true (1) when
				// ascending.
				if ((objA != null) && objA.toString().equals("true")) boolA = true;
				if ((objB != null) && objB.toString().equals("true")) boolB = true;
				
				if (boolA == false) numA = 0; else numA = 1;
				if (boolB == false) numB = 0; else numB = 1;
				
				if (numA != numB)
				{
					if (numA < numB)
					{
						if (ascending)
							return true;
						else  return false;
					}
					else
					{
						if (ascending)
							return false;
						else return true;
					}
				}
				else 
					continue;
				
			// Any other column type is reported as error 4201 rather than ordered.
			default: 
				Err.ThrowError(4201, "ADODB.RecordSet");
				return false;
			}
		}
		
		// Rows equal on every key, or a call with no keys, also give true.
		return true;
	}
	
	// 将排序的字段转化为StringVector。
	// @param: strCols, [分组依据]="cl1 asc, cl2 desc"
	void parseColumnSpecs(String strCols)
	{	
		// The added trailing comma makes the comma case flush the last column; strCols must be
		// non-empty, since an empty string makes charAt(-1) throw.
		if (strCols.charAt(strCols.length() - 1) != ',')
		{
			strCols += ",";
		}
		
		int len = strCols.length();
		StringBuffer buf = new StringBuffer();
		
		String column = null;
		char ch;
		int i;
		
		for (i=0; i<len; i++)
		{	
			ch = strCols.charAt(i);
			switch(ch)
			{	
			case ',': 
				
				column = buf.toString().trim();
				columnSpecs.addElement(column);
				
				buf = new StringBuffer();
				continue;
				
			case '[':// 整个连续保留，不截断。   
				buf.append(ch);
				// Copies through the closing ']' so commas inside brackets don't split. The loop
				// leaves i one past ']', and the decrement lets the for's i++ land just after it;
				// "[a,b] desc,c" yields "[a,b] desc" and "c".
				i++;
				while((i < len) && (ch != ']'))
				{
					ch = strCols.charAt(i);
					buf.append(ch);
					i++;
				}
				if (ch == ']')
					i--;
				continue;
			default : 
				buf.append(ch);
				break;			
			}
		}
	}
	
	
	class SortInfo
	{	
		int columnIndex = -1;
		boolean ascending = true; // 是否升序。
	}
	
	
}
