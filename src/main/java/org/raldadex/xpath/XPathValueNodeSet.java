package org.raldadex.xpath;

import java.util.List;

/**
 * A single node is also represented as a node set of length one. getNodes holds native nodes of
 * the engine's node class, while getNodesAsValues wraps each one as an XPathValue.
 */
public interface XPathValueNodeSet extends XPathValue {

	/**
	 * Return a list containing the nodes contained in this node set.
	 */
	public List getNodes();

	/**
	 * Return a list containing the nodes contained in this node set.
	 * The nodes in the list are returned as XPathValue.
	 */
	public List getNodesAsValues();

	/**
	 * Returns the first node of the set represented by this instance
	 * @return		The node as node class (see getNodeClass() and
	 * 				XPathEngine).
	 */
	public Object getFirstNode();

	/**
	 * Checks if this node set contains a given node
	 * @param node		A node of type <code>getNodeClass()</code>
	 * @return			<code>true</code> if <code>node</code> is contained in this
	 * node set, <code>false</code> on the other case.
	 * @throws XPathInvalidTypeError	node was not an instance of <code>getNodeClass()</code>
	 */
	public boolean containsNode(Object node) throws XPathInvalidTypeError;

	/**
	 * @return The number of nodes in the set
	 */
	public int getLength();

	/**
	 * @return true if this node set does not contains any node, false otherwise
	 */
	public boolean isEmpty();
}
