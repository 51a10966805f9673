/*
 * Logical implication of two formulas, true unless the first holds and the second fails; the
 * second side is evaluated only when the first is true.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public class ClxImplies extends ClxFormulaBinaryOperator {

	public ClxImplies(ClxFormula formula1, ClxFormula formula2) {
		super(formula1,formula2);
	}

	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		boolean b1 = getFormula1().executeFormula(cntx);
		if( b1 ) {
			return getFormula2().executeFormula(cntx);
		} else {
			return true;
		}
	}

	/**
	 * Once the first child frame is finished, its result is read from the cached state instead of
	 * being evaluated again.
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
		
		if( b ) {
			if (frame.getNext2().isFinished()) {
				b = s.v2;
			} else {
				b = getFormula2().executeFormula(cntx, frame.getNext2());
				s.v2 = b;
			}
			frame.setFinished();
		} else {
			// A false premise yields true without touching the second side, and this frame stays
			// unfinished while the premise's child frame is unfinished.
			frame.setFinished(frame.getNext1().isFinished());
			b = true;
		}
		
		return b;
	}

	public String toString() {
		return "(" + getFormula1() + ") => (" + getFormula2() + ")";
	}
}
