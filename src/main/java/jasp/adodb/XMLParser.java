/*
 * Loads a recordset from, and saves it to, an XML rowset file that has a schema section and a data
 * section. XMLInit must run first: it resolves filePath, parses the file and keeps the single root
 * element in rootNode. Process then walks the root's children, passing the schema element to
 * getSchemaInfo, which rebuilds the recordset's Field array, and the data element to getDataInfo,
 * which adds one record per row element. writeRecordsetXml goes the other way, writing the schema
 * and the rows of recordset, and the type-name and hex helpers keep both directions in step.
 */
package jasp.adodb;

import jasp.vbs.Err;
import jasp.vbs.variant;
import jasp.vbs.vbarray;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Recordset的xml格式的处理类。
public class XMLParser {

	String filePath = null; // 文件路径。
	
	String rootTagName = null; // 根节点的名字。
	
	Node rootNode = null; // 根节点。
	
	Recordset recordset = null; // 记录集。
	
	/**
	 * Set by Process to the part after the first colon of each root attribute name, lowercased;
	 * xmlns:rs gives "rs".
	 */
	String[] NSArr = null; // ns命名空间
	
	Node schemaNode = null; 
	Node dataNode = null;
	
	public XMLParser(String path)
	{	
		filePath = path;
	}
	
	// 初始化，寻找和获取根节点元素。
	public void XMLInit() throws Exception
	{	
		// The catch below reports errNum for any exception, including one raised by Err.ThrowError
		// inside this try, so errNum must hold the intended number before each reported failure,
		// as is done for 86.
		int errNum = 88;
		try
		{
			String FILE_SEPARATOR = System.getProperty("file.separator");
			char separator = FILE_SEPARATOR.charAt(0);
			
			// 分析文件路径。
			
			filePath = filePath.trim().replace('\\', separator);
			
			// Backslashes were already converted to the platform separator, so backslash paths
			// also resolve elsewhere; a missing path or a directory is error 88.
			File fDoc = new File(filePath);
			if (!fDoc.isFile())
			{
				Err.ThrowError(88, "ADODB.RecordSet");
				return;
			}
			
			// The JDK's own factory: another parser on the class path may register itself as the
			// default and refuse the features set below.
			DocumentBuilderFactory builderF = 
				DocumentBuilderFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
			// 禁止加载外部实体和外部DTD。
			builderF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builderF.setExpandEntityReferences(false);
			javax.xml.parsers.DocumentBuilder builder = 
				builderF.newDocumentBuilder();
			
			Document doc = builder.parse(fDoc);
			
			org.w3c.dom.Element rootE = doc.getDocumentElement();
			rootTagName = rootE.getTagName();
				
			// getElementsByTagName counts every element with the root's name, nested ones
			// included, so a document that reuses the root name inside itself is also rejected as
			// 86.
			NodeList nodeList = doc.getElementsByTagName(rootTagName);
			if ((nodeList.getLength() > 1) || (nodeList.getLength() <= 0))
			{
				errNum = 86;
				Err.ThrowError(errNum, "ADODB.RecordSet");
				return;
			}
			
			rootNode = nodeList.item(0); 
		}
		catch (Exception ex)
		{
			Err.ThrowError(errNum, "ADODB.RecordSet");
			return;
		}
	}
	
