package org.raldadex.xpath;

/**
 * Binds one document to its engine. Context and variables are state kept between calls, so set
 * them before executeSelect or execute. executeSelect differs from execute by rejecting any result
 * that is not a node set.
 */
public interface XPathExecutionUnit {

	/**
	 * Returns the engine that created this execution unit
	 */
	public XPathEngine getEngine();

	/**
	 * Sets the context to be used by the select and execute methods
	 */
	public void setContext(Object contextNode) throws XPathInvalidTypeError;

	/**
	 * Sets the context to be used by the select and execute methods.
	 * The context will be the document root node.
	 */
	public void setContextRoot();

	/**
	 * Returns the variables map associated with this instance
	 */
	public XPathVariableMap getVariables();

	/**
	 * Set the variables map to be used by execute and select methods
	 */
	public void setVariables(XPathVariableMap variables) throws XPathInvalidTypeError;

	/**
	 * Selects a node set from the current document.
	 * Uses the variables map and the context node set by
	 * XPathExecutionUnit.setContext() or XPathExecutionUnit.setContextRoot() to guide
	 * the search.
	 * @throws XPathInvalidTypeError	Result type is not a node set
	 */
	public XPathValueNodeSet executeSelect(XPathExpression expression) throws XPathException, XPathInvalidTypeError;

	/**
	 * Executes a XPath expression.
	 * Uses the variables map and the context node set by
	 * XPathExecutionUnit.setContext() or XPathExecutionUnit.setContextRoot() to guide
	 * the search.
	 */
	public XPathValue execute(XPathExpression expression) throws XPathException, XPathInvalidTypeError;
}
