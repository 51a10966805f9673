/*
 * Boolean equivalence of two formulas, true when both sides evaluate to the same value, with both
 * a plain evaluation and a resumable one driven by an execution frame.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public class ClxIff extends ClxFormulaBinaryOperator {

	public ClxIff(ClxFormula formula1, ClxFormula formula2) {
		super(formula1,formula2);
	}

	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		boolean b1 = getFormula1().executeFormula(cntx);
		boolean b2 = getFormula2().executeFormula(cntx);
		return (b1 == b2);
	}

	/**
	 * Each side is evaluated again only while its child frame is unfinished; a finished child's
	 * last result comes from the shared state, and this frame is marked finished after one pass.
	 */
	public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
		boolean b1, b2;
		State s = getExecutionState(frame);
		if (frame.getNext1().isFinished()) {
			b1 = s.v1;
		} else {
			b1 = getFormula1().executeFormula(cntx, frame.getNext1());
			s.v1 = b1;
		}
		if (frame.getNext2().isFinished()) {
			b2 = s.v2;
		} else {
			b2 = getFormula2().executeFormula(cntx, frame.getNext2());
			s.v2 = b2;
		}
		frame.setFinished();
		return b1 == b2;
	}

	public String toString() {
		return "(" + getFormula1() + ") <=> (" + getFormula2() + ")";
	}
}
