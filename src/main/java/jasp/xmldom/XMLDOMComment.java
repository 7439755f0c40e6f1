/*
 * Wraps a DOM comment, taking its text members from XMLDOMCharacterData.
 */
package jasp.xmldom;

public class XMLDOMComment extends XMLDOMCharacterData{
    protected XMLDOMComment(org.w3c.dom.Comment comment){
       super (comment);
    }
}
