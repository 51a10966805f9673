/*
 * Base for named operator calls. Its frame-based execution marks the frame finished and then
 * delegates to the single-argument executeFormula that subclasses supply.
 */
package org.raldadex.clx.operator;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.common.XdvValidationException;

public abstract class ClxOperatorCall implements ClxFormula {

    public abstract String getOperatorName();


    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame)
            throws XdvValidationException {
        frame.finish();
        return executeFormula(cntx);
    }

    public String toString() {
        return "operatorCall([name])([params])";
    }

}
