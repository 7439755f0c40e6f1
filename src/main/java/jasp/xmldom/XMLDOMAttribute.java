/*
 * Reads and writes a DOM attribute's name and value through the inherited node cast to Attr.
 */
package jasp.xmldom;

public class XMLDOMAttribute extends XMLDOMNode{
   protected XMLDOMAttribute(org.w3c.dom.Attr attrbute){
      super(attrbute);
   }

   public String getName(){
      return ((org.w3c.dom.Attr)node).getName();
   }

   public void setValue(java.lang.String val){
      ((org.w3c.dom.Attr)node).setValue(val);
   }

   /**
    * The string value is returned as an Object.
    */
   public java.lang.Object getValue(){
      return ((org.w3c.dom.Attr)node).getValue();
   }
}
