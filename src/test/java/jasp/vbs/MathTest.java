/*
 * Checks the math functions, rounding of halves to the even neighbour in Round, and that Rnd
 * repeats its sequence after Rnd(-1) followed by Randomize with the same seed.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MathTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void mathFunctions() throws Exception
	{
		assertEquals(2.5, vb.Abs(-2.5));
		assertEquals(4.0, vb.Sqr(16));
		// Int rounds down, Fix toward zero.
		assertEquals(-3.0, vb.Int(-2.5));
		assertEquals(-2, vb.Fix(-2.5));
		assertEquals(-1, vb.Sgn(-3));
		assertEquals(1.23, vb.Round(1.2345, 2));
		assertEquals(5.0, vb.Round(5.0004, 2));
		double r = vb.Rnd();
		assertTrue(r >= 0 && r < 1);
	}

	@Test
	void roundTakesTheEvenNeighbourOfAHalf() throws Exception
	{
		assertEquals(2.0, vb.Round(2.5));
		assertEquals(4.0, vb.Round(3.5));
		assertEquals(2.0, vb.Round(1.5));
		assertEquals(-2.0, vb.Round(-1.5));
		assertEquals(3.0, vb.Round(2.6));
		// 0.375 is a half at the third place, so it goes to the even 8; -1.75 likewise goes to
		// -1.8.
		assertEquals(0.38, vb.Round(0.375, 2));
		assertEquals(-1.8, vb.Round(-1.75, 1));
		assertEquals(4.0, vb.Round(3.5, 0));
	}

	@Test
	void rndGoesOnAfterRandomize() throws Exception
	{
		vb.Randomize(5);
		double first = vb.Rnd();
		assertNotEquals(first, vb.Rnd());
		vb.Randomize();
		assertNotEquals(vb.Rnd(), vb.Rnd());
		// Rnd(-1) then Randomize(42) restarts a repeatable sequence, and Rnd(0) returns the last
		// number again.
		vb.Rnd(-1);
		vb.Randomize(42);
		double a = vb.Rnd();
		assertEquals(a, vb.Rnd(0));
		vb.Rnd(-1);
		vb.Randomize(42);
		assertEquals(a, vb.Rnd());
	}
}
