/*
 * Checks that CreateObject finds objects by ProgID in any letter case or by full Java class name,
 * and that TypeName reports the Java class name for them.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jasp.util.pVector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CreateObjectTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void createObjectByProgIdOrClassName() throws Exception
	{
		variant dict = vb.CreateObject("scripting.dictionary");
		assertTrue(vb.IsObject(dict));
		assertEquals("jasp.util.Dictionary", vb.TypeName(dict));
		operator.invoke(dict, "Add", new pVector().add("k").add("v"));
		// Count is read late-bound after the one Add.
		assertEquals(1, operator.get(dict, "Count").toInt());

		assertEquals("jasp.regexp.RegExp", vb.TypeName(vb.CreateObject("VBScript.RegExp")));
		assertEquals("jasp.pop3.Mailer", vb.TypeName(vb.CreateObject("JASP.Pop3Mail")));
		assertEquals("jasp.util.Dictionary", vb.TypeName(vb.CreateObject("jasp.util.Dictionary")));

		// An unknown name raises error 51.
		assertEquals(51, assertThrows(vbErr.class, () -> vb.CreateObject("No.SuchObject")).getNumber());
	}
}
