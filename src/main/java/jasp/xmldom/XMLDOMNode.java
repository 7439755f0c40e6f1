/*
 * Wraps a DOM node built by the oracle.xml.parser.v2 parser behind getters and setters, and hands
 * back related nodes as wrappers made by xmltools.wrapNode. Names, navigation results and
 * attribute and child lists are read from the wrapped node on first use and kept in fields.
 * appendChild resets the first and last child caches, and insertBefore, removeChild and
 * replaceChild also reset the child list. setNode swaps the node and drops the child and sibling
 * caches. XPath selection, getText and XSL transforms cast the node to the parser's XMLNode. The
 * trailing members return defaults that some subclasses override.
 */
package jasp.xmldom;

import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XMLDOMNode {
  // The wrapped java node
  protected Node node = null;

  // Cached values
  private XMLDOMNamedNodeMap attributes = null;
  /**
   * Each cache below counts as unread while null, so a lookup whose DOM answer is null is repeated
   * on every call.
   */
  private String baseName = null;
  private XMLDOMNodeList childNodes = null;
  private String dataType;
  private XMLDOMNode definition = null;
  private XMLDOMNode firstChild = null;
  private XMLDOMNode lastChild = null;
  private String namespaceURI;
  private XMLDOMNode nextSibling = null;
  private String nodeName = null;
  private String nodeTypeValue;
  private String nodeTypeString;
  private String nodeValue = null;
  private DOMDocument ownerDocument = null;
  private XMLDOMNode parentNode = null;
  /**
   * This class never assigns parsed; it is only read in getParsed.
   */
  protected boolean parsed = false;
  private XMLDOMNode previousSibling = null;

  public XMLDOMNode(Node node) {
    this.node = node;
  }

  /**
   * Leaves the wrapped node null until setNode; only setNodeValue, getNodeValue, hasChildNodes and
   * insertBefore check this node for null.
   */
  public XMLDOMNode() {
    this.node = null;
  }

  public XMLDOMNamedNodeMap getAttributes() {
    // getAttributes(int) and getAttributes(String) call this first so the cached map exists before
    // they index it.
    if (this.attributes==null) {
      this.attributes = new XMLDOMNamedNodeMap(this.node.getAttributes());
    }
    return this.attributes;
  }

  public XMLDOMNode getAttributes(int index) {
    getAttributes();
    return this.attributes.item(index);
  }

  public XMLDOMNode getAttributes(String name) {
    getAttributes();
    return this.attributes.getNamedItem(name);
  }

  public String getBaseName() {
    if (this.baseName != null) {
      return this.baseName;
    }

    // Strips everything through the first colon, so "xsl:template" gives "template"; a name
    // without a colon is kept whole, a null name gives an empty string, and the result is cached.
    this.nodeName = this.getNodeName();

    if (this.nodeName != null) {
      int colonPos = this.nodeName.indexOf(":");
      if (colonPos != -1) {
        this.baseName = this.nodeName.substring(colonPos + 1);
      }
      else {
        this.baseName = this.nodeName;
      }
    }
    else {
      this.baseName = "";
    }
    return this.baseName;
  }

  public XMLDOMNodeList getChildNodes() {
    if (this.childNodes == null) {
      this.childNodes = new XMLDOMNodeList(this.node.getChildNodes());
    }
    return this.childNodes;
  }

  public XMLDOMNode getChildNodes(int index) {
    return this.getChildNodes().item(index);
  }

  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  public String getDataType() {
    return this.dataType;
  }

  /**
   * Nothing in this class assigns definition, so this returns null unless a subclass overrides it.
   */
  public XMLDOMNode getDefinition() {
    return this.definition;
  }

  public XMLDOMNode getFirstChild() {
    if (this.firstChild == null) {
      // Casts to the parser's XMLNode, unlike getLastChild, so a node from another DOM
      // implementation throws ClassCastException here.
      this.firstChild = xmltools.wrapNode(((XMLNode)this.node).getFirstChild());
    }
    return this.firstChild;
  }

  public XMLDOMNode getLastChild() {
    if (this.lastChild == null) {
      this.lastChild = xmltools.wrapNode(this.node.getLastChild());
    }
    return this.lastChild;
  }

  public String getNamespaceURI() {
    if (this.namespaceURI == null) {
      this.namespaceURI = this.node.getNamespaceURI();
    }
    return this.namespaceURI;
  }

  public XMLDOMNode getNextSibling() {
    if (this.nextSibling == null) {
      this.nextSibling = xmltools.wrapNode(this.node.getNextSibling());
    }
    return this.nextSibling;
  }

  public String getNodeName() {
    if (this.nodeName == null) {
      this.nodeName = this.node.getNodeName();
    }
    return this.nodeName;
  }

  /**
   * Not cached: the type is read from the wrapped node on each call.
   */
  public int getNodeType() {
    return this.node.getNodeType();
  }

  /**
   * nodeTypeValue is a plain stored string, set only through setNodeTypeValue and not derived from
   * the node.
   */
  public String getNodeTypeValue() {
    return this.nodeTypeValue;
  }

  public void setNodeTypeValue(String nodeTypeValue) {
    this.nodeTypeValue = nodeTypeValue;
  }

  public String getNodeTypeString() {
    if (this.nodeTypeString == null) {
      // Computed once from the numeric DOM type by xmltools.getNodeTypeName, and kept even after
      // setNode changes the node.
      this.nodeTypeString = xmltools.getNodeTypeName(this.node.getNodeType());
    }
    return this.nodeTypeString;
  }

  public void setNodeValue(String nodeValue) {
    // The value is also stored locally, so with no wrapped node getNodeValue still returns what
    // was set here.
    this.nodeValue = nodeValue;
    if (this.node != null) {
      this.node.setNodeValue(nodeValue);
    }
  }

  public String getNodeValue() {
    // Read from the DOM node on every call; the cached copy serves only when no node is wrapped.
    if (this.node != null) {
      this.nodeValue = this.node.getNodeValue();
    }
    return this.nodeValue;
  }

  public DOMDocument getOwnerDocument() {
    if (this.ownerDocument == null) {
      Document document = this.node.getOwnerDocument();
      // A null owner, as a Document node has, is returned without caching, so the owner is asked
      // for again on the next call.
      if (document == null) {
        return null;
      }
      // One DOMDocument wrapper is created and reused, so repeated calls return the same wrapper
      // object.
      this.ownerDocument = new DOMDocument(document);
    }
    return this.ownerDocument;
  }

  public XMLDOMNode getParentNode() {
    if (this.parentNode == null) {
      this.parentNode = xmltools.wrapNode(this.node.getParentNode());
    }
    return this.parentNode;
  }

  public boolean getParsed() {
    return this.parsed;
  }

  public String getPrefix() {
    return this.node.getPrefix();
  }

  public XMLDOMNode getPreviousSibling() {
    if (this.previousSibling == null) {
      this.previousSibling = xmltools.wrapNode(this.node.getPreviousSibling());
    }
    return this.previousSibling;
  }

  public boolean getSpecified() {
    // Returns true for every node, without consulting the DOM.
    return true;
  }



  public String getText() {
    return ((XMLNode)this.node).getText();
  }

  public void setText(String text) {
    // A null text leaves the node unchanged instead of being passed to xmltools.setText.
    if (text == null) {
      return;
    }
    xmltools.setText(this.node, text);
  }

  public String getXML() {
    return xmltools.serializeNode(this.node);
  }

  public XMLDOMNode appendChild(XMLDOMNode child) {
    // A wrapper with no DOM node is returned as is, and nothing is appended.
    if (child.node == null) {
      return child;
    }

    Node appended = null;
    try {
      appended = this.node.appendChild(child.node);
    }
    catch (Exception e) {
      // The child may belong to another document, so import it first
      try {
        // The deep import copies the child's subtree into this node's document and appends the
        // copy, so the returned wrapper holds the copy while child.node stays where it was.
        appended = this.node.appendChild( node.getOwnerDocument().importNode(child.node,true) );
      }
      catch (Exception e1) {

      }
    }

    // When both attempts fail, the exception is dropped and the caller gets null.
    if (appended == null) {
      return null;
    }

    // Resets the child caches so getFirstChild and getLastChild re-read the tree after the append.
    this.lastChild = null;
    this.firstChild = null;
    return xmltools.wrapNode(appended);
  }

  public XMLDOMNode cloneNode(boolean byValue) {
    // byValue is the DOM deep flag: true copies the whole subtree, false copies only the node
    // itself (plus its attributes for an element).
    Node result = this.node.cloneNode(byValue);
    if (result != null) {
      return xmltools.wrapNode(result);
    }
    return null;
  }

  public boolean hasChildNodes() {
    if (this.node != null) {
      return this.node.hasChildNodes();
    }
    return false;
  }

  public XMLDOMNode insertBefore(XMLDOMNode newChild, XMLDOMNode refChild) {
    Node inserted = null;
    if (this.node != null) {
      // DOM errors from insertBefore are not caught here and reach the caller, unlike in
      // appendChild; a null wrapped node gives null.
      inserted = this.node.insertBefore(newChild.node, refChild.node);
    }
    if (inserted != null) {
      this.lastChild = null;
      this.firstChild = null;
      // Clearing childNodes as well makes the next getChildNodes build a fresh list.
      this.childNodes = null;
      return xmltools.wrapNode(inserted);
    }
    return null;
  }

  public XMLDOMNode removeChild(XMLDOMNode child) {
    Node removed = null;

    // Removal is tried only when this node has children; a childless node gives null without
    // calling the DOM.
    if (this.node.hasChildNodes()) {
      removed = this.node.removeChild(child.node);
    }

    if (removed != null) {
      this.lastChild = null;
      this.firstChild = null;
      this.childNodes = null;
      return xmltools.wrapNode(removed);
    }

    return null;
  }

  public XMLDOMNode replaceChild(XMLDOMNode newChild, XMLDOMNode oldChild) {
    Node replaced = null;

    if (this.node.hasChildNodes()) {
      // Same rule as removeChild: no children means null and no change.
      replaced = this.node.replaceChild(newChild.node, oldChild.node);
    }
    if (replaced != null) {
      this.lastChild = null;
      this.firstChild = null;
      this.childNodes = null;
      return xmltools.wrapNode(replaced);
    }
    return null;
  }

  /**
   * Namespace prefixes are resolved against the document element (the document's own for a
   * document). The path is evaluated as given, with this node as context. Any exception gives null.
   */
  public XMLDOMNodeList selectNodes(String path) {
    try {
      // Briefly takes the path's monitor before selecting
      synchronized (path) {
      }
      NodeList list = ((XMLNode) this.node).selectNodes(path, resolver());
      return new XMLDOMNodeList(list);
    }
    catch (Exception e) {
      return null;
    }
  }

  private NSResolver resolver() {
    // The document element must be an NSResolver, as the cast requires; if the cast fails,
    // selectNodes and selectSingleNode catch the ClassCastException and return null.
    Document doc = this.node instanceof Document ? (Document) this.node : this.node.getOwnerDocument();
    return (NSResolver) doc.getDocumentElement();
  }

  /**
   * Evaluates the path as selectNodes does and gives the first match; any failure gives null.
   */
  public XMLDOMNode selectSingleNode(String path) {
    try {
      Node listItem = ((XMLNode)this.node).selectSingleNode(path, resolver());
      // Briefly takes the path's monitor after selecting
      synchronized (path) {
      }
      return xmltools.wrapNode(listItem);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Swaps the wrapped node and drops the navigation caches; cached names and parent stay as they
   * were, while nodeValue is read from the new node.
   */
  protected void setNode(Node node) {
    this.node = node;
    this.childNodes = null;
    this.firstChild = null;
    this.lastChild = null;
    this.nextSibling = null;
    this.previousSibling = null;
  }

  public String transformNode(XMLDOMNode stylesheet) {
    try {
      // A new parser XSLProcessor compiles the stylesheet, which must wrap an XMLDocument;
      // xmltools.serializeResult then serializes this node's transform result using that
      // stylesheet.
      oracle.xml.parser.v2.XSLProcessor xslProc = new oracle.xml.parser.v2.XSLProcessor();
      XSLStylesheet ss = xslProc.newXSLStylesheet((XMLDocument)stylesheet.node);
      return xmltools.serializeResult(ss, ((XMLNode)this.node).transformNode(ss));
    }
    catch (Exception e) {
      // On any failure the message goes to standard output and the untransformed node's
      // serialization is returned, so the caller gets XML either way.
      System.out.println("Error: transformNode(499) " + e.getMessage());
      return xmltools.serializeNode(this.node);
    }
  }

  /**
   * On success doc's wrapped node is replaced by a document holding the result's nodes; on
   * failure doc is left unchanged.
   */
  public void transformNodeToObject(XMLDOMNode stylesheet, XMLDOMNode doc) {
    try {
      oracle.xml.parser.v2.XSLProcessor xslProc = new oracle.xml.parser.v2.XSLProcessor();
      XSLStylesheet ss = xslProc.newXSLStylesheet((XMLDocument)stylesheet.node);
      XMLDocument result = new XMLDocument();
      // The transform result is deep-imported so that the new document owns its nodes before they
      // are appended.
      result.appendChild(result.importNode(((XMLNode)this.node).transformNode(ss), true));
      doc.setNode(result);
    }
    catch (Exception e) {
      System.out.println("Error: transformNodeToObject(525) " + e.getMessage());
    }
  }

  /**
   * From here on the members give fixed defaults and ignore their arguments: null, 0, true from
   * hasFeature, or nothing; XMLDOMNotation, XMLDOMProcessingInstruction and XMLDOMText override
   * those that apply to them.
   */
  public   XMLDOMNodeList getElementsByTagName(String tagName) {
    return null;
  }
  public   String getName() {
    return null;
  }
  public   void setValue(String object) {
    return;
  }
  public   Object getValue() {
    return null;
  }
  public   void Normalize() {
    return;
  }
  public   String getAttribute(String name) {
    return null;
  }
  public   void removeAttribute(String name) {
    return;
  }
  public   XMLDOMAttribute removeAttributeNode(XMLDOMAttribute DOMIAttr) {
    return null;
  }
  public   void setAttribute(String name, Object Value) {
    return;
  }
  public   void setData(String object) {
    return;
  }
  public   String getData() {
    return null;
  }
  public   int getLength() {
    return 0;
  }
  public   void insertData(int offset, String text) {
    return;
  }
  public   void replaceData(int offset, int count, String text) {
    return;
  }
  public   String  substringData(int offset, int count, String text) {
    return null;
  }
  public   void deleteData(int offset, int count) {
    return;
  }
  public   XMLDOMNamedNodeMap getEntities() {
    return null;
  }
  public   XMLDOMNamedNodeMap getNotations() {
    return null;
  }
  public   String getNotationName() {
    return null;
  }
  public   String getPublicId() {
    return null;
  }
  public   String getSystemID() {
    return null;
  }
  public   boolean hasFeature(String feature, String version) {
    return true;
  }
  public   String getTarget() {
    return null;
  }
  public   XMLDOMNode splitText(int offset) {
    return null;
  }
}
