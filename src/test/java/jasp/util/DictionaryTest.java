/*
 * Exercises the Dictionary object both directly and through late-bound calls on its variant,
 * checking key order, replacement, renaming, removal, the duplicate-key error 457 and text
 * compare. Each test first installs a fresh vbErr so On Error state from another test does not
 * carry over.
 */
package jasp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DictionaryTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void dictionary() throws Exception
	{
		variant v = vb.CreateObject("Scripting.Dictionary");
		Dictionary d = (Dictionary)v.getObj();
		d.Add("b", 2);
		d.Add("a", "one");
		d.setItem("c", 3);
		// Setting an existing key replaces its value but keeps its place, so the keys stay b a c.
		d.setItem("b", "two");
		assertEquals(3, d.getCount());
		assertEquals("b a c", vb.Join(d.Keys()));
		assertEquals("two one 3", vb.Join(d.Items()));
		assertEquals("one", operator.get(v, "Item", new pVector().add("a")).toString());
		assertTrue(d.Exists("c"));
		d.setKey("c", "z");
		assertFalse(d.Exists("c"));
		// Renaming a key to one already present fails with 457.
		assertEquals(457, assertThrows(vbErr.class, () -> d.setKey("b", "z")).getNumber());
		d.Remove("a");
		assertEquals("b z", vb.Join(d.Keys()));
		assertEquals(457, assertThrows(vbErr.class, () -> d.Add("b", 1)).getNumber());
		d.RemoveAll();
		assertEquals(0, d.getCount());
		// Reading a missing key returns Empty and adds the key, so Exists then turns true.
		assertTrue(vb.IsEmpty(d.getItem("new")));
		assertTrue(d.Exists("new"));
		d.Add("n", 2);
		d.Add("t", true);
		assertEquals("Integer", vb.TypeName(d.getItem("n")));
		assertEquals("True", d.getItem("t").toString());
		operator.invoke(v, "Add", new pVector().add("on").add(true));
		operator.invoke(v, "Add", new pVector().add("two").add(2.0));
		assertEquals("Boolean Double True 2", vb.TypeName(d.getItem("on")) + " " + vb.TypeName(d.getItem("two")) + " " + d.getItem("on") + " " + d.getItem("two"));
		// With errors resumed, the duplicate Add is dropped without throwing and n keeps 2.
		Err.ResumeNext();
		d.Add("n", 5);
		assertEquals(2, d.getItem("n").toInt());
	}

	@Test
	void textCompareMatchesKeysIgnoringCase() throws Exception
	{
		Dictionary d = new Dictionary();
		d.setCompareMode(1);
		d.Add("Key", "v");
		assertTrue(d.Exists("KEY"));
		assertEquals("v", d.getItem("key").toString());
		assertEquals(457, assertThrows(vbErr.class, () -> d.Add("kEY", "w")).getNumber());
		// The compare mode can't change while the dictionary holds entries: error 5.
		assertEquals(5, assertThrows(vbErr.class, () -> d.setCompareMode(0)).getNumber());
	}
}
