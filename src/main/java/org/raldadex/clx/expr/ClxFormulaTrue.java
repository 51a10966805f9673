/*
 * Constant formula with no subformulas or state; its resumable form finishes the frame at once, so
 * a parent does not resume it.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;

/**
 * This formula always returns true.
 *
 */
public class ClxFormulaTrue implements ClxFormula {

    public boolean executeFormula(ClxExecutionContext cntx) {
        return true;
    }

    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) {
        frame.finish();
        return true;
    }
    
    public String toString() {
        return "true";
    }
}
