/*
 * Presents a single DOM node as an XPath node-set holding exactly one node, so callers can handle
 * a lone node like any node set. Its text, boolean and number forms all come from the static
 * toString(Node), which picks the text by node type.
 */
package org.raldadex.xpath.common;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;

public class DOMXPathValueNode implements XPathValueNodeSet {

	private final Node node;

	/**
	 * Returns a string description of the DOM node given
	 */
	public static String toString(Node value) {
		// Text, CDATA and comment nodes give their own value trimmed. Elements join the trimmed
		// text of their direct text and CDATA children only, so <a> x <b>y</b> z </a> gives "xz".
		// Attributes and processing instructions give their value untrimmed.
		switch (value.getNodeType()) {
		case Node.TEXT_NODE :
		case Node.CDATA_SECTION_NODE :
		case Node.COMMENT_NODE :
			return value.getNodeValue().trim();
		case Node.ELEMENT_NODE : {
			StringBuffer sb = new StringBuffer();
			NodeList nodes = value.getChildNodes();
			int i, size = nodes.getLength();
			for (i = 0; i < size; i++) {
				Node n = nodes.item(i);
				switch (n.getNodeType()) {
				case Node.TEXT_NODE :
				case Node.CDATA_SECTION_NODE :
					sb.append(n.getNodeValue().trim());
				}
			}
			return sb.toString();
		}
		case Node.ATTRIBUTE_NODE :
		case Node.PROCESSING_INSTRUCTION_NODE :
			return value.getNodeValue();
		}
		// Other node types fall back to getNodeValue, which DOM defines as null for documents,
		// fragments and document types.
		return value.getNodeValue();
	}

	public  DOMXPathValueNode(Node node) {
		assert node != null;
		this.node = node;
	}

	public Node getValue() {
		return node;
	}

	public Object getNative() {
		return node;
	}

	public Object getFirstNode() {
		return node;
	}

	public boolean containsNode(Object n) {
		// Matches only an object equal to the wrapped node; a null argument gives false.
		return node.equals(n);
	}

	public int getLength() {
		return 1;
	}

	public boolean isEmpty() {
		return false;
	}

	public List getNodes() {
		// Builds a fresh list on each call, so changing it does not affect this value.
		List l = new ArrayList(1);
		l.add(node);
		return l;
	}

	public List getNodesAsValues() {
		List l = new ArrayList(1);
		// Holds this instance itself, since it is already the XPathValue for its one node.
		l.add(this);
		return l;
	}

	public int getType() {
		return XPathValue.TYPE_NODESET;
	}

	public String asString() {
		return toString(node);
	}

	public boolean asBoolean() {
		// Only text equal to "true", in any letter case, gives true; a null string from toString
		// gives false.
		return Boolean.valueOf(toString(node)).booleanValue();
	}

	/**
	 * An attribute value "42" gives 42.0, while text like "n/a" is caught and gives NaN, so the
	 * declared exception never escapes.
	 */
	public double asNumber() throws NumberFormatException {
		try {
			// Documents and fragments have no string here, and give NaN like other non-numbers.
			String s = toString(node);
			return s == null ? Double.NaN : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public String toString() {
		return toString(node);
	}
}
