/*
 * Contract for a boolean formula evaluated against an execution context, either in one pass or
 * resumably, with progress kept in an execution point frame.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public interface ClxFormula {
    public boolean executeFormula(ClxExecutionContext cntx)
    throws XdvValidationException;
    
    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame)
    throws XdvValidationException;
}
