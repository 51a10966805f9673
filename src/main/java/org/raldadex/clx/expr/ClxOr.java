/*
 * Logical disjunction of two formulas with short-circuit: the second side is evaluated only when
 * the first is false.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public class ClxOr extends ClxFormulaBinaryOperator {

	public ClxOr(ClxFormula formula1, ClxFormula formula2) {
		super(formula1,formula2);
	}

	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		boolean b = getFormula1().executeFormula(cntx);
		if( ! b ) {
			return getFormula2().executeFormula(cntx);
		} else {
			return true;
		}
	}

	/**
	 * Results of child frames that have already finished come from the shared state and are not
	 * evaluated again.
	 */
	public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
		boolean b;
		State s = getExecutionState(frame);
		if (frame.getNext1().isFinished()) {
			b = s.v1;
		} else {
			b = getFormula1().executeFormula(cntx,frame.getNext1());
			s.v1 = b;
		}
		
		if( !b ) {
			if (frame.getNext2().isFinished()) {
				b = s.v2;
			} else {
				b = getFormula2().executeFormula(cntx,frame.getNext2());
				s.v2 = b;
			}
			frame.setFinished();
		} else {
			// A true first side ends the pass without evaluating the second; this frame is
			// finished only if the first child frame is, so the first side may still be resumed.
			frame.setFinished(frame.getNext1().isFinished());
		}
		
		return b;
	}
	
	public String toString() {
		return "(" + getFormula1() + ") || (" + getFormula2() + ")";
	}
}
