/*
 * Compiled xpathCondition operator: evaluates its stored expression in the execution context and
 * returns the result's boolean value.
 */
package org.raldadex.clx.operator;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;

class ClxXPathConditionDef extends ClxOperatorDef {
    private final XPathExpression xpath;

    ClxXPathConditionDef(XPathExpression xpath) {
        this.xpath = xpath;
    }

    public boolean executeFormula(ClxExecutionContext cntx)
            throws XdvValidationException {
        // Evaluation failures arrive as validation exceptions through the inherited helper.
        return executeXPath(xpath, cntx).asBoolean();
    }

    public String toString() {
        return ClxXPathCondition.OPERATOR_NAME+"("+xpath+")";
    }
}
