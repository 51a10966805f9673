/*
 * Immutable named key made of two XPath expressions, a match expression and a use expression,
 * printed by its name alone.
 */
package org.raldadex.clx.expr;

import org.raldadex.xpath.XPathExpression;

public class ClxKey {

	private final String name;	
	private final XPathExpression match;
	private final XPathExpression use;

	public ClxKey(String name, XPathExpression match, XPathExpression use) {
		super();
		this.name = name;
		this.match = match;
		this.use = use;
	}
	
	public XPathExpression getMatch() {
		return match;
	}
	
	public String getName() {
		return name;
	}
	
	public XPathExpression getUse() {
		return use;
	}
	
	public String toString() {
		return name;
	}
}
