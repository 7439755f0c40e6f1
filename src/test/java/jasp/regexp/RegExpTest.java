/*
 * Checks RegExp both through its Java setters and late-bound through operator, the way a converted
 * page reaches it; each test first gets a fresh Err object.
 */
package jasp.regexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegExpTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void patternTestExecuteReplace() throws Exception
	{
		RegExp re = new RegExp();
		re.setPattern("(\\d+)-(\\d+)");
		re.setGlobal(true);
		assertTrue(re.Test("tel 12-34 and 5-6"));
		MatchCollection matches = re.Execute("tel 12-34 and 5-6");
		assertEquals(2, matches.getCount());
		assertEquals("5-6", matches.getItem(1).getValue());
		// The first match, 12-34, starts at zero-based index 4 and is 5 characters long.
		assertEquals(4, matches.getItem(0).getFirstIndex());
		assertEquals(5, matches.getItem(0).getLength());
		variant m = new variant((Object)matches.getItem(1));
		// SubMatches takes a zero-based index, so 1 is the second group of 5-6.
		assertEquals("6", operator.get(m, "SubMatches", new pVector().add(1)).toString());
		assertEquals(2, operator.get(operator.get(m, "SubMatches"), "Count").toInt());
		assertEquals("tel 34-12 and 6-5", re.Replace("tel 12-34 and 5-6", "$2-$1"));
		re.setGlobal(false);
		// With Global off, Replace changes only the first match.
		assertEquals("tel x and 5-6", re.Replace("tel 12-34 and 5-6", "x"));

		variant late = new variant((Object)re);
		operator.set(late, "Pattern", "^HELLO");
		operator.set(late, "IgnoreCase", Boolean.TRUE);
		assertTrue(operator.invoke(late, "Test", new pVector().add("hello world")).toBool());
	}

	@Test
	void testFindsThePatternAnywhere() throws Exception
	{
		RegExp re = new RegExp();
		re.setPattern("b");
		// Test finds the pattern anywhere in the string, not only as a match of the whole string.
		assertTrue(re.Test("abc"));
		assertFalse(re.Test("xyz"));
	}

	@Test
	void ignoreCaseSetAfterUseApplies() throws Exception
	{
		RegExp re = new RegExp();
		re.setPattern("abc");
		assertEquals(0, re.Execute("ABC").getCount());
		// IgnoreCase set after the pattern has already been used still takes effect, for both
		// Execute and Replace.
		re.setIgnoreCase(true);
		assertEquals(1, re.Execute("ABC").getCount());
		assertEquals("x", re.Replace("ABC", "x"));
	}
}
