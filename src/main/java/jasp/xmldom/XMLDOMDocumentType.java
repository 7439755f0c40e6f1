/*
 * Wraps a DOM document type and gives its name and its entity and notation maps. Each map is
 * wrapped on its first request, and later calls reuse that wrapper.
 */
package jasp.xmldom;

public class XMLDOMDocumentType extends XMLDOMNode{
    protected XMLDOMDocumentType(org.w3c.dom.DocumentType param){
        super(param);
    }

   private XMLDOMNamedNodeMap entities;
   public XMLDOMNamedNodeMap getEntities(){
      if (this.entities==null)
         entities = new XMLDOMNamedNodeMap(((org.w3c.dom.DocumentType)node).getEntities());
      return entities;
   }

   /**
    * Builds the cached entity map if needed, then returns the wrapped node at the index, or null
    * if the index is out of range.
    */
   public XMLDOMNode getEntities(int index){
      getEntities();
      return entities.item(index);
   }

   public java.lang.String getName(){
      return ((org.w3c.dom.DocumentType)node).getName();
   }

   private XMLDOMNamedNodeMap notations;
   public XMLDOMNamedNodeMap getNotations(){
      if (this.notations==null)
         notations = new XMLDOMNamedNodeMap(((org.w3c.dom.DocumentType)node).getNotations());
      return notations;
   }

   /**
    * Works like getEntities(int), but on the cached notation map.
    */
   public XMLDOMNode getNotations(int index){
      getNotations();
      return notations.item(index);
   }
}
