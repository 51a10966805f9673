/*
 * Base for comparisons of two XPath expressions: both are evaluated in the context and ranked by
 * ClxValueUtil.compare, and each subclass turns the integer result into a boolean. XPath errors
 * surface as validation exceptions that name the failing expression.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.operator.ClxValueUtil;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;

public abstract class ClxFormulaBinaryPredicate implements ClxFormula {
    private final XPathExpression op1;
    private final XPathExpression op2;
	
    public ClxFormulaBinaryPredicate(XPathExpression op1, XPathExpression op2) {
        this.op1 = op1;
        this.op2 = op2;
    }

    /**
     * A comparison has no partial progress, so the frame is marked finished before the one-pass
     * evaluation runs.
     */
    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
        frame.finish();
        return executeFormula(cntx);
    }

    public XPathExpression getOp1() {
        return op1;
    }

    public XPathExpression getOp2() {
        return op2;
    }

    protected XPathValue executeXPath(XPathExpression xpath,
            ClxExecutionContext cntx) throws XdvValidationException {
        try {
            return cntx.executeXPath(xpath);
        } catch (XPathException e) {
            throw new XdvValidationException("Error while executing xpath " + xpath.asString(), e);
        }
    }

    /**
     * op1 is evaluated before op2; ClxEqual, ClxGreater and ClxGreaterOrEqual test only zero or
     * the sign of the result.
     */
    protected int compare(ClxExecutionContext cntx) throws XdvValidationException {
        return ClxValueUtil.compare(executeXPath(op1, cntx), executeXPath(op2, cntx));
    }
}
