/*
 * Holds a DOM implementation and answers feature queries by passing the name and version to it.
 */
package jasp.xmldom;

public class XMLDOMImplementation{
    private org.w3c.dom.DOMImplementation implementation;
    protected XMLDOMImplementation(org.w3c.dom.DOMImplementation imp){
        implementation = imp;
    }

    public boolean hasFeature(String feature, String version){
       return implementation.hasFeature(feature, version);
    }
}
