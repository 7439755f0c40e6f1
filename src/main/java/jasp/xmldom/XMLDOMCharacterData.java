/*
 * Wraps DOM character data and caches its text in a field. getData fills the cache on its first
 * read, and setData stores the value it writes. insertData, replaceData and deleteData clear the
 * cache so that the next read fetches the node's current text.
 */
package jasp.xmldom;

public class XMLDOMCharacterData extends XMLDOMNode{
   protected XMLDOMCharacterData(org.w3c.dom.CharacterData characterData){
      super (characterData);
   }
    private String data;

    public void setData(String sData){
       ((org.w3c.dom.CharacterData)node).setData(sData);
       data = sData;
    }

    public String getData(){
       if (this.data == null)
       {
           this.data = ((org.w3c.dom.CharacterData)node).getData();
       }

       return this.data;
    }
   /**
    * The length is read from the node on each call, not from the cached text.
    */
   public int getLength(){
      return ((org.w3c.dom.CharacterData)node).getLength();
   }

    public void insertData(int offset, String insertdata){
       ((org.w3c.dom.CharacterData)node).insertData(offset, insertdata);
       data = null;
    }

    public void replaceData(int offset, int count, String insertdata){
       ((org.w3c.dom.CharacterData)node).replaceData(offset,count,insertdata);
       data = null;
    }

    public String substringData(int offset, int count, String extractedData) {
       return ((org.w3c.dom.CharacterData)node).substringData(offset,count);
    }

    public void deleteData( int offset, int count){
       ((org.w3c.dom.CharacterData)node).deleteData(offset, count);
       data = null;
    }
}
