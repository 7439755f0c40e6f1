/*
 * Adapts a DOM named node map to a collection-style interface. Lookups by name, by namespace and
 * local name, or by index, and also removal and insertion, all go to the held map. getCount and
 * getItem are aliases for getLength and item.
 */
package jasp.xmldom;

import org.w3c.dom.NamedNodeMap;

/**
 * Wraps a NamedNodeMap; each lookup gives null for a missing node, otherwise the node wrapped by
 * xmltools.wrapNode.
 */
public class XMLDOMNamedNodeMap {
    private NamedNodeMap nodeMap = null;

    protected XMLDOMNamedNodeMap(NamedNodeMap nMap){
       nodeMap = nMap;
    }

    public int getLength(){
        return nodeMap.getLength();
    }

    public int getCount(){
        return getLength();
    }

    public XMLDOMNode getNamedItem(String param){
        org.w3c.dom.Node node = nodeMap.getNamedItem(param);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }

    /**
     * Matches by namespace URI and local name, not by a prefixed qualified name.
     */
    public XMLDOMNode getQualifiedItem(String namespaceURI, String localName){
        org.w3c.dom.Node node = nodeMap.getNamedItemNS(namespaceURI, localName);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }

    public XMLDOMNode item(int param){
        org.w3c.dom.Node node = nodeMap.item(param);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }

    public XMLDOMNode getItem(int param){
        return this.item(param);
    }

    /**
     * Under the DOM standard, removing a name that is not present throws a DOMException.
     */
    public XMLDOMNode removeNamedItem(String param){
        org.w3c.dom.Node node = nodeMap.removeNamedItem(param);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }

    public XMLDOMNode removeQualifiedItem(String namespaceURI, String localName){
        org.w3c.dom.Node node = nodeMap.removeNamedItemNS(namespaceURI, localName);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }

    /**
     * Does nothing, since the wrapper keeps no state apart from the held map.
     */
    public void Reset(){}

    /**
     * Stores newNode's underlying DOM node under its name. The result is the node it replaced,
     * wrapped, or null if the name was new.
     */
    public XMLDOMNode setNamedItem(XMLDOMNode newNode){
        org.w3c.dom.Node node = nodeMap.setNamedItem(newNode.node);

        if (node == null)
          return null;

        return xmltools.wrapNode(node);
    }
}
