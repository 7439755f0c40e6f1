/*
 * Tests the XML DOM objects the way a script page reaches them: each document comes from
 * vb.CreateObject with a ProgID string, and every property read, property write and method call
 * goes by name through operator.get, operator.set and operator.invoke. The helpers get, call and
 * load wrap those calls, so each test reads as a chain of named member accesses. The tests cover
 * loading from text and files, XPath selection, building and editing trees, saving and reloading,
 * XSLT with and without parameters, and the parse-error state left by failed loads. Err.init
 * installs a vbErr once, before any test runs.
 */
package jasp.xmldom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import jasp.test.WebApp;
import jasp.util.pVector;
import jasp.vbs.Err;
import jasp.vbs.operator;
import jasp.vbs.variant;
import jasp.vbs.vb;
import jasp.vbs.vbErr;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XML DOM as a page uses it: objects from vb.CreateObject, members called by name. */
class XmlDomTest
{
	/**
	 * Two book elements with ids b1 and b2. The first title holds an escaped ampersand, so its
	 * text reads "A & B", which lets tests check entity decoding and re-escaping.
	 */
	static final String CATALOG = "<catalog><book id=\"b1\"><title>A &amp; B</title></book>"
		+ "<book id=\"b2\"><title>C</title></book></catalog>";
	/**
	 * Emits a titles element holding the who parameter and then one t element per title. When who
	 * is never set, the value-of adds nothing, which is why transform expects no leading text.
	 */
	static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:param name=\"who\"/><xsl:template match=\"/\"><titles><xsl:value-of select=\"$who\"/>"
		+ "<xsl:for-each select=\"//title\"><t><xsl:value-of select=\".\"/></t></xsl:for-each>"
		+ "</titles></xsl:template></xsl:stylesheet>";
	/**
	 * With the text output method, the escaped angle brackets come out as bare < and >, and "A &
	 * B" is not re-escaped, giving "<A & B><C>".
	 */
	static final String TEXT_XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:output method=\"text\"/><xsl:param name=\"who\"/><xsl:template match=\"/\"><xsl:value-of select=\"$who\"/>"
		+ "<xsl:for-each select=\"//title\">&lt;<xsl:value-of select=\".\"/>&gt;</xsl:for-each></xsl:template></xsl:stylesheet>";

	/**
	 * JUnit makes a fresh temporary directory for each test.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void init()
	{
		Err.init(new vbErr());
	}

	/**
	 * Reads a property by name, as a page would write o.name.
	 */
	static variant get(variant o, String name) throws Exception
	{
		return operator.get(o, name);
	}

	/**
	 * Arguments go into a pVector in order, and operator.invoke passes them as positional
	 * arguments, so call(list, "item", 1) acts like list.item(1).
	 */
	static variant call(variant o, String name, Object... args) throws Exception
	{
		pVector p = new pVector();
		for (Object a : args)
			p.add(a);
		return operator.invoke(o, name, p);
	}

	/**
	 * Asserting that LoadXML succeeds makes a bad fixture fail here, not later as a missing
	 * documentElement.
	 */
	static variant load(String progID, String xml) throws Exception
	{
		variant doc = vb.CreateObject(progID);
		assertTrue(call(doc, "LoadXML", xml).toBool());
		return doc;
	}

	@Test
	void loadAndNavigate() throws Exception
	{
		Path file = dir.resolve("other.xml");
		Files.write(file, "<other><x/></other>".getBytes(StandardCharsets.UTF_8));
		// The file is loaded first and LoadXML runs afterwards on the same object, to show that
		// the second load replaces the first tree: documentElement and firstChild change from
		// other to catalog.
		variant doc = vb.CreateObject("Microsoft.XMLDOM");
		assertTrue(call(doc, "Load", file.toString()).toBool());
		assertEquals("other", get(get(doc, "documentElement"), "nodeName").toString());
		assertEquals("other", get(get(doc, "firstChild"), "nodeName").toString());
		assertTrue(call(doc, "LoadXML", CATALOG).toBool());
		variant root = get(doc, "documentElement");
		assertEquals("catalog", get(root, "nodeName").toString());
		assertEquals("catalog", get(get(doc, "firstChild"), "nodeName").toString());
		assertEquals(2, get(get(root, "childNodes"), "length").toInt());
		// text joins all descendant text with no separator and decodes &amp;, so "A & B" and "C"
		// become "A & BC".
		assertEquals("A & BC", get(root, "text").toString());
		// item takes a zero-based index, so 1 selects the second book.
		variant book2 = call(get(root, "childNodes"), "item", 1);
		assertEquals("b2", get(call(get(book2, "attributes"), "getNamedItem", "id"), "value").toString());
		assertEquals(2, get(call(root, "getElementsByTagName", "title"), "length").toInt());
	}

