/*
 * Namespace-bound variant of the DOM helper: elements match only when their namespace URI equals
 * the given one, names are compared by local name, and that URI appears in error messages.
 */
package org.raldadex.clx.builder;

import org.w3c.dom.Node;

public class ClxDOMHelperNS extends ClxDOMHelper {
    private final String nsURI;
    
    public static ClxDOMHelperNS newInstance(String namespaceURI) {
        return new ClxDOMHelperNS(namespaceURI);
    }
    
    protected ClxDOMHelperNS(String namespaceURI) {
        this.nsURI = namespaceURI;
    }
    
    public boolean isNS(String namespaceURI) {
        return this.nsURI.equals(namespaceURI);
    }

    public String getNodeName(Node node) {
        return node.getLocalName();
    }
    
    protected String getNS() {
        return nsURI;
    }
}
