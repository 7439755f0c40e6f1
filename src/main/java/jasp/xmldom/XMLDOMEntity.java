/*
 * Wraps a DOM entity and reads its notation name, public ID and system ID from the node on each
 * call.
 */
package jasp.xmldom;

public class XMLDOMEntity extends XMLDOMNode{
   protected XMLDOMEntity(org.w3c.dom.Entity param){
      super(param);
   }

   public java.lang.String getNotationName(){
      return ((org.w3c.dom.Entity)node).getNotationName();
   }

   public java.lang.String getPublicId(){
      return ((org.w3c.dom.Entity)node).getPublicId();
   }

   public java.lang.String getSystemID(){
      return ((org.w3c.dom.Entity)node).getSystemId();
   }
}
