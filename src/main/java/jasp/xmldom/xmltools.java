package jasp.xmldom;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import jasp.buildin.Server;
import oracle.xml.parser.v2.XSLStylesheet;

/**
*  This class provides utility functions that apply to all of the XMLDOM
*  package classes. This includes a function to wrap fundamental
*  DOM node interfaces
*  in their JASP host-aware equivalents as well as internal node type
*  constants and conversion functions to translate between node type
*  codes and type names. The last set of functions constructs a URL
*  object given an appropriate file path.
*
*/
public class xmltools {
  /**
   * The order of this array must stay aligned with nodeTypeCodes. Entry i here names the code at
   * index i there, so "element" pairs with 1 and "notation" pairs with 12.
   */
  private static String[] nodetypename =
              {
                "element", "attribute",
                "text","cdatasection",
                "entityreference","entity",
                "processinginstruction","comment",
                "document","documenttype",
                "documentfragment","notation"
                };
  /**
   * These values equal the DOM Node type constants ELEMENT_NODE through NOTATION_NODE, so codes
   * from these lookups compare directly with getNodeType().
   */
  private static short[] nodeTypeCodes =
              {
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12  
              };   
  
/**
* Receives a reference to a DOM node and wraps it with
* one of the JASP host-aware XMLDOM Node equivalents.  These replacement
* nodes are returned to the JASP script running in the host for use. Those
* fundamental node types for which no equivalent JASP node wrapper has been
* constructed cause a null to be returned.
*
*/
protected static XMLDOMNode wrapNode(Node n) {
  // The result stays null for a node type with no case below, or when a wrapper constructor
  // throws.
  XMLDOMNode r = null;
  if (n == null)
    return null;
  try {
    switch (n.getNodeType()) {
      case Node.ELEMENT_NODE: 
        r = new XMLDOMElement((Element)n);
        break;                      
      case Node.ATTRIBUTE_NODE:
        r = new XMLDOMAttribute((Attr) n);
        break;
      case Node.TEXT_NODE:
        r = new XMLDOMText((Text) n);
        break;                 
      case Node.CDATA_SECTION_NODE:
        r = new XMLDOMCDATASection((CDATASection) n);
        break;
      case Node.ENTITY_REFERENCE_NODE:
        r = new XMLDOMEntityReference((EntityReference) n); 
        break;
      case Node.ENTITY_NODE:
        r = new XMLDOMEntity((Entity) n);
        break;                                       
      case Node.PROCESSING_INSTRUCTION_NODE:
        r = new XMLDOMProcessingInstruction((ProcessingInstruction)n);
        break;
      case Node.COMMENT_NODE:
        r =  new XMLDOMComment((Comment)n);
        break;
      case Node.DOCUMENT_NODE:
        r = new DOMDocument((Document)n);
        break;                             
      case Node.DOCUMENT_TYPE_NODE:
        r = new XMLDOMDocumentType((DocumentType)n);
        break;
      case Node.DOCUMENT_FRAGMENT_NODE:
        r = new XMLDOMDocumentFragment((DocumentFragment)n);
        break;
      case Node.NOTATION_NODE:
        r = new XMLDOMNotation((Notation)n);
        break;
    }
  }
  catch(Exception e) {
     // The failure is printed and swallowed, so the caller sees null instead of an exception.
     e.printStackTrace();
  }
  return r;
}
/**
* This function returns back the internal numeric node type code 
* constant for each XML/DOM node type.  The equivalent nodeTypeCodes[]
* array should map to the set of nodetypename[]. The value -1 should be 
* returned in the event no match could be found to a type name.
*/
protected static short getNodeTypeCode(String typeName) {
  // Lowercasing makes the lookup case-insensitive, so "Element" and "ELEMENT" both give 1. A null
  // name throws here instead of returning -1.
  typeName = typeName.toLowerCase();
  for(int i = 0; i < nodetypename.length; i++) {
    if (typeName.equals(nodetypename[i]))
      return nodeTypeCodes[i];
  }
  return (short) -1;
}
/**
* Mirror of getNodeTypeCode(), returning as a String the name of any 
* numeric code submitted, or an empty String if the code does not 
* correspond to a known node type.
*/
protected static String getNodeTypeName(short typeCode) {
  for(int i = 0; i < nodeTypeCodes.length; i++) {
    if (typeCode == nodeTypeCodes[i]) {
      return nodetypename[i];
    }
  }
  // An unknown code such as 0 or 13 yields the empty string, not null.
  return "";
}
/**
* Tool to convert a URL spec or, failing that, a file path into a URL.
* A file path is made absolute and turned into a "file://" URL.
*/
protected static URL toUrl(String urlspec) {
  URL u = null;
  try {
    // A string that already parses as a URL with a known protocol is used unchanged. Anything else
    // is treated as a file path.
    u = new URL(urlspec);
  }
  catch(Exception e) {
    File f = new File(urlspec);
    try {
      String path = f.getAbsolutePath();
      String separator = System.getProperty("file.separator");
      if (separator.length() == 1) {
        char c = separator.charAt(0);
        if (c != '/')
          path = path.replace(c, '/');
        if (path.charAt(0) != '/') {
          path = '/' + path;  
        }
      }
      String fullpath = "file://" + path;
      u = new URL(fullpath);
    }
    catch(MalformedURLException me) {
      // The message is printed and null is returned.
      System.out.println("Cannot create url for: " + urlspec);
    }
  }
  return u;
}
/**
* Used to save nodes to streams/files once they have been modified. Entity
* references and notations produce an empty String.
*/
protected static String serializeNode(Node n) {
  StringBuffer b = new StringBuffer();
  short nType = n.getNodeType();
  String tmp = null;
  String nName = n.getNodeName();
  String nValue = n.getNodeValue();
  Node aNode = null;

  try {
    switch (nType) {
      case Node.ELEMENT_NODE: 
        b.append("<").append(nName);
        NamedNodeMap nnm = n.getAttributes();
        if (nnm != null) {
          if (nnm.getLength() > 0) {
            b.append(" ");
          }
          for(int ii=0; ii < nnm.getLength(); ii++) {
            aNode = nnm.item(ii);
            b.append(aNode.getNodeName()).append("=\"");
            b.append(Server.HTMLEncode(aNode.getNodeValue())).append("\" ");
          }
        }
        // Every element is written with an explicit closing tag. The empty-element form is never
        // produced.
        b.append(">");    
        if (n.hasChildNodes()) {
          NodeList nl = n.getChildNodes();
          for(int i = 0; i < nl.getLength(); i++) {
            b.append(serializeNode(nl.item(i)));
          }
        }
        else {
          // This is reached only for an element with no children. A DOM element's node value is
          // null, so this normally appends nothing.
          if (nValue != null) {
            b.append(nValue);
          }
        }
        b.append("</").append(nName).append(">");
        break;
      case Node.ATTRIBUTE_NODE: 
        b.append(" ").append(((Attr)n).getName()).append("=\"");
        b.append(Server.HTMLEncode(((Attr)n).getValue())).append("\"");
        break;
      case Node.TEXT_NODE:
        tmp = ((Text)n).getData();
        if (tmp != null) {
          b.append(escape(tmp));
        }
        break;                 
      case Node.CDATA_SECTION_NODE:
        b.append("<![CDATA[");
        tmp = ((CDATASection) n).getData(); 
        b.append(tmp);
        b.append("]]>");
        break;
      case Node.ENTITY_REFERENCE_NODE:
        break;
      case Node.ENTITY_NODE:
        b.append("<!ENTITY "); b.append(nName); b.append(" ");
        String pub = ((Entity)n).getPublicId();
        String sys = ((Entity)n).getSystemId();
        if (pub != null) {
          b.append(" PUBLIC "); b.append(pub); b.append(" ");
          b.append(sys);
        }
        else {
          if (sys != null) {
            b.append(" SYSTEM "); b.append(sys);
          }
          else {
            b.append("\""); b.append(nValue); b.append("\"");
          }
        }
        b.append(">");
        break;                                       
      case Node.PROCESSING_INSTRUCTION_NODE:
        // the name "_j-asp-xml_" is written out as the xml declaration
        if (nName.equals("_j-asp-xml_"))
          nName = "xml";
        b.append("<");
        tmp = ((ProcessingInstruction)n).getData();
        b.append("?").append(nName).append(" ").append(tmp).append("?");
        b.append(">");                                       
        break;
      case Node.COMMENT_NODE:
        b.append("<!--"); b.append(nValue); b.append("-->");
        break;
      case Node.DOCUMENT_NODE:
        /*
        * Serializes every child of the document, one per line. The string
        * "" is returned if this node has no children.
        */      
        if (n.hasChildNodes()) {
          NodeList tmpNl = n.getChildNodes();
          int tmpcnt = tmpNl.getLength();
          for(int k=0;k< tmpcnt;k++) {
            Node tmpNode = tmpNl.item(k);
            if (tmpNode == null) 
              continue;
            b.append(serializeNode(tmpNode));
            // Document children are separated by "\n", and none follows the last child.
            if (k != tmpcnt - 1)
              b.append("\n");
          }
        }
        else {
          b.append("");
        }
        break;                             
      case Node.DOCUMENT_TYPE_NODE:
        b.append("<!DOCTYPE ");
        b.append(((DocumentType)n).getName());
        nnm = n.getAttributes();
        if (nnm != null) {
          for(int ii=0; ii < nnm.getLength(); ii++) {
            aNode = nnm.item(ii);
            b.append(aNode.getNodeName()).append("=\"");
            b.append(aNode.getNodeValue()).append("\" ");
          }
        }
        b.append(" [\n");
        Node kid = n.getFirstChild();
        while (kid != null) { 
          b.append(serializeNode(kid)); 
          kid = kid.getNextSibling();
          // DOCTYPE children are each followed by the platform line separator, including the last
          // one, unlike the "\n" used between document children.
          b.append(System.getProperty("line.separator"));
        }
        b.append(" ]>");
        break;
      case Node.DOCUMENT_FRAGMENT_NODE:
        if (n.hasChildNodes()) {
          NodeList tmpNl = n.getChildNodes();
          int tmpcnt = tmpNl.getLength();
          for(int k=0;k< tmpcnt;k++) {
            Node tmpNode = tmpNl.item(k);
            if (tmpNode == null) 
              continue;
            b.append(serializeNode(tmpNode));
            if (k < tmpcnt - 1)
              b.append("\n");
          }
        }
        else {
          b.append("");
        }
        break;
      case Node.NOTATION_NODE:
        break;
     }
  }
  catch(Exception e) {
     // Whatever was appended before the failure is still returned.
     e.printStackTrace();
  }
  return b.toString();
}
/**
* Writes a transform's result as the stylesheet's xsl:output method asks: "text" gives the bare text,
* anything else XML.
*/
protected static String serializeResult(XSLStylesheet ss, Node n) {
  return "text".equals(ss.getOutputProperties().getProperty("method")) ? n.getTextContent() : serializeNode(n);
}
/**
* Escapes the characters that markup gives a meaning to in text: &amp;, &lt; and &gt;.
*/
private static String escape(String s) {
  return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
}
/**
* Utility function used to set a textual value with an appropriate Node.
* An element gets its children replaced by a single text node, an attribute
* gets its value set, and most other node types get their node value set.
*/
public static void setText(Node n, String text) {
   short nodeType = n.getNodeType();
   Text valueNode = null;
   Document owner = n.getOwnerDocument();
   // The text node is created for every node type but is attached only in the element case. The
   // node must have an owner document for this call to be reached.
   valueNode = owner.createTextNode(text);
   try {
      switch (nodeType) {
        case Node.ATTRIBUTE_NODE:
          ((Attr) n).setValue(text);
          break;
        // Entity, Text, CDATASection, ProcessingInstruction, Comment
        case Node.ENTITY_NODE:
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
        case Node.PROCESSING_INSTRUCTION_NODE:
        case Node.COMMENT_NODE:
          n.setNodeValue(text);
          break;
        case Node.ENTITY_REFERENCE_NODE:
          n.setNodeValue(text);
          break;
        case Node.ELEMENT_NODE: {
            if (n.hasChildNodes()) {
              NodeList nl = n.getChildNodes();
              // the child list is live, so remove from the end
              for(int i=nl.getLength() - 1; i >= 0; i--) {
                Node rmThisNode = nl.item(i);   
                if (rmThisNode != null)
                  n.removeChild(rmThisNode);
              }
            }
            // The element now has exactly one child, the new text node.
            n.appendChild(valueNode);
          }
          break;
        case Node.DOCUMENT_TYPE_NODE:
          n.setNodeValue(text);
          break;                                            
        case Node.DOCUMENT_FRAGMENT_NODE:
           n.setNodeValue(text);
           break;
        case Node.NOTATION_NODE:
           n.setNodeValue(text);
           break;
      }              
   }
   catch(Exception e) {
      e.printStackTrace();
   }
}
/**
* Collects the textual content of a node and its descendants.
*/
public static String getText(Node n) {

  StringBuffer b = new StringBuffer();
  // A null node yields "" rather than an exception.
  if (n == null)
    return "";

  short nType = n.getNodeType();

  try {
    switch (nType) {
      case Node.ELEMENT_NODE: 
      case Node.ENTITY_REFERENCE_NODE: 
      case Node.DOCUMENT_FRAGMENT_NODE:
        if (n.hasChildNodes()) {
          NodeList nl = n.getChildNodes();
          for(int i = 0; i < nl.getLength(); i++) {
            Node kid = nl.item(i);
            if (kid == null)
              continue;
            // The text of descendants is concatenated in document order with no separator, so
            // <a>x<b>y</b></a> gives "xy".
            b.append(getText(kid));
          }
        }
        else if (n.getNodeValue() != null)
          b.append(n.getNodeValue());
        break;
      case Node.ATTRIBUTE_NODE: 
        b.append(((Attr)n).getValue());
        break;
      case Node.TEXT_NODE:
        b.append(((Text)n).getNodeValue());
        break;                 
      case Node.CDATA_SECTION_NODE:
        b.append(((CDATASection) n).getNodeValue());
        break;
      case Node.ENTITY_NODE:
        b.append(n.getNodeValue());
        break;                                       
      case Node.PROCESSING_INSTRUCTION_NODE:
        b.append(((ProcessingInstruction)n).getData());
        break;
      case Node.COMMENT_NODE:
        b.append(((Comment)n).getNodeValue());
        break;
      /* NOTE:  only the document element is considered here.
      */     
      case Node.DOCUMENT_NODE:
        if (n.hasChildNodes()) {
          Document d = (Document) n;
          // Text in top-level comments or processing instructions outside the document element is
          // left out.
          Node docRoot = d.getDocumentElement();
          b.append(getText(docRoot));
        }
        else if (n.getNodeValue() != null)
          b.append(n.getNodeValue());
        break;
    }
  }
  catch(Exception e) {
     e.printStackTrace();
  }
  return b.toString();
}
}
