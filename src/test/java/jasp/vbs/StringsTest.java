/*
 * Checks the string functions, with binary compare by default and text compare on request, trims
 * of blank text, numbers passed as text, and the count and start arguments of Split and Replace.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StringsTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void stringFunctions() throws Exception
	{
		String s = vb.Trim("  Hello, World  ");
		assertEquals(12, vb.Len(s));
		assertEquals("Hello", vb.Left(s, 5));
		assertEquals("World", vb.Mid(s, 8, 5));
		assertEquals("ld", vb.Right(s, 2));
		assertEquals(8, vb.InStr(s, "W"));
		// Compare mode 1 ignores case, so O finds the o of Hello at 5; the default binary compare
		// finds none.
		assertEquals(5, vb.InStr(1, s, "O", 1));
		assertEquals(0, vb.InStr(s, "O"));
		assertEquals(9, vb.InStrRev(s, "o"));
		// Searching back from position 5 can't use the bc at 5 to 6, so it finds the one at 2.
		assertEquals(2, vb.InStrRev("abcabc", "bc", 5));
		assertEquals("Hello; World", vb.Replace(s, ",", ";"));
		assertEquals("a-b|c", vb.Join(vb.Split("a-b,c", ","), "|"));
		assertEquals(-1, vb.StrComp("a", "b"));
		assertEquals(0, vb.StrComp("ABC", "abc", 1));
		assertEquals(65, vb.Asc("A"));
		assertEquals("A", vb.Chr(65));
		assertEquals("HELLO", vb.UCase("hello"));
		assertEquals("cba", vb.StrReverse("abc"));
		assertEquals("xxx", vb.String(3, "x") + vb.Space(0));
	}

	@Test
	void trimsOfBlankTextAreEmpty() throws Exception
	{
		assertEquals("", vb.LTrim("   "));
		assertEquals("", vb.RTrim("   "));
		assertEquals("a ", vb.LTrim("  a "));
	}

	@Test
	void wholeNumbersReadAsVbText() throws Exception
	{
		assertEquals("3", vb.Trim(3));
		assertEquals("3", vb.UCase(3.0));
		// 10 is read as the text 10 before it is reversed.
		assertEquals("01", vb.StrReverse(10));
		assertEquals("2.5", vb.LTrim(2.5));
	}

	@Test
	void splitAndReplaceWithCounts() throws Exception
	{
		// A limit of 2 leaves the rest unsplit in the last element.
		vbarray parts = vb.Split("a,b,c,", ",", 2);
		assertEquals(1, parts.UBound(1));
		assertEquals("b,c,", parts.getItem(1).toString());
		// A trailing delimiter yields a final empty element, so the upper bound is 2.
		assertEquals(2, vb.Split("a,b,", ",").UBound(1));
		assertEquals("a,b,c", vb.Split("a,b,c", ",", 1).getItem(0).toString());
		// An empty delimiter returns the whole text as one element.
		assertEquals(0, vb.Split("abc", "").UBound(1));
		assertEquals("a-bXc", vb.Replace("aXbXc", "X", "-", 1, 1));
		// The start argument also drops the text before it, so from position 3 the result is b-c.
		assertEquals("b-c", vb.Replace("a-b-c", "-", "-", 3));
	}
}
