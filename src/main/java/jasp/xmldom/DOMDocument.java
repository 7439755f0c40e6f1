package jasp.xmldom;

import jasp.buildin.ASPResponse;
import jasp.vbs.variant;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * The <b>DOMDocument</b> is a parser; you can use it to load and access XML data from a URL or file
 * (<code>Load</code>) or from a string (<code>LoadXML</code>), and to save it to a file, a response or
 * another DOMDocument.
 * <p>
 * The property <b>resolveExternals</b> is only stored; the default is <b>"false"</b>.
 */
public class DOMDocument extends XMLDOMNode{
   /**
    * The wrapped document sits in node; methods below cast it to org.w3c.dom.Document or
    * XMLDocument.
    */
   private String source=null;
   private DOMParser parser=null;
   private boolean async;
   private XMLDOMDocumentType docType;
   private XMLDOMElement documentElement;
   private XMLDOMImplementation implementation;
   private Object ondataAvailableHandler;
   private Object readyStateHandler;
   private Object transformNodeHandler;
   private XMLDOMParseError parseError = new XMLDOMParseError();
   private boolean preserveWhiteSpace;
   private boolean resolveExternals;
   private String url;
   private boolean validateOnParse;

   public DOMDocument() {
      preserveWhiteSpace = false;
      parser = new DOMParser();
      // Every external entity resolves to empty content, so parsing never reads external DTDs or
      // entities, whatever resolveExternals holds.
      parser.setEntityResolver(new EntityResolver() {
         public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
         }
      });
      // Starts with an empty document so the create methods work before anything is loaded.
      node = new XMLDocument();
   }

   protected DOMDocument(org.w3c.dom.Document doc) {
      // Built this way, parser stays null, so Load and LoadXML need a document made with the
      // public constructor.
      super((XMLNode) doc);
   }

   protected void setNode(Node node) {
      super.setNode(node);
      documentElement = null;
      docType = null;
   }

   public boolean getAsync(){
      return async;
   }

   public void setAsync(boolean value){
       async = value;
   }

   /**
    * Built on first call and reused until the document is replaced.
    */
   public XMLDOMDocumentType getDocType(){
      if (docType == null)
      {
          docType = new XMLDOMDocumentType(((org.w3c.dom.Document)node).getDoctype());
      }

      return docType;
   }

   public void setDocumentElement(XMLDOMElement param){
      this.documentElement = param;
      Element old = ((org.w3c.dom.Document)node).getDocumentElement();
      if (old == null)
          node.appendChild(param.node);
      else
          ((org.w3c.dom.Document)node).replaceChild(param.node, old);
   }

   /**
    * Read live: reused while it wraps the document's current root, null when there is none.
    */
   public XMLDOMElement getDocumentElement(){
      Element root = ((org.w3c.dom.Document)node).getDocumentElement();
      if (root == null)
          return null;
      if (this.documentElement == null || this.documentElement.node != root)
      {
          this.documentElement = new XMLDOMElement(root);
      }

      return documentElement;
   }

   public XMLDOMImplementation getImplementation(){
      if (implementation == null)
      {
          implementation = new XMLDOMImplementation(((org.w3c.dom.Document)node).getImplementation());
      }

      return implementation;
   }

    public void setOndataAvailable(Object param){
    }

   public Object getOndataAvaiable(){
      return null;
   }

    public void setOnReadystateChange(Object param){
    }

   public Object getOnReadystateChange(){
       return null;
   }

    public void setOnTransformNode(Object param){
    }

   public Object getOnTransformNode(){
       return null;
    }

    public XMLDOMParseError getParseError(){
       return this.parseError;
    }

   public boolean getPreserveWhiteSpace(){
      return this.preserveWhiteSpace;
   }

    public void setPreserveWhiteSpace(boolean param){
       this.preserveWhiteSpace = param;
    }

   public int getReadystate(){
       // Loading is synchronous, so the state is always 4; async is only stored.
       return 4;
   }

   public boolean getResolveExternals() {
       return this.resolveExternals;
   }

   public void setResolveExternals(boolean param){
       this.resolveExternals = param;
   }

   public String getURL(){
      return this.url;
   }

   public boolean getValidateOnParse() {
       return this.validateOnParse;
   }

   public void setValidateOnParse(boolean param){
       this.validateOnParse = param;
   }

    public void Abort(){
    }

    public XMLDOMAttribute createAttribute(String attributeName){
       // The first "/" (or, if none, the first "\") splits namespace from name: "urn:a/id" creates
       // attribute "id" in namespace "urn:a".
       int delimPos = attributeName.indexOf("/");
       if(delimPos == -1)
           delimPos = attributeName.indexOf("\\");

       if(delimPos != -1){
          String newAttName = attributeName.substring(delimPos+1);
          String namespace = attributeName.substring(0,delimPos);

           return new XMLDOMAttribute(((XMLDocument)node).createAttributeNS(namespace, newAttName));
       }
       else
           return new XMLDOMAttribute(((XMLDocument)node).createAttribute(attributeName));
    }

    public XMLDOMCDATASection createCDATASection(String data){
        return new XMLDOMCDATASection(((org.w3c.dom.Document)node).createCDATASection(data));
    }

    public XMLDOMComment createComment(String data){
        return new XMLDOMComment(((org.w3c.dom.Document)node).createComment(data));
    }

    public XMLDOMDocumentFragment createDocumentFragment(){
        return new XMLDOMDocumentFragment(((org.w3c.dom.Document)node).createDocumentFragment());
    }

    public XMLDOMElement createElement(String tagName){
        return new XMLDOMElement(((org.w3c.dom.Document)node).createElement(tagName));
    }

    public XMLDOMEntityReference createEntityReference(String param){
        return new XMLDOMEntityReference(((org.w3c.dom.Document)node).createEntityReference(param));
    }

    /**
     * Creates an XMLDOMNode object using the specified type, name, and namespace URI.
     * @param type the type for the new node
     * @param name the tag name for the new node
     * @param namespace the namespace for the new node
     * @return {@link XMLDOMNode}
     */
    public XMLDOMNode createNode(variant type, String name, String namespace){
        try{
            // A value that cannot be read as a number is taken as a type name such as "element".
            return createNode(type.toInt(),name,namespace);
        }
        catch( Exception e ) {
            return createNode(type.toString(),name,namespace);
        }
    }

    /**
     * Creates an XMLDOMNode object using the specified type, name, and namespace URI.<br><br>
     * The type is a DOM node type number. Supported are element (1), attribute (2), text (3),
     * CDATA section (4), entity reference (5), processing instruction (7), comment (8) and
     * document fragment (11); any other type returns null.
     *
     * @param type the type for the new node
     * @param name the tag name for the new node
     * @param namespace the namespace for the new node
     * @return {@link XMLDOMNode}
     */
    public XMLDOMNode createNode(int type, String name, String namespace){
        Node returnNode = null;

        switch(type){
            case 1:
                returnNode = ((org.w3c.dom.Document)node).createElement(name);

                // A non-empty namespace is written as an xmlns attribute; the element itself is
                // created without a namespace.
                if (namespace != null)
                    if (!namespace.equals(""))
                        ((Element)returnNode).setAttribute("xmlns",namespace);

                break;
            case 2:
                returnNode = ((org.w3c.dom.Document)node).createAttribute(name);
                break;
            case 3:
                // For text, CDATA section and comment nodes, name is used as the content.
                returnNode = ((org.w3c.dom.Document)node).createTextNode(name);
                break;
            case 4:
                returnNode = ((org.w3c.dom.Document)node).createCDATASection(name);
                break;
            case 5:
                returnNode = ((org.w3c.dom.Document)node).createEntityReference(name);
                break;
            case 7:
                // The processing instruction gets name as target and empty data.
                returnNode = ((org.w3c.dom.Document)node).createProcessingInstruction(name,"");
                break;
            case 8:
                returnNode = ((org.w3c.dom.Document)node).createComment(name);
                break;
            case 11:
                // The name is ignored for fragments.
                returnNode = ((org.w3c.dom.Document)node).createDocumentFragment();
                break;
        }

        // Unsupported types, such as 6 or 9, give null.
        if (returnNode != null)
            return xmltools.wrapNode(returnNode);
        else
            return null;
    }

    /**
     * creates an XMLDOMNode using the specified type name, name, and namespace URI.
     * The type name is converted to a node type number by {@link xmltools}.
     * @param type name of desired XML node type
     * @param name the tag name for the new node
     * @param namespace the namespace for the new node
     * @return {@link XMLDOMNode}
     */
    public XMLDOMNode createNode( String type, String name, String namespace ){
       // The name is mapped to a type number, then handled as in the int overload.
       return this.createNode(xmltools.getNodeTypeCode(type),name,namespace);
    }

    public XMLDOMProcessingInstruction createProcessingInstruction(String target, String data){
       // Target "xml" in any letter case, e.g. "XML", is replaced by "_j-asp-xml_" before it
       // reaches the DOM.
       if( target.toLowerCase().equals("xml") )
           return new XMLDOMProcessingInstruction(((org.w3c.dom.Document)node).createProcessingInstruction("_j-asp-xml_",data));
       else
           return new XMLDOMProcessingInstruction(((org.w3c.dom.Document)node).createProcessingInstruction(target,data));
    }

    public XMLDOMText createTextNode(String data){
          return new XMLDOMText(((org.w3c.dom.Document)node).createTextNode(data));
    }

    public XMLDOMNodeList getElementsByTagName(String str){
        org.w3c.dom.NodeList childrens;
        synchronized (str){}
        // A bare name becomes an XPath over the whole document, "item" becoming "//item"; names
        // starting "//" or ".//" are used as given.
        if (str.startsWith("//") || str.startsWith(".//")){}    //if str="//node" or               ".//node"
        else
            str="//" + str;                                     // def = "node" ---> "//node"
        try{
            // The document element serves as namespace resolver, so prefixes declared on it can be
            // used in the path.
            childrens =((XMLDocument)node).selectNodes(str,(NSResolver)((XMLDocument)node).getDocumentElement());
        }
        catch(Exception e){
            e.printStackTrace();
            synchronized (str){}
            // If the XPath fails, the name without the leading "//" is passed to the plain DOM lookup.
            childrens = ((XMLDocument)node).getElementsByTagName(str.substring(str.indexOf("//") + 2));
            return new XMLDOMNodeList(childrens);
        }
        return new XMLDOMNodeList(childrens);
    }

    public boolean Load(String url){
        // url is recorded before parsing, so getURL returns it even when loading fails.
        this.url=url;
        URL u = xmltools.toUrl(this.url);
        // A failed load leaves the document empty.
        setNode(new XMLDocument());
        try{
            parser.setPreserveWhitespace(preserveWhiteSpace);
            parser.parse(u);
            setNode(parser.getDocument());
            parsed = true;
            parseError = new XMLDOMParseError();
        }
        catch(SAXParseException pe){
            pe.printStackTrace();
            parseError = new XMLDOMParseError(pe);
            parsed = false;
        }
        catch(Exception e1){
            e1.printStackTrace();
            parseError = new XMLDOMParseError(e1);
            parsed = false;
        }
        return parsed;
    }

    public boolean LoadXML(String xmlString){
        setNode(new XMLDocument());
        try{
            // getURL keeps whatever the last Load stored.
            StringReader stringReader = new StringReader(xmlString);
            InputSource stringInputSource = new InputSource(stringReader);
            parser.setPreserveWhitespace(preserveWhiteSpace);
            parser.parse(stringInputSource);
            parsed = true;
            setNode(parser.getDocument());
            parseError = new XMLDOMParseError();
        }
        catch(SAXParseException pe){
            parseError = new XMLDOMParseError(pe);
            parsed = false;
        }
        catch(Exception e1){
            parseError = new XMLDOMParseError(e1);
            parsed = false;
        }
        return parsed;
    }

    public XMLDOMNode nodeFromID(String id){
       org.w3c.dom.Element elm = ((org.w3c.dom.Document)node).getElementById(id);

       // Only elements with an attribute declared as type ID are found; anything else gives null.
       if( elm==null )
          return null;

       return xmltools.wrapNode(elm);
    }

    public void Save(String outNameStream){
        FileWriter outResult = null;
        try{
            // All Save forms report a failed write to the caller as an unchecked exception.
            outResult = new FileWriter(outNameStream);
            outResult.write(xmltools.serializeNode(this.node));
            outResult.close();
        }
        catch(Exception e1){
            throw new RuntimeException(e1);
        }
        finally{
            if (outResult != null)
                try{ outResult.close(); } catch(Exception e2){}
        }
    }

    /**
     * One member for the Response, another DOMDocument and a path: a page passes each in a variant,
     * which late binding cannot tell apart between object overloads.
     */
    public void Save(Object out){
        try{
            if (out instanceof String)
                Save((String)out);
            // The copy goes through text: out is reparsed, so its parsed flag and parseError
            // reflect that parse, with its own preserveWhiteSpace.
            else if (out instanceof DOMDocument)
                ((DOMDocument)out).LoadXML(xmltools.serializeNode(node));
            else
                ((ASPResponse)out).Write(xmltools.serializeNode(this.node));
        }
        catch(Exception e1){
            throw new RuntimeException(e1);
        }
    }

    private void writeToFile(String outNameStream){
        Transformer transformer;
        try
        {
            TransformerFactory transformFactory = TransformerFactory.newInstance();
            transformer = transformFactory.newTransformer();
            // Write the new document to an XML file.
            FileOutputStream outResultStream = new FileOutputStream(outNameStream);
            transformer.transform(new DOMSource(this.node)
                                  , new StreamResult(outResultStream));
            outResultStream.close();
        }
        catch(Exception e)
        {
        }
    }
}
