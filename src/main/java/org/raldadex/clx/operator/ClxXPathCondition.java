/*
 * Singleton factory for the xpathCondition operator. createCall accepts exactly one parameter
 * named xpath. It compiles that value with the supplied engine and wraps the expression in a
 * ClxXPathConditionDef.
 */
package org.raldadex.clx.operator;

import java.util.Iterator;
import java.util.List;

import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;

public class ClxXPathCondition implements ClxOperatorDefFactory {
    private static final String PARAM_XPATH = "xpath";

    /**
     * Package-visible so ClxXPathConditionDef can print the operator name.
     */
    static final String OPERATOR_NAME = "xpathCondition";

    // *** SINGLETON AREA **********************************************

    private static final ClxOperatorDefFactory FACTORY =
        new ClxXPathCondition();

    public static ClxOperatorDefFactory getFactory() {
        return FACTORY;
    }

    /**
     * Private constructor; the only instance is the one getFactory returns.
     */
    private ClxXPathCondition() {
    }

    // *** INTERFACE ***************************************************

    public String getName() {
        return OPERATOR_NAME;
    }

    public ClxOperatorDef createCall(List params, XPathEngine engine)
            throws ClxBuilderException, XPathException {
        String xpathVal = null;
        Iterator i = params.iterator();
        while (i.hasNext()) {
            ClxOperatorParam param = (ClxOperatorParam) i.next();
            // Parameter items are cast to ClxOperatorParam; any name other than xpath is rejected.
            if (!PARAM_XPATH.equals(param.getName())) {
                throw new ClxBuilderException(
                        "Unknown parameter - "+param.getName()+
                        " - not recognized by operator "+OPERATOR_NAME
                );
            }
            // A second xpath parameter fails, e.g. two entries both named xpath.
            if (xpathVal != null) {
                throw new ClxBuilderException(
                        "Parameter "+param.getName()+" defined more than once "+
                        "for operator "+OPERATOR_NAME
                );
            }
            xpathVal = param.getValue();
        }
        // An empty list reaches here with no value and is rejected.
        if (xpathVal == null) {
            throw new ClxBuilderException(
                    "Parameter "+PARAM_XPATH+" is missing for operator "+OPERATOR_NAME);
        }
        // Compilation errors surface to the caller as XPathException.
        return new ClxXPathConditionDef(engine.createExpression(xpathVal));
    }
}
