package org.raldadex.xpath;

/**
 * Obtained from XPathEngine.createExpression, which rejects invalid text with XPathException.
 */
public interface XPathExpression {

	/**
	 * Returns the underlying string representation of this XPath expression
	 */
	public String asString();
}
