/*
 * Maps numeric script error codes to message text. getErrorMessage binary-searches the sorted
 * errorCodes table and reads the message at the same index in the parallel errmessage table.
 * getAdoErrorMessage uses a separate switch over database and driver codes that shares nothing
 * with the tables, so one code can give different text through each method.
 */
package unnamed;

public class ErrorMessages{
	
	/**
	 * Turned into text with the platform default charset when errmessage is built, and used as the
	 * last entry, the message for code 10000.
	 */
	private static byte licenseExpiredMessage[] = {89, 111, 117, 114, 32, 108, 105, 99, 101, 110, 115, 101, 32, 107
		, 101, 121, 32, 104, 97, 115, 32, 101, 120, 112, 105, 114, 101, 100};
		
	/**
	 * Must stay sorted ascending for the binary search in findErrorIndex, and must line up one to
	 * one with errmessage. Both hold 129 entries, so code 1002 sits at index 60 and yields
	 * errmessage[60], "Syntax error". Adding a code means inserting its message at the same
	 * position in errmessage, or every later message shifts to the wrong code.
	 */
	private static int errorCodes[] =
		{5, 6, 7, 9, 10, 11, 13, 14, 17, 28, 35, 48, 51, 52, 53, 54,
		 55, 57, 58, 61, 62, 67, 68, 70, 71, 74, 75, 76, 91, 92,
		 93, 94,  322,  424,  429,  430,  432,  438,  440,  445,
		 446,  447,  448,  449,  450,  451,  453,  457,  458,  462,
		 481,  500,  501,  502,  503,  504,  505,  506,  507,
		 1001, 1002, 1005, 1006, 1010, 1011, 1012, 1013, 1014, 1015,
		 1016, 1017, 1018, 1019, 1020, 1021, 1022, 1023, 1024, 1025,
		 1026, 1027, 1028, 1029, 1030, 1037, 1038, 1039, 1040, 1041,
		 1042, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051, 1052,
		 1053, 1054, 1055, 1057, 1058,										//Script syntax errors
		 5000, 5001, 5002, 5003, 5004, 5005, 5006, 5007, 5008, 5009,		//Script runtime and regular expression errors
		 5010, 5011, 5012, 5013, 5014, 5015, 5016, 5017, 5018, 5019,
		 5020, 5021,
		 9998, 9999,														//Internal Error
		 10000};															//License Error (Expired)

