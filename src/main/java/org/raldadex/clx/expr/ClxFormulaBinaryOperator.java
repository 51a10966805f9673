/*
 * Base for formulas that combine two subformulas; subclasses read the operands through getters and
 * keep the operands' last results in a State stored on their execution frame.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionPoint;

public abstract class ClxFormulaBinaryOperator implements ClxFormula {
    private final ClxFormula formula1;
    private final ClxFormula formula2;

    protected static class State {
        public boolean v1;
        public boolean v2;
    }

    public ClxFormulaBinaryOperator(ClxFormula formula1, ClxFormula formula2) {
        this.formula1 = formula1;
        this.formula2 = formula2;
    }

    public ClxFormula getFormula1() {
        return formula1;
    }

    public ClxFormula getFormula2() {
        return formula2;
    }

    /**
     * Creates and attaches the State on first use, so later calls on the same frame see earlier
     * results.
     */
    protected State getExecutionState(ClxExecutionPoint frame) {
        State s = (State)frame.getData();
        if (s == null) {
            s = new State();
            frame.setData(s);
        }
        return s;
    }
}
