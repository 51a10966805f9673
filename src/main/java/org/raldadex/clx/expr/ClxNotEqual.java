/*
 * Predicate that is true when the inherited comparison of its two XPath operands is nonzero,
 * printed as "op1!=op2".
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;

public class ClxNotEqual extends ClxFormulaBinaryPredicate {

	public ClxNotEqual(XPathExpression op1, XPathExpression op2) {
		super(op1, op2);
	}
	
	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		return compare(cntx) != 0;
	}

	public String toString() {
		return getOp1() + "!=" + getOp2();
	};
}