	/**
	 * Position i holds the text for errorCodes[i]; the messages for codes 1001 to 1058 start at
	 * index 59. "Out of Memory" appears at both index 2 (code 7) and index 59 (code 1001), so the
	 * text alone does not identify a code. The <Item> placeholders are returned as they are, since
	 * nothing in this class fills them in.
	 */
	public static String[] errmessage =
	new String[] {
			"Invalid procedure call or argument",
			"Overflow",															//Overflow
			"Out of Memory",
			"Subscript out of range",											//Array out of bounds
			"This array is fixed or temporarily locked",						//Array was fixed or temporarily locked
			"Division by zero",													//Division by zero
			"Type mismatch",													//Type mismatch
			"Out of string space",												//Out of string space
			"Can't perform requested operation",
			"Out of stack space",												//Out of stack space
			"Sub or function not defined",										//Undefined procedure called
			"Error in loading DLL",												//Error in loading DLL
			"Internal error",
			"Bad file name or number",											//Bad file name or number
			"File not found",													//File not found
			"Bad file mode",													//Bad file mode
			"File already open",												//File already open
			"Device I/O error",													//Device I/O error
			"File already exists",												//File already exists
			"Disk full",														//Disk full
			"Input past end of file",											//Input past end of file
			"Too many files",													//Too many files
			"Device unavailable",												//Device unavailable
			"Permission denied",												//Permission denied
			"Disk not ready",													//Disk not ready
			"Can't rename with different drive",								//Can't rename with different drive
			"Path/File access error",											//Path/File access error
			"Path not found",													//Path not found
			"Object variable or With block variable not set",					//Object variable or With block variable not set
			"For loop not initialized",
			"Invalid pattern string",
			"Invalid use of Null",
			"Can't create necessary temporary file",
			"Object required",													//Object required
			"ActiveX component can't create object",
			"Class doesn't support Automation",									//Class doesn't support Automation
			"File name or class name not found during Automation operation",	//File name or class name not found during Automation operation
			"Object doesn't support this property or method",
			"Automation error",
			"Object doesn't support this action",								//Object Doesn't Support this action
			"Object doesn't support named arguments",
			"Object doesn't support current locale setting",
			"Named argument not found",
			"Argument not optional",
			"Wrong number of arguments or invalid property assignment",			//Wrong number of parameters
			"Object not a collection",
			"Specified DLL function not found",									//Specified DLL function not found
			"This key is already associated with an element of this collection",
			"Variable uses an Automation type not supported",
			"The remote server machine does not exist or is unavailable",
			"Invalid picture",
			"Variable is undefined",
			"Cannot assign to variable",
			"Object not safe for scripting",
			"Object not safe for initializing",
			"Object not safe for creating",
			"Invalid or unqualified reference",
			"Class not defined",												//Class not defined
			"An exception occurred",
			"Out of Memory",
			"Syntax error",
			"Expected '('",
			"Expected ')'",
			"Expected identifier",
			"Expected '='",
			"Expected 'If'",
			"Expected 'To' or Invalid number",
			"Expected 'End' or Invalid character",
			"Expected 'Function' or Unterminated string constant",
			"Expected 'Sub'",
			"Expected 'Then'",
			"Expected 'Wend'",
			"Expected 'Loop'",
			"Expected 'Next'",
			"Expected 'Case'",
			"Expected 'Select'",
			"Expected expression",
			"Expected statement",
			"Expected end of statement",
			"Expected integer constant",
			"Expected 'While' or 'Until'",
			"Expected 'While,' 'Until,' or end of statement",
			"Expected 'With'",
			"Identifier too long",
			"Invalid use of 'Me' keyword",
			"'loop' without 'do'",
			"Invalid 'exit' statement",
			"Invalid 'for' loop control variable",
			"Name redefined",
			"Must be first statement on the line",
			"Cannot use parentheses when calling a Sub",
			"Expected literal constant",
			"Expected 'In'",
			"Expected 'Class'",
			"Must be defined inside a Class",
			"Expected Let or Set or Get in property declaration",
			"Expected 'Property'",
			"Number of arguments must be consistent across properties specification",
			"Cannot have multiple default property/method in a Class",
			"Class initialize or terminate do not have arguments",
			"Property Set or Let must have at least one argument",
			"Unexpected 'Next'",
			"'Default' specification must also specify 'Public'",
			"'Default' specification can only be on Property Get",
			"Cannot assign to 'this'",
			"<Item> is not a number; Number expected",
			"<Item> is not a function; Function expected",
			"Cannot assign to a function result",
			"<Item> is not an indexable object; Cannot index object",
			"<Item> is not a string; String expected",
			"<Item> is not a date object; Date object expected",
			"<Item> is not an object; Object expected",
			"Illegal assignment",
			"<Item> is undefined; Undefined identifier",
			"<Item> is not a boolean; Boolean expected",
			"Can't execute code from a freed script",
			"Cannot delete <item>; Object member expected",
			"<Item> is not a VBArray; VBArray expected",
			"<Item> is not a JScript object; JScript object expected",
			"<Item> is not an enumerator object; Enumerator object expected",
			"<Item> is not a regular expression object; Regular Expression object expected",
			"Syntax error in regular expression",
			"Unexpected quantifier",
			"Expected ']' in regular expression",
			"Expected ')' in regular expression",
			"Invalid range in character set",
			"Stop current thread because of Response.End()",
			"Don't support the function",
			new String(licenseExpiredMessage)
	};

	/**
	 * Returns text only and raises no script error itself.
	 */
	public static String getErrorMessage(int errorCode){
		int index = findErrorIndex(errorCode);
		// A code missing from errorCodes, such as 8 (which falls between 7 and 9) or any negative
		// number, gives the fixed "Unknown runtime error" text instead of throwing.
		if(index==-1)
			return "Unknown runtime error";
		else
			return errmessage[index];
	}

