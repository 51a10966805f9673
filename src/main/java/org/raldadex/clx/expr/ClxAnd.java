/*
 * Logical conjunction of two formulas with short-circuit evaluation: the second formula runs only
 * when the first is true.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public class ClxAnd extends ClxFormulaBinaryOperator {

    public ClxAnd(ClxFormula formula1, ClxFormula formula2) {
        super(formula1, formula2);
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        boolean b = getFormula1().executeFormula(cntx);
        if (b) {
            return getFormula2().executeFormula(cntx);
        }
        return false;
    }

    /**
     * Resumable form: a child frame that is already finished is not run again, and its last result
     * is read from the State kept in this frame. When the first result is false, the second child
     * is skipped and this frame's finished flag copies the first child's. Otherwise both children
     * must be finished.
     */
    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
        State s = getExecutionState(frame);
        boolean b;
        if (frame.getNext1().isFinished()) {
            b = s.v1;
        } else { 
            b = getFormula1().executeFormula(cntx, frame.getNext1());
            s.v1 = b;
        }
        if (b) {
            if (frame.getNext2().isFinished()) {
                b = s.v2;
            } else {
                b = getFormula2().executeFormula(cntx, frame.getNext2());
                s.v2 = b;
            }
            frame.setFinished();
        } else {
            frame.setFinished(frame.getNext1().isFinished());
        }
        return b;
    }

    public String toString() {
        return "(" + getFormula1() + ") && (" + getFormula2() + ")";
    }
}
