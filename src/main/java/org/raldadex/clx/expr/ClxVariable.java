/*
 * Immutable pair of a variable id and its XPath; ClxRules evaluates the XPath and binds the result
 * under that id.
 */
package org.raldadex.clx.expr;

import org.raldadex.xpath.XPathExpression;

public class ClxVariable {

	private final String id;	
	private final XPathExpression xpath;
	
	public ClxVariable(String id, XPathExpression xpath) {
		super();
		this.id = id;
		this.xpath = xpath;
	}
	
	public String getId() {
		return id;
	}
	
	public XPathExpression getXpath() {
		return xpath;
	}
	
	public String toString() {
		return id;
	}
}
