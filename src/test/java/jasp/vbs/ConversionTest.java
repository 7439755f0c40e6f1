/*
 * Checks conversion functions, type tests and comparisons on values built in code, the error each
 * failed conversion raises, and that request values seen by a page are tested as text.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.test.WebApp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConversionTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void conversionsAndTypeTests() throws Exception
	{
		assertTrue(vb.CBool("-1"));
		// CInt rounds a half to the even neighbour: 2.5 gives 2 and 3.5 gives 4.
		assertEquals(2, vb.CInt("2.5"));
		assertEquals(4, vb.CInt(3.5));
		assertEquals(1234567, vb.CLng("1,234,567"));
		assertEquals(1234.5, vb.CDbl("1,234.5"));
		assertEquals(200, vb.CByte(200.4));
		assertEquals("3", vb.CStr(3.0));
		// CStr writes at most 15 significant digits, so 0.1 + 0.2 prints 0.3 and the square root
		// of 2, 1.41421356237310 at that length, prints 1.4142135623731 once its trailing zero is
		// dropped.
		assertEquals("0.3 3.3 1.4142135623731", vb.CStr(0.1 + 0.2) + " " + vb.CStr(1.1 * 3) + " " + vb.CStr(vb.Sqr(2)));
		// A Single prints from its own precision, so 1.1f reads 1.1 rather than its widened
		// double; small values switch to E notation with two exponent digits.
		assertEquals("1.1 1.1 1E-05 -1.5E-07", vb.CStr(vb.CSng("1.1")) + " " + new variant(1.1f) + " " + vb.CStr(0.00001) + " " + vb.CStr(vb.CDbl("-1.5E-7")));
		assertEquals("True", vb.CStr(new variant(true)));
		assertEquals(2024, vb.Year(vb.CDate("2024-02-29")));
		assertTrue(vb.IsDate("2024-02-29"));
		assertTrue(vb.IsNumeric(new variant(" 12.5 ")));
		assertFalse(vb.IsNumeric(new variant("12a")));
		assertFalse(vb.IsNumeric("NaN") || vb.IsNumeric("Infinity"));
		variant nul = new variant();
		nul.setNull();
		assertFalse(vb.IsNumeric(nul));
		assertTrue(vb.IsNull(nul));
		assertTrue(vb.IsEmpty(new variant()));
		assertEquals("Integer", vb.TypeName(new variant((short)1)));
		assertEquals("Boolean", vb.TypeName(true));
		assertEquals(8, vb.VarType(new variant("x")));
		assertEquals("FF", vb.Hex(255));
		// A negative number prints as its 32-bit two's complement.
		assertEquals("FFFFFFFF", vb.Hex(-1));
		assertEquals("10", vb.Oct(8));
		assertEquals(255, vb.CInt("&HFF"));
		assertEquals(1.0002, vb.CCur(1.0002).dblValue());
		// 2024-01-01 is day 45292, so adding 1 gives 45293.
		assertEquals(45293.0, new variant(vb.DateSerial(2024, 1, 1)).add(new variant(1)).toDouble());
		assertTrue(new variant(10).GreaterEQ(new variant(9.5f)) && new variant(10).Greater(new variant(9.5f)));
		// Empty compares below a number.
		assertTrue(new variant(9.5f).Less(new variant(10)) && new variant(9.5f).LessEQ(new variant(10)) && new variant().Less(new variant(9.5f)));
	}

	@Test
	void failedConversionsRaiseTheirErrors() throws Exception
	{
		assertEquals(13, assertThrows(vbErr.class, () -> vb.CDbl("abc")).getNumber());
		assertEquals(6, assertThrows(vbErr.class, () -> vb.CByte(256)).getNumber());
		// 40000 is above the 16-bit Integer range, so CInt overflows with error 6.
		assertEquals(6, assertThrows(vbErr.class, () -> vb.CInt(40000)).getNumber());
	}

	@Test
	void requestValuesAreReadAsText() throws Exception
	{
		// The request sends n=12a, m=12.5 with a leading space, d=abc-def and e=2024-03-05; the
		// page must find only m numeric and only e a date, print e as 3/5/2024 and leave Err at 0.
		String page = WebApp.get("/core/numeric.asp?n=12a&m=%2012.5&d=abc-def&e=2024-03-05").body();
		assertTrue(page.contains("n=false;m=true;d=false;e=true;f=3/5/2024;err=0;"), page);
	}
}
