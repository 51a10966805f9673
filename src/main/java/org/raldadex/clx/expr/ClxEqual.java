/*
 * Predicate true when ClxValueUtil.compare returns zero for the values of both XPath operands;
 * toString joins their source strings with an equals sign.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;

public class ClxEqual extends ClxFormulaBinaryPredicate {

    public ClxEqual(XPathExpression op1, XPathExpression op2) {
        super(op1, op2);
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        return compare(cntx) == 0;
    }

    public String toString() {
        return getOp1().asString() + "=" + getOp2().asString();
    }
}