	/**
	 * Unlisted codes, including 0, return "Internal error". Code 58 returns different text here
	 * than from getErrorMessage, because the two lookups are independent.
	 */
	public static String getAdoErrorMessage(int errorCode){
	
		switch (errorCode){
		/*
			map ADO and driver error codes to messages
		*/
		case 58: return "File already exites.";
		case 81: return "Write file error";
		case 85: return "The filename,directory name, or volume label syntax is incorrect.";
		case 86: return "Invalid file format.";
		case 88: return "File access error.";
		case 89: 
			return "Can't assign to read_only field.";
		case 90: 
			return "Invalid SQL statement, Can insert new record.";
		case 91: 
			return "Object variable not set";
		// A caller holding one of these codes as an unsigned long must cast it to int first, or it
		// can never equal these negative case values.
		case -2147217908:
			return "No command has been set for the command object.";
			
		//Note high bits errorCode in java
		case -2147168237:
			return "Only one transaction can be active on this session.";
		case -2147168242:
			return "No transaction is active.";
		
		case -2147217884: return "The rowset does not support fetching backwards.";
		case -2147216000: return "Incorrect syntax";
		case -2147216001: return "Incorrect syntax near '{'";
		case -2147217909: return "Driver's SQLSetConnectAttr failed.";
		
		// The cases follow no numeric order. Order does not affect matching in a switch, so a new
		// case can go anywhere as long as its value is not repeated, which Java rejects at compile
		// time.
		case 3704: return "The operation requested by the application is not allowed if the object is closed.";
		case 3705: return "The operation requested by the application is not allowed if the object is open.";
		case 3706: return "ADO could not find the specified provider.";
		case 3707: return "The application cannot change the ActiveConnection property of a Recordset object with a Command object as its source.";
		case 3708: return "The application has improperly defined a Parameter object.";
		case 3709: return "The application requested an operation on an object with a reference to a closed or invalid Connection object.";
		case 3367: return "Can't append. The object is already in the collection.";
			
		case 3265: return "ADO could not find the object in the collection corresponding to the name or ordinal reference requested by the application.";
		case 3219: return "The operation requested by the application is not allowed in this context.";
		case 3246: return "The application cannot explicitly close a Connection object while in the middle of a transaction.";
		case 3251: return "The operation requested by the application is not supported by the provider.";
		case 3001: return "The application is using arguments that are of the wrong type, are out of acceptable range, or are in conflict with one another.";
		case 3021: return "Either BOF or EOF is True, or the current record has been deleted; the operation requested by the application requires a current record.";
		case 3421: return "The application is using a value of the wrong type for the current operation.";
		case 3420: return "The object referenced by the application no longer points to a valid object";
		case 4001: return "Current version does not support the feature.";
		case 4200: return "Not found the Driver.";
		case 4201: return "Does not support BLOB, CLOB data type.";
		default	 : return "Internal error";
		}
	}

	/**
	 * Returns the matching index or -1. Trace for 11: mid 64 (1011) sets right to 63; mid 31 (94)
	 * sets right to 30; mid 15 (54) sets right to 14; mid 7 (14) sets right to 6; mid 3 (9) sets
	 * left to 4; mid 5 matches 11 and returns 5, which getErrorMessage maps to "Division by zero".
	 */
	private static int findErrorIndex(int errorCode){
		int left = 0, right = 0, mid = 0;
		left = 0;right = errorCodes.length-1;

		// The loop stops once the window is empty (right < left), which takes at most eight passes
		// for 129 entries. An unsorted table would make it miss codes that are present.
		while(right >= left){
			// right+left cannot overflow, because both stay below the table length.
			mid = (right+left)/2;
			if(errorCode==errorCodes[mid])
				return mid;
			else if(errorCode>errorCodes[mid])
				left = mid+1;
			else if(errorCode<errorCodes[mid])
				right = mid-1;
		}
		return -1;
	}

}