	public void Process() throws Exception
	{	
		String lcNodeName = null; // 结点名字的小写。
		String lcAtrib = null;
		
		NodeList nodeList = null;
		int len = -1;
		NamedNodeMap attributes = null;
		Node nd = null;
		boolean bHasAttribute = false;
		
		// 根元素的NS属性列表。
		
		if (rootNode.hasAttributes()) 
		{
			// Root attributes are optional; without them NSArr stays null.
			attributes = rootNode.getAttributes();
			
			int num = attributes.getLength();
			NSArr = new String[num];

			for (int i = 0; i < num; i++) 
			{ 	
				nd = attributes.item(i);
				
				lcNodeName = nd.getNodeName().toLowerCase();
				
				lcAtrib = nd.getNodeValue();
				if (lcAtrib != null)
					lcAtrib = lcAtrib.toLowerCase();
				
				int pos = lcNodeName.indexOf(":");
				lcAtrib = lcNodeName.substring(pos + 1);
				
				NSArr[i] = lcAtrib;
			}
		}
		
		// 分析根的子元素。
		
		if (!rootNode.hasChildNodes())
		{
			// A root with no children has no schema or rows to read.
			Err.ThrowError(3709, "ADODB.RecordSet");
			return;
		}
		
		// Children are handled in document order, and getDataInfo looks attribute names up among
		// the fields built by getSchemaInfo, so the schema element needs to come before the data
		// element. Comments and other non-text nodes are examined too.
		nodeList = rootNode.getChildNodes();
		len = nodeList.getLength();
		int i = -1;
		for (i = 0; i<len; i++)
		{
			nd = nodeList.item(i); 
			if (nd.getNodeType() != Node.TEXT_NODE)
			{	
				lcNodeName = nd.getNodeName().toLowerCase();
				String lcAtrib1 = nd.getNodeValue();
				
				bHasAttribute = nd.hasAttributes();
				// Any prefix is accepted, e.g. rs:data.
				if (lcNodeName.endsWith(":data"))
					getDataInfo(nd);
				
				if (bHasAttribute)
				{	
					// 找到属性RowsetSchema
					
					attributes = nd.getAttributes();
					
					int num = attributes.getLength();
					for (int j = 0; j < num; j++) 
					{ 	
						Node attrNode = attributes.item(j);
						lcAtrib = attrNode.getNodeName().toLowerCase();
						lcAtrib1 = attrNode.getNodeValue();
						if (lcAtrib1 != null)
							lcAtrib1 = lcAtrib1.toLowerCase();
						
						short nType = attrNode.getNodeType();
						// A child counts as a schema if any of its attributes has the value
						// RowsetSchema in any case, e.g. id='RowsetSchema'.
						if (lcAtrib1.equalsIgnoreCase("RowsetSchema"))
						{	
							getSchemaInfo(nd);
						}			
					}
					
					
				}
			}
		}
	}

	// 获取数据信息。
	public void getDataInfo(Node dataNode) throws Exception
	{	
		boolean bHasAttrib = dataNode.hasChildNodes();
		String lcNodeName = null;
		
		int k = 0;
		// Each non-text child with attributes becomes one record: AddNew, one setValue per
		// attribute, then Update. Children without attributes are skipped, so they add no empty
		// record, and an attribute naming no field is error 3265.
		NodeList rowNodes = dataNode.getChildNodes();
		int num = rowNodes.getLength();
		
		NamedNodeMap attributes = null;
		int attribNum = 0;
		Node rowNode = null;
		Node attrNode = null;
		String lcAtrib = null;
		String lcAtribValue = null;
		
		Field fField = null;
		String fieldName = null;
		String fieldValue = null;
		
		String name = null;
		String value = null;
		
		int num2 = -1;
		for (k = 0; k < num; k++)
		{
			rowNode = rowNodes.item(k); 
			if (rowNode.getNodeType() == Node.TEXT_NODE)
				continue;
			
			bHasAttrib = rowNode.hasAttributes();
			if (!bHasAttrib)
				continue;
			
			// 元素的属性集。
			
			attributes = rowNode.getAttributes();
			attribNum = attributes.getLength();
			
			recordset.AddNew();
			for (int m = 0; m < attribNum; m++) 
			{ 	
				attrNode = attributes.item(m);				
				name = attrNode.getNodeName();
				value = attrNode.getNodeValue();
				
				fField = recordset.getItem(name);
				if (fField == null)
				{
					Err.ThrowError(3265, "ADODB.RecordSet");
					return;
				}
				// Binary fields arrive as the hex text written by bytesToHex and are decoded back
				// to bytes; every other type gets the attribute's string.
				if (fField.type == 128)
					fField.setValue(hexToBytes(value));
				else fField.setValue(value);
			}
			recordset.Update();
		}
	}
	
