/*
 * Reads child elements and attributes of a DOM element. It scans only direct children, skips
 * non-element nodes and reports structural errors as ClxBuilderException with a simple node path.
 * Namespace tests and name comparison go through the overridable isNS and getNodeName. This base
 * form, shared as a singleton, accepts namespaces that UtilDOM.isEmptyNS treats as empty and
 * compares full node names.
 */
package org.raldadex.clx.builder;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.raldadex.common.UtilDOM;

public class ClxDOMHelper {
    private static final ClxDOMHelper SINGLETON = new ClxDOMHelper();
    
    public static ClxDOMHelper newInstance() {
        return SINGLETON;
    }
    
    protected ClxDOMHelper() {
        
    }
    
    /**
     * Names the accepted namespace in error messages; the base form returns null because it
     * accepts only empty namespaces.
     */
    protected String getNS() {
        return null;
    }
    
    public boolean isNS(String namespaceURI) {
        return UtilDOM.isEmptyNS(namespaceURI);
    }
    
    
    public String getNodeName(Node node) {
        return node.getNodeName();
    }
    
    /**
     * Elements in another namespace or with another name are skipped rather than rejected, so the
     * result keeps document order and is empty when nothing matches.
     */
    public List getChildren(Element root, String tagName) {
        NodeList nl = root.getChildNodes();
        int size = nl.getLength();
        List result = new ArrayList();
        for(int i = 0; i < size; i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && isNS(n.getNamespaceURI()) &&
                    tagName.equals(getNodeName(n)))
                result.add(n);
        }
        return result;
    }
    
    /**
     * Returns every child element in document order, but throws at the first one outside the
     * accepted namespace and reports its path.
     */
    public List getChildren(Element root) throws ClxBuilderException {
        NodeList nl = root.getChildNodes();
        int size = nl.getLength();
        List result = new ArrayList();
        for(int i = 0; i < size; i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (!isNS(n.getNamespaceURI()))
                    throw new ClxBuilderException("Invalid namespace - " + n.getNamespaceURI() + ", only " + getNS() + "is accepted", UtilDOM.getSimplePath(n));
                result.add(n);
            }
        }
        return result;
    }
    
    /**
     * An element passes if it is in this helper's namespace or if UtilDOM.isNS accepts it against
     * acceptNS and acceptEmptyNS; any other element aborts the scan.
     */
    public List getChildrenWithNS(Element root, String acceptNS, boolean acceptEmptyNS) throws ClxBuilderException {
        NodeList nl = root.getChildNodes();
        int size = nl.getLength();
        List result = new ArrayList();
        for(int i = 0; i < size; i++) {
            Node n = nl.item(i);
            String ns = n.getNamespaceURI();
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (!(isNS(ns) || UtilDOM.isNS(ns, acceptNS, acceptEmptyNS)))
                    throw new ClxBuilderException("Invalid namespace - " + ns + ", only " + getNS() + " is accepted", UtilDOM.getSimplePath(n));
                result.add(n);
            }
        }
        return result;
    }

    /**
     * Returns the single matching child or null if there is none, and throws on a second match;
     * that error's path is only the root's node name.
     */
    public Element getFirstOne(Element root, String tagName) throws ClxBuilderException {
        NodeList nl = root.getChildNodes();
        int size = nl.getLength();
        Element result = null;
        for(int i = 0; i < size; i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && isNS(n.getNamespaceURI()) &&
                    tagName.equals(getNodeName(n))) {
                if (result != null)
                    throw new ClxBuilderException("At most one " + tagName + " expected", root.getNodeName());
                result = (Element)n;
            }
        }
        return result;
    }
    
    /**
     * A value made only of whitespace, such as three spaces, is rejected; an accepted value is
     * returned untrimmed.
     */
    public String getAttrValueNoEmpty(Element root, String attrName)
    throws ClxBuilderException {
        String v = getAttrValue(root, attrName, null);
        if (v == null || v.trim().length() == 0) {
            throw new ClxBuilderException("Attribute " + attrName + " is missing or empty", UtilDOM.getSimplePath(root) + "/@" + attrName);
        }
        return v;
    }

    public String getAttrValue(Element root, String attrName, String defaultValue) {
        return UtilDOM.getAttributeValue(root, attrName, defaultValue);
    }
}
