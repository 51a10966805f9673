package org.raldadex.xpath;

import java.util.Collection;

/**
 * Factory bound to one document model: every document, node and value it creates or accepts must
 * match getDocumentClass() and getNodeClass(). A mismatch is reported with XPathInvalidTypeError,
 * which is unchecked. createValueNode returns a node set rather than a plain value, so a single
 * node can be used wherever a node set is expected.
 */
public interface XPathEngine {

	/**
	 * Returns the document class for which this XPath engine is used
	 */
	public Class getDocumentClass();

	/**
	 * Returns the Node class for which this XPath engine is used
	 */
	public Class getNodeClass();

	/**
	 * Returns the string value of a node
	 * @param node		A node of type <code>getNodeClass()</code>
	 * @return			The string value of the given node.
	 * @throws XPathInvalidTypeError	node was not an instance of <code>getNodeClass()</code>
	 */
	public String getNodeString(Object node) throws XPathInvalidTypeError;

	/**
	 * Determines if two nodes are the same node in the document.
	 * @param node1			A node of type <code>getNodeClass()</code>
	 * @param node2			A node of type <code>getNodeClass()</code>
	 * @return				<code>true</code> if the two nodes are the same, <code>false</code> on the other case.
	 * @throws XPathInvalidTypeError	node1 or node2 was not an instance of <code>getNodeClass()</code>
	 */
	public boolean isSameNode(Object node1, Object node2) throws XPathInvalidTypeError;

	/**
	 * Compiles an XPath expression from its string representation
	 * @param value		A valid XPath string
	 * @return			An instance of the compiled XPath expression
	 * @throws XPathException		If the given expression is not a valid one
	 */
	public XPathExpression createExpression(String value) throws XPathException;

	/**
	 * Creates an instance of XPathExecutionUnit.
	 * @param doc		Document for which the created instance will be used.
	 * @throws XPathInvalidTypeError	doc is not an instance of <code>getDocumentClass()</code>
	 */
	public XPathExecutionUnit createExecutionUnit(Object doc) throws XPathInvalidTypeError;

	/**
	 * Creates an empty variable map
	 */
	public XPathVariableMap createVariableMap();

	/**
	 * Creates an XPathValue of the same type than <code>value</code>
	 * @param value		An instance of a native class
	 * @throws XPathException if <code>value</code> was not of a supported type.
	 */
	public XPathValue createValue(Object value) throws XPathException;

	/**
	 * Creates an XPathValueString
	 * @param value		String value
	 */
	public XPathValue createValueString(String value);

	/**
	 * Creates an XPathValueNumber
	 * @param value		Number value
	 */
	public XPathValue createValueNumber(double value);

	/**
	 * Creates an XPathValueBoolean
	 * @param value		Boolean value
	 */
	public XPathValue createValueBoolean(boolean value);

	/**
	 * Creates an XPathValueNode
	 * @param value		Node value
	 * @throws XPathInvalidTypeError	value is not of type <code>getNodeClass()</code>
	 */
	public XPathValueNodeSet createValueNode(Object value) throws XPathInvalidTypeError;

	/**
	 * Creates an XPathValueNodeSet
	 * @param value		Collection of nodes
	 * @throws XPathInvalidTypeError	One of the elements of values is not
	 * 									of type <code>getNodeClass()</code>
	 */
	public XPathValueNodeSet createValueNodeSet(Collection values) throws XPathInvalidTypeError;
}
