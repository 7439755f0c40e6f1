package jasp.xmldom;

public class XMLDOMAttribute extends XMLDOMNode{
   protected XMLDOMAttribute(org.w3c.dom.Attr attrbute){
      super(attrbute);
   }

   public String getName(){
      return ((org.w3c.dom.Attr)node).getName();
   }

   private String value=null;
   public void setValue(java.lang.String val){
      ((org.w3c.dom.Attr)node).setValue(val);
      value = val;
   }

   /**
    * The value is cached on first read; changes made to the underlying Attr afterwards are not
    * seen here.
    */
   public java.lang.Object getValue(){
      if (this.value == null)
          this.value = ((org.w3c.dom.Attr)node).getValue();
      return value;
   }
}
