/*
 * Extends DOMDocument with namespace, schema, property and validation members. Its one constructor
 * is protected and wraps an existing DOM document, so pages get instances from code in this
 * package.
 */
package jasp.xmldom;

public class XMLDOMDocument2 extends DOMDocument{
   private XMLDOMSchemaCollection namespaces;

   protected XMLDOMDocument2(org.w3c.dom.Document doc){
      super (doc);
   }

   public XMLDOMSchemaCollection getNamespaces(){
      return namespaces;
   }

   public void setSchemas(java.lang.Object schemas){
    }

    public java.lang.Object getSchemas(){
       return null;
    }

    public java.lang.Object getProperty(java.lang.String name){
       return null;
    }

    public void setProperty(java.lang.String name,Object value){
    }

    public int validate(){
       return 0;
    }
}
