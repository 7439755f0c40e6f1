/*
 * Checks VBScript arrays: creation, bounds, ReDim with and without Preserve, Erase on dynamic and
 * fixed arrays, Filter, and how Java arrays are wrapped into variants.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.util.pVector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArraysTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void arrays() throws Exception
	{
		variant a = vb.Array(new pVector().add(1).add("b").add(2.5));
		assertTrue(vb.IsArray(a));
		assertEquals(0, vb.LBound(a));
		assertEquals(2, vb.UBound(a));
		// An integer element reads as VarType 3.
		assertEquals(3, vb.VarType(a.elementAt(0)));
		assertEquals("1 b 2.5", vb.Join(a));

		// Preserve grows the upper bound to 4, keeping elements 0 to 2 and leaving the new ones
		// Empty; redim(1, 3) then makes a 2 by 4 array with every cell Empty.
		a.preserve(4);
		assertEquals(4, vb.UBound(a));
		assertEquals("b", a.elementAt(1).toString());
		assertTrue(vb.IsEmpty(a.elementAt(4)));
		a.redim(1, 3);
		assertEquals(3, vb.UBound(a, 2));
		assertTrue(vb.IsEmpty(a.elementAt(0, 0)));
		a.erase();
		// Erase frees a dynamic array, so UBound fails with 9; a fixed array keeps its bounds and
		// only clears its elements.
		assertEquals(9, assertThrows(vbErr.class, () -> vb.UBound(a)).getNumber());
		variant fixed = new variant(new vbarray(2));
		fixed.elementAt(1).set("x");
		fixed.erase();
		assertEquals(2, vb.UBound(fixed));
		assertTrue(vb.IsEmpty(fixed.elementAt(1)));

		vbarray words = vb.Split("apple,banana,cherry", ",");
		assertEquals("banana", vb.Join(vb.Filter(words, "an")));
		// false keeps the non-matches, and compare mode 1 matches AN against an ignoring case.
		assertEquals("apple,cherry", vb.Join(vb.Filter(words, "AN", false, 1), ","));
		// No match gives an empty array with upper bound -1.
		assertEquals(-1, vb.UBound(vb.Filter(words, "zz")));
	}

	@Test
	void javaArraysBecomeVbArrays() throws Exception
	{
		variant ints = operator.j2variant(new int[] { 4, 5, 6 });
		assertEquals(2, vb.UBound(ints));
		assertEquals(3, vb.VarType(ints.elementAt(1)));
		assertEquals(5, ints.elementAt(1).toInt());
		// The outer Java index becomes the first dimension, so grid(1, 0) is 3.
		variant grid = operator.j2variant(new double[][] { { 1, 2 }, { 3, 4 } });
		assertEquals(1, vb.UBound(grid, 2));
		assertEquals(3.0, grid.elementAt(1, 0).toDouble());
		variant words = operator.j2variant(new String[] { "x", "y" });
		assertEquals(8, vb.VarType(words.elementAt(1)));
		assertEquals("x y", vb.Join(words));
	}
}