	@Test
	void selectNodes() throws Exception
	{
		variant doc = load("Msxml2.DOMDocument", CATALOG);
		assertEquals(2, get(call(doc, "selectNodes", "/catalog/book"), "length").toInt());
		assertEquals(2, get(call(doc, "selectNodes", "//title"), "length").toInt());
		// The predicate picks the book whose id is b2. The calls that follow use the relative path
		// title from that node, and each finds its one title.
		variant book2 = call(doc, "selectSingleNode", "/catalog/book[@id='b2']");
		assertEquals("C", get(call(book2, "selectSingleNode", "title"), "text").toString());
		assertEquals(1, get(call(book2, "selectNodes", "title"), "length").toInt());
		assertEquals(1, get(call(book2, "getElementsByTagName", "title"), "length").toInt());
		// The prefix p is declared only in the loaded document, yet selecting p:x from its root
		// works, so the prefix is resolved from that document's declarations.
		variant ns = get(load("Msxml2.DOMDocument", "<r xmlns:p=\"urn:p\"><p:x>1</p:x></r>"), "documentElement");
		assertEquals("1", get(call(ns, "selectSingleNode", "p:x"), "text").toString());
	}

	@Test
	void buildAndEdit() throws Exception
	{
		variant doc = vb.CreateObject("Msxml2.DOMDocument");
		variant root = call(doc, "createElement", "list");
		call(root, "setAttribute", "n", "1");
		variant item = call(doc, "createElement", "item");
		call(item, "appendChild", call(doc, "createTextNode", "a"));
		call(root, "appendChild", item);
		variant gone = call(root, "appendChild", call(doc, "createElement", "gone"));
		// The tree is built detached and then becomes the document root, children included, once
		// documentElement is set.
		operator.set(doc, "documentElement", root);
		call(root, "removeChild", gone);
		variant n = call(root, "getAttributeNode", "n");
		assertEquals("1", get(n, "nodeValue").toString());
		// Writing text on an attribute node changes its value, which both nodeValue and value then
		// show.
		operator.set(n, "text", "2");
		assertEquals("2", get(n, "nodeValue").toString());
		assertEquals("2", get(n, "value").toString());
		// A space comes before the closing bracket after the attribute, and the removed gone
		// element is absent.
		assertEquals("<list n=\"2\" ><item>a</item></list>", get(doc, "xml").toString());
		// The deep clone (true) also copies the text child.
		assertEquals("<item>a</item>", get(call(item, "cloneNode", true), "xml").toString());
		// insertBefore puts first ahead of item. replaceChild returns the replaced item, and
		// second then follows first.
		variant first = call(root, "insertBefore", call(doc, "createElement", "first"), item);
		assertEquals("item", get(call(root, "replaceChild", call(doc, "createElement", "second"), item), "nodeName").toString());
		assertEquals("second", get(get(first, "nextSibling"), "nodeName").toString());
		assertEquals("<list n=\"2\" ><first></first><second></second></list>", get(doc, "xml").toString());
		// The root element is replaced through the document node itself.
		call(doc, "replaceChild", call(doc, "createElement", "fresh"), get(doc, "documentElement"));
		assertEquals("fresh", get(get(doc, "documentElement"), "nodeName").toString());
	}

	@Test
	void saveAndLoadBack() throws Exception
	{
		// The attribute and the text hold escaped characters, to check that Save escapes them and
		// Load decodes them back.
		variant doc = load("Msxml2.DOMDocument", "<r a=\"x &amp; &lt;y&gt; &quot;q&quot;\">A &amp; B &lt; C</r>");
		String file = dir.resolve("saved.xml").toString();
		call(doc, "Save", new variant(file));
		variant back = vb.CreateObject("Msxml2.DOMDocument");
		assertTrue(call(back, "Load", file).toBool());
		variant r = get(back, "documentElement");
		assertEquals("A & B < C", get(r, "text").toString());
		assertEquals("x & <y> \"q\"", call(r, "getAttribute", "a").toString());
		variant copy = vb.CreateObject("Msxml2.DOMDocument");
		// Save also takes another document object as its target and loads the tree into it without
		// a file.
		call(doc, "Save", copy);
		assertEquals("A & B < C", get(get(copy, "documentElement"), "text").toString());
		// Checks that the page's output keeps & escaped in the attribute and < escaped in the
		// text.
		assertTrue(WebApp.get("/xml/save.asp").body().contains("<r a=\"1 &amp; 2\" >x &lt; y</r>"));
	}

