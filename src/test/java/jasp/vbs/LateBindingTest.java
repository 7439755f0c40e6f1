/*
 * Checks how operator reaches members by name at run time: fields and methods of a plain Java
 * object, and on a vbclass subclass its fields plus get and set accessors used as properties.
 * Names match regardless of case, and a missing member raises 438, or only records it under Resume
 * Next.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.util.pVector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LateBindingTest
{
	public static class Element
	{
		public int depth = 3;

		public int twice(int n) { return 2 * n; }
	}

	public static class Person extends vbclass
	{
		public String name = "Ann";

		public int getAge() { return 40; }

		public vbdate getBorn() throws Exception { return vb.DateSerial(2024, 3, 5); }

		public float getScore() { return 2.5f; }

		public String greet(String who) { return "Hello " + who + " from " + name; }

		public variant owner = new variant();

		private variant rate = new variant();

		public variant getDiscount() { return rate; }

		public void setDiscount(variant value) { rate = value; }
	}

	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void javaObjectMembersByName() throws Exception
	{
		variant e = new variant((Object)new Element());
		// Twice reaches twice, since the name match ignores case.
		assertEquals(42, operator.invoke(e, "Twice", new pVector().add(21)).toInt());
		assertEquals(3, operator.get(e, "depth").toInt());
		assertEquals(438, assertThrows(vbErr.class, () -> operator.get(e, "nothing")).getNumber());
		// invoke takes null as no arguments; the missing name still raises 438.
		assertEquals(438, assertThrows(vbErr.class, () -> operator.invoke(e, "nothing", null)).getNumber());
	}

	@Test
	void vbClassMembersByName() throws Exception
	{
		variant p = new variant((Object)new Person());
		operator.set(p, "name", "Bob");
		assertEquals("Bob", operator.get(p, "name").toString());
		// Age is read through getAge.
		assertEquals(40, operator.get(p, "Age").toInt());
		assertTrue(operator.get(p, "Born").Greater(new variant(vb.DateSerial(2000, 1, 1))));
		assertEquals(2.5, operator.get(p, "Score").toDouble());
		assertEquals("Hello Cy from Bob", operator.invoke(p, "greet", new pVector().add("Cy")).toString());
		operator.set(p, "owner", "Ann");
		// Discount is set through setDiscount.
		operator.set(p, "Discount", 10);
		assertEquals("Ann 10", operator.get(p, "Owner") + " " + operator.get(p, "discount"));
		Err.ResumeNext();
		// Neither missing member throws here, and the last one leaves 438 in Err.
		operator.invoke(p, "nothing", null);
		operator.set(p, "nothing", 1);
		assertEquals(438, Err.getNumber());
	}
}