	// 获取Schema的内容。
	public void getSchemaInfo(Node nd) throws Exception
	{	
		String lcNodeName = null; // 结点名字的小写。
		String lcAtrib = null;
		
		NodeList nodeList = nd.getChildNodes();
		int len = nodeList.getLength();
		int i = -1;
		
		Node tempNode = null;
		NodeList childNodes = null;
		
		int childCount = -1;
		int j = 0;
		String colName = null;
		
		// 类型列表。
		Vector VTypes = null;
		Field fTypes = null;

		// 找到ElementType节点。
		for (i = 0; i < len; i++)
		{   
			// Element names are compared after the first colon and ignoring case, so s:ElementType
			// and ElementType both match.
			tempNode = nodeList.item(i); 
			if (tempNode.getNodeType() != Node.TEXT_NODE)
			{	
				lcNodeName = tempNode.getNodeName();
				lcAtrib = lcNodeName.substring(lcNodeName.indexOf(":")+1);
				if (lcAtrib.equalsIgnoreCase("ElementType"))
				{	
					// 找到ElementType，得到Field的定义。
					tempNode.hasChildNodes();
					childNodes = tempNode.getChildNodes();
					childCount = childNodes.getLength();
					VTypes = new Vector();
					
					// 确定每个列的类型。
					for (j = 0; j < childCount; j++)
					{   
						tempNode = childNodes.item(j); 
						if (tempNode.getNodeType() != Node.TEXT_NODE)
						{	
							lcNodeName = tempNode.getNodeName().toLowerCase();
							lcAtrib = lcNodeName.substring(lcNodeName.indexOf(":")+1);
							if (lcAtrib.equalsIgnoreCase("AttributeType"))
							{	
								// 定义列的名字。
								
								fTypes = null;
								
								// 收集类型的信息。
								if (tempNode.hasAttributes())
								{
									colName = null;
									
									NamedNodeMap attributes = tempNode.getAttributes();
									int num = attributes.getLength();
									
									Node attrNode = null;
									String name = null;
									String value = null;
									
									for (int m = 0; m < num; m++) 
									{ 	
										attrNode = attributes.item(m);
										name = attrNode.getNodeName().toLowerCase();
										
										value = attrNode.getNodeValue();
										if (value != null)
											value = value.toLowerCase();
										
										// name参数。
										if (name.equalsIgnoreCase("name"))
											colName = attrNode.getNodeValue();
										// 列的详细信息。
										if (name.endsWith(":number"))
										{
											// The datatype children are read when the :number
											// attribute is met, so one Field is built for each
											// non-text child of this AttributeType, and each
											// carries the number seen here.
											String numberValue = "";
											
											// 类型编号。
											numberValue = value;
											
											// 类型值。
											boolean bc = tempNode.hasChildNodes();
											NodeList typeNodes = tempNode.getChildNodes();
											
											Node typeNode = null;
											NamedNodeMap typeAttributes = null;
											
											for (int n = 0; n < typeNodes.getLength(); n++)
											{
												typeNode = typeNodes.item(n);
												if (typeNode.getNodeType() != Node.TEXT_NODE)
												{	
													int fType = 0;
													int fWidth = 0;
													byte fPrecision = 0;
													byte fScale = 0;
													
													typeAttributes = typeNode.getAttributes();
													for (int k = 0; k < typeAttributes.getLength(); k++) 
													{ 	
														String nm = typeAttributes.item(k).getNodeName().toLowerCase();
														String vl = typeAttributes.item(k).getNodeValue();
														
														if (vl != null)
															vl = vl.toLowerCase();
														
														// Values arrive lowercased, which is why
														// xmlNameToType matches "dateTime" ignoring case; a
														// missing maxlength, precision or scale stays 0.
														if (nm.endsWith(":type"))
															fType = xmlNameToType(vl);
														
														else if (nm.endsWith(":maxlength"))
															fWidth = Integer.parseInt(vl);
														
														else if (nm.endsWith(":precision"))
															fPrecision = Byte.parseByte(vl);
														
														else if (nm.endsWith(":scale"))
															fScale = Byte.parseByte(vl);
													}
													
													fTypes = new Field();
													fTypes.name = colName;
													// rs:number is 1-based: rs:number='1' becomes
													// ordinal 0 and fills slot Field[0] below.
													fTypes.ordinal = Integer.parseInt(numberValue) - 1;
													fTypes.type = fType;
													fTypes.definedSize = fWidth;
													fTypes.numericScale = fScale;
													fTypes.precision = fPrecision;
													
													VTypes.addElement(fTypes);
												}
											}
										}
									}
								}
							}
						}
					}
					
					Fields fieldsCollection = null;
					fieldsCollection = recordset.getFields();

					fieldsCollection.recordset = recordset;
					// The array is sized by the count of collected Fields and replaces the old one
					// before the emptiness check, so an empty schema still leaves the collection
					// with no fields. Each ordinal must fall inside 0..size-1, or the assignment
					// below throws ArrayIndexOutOfBoundsException. Duplicate numbers overwrite one
					// slot and leave another null.
					fieldsCollection.Field = new Field[VTypes.size()];
					
					if (VTypes.size() <= 0)
					{
						Err.ThrowError(3709, "ADODB.RecordSet");
						return;
					}
					
					for (int k = 0; k < VTypes.size(); k++)
					{   
						fTypes = (Field)VTypes.elementAt(k);
						
						fieldsCollection.Field[fTypes.ordinal] = fTypes;
						// Each field is linked back to the collection that now holds it.
						fieldsCollection.Field[fTypes.ordinal].fields = fieldsCollection;
					}						
				}
			}
		}
	}
	
