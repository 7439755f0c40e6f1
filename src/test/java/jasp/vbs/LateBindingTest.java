package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jasp.util.pVector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LateBindingTest
{
	public static class Node
	{
		private String text = "";

		public String getText() { return text; }

		public void setText(String value) { text = value; }
	}

	public static class Element extends Node
	{
		public int depth = 3;

		public int twice(int n) { return 2 * n; }
	}

	public static class Person extends vbclass
	{
		public String name = "Ann";

		public int getAge() { return 40; }

		public String greet(String who) { return "Hello " + who + " from " + name; }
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
		assertEquals(42, operator.invoke(e, "Twice", new pVector().add(21)).toInt());
		assertEquals(3, operator.get(e, "depth").toInt());
		assertEquals(438, assertThrows(vbErr.class, () -> operator.get(e, "nothing")).getNumber());
	}

	@Test
	void inheritedSetterThroughSet() throws Exception
	{
		variant e = new variant((Object)new Element());
		operator.set(e, "text", "x");
		assertEquals("x", operator.get(e, "Text").toString());
	}

	@Test
	void vbClassMembersByName() throws Exception
	{
		variant p = new variant((Object)new Person());
		operator.set(p, "name", "Bob");
		assertEquals("Bob", operator.get(p, "name").toString());
		assertEquals(40, operator.get(p, "Age").toInt());
		assertEquals("Hello Cy from Bob", operator.invoke(p, "greet", new pVector().add("Cy")).toString());
	}
}
