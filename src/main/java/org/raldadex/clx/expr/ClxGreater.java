/*
 * Predicate true when ClxValueUtil.compare ranks the first XPath operand's value above the
 * second's, meaning a positive result; equal values give false.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;

public class ClxGreater extends ClxFormulaBinaryPredicate {
	
    public ClxGreater(XPathExpression op1, XPathExpression op2) {
        super(op1, op2);
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        return compare(cntx) > 0;
    }

    public String toString() {
        return getOp1() + ">" + getOp2();
    }
}
