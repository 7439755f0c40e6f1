/*
 * Wraps a DOM entity reference and adds no members to XMLDOMNode.
 */
package jasp.xmldom;

public class XMLDOMEntityReference extends XMLDOMNode{
    protected XMLDOMEntityReference(org.w3c.dom.EntityReference param){
        super(param);
    }
}
