package jasp.xmldom;

public class XMLDOMElement extends XMLDOMNode{
    protected XMLDOMElement(org.w3c.dom.Element element){
        super(element);
    }

    public String getTagName(){
        return ((org.w3c.dom.Element)node).getTagName();
    }

    public String getAttribute(String param){
       return ((org.w3c.dom.Element)node).getAttribute(param);
    }

    public XMLDOMAttribute getAttributeNode(String param){
        // A new wrapper is made per call.
        org.w3c.dom.Attr attr = ((org.w3c.dom.Element)node).getAttributeNode(param);
        if (attr == null)
            return null;
        return new XMLDOMAttribute(attr);
    }

    public XMLDOMNodeList getElementsByTagName(String param){
        org.w3c.dom.NodeList childrens = null;
        String tagName = param;
        // A bare name is prefixed with ".//", e.g. "item" becomes ".//item", and evaluated with this
        // element as context and resolver, so only its descendants match.
        if (param.startsWith("//") || param.startsWith(".//")){}    //if str="//node" or               ".//node"
        else
            param=".//" + param;                                    // def = "node" ---> ".//node"
        try{
            childrens =((oracle.xml.parser.v2.XMLElement)node).selectNodes(param,(oracle.xml.parser.v2.XMLElement)node);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // If the XPath call fails or gives null, the DOM lookup runs with the name as given.
        if(childrens==null)
            childrens = ((org.w3c.dom.Element)node).getElementsByTagName(tagName);
        if(childrens==null)
            return null;
        else
            return new XMLDOMNodeList(childrens);
    }

   public void Normalize(){
      ((org.w3c.dom.Element)node).normalize();
   }

   public void setAttribute(String name, Object value){
        ((org.w3c.dom.Element)node).setAttribute(name, String.valueOf(value));
   }

   public void removeAttribute(String param){
        ((org.w3c.dom.Element)node).removeAttribute(param);
   }

   public XMLDOMAttribute removeAttributeNode(XMLDOMAttribute param){
        org.w3c.dom.Attr attr = ((org.w3c.dom.Element)node).removeAttributeNode((org.w3c.dom.Attr)param.node);
        if (attr == null)
            return null;
        return new XMLDOMAttribute(attr);
    }
}
