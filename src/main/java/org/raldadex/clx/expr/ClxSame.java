/*
 * Predicate that is true when its two XPath operands select the very same node, as the context's
 * XPath engine judges it.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;

public class ClxSame extends ClxFormulaBinaryPredicate {

	public ClxSame(XPathExpression op1, XPathExpression op2) {
		super(op1, op2);
	}

	/**
	 * A nodeset of any length other than one, empty included, raises a validation exception, and
	 * so does a value that is not a nodeset.
	 */
	private Object getNode( XPathValue value ) throws XdvValidationException {
		if( value.getType() == XPathValue.TYPE_NODESET ) {
			XPathValueNodeSet nodeset = (XPathValueNodeSet)value;
			if( nodeset.getLength() != 1 ) {
				throw new XdvValidationException("Too many nodes - xpath must return a single node for predicate same");
			}
			return nodeset.getFirstNode();
		} else {
			throw new XdvValidationException("Node is missing - xpath must return a single node for predicate same ");
		}
	}
	
	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		// The first operand is resolved to its node before the second is evaluated.
		Object n1 = getNode(executeXPath(getOp1(),cntx));
		Object n2 = getNode(executeXPath(getOp2(),cntx));

		return cntx.getXPathEngine().isSameNode(n1,n2);
	}

	public String toString() {
		return getOp1() + "===" + getOp2();
	}
}
