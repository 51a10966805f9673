/*
 * Base for compiled operator definitions. The frame-based executeFormula is final: it marks the
 * frame finished and evaluates in one step through the subclass's single-argument version.
 * Subclasses therefore implement only the single-argument form.
 */
package org.raldadex.clx.operator;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;

public abstract class ClxOperatorDef implements ClxFormula {

    // *** INSTANCE AREA *******************************************

    public abstract boolean executeFormula(ClxExecutionContext cntx)
            throws XdvValidationException;

    public final boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame)
            throws XdvValidationException {
        frame.finish();
        return executeFormula(cntx);
    }

    // *** AUXILIARY METHODS ***************************************

    protected XPathValue executeXPath(XPathExpression xpath, ClxExecutionContext cntx)
            throws XdvValidationException {
        // Helper that runs an XPath in the context and converts XPathException into a validation
        // exception naming the expression.
        try {
            return cntx.executeXPath(xpath);
        } catch (XPathException e) {
            throw new XdvValidationException(
                    "Error while executing xpath "+xpath.asString()+" for operator",e
            );
        }
    }
}