	@Test
	void transform() throws Exception
	{
		variant doc = load("Msxml2.DOMDocument", CATALOG);
		variant xsl = load("Msxml2.DOMDocument", XSL);
		// transformNode returns a string, and in XML output the title's & is escaped again as
		// &amp;.
		assertEquals("<titles><t>A &amp; B</t><t>C</t></titles>", call(doc, "transformNode", xsl).toString());
		variant out = vb.CreateObject("Msxml2.DOMDocument");
		// transformNodeToObject writes the result into out as a tree, so its nodes can be
		// navigated.
		call(doc, "transformNodeToObject", xsl, out);
		variant root = get(out, "documentElement");
		assertEquals("titles", get(root, "nodeName").toString());
		assertEquals("C", get(get(root, "lastChild"), "text").toString());
		assertEquals("<A & B><C>", call(doc, "transformNode", load("Msxml2.DOMDocument", TEXT_XSL)).toString());
	}

	@Test
	void templateWithParameter() throws Exception
	{
		// createProcessor is read as a property. Each processor takes its own input and
		// parameters, and Transform then fills output.
		variant template = vb.CreateObject("jasp.xmldom.XSLTemplate");
		operator.set(template, "stylesheet", load("Msxml2.DOMDocument", XSL));
		variant proc = get(template, "createProcessor");
		operator.set(proc, "input", load("Msxml2.DOMDocument", CATALOG));
		// Here addParameter gets a third, empty-string argument, and below it gets only two; both
		// forms set who.
		call(proc, "addParameter", "who", "Books:", "");
		assertTrue(call(proc, "Transform").toBool());
		assertEquals("<titles>Books:<t>A &amp; B</t><t>C</t></titles>", get(proc, "output").toString());
		// A new stylesheet needs a new processor from createProcessor, and that processor gets its
		// input again.
		operator.set(template, "stylesheet", load("Msxml2.DOMDocument", TEXT_XSL));
		proc = get(template, "createProcessor");
		operator.set(proc, "input", load("Msxml2.DOMDocument", CATALOG));
		call(proc, "addParameter", "who", "Two args");
		assertTrue(call(proc, "Transform").toBool());
		assertEquals("Two args<A & B><C>", get(proc, "output").toString());
		// A second addParameter for who replaces the value, and the quotes and apostrophe reach
		// the output verbatim.
		call(proc, "addParameter", "who", "It's \"x\"");
		assertTrue(call(proc, "Transform").toBool());
		assertEquals("It's \"x\"<A & B><C>", get(proc, "output").toString());
	}

	@Test
	void loadXmlOfMalformedTextSetsParseError() throws Exception
	{
		variant doc = vb.CreateObject("Msxml2.DOMDocument");
		// b is closed by </a>, so LoadXML returns false, parseError holds a reason and a nonzero
		// errorCode, and documentElement is Nothing.
		assertFalse(call(doc, "LoadXML", "<a><b></a>").toBool());
		assertFalse(get(get(doc, "parseError"), "reason").toString().isEmpty());
		assertNotEquals(0, get(get(doc, "parseError"), "errorCode").toInt());
		assertTrue(operator.Is(get(doc, "documentElement"), null));
		// A later good load resets errorCode to 0.
		assertTrue(call(doc, "LoadXML", CATALOG).toBool());
		assertEquals(0, get(get(doc, "parseError"), "errorCode").toInt());
		// A missing file fails the same way and drops the catalog loaded before.
		assertFalse(call(doc, "Load", dir.resolve("missing.xml").toString()).toBool());
		assertNotEquals(0, get(get(doc, "parseError"), "errorCode").toInt());
		assertTrue(operator.Is(get(doc, "documentElement"), null));
		assertTrue(call(doc, "LoadXML", CATALOG).toBool());
		// Unclosed elements also fail, and the catalog loaded just before is not kept.
		assertFalse(call(doc, "LoadXML", "<a><b>").toBool());
		assertTrue(operator.Is(get(doc, "documentElement"), null));
	}
}
