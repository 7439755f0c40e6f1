/*
 * Wraps a DOM document fragment and adds no members to XMLDOMNode.
 */
package jasp.xmldom;

public class XMLDOMDocumentFragment extends XMLDOMNode{
    protected XMLDOMDocumentFragment(org.w3c.dom.DocumentFragment param){
        super (param);
    }
}