	// 转义xml属性值中的特殊字符。
	private static String escapeXmlAttr(String s)
	{
		// Null escapes to the empty string.
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Both quote kinds are escaped, so the result fits either delimiter. CR, LF and tab
			// become character references because an XML parser turns raw ones in attribute values
			// into spaces. a<b'c becomes a&lt;b&apos;c.
			switch (c)
			{
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '\'': buf.append("&apos;"); break;
			case '"': buf.append("&quot;"); break;
			case '\r': buf.append("&#13;"); break;
			case '\n': buf.append("&#10;"); break;
			case '\t': buf.append("&#9;"); break;
			default: buf.append(c); break;
			}
		}
		return buf.toString();
	}
	
	String bytesToHex(byte[] bArr)
	{	
		int num = bArr.length;
		StringBuffer buf = new StringBuffer();
		
		for (int i=0; i<num; i++)
		{
			// OR-ing with 0x100 forces three hex digits, and substring(1) keeps the last two, so
			// each byte gives exactly two lowercase digits: 0x0A gives 10a, then 0a, and -1 gives
			// 1ff, then ff.
			buf.append(Integer.toHexString((bArr[i] & 0xff) | 0x100).substring(1));
		}
		
		return buf.toString();
	}
	
	// 转换hex字符串为二进制数组。
	byte[] hexToBytes(String strHex) 
	{	
		int len = strHex.length();
		// Each byte takes two characters, and an odd trailing character is dropped. parseInt
		// accepts either case, and the cast wraps: "ff" gives 255, then byte -1.
		byte[] retVal = new byte[len/2];
		
		for (int j = 0; j < retVal.length; j++)
			retVal[j] = (byte)Integer.parseInt(strHex.substring(2*j, 2*j+2), 16);
		
		return retVal;
	}
	
	String typeToXmlName(int type)
	{
		// Not an exact inverse of xmlNameToType: 129 and 201 come back as 200, 134 and 135 as 7,
		// 204 and 205 as 128, and any unlisted type is written as string.
		switch (type)
		{
		case 129: 
		case 200: 
		case 201: 
			return "string";
		case 3: 
			return "int";
		case 11: 
			return "boolean";
		case 7:
		case 134:
		case 135: 
			return "dateTime";
		case 131: 
			return "numeric";
		case 5:
			return "float";
		case 20:
			return "i8";
		case 128: 
		case 204:
		case 205:
			return "bin.hex";
		case 16: 
			return "ui1";
		}
		return "string";
	}
	
	int xmlNameToType(String xmlName)
	{
		if (xmlName.equals("string"))
			return 200;
		if (xmlName.equals("int"))
			return 3;
		if (xmlName.equals("boolean"))
			return 11;
		// Names from getSchemaInfo are already lowercased, so dateTime matches only when case is
		// ignored. An unknown name, uuid included, gives 200, the same as string.
		if (xmlName.equalsIgnoreCase("dateTime"))
			return 7;
		if (xmlName.equals("numeric"))
			return 131;
		if (xmlName.equals("float"))
			return 5;
		if (xmlName.equals("i8"))
			return 20;
		if (xmlName.equals("bin.hex"))
			return 128;
		if (xmlName.equals("ui1"))
			return 16;
		if (xmlName.equals("uuid"))
			return 200;
		// 默认字符串。
		return 200;
	}
	
	void writeRecordsetXml() throws Exception
	{	
		RandomAccessFile afile = null;
		try{
			
			File xmlFile = new File(filePath);
			afile = new RandomAccessFile(xmlFile, "rw");
			// The file is opened read-write and truncated, so an existing file is replaced rather
			// than partly overwritten.
			afile.setLength(0);
			
			afile.writeBytes("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'\r\n");
			afile.writeBytes("\txmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'\r\n");
			afile.writeBytes("\txmlns:rs='urn:schemas-microsoft-com:rowset'\r\n");
			afile.writeBytes("\txmlns:z='#RowsetSchema'>\r\n");
			afile.writeBytes("<s:Schema id='RowsetSchema'>\r\n");
			afile.writeBytes("\t<s:ElementType name='row' content='eltOnly' rs:CommandTimeout='30' rs:updatable='true'>\r\n");
			
			String	metaStr = null;
			String	metaStrB = null;
			String	metaStrE = null;
			
			int fieldCount = recordset.getFields().getCount();
			int fType = -1;
			int fwidth = -1;
			String fName = null;
			Field tempField = null;
			
			for (int i=0; i<fieldCount; i++)
			{	
				metaStrB = "\t\t<s:AttributeType name='";
				metaStr = "\t\t\t<s:datatype dt:type='";
				tempField = recordset.getItem(i);
				
				// rs:number is i+1 to match the 1-based numbers getSchemaInfo reads back. Names
				// may be non-ASCII, so lines carrying them are written as UTF-8 bytes. writeBytes
				// keeps only the low byte of each char, so it is used only for lines with
				// ASCII-only content.
				metaStrB = metaStrB + escapeXmlAttr(tempField.name) + "' rs:number='" + (i+1) + "' rs:basecolumn='" + escapeXmlAttr(tempField.name) + "' ";
				if (tempField.pending)
					metaStrB += ("rs:autoincrement='true'>\r\n");
				else metaStrB += ("rs:nullable='true' rs:writeunknown='true'>\r\n");
				
				metaStr = metaStr + typeToXmlName(tempField.type) + "' dt:maxLength='" + tempField.getDefinedSize() + "'" + "/>\r\n";
				metaStrE = "\t\t</s:AttributeType>\r\n";
				
				// 写入磁盘。
				afile.write(metaStrB.getBytes("UTF-8"));
				afile.writeBytes(metaStr);
				afile.writeBytes(metaStrE);
			}
			
			metaStr = "\t\t<s:extends type='rs:rowbase'/>\r\n";	
			afile.writeBytes(metaStr);
			afile.writeBytes("\t</s:ElementType>\r\n");
			afile.writeBytes("</s:Schema>\r\n");
			afile.writeBytes("<rs:data>\r\n");
			
			// RS数据。
			String strWriteRow = null;
			int i = -1;
			tempField = null;
			variant fValue = null;
			byte[] bArr;
			
			// Rows are written wherever the cursor stands; only an empty recordset (BOF and EOF
			// together) gives an empty rs:data.
			if (!(recordset.getBOF() && recordset.getEOF()))
			{	
				
				// Cursor location and absolute position are saved so that the walk from MoveFirst
				// to EOF can hand the recordset back as it was; cursorLocation is reset at the end
				// of this block.
				int origCursorLocation = recordset.cursorLocation;
				recordset.cursorLocation = 3;
				
				int recordsetPos = recordset.getAbsolutePosition();
				
				// MoveFirst
				recordset.MoveFirst();
				while (!recordset.getEOF())
				{	
					strWriteRow = "\t\t<z:row";
					
					// 写行。
					for (i=0; i<fieldCount; i++)
					{
						tempField = recordset.getItem(i);
						fValue = tempField.getValue();
						// A null value gets no attribute, so getDataInfo sets nothing for that
						// field when reading it back.
						if (fValue.getType() == variant.vbNull)
							continue;
						
						strWriteRow = strWriteRow + " " + escapeXmlAttr(tempField.name) +  "='";
						// Binary fields are written as hex through bytesToHex; every other value
						// is written as its escaped text.
						if ((tempField.type == 205) || (tempField.type == 204) ||
								(tempField.type == 128)) 
						{	
							bArr = ((vbarray)fValue.getObj()).toBytes();
							strWriteRow += (bytesToHex(bArr)+"'");
						}
						else strWriteRow = strWriteRow + escapeXmlAttr(tempField.getValue().toString()) + "'";
					}
					
					// 回车换行。
					if (!strWriteRow.equals("\t\t<z:row "))
						afile.write((strWriteRow + "/>\r\n").getBytes("UTF-8"));
					
					recordset.MoveNext();	
				}
				
				// A cursor that was at BOF or EOF is left at EOF, where the walk ends.
				if (recordsetPos > 0)
					recordset.setAbsolutePosition(recordsetPos);
				recordset.cursorLocation = origCursorLocation;
			}
			
			afile.writeBytes("</rs:data>\r\n");
			afile.writeBytes("</xml>");
			
			afile.close();
		}
		catch(Exception e)
		{	
			// Any failure closes the file if it was opened and is reported as error 81; the file
			// may be left partly written.
			e.printStackTrace();
			if (afile != null)
			{
				try { afile.close(); } catch (Exception e2) { }
			}
			Err.ThrowError(81, "ADODB.RecordSet");
			return;
		}	
	}
}
