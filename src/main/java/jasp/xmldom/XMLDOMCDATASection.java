/*
 * Wraps a DOM CDATA section, taking every member from XMLDOMText.
 */
package jasp.xmldom;

public class XMLDOMCDATASection extends XMLDOMText{
   protected XMLDOMCDATASection(org.w3c.dom.CDATASection cdataSection){
      super(cdataSection);
   }
}
