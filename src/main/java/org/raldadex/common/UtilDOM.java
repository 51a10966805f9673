package org.raldadex.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by the loader and the builder: namespace tests, simple paths for error
 * messages, attribute defaults and namespace-aware parsing through JAXP.
 */
public class UtilDOM {

	private UtilDOM() {
	}

	/**
	 * A namespace given as null or as the empty string both mean "no namespace".
	 */
	public static boolean isEmptyNS(String namespaceURI) {
		return namespaceURI == null || namespaceURI.length() == 0;
	}

	/**
	 * True when namespaceURI is acceptNS, or is empty and acceptEmptyNS is set.
	 */
	public static boolean isNS(String namespaceURI, String acceptNS, boolean acceptEmptyNS) {
		if (isEmptyNS(namespaceURI)) {
			// An empty namespace never looks at acceptNS, so acceptNS may be null then.
			return acceptEmptyNS;
		}
		return namespaceURI.equals(acceptNS);
	}

	/**
	 * Returns the element names from the document element down to the node, such as
	 * /rules/rule/forall.
	 */
	public static String getSimplePath(Node node) {
		StringBuffer sb = new StringBuffer();
		// Stops at the first non-element ancestor, the document node. An attribute node gives "",
		// so callers append "/@name" to the owner element's path instead.
		for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
			// Node names keep their prefix, as in /rules/rule/report:errorReport.
			sb.insert(0, "/" + n.getNodeName());
		}
		return sb.toString();
	}

	/**
	 * Returns the attribute's value, or defaultValue when the element has no such attribute.
	 */
	public static String getAttributeValue(Element element, String attrName, String defaultValue) {
		// DOM getAttribute returns "" for an absent attribute. hasAttribute tells absent from
		// present-but-empty.
		if (element.hasAttribute(attrName)) {
			return element.getAttribute(attrName);
		}
		return defaultValue;
	}

	/**
	 * A new factory for each parse.
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getNamespaceURI would be null on every node, and namespaced
		// CLX elements would not match their namespace.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	/**
	 * Parses the file namespace-aware; its nodes get the file's URI as their base URI.
	 */
	public static Document loadXMLusingJAXP(File file)
			throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(file);
	}

	public static Document loadXMLusingJAXP(InputStream is)
			throws ParserConfigurationException, SAXException, IOException {
		// A stream has no system id, so the nodes have no base URI and relative macros hrefs stay
		// as written.
		return newDocumentBuilder().parse(is);
	}
}
