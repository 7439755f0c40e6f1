/*
 * Checks the Err object under On Error Resume Next, where failures are recorded instead of thrown,
 * and after On Error GoTo 0, where Raise throws a vbErr carrying the number and its standard
 * message.
 */
package jasp.vbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ErrTest
{
	@BeforeEach
	void init()
	{
		Err.init(new vbErr());
	}

	@Test
	void onErrorResumeNextRecordsTheError() throws Exception
	{
		Err.ResumeNext();
		// CInt fails on abc and returns 0, while Err keeps 13.
		assertEquals(0, vb.CInt("abc"));
		assertEquals(13, Err.getNumber());
		assertEquals("Type mismatch", Err.getDescription());
		Err.Clear();
		assertEquals(0, Err.getNumber());
		Err.Raise(5000, "page", "custom");
		assertEquals("custom", Err.getDescription());
		assertEquals("page", Err.getSource());

		// Goto0 also clears the recorded error.
		Err.Goto0();
		assertEquals(0, Err.getNumber());
		vbErr e = assertThrows(vbErr.class, () -> Err.Raise(11));
		assertEquals(11, e.getNumber());
		assertEquals("Division by zero", e.getMessage());
		assertEquals(9, assertThrows(vbErr.class, () -> new vbarray(1).elementAt(2)).getNumber());
	}
}
